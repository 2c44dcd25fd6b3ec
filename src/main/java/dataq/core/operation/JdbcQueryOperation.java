package dataq.core.operation;

import dataq.core.jdbc.DBAccess;
import dataq.core.jdbc.IRowMapper;

public abstract class JdbcQueryOperation extends JdbcOperation {
    public enum QueryFor { ForList, ForInteger, ForRecordset }

    private QueryFor queryFor = QueryFor.ForList;
    private IRowMapper rowMapper;

    public JdbcQueryOperation setQueryFor(QueryFor queryFor) {
        this.queryFor = queryFor;
        return this;
    }

    public JdbcQueryOperation setRowMapper(IRowMapper rowMapper) {
        this.rowMapper = rowMapper;
        return this;
    }

    public abstract String createSQLSelect();

    @Override
    public OperationResult doExecute() throws Exception {
        DBAccess db = getDBAccess();
        String sql = createSQLSelect();
        switch (queryFor) {
            case ForInteger:
                return successResult(db.queryForInt(sql));
            case ForRecordset:
                return successResult(db.queryForRecordset(sql));
            default:
                db.setRowMapper(rowMapper);
                return successResult(db.queryForList(sql));
        }
    }
}
