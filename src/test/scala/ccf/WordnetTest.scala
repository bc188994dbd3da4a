/*
 * Runs the Wordnet backend through Core, using the shipped mapping under the urn:ccf:wordnet-3.0/
 * prefix. The tests check word search, a concept's gloss, lemma and code, and the mapping from
 * code to concept. They also check English items and hypernym and hyponym links, comparing the
 * link getters with the concept lists. The expected counts and orders come from the installed
 * dictionary.
 */
package ccf

import org.junit.Assert._
import org.junit.Test

/** The Wordnet backend through Core, from the shipped uri_mapping and the installed wordnet-base dictionary. */
class WordnetTest {
  val core = Core.getDefaultCore()
  val W = "urn:ccf:wordnet-3.0/"
  val dog = W + "Concept#WNC-102084071-1000"

  @Test def findsConceptsOfEveryPartOfSpeech(): Unit = {
    val cs = core.getConcepts("fast", "en").filter(_.getURI.startsWith(W))
    // "fast" yields 15 Wordnet concepts, whose last four characters take four distinct values in
    // the order given.
    assertEquals(15, cs.length)
    assertEquals(List("1000", "2000", "3000", "4000"), cs.map(_.getURI.takeRight(4)).distinct.toList)
  }

  @Test def conceptByUriHasGlossLemmaAndCode(): Unit = {
    val c = core.getConcept(dog)
    assertTrue(c.getDescription.startsWith("a member of the genus canis (probably descended"))
    assertEquals("dog", c.getLemma)
    assertEquals(W + "ConceptCodeDefinitions#WN-102084071-1000", c.getConceptCode.getURI)
  }

  @Test def conceptFromAResourceHasItsGloss(): Unit = {
    // Builds the concept straight from the resource, which is cast to WnResource. Its gloss must
    // equal the one Core gives for the same URI.
    val c = new backend.plugin.wordnet.CCF_Concept(core.getResource(dog).asInstanceOf[backend.plugin.wordnet.WnResource])
    assertEquals(core.getConcept(dog).getDescription, c.getDescription)
  }

  @Test def conceptsOfAConceptCode(): Unit = {
    val cc = core.getConceptCode(W + "ConceptCodeDefinitions#WN-102084071-1000")
    assertEquals(List(dog), core.getConcepts(cc).map(_.getURI).toList)
  }

  @Test def englishRepresentationItemsWithData(): Unit = {
    val items = core.getRepresentationItems(core.getConcept(dog), "en")
    // The English items come back in this order, and the first item's URI ends in -1101.
    assertEquals(List("dog", "domestic_dog", "canis_familiaris"), items.map(_.getRepresentationData.getString).toList)
    assertEquals(W + "Sense#WNS-102084071-1101", items(0).getURI)
    assertEquals("en", items(0).getLang)
  }

  @Test def hypernymsAndTheirLinks(): Unit = {
    val c = core.getConcept(dog)
    val up = List(W + "Concept#WNC-102083346-1000", W + "Concept#WNC-101317541-1000")
    assertEquals(up, c.getAllHypernyms.map(_.getURI).toList)
    // getLinks("hypernym") gives the same URIs, in the same order, as getAllHypernyms.
    assertEquals(up, c.getLinks("hypernym").toList)
  }

  @Test def hyponymsAndTheirLinks(): Unit = {
    val c = core.getConcept(dog)
    val down = c.getAllHyponyms.map(_.getURI).toList
    assertTrue(down.contains(W + "Concept#WNC-101322604-1000"))
    assertEquals(down, c.getLinks("hyponym").toList)
    // The first hyponym of dog has "puppy" as its only English data.
    assertEquals(List("puppy"), core.getConcept(down(0)).getRepresentationItems("en").map(_.getRepresentationData.getString).toList)
  }
}
