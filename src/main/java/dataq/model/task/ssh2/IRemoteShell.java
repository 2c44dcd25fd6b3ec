/*
 * Remote shell lifecycle: open, run command lines that return their output, then close.
 */
package dataq.model.task.ssh2;

public interface IRemoteShell {
    void open() throws Exception;

    String executeCommand(String commandLine) throws Exception;

    void close() throws Exception;
}
