/*
 * Task that connects to a host over SSH, runs one command and saves its standard output to the
 * task's store. The nested Factory fills the connection fields and the script from the config
 * element. doExecute opens a JSch session, runs the command on an exec channel and then closes the
 * session. The env map is shared with TagInfo, which reads it before falling back to config
 * attributes.
 */
package dataq.model.task.ssh2;

import com.jcraft.jsch.ChannelExec;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;

import dataq.core.xml.XmlObject;
import dataq.model.task.Task;
import dataq.model.task.factory.TaskFactory;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** Runs its command line on a host over SSH and saves the output to its store. */
public class SSH2Task extends Task {
    private String ip;
    private int port = 22;
    private String user;
    private String password;
    private String keyFile;
    private Script script;
    /**
     * Starts empty. getEnvMap hands out this same map, so entries put there are seen by TagInfo.
     */
    private final Map<String, String> envMap = new HashMap<>();
    private TagInfo tagInfo;

    /** Built-in factory of the tag {@code ssh2}: attributes name, ip, port, user, password or key-file, command. */
    public static class Factory extends TaskFactory {
        @Override
        public Task createObject() {
            XmlObject xo = getXmlObject();
            SSH2Task task = new SSH2Task();
            task.ip = xo.getString("ip");
            // A missing port attribute falls back to 22; a non-numeric one throws
            // NumberFormatException.
            task.port = xo.getInt("port", 22);
            task.user = xo.getString("user");
            task.password = xo.getString("password");
            task.keyFile = xo.getString("key-file");
            task.script = new Script(xo.getString("command"));
            // Passes the task's own map, not a copy, so env entries added later take effect.
            task.tagInfo = new TagInfo(task.envMap, xo);
            return task;
        }
    }

    public static class Script {
        private final String commandLine;

        public Script(String commandLine) {
            this.commandLine = commandLine;
        }

        public String getCommandLine() {
            return commandLine;
        }
    }

    /** Tags of the task: the env map first, else the config attribute of that name. */
    public static class TagInfo {
        private final Map<String, String> envMap;
        private final XmlObject xo;

        public TagInfo(Map<String, String> envMap, XmlObject xo) {
            this.envMap = envMap;
            this.xo = xo;
        }

        public String getInfluxTag(String key) {
            String value = envMap.get(key);
            // An env entry wins: with env {host=a} and attribute host="b", getInfluxTag("host")
            // returns "a". A key absent from both gives null.
            return value != null ? value : xo.getString(key);
        }
    }

    @Override
    public void doExecute() throws Exception {
        IRemoteShell shell = createRemoteShell();
        // If open throws, close is not reached, because the try starts after this call.
        shell.open();
        try {
            getStore().saveString(shell.executeCommand(script.getCommandLine()));
        } finally {
            shell.close();
        }
    }

    public IRemoteShell createRemoteShell() {
        return new IRemoteShell() {
            private Session session;

            @Override
            public void open() throws Exception {
                JSch jsch = new JSch();
                // The key file and the password are both optional and are both applied when given.
                if (keyFile != null)
                    jsch.addIdentity(keyFile);
                session = jsch.getSession(user, ip, port);
                if (password != null)
                    session.setPassword(password);
                session.setConfig("StrictHostKeyChecking", "no");
                // The timeout is in milliseconds, so this allows 30 seconds to connect.
                session.connect(30000);
            }

            @Override
            public String executeCommand(String commandLine) throws Exception {
                ChannelExec channel = (ChannelExec) session.openChannel("exec");
                channel.setCommand(commandLine);
                // The stream is taken before connect so that no early output is missed.
                InputStream in = channel.getInputStream();
                channel.connect(30000);
                try {
                    // Reads until the remote side closes stdout. Trailing whitespace is dropped,
                    // so "ok" followed by a newline becomes "ok".
                    return new String(in.readAllBytes(), StandardCharsets.UTF_8).stripTrailing();
                } finally {
                    channel.disconnect();
                }
            }

            @Override
            public void close() {
                session.disconnect();
            }
        };
    }

    public String getIp() {
        return ip;
    }

    public Script getScript() {
        return script;
    }

    public Map<String, String> getEnvMap() {
        return envMap;
    }

    public TagInfo getTagInfo() {
        return tagInfo;
    }
}
