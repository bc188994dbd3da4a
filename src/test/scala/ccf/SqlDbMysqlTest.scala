package ccf

import java.nio.file.{Files, Paths}
import java.sql.{DriverManager, SQLException}
import org.junit.Assume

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
  SqlDbMysqlTest.url + "ccf_test?useSSL=false|ccf|ccf" })
