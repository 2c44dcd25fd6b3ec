/*
 * Integration tests that start the engine on a task config written into a temporary dataq home.
 * The tasks run SSH commands against an in-process SSH server on a free port. The tests then read
 * what the tasks stored in the database blob tables, and the alarms from the log kept by the HTTP
 * alarm service started in setUp. Static state set up once for the class is shared by every test:
 * the home directory, both servers and the JVM-wide proxy properties. Every stored object name
 * starts with eng-, so tearDown can delete all rows at once.
 */
package org.melvaria.engine;

import com.sun.net.httpserver.HttpServer;

import dataq.core.jdbc.DBAccess;
import dataq.core.data.schema.Record;
import dataq.core.data.schema.Recordset;
import dataq.core.operation.OperationResult;
import dataq.core.xml.XmlObject;
import dataq.engine.DataqEngine;
import dataq.model.task.factory.TaskFactory;
import dataq.util.DateTime;
import dataq.util.DatetimeRange;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.server.shell.ProcessShellFactory;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.melvaria.blob.BlobObject;
import org.melvaria.blob.QueryEnum;
import org.melvaria.netstat.NetStateEntity;
import org.melvaria.netstat.NetStateHelper;
import org.melvaria.operation.MelvaRiaOperationEnum;
import org.melvaria.util.RunDataQ;

import zyanapi.AlarmServiceStub;

import static org.junit.Assert.*;

/** Issue 6 jobs: the engine runs SSH tasks against an in-process SSH server, alarms go to the alarm-service stand-in. */
public class EngineJobsTest {
    /**
     * The one password the server accepts, written into every SSH host the tests configure.
     */
    private static final String PASSWORD = "test-secret";
    /**
     * Resolved when the class loads, before setUp moves dataq.home, so it keeps pointing at the
     * real shipped task config.
     */
    private static final Path SHIPPED = Path.of(System.getProperty("dataq.home"), "etc", DataqEngine.TASK_CONFIG);
    private static String realHome;
    private static Path home;
    private static Path alarmLog;
    private static SshServer sshd;
    private static HttpServer stub;
    private static String stubAddress;

    @BeforeClass
    public static void setUp() throws Exception {
        realHome = System.getProperty("dataq.home");
        home = Files.createTempDirectory("dataq-home");
        Files.createDirectories(home.resolve("etc"));
        // Only datasource.xml is copied, so DBAccess reaches the same databases while each test
        // writes its own task config beside it.
        Files.copy(Path.of(realHome, "etc", "datasource.xml"), home.resolve("etc/datasource.xml"));
        // Points dataq.home at the temp directory, where startEngine and the last test write the
        // task config.
        System.setProperty("dataq.home", home.toString());

        sshd = SshServer.setUpDefaultServer();
        sshd.setHost("127.0.0.1");
        // Port 0 lets the system pick a free port; sshd.getPort() is read afterwards to learn it.
        sshd.setPort(0);
        sshd.setKeyPairProvider(new SimpleGeneratorHostKeyProvider());
        // Only user dataq with PASSWORD logs in, matching what ssh() writes.
        sshd.setPasswordAuthenticator((user, password, session) -> "dataq".equals(user) && PASSWORD.equals(password));
        // Each exec request runs through /bin/sh -c, so quotes, pipes and date formats in task
        // commands are interpreted by a shell.
        sshd.setCommandFactory((channel, command) -> new ProcessShellFactory(command, "/bin/sh", "-c", command).createShell(channel));
        sshd.start();

        alarmLog = home.resolve("alarms.log");
        // Also on a free port; every alarm request it receives is appended to alarms.log, which
        // alarms() reads.
        stub = AlarmServiceStub.start(0, alarmLog);
        stubAddress = "127.0.0.1:" + stub.getAddress().getPort();
        // the standard-time websites are reached through the stand-in
        System.setProperty("http.proxyHost", "127.0.0.1");
        // These standard JDK proxy properties route every plain-HTTP URL connection in this JVM
        // through the alarm service until tearDown clears them.
        System.setProperty("http.proxyPort", String.valueOf(stub.getAddress().getPort()));
    }

    @AfterClass
    public static void tearDown() throws Exception {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        stub.stop(0);
        sshd.stop();
        // All tests use the eng- prefix, so one LIKE delete per table clears their rows; the
        // commit is needed because DBAccess turns auto-commit off.
        DBAccess db = new DBAccess("Sample-Cloud-Database");
        db.execute("DELETE FROM netstat_monitor WHERE d_object_name LIKE 'eng-%'");
        db.execute("DELETE FROM blob_monitor WHERE d_object_name LIKE 'eng-%'");
        db.commit();
        db.close();
        System.setProperty("dataq.home", realHome);
    }

    /**
     * nanoTime keeps names unique per run, so the assertions see only this run's rows even if
     * older rows remain.
     */
    private static String uid() {
        return "eng-" + System.nanoTime();
    }

    /** The attributes of an SSH host on the in-process server. */
    private static String ssh(String name, String command) {
        // & is escaped first so the entities added by the later replacements are not escaped
        // again; for example a && b becomes a &amp;&amp; b. Single quotes pass through because the
        // attribute is double-quoted.
        return "name=\"" + name + "\" ip=\"127.0.0.1\" port=\"" + sshd.getPort() + "\" user=\"dataq\" password=\"" + PASSWORD
                + "\" command=\"" + command.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;") + "\"";
    }

    private static String alarmServer(String sender) {
        // Spaces on both sides let the result be spliced between other attributes.
        return " alarm-sender=\"" + sender + "\" alarm-server=\"" + stubAddress + "\" ";
    }

    /** As RunDataQ joins them: its two factories, then the engine on the task config. */
    private static DataqEngine startEngine(String tasks) throws Exception {
        // Each call replaces the whole config, with the given task elements wrapped in one tasks
        // root.
        Files.writeString(home.resolve("etc/" + DataqEngine.TASK_CONFIG), "<tasks>" + tasks + "</tasks>");
        // The factories are registered before start(), which looks the task tags up through
        // TaskFactory.
        TaskFactory.registerFactory("time-diff", "org.melvaria.time.TimeDiffTaskFactory");
        TaskFactory.registerFactory("net-state", "org.melvaria.netstat.NetStatFactory");
        DataqEngine engine = DataqEngine.create();
        engine.start();
        return engine;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 300 times at 100 ms, about 30 seconds. The final assert evaluates once more,
        // so a condition that turns true after the last sleep still passes.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++)
            Thread.sleep(100);
        assertTrue("timed out", condition.getAsBoolean());
    }

    private static List<String> blobs(String table, String name) {
        try {
            DBAccess db = new DBAccess("Sample-Cloud-Database");
            // CAST to CHAR gives the blob as text under the alias b, the label toRecord keys it
            // by. Ordering by d_datetime makes index 0 the earliest run.
            Recordset set = db.queryForRecordset("SELECT CAST(d_blob AS CHAR) b FROM " + table
                    + " WHERE d_object_name = ? ORDER BY d_datetime", name);
            db.close();
            return set.asList().stream().map(r -> r.getString("b")).collect(Collectors.toList());
        } catch (Exception e) {
            // Wrapped unchecked because this runs inside BooleanSupplier lambdas.
            throw new RuntimeException(e);
        }
    }

    private static List<String> alarms(String host) throws Exception {
        // Until the first alarm arrives, the log file may not exist.
        if (!Files.exists(alarmLog))
            return Collections.emptyList();
        // Keeps only lines whose JSON carries this exact host field.
        return Files.readAllLines(alarmLog, StandardCharsets.UTF_8).stream()
                .filter(l -> l.contains("\"host\":\"" + host + "\"")).collect(Collectors.toList());
    }

    @Test
    public void timeDiffAlarmsFromTheThresholdOnAndSavesOneLinePerHost() throws Exception {
        // Host ahead prints the time one hour ahead and exact prints the current time, against a
        // 10-second threshold. Interval 3600 means each task runs only once during the test.
        String id = uid(), ahead = id + "-ahead", exact = id + "-exact", quiet = id + "-quiet";
        DataqEngine engine = startEngine("<time-diff name=\"" + id + "\" interval=\"3600\" threshold=\"10\" store-table=\"blob_monitor\""
                + " city_name=\"测试市\"" + alarmServer("org.melvaria.time.TimeDiffAlarmSender") + ">"
                + "<ssh2 " + ssh(ahead, "date -d '+1 hour' '+%Y-%m-%d %H:%M:%S'") + " alarm-type=\"时间偏差\" app-name=\"dataq\"/>"
                + "<ssh2 " + ssh(exact, "date '+%Y-%m-%d %H:%M:%S'") + "/></time-diff>"
                // without an alarm sender the host past the threshold is still saved
                + "<time-diff name=\"" + quiet + "\" interval=\"3600\" threshold=\"10\" store-table=\"blob_monitor\">"
                + "<ssh2 " + ssh(quiet + "-ahead", "date -d '+1 hour' '+%Y-%m-%d %H:%M:%S'") + "/></time-diff>");
        try {
            waitFor(() -> !blobs("blob_monitor", id).isEmpty() && !blobs("blob_monitor", quiet).isEmpty());
        } finally {
            engine.stop();
        }
        // One blob per run, with one pipe-separated line per ssh2 host: name, host time, reference
        // time, difference in seconds. For ahead that is roughly 3600, with delta 2 for the time
        // between the two readings.
        String[] lines = blobs("blob_monitor", id).get(0).split("\n");
        assertEquals(2, lines.length);
        String[] a = lines[0].split("\\|");
        assertEquals(ahead, a[0]);
        assertEquals(3600, Integer.parseInt(a[3]), 2);
        // seconds(a, b) is a minus b, so the host time sits about 3600 seconds after the reference
        // time.
        assertEquals(3600, DateTime.seconds(DateTime.parse(a[1]), DateTime.parse(a[2])), 2);
        assertEquals(0, Integer.parseInt(lines[1].split("\\|")[3]), 2);
        // The quiet task has no alarm sender, yet it still stores the line for its host past the
        // threshold.
        assertEquals(3600, Integer.parseInt(blobs("blob_monitor", quiet).get(0).split("\n")[0].split("\\|")[3]), 2);

        List<String> sent = alarms(ahead);
        // Exactly one alarm, since the task ran once. The content pattern accepts 3598 to 3699
        // seconds.
        assertEquals(1, sent.size());
        assertTrue(sent.get(0), sent.get(0).matches(".*\"content\":\"" + ahead + "\\(127\\.0\\.0\\.1\\) 于 [-0-9: ]+ 比标准时间快(359[89]|36\\d\\d)秒。\".*"));
        for (String field : new String[]{"\"operation\":\"AlarmAdd\"", "\"ip\":\"127.0.0.1\"", "\"cityName\":\"测试市\"",
                "\"alarmType\":\"时间偏差\"", "\"appName\":\"dataq\"", "\"level\":3"})
            assertTrue(field, sent.get(0).contains(field));
        // The exact host stays under the 10-second threshold, so it gets no alarm.
        assertTrue(alarms(exact).isEmpty());
    }

    @Test
    public void netStateSavesTheConnectionsEveryIntervalAndAlarmsOnBlacklistPorts() throws Exception {
        String id = uid(), refused = id + "-refused";
        // Uses the command from the first net-state element of the shipped config, so that real
        // command is parsed against this server's sessions.
        String command = XmlObject.fromFile(SHIPPED.toString()).children("net-state").get(0).getString("command");
        // The first task's blacklist "22,,23" fails the factory check tested below, so the engine
        // logs it and skips it. The second task blacklists the SSH server's own port, so its own
        // session triggers the alarm, and with interval 1 it runs more than once.
        DataqEngine engine = startEngine("<net-state " + ssh(refused, command) + " blacklist=\"22,,23\" store-table=\"netstat_monitor\"/>"
                + "<net-state " + ssh(id, command) + " interval=\"1\" store-table=\"netstat_monitor\" blacklist=\"" + sshd.getPort() + ",23\""
                + alarmServer("org.melvaria.netstat.NetStatAlarmSender") + " alarm-type=\"黑名单端口\" city_name=\"测试市\"/>");
        try {
            waitFor(() -> blobs("netstat_monitor", id).size() >= 2);
        } finally {
            engine.stop();
        }
        // Confirms the rejected task never ran.
        assertTrue(blobs("netstat_monitor", refused).isEmpty());
        // the shipped command's lines parse, and include this SSH session on the server side
        assertTrue(NetStateHelper.create().parseNetStatResults(blobs("netstat_monitor", id).get(0)).stream()
                .anyMatch(c -> c.getLocalPort() == sshd.getPort() && c.getForeignIp().contains("127.0.0.1")));
        List<String> sent = alarms(id);
        // At least one alarm per run, for at least two runs.
        assertTrue(sent.size() >= 2);
        assertTrue(sent.get(0), sent.get(0).matches(".*\"content\":\"检测到主机\\[" + id + "\\(127\\.0\\.0\\.1\\)\\]黑名单端口："
                + sshd.getPort() + "存在 \\d+个连接。\".*"));
        assertTrue(sent.get(0).contains("\"cityName\":\"测试市\""));
    }

    @Test
    public void netStateRefusesABadBlacklistWithTheFactoryMessage() throws Exception {
        // Starting and stopping on an empty config registers both factories before createTask is
        // called directly.
        startEngine("").stop();
        String prefix = "配置文件配置错误: ... > ssh2 > blacklist ";
        // Each pair is a blacklist value and the tail of the expected message; the empty token
        // between two commas shows up as an empty value after the colon.
        String[][] cases = {{"22,x", "包含非数字类型或连续的逗号分隔符: x"}, {"22,,23", "包含非数字类型或连续的逗号分隔符: "},
                {"0", "所定义的端口应为不超过65535的正整数，当前: 0"}, {"65536", "所定义的端口应为不超过65535的正整数，当前: 65536"}};
        for (String[] c : cases) {
            Path file = home.resolve("net-state.xml");
            // Each case is written to its own file because the task element is read back through
            // XmlObject.fromFile.
            Files.writeString(file, "<net-state " + ssh("x", "true") + " blacklist=\"" + c[0] + "\"/>");
            try {
                TaskFactory.createTask(XmlObject.fromFile(file.toString()));
                fail(c[0]);
            } catch (RuntimeException e) {
                assertEquals(prefix + c[1], e.getMessage());
            }
        }
    }

    @Test
    public void runDataQWithTheShippedConfigFillsNetstatMonitorAndAlarmsTheStandIn() throws Exception {
        String id = uid();
        // Adapts the shipped config: SSH port and credentials, alarm server address, host and
        // time-diff task names, the first blacklist port, and every interval set to 3600. Each
        // replacement matches literal text of that file; if the text changes, the replacement does
        // nothing and the waits time out.
        Files.writeString(home.resolve("etc/" + DataqEngine.TASK_CONFIG), Files.readString(SHIPPED)
                .replace("port=\"22\" user=\"dataq\" password=\"dataq\"", "port=\"" + sshd.getPort() + "\" user=\"dataq\" password=\"" + PASSWORD + "\"")
                .replace("127.0.0.1:18080", stubAddress).replace("name=\"localhost\"", "name=\"" + id + "\"")
                .replace("name=\"time-diff\"", "name=\"" + id + "-time\"").replace("blacklist=\"22,", "blacklist=\"" + sshd.getPort() + ",")
                .replaceAll("interval=\"\\d+\"", "interval=\"3600\""));
        // Starts the engine the way the application does, on the config just written.
        RunDataQ.main(new String[0]);
        waitFor(() -> !blobs("netstat_monitor", id).isEmpty() && !blobs("blob_monitor", id + "-time").isEmpty());
        assertTrue(blobs("blob_monitor", id + "-time").get(0).startsWith(id + "|"));
        // Alarms can arrive after the rows, so they get their own wait; a failed read of the log
        // counts as not yet.
        waitFor(() -> {
            try {
                return !alarms(id).isEmpty();
            } catch (Exception e) {
                return false;
            }
        });
        // 服务器网络连接拓扑 lists the host and reads its connections
        List<String> hosts = MelvaRiaOperationEnum.NetStatHostQuery.createOperation().execute().asList();
        assertTrue(hosts.contains(id));
        List<NetStateEntity> entities = MelvaRiaOperationEnum.NetStatQuery.createOperation().setParam("host", id).execute().asList();
        // The entity's map keys end in ":" plus a local port, so the SSH server's port shows the
        // session was captured.
        assertTrue(entities.get(0).createMap().keySet().stream().anyMatch(k -> k.endsWith(":" + sshd.getPort())));
    }

    private static OperationResult query(QueryEnum query, String objectName) {
        // Every blob query here reads blob_monitor for one object name.
        return query.createQueryOperation().setParam("table", "blob_monitor").setParam("objectName", objectName).execute();
    }

    @Test
    public void blobQueriesAnswerFromTheRowsATaskWrote() throws Exception {
        String id = uid();
        // A plain ssh2 task echoing a fixed text; interval 1 gives at least two rows with
        // different times.
        DataqEngine engine = startEngine("<ssh2 " + ssh(id, "echo hello " + id) + " interval=\"1\" store-table=\"blob_monitor\"/>");
        try {
            waitFor(() -> blobs("blob_monitor", id).size() >= 2);
        } finally {
            engine.stop();
        }
        int rows = blobs("blob_monitor", id).size();
        List<DateTime> times = query(QueryEnum.DatetimeQuery, id).asList();
        assertEquals(rows, times.size());
        // d_datetime holds epoch seconds, as the comparison with firstRecords below shows.
        long min = times.stream().mapToLong(DateTime::seconds).min().getAsLong();
        long max = times.stream().mapToLong(DateTime::seconds).max().getAsLong();

        DatetimeRange range = (DatetimeRange) query(QueryEnum.DatetimeRangeQuery, id).getData();
        assertEquals(min, range.getMinDateTime().seconds());
        assertEquals(max, range.getMaxDateTime().seconds());
        assertTrue(((List<String>) query(QueryEnum.ObjectNameQuery, id).asList()).contains(id));
        Record[] firstRecords = ((Recordset) query(QueryEnum.BlobQueryFirst, id).getData()).getRecords();
        assertEquals(1, firstRecords.length);
        assertEquals(min, firstRecords[0].getLong("d_datetime"));
        // First and last are two separate rows, because at least two were written.
        assertEquals(2, ((Recordset) query(QueryEnum.BlobQueryFirstAndLast, id).getData()).size());
        // Setting both start and end to the first second still returns that row, so the range
        // includes its bounds.
        DateTime first = DateTime.fromMiliSeconds(min * 1000);
        assertEquals(1, ((Recordset) QueryEnum.BlobQuery.createQueryOperation().setParam("table", "blob_monitor")
                .setParam("objectName", id).setParam("startTime", first).setParam("endTime", first).execute().getData()).size());

        Record last = ((Recordset) query(QueryEnum.BlobQueryLast, id).getData()).getRecords()[0];
        BlobObject blob = BlobObject.fromRecord(last);
        assertEquals(id, blob.getObjectName());
        assertEquals(max, blob.getDateTime().seconds());
        // The stored output read back as a stream equals the echoed text.
        assertEquals("hello " + id, new String(blob.getDataStream().readAllBytes(), StandardCharsets.UTF_8));
    }
}
