/*
 * Supplies reference time from a fixed website through NetworkTime; TimeDiffTaskFactory uses it
 * when no time-class is configured.
 */
package org.melvaria.time;

import dataq.util.DateTime;

import org.melvaria.util.NetworkTime;

public class QingdaoStandardTimeProvider implements IStandardTimeProvider {

    @Override
    public DateTime getStandardTime() {
        return DateTime.fromMiliSeconds(NetworkTime.getWebsiteDatetimeActiveLong("http://time-source.example/"));
    }
}
