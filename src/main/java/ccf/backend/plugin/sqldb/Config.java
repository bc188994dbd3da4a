/*
 * Declares an empty Config class in the sqldb package.
 */
package ccf.backend.plugin.sqldb;

public class Config {
}
