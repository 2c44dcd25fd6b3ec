/*
 * Builds a BlackPortsTask from etc/black-ports.xml under the Dataq home directory. Each ssh2
 * element becomes an SSH2Task through the generic task factory and is added to the task. That task
 * then receives the element's comma-separated blacklist as a list of port numbers under the
 * "blacklist" property. An invalid port stops the build with a RuntimeException.
 */
package org.melvaria.port;

import dataq.Dataq;
import dataq.core.xml.XmlObject;
import dataq.model.task.Task;
import dataq.model.task.factory.TaskFactory;
import dataq.model.task.ssh2.SSH2Task;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BlackPortsTaskFactory extends TaskFactory {

    public static final String BLACK_LIST = "blacklist";

    @Override
    public Task createObject() {
        BlackPortsTask task = new BlackPortsTask();

        getXmlObject().children("ssh2").forEach(o -> {
            // The cast throws ClassCastException if an ssh2 element produces another Task type.
            SSH2Task ssh2Task = (SSH2Task) TaskFactory.createTask(o);
            task.addSsh2Tasks(ssh2Task);
            ssh2Task.setProperty(BLACK_LIST, getBlackPortsFromCommaSeparatedString(o.getString(BLACK_LIST)));
        });

        return task;
    }

    /**
     * " 22, 80,443" gives [22, 80, 443], and duplicates are kept. split drops a trailing comma, so
     * "22," gives [22], but "22,,80" leaves an empty piece that fails to parse. A missing
     * attribute gives an empty list.
     */
    private List<Integer> getBlackPortsFromCommaSeparatedString(String ports) {
        if (ports == null) {
            return new ArrayList<>();
        }
        return Arrays.stream(ports.split(",")).mapToInt(p -> {
            try {
                int i = Integer.valueOf(p.trim());
                // Only 1 to 65535 is accepted, so "0" and "65536" fail. This exception escapes the
                // try because only NumberFormatException is caught.
                if (i <= 0 || i >= 65536) {
                    throw new RuntimeException("配置文件配置错误: ... > ssh2 > blacklist 所定义的端口应为不超过65535的正整数，当前: " + i);
                }
                return i;
            } catch (NumberFormatException ignore) {
                throw new RuntimeException("配置文件配置错误: ... > ssh2 > blacklist 包含非数字类型或逗号分隔符: " + p.trim());
            }
        }).collect(ArrayList::new, ArrayList::add, ArrayList::addAll);
    }

    @Override
    public XmlObject getXmlObject() {
        // The file is read and parsed again on every call.
        return XmlObject.fromFile(Dataq.getDataqHome() + File.separator + "etc" + File.separator + "black-ports.xml");
    }
}
