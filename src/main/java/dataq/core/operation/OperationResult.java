/*
 * Outcome of an operation: the factories give either data or an exception, never both. A result
 * counts as success exactly when no exception is held, so success(null) is still a success. The
 * if* methods return this, so a caller can chain ifOK(...).ifException(...) and only one branch
 * runs.
 */
package dataq.core.operation;

import java.util.List;
import java.util.function.Consumer;

public class OperationResult {
    private final Object data;
    private final Exception exception;

    private OperationResult(Object data, Exception exception) {
        this.data = data;
        this.exception = exception;
    }

    public static OperationResult success(Object data) {
        return new OperationResult(data, null);
    }

    public static OperationResult exception(Exception e) {
        return new OperationResult(null, e);
    }

    public boolean isSuccess() {
        return exception == null;
    }

    public boolean isException() {
        return exception != null;
    }

    public Exception getException() {
        return exception;
    }

    public Object getData() {
        return data;
    }

    public OperationResult ifOK(Consumer<List> action) {
        // Casts the data to List, so a success carrying other data throws ClassCastException here.
        if (isSuccess())
            action.accept((List) data);
        return this;
    }

    public OperationResult ifSuccess(Consumer<OperationResult> action) {
        if (isSuccess())
            action.accept(this);
        return this;
    }

    public OperationResult ifException(Consumer<Exception> action) {
        if (isException())
            action.accept(exception);
        return this;
    }

    public List asList() {
        return (List) data;
    }

    public Integer asInt() {
        // This is a cast, not a conversion: a Long or String held in data throws
        // ClassCastException.
        return (Integer) data;
    }

    public String asString() {
        return data == null ? null : data.toString();
    }
}
