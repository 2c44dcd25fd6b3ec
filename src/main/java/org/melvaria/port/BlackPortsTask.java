/*
 * Holds the state for checking remote hosts' ports against a blacklist: the SSH2 tasks that reach
 * the hosts, a list of active port numbers and a list of netstat records. The string constants are
 * keys for those records, covering the local and foreign address with their IP and port, and the
 * pid/program-name column with its parts. Every mutator returns this, so calls can be chained.
 */
package org.melvaria.port;

import dataq.core.data.schema.Record;
import dataq.model.task.Task;
import dataq.model.task.ssh2.SSH2Task;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BlackPortsTask extends Task {

    public static final String NETSTAT_RESULT = "netstat-result";

    public static final String LOCAL_ADDRESS = "local-address";
    public static final String LOCAL_IP = "local-ip";
    public static final String LOCAL_PORT = "local-port";

    public static final String FOREIGN_ADDRESS = "foreign-address-address";
    public static final String FOREIGN_IP = "foreign-ip";
    public static final String FOREIGN_PORT = "foreign-port";

    public static final String PID_PROGRAM_NAME = "pid/program-name";
    public static final String PID = "pid";
    public static final String PROGRAM_NAME = "program-name";

    /**
     * 活动端口列表
     */
    private List<Integer> activePorts = new ArrayList<>();
    /**
     * 端口占用情况表
     */
    private List<Record> netStats = new ArrayList<>();
    /**
     * SSH连接用于获取多个远程主机的端口占用情况
     */
    private List<SSH2Task> ssh2Tasks = new ArrayList<>();

    @Override
    public void doExecute() {
    }

    public BlackPortsTask setNetStatsSshResult(String result) {
        Record record = new Record();
        return this;
    }

    /**
     * Tasks are appended in call order, and duplicates are kept.
     */
    public BlackPortsTask addSsh2Tasks(SSH2Task ssh2Task) {
        this.ssh2Tasks.add(ssh2Task);
        return this;
    }

    /**
     * Arrays.asList wraps the varargs array so all tasks are appended in one step, and a call with
     * no arguments adds nothing.
     */
    public BlackPortsTask addAllSsh2Tasks(SSH2Task... ssh2Tasks) {
        this.ssh2Tasks.addAll(Arrays.asList(ssh2Tasks));
        return this;
    }

    /**
     * ArrayList.addAll throws NullPointerException when given a null list.
     */
    public BlackPortsTask addAllSsh2Tasks(List<SSH2Task> ssh2Tasks) {
        this.ssh2Tasks.addAll(ssh2Tasks);
        return this;
    }

    /**
     * Getters and setters share the list itself, not a copy, so changes through either reference
     * are seen by both. After setSsh2Tasks with a fixed-size list such as one from Arrays.asList,
     * the add methods throw UnsupportedOperationException.
     */
    public List<Integer> getActivePorts() {
        return activePorts;
    }

    public BlackPortsTask setActivePorts(List<Integer> activePorts) {
        this.activePorts = activePorts;
        return this;
    }

    public List<Record> getNetStats() {
        return netStats;
    }

    public BlackPortsTask setNetStats(List<Record> netStats) {
        this.netStats = netStats;
        return this;
    }

    public List<SSH2Task> getSsh2Tasks() {
        return ssh2Tasks;
    }

    public BlackPortsTask setSsh2Tasks(List<SSH2Task> ssh2Tasks) {
        this.ssh2Tasks = ssh2Tasks;
        return this;
    }
}
