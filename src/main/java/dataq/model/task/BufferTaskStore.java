/*
 * Default store of a task: saved texts are appended with no separator, so saving "a" then "b"
 * reads back "ab" via toString.
 */
package dataq.model.task;

/** Keeps what the task saves in memory. */
public class BufferTaskStore extends TaskStore {
    private final StringBuilder buffer = new StringBuilder();

    public BufferTaskStore(Task task) {
        super(task);
    }

    @Override
    public void saveString(String text) {
        buffer.append(text);
    }

    @Override
    public String toString() {
        return buffer.toString();
    }
}
