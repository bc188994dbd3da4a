/*
 * A mapping resource that only wraps a URI. Its relation getters build objects from fixed URI
 * strings rather than querying the database, and listConceptCodes returns null.
 */
package ccf.backend.plugin.sqldb;

import ccf.Concept;
import ccf.ConceptCode;
import ccf.Mapping;

public class CCF_Mapping extends DBResource implements Mapping {

  public CCF_Mapping(CCF_Model pmodel, String mapping_uri_s) {
    super(pmodel, mapping_uri_s);
  }

  /**
   * Both factories pass the URI through unchanged; nothing checks whether it names a code or a
   * concept.
   */
  public static CCF_Mapping createMappingFromConceptCode(CCF_Model pmodel, String concept_code_uri_s) {
    return new CCF_Mapping(pmodel, concept_code_uri_s);
  }

  public static CCF_Mapping createMappingFromConcept(CCF_Model pmodel, String concept_uri_s) {
    return new CCF_Mapping(pmodel, concept_uri_s);
  }

  @Override
  public ConceptCode getRelatesConceptCode() {
    return new CCF_ConceptCode(getCCFModel(), "Mapping::ConceptCode-URI_S");
  }

  @Override
  public Concept[] getRelatesConcept() {
    return new Concept[]{new CCF_Concept(getCCFModel(), "Mapping::Concept-URI_S")};
  }

  @Override
  public String[] listConceptCodes() {
    return null;

  }

  @Override
  public String toString() {
    return ("sqldb::CCF_Mapping" + '{' + getURI() + "}");
  }
}
