/*
 * Bundles a representation, its concept and code, with a hit counter.
 */
package ralvaren.domain.ccf

import ccf.Concept
import ccf.RepresentationItem
import ccf.ConceptCode

class LookupCcfData (val repr : RepresentationItem, val concept : Concept, val conceptCode : ConceptCode) {
  var hitCount = 0
}
