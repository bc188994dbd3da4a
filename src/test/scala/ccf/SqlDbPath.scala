/*
 * Holds the SqlDB test path that the Derby, HSQLDB and MySQL test classes share. Each subclass
 * passes its own prefix and spec string, which is URL, user and password joined by '|'. The
 * constructor registers that spec under the prefix in the global backend map, so Core routes URIs
 * that start with the prefix to SqlDB. The lazily built types create the two ontologies and three
 * representation types once per instance, before enter first creates concepts. enter then builds a
 * concept with its code and its items, and the tests find and delete them through Core.
 */
package ccf

import ccf.backend.BackEnd_Spec
import org.junit.Assert._
import org.junit.Test

/** The SqlDB backend through Core under its own prefix p; the create/find/delete path is shared by the three dialects. */
abstract class SqlDbPath(val p: String, arg: => String) {
  val core = Core.getDefaultCore()
  // putIfAbsent keeps the spec registered by the first test instance, since JUnit builds a new
  // instance for each test.
  URI_Mapping.backend_map.putIfAbsent(p, new BackEnd_Spec(p, "SqlDB", arg, "test"))
  val O = p + "Lexicon"
  val CCD = p + "ConceptCodeDefinitions"
  /**
   * Keeps only URIs under p, with duplicates removed, so hits from other backends or repeated hits
   * do not change the result.
   */
  def mine(cs: Array[Concept]) = cs.map(_.getURI).filter(_.startsWith(p)).distinct.toList
  def data(ris: Array[RepresentationItem]) = ris.map(_.getRepresentationData.getString).toList
  // the codes' ontology, the concepts' one and a representation type for each language
  lazy val types = { core.createOntology(CCD + "#CCD"); core.createOntology(O + "#LEX")
    Seq("en", "bliss", "aras").map(l => l -> core.createRepresentationType(O + "#" + l, null)).toMap }

  /** concept number n with the word w in en, bliss and aras items, bound to its concept code */
  def enter(w: String, n: Int): Concept = {
    // Forcing types first ensures the ontologies and types exist before any concept or item refers
    // to them.
    val t = types
    // The concept URI is O#lex-n-1000, so each n may be used only once in a shared database.
    val c = core.createConcept(s"$O#lex-$n-1000", w)
    // The code is named after the word, for example CCD#cc-dog-1000 for "dog", and binding it to
    // the concept must succeed.
    assertTrue(core.bindConceptCodeAndConcept(core.createConceptCode(s"$CCD#cc-$w-1000", w), c))
    // The en item holds the word itself, while the bliss and aras items hold file paths named
    // after the word.
    for ((l, d) <- Seq("en" -> w, "bliss" -> s"file:representations/bliss/$w.png", "aras" -> s"file:representations/aras/$w.png"))
      assertNotNull(core.bindRepresentationItemAndConcept(core.createRepresentationItem(s"$O#$l-1001", t(l), d), c))
    c
  }

  @Test def createFindDelete(): Unit = {
    val c = enter("dog", 1)
    // After enter, the word is found in en and maps back to exactly this concept.
    assertEquals(List(c.getURI), mine(core.getConcepts("dog", "en")))
    val cc = core.getConcept(c.getURI).getConceptCode
    assertEquals(CCD + "#cc-dog-1000", cc.getURI)
    assertEquals(List(c.getURI), mine(core.getConcepts(cc)))
    val ri = core.getRepresentationItems(c, "bliss")
    assertEquals(List("file:representations/bliss/dog.png"), data(ri))
    // Deleting each of the item, the concept and the code makes its own lookup return null, and
    // the concept no longer turns up in a word search.
    core.deleteRepresentationItem(ri(0))
    assertNull(core.getRepresentationItem(ri(0).getURI))
    core.deleteConcept(c)
    assertEquals(Nil, mine(core.getConcepts("dog", "en")))
    assertNull(core.getConcept(c.getURI))
    core.deleteConceptCode(cc)
    assertNull(core.getConceptCode(cc.getURI))
  }

  @Test def deletedItemsLeaveTheOthersFound(): Unit = {
    val a = enter("ant", 9); val b = enter("bee", 10)
    assertTrue(b.createLink("hypernym", a))
    // Only the bliss item of a is deleted, so "*.png" over bliss and aras still finds a through
    // its aras item.
    core.deleteRepresentationItem(core.getRepresentationItems(a, "bliss")(0))
    val found = mine(core.getConcepts("*.png", "bliss,aras"))
    assertTrue(found.toString, found.contains(a.getURI) && found.contains(b.getURI))
    core.deleteConcept(a)
    // Deleting concept a must not hide b, whether the search uses an inner wildcard or a lone "*".
    assertTrue(mine(core.getConcepts("*e*", "en")).contains(b.getURI))
    assertTrue(mine(core.getConcepts("*", "en")).contains(b.getURI))	// a lone wildcard, through every backend
  }

  /**
   * The apostrophe in "o'clock" is checked both as stored item data and as a search word.
   */
  @Test def textWithAnApostrophe(): Unit = {
    val t = types
    val c = core.createConcept(s"$O#lex-11-1000", "clock")
    assertNotNull(core.bindRepresentationItemAndConcept(core.createRepresentationItem(s"$O#en-1001", t("en"), "o'clock"), c))
    assertEquals(List("o'clock"), data(core.getRepresentationItems(c, "en")))
    assertEquals(List(c.getURI), mine(core.getConcepts("o'clock", "en")))
  }
}
