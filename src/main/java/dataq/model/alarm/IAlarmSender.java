/*
 * Sends an Alarm somewhere; it has a single method, so a lambda can implement it.
 */
package dataq.model.alarm;

public interface IAlarmSender {
    void sendAlarm(Alarm alarm);
}
