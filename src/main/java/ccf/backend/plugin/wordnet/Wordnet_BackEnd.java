/*
 * Implements BackEnd over one CCF_Model built from the spec at construction. Lookups either build
 * a new wrapper object around the given URI on each call (concept, concept code, resource,
 * representation item, ontology) or pass through to the model, CCF_Mapping or the concept itself.
 * Word search goes to CCF_Model.getConcepts. Creation, binding, link and deletion calls return
 * null, false or empty arrays, or do nothing.
 */
package ccf.backend.plugin.wordnet;

import ccf.CCF_Resource;
import ccf.Concept;
import ccf.ConceptCode;
import ccf.Core;
import ccf.Mapping;
import ccf.Ontology;
import ccf.RepresentationData;
import ccf.RepresentationItem;
import ccf.RepresentationType;
import ccf.Resource;
import ccf.backend.BackEnd;
import ccf.backend.BackEnd_Spec;

public class Wordnet_BackEnd implements BackEnd {

    CCF_Model ccf_model;
    String PRFX = "http://ontology-host.example/Ontologies/2005/01/";
    /**
     * Building the model initializes JWNL; if that fails, the process exits before this
     * constructor returns.
     */
    public Wordnet_BackEnd(BackEnd_Spec spec, Core core) {
        ccf_model = new CCF_Model(spec, core);
        Core.DBGOUT("Wordnet_BackEnd " + spec + ' ' + ccf_model);
    }

    public Mapping getMappingFromConceptCode(String concept_code) {
        return CCF_Mapping.createMappingFromConceptCode(ccf_model, concept_code);
    }

    public Mapping getMappingFromConcept(String concept) {
        return CCF_Mapping.createMappingFromConcept(ccf_model, concept);
    }

    public Ontology getOntology(String uri_s) {
        return new CCF_Ontology(ccf_model, uri_s);
    }

    public Ontology[] getAllOntologies() {
        return ccf_model.getAllOntologies();
    }

    public ConceptCode[] getAllConceptCodes(String ccd_onto_uri) {
        return new ConceptCode[]{};
    }

    public Concept[] getAllConcepts(String c_onto_uri) {
        return new Concept[]{
                };
    }

    public Concept getConcept(String uri_s) {
        // No synset is attached, only the URI.
        return new CCF_Concept(ccf_model, uri_s, null);
    }

    public Concept[] getConcepts(ConceptCode concept_code) {
        try {
            // A concept code of any other class throws ClassCastException, which, like any other
            // exception, gives an empty array.
            return ((CCF_ConceptCode) concept_code).getConcepts();
        } catch (Exception ex) {
            return new Concept[]{
                    };
        }
    }

    public Concept[] getConcepts(String word,
            String lang_spec
            ) {
        // lang_spec is passed on, but the model does not use it.
        return ccf_model.getConcepts(word, lang_spec);
    }

    public String[] getWordsMatchingPrefix(String word, String lang_spec) {
        // Returns null rather than an empty array, so callers must check.
        return null;
    }

    public CCF_Resource getResource(String uri_s) {
        return new WnResource(ccf_model, uri_s);
    }

    public ConceptCode getConceptCode(String uri_s) {
        return new CCF_ConceptCode(ccf_model, uri_s);
    }

    public RepresentationItem getRepresentationItem(String uri_s) {
        // The sense has a null synset and an empty lemma, so the item's data is "" and its example
        // "".
        return new CCF_RepresentationItem(ccf_model, new WnSense(uri_s, null, ""), "");
    }

    public RepresentationItem[] getRepresentationItems(Concept concept
            ) {
        RepresentationItem[] arr1 = concept.getRepresentationItems();
        GET_STDMAP();
        return arr1;
    }

    public RepresentationItem[] getRepresentationItems(Concept concept, String lang
            ) {
        // Language filtering is left to the concept.
        return concept.getRepresentationItems(lang);
    }

    private Mapping GET_STDMAP() {
        return null;
    }

    public CCF_Resource createResource(String onto_uri, String meta) {

        // The model returns null for any arguments.
        return ccf_model.createResource(onto_uri, meta);
    }

    public Concept createConcept(String uri_s, String lemma) {
        // lemma is ignored; the result is the same as getConcept(uri_s).
        return getConcept(uri_s);
    }

    public ConceptCode createConceptCode(String uri_s, String lemma) {
        return null;
    }

    public boolean bindConceptCodeAndConcept(ConceptCode conceptcode, Concept concept) {
        return false;
    }

    public RepresentationItem createRepresentationItem(String uri_s, RepresentationType type, String data) {

        return null;
    }

    public RepresentationItem bindRepresentationItemAndConcept(RepresentationItem item, Concept concept) {
        return null;
    }

    public Ontology createOntology(String uri_s) {
        return null;
    }

    public RepresentationType createRepresentationType(String uri_s, String[ ][ ] lang_lang) {
        return null;
    }

    public RepresentationData createRepresentationData(RepresentationItem repr, String value) {
        return null;
    }

    public void deleteRepresentationItem(RepresentationItem rep_item) {
    }

    public void deleteConcept(Concept concept) {
    }

    public void deleteConceptCode(ConceptCode concept_code) {
    }

    public Concept[] getAllLinksWith(Concept concept) {
        return new Concept[]{
                };
    }

    public Concept[] getAllLinksFrom(Concept concept) {
        return new Concept[]{
                };
    }

    public Concept[] getAllLinksTo(Concept concept) {
        return new Concept[]{
                };
    }

    public boolean deleteLink(Resource res, String link_type, Resource res_to) {
        return false;
    }

    public boolean deleteLink(Resource res, String link_type, String uri) {
        return false;
    }
}
