/*
 * Runs WhiteCacheUtil.main on white and black Level2Cache data in a temporary home. The tests
 * cover listing per language, dumping words and entries, copying to the archive and the flags that
 * bring entries back or remove them. Listing entries are written as archive mark, language and
 * count, so A:en:2 means two archived en words.
 */
package ralvaren.appl

import org.junit.{Rule, Test}
import org.junit.Assert._
import org.junit.rules.TemporaryFolder
import ralvaren.Constants
import ralvaren.cache.Level2Cache
import ralvaren.domain.string.{LookupStringData, LookupStringResult}

class WhiteCacheUtilTest {
  val _tmp = new TemporaryFolder
  @Rule def tmp = _tmp

  def run(args: String*): String = {
    val out = new java.io.ByteArrayOutputStream
    Console.withOut(out) { WhiteCacheUtil.main(args.toArray) }
    out.toString("UTF-8").trim
  }

  @Test def cacheTool(): Unit = {
    Constants.altHome = tmp.getRoot.getPath
    assertTrue(run("-?").contains("-At        -> copy to archive"))
    assertTrue(run("-v").startsWith("version: 1.3.0"))
    // One result with empty strings and a file image is stored under three words in the white
    // cache and one word in the black cache.
    val lsr = new LookupStringResult("", List(new LookupStringData("", "file:cat.png", "bliss", "c:cat", "ccd:cat", "a cat")))
    new Level2Cache("white").add("cat", "en", "bliss", lsr)
    new Level2Cache("white").add("_I_", "en", "bliss", lsr)
    new Level2Cache("white").add("katt", "sv", "bliss", lsr)
    new Level2Cache("black").add("dog", "en", "bliss", lsr)
    // The white list counts en as 2, because "_I_" is a word too, while -b lists the black cache.
    assertEquals("[:en:2, :sv:1]", run("-l"))
    assertEquals("[:en:1]", run("-b", "-l"))
    // The stored word "_I_" is printed as "I".
    assertEquals("en I\nen cat", run("-l=en", "-Dw"))
    val dc = run("-l=sv", "-Dc=-1")
    // The entry is dumped on one line, with "file:cat.png" printed as "urn:ccf:repr:cat.png".
    assertTrue(dc, dc.startsWith("sv katt bliss -> {") && dc.contains("\"repr\":\"urn:ccf:repr:cat.png\"") && !dc.contains("\n"))
    run("-l=en,sv", "-At")
    // -At copies both languages to the archive and keeps the originals.
    assertEquals("[:en:2, :sv:1, A:en:2, A:sv:1]", run("-l"))
    assertEquals("lang en", run("-l=en", "-E"))
    // -E for en removes only the live en words, and the archive copy stays.
    assertEquals("[:sv:1, A:en:2, A:sv:1]", run("-l"))
    run("-l=en", "-Af")
    run("-l=sv", "-Ae")
    // After -Af for en and -Ae for sv, en is live again with 2 words and the archived sv is gone.
    assertEquals("[:en:2, :sv:1, A:en:2]", run("-l"))
    assertEquals("en I\nen cat", run("-l=en", "-Dw"))
    // Dumping without -l gives "no lang".
    assertEquals("no lang", run("-Dw"))
  }
}
