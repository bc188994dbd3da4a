/*
 * Runs the Jena and JenaCMS backends through Core on the shipped ontology data. The tests cover
 * word search with wildcards and languages, concept and code mapping in both directions,
 * representation items, hypernyms and hyponyms, and descriptions. Most checks compare sets of URIs
 * under a backend's prefix, so the order of results and hits from other backends do not matter.
 * The last test drives the Jena plug-in's DB class directly. It uses reflection on an embedded
 * Derby database whose parameters come from a file in a temporary folder.
 */
package ccf

import org.junit.Assert._
import org.junit.Test

/** Jena and JenaCMS through Core, on the shipped ccf_home/ontologies data; the Jena plug-in's DB on embedded Derby. */
class JenaTest {
  val core = Core.getDefaultCore()
  val J = "http://www.conceptcoding.org/Ontologies/2005/01/"
  val R = J + "BaseReferenceOntology#"
  val CMS = "http://www.conceptcoding.org/Ontologies/CMS/2005/01/"
  /**
   * Collects the URIs found for w in lang and keeps only those under prefix, with J as the
   * default. For example, find("tea", "en") gives Set(R + "tea").
   */
  def find(w: String, lang: String, prefix: String = J) =
    core.getConcepts(w, lang).map(_.getURI).filter(_.startsWith(prefix)).toSet

  @Test def findsConceptsByWordWithWildcards(): Unit = {
    assertEquals(Set(R + "tea"), find("tea", "en"))
    assertEquals(Set(R + "tea"), find("te*", "en"))
    assertEquals(Set(R + "tea"), find("*ea", "en"))
    // "*e*" matches "tea" and "beverage" but not "milk"; a set is compared because the order of
    // hits is not fixed.
    assertEquals(Set(R + "tea", R + "beverage"), find("*e*", "en"))
    // The language narrows the search, so "tea" has no match in bliss.
    assertEquals(Set(), find("tea", "bliss"))
    // Restricting to the J prefix with a lone "*" lists every concept in that ontology, which is
    // exactly three.
    assertEquals(Set(R + "tea", R + "milk", R + "beverage"),
      core.getConcepts("*", java.util.Collections.singleton(J), "en").map(_.getURI).toSet)
  }

  @Test def conceptAndCodeMapBothWays(): Unit = {
    // The mapping is checked both ways: concept to code, code back to concepts, and the two
    // mapping objects, all pointing at the same pair.
    val cc = core.getConcept(R + "tea").getConceptCode
    assertEquals(J + "ConceptCodeDefinitions#cc-tea", cc.getURI)
    assertEquals("tea", cc.getLemma)
    assertEquals(List(R + "tea"), core.getConcepts(core.getConceptCode(cc.getURI)).map(_.getURI).toList)
    assertEquals(cc.getURI, core.getMappingFromConcept(R + "tea").getRelatesConceptCode.getURI)
    assertEquals(R + "tea", core.getMappingFromConceptCode(cc.getURI).getRelatesConcept()(0).getURI)
    // Beverage has no code, so both its getConceptCode and its mapping are null.
    assertNull(core.getConcept(R + "beverage").getConceptCode)
    assertNull(core.getMappingFromConcept(R + "beverage"))
  }

  @Test def representationItemsWithDataAndExamples(): Unit = {
    val tea = core.getConcept(R + "tea")
    assertEquals(Set("en", "bliss"), core.getRepresentationItems(tea).map(_.getLang).toSet)
    val bliss = core.getRepresentationItems(tea, "bliss")
    assertEquals(List("file:representations/bliss/tea.png"), bliss.map(_.getRepresentationData.getString).toList)
    // The data string keeps its "file:" scheme, while the existence check uses the bare relative
    // path, so this test needs the representations folder in the working directory.
    assertTrue(new java.io.File("representations/bliss/tea.png").exists)
    // The language may be a comma list. Here aras matches nothing, so only en and bliss come back.
    assertEquals(Set("en", "bliss"), core.getRepresentationItems(tea, "bliss,aras,en").map(_.getLang).toSet)	// a language list
    val en = core.getRepresentationItem(R + "ri-tea-en")
    // An item fetched by its own URI carries its language, its data and its example text.
    assertEquals(("en", "tea", "a cup of tea"), (en.getLang, en.getRepresentationData.getString, en.getExample))
  }

  @Test def hypernymsHyponymsAndDescription(): Unit = {
    val tea = core.getConcept(R + "tea")
    assertEquals(List(R + "beverage"), tea.getAllHypernyms.map(_.getURI).toList)
    assertEquals(Set(R + "tea", R + "milk"), core.getConcept(R + "beverage").getAllHyponyms.map(_.getURI).toSet)
    assertEquals("a drink made from dried leaves", tea.getDescription)
  }

  @Test def anUnknownConceptHasNoOtherConceptsData(): Unit = {
    // An unknown URI still yields a Concept object, with an empty lemma, no items and no
    // hypernyms, rather than null.
    val c = core.getConcept(R + "nothing")
    assertEquals("", c.getLemma)
    assertEquals(0, core.getRepresentationItems(c).length)
    assertEquals(0, c.getAllHypernyms.length)
  }

  @Test def jenaCmsPrefersUriDescriptionAndExample(): Unit = {
    val r = CMS + "BaseReferenceOntology#"
    // Under the JenaCMS prefix, the description and the example are URLs rather than text, while
    // the bliss data is still a file path.
    assertEquals(Set(r + "bread"), find("bread", "en", CMS))
    val bread = core.getConcept(r + "bread")
    assertEquals(CMS + "ConceptCodeDefinitions#cc-bread", bread.getConceptCode.getURI)
    assertEquals(List(r + "bread"), core.getConcepts(bread.getConceptCode).map(_.getURI).toList)
    assertEquals("http://example.org/cms/bread.html", bread.getDescription)
    assertEquals(List(r + "food"), bread.getAllHypernyms.map(_.getURI).toList)
    val en = core.getRepresentationItems(bread, "en")(0)
    assertEquals(("bread", "http://example.org/cms/bread-example.html"), (en.getRepresentationData.getString, en.getExample))
    assertEquals("file:representations/bliss/bread.png", core.getRepresentationItems(bread, "bliss")(0).getRepresentationData.getString)
    assertNull(core.getConcept(r + "food").getConceptCode)
  }

  /** DB on embedded Derby: a parameter file with a comment, a blank line and '=' in a value. */
  @Test def dbModelsFromAParameterFileStayUsable(): Unit = {
    // The parameter file named DB holds a comment line, a blank line and a URL containing '=', so
    // the reader must skip the first two lines and split each line at its first '=' only.
    val dir = java.nio.file.Files.createTempDirectory("jenadb")
    java.nio.file.Files.write(dir.resolve("DB"), java.util.Arrays.asList("# embedded Derby", "",
      s"DB_URL=jdbc:derby:$dir/db;create=true", "DB_USER=u", "DB_PASSWD=p", "DB=Derby",
      "DB_DBDRIVER_CLASS=org.apache.derby.jdbc.EmbeddedDriver"))
    // The DB is created bare, and its helper methods are private, so they are reached through
    // reflection below.
    val db = new backend.plugin.jena.DB
    def call(name: String, args: AnyRef*) = {
      // Takes the first declared method with the given name, makes it accessible and casts its
      // result to a Jena Model.
      val m = db.getClass.getDeclaredMethods.find(_.getName == name).get
      m.setAccessible(true)
      m.invoke(db, args: _*).asInstanceOf[com.hp.hpl.jena.rdf.model.Model]
    }
    val flags = db.getClass.getDeclaredField("flags")
    flags.setAccessible(true)
    // The private flags map gets "file" pointed at the temporary folder, which is where the DB
    // parameter file was written.
    flags.get(db).asInstanceOf[java.util.HashMap[String, String]].put("file", dir.toString)
    val m = com.hp.hpl.jena.rdf.model.ModelFactory.createDefaultModel
    m.add(m.createResource(R + "tea"), m.createProperty(J + "word"), "tea")
    // copyToDB stores the one-statement model under the name "tea" and returns a model that is
    // still open. Adding milk to it and reading the model back gives 2 statements.
    val copy = call("copyToDB", m, "tea")
    copy.add(copy.createResource(R + "milk"), copy.createProperty(J + "word"), "milk")
    val back = call("getModelDB", "tea")
    assertEquals(2L, back.size)
    // Removing the original model's single statement from the stored model leaves 1, so the model
    // read back also stays writable.
    back.remove(m)
    assertEquals(1L, back.size)
  }
}
