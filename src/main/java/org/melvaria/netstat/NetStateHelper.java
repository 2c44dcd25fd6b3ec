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
        return null;
    }

    public NetStateConnection parseCurrentLine(String line) {
        NetStateConnection connection;
        int i;
        String[] s = line.split("\\|");        // s[0]: localAndPort  s[1]: foreignAndPort s[2]: pidAndProgramName
        if (s.length != 3) return null;
        connection = NetStateConnection.create();

        // 处理 netstat 输出 Local Address
        i = s[0].lastIndexOf(':');
        String[] la = {s[0].substring(0, i), s[0].substring(i + 1)}; // la[0]: localIp     la[1]: localPort
        connection.setLocalAddress(s[0]).setLocalIp(la[0]).setLocalPort(Integer.valueOf(la[1]));

        // 处理 netstat 输出 Foreign Address
        i = s[1].lastIndexOf(':');
        String[] fa = {s[1].substring(0, i), s[1].substring(i + 1)}; // fa[0]: foreignIp     fa[1]: foreignPort
        connection.setForeignAddress(s[1]).setForeignIp(fa[0]).setForeignPort("*".equals(fa[1]) ? 0 : Integer.valueOf(fa[1]));

        // 处理 netstat 输出 Pid/Program Name
        i = s[2].indexOf('/');
        if (i > 0) {
            String[] pp = {s[2].substring(0, i), s[2].substring(i + 1)};        // pp[0]: pid     pp[1]: programName
            connection.setPidProgramName(s[2]).setPid(Integer.valueOf(pp[0])).setProgramName(pp[1]);
        } else {
            connection.setPidProgramName(s[2]).setPid(0).setProgramName(s[2]);
        }
        return connection;
    }

    private Map<String, List<NetStateConnection>> parseNetStatResultsToMap(List<NetStateConnection> netStateConnections) {
        return parseNetStatResultsToMap(netStateConnections, 0);
    }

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
