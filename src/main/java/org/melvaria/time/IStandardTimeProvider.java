/*
 * Single-method source of reference time; TimeDiffTask compares remote clocks against it.
 */
package org.melvaria.time;

import dataq.util.DateTime;

public interface IStandardTimeProvider {

    DateTime getStandardTime();


}
