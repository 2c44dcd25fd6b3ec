package dataq.model.alarm;

import dataq.util.TProperty;

/** An alarm sender configured through named properties (e.g. {@code server}). */
public abstract class AlarmSender extends TProperty implements IAlarmSender {
}
