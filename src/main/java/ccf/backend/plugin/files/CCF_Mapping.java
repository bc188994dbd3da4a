/*
 * Mapping resource for the files backend. Both factories wrap the given URI as the mapping's own
 * URI. The related code and concept are new resources on fixed literal URIs that do not depend on
 * this mapping's URI and are not looked up in the model.
 */
package ccf.backend.plugin.files;

import ccf.Concept;
import ccf.ConceptCode;
import ccf.Mapping;

public class CCF_Mapping
	extends FResource
	implements Mapping
{
    public CCF_Mapping(CCF_Model ccf_model, String mapping_uri_s)
    {
	super(ccf_model, mapping_uri_s);
    }

    //**************************************************************
    //**************************************************************
    // public stuff
    //**************************************************************
    //**************************************************************
    public static
    CCF_Mapping createMappingFromConceptCode(CCF_Model ccf_model, String concept_code_uri_s)
    {
	// Does exactly what createMappingFromConcept does; only the parameter name differs.
	return new CCF_Mapping(ccf_model, concept_code_uri_s);
    }

    public static
    CCF_Mapping createMappingFromConcept(CCF_Model ccf_model, String concept_uri_s)
    {
	return new CCF_Mapping(ccf_model, concept_uri_s);
    }

    @Override
    public ConceptCode getRelatesConceptCode()
    {
	// Each call returns a new resource; FResource.equals treats any two of them as equal because
	// their URIs match.
	return new CCF_ConceptCode(getCCFModel(), "Mapping::ConceptCode-URI_S");
    }

    @Override
    public Concept[] getRelatesConcept()
    {
	return new Concept[]{ new CCF_Concept(getCCFModel(), "Mapping::Concept-URI_S") };
    }

    @Override
    public String[] listConceptCodes()
    {
      // Returns null, not an empty array.
      return null;
    }
    //**************************************************************
    //**************************************************************
    // public stuff
    //**************************************************************
    //**************************************************************
    @Override
    public
    String toString()
    {
	return "files::CCF_Mapping{" + getURI() + "}";
    }

} // class CCF_Mapping
