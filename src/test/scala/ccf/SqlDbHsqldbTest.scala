package ccf

/** The create/find/delete path through Core on in-memory HSQLDB. */
class SqlDbHsqldbTest extends SqlDbPath("hsqldb:", "jdbc:hsqldb:mem:ccf|SA|")
