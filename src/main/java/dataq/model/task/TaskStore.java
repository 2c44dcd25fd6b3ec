package dataq.model.task;

/** Where a task saves its output. */
public abstract class TaskStore {
    protected final Task task;

    protected TaskStore(Task task) {
        this.task = task;
    }

    public abstract void saveString(String text);
}
