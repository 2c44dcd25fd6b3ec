// Stand-in for the zyan alarm service (POST /zyanapi/update), and for the time websites via the HTTP Date header.
package zyanapi;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;

/**
 * Records each operation POSTed to /zyanapi/update (prints it, appends it as one line to the log file) and answers
 * {"success":true}; answers any other request with 200 and the Date header, so a JVM started with
 * -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=&lt;port&gt; reads its standard time from here.
 * Usage: AlarmServiceStub &lt;port&gt; [log file, default target/alarms.log]
 */
public class AlarmServiceStub {

    public static HttpServer start(int port, Path log) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            byte[] answer = new byte[0];
            if ("POST".equals(exchange.getRequestMethod()) && exchange.getRequestURI().getPath().equals("/zyanapi/update")) {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                System.out.println("alarm: " + body);
                synchronized (AlarmServiceStub.class) {
                    Files.writeString(log, body.replace('\n', ' ') + "\n", StandardCharsets.UTF_8,
                            StandardOpenOption.CREATE, StandardOpenOption.APPEND);
                }
                answer = "{\"success\":true}".getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            }
            exchange.sendResponseHeaders(200, answer.length == 0 ? -1 : answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        System.out.println("AlarmServiceStub listening on 127.0.0.1:" + port + ", alarms -> " + log.toAbsolutePath());
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), Path.of(args.length > 1 ? args[1] : "target/alarms.log"));
    }
}
