/*
 * Turns an alarm raised by an SSH2 task into the shared alarm entity. It posts the entity over
 * HTTP to the server named by the "server" property, then logs success or prints the failure.
 */
package org.melvaria.netstat;

import dataq.core.operation.Okhttp3HttpOperation;
import dataq.model.alarm.Alarm;
import dataq.model.alarm.AlarmSender;
import dataq.model.task.ssh2.SSH2Task;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import zyan.shared.entity.AlarmLevel;

public class NetStatAlarmSender extends AlarmSender {
    private static Logger logger = LogManager.getLogger(NetStatAlarmSender.class);

    @Override
    public void sendAlarm(Alarm alm) {
        zyan.shared.entity.Alarm alarm = new zyan.shared.entity.Alarm();
        // The task must be an SSH2Task, or the cast throws ClassCastException.
        SSH2Task task = (SSH2Task) alm.getTask();
        // The task name fills host, task and machine name; alarm type, app name and city come from
        // the task's tags.
        alarm.setHost(task.getName());
        alarm.setTask(task.getName());
        // Every alarm sent here gets the same fixed level and a health deduction of zero.
        alarm.setLevel(AlarmLevel.LEVEL3.getLevel());
        alarm.setIp(task.getIp());
        alarm.setAlarmType(task.getTagInfo().getInfluxTag("alarm-type"));
        alarm.setAppName(task.getTagInfo().getInfluxTag("app-name"));
        alarm.setMachineName(task.getName());
        alarm.setCityName(task.getTagInfo().getInfluxTag("city_name"));
        alarm.setContent(alm.getContent());
        alarm.setAlarmTime(alm.getAlarmTime().format());
        alarm.setHealthDeduction(0);
        Okhttp3HttpOperation op = new Okhttp3HttpOperation();
        op.setOperationName("AlarmAdd");
        // NetStatFactory sets "server" from the alarm-server attribute.
        op.setServerUrl("http://" + getProperty("server") + "/zyanapi/update");
        op.setParam("alarm", alarm);
        op.execute().ifSuccess(s -> logger.info("告警发送成功!"))
                .ifException(Throwable::printStackTrace);
    }
}
