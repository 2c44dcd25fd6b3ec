/*
 * Maps the current ResultSet row to one object; it may throw any exception.
 */
package dataq.core.jdbc;

import java.sql.ResultSet;

public interface IRowMapper {
    Object mapRow(ResultSet rs) throws Exception;
}
