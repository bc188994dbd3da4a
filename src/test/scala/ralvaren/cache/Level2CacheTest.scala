/*
 * Tests Level2Cache lookup results per word, input language and output language, plain string
 * storage by key, and conversion of a StringCache file into a Level2Cache. The @Before method sets
 * the home to the test's temporary folder before any cache is built.
 */
package ralvaren.cache

import org.junit.{Before, Rule, Test}
import org.junit.Assert._
import org.junit.rules.TemporaryFolder
import ralvaren.Constants
import ralvaren.domain.string.{LookupStringData, LookupStringResult}

class Level2CacheTest {
  val _tmp = new TemporaryFolder
  @Rule def tmp = _tmp

  @Before def home(): Unit = Constants.altHome = tmp.getRoot.getPath

  /**
   * Builds one lookup row for lang, whose image file and output language are both named after
   * lang.
   */
  def lsd(lang: String) = new LookupStringData("r:" + lang, "file:" + lang + ".png", lang, "c:cat", "ccd:cat", "a cat")

  @Test def addGetPerLanguage(): Unit = {
    val c = new Level2Cache("white")
    c.add("cat", "en", "bliss, aras", new LookupStringResult("", List(lsd("bliss"), lsd("aras"), lsd("sv"))))
    val hit = lsd("bliss"); hit.hitCount = 3
    // Adding the bliss row again replaces its stored row, so its hitCount of 3 wins.
    c.add("cat", "en", "bliss", new LookupStringResult("", List(hit)))	// replaces the bliss row
    assertEquals(List(("bliss", 3)), c.get("cat", "en", "bliss").list.map(l => (l.lang, l.hitCount)))
    // The sv row, outside the first add's output list, is not returned, and the order follows the
    // stored rows, bliss then aras.
    assertEquals(List("bliss", "aras"), c.get("cat", "en", "bliss,aras,sv").list.map(_.lang))
    assertEquals("file:aras.png", c.get("cat", "en", "aras").list.head.imName)
    // A different input language misses and gives null.
    assertNull(c.get("cat", "sv", "bliss"))
  }

  @Test def strings(): Unit = {
    val c = new Level2Cache("store")
    c.addString("k:u:", "one")
    // A second addString under the same key replaces the value.
    c.addString("k:u:", "två")
    c.addString("j:u:", "x")
    assertEquals("två", c.getString("k:u:"))
    assertNull(c.getString("none"))
    // listKeys returns all the keys, sorted, and not only the one it is given.
    assertEquals(List("j:u:", "k:u:"), c.listKeys("k:u:").toList)
    // Each cache name has its own strings, so "repr" does not see the "store" key.
    assertNull(new Level2Cache("repr").getString("k:u:"))
  }

  @Test def longStringCacheValueConverted(): Unit = {
    // 30001 characters at 3 bytes each give 90003 bytes, so the value is larger than 65535 bytes.
    val v = "\u65e5" * 30001	// 3 bytes a char in the file
    new StringCache("-long").add("k", "u", "", v)
    // convert copies the loaded StringCache into the store cache, where the key is made from "k",
    // "u" and "" as "k:u:".
    val s = new StringCache("-long"); s.loadCache(); s.convert(new Level2Cache("store"))
    assertEquals(v, new Level2Cache("store").getString("k:u:"))
  }
}
