/*
 * Gives the WordNet plug-in a Mapping whose own URI is whatever string a factory was given. Both
 * factories build the same kind of object from their argument, so whether it was a concept code or
 * concept URI is not kept. The related concept code and concept are created with fixed URIs, not
 * looked up, so they never depend on the mapping's URI.
 */
package ccf.backend.plugin.wordnet;

import ccf.Concept;
import ccf.ConceptCode;
import ccf.Mapping;

//--------------------------------------------------------------------------

/**
 * <p>Mapping resource of the WordNet plug-in.
 * </p>
 */
//--------------------------------------------------------------------------

public class CCF_Mapping extends WnResource implements Mapping {

  //-----------------------------------------------------------
  public CCF_Mapping (CCF_Model ccf_model, String mapping_uri_s) {
    super(ccf_model, mapping_uri_s);
  }

  public static CCF_Mapping createMappingFromConceptCode
    (CCF_Model ccf_model, String concept_code_uri_s) {

      return new CCF_Mapping(ccf_model,concept_code_uri_s);
  }
  public static CCF_Mapping createMappingFromConcept
    (CCF_Model ccf_model, String concept_uri_s) {

      return new CCF_Mapping(ccf_model,concept_uri_s);
  }

  // placeholder resources with fixed URIs
  public ConceptCode getRelatesConceptCode () {
    return new CCF_ConceptCode(getCCFModel(), "Mapping::ConceptCode-URI_S");
  }
  public Concept[] getRelatesConcept () {
    return new Concept[]
    { new CCF_Concept(getCCFModel(), "Mapping::Concept-URI_S", null) };
  }

  public String[] listConceptCodes () {
    // Returns null rather than an empty array, so callers must check for null before iterating.
    return null;
  }

  @Override
  public String toString () {
    return "wordnet::CCF_Mapping{"+getURI()+'}';
  }

} // class CCF_Mapping
