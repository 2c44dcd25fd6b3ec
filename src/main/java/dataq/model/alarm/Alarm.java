/*
 * Plain data holder for one alarm: the task that raised it, its text, when it happened and whether
 * it reports a recovery. The setters return the alarm, so one can be built in a single chained
 * expression.
 */
package dataq.model.alarm;

import dataq.model.task.Task;
import dataq.util.DateTime;

/** An alarm raised by a task. */
public class Alarm {
    private Task task;
    private String content;
    private DateTime alarmTime;
    private boolean recovery;

    public Task getTask() {
        return task;
    }

    public Alarm setTask(Task task) {
        this.task = task;
        return this;
    }

    public String getContent() {
        return content;
    }

    public Alarm setContent(String content) {
        this.content = content;
        return this;
    }

    public DateTime getAlarmTime() {
        return alarmTime;
    }

    public Alarm setAlarmTime(DateTime alarmTime) {
        this.alarmTime = alarmTime;
        return this;
    }

    public Alarm setRecovery(boolean recovery) {
        this.recovery = recovery;
        return this;
    }
}
