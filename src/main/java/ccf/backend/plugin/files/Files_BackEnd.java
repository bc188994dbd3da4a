/*
 * Serves as a storage back end that routes lookups, creation, binding, link queries and
 * concept-code deletion to one CCF_Model built from the back-end spec and the core. Lookups by URI
 * return wrapper objects, such as concepts, ontologies, resources, concept codes and
 * representation items, that are bound to that same model, so they read and write through it.
 * Mappings are found by CCF_Mapping, starting from either a concept or a concept code.
 */
package ccf.backend.plugin.files;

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

public class Files_BackEnd implements BackEnd {

    /**
     * Built once in the constructor and passed to every wrapper and every delegated call, so all
     * objects handed out by this back end share one store.
     */
    CCF_Model ccf_model;

    /** Backend - point of access to storage mechanism. */
    public Files_BackEnd(BackEnd_Spec backend_spec, Core core) {
	// The spec given here also supplies the URI prefix that getAllOntologies reports later.
	ccf_model= new CCF_Model(backend_spec, core);
	Core.DBGOUT("Files_BackEnd "+backend_spec+' '+ccf_model);
    }


    /** Get mapping for concept code (id). */
    public Mapping getMappingFromConceptCode(String concept_code) {
	return CCF_Mapping.createMappingFromConceptCode(ccf_model, concept_code);
    }

    /** Get mapping for concept. */
    public Mapping getMappingFromConcept(String concept) {
	return CCF_Mapping.createMappingFromConcept(ccf_model, concept);
    }

    public ConceptCode[] getAllConceptCodes(String ccd_onto_uri) {
	return new ConceptCode[0];
    }

    public Concept[] getAllConcepts(String c_onto_uri) {
	return new Concept[0];
    }

    public Concept getConcept(String uri_s) {
	// Wraps the URI without checking that the model holds such a concept, and makes a new wrapper
	// on each call.
	return new CCF_Concept(ccf_model, uri_s);
    }


    public Ontology getOntology(String uri_s) {
	return new CCF_Ontology(ccf_model, uri_s);
    }

    public Ontology[] getAllOntologies() {
	// The result always has exactly one element, an ontology whose URI is the spec's URI prefix.
	return new Ontology[] { 
	    new CCF_Ontology(ccf_model, ccf_model.backend_spec.getUriPrefix())
	};
    }

    public Concept[] getConcepts(ConceptCode concept_code) {
	// The cast works only for this package's CCF_ConceptCode. Any other implementation, a null
	// argument (which fails on the method call) or a failure inside getConcepts gives an empty
	// array instead of an exception.
	try {
	    return ((CCF_ConceptCode) concept_code).getConcepts();
	}	 
	catch(Exception ex) {
	    return new Concept[0];
	}
    }

    public Concept[] getConcepts(String word, String lang_spec) {
	// Word lookup is left entirely to the model, with the language spec passed on unchanged.
	return ccf_model.getConcepts(word, lang_spec);
    }

    public String[] getWordsMatchingPrefix(String word, String lang_spec) { 
	return null;
    }

    public CCF_Resource getResource(String uri_s) {
	return new FResource(ccf_model, uri_s);
    }

    /** Get concept code for URI. */
    public ConceptCode getConceptCode(String uri_s) {
	return new CCF_ConceptCode(ccf_model, uri_s);
    }

    /** Get representation item for URI. */
    public RepresentationItem getRepresentationItem(String uri_s) {
	return new CCF_RepresentationItem(ccf_model, uri_s,"");
    }

    public RepresentationItem[] getRepresentationItems(Concept concept) {
	// Delegates to the concept itself, so the items come from whichever back end created that
	// concept.
	RepresentationItem[] arr1= concept.getRepresentationItems();
	GET_STDMAP();
	return arr1;
    }

    public RepresentationItem[] getRepresentationItems(Concept concept, String lang) {
	return concept.getRepresentationItems(lang);
    }

    private Mapping GET_STDMAP() {
	return null;
    }

    public CCF_Resource createResource(String onto_uri, String meta) {
	return ccf_model.createResource(onto_uri, meta);
    }


    public Concept createConcept(String uri_s, String lemma) {
	return ccf_model.createConcept(uri_s, lemma);
    }

    public ConceptCode createConceptCode(String uri_s, String lemma) {
	return ccf_model.createConceptCode(uri_s, lemma);
    }

    public boolean bindConceptCodeAndConcept(ConceptCode conceptcode, Concept concept) {
	return ccf_model.bindConceptCodeAndConcept(conceptcode, concept);
    }

    public Ontology createOntology(String uri_s) {
	return null;
    }

    public RepresentationType createRepresentationType(String uri_s, String [][]lang_lang) {
	return ccf_model.createRepresentationType(uri_s, lang_lang);
    }

    public RepresentationItem createRepresentationItem(String uri_s, RepresentationType type, String data) {
	return ccf_model.createRepresentationItem(uri_s, type, data);
    }

    public RepresentationItem bindRepresentationItemAndConcept(RepresentationItem item, Concept concept) {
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
	ccf_model.deleteConceptCode(concept_code);
    }


    public Concept[] getAllLinksWith(Concept concept) {
	// The three link queries differ only in direction: links with, from or to the given concept,
	// each answered by the model.
	return ccf_model.getAllLinksWith(concept); 
    }

    public Concept[] getAllLinksFrom(Concept concept) {
	return ccf_model.getAllLinksFrom(concept);
    }

    public Concept[] getAllLinksTo(Concept concept) {
	return ccf_model.getAllLinksTo(concept);
    }

    public boolean deleteLink(Resource res, String link_type, Resource res_to) {
        return false;
    }

    public boolean deleteLink(Resource res, String link_type, String uri) {
        return false;
    }


}
