/*
 * Base for operations: parameters go into a per-operation OperationContext through the chainable
 * setParam, and execute then runs the subclass's doExecute and returns an OperationResult. Callers
 * check the result instead of catching, since any Exception becomes an exception result.
 */
package dataq.core.operation;

public abstract class AbstractOperation {
    private final OperationContext context = new OperationContext();
    private String operationName;

    public AbstractOperation setParam(String name, Object value) {
        context.getParams().put(name, value);
        return this;
    }

    /** Runs doExecute(); a failure becomes an exception result. */
    public OperationResult execute() {
        try {
            return doExecute();
        } catch (Exception e) {
            // Errors, as opposed to Exceptions, are not caught here and still propagate.
            return OperationResult.exception(e);
        }
    }

    protected abstract OperationResult doExecute() throws Exception;

    public OperationContext getContext() {
        return context;
    }

    protected OperationResult successResult(Object data) {
        return OperationResult.success(data);
    }

    public String getOperationName() {
        return operationName;
    }

    public void setOperationName(String operationName) {
        this.operationName = operationName;
    }
}
