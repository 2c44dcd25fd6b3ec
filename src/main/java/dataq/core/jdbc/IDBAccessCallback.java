/*
 * Work to run against a DBAccess, as JdbcUpdateOperation does; it may throw anything.
 */
package dataq.core.jdbc;

@FunctionalInterface
public interface IDBAccessCallback {
    void execute(DBAccess db) throws Exception;
}
