/*
 * Runs the shared SqlDB create/find/delete path, plus every other SqlDB job, through Core on
 * embedded Derby. The database lives in one temporary folder for the whole run. Each test calls
 * enter with a distinct concept number and word, because all tests write into the same database
 * and item URIs must not collide. Results are filtered through mine so that hits from the shipped
 * backends are ignored.
 */
package ccf

import org.junit.Assert._
import org.junit.Test

/**
 * The value is lazy and held in the companion object, so one folder, and therefore one Derby
 * database, serves every test instance of the class.
 */
object SqlDbDerbyTest { lazy val dir = java.nio.file.Files.createTempDirectory("sqldb") }

/** Every job of the SqlDB backend through Core on embedded Derby in a temporary folder. */
class SqlDbDerbyTest extends SqlDbPath("derby:", s"jdbc:derby:${SqlDbDerbyTest.dir}/db;create=true|u|p") {

  @Test def itemsAndTheirData(): Unit = {
    val c = enter("cat", 2)
    // enter gives each concept one item in each of three languages, so all three languages come
    // back.
    assertEquals(Set("en", "bliss", "aras"), core.getRepresentationItems(c).map(_.getLang).toSet)
    val ris = core.getRepresentationItems(c, "aras,bliss")
    // With the language list "aras,bliss", the aras data comes before the bliss data in this
    // result.
    assertEquals(List("file:representations/aras/cat.png", "file:representations/bliss/cat.png"), data(ris))
    assertEquals(List("cat"), data(core.getRepresentationItems(c, "en")))
    assertEquals("file:representations/aras/cat.png", core.getRepresentationItem(ris(0).getURI).getRepresentationData.getString)
    // The cast reaches the SqlDB concept's model. Its getRepresentationData returns pairs whose
    // snd holds the data, which are sorted here before comparing.
    val m = c.asInstanceOf[backend.plugin.sqldb.CCF_Concept].getCCFModel
    assertEquals(List("file:representations/aras/cat.png", "file:representations/bliss/cat.png"),
      m.getRepresentationData(Array(c), "aras,bliss").map(_.snd.getString).toList.sorted)
  }

  @Test def ontologiesWithTheirLanguages(): Unit = {
    // Forces the lazy types, so both ontologies exist before they are listed.
    types
    // Only the two ontologies created under the prefix p are returned for p.
    assertEquals(Set(O, CCD), core.getAllOntologies(p).map(_.getURI).toSet)
    assertEquals(Set("en", "bliss", "aras").map(O + "#" + _), core.getOntology(O).getLanguages.toSet)
  }

  @Test def allConceptsAndCodesOfAnOntology(): Unit = {
    val c = enter("cow", 3)
    assertTrue(mine(core.getAllConcepts(O)).contains(c.getURI))
    assertTrue(core.getAllConceptCodes(CCD).map(_.getURI).contains(CCD + "#cc-cow-1000"))
  }

  @Test def wordsMatchingAPrefix(): Unit = {
    enter("car", 4); enter("cart", 5)
    // The prefix query "car*" returns the words themselves, car and cart, and they are sorted
    // before comparing.
    assertEquals(List("car", "cart"), core.getWordsMatchingPrefix("car*", "en").toList.sorted)
  }

  @Test def linksHypernymsAndHyponyms(): Unit = {
    val a = enter("poodle", 6); val b = enter("hound", 7)
    // One hypernym link from a to b appears from a, to b, with b, and as a's hypernym and b's
    // hyponym.
    assertTrue(a.createLink("hypernym", b))
    assertTrue(mine(core.getAllLinksFrom(a)).contains(b.getURI))
    assertEquals(List(a.getURI), mine(core.getAllLinksTo(b)))
    assertTrue(mine(core.getAllLinksWith(b)).contains(a.getURI))
    assertEquals(List(b.getURI), mine(a.getAllHypernyms))
    assertEquals(List(a.getURI), mine(b.getAllHyponyms))
    // Deleting the link removes it from the links to b.
    assertTrue(core.deleteLink(a, "hypernym", b))
    assertEquals(Nil, mine(core.getAllLinksTo(b)))
    // A link whose target is plain text is stored and read back through getLinks.
    assertTrue(a.createLink("example", "a poodle barks"))
    assertEquals(List("a poodle barks"), a.getLinks("example").toList)
    assertTrue(core.deleteLink(a, "example", "a poodle barks"))
    assertEquals(Nil, a.getLinks("example").toList)
  }

  @Test def linkTexts(): Unit = {
    val a = enter("beagle", 12)
    // The apostrophe in the text must survive the SQL round trip.
    assertTrue(a.createLink("example", "a beagle's nose"))
    assertEquals(List("a beagle's nose"), a.getLinks("example").toList)
    // Deleting a text that was never linked still returns true and leaves the existing text in
    // place.
    assertTrue(core.deleteLink(a, "example", "a cat purrs"))
    assertEquals(List("a beagle's nose"), a.getLinks("example").toList)
  }

  @Test def aLinkNameNotYetDefined(): Unit = {
    val a = enter("collie", 13)
    // A link name not defined before, "note", is accepted and read back.
    assertTrue(a.createLink("note", "herds sheep"))
    assertEquals(List("herds sheep"), a.getLinks("note").toList)
  }

  @Test def description(): Unit = {
    val c = enter("horse", 8)
    assertTrue(c.setDescription("an animal"))
    assertEquals("an animal", core.getConcept(c.getURI).getDescription)
    // An empty description is stored and then reads back as "" rather than as null.
    assertTrue(c.setDescription(""))
    assertEquals("", core.getConcept(c.getURI).getDescription)
    // The concept here is created under the code ontology's URI, and its description still
    // round-trips.
    val d = core.createConcept(CCD + "#cc-mule-1000", "mule") // in the ontology numbered 1
    assertTrue(d.setDescription("a cross"))
    assertEquals("a cross", core.getConcept(d.getURI).getDescription)
  }
}
