/*
 * Builds a NetStatTask from its XML element. The element is retagged as ssh2 and passed to the
 * generic factory to get the SSH2Task that runs the command. The blacklist attribute is parsed
 * into ports, and an optional alarm sender class is created by name.
 */
package org.melvaria.netstat;

import dataq.core.xml.XmlObject;
import dataq.model.alarm.AlarmSender;
import dataq.model.task.Task;
import dataq.model.task.factory.TaskFactory;
import dataq.model.task.ssh2.SSH2Task;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NetStatFactory extends TaskFactory {
    @Override
    public Task createObject() {
        XmlObject xo = getXmlObject();
        NetStatTask task = new NetStatTask();
        // The same element object is then read again for the blacklist and alarm attributes after
        // retagging.
        xo.setTag("ssh2");
        SSH2Task ssh2Task = (SSH2Task) TaskFactory.createTask(xo);
        task.setSsh2Task(ssh2Task);
        task.setBlackList(getBlackPortsFromCommaSeparatedString(xo.getString("blacklist")));

        if (xo.getString("alarm-sender") != null) {
            try {
                // The class needs a public no-argument constructor and must extend AlarmSender.
                // Any failure stops task creation with a RuntimeException.
                AlarmSender alarmSender = (AlarmSender) Class.forName(xo.getString("alarm-sender")).newInstance();
                alarmSender.setProperty("server", xo.getString("alarm-server"));
                task.setAlarmSender(alarmSender);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }


        return task;
    }

    /**
     * Parses "22, 3306" into [22, 3306], and a missing attribute gives an empty list. Entries of 0
     * or 65536, letters, or an empty entry as in "22,,80" all throw, while split drops trailing
     * commas.
     */
    private List<Integer> getBlackPortsFromCommaSeparatedString(String ports) {
        if (ports == null) {
            return new ArrayList<>();
        }
        return Arrays.stream(ports.split(",")).mapToInt(p -> {
            try {
                int i = Integer.valueOf(p.trim());
                if (i <= 0 || i >= 65536) {
                    throw new RuntimeException("配置文件配置错误: ... > ssh2 > blacklist 所定义的端口应为不超过65535的正整数，当前: " + i);
                }
                return i;
            } catch (NumberFormatException ignore) {
                throw new RuntimeException("配置文件配置错误: ... > ssh2 > blacklist 包含非数字类型或连续的逗号分隔符: " + p.trim());
            }
        }).collect(ArrayList::new, ArrayList::add, ArrayList::addAll);
    }
}
