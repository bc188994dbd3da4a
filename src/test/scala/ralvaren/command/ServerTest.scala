/*
 * Starts the real server once per class, as RalvaRenAppl -n with its home in a temporary folder.
 * Before that, it writes old-style StringCache files that the server converts at start. Each test
 * instance opens its own TCP line to Constants.port. The tests send plain-text or JSON commands
 * and read replies line by line: ask reads one line, and text reads up to the "-OK-" line. Some
 * tests also inspect the server's cache engine directly, because the server runs in the same JVM.
 */
package ralvaren.command

import org.json.JSONObject
import org.junit.{AfterClass, BeforeClass, Test}
import org.junit.Assert._
import org.junit.rules.TemporaryFolder
import ralvaren.{Constants, TestLine}
import ralvaren.appl.RalvaRenAppl
import ralvaren.cache.StringCache
import ralvaren.domain.string.{LookupStringData, LookupStringResult}
import ralvaren.engine.Engines

/** The server started as a user does, RalvaRenAppl -n with its home in a temporary folder, talked to over TCP. */
object ServerTest {
  /**
   * The folder is created and deleted by hand, because this object is not a JUnit rule.
   */
  val tmp = new TemporaryFolder

  @BeforeClass def start(): Unit = {
    tmp.create(); Constants.altHome = tmp.getRoot.getPath
    // These caches are written before main, so the server finds them and converts them at start.
    new StringCache("repr").add("urn:c1", "", "en", """{"c":"urn:c1","reprArr":[]}""")	// old file in the home, converted at start
    new StringCache("store").add("k", "u", "", "v")
    // With -n, main starts the server without a window and returns, so the tests can connect
    // afterwards.
    RalvaRenAppl.main(Array("-n", "-ah=" + tmp.getRoot.getPath))
  }
  @AfterClass def stop(): Unit = tmp.delete()
}

class ServerTest {
  /**
   * Tries up to 50 times, 100 ms apart, to connect while the server comes up. The get fails the
   * test if no attempt connects.
   */
  val conn = (1 to 50).iterator.map(_ => try Some(new TestLine(Constants.port, 60000)) catch { case _: java.io.IOException => Thread.sleep(100); None }).collectFirst { case Some(c) => c }.get
  import conn._
  def ask(s: String): String = { out.println(s); in.readLine }
  def askJ(s: String): JSONObject = new JSONObject(ask(s))
  /**
   * Reads reply lines until "-OK-", which ends a plain-text reply and is not returned.
   */
  def text(s: String): List[String] = { out.println(s); Iterator.continually(in.readLine).takeWhile(_ != "-OK-").toList }
  /**
   * Compares JSON objects by content, so key order does not matter.
   */
  def same(e: String, s: String): Unit = assertTrue(s, new JSONObject(e).similar(new JSONObject(s)))
  def white = Engines.cacheEngine.whiteCache

  @Test def helpPrints(): Unit = {
    val o = new java.io.ByteArrayOutputStream
    Console.withOut(o) { RalvaRenAppl.main(Array("-?")) }
    assertTrue(o.toString.contains("-n   -> no gui"))
  }

  @Test def plainLookupCachesWhiteAndBlack(): Unit = {
    // A word with no match gives size 0 and goes into the black cache.
    assertEquals(List("size: 0", ""), text("lookup: aardvark en bliss,aras"))
    assertEquals(0, Engines.cacheEngine.blackCache.get("aardvark", "en", "bliss").list.size)
    val r = text("lookup: Aardvark en en")
    // The word keeps its capital in the reply, while the cache key is lower case, so "aardvark"
    // finds 4 rows in white.
    assertEquals(List("size: 4", "0.word: Aardvark", "0.c: urn:ccf:wordnet-3.0/Concept#WNC-102082791-1000"), r.take(3))
    assertEquals("3.repr: orycteropus_afer", r(30))
    assertEquals(4, white.get("aardvark", "en", "en").list.size)
    white.add("aardvark", "en", "en", new LookupStringResult("", List(new LookupStringData(null, "file:x.png", "en", "c:x", "cc:x", "d"))))
    // The row added to the white cache now answers instead. Its "file:x.png" is printed as altHome
    // + "/x.png".
    assertEquals("0.repr: " + Constants.altHome + "/x.png", text("lookup: aardvark en en")(6))	// from the cache
  }

  @Test def jsonLookupWithWordList(): Unit = {
    // "$1" is returned as special and the empty word is skipped. The results for aardwolf follow
    // on the next line, with 2 rows.
    same("""{"QR":"lookup","size":0,"special":"$1","seq":3}""", ask("""{"Q":"lookup","wordList":["$1","","aardwolf"],"langOut":"en","seq":3}"""))
    val a = new JSONObject(in.readLine).getJSONArray("arr")
    assertEquals(("aardwolf", "en", 2), (a.getJSONObject(0).getString("word"), a.getJSONObject(0).getString("lang"), a.length))
    assertEquals(0, askJ("""{"Q":"lookup","word":"aardvark"}""").getInt("size"))
    out.println("""{"Q":"lookupShow","word":"x","langIn":"en","langOut":"en"}""")
    out.println("""{"Q":"lookup.show","word":"x","langIn":"en","langOut":"en"}""")
    // lookupShow and lookup.show send no reply, so the next line read is the echo's reply.
    assertEquals("echo", askJ("""{"Q":"echo"}""").getString("QR"))	// show only: no replies
  }

  @Test def reprFromConvertedStringCache(): Unit = {
    // The old repr file is gone from the working folder, and the store value is found under
    // "k:u:".
    assertFalse(new java.io.File("strCache-repr").exists)
    assertEquals("v", Engines.cacheEngine.storeCache.getString("k:u:"))
    same("""{"QR":"repr","reprArr":[],"c":"urn:c1","ref":"a"}""", ask("""{"Q":"repr","c":"urn:c1","lang":"en","ref":"a"}"""))
    // A concept code in place of a concept is accepted, and the reply still carries "c".
    assertEquals("urn:c1", askJ("""{"Q":"repr","ccd":"urn:c1","lang":"en"}""").getString("c"))
    // Leaving out the language gives "data missing".
    assertEquals("data missing", askJ("""{"Q":"repr","c":"urn:c1"}""").getString("ERR"))
  }

  @Test def echoVersionPrefixAndSilence(): Unit = {
    // A command marked with "!" sends nothing back, so the next line read belongs to the following
    // echo.
    out.println("""{"Q":"!echo"}"""); out.println("""!{"Q":"echo"}"""); out.println("!lookup: x en en")
    same("""{"QR":"echo","ref":"r","value":"v","seq":7}""", ask("""{"Q":"echo","value":"v","ref":"r","seq":7}"""))
    assertEquals("1.3.0 20140305-2217", askJ("""{"Q":"version"}""").getString("version"))
    assertTrue(askJ("""{"Q":"reprPrefix"}""").has("http"))
  }

  @Test def guiCommandsWithoutWindow(): Unit = {
    same("""{"QR":"gui:set.onoff","state":true}""", ask("""{"Q":"gui:set.onoff","state":true}"""))
    same("""{"mode":"m","QR":"gui:set.mode"}""", ask("""{"Q":"gui:set.mode","mode":"m"}"""))
    same("""{"QR":"gui:gotoxy"}""", ask("""{"Q":"gui:gotoxy","x":1,"y":2}"""))
    // The old command name still works, but the reply adds a deprecation note.
    assertEquals("use query gui:gotoxy", askJ("""{"Q":"gotoxy","x":1,"y":2}""").getString("deprecated"))
    assertEquals("echo", askJ("""{"Q":"echo"}""").getString("QR"))
  }

  @Test def ccfCalls(): Unit = {
    val cc = "http://www.conceptcoding.org/Ontologies/2009/04/01/ConceptCodeDefinitions#cc-coffee-1000"
    assertTrue(ask("""{"Q":"ccf:getConcepts","word":"coffee","lang":"en"}""").contains("#bro-10000003-1000"))
    // Without a language, the search also reaches Wordnet.
    assertTrue(ask("""{"Q":"ccf:getConcepts","word":"tea"}""").contains("urn:ccf:wordnet"))	// any language
    assertEquals("urn:ccf:wordnet-3.0/Concept#WNC-102082791-1000", askJ("""{"Q":"ccf:getConcepts","cc":"urn:ccf:wordnet-3.0/ConceptCodeDefinitions#WN-102082791-1000"}""").getJSONArray("cA").getJSONObject(0).getString("c"))
    assertEquals(cc, askJ("""{"Q":"ccf:getConceptCode","c":"http://www.conceptcoding.org/Ontologies/2009/04/01/BaseReferenceOntology#bro-10000003-1000"}""").getString("cc"))
    same("""{"QR":"ccf:getRepresentationItems","riA":[{"ri":"files://representations/en#dog.png","lang":"en","example":""}],"c":"files://representations/en#dog.png"}""",
      ask("""{"Q":"ccf:getRepresentationItems","c":"files://representations/en#dog.png"}"""))
    assertEquals("representations/en/dog.png", askJ("""{"Q":"ccf:getRepresentationData","ri":"files://representations/en#dog.png"}""").getString("rd"))
  }

  @Test def copyArchive(): Unit = {
    white.add("w", "xx", "bliss,aras", new LookupStringResult("", Nil))
    // Two output languages were stored for "xx", so 2 entries are copied; the language list
    // "xx,yy" copies them back.
    assertEquals(2, askJ("""{"Q":"copy.toArchive","lang":"xx"}""").getInt("n"))
    assertEquals(2, askJ("""{"Q":"copy.fromArchive","lang":"xx,yy"}""").getInt("n"))
  }

  @Test def loadCacheApplLooksUpEachLine(): Unit = {
    val o = new java.io.ByteArrayOutputStream
    // Both stdin lines are looked up through the server, the second with the language given first
    // on the line.
    System.setIn(new java.io.ByteArrayInputStream("aardvark\nen aardwolf\n".getBytes))
    val t = new Thread(() => Console.withOut(o) { ralvaren.appl.LoadCacheAppl.main(Array("-l=en")) })
    // The thread is a daemon, so a hung tool cannot keep the JVM alive, and the half-second sleep
    // comes before its start.
    t.setDaemon(true); Thread.sleep(500); t.start()
    t.join(30000); assertFalse("LoadCacheAppl ends when the server has answered", t.isAlive)
    assertTrue(o.toString, o.toString.contains("send: 2 lookup:aardwolf en aras,bliss") && o.toString.contains("recv: 1 size: 0"))
  }

  @Test def aClientThatHangsUpIsLetGo(): Unit = {
    // Closing only the output side still lets the reply arrive, after which the server ends the
    // line, so readLine gives null.
    out.println("""{"Q":"echo"}"""); so.shutdownOutput()
    so.setSoTimeout(10000)
    assertEquals("echo", new JSONObject(in.readLine).getString("QR"))
    assertNull(in.readLine)
  }

  @Test def errors(): Unit = {
    // Text that is neither a known command nor JSON is echoed back in the error message.
    assertEquals(List("error: unknown command or not as JSON: foo"), text("foo"))
    assertTrue(askJ("{bad").getString("ERR").startsWith("JSON exception error"))
    assertEquals("unknown command", askJ("""{"Q":"nope"}""").getString("ERR"))
    assertEquals("unknown command", askJ("""{"Q":"ccf:nope"}""").getString("ERR"))
    // lookupShow without langOut is refused, and the error names the missing field.
    assertTrue(askJ("""{"Q":"lookupShow","word":"x"}""").getString("ERR").contains("langOut"))
    assertTrue(askJ("""{"Q":"lookup"}""").getString("ERR").startsWith("Exception error"))
  }
}
