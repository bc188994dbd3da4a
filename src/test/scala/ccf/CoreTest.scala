/*
 * Runs the shared default Core against the shipped Files and Lite backends. The tests cover lookup
 * by word and by wildcard, concept and concept-code URIs, representation data, creating a
 * representation type, and the results for a URI that no backend maps. Core returns hits from
 * every backend mixed together, so most checks first filter by URI prefix. The two-prefix test
 * adds a second key to the global URI_Mapping.backend_map and removes it in a finally block, so
 * the map is back to its shipped state for later tests.
 */
package ccf

import org.junit.Assert._
import org.junit.Test

/** Files and Lite through Core, with CCF_HOME at the shipped ccf_home folder (set by the build). */
class CoreTest {
  /**
   * Each test instance takes the same default Core, so the shipped mapping from CCF_HOME decides
   * which backends answer.
   */
  val core = Core.getDefaultCore()

  @Test def filesFindsConceptsWithTheirRepresentations(): Unit = {
    val cs = core.getConcepts("dog", "en").filter(_.getURI.startsWith("files://"))
    // Only one Files concept matches "dog" in en, and its URI carries the file name after the '#'.
    assertEquals(List("files://representations/en#dog.png"), cs.map(_.getURI).toList)
    val items = core.getRepresentationItems(cs(0))
    assertEquals(List("en"), items.map(_.getLang).toList)
    // The representation data is the file path relative to the representations folder, with no
    // scheme in front.
    assertEquals("representations/en/dog.png", items(0).getRepresentationData.getString)
  }

  @Test def liteFindsConceptWithCodeAndLemma(): Unit = {
    val cs = core.getConcepts("coffee", "en").filter(_.getURI.startsWith("http://www.conceptcoding.org/"))
    assertEquals(1, cs.length)
    val c = core.getConcept(cs(0).getURI)
    assertEquals("http://www.conceptcoding.org/Ontologies/2009/04/01/BaseReferenceOntology#bro-10000003-1000", c.getURI)
    assertEquals("http://www.conceptcoding.org/Ontologies/2009/04/01/ConceptCodeDefinitions#cc-coffee-1000", c.getConceptCode.getURI)
    // The Lite concept comes back with an empty lemma rather than null.
    assertEquals("", c.getLemma)
  }

  @Test def liteFindsWordsByWildcard(): Unit = {
    val lite = java.util.Collections.singleton("http://www.conceptcoding.org/Ontologies/2009/04/01/")
    // A one-element prefix collection limits the search to the Lite spec, and uris maps the hits
    // to a list for order-sensitive comparison.
    def uris(w: String) = core.getConcepts(w, lite, "en").map(_.getURI).toList
    val coffee = List("http://www.conceptcoding.org/Ontologies/2009/04/01/BaseReferenceOntology#bro-10000003-1000")
    assertEquals(coffee, uris("cof*"))
    assertEquals(coffee, uris("*fee"))
    // A lone "*" yields four Lite concepts, while an empty word yields none at all.
    assertEquals(4, uris("*").length)
    assertEquals(Nil, uris(""))
  }

  @Test def liteCreatesARepresentationType(): Unit = {
    val t = "http://www.conceptcoding.org/Ontologies/2009/04/01/BaseReferenceOntology#en"
    assertEquals(t, core.createRepresentationType(t, null).getURI)
  }

  @Test def filesOntologyGivesItsModel(): Unit =
    assertNotNull(core.getOntology("files://representations").getModel)

  @Test def aUriOfNoBackendGivesNull(): Unit = {
    // The scheme "nomap:" matches no backend key, so every lookup and create call below is
    // expected to return null rather than throw.
    val u = "nomap:x#y"
    assertNull(core.getConcept(u))
    assertNull(core.getResource(u))
    assertNull(core.getMappingFromConceptCode(u))
    assertNull(core.getMappingFromConcept(u))
    assertNull(core.getOntology(u))
    assertNull(core.getRepresentationItem(u))
    assertNull(core.createResource(u, "x"))
    assertNull(core.createConcept(u, "x"))
    assertNull(core.createConceptCode(u, "x"))
  }

  @Test def aSpecWithTwoPrefixesIsAskedOnce(): Unit = {
    val lite = URI_Mapping.backend_map.get("http://www.conceptcoding.org/Ontologies/2009/04/01/")
    URI_Mapping.backend_map.put("lite:", lite)
    // The Lite spec is now reachable under two keys, yet "coffee" is counted once, so Core queries
    // each spec only once per search.
    try assertEquals(1, core.getConcepts("coffee", "en").count(_.getURI.startsWith("http://www.conceptcoding.org/")))
    finally URI_Mapping.backend_map.remove("lite:")
    // The factory is expected to hand back the identical backend object for the same spec and Core
    // on repeated calls.
    assertSame(URI_Mapping.backend_factory.getBackEnd(lite, core), URI_Mapping.backend_factory.getBackEnd(lite, core))
  }
}
