/*
 * Base of schedulable tasks: it has a name and a store, which starts as an in-memory
 * BufferTaskStore until setStore replaces it.
 */
package dataq.model.task;

import dataq.util.TProperty;

public abstract class Task extends TProperty {
    private String name;
    private TaskStore store = new BufferTaskStore(this);

    public abstract void doExecute() throws Exception;

    public void execute() {
        try {
            doExecute();
        } catch (RuntimeException e) {
            // Runtime exceptions pass through unchanged and only checked ones are wrapped, so
            // callers need to catch only RuntimeException.
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public boolean prepareForSchedule() {
        // The engine skips scheduling a task whose override returns false.
        return true;
    }

    public String getName() {
        return name;
    }

    public Task setName(String name) {
        this.name = name;
        return this;
    }

    public TaskStore getStore() {
        return store;
    }

    public Task setStore(TaskStore store) {
        this.store = store;
        return this;
    }
}
