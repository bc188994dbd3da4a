/*
 * Runs PrefixCacheUtil.main as a command-line tool: stdin is set to the given text and the output
 * is captured, with the home in a temporary folder. The tests check help, version, the error for a
 * missing prefix, import of "a -> b" lines, and listing and removing by prefix.
 */
package ralvaren.appl

import org.junit.{Rule, Test}
import org.junit.Assert._
import org.junit.rules.TemporaryFolder
import ralvaren.Constants

class PrefixCacheUtilTest {
  val _tmp = new TemporaryFolder
  @Rule def tmp = _tmp

  /**
   * Swaps System.in for the UTF-8 bytes of in, restoring it afterwards, and returns main's trimmed
   * output.
   */
  def run(in: String, args: String*): String = {
    val out = new java.io.ByteArrayOutputStream
    val sin = System.in
    System.setIn(new java.io.ByteArrayInputStream(in.getBytes("UTF-8")))
    try Console.withOut(out) { PrefixCacheUtil.main(args.toArray) } finally System.setIn(sin)
    out.toString("UTF-8").trim
  }

  @Test def prefixTool(): Unit = {
    Constants.altHome = tmp.getRoot.getPath
    assertTrue(run("", "-?").contains("-I         -> import from stdin"))
    assertTrue(run("", "-v").startsWith("version: 1.3.0"))
    assertEquals("prefix must be set", run("", "-Dn"))
    val imp = run("cat -> a -> b\nno arrow\ndog -> hund\ncat -> katt\n", "-p=tr", "-I")
    // A line with two arrows keeps "a -> b" as the value, and a line without an arrow counts as
    // illegal. The second cat line replaces the first.
    assertTrue(imp, imp.matches("(?s)replace \\d+ cat a -> b\nillegal replace 1\nreplace \\d+ dog hund\nreplace \\d+ cat katt"))
    run("x -> y", "-p=de", "-I")
    // The listing shows each prefix with its number of entries: de has 1, and tr has 2 because cat
    // counts once.
    assertEquals("[:de:1, :tr:2]", run("", "-p"))
    assertEquals("cat\ndog", run("", "-p=tr", "-Dn"))
    assertEquals("cat -> katt\ndog -> hund", run("", "-p=tr", "-Dc"))
    run("", "-p=tr", "-E")
    // After the tr entries are removed, only de remains.
    assertEquals("[:de:1]", run("", "-p"))
  }
}
