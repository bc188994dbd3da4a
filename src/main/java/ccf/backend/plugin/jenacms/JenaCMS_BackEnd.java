/*
 * Answers BackEnd queries for the CMS variant by building one jenacms CCF_Model from the spec and
 * core and routing lookups either to that model or to a new wrapper object (CCF_Concept,
 * CCF_ConceptCode, CCF_Ontology, CCF_RepresentationItem or JResource) bound to it and the given
 * URI. Mapping lookups go through CCF_Mapping's static factories, which search the model's
 * statements. Representation items are read from the Concept the caller passes in rather than from
 * the model.
 */
package ccf.backend.plugin.jenacms;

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

public class JenaCMS_BackEnd
 implements BackEnd {
  /**
   * Built once in the constructor and shared by every wrapper this class hands out.
   */
  CCF_Model ccf_model;
  Core core;

  public JenaCMS_BackEnd(BackEnd_Spec spec, Core core) {
    super();
    this.core = core;
    // Create a DB layer for this BackEnd Specific (this implements the CCF Interface)
    ccf_model = new CCF_Model(spec, core);
    // Runs after the model is built, so the debug line shows the model's toString.
    core.DBGOUT("JenaCMS_BackEnd " + spec + " " + ccf_model);
  }

  /**
   * Returns null when no statement relates a mapping to this concept code.
   */
  public Mapping getMappingFromConceptCode(String concept_code) {
    // See DB Layer
    return CCF_Mapping.createMappingFromConceptCode(ccf_model, concept_code);
  }

  public Mapping getMappingFromConcept(String concept) {
    // See DB Layer
    return CCF_Mapping.createMappingFromConcept(ccf_model, concept);
  }

  public Ontology getOntology(String uri_s) {
    // See DB Layer
    return new CCF_Ontology(ccf_model, uri_s);
  }

  /**
   * Delegates to the ontology listing inherited from the jena CCF_Model.
   */
  public Ontology[] getAllOntologies() {
    return ccf_model.getAllOntologies();
  }

  public ConceptCode[] getAllConceptCodes(String ccd_onto_uri) {
    // See DB Layer
    return new ConceptCode[] {};
  }

  public Concept[] getAllConcepts(String c_onto_uri) {
    // See DB Layer
    return new Concept[] {};
  }

  /**
   * The wrapper is created without checking that the URI exists in the model.
   */
  public Concept getConcept(String uri_s) {
    // See DB Layer
    return new CCF_Concept(ccf_model, uri_s);
  }

  public Concept[] getConcepts(ConceptCode concept_code) {
    // See DB Layer
    try {
      // The cast accepts only this package's CCF_ConceptCode; any other ConceptCode, or any
      // exception from the model, yields an empty array instead.
      return ccf_model.getConcepts( (CCF_ConceptCode) concept_code);
    }
    catch (Exception ex) {
      return new Concept[] {};
    }
  }

  public Concept[] getConcepts(String word, String lang_spec) {
    // See DB Layer
    return ccf_model.getConcepts(word, lang_spec);
  }

  /**
   * Returns null rather than an empty array, so callers must check for null.
   */
  public String[] getWordsMatchingPrefix(String word, String lang_spec) {
    return null;
  }

  public CCF_Resource getResource(String uri_s) {
    // See DB Layer
    return new JResource(ccf_model, uri_s);
  }

  public ConceptCode getConceptCode(String uri_s) {
    // See DB Layer
    return new CCF_ConceptCode(ccf_model, uri_s);
  }

  public RepresentationItem getRepresentationItem(String uri_s) {
    // See DB Layer
    return new CCF_RepresentationItem(ccf_model, uri_s);
  }

  /**
   * The items come from the concept's own getRepresentationItems, so they depend on which backend
   * created that concept.
   */
  public RepresentationItem[] getRepresentationItems(Concept concept) {
    // See DB Layer
    RepresentationItem[] items = concept.getRepresentationItems();
    GET_STDMAP();
    return items;
  }

  /**
   * Filtering by language is left to the concept's own method.
   */
  public RepresentationItem[] getRepresentationItems(Concept concept,
                                                     String lang) {
    // See DB Layer
    return concept.getRepresentationItems(lang);
  }

  private Mapping GET_STDMAP() {
    return null;
  }

  /**
   * Delegates to the jenacms CCF_Model.createResource, which as shown returns null.
   */
  public CCF_Resource createResource(String onto_uri, String meta) {
    return ccf_model.createResource(onto_uri, meta);
  }

  public Concept createConcept(String uri_s, String lemma) {
    return null;

  }

  public ConceptCode createConceptCode(String uri_s, String lemma) {
    return null;
  }

  public boolean bindConceptCodeAndConcept(ConceptCode conceptcode,
                                           Concept concept) {
    return false;
  }

  public RepresentationItem createRepresentationItem(String uri_s,
      RepresentationType type, String data) {
    return null;
  }

  public RepresentationItem bindRepresentationItemAndConcept(
    RepresentationItem item, Concept concept) {
    return null;
  }

  public Ontology createOntology(String uri_s) {
    return null;
  }

  public RepresentationType createRepresentationType(String uri_s,
      String[][] lang_lang) {
    return null;
  }

  public RepresentationData createRepresentationData(
    RepresentationItem repr, String value) {
    return null;
  }

  public void deleteRepresentationItem(RepresentationItem rep_item) {

  }

  public void deleteConcept(Concept concept) {

  }

  public void deleteConceptCode(ConceptCode concept_code) {

  }

  public Concept[] getAllLinksWith(Concept concept) {
    return new Concept[] {};
  }

  public Concept[] getAllLinksFrom(Concept concept) {
    return new Concept[] {};
  }

  /**
   *
   * @param concept Concept
   * @return Concept[]
   */
  public Concept[] getAllLinksTo(Concept concept) {
    return new Concept[] {};
  }

  public boolean deleteLink(Resource res, String link_type,
                            Resource res_to) {
    return false;
  }

  public boolean deleteLink(Resource res, String link_type, String uri) {
    return false;
  }
}
