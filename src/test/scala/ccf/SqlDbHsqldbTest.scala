package ccf

object SqlDbHsqldbTest { lazy val dir = java.nio.file.Files.createTempDirectory("hsqldb") }

/** The create/find/delete path through Core on HSQLDB in a temporary folder, as the README gives its URL. */
class SqlDbHsqldbTest extends SqlDbPath("hsqldb:", s"jdbc:hsqldb:file:${SqlDbHsqldbTest.dir}/db;hsqldb.write_delay=false|SA|")
