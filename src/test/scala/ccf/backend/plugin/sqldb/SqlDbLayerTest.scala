/*
 * Tests the SqlDB plug-in's DB classes without Core, on databases in a temporary folder. Each test
 * builds a dialect class, calls initWith with a spec of URL, user and password, and then runs
 * statements or checks how the spec is printed. The MySQL test does not need a server, because it
 * only checks that the password never appears in the error output or in the spec's text.
 */
package ccf.backend.plugin.sqldb

import ccf.backend.BackEnd_Spec
import java.io.{ByteArrayOutputStream, PrintStream}
import java.nio.file.Files
import java.sql.{DriverManager, SQLException}
import org.junit.Assert._
import org.junit.Test

/** The SqlDB plug-in's database layer (DB and its dialects) on its own, with embedded databases in a temporary folder. */
class SqlDbLayerTest {
  /**
   * Each test instance gets its own temporary folder.
   */
  val dir = Files.createTempDirectory("sqldblayer")
  /**
   * Every spec uses the prefix "layer:" and the backend name SqlDB.
   */
  def spec(arg: String) = new BackEnd_Spec("layer:", "SqlDB", arg, "test")

  @Test def mysqlInitPrintsNoPassword(): Unit = {
    val buf = new ByteArrayOutputStream; val err = System.err
    // Standard error is redirected into a buffer and restored in the finally block, even if
    // initWith throws.
    System.setErr(new PrintStream(buf, true))
    try new DB_mysql().initWith(spec("jdbc:mysql://localhost:1/x?useSSL=false|u|not-shown")) finally System.setErr(err)
    assertFalse(buf.toString, buf.toString.contains("not-shown"))
    // The spec's text masks the password as ****. dropWhile starts the comparison at the first
    // '|', which drops the prefix part.
    assertEquals("|SqlDB|jdbc:x|u|****|test]", spec("jdbc:x|u|not-shown").toString.dropWhile(_ != '|'))	// as every log line shows a spec
  }

  /** a Derby database in a CCF home whose path holds a $; its statements close with the result sets handed out */
  @Test def derbyInHomeWithDollarAndItsStatementsClosed(): Unit = {
    val home = Files.createDirectory(dir.resolve("a$b")).toString
    // getPrefixHome is overridden so that <CCF> in the URL becomes the folder whose name contains
    // '$'.
    val db = new DB_derby { override def getPrefixHome = home }
    db.initWith(spec("jdbc:derby:<CCF>/db;create=true|u|p"))
    assertEquals("1", db.getString("VALUES 1", null, "t"))
    val rs = db.executeQuery("VALUES 1"); val st = rs.getStatement
    // Closing a result set that DB handed out must also close the statement behind it.
    rs.close(); assertTrue(st.isClosed)
    db.executeUpdate("CREATE TABLE t (id int GENERATED ALWAYS AS IDENTITY, v int)")
    val keys = db.executeUpdateGenerateKey("INSERT INTO t (v) VALUES (5)", "t"); val ks = keys.getStatement
    // The same holds for the generated-keys result set of an insert into the identity table.
    keys.close(); assertTrue(ks.isClosed)
  }

  @Test def derbyWithAuthentication(): Unit = {
    val url = s"jdbc:derby:$dir/auth"
    val con = DriverManager.getConnection(url + ";create=true", "ccf", "pw")
    // A Derby user is created with the same name and password, and the database is then shut down
    // so that DB_derby opens it afresh.
    con.createStatement.execute("CALL SYSCS_UTIL.SYSCS_CREATE_USER('ccf', 'pw')")
    // Derby reports a completed shutdown with an SQLException, so that exception is swallowed
    // here.
    try DriverManager.getConnection(url + ";shutdown=true", "ccf", "pw") catch { case _: SQLException => }
    val db = new DB_derby; db.initWith(spec(url + "|ccf|pw"))
    assertEquals("1", db.getString("VALUES 1", null, "t"))
  }

  @Test def hsqldbWithPassword(): Unit = {
    val url = s"jdbc:hsqldb:file:$dir/hs"
    // The first connection creates the HSQLDB file database with ccf/pw, so the later initWith
    // must log in with that password.
    DriverManager.getConnection(url, "ccf", "pw").close()
    val db = new DB_hsqldb; db.initWith(spec(url + "|ccf|pw"))
    assertEquals("1", db.getString("VALUES 1", null, "t"))
    // is reports true for the dialect name "hsqldb".
    assertTrue(db.is("hsqldb"))
  }
}
