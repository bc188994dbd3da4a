package ccf.backend.plugin.sqldb;

import ccf.Core;
import ccf.backend.BackEnd_Spec;

import java.sql.DriverManager;

/** MySQL access to the back-end SQL data store.
 *
 */
public class DB_mysql extends DB  {
  
  /**
   * Matches only the exact lowercase string "mysql"; null gives false.
   */
  @Override public boolean is(String impl) { return "mysql".equals(impl); }
  
  DB_mysql() {
    Core.DBGOUT("DB_mysql created");
  }
  
  @Override void initWith(BackEnd_Spec backEnd_Spec) {
    // Prints the spec to stderr; its text shows the plugin argument without the password.
    System.err.println("*** " + backEnd_Spec);
    super.initWith(backEnd_Spec);
    try {
      // Loads the driver class by name so DriverManager can find it for the URL.
      Class.forName("com.mysql.jdbc.Driver");

      // Plugin argument is "url|user|password"
      String as[] = backEnd_Spec.getPluginArg().split("\\|");
      Core.DBGOUT("Connect to DB: " + backEnd_Spec + ' ' + as.length);
      // The argument must have at least three parts. Fewer parts throw here; the catch below logs
      // the error and con stays unset.
      String password = as[2];
      String url = as[0];
      // Logs only the URL and the user, not the password.
      Core.DBGOUT("Connect to DB: " + url + ' ' + as[1]);
      con = DriverManager.getConnection(url, as[1], password);

    } catch (Exception e) {
      // Failures are logged and not rethrown, so the caller gets back an object with no
      // connection.
      Core.DBGOUT("Exception: DB: " + e);
      e.printStackTrace();
    }
  }
  
  
  // Replaces placeholder tokens with their MySQL forms
  @Override
  public String patch(String sql_) {
    // replaceAll treats its first argument as a regex. These literal tokens contain no regex
    // metacharacters.
    sql_ = sql_.replaceAll("spaceZZ", "space");
    // Adds spaces on both sides so the operator does not run into the operands next to it.
    sql_ = sql_.replaceAll("REGEXPZZ", " REGEXP ");
    return sql_;
  }
  
  @Override String concat(String...strings) {
    StringBuilder b = new StringBuilder();
    // For example, concat("a","'-'","b") gives " CONCAT(a, '-', b)"; no arguments give "
    // CONCAT()".
    b.append(" CONCAT(");
    boolean first=true;
    for ( String s: strings) {
      if ( ! first) {
        b.append(", ");
      }
      b.append(s);
      first=false;
    }
    b.append(")");
    return b.toString();
  }


  @Override String getWildCard() {
    // A regex wildcard, for use with the REGEXP operator above.
    return ".*";
  }


  /**
   * Does nothing: the MySQL tables are not created by this class.
   */
  @Override void initDB(BackEnd_Spec backend_spec) {
  }
}
