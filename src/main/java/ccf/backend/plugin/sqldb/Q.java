package ccf.backend.plugin.sqldb;

/**
 * Debug trace of a value on its way into the database.
 */
class Q {
  static void q(String s) {
    ccf.Core.DBGOUT("Q: " + s);
  }
}
