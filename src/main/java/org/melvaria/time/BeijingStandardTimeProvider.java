/*
 * Supplies a reference time read through NetworkTime from a fixed website, converted from
 * milliseconds into a DateTime.
 */
package org.melvaria.time;

import dataq.util.DateTime;

import org.melvaria.util.NetworkTime;

public class BeijingStandardTimeProvider implements IStandardTimeProvider {

    @Override
    public DateTime getStandardTime() {
        return DateTime.fromMiliSeconds(NetworkTime.getWebsiteDatetimeActiveLong("http://xn--fx1at73c.com/"));
    }

}
