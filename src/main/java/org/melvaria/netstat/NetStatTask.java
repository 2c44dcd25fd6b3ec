/*
 * Runs a wrapped SSH2 task, captures its text output in a buffer store and saves that text to this
 * task's own store. When an alarm sender is set, it raises one alarm listing blacklisted local
 * ports that have connections. Whether the task is ready to schedule is decided by the SSH2 task.
 */
package org.melvaria.netstat;

import dataq.model.alarm.Alarm;
import dataq.model.alarm.IAlarmSender;
import dataq.model.task.BufferTaskStore;
import dataq.model.task.Task;
import dataq.model.task.ssh2.SSH2Task;
import dataq.util.DateTime;
import dataq.util.DelimiterBuffer;

import java.util.List;
import java.util.stream.Collectors;

public class NetStatTask extends Task {
    private IAlarmSender alarmSender;
    private SSH2Task ssh2Task;
    private List<Integer> blackList;

    public static NetStatTask create() {
        return new NetStatTask();
    }

    @Override
    public boolean prepareForSchedule() {
        return ssh2Task.prepareForSchedule();
    }

    @Override
    public void doExecute() {
        // A new buffer on each run keeps earlier output out of this result, and it must be set
        // before execute.
        BufferTaskStore store = new BufferTaskStore(ssh2Task);
        ssh2Task.setStore(store);
        ssh2Task.execute();
        String result = store.toString();
        getStore().saveString(result);
        if (alarmSender != null) createAlarmMessage(result);
    }

    private void createAlarmMessage(String result) {
        // blackList must be non-null here; the factory sets an empty list when none is configured.
        List<NetStateConnection> connections = NetStateHelper.create().parseNetStatResults(result).stream()
                .filter(c -> blackList.stream().anyMatch(b -> b.equals(c.getLocalPort()))).collect(Collectors.toList());

        // No alarm is sent when no connection uses a blacklisted port.
        if (connections.isEmpty()) return;

        DelimiterBuffer buffer = new DelimiterBuffer(", ");
        // Each port is listed once, in first-seen order, while the count covers connections. With
        // connections on 22, 22 and 3306, all blacklisted, the message names "22, 3306" and 3
        // connections.
        connections.stream().mapToInt(NetStateConnection::getLocalPort).distinct().forEachOrdered(i -> buffer.add(String.valueOf(i)));
        String content = String.format("检测到主机[%s(%s)]黑名单端口：%s存在 %d个连接。",
                ssh2Task.getName(), ssh2Task.getIp(), buffer.toString(), connections.size());
        alarmSender.sendAlarm(new Alarm().setTask(ssh2Task).setContent(content).setAlarmTime(DateTime.now()).setRecovery(false));
    }

    public List<Integer> getBlackList() {
        return blackList;
    }

    public NetStatTask setBlackList(List<Integer> blackList) {
        this.blackList = blackList;
        return this;
    }

    public SSH2Task getSsh2Task() {
        return ssh2Task;
    }

    public IAlarmSender getAlarmSender() {
        return alarmSender;
    }

    public NetStatTask setAlarmSender(IAlarmSender alarmSender) {
        this.alarmSender = alarmSender;
        return this;
    }

    public NetStatTask setSsh2Task(SSH2Task ssh2Task) {
        this.ssh2Task = ssh2Task;
        return this;
    }
}
