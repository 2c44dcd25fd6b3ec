/*
 * Measures how far each configured SSH host's clock is from a reference clock, in whole seconds.
 * doExecute runs each SSH2 task's command to read the remote time, then asks the
 * IStandardTimeProvider for the reference time. It corrects both readings for round-trip delay,
 * raises an alarm when the gap reaches the threshold, and saves one pipe-separated line per host
 * to the task store. Builder-style setters configure the provider, alarm sender, threshold and
 * host list before execution.
 */
package org.melvaria.time;

import dataq.model.alarm.Alarm;
import dataq.model.alarm.IAlarmSender;
import dataq.model.task.Task;
import dataq.model.task.ssh2.IRemoteShell;
import dataq.model.task.ssh2.SSH2Task;
import dataq.util.DateTime;
import dataq.util.DelimiterBuffer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class TimeDiffTask extends Task {

    private IStandardTimeProvider stProvider;

    private IAlarmSender alarmSender;

    /**
     * Compared as abs(difference) >= threshold, so the default of 0 alarms on every host whenever
     * a sender is set.
     */
    private int threshold;//单位秒

    private List<SSH2Task> ssh2Tasks = new ArrayList<>();

    public static TimeDiffTask create() {
        return new TimeDiffTask();
    }

    public void doExecute() throws Exception {

        // Without a configured provider, the local clock is the reference.
        if (stProvider == null)
            stProvider = getLocalStandardTimeProvider();
        StringBuilder builder = new StringBuilder();
        for (SSH2Task task : ssh2Tasks) {
            // Null entries, which the add methods accept, are skipped.
            if (task == null)
                continue;
            IRemoteShell shell = task.createRemoteShell();
            shell.open();
            // The finally block closes the shell even if the command or parsing fails, but the
            // exception still ends the run, so later hosts and the store save are skipped.
            try {
                long remoteStartTime = new Date().getTime();
                DateTime remoteTime = DateTime.parse(shell.executeCommand(task.getScript().getCommandLine()));
                // half of the round trip is attributed to network latency
                long remoteRealTime = remoteTime.milliSeconds() - ((new Date().getTime() - remoteStartTime) >> 1);
                long stpStartTime = new Date().getTime();
                DateTime standardTime = stProvider.getStandardTime();
                // Shifts the standard reading back to the instant remoteStartTime, so both values
                // refer to one local moment. Example: a remote call lasting 0–200 ms that returns
                // 10,000 gives 9,900; a standard call lasting 250–350 ms that returns 12,000 gives
                // 12,000 − 50 − 250 = 11,700.
                long stpRealTime = standardTime.milliSeconds() - ((new Date().getTime() - stpStartTime) >> 1) - (stpStartTime - remoteStartTime);
                // Integer division truncates toward zero, so −1,800 ms becomes −1 second; a
                // negative value means the host is behind.
                long difference = (remoteRealTime - stpRealTime) / 1000;
                if (alarmSender != null && Math.abs(difference) >= threshold)
                    alarmSender.sendAlarm(new Alarm()
                            .setAlarmTime(DateTime.now())
                            .setTask(task)
                            .setContent(String.format("%s(%s) 于 %s 比标准时间%s%2d秒。",
                                    task.getName(), task.getIp(),
                                    standardTime.toString(),
                                    difference > 0 ? "快" : "慢",
                                    Math.abs(difference))));
                DelimiterBuffer buffer = new DelimiterBuffer("|");
                buffer.add(task.getName()).add(remoteTime.toString()).add(standardTime.toString()).add(String.valueOf(difference));
                builder.append(buffer.toString()).append('\n');
            } finally {
                shell.close();
            }
        }
        // With no hosts, the saved string is empty.
        this.getStore().saveString(builder.toString());

    }


    private IStandardTimeProvider getLocalStandardTimeProvider() {
        return DateTime::now;
    }

    public IStandardTimeProvider getStProvider() {
        return stProvider;
    }

    public TimeDiffTask setStProvider(IStandardTimeProvider stProvider) {
        this.stProvider = stProvider;
        return this;
    }

    public List<SSH2Task> getSsh2Tasks() {
        return ssh2Tasks;
    }

    public TimeDiffTask setSsh2Tasks(List<SSH2Task> ssh2Tasks) {
        this.ssh2Tasks = ssh2Tasks;
        return this;
    }

    public TimeDiffTask removeSsh2Task(SSH2Task ssh2Task) {
        ssh2Tasks.remove(ssh2Task);
        return this;
    }

    public TimeDiffTask removeAllSsh2Task() {
        ssh2Tasks.clear();
        return this;
    }


    public TimeDiffTask addSsh2Tasks(SSH2Task ssh2Task) {
        ssh2Tasks.add(ssh2Task);
        return this;
    }

    public TimeDiffTask addAllSsh2Tasks(SSH2Task... ssh2Tasks) {
        this.ssh2Tasks.addAll(Arrays.asList(ssh2Tasks));
        return this;
    }

    public TimeDiffTask addAllSsh2Tasks(List<SSH2Task> ssh2Tasks) {
        this.ssh2Tasks.addAll(ssh2Tasks);
        return this;
    }

    public IAlarmSender getAlarmSender() {
        return alarmSender;
    }

    public TimeDiffTask setAlarmSender(IAlarmSender alarmSender) {
        this.alarmSender = alarmSender;
        return this;
    }

    public int getThreshold() {
        return threshold;
    }

    public TimeDiffTask setThreshold(int threshold) {
        this.threshold = threshold;
        return this;
    }
}
