/*
 * Turns a framework Alarm raised for an SSH2 task into the shared alarm entity and posts it over
 * HTTP. Host, task and machine name all take the task's name, while alarm type, app name and city
 * come from the task's influx tags. The target host comes from the sender's server property, which
 * TimeDiffTaskFactory sets from alarm-server.
 */
package org.melvaria.time;

import dataq.core.operation.Okhttp3HttpOperation;
import dataq.model.alarm.Alarm;
import dataq.model.alarm.AlarmSender;
import dataq.model.task.ssh2.SSH2Task;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.melvaria.util.Debug;

import zyan.shared.entity.AlarmLevel;

public class TimeDiffAlarmSender extends AlarmSender {

    private static Logger logger = LogManager.getLogger(TimeDiffAlarmSender.class);

    @Override
    public void sendAlarm(Alarm alm) {
        zyan.shared.entity.Alarm alarm = new zyan.shared.entity.Alarm();
        // This cast throws ClassCastException for alarms whose task is not an SSH2Task.
        SSH2Task task = (SSH2Task) alm.getTask();
        alarm.setHost(task.getName());
        alarm.setTask(task.getName());
        alarm.setLevel(AlarmLevel.LEVEL3.getLevel());
        alarm.setIp(task.getIp());
        alarm.setAlarmType(task.getTagInfo().getInfluxTag("alarm-type"));
        alarm.setAppName(task.getTagInfo().getInfluxTag("app-name"));
        alarm.setCityName(task.getTagInfo().getInfluxTag("city_name"));
        alarm.setMachineName(task.getName());
        alarm.setContent(alm.getContent());
        alarm.setAlarmTime(alm.getAlarmTime().format());
        alarm.setHealthDeduction(0);
        //execute
        Okhttp3HttpOperation op = new Okhttp3HttpOperation();
        op.setOperationName("AlarmAdd");
        op.setServerUrl("http://" + this.getProperty("server") + "/zyanapi/update");
        op.setParam("alarm", alarm);
        Debug.info(op.getServerUrl());
        // Failures are only printed and not rethrown, so a lost alarm does not stop the calling
        // task.
        op.execute().
                ifSuccess(s -> logger.info("告警发送成功!"))
                .ifException(Throwable::printStackTrace);

    }


}
