/*
 * Holds one parsed netstat connection: host, local and foreign endpoints, and process details, set
 * through chainable setters.
 */
package org.melvaria.netstat;

public class NetStateConnection {
    private String hostName;
    private String localAddress;
    private String localIp;
    /**
     * NetStatTask matches this against the port blacklist.
     */
    private int localPort;
    private String foreignAddress;
    private String foreignIp;
    private int foreignPort;
    private String pidProgramName;
    /**
     * A pid that is never set stays 0.
     */
    private int pid;
    private String programName;


    /**
     * Static factory returning an empty instance, with every field null or 0.
     */
    public static NetStateConnection create() {
        return new NetStateConnection();
    }

    public String getHostName() {
        return hostName;
    }

    public NetStateConnection setHostName(String hostName) {
        this.hostName = hostName;
        return this;
    }

    public String getLocalAddress() {
        return localAddress;
    }

    public NetStateConnection setLocalAddress(String localAddress) {
        this.localAddress = localAddress;
        return this;
    }

    public String getLocalIp() {
        return localIp;
    }

    public NetStateConnection setLocalIp(String localIp) {
        this.localIp = localIp;
        return this;
    }

    public String getForeignAddress() {
        return foreignAddress;
    }

    public NetStateConnection setForeignAddress(String foreignAddress) {
        this.foreignAddress = foreignAddress;
        return this;
    }

    public String getForeignIp() {
        return foreignIp;
    }

    public NetStateConnection setForeignIp(String foreignIp) {
        this.foreignIp = foreignIp;
        return this;
    }

    public int getLocalPort() {
        return localPort;
    }

    /**
     * Setters return this, so a parser can fill in a connection in one chain.
     */
    public NetStateConnection setLocalPort(int localPort) {
        this.localPort = localPort;
        return this;
    }

    public int getForeignPort() {
        return foreignPort;
    }

    public NetStateConnection setForeignPort(int foreignPort) {
        this.foreignPort = foreignPort;
        return this;
    }

    public String getPidProgramName() {
        return pidProgramName;
    }

    public NetStateConnection setPidProgramName(String pidProgramName) {
        this.pidProgramName = pidProgramName;
        return this;
    }

    public int getPid() {
        return pid;
    }

    public NetStateConnection setPid(int pid) {
        this.pid = pid;
        return this;
    }

    public String getProgramName() {
        return programName;
    }

    public NetStateConnection setProgramName(String programName) {
        this.programName = programName;
        return this;
    }

    @Override
    public String toString() {
        // Port values are printed inside single quotes, while pid is not.
        return "NetStateConnection{" +
                "hostName='" + hostName + '\'' +
                ", localAddress='" + localAddress + '\'' +
                ", localIp='" + localIp + '\'' +
                ", localPort='" + localPort + '\'' +
                ", foreignAddress='" + foreignAddress + '\'' +
                ", foreignIp='" + foreignIp + '\'' +
                ", foreignPort='" + foreignPort + '\'' +
                ", pidProgramName='" + pidProgramName + '\'' +
                ", pid=" + pid +
                ", programName='" + programName + '\'' +
                '}';
    }
}
