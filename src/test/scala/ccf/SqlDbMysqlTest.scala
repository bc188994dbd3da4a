package ccf

import java.nio.file.{Files, Paths}
import java.sql.{DriverManager, SQLException}
import ccf.backend.plugin.sqldb.DB_init
import org.junit.Assert._
import org.junit.{Assume, Test}

/** Makes the database ccf_test anew from the shipped sqldb_mysql.sql; false when no server answers. */
object SqlDbMysqlTest {
  val url = "jdbc:mysql://localhost:3306/"
  lazy val ready = try {
    val st = DriverManager.getConnection(url + "?useSSL=false", "ccf", "ccf").createStatement
    Seq("DROP DATABASE IF EXISTS ccf_test", "CREATE DATABASE ccf_test", "USE ccf_test").foreach(st.execute)
    new String(Files.readAllBytes(Paths.get("sqldb_mysql.sql")), "UTF-8").replaceAll("(?m)^--.*$", "")
      .split(";").map(_.trim).filter(_.nonEmpty).foreach(st.execute)
    st.getConnection.close(); true
  } catch { case e: SQLException if e.getSQLState.startsWith("08") => false }
}

/** The create/find/delete path through Core on MySQL (the MariaDB server that .ci/run starts on loopback). */
class SqlDbMysqlTest extends SqlDbPath("mysql:", {
  Assume.assumeTrue("no MySQL server answers", SqlDbMysqlTest.ready)
  SqlDbMysqlTest.url + "ccf_test?useSSL=false|ccf|ccf" }) {

  /** DB_init's ontology insert that gives only the space, on a copy of the shipped table in the server's strict mode */
  @Test def ontologyInsertWithSpaceOnly(): Unit = {
    val st = DriverManager.getConnection(SqlDbMysqlTest.url + "ccf_test?useSSL=false", "ccf", "ccf").createStatement
    try {
      st.execute("CREATE TEMPORARY TABLE ontos LIKE _ccf_ontos")
      assertEquals(1, st.executeUpdate(DB_init._ccf_ontos_1_insert_with_space.replace("_ccf_ontos", "ontos").replace("{0}", "1")))
    } finally st.getConnection.close()
  }
}
