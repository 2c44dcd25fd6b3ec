/*
 * Builds a TimeDiffTask from its XML configuration element. The threshold defaults to 10 seconds,
 * and the time provider defaults to QingdaoStandardTimeProvider unless time-class names another
 * class. An alarm sender is created only when alarm-sender is given, with its server property
 * taken from alarm-server. Nested ssh2 child elements become the hosts to check.
 */
package org.melvaria.time;

import dataq.core.xml.XmlObject;
import dataq.model.alarm.AlarmSender;
import dataq.model.task.Task;
import dataq.model.task.factory.TaskFactory;
import dataq.model.task.ssh2.SSH2Task;

import java.util.List;

public class TimeDiffTaskFactory extends TaskFactory {

    @Override
    public Task createObject() {
        XmlObject xo = getXmlObject();
        TimeDiffTask task = new TimeDiffTask();
        try {
            task.setThreshold(xo.getInt("threshold", 10));
            //StandardTimeProvider
            if (xo.getString("time-class") == null)
                task.setStProvider(new QingdaoStandardTimeProvider());
            else
                task.setStProvider((IStandardTimeProvider) Class.forName(xo.getString("time-class")).newInstance());
            //AlarmSender
            if (xo.getString("alarm-sender") != null) {
                AlarmSender alarmSender = (AlarmSender) Class.forName(xo.getString("alarm-sender")).newInstance();
                alarmSender.setProperty("server", xo.getString("alarm-server"));
                task.setAlarmSender(alarmSender);
            }
        } catch (Exception e) {
            // Any class lookup, instantiation or cast failure aborts creation as an unchecked
            // exception.
            throw new RuntimeException(e);
        }
        //Ssh2Task
        List<XmlObject> list = TaskFactory.findValidateTaskObjects(xo);
        list.forEach(l -> {
            if (l.tagEquals("ssh2")) {
                SSH2Task ssh2Task = (SSH2Task) TaskFactory.createTask(l);
                task.addSsh2Tasks(ssh2Task);
                // The parent element's city_name is copied into each host's environment.
                ssh2Task.getEnvMap().put("city_name", xo.getString("city_name"));
            }
        });
        return task;
    }

}
