/*
 * Entry point that maps the time-diff and net-state task tags to their factory class names, then
 * creates and starts the engine.
 */
package org.melvaria.util;

import dataq.engine.DataqEngine;
import dataq.model.task.factory.TaskFactory;

public class RunDataQ {

    public static RunDataQ create() {
        return new RunDataQ();
    }


    public static void main(String[] args) {
        TaskFactory.registerFactory("time-diff", "org.melvaria.time.TimeDiffTaskFactory");
        TaskFactory.registerFactory("net-state", "org.melvaria.netstat.NetStatFactory");
        DataqEngine engine = DataqEngine.create();
        engine.start();
    }

}
