/*
 * Wraps one JDBC connection to a named data source. Each query or update prepares a statement on
 * that connection, binds the parameters in order, and closes the statement and result set before
 * it returns. Changes stay uncommitted until commit(), which the hold flag can suspend. Rows come
 * back either as Records keyed by column label, with dates turned into DateTime and byte arrays
 * into blobs, or through the row mapper set beforehand.
 */
package dataq.core.jdbc;

import dataq.Dataq;
import dataq.core.ValueObject;
import dataq.core.data.schema.Record;
import dataq.core.data.schema.Recordset;
import dataq.core.xml.XmlObject;
import dataq.util.DateTime;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.List;
import javax.sql.rowset.serial.SerialBlob;

/**
 * One connection to a data source of etc/datasource.xml, opened on first use
 * (auto-commit off) and opened again after close().
 */
public class DBAccess {
    private final String dataSourceName;
    /**
     * Null until the first statement and again after close(); only connection() fills it.
     */
    private Connection connection;
    /**
     * Read only by queryForList and queryForObject, so it must be set before either is called.
     */
    private IRowMapper rowMapper;
    private boolean holdCommits;

    public DBAccess(String dataSourceName) {
        this.dataSourceName = dataSourceName;
    }

    private Connection connection() throws Exception {
        if (connection == null) {
            // The file is read each time a connection opens, so a changed file takes effect after
            // close(). The first datasource element whose name attribute matches wins, and an
            // unknown name throws.
            String path = Dataq.getDataqHome() + File.separator + "etc" + File.separator + "datasource.xml";
            XmlObject ds = XmlObject.fromFile(path).children("datasource").stream()
                    .filter(x -> dataSourceName.equals(x.getString("name"))).findFirst()
                    .orElseThrow(() -> new RuntimeException("数据源[" + dataSourceName + "]未定义: " + path));
            connection = DriverManager.getConnection(ds.getString("url"), ds.getString("user"), ds.getString("password"));
            connection.setAutoCommit(false);
        }
        return connection;
    }

    private PreparedStatement prepare(String sql, Object... params) throws Exception {
        PreparedStatement ps = connection().prepareStatement(sql);
        // Parameters go to positions 1..n in array order, so the i-th ? gets params[i-1];
        // setObject leaves the SQL type to the driver.
        for (int i = 0; i < params.length; i++)
            ps.setObject(i + 1, params[i]);
        return ps;
    }

    public void setRowMapper(IRowMapper rowMapper) {
        this.rowMapper = rowMapper;
    }

    public void execute(String sql, Object... params) throws Exception {
        try (PreparedStatement ps = prepare(sql, params)) {
            ps.executeUpdate();
        }
    }

    /** While held, commit() does nothing, so that the steps a caller runs on this access join its one transaction. */
    public void setHoldCommits(boolean holdCommits) {
        this.holdCommits = holdCommits;
    }

    public void commit() throws Exception {
        // There is nothing to commit when no statement has opened a connection yet.
        if (connection != null && !holdCommits)
            connection.commit();
    }

    public void close() throws Exception {
        if (connection != null) {
            Connection c = connection;
            // The field is cleared before closing, so even if close() throws, the next call opens
            // a new connection.
            connection = null;
            c.close();
        }
    }

    public int queryForInt(String sql, Object... params) throws Exception {
        try (PreparedStatement ps = prepare(sql, params); ResultSet rs = ps.executeQuery()) {
            // Returns the first column of the first row; an empty result gives 0, as a SQL NULL
            // does under JDBC getInt.
            return rs.next() ? rs.getInt(1) : 0;
        }
    }

    public Recordset queryForRecordset(String sql, Object... params) throws Exception {
        Recordset set = new Recordset();
        try (PreparedStatement ps = prepare(sql, params); ResultSet rs = ps.executeQuery()) {
            while (rs.next())
                set.add(toRecord(rs, new Record()));
        }
        return set;
    }

    /**
     * Takes a plain array rather than varargs, and answers only the first row, or null when there
     * is none.
     */
    public ValueObject queryForValueObject(String sql, Object[] params) throws Exception {
        try (PreparedStatement ps = prepare(sql, params); ResultSet rs = ps.executeQuery()) {
            return rs.next() ? toRecord(rs, new ValueObject()) : null;
        }
    }

    public List queryForList(String sql, Object... params) throws Exception {
        List<Object> list = new ArrayList<>();
        try (PreparedStatement ps = prepare(sql, params); ResultSet rs = ps.executeQuery()) {
            while (rs.next())
                list.add(rowMapper.mapRow(rs));
        }
        return list;
    }

    public Object queryForObject(String sql, Object... params) throws Exception {
        try (PreparedStatement ps = prepare(sql, params); ResultSet rs = ps.executeQuery()) {
            return rs.next() ? rowMapper.mapRow(rs) : null;
        }
    }

    private static <T extends ValueObject> T toRecord(ResultSet rs, T row) throws Exception {
        ResultSetMetaData md = rs.getMetaData();
        for (int i = 1; i <= md.getColumnCount(); i++) {
            Object v = rs.getObject(i);
            // java.sql.Date, Time and Timestamp all extend java.util.Date, so each temporal column
            // becomes a DateTime built from its epoch milliseconds.
            if (v instanceof java.util.Date)
                v = DateTime.fromMiliSeconds(((java.util.Date) v).getTime());
            else if (v instanceof byte[])
                v = new SerialBlob((byte[]) v);
            // The label is the alias when the SQL gives one, so SELECT CAST(x AS CHAR) b stores
            // the value under b.
            row.set(md.getColumnLabel(i), v);
        }
        return row;
    }
}
