package org.melvaria.netstat;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * Parses netstat output already reduced to "local|foreign|pid/program" lines into connections,
 * optionally grouped by local address.
 */
public class NetStateHelper {

    public static NetStateHelper create() {
        return new NetStateHelper();
    }

    public Map<String, List<NetStateConnection>> parseNetStatMapResults(String netstat) {
        return parseNetStatResultsToMap(parseNetStatResults(netstat));
    }

    public Map<String, List<NetStateConnection>> parseNetStatMapResults(String netstat, int port) {
        return parseNetStatResultsToMap(parseNetStatResults(netstat), port);
    }

    public Map<String, List<NetStateConnection>> parseNetStatMapResults(File netstat) {
        return parseNetStatResultsToMap(parseNetStatResults(netstat));
    }

    /**
     * Lines that do not split into exactly three '|' fields come back null from parseCurrentLine
     * and are dropped, so header lines are skipped.
     */
    public List<NetStateConnection> parseNetStatResults(String netstat) {
        return new BufferedReader(new StringReader(netstat)).lines()
                .map(this::parseCurrentLine).filter(Objects::nonNull).collect(Collectors.toList());
    }

    public List<NetStateConnection> parseNetStatResults(File netstat) {
        try (BufferedReader reader = new BufferedReader(new FileReader(netstat))) {
            return reader.lines()
                    .map(this::parseCurrentLine).filter(Objects::nonNull).collect(Collectors.toList());
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached only when reading the file fails, so callers get null rather than an empty list.
        return null;
    }

    public NetStateConnection parseCurrentLine(String line) {
        NetStateConnection connection;
        int i;
        String[] fields = line.split("\\|");        // fields[0]: localAndPort  fields[1]: foreignAndPort fields[2]: pidAndProgramName
        if (fields.length != 3) return null;
        connection = NetStateConnection.create();

        // 处理 netstat 输出 Local Address
        i = fields[0].lastIndexOf(':');
        String[] local = {fields[0].substring(0, i), fields[0].substring(i + 1)}; // local[0]: localIp     local[1]: localPort
        connection.setLocalAddress(fields[0]).setLocalIp(local[0]).setLocalPort(Integer.valueOf(local[1]));

        // 处理 netstat 输出 Foreign Address
        i = fields[1].lastIndexOf(':');
        String[] foreign = {fields[1].substring(0, i), fields[1].substring(i + 1)}; // foreign[0]: foreignIp     foreign[1]: foreignPort
        connection.setForeignAddress(fields[1]).setForeignIp(foreign[0]).setForeignPort("*".equals(foreign[1]) ? 0 : Integer.valueOf(foreign[1]));

        // 处理 netstat 输出 Pid/Program Name
        i = fields[2].indexOf('/');
        // A pid is taken only when text comes before the '/'. Otherwise the whole field becomes
        // the program name and the pid is 0.
        if (i > 0) {
            String[] pidProgram = {fields[2].substring(0, i), fields[2].substring(i + 1)};        // pidProgram[0]: pid     pidProgram[1]: programName
            connection.setPidProgramName(fields[2]).setPid(Integer.valueOf(pidProgram[0])).setProgramName(pidProgram[1]);
        } else {
            connection.setPidProgramName(fields[2]).setPid(0).setProgramName(fields[2]);
        }
        return connection;
    }

    private Map<String, List<NetStateConnection>> parseNetStatResultsToMap(List<NetStateConnection> netStateConnections) {
        return parseNetStatResultsToMap(netStateConnections, 0);
    }

    /**
     * A port of 0 means no filter. Keys are the full local address string, and each list keeps the
     * input order.
     */
    private Map<String, List<NetStateConnection>> parseNetStatResultsToMap(List<NetStateConnection> netStateConnections, int port) {
        Map<String, List<NetStateConnection>> map = new HashMap<>();
        netStateConnections.forEach(c -> {
            if (port == 0 || c.getLocalPort() == port) {
                if (!map.containsKey(c.getLocalAddress())) {
                    map.put(c.getLocalAddress(), new ArrayList<>(Collections.singletonList(c)));
                } else {
                    map.get(c.getLocalAddress()).add(c);
                }
            }
        });
        return map;
    }
}
