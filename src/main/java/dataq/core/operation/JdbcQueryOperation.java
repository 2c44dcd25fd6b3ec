/*
 * Runs a SELECT whose text a subclass builds. createSQLSelect() writes the SQL and calls bind()
 * for each value; doExecute() turns the collected values into statement parameters. It then picks
 * the DBAccess query by queryFor and wraps the answer in a success result.
 */
package dataq.core.operation;

import dataq.core.jdbc.DBAccess;
import dataq.core.jdbc.IRowMapper;

import java.util.ArrayList;
import java.util.List;

public abstract class JdbcQueryOperation extends JdbcOperation {
    public enum QueryFor { ForList, ForInteger, ForRecordset }

    private QueryFor queryFor = QueryFor.ForList;
    private IRowMapper rowMapper;
    private final List<Object> sqlParams = new ArrayList<>();

    public JdbcQueryOperation setQueryFor(QueryFor queryFor) {
        this.queryFor = queryFor;
        return this;
    }

    public JdbcQueryOperation setRowMapper(IRowMapper rowMapper) {
        this.rowMapper = rowMapper;
        return this;
    }

    public abstract String createSQLSelect();

    /** Binds a value to the next ? of createSQLSelect(), which writes the returned "?" in its place. */
    protected String bind(Object value) {
        sqlParams.add(value);
        return "?";
    }

    @Override
    public OperationResult doExecute() throws Exception {
        DBAccess db = getDBAccess();
        // Cleared before building so values bound on an earlier run don't shift the positions; for
        // example "a = " + bind(x) + " AND b = " + bind(y) yields two ? and params [x, y].
        sqlParams.clear();
        String sql = createSQLSelect();
        Object[] params = sqlParams.toArray();
        switch (queryFor) {
            case ForInteger:
                return successResult(db.queryForInt(sql, params));
            case ForRecordset:
                return successResult(db.queryForRecordset(sql, params));
            default:
                // The list query reads its mapper from the access, so the mapper is set just
                // before the call.
                db.setRowMapper(rowMapper);
                return successResult(db.queryForList(sql, params));
        }
    }
}
