package ccf.backend.plugin.jena;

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

/**
 * Backend that serves the CCF interface from an RDF model held in a CCF_Model; many write and link
 * operations here return null, false or an empty array without touching the model.
 */
public class Jena_BackEnd
 implements BackEnd {
  CCF_Model ccf_model;
  Core core;

  //
  // Constructors
  //
  public Jena_BackEnd(BackEnd_Spec spec, Core core) {
    // The model is built in the constructor, so every lookup below assumes ccf_model is non-null
    // once construction returns.
    super();
    this.core = core;
    //
    // Create a DB layer for this BackEnd Specific
    // (this implements the CCF Interface)
    //
    ccf_model = new CCF_Model(spec, core);
    // Printing ccf_model here calls its toString, so that must not fail on a partly set up model.
    core.DBGOUT("Jena_BackEnd " + spec + " " + ccf_model);
  }

  /**
   *
   * @param concept_code String
   * @return Mapping
   */
  public Mapping getMappingFromConceptCode(String concept_code) {
    // See DB Layer
    return CCF_Mapping.createMappingFromConceptCode(ccf_model, concept_code);
  }

  /**
   *
   * @param concept String
   * @return Mapping
   */
  public Mapping getMappingFromConcept(String concept) {
    // See DB Layer
    return CCF_Mapping.createMappingFromConcept(ccf_model, concept);
  }

  /**
   *
   * @param ccd_onto_uri String
   * @return ConceptCode[]
   */
  public ConceptCode[] getAllConceptCodes(String ccd_onto_uri) {
    // See DB Layer
    return new ConceptCode[] {};
  }

  /**
   *
   * @param c_onto_uri String
   * @return Concept[]
   */
  public Concept[] getAllConcepts(String c_onto_uri) {
    // See DB Layer
    return new Concept[] {};
  }

  /**
   *
   * @param uri_s String
   * @return Concept
   */
  public Concept getConcept(String uri_s) {
    // See DB Layer
    return new CCF_Concept(ccf_model, uri_s);
  }

  /**
   *
   * @param uri_s String
   * @return Ontology
   */
  public Ontology getOntology(String uri_s) {
    // See DB Layer
    return new CCF_Ontology(ccf_model, uri_s);
  }

  /**
   *
   * @return Ontology[]
   */
  public Ontology[] getAllOntologies() {
    // Delegates straight to the model; no filtering happens at this layer.
    return ccf_model.getAllOntologies();
  }

  /**
   *
   * @param concept_code ConceptCode
   * @return Concept[]
   */
  public Concept[] getConcepts(ConceptCode concept_code) {
    // See DB Layer
    try {
      // The cast requires a CCF_ConceptCode from this package; any other ConceptCode, or any
      // failure in the model, is turned into an empty array by the catch below.
      return ccf_model.getConcepts( (CCF_ConceptCode) concept_code);
    }
    catch (Exception ex) {
      // Callers cannot tell "no concepts" from "lookup failed", since both give an empty array.
      return new Concept[] {};
    }
  }

  /**
   *
   * @param word String
   * @param lang_spec String
   * @return Concept[]
   */
  public Concept[] getConcepts(String word, String lang_spec) {
    // See DB Layer
    return ccf_model.getConcepts(word, lang_spec);
  }

  /**
   *
   * @param word String
   * @param lang_spec String
   * @return String[]
   */
  public String[] getWordsMatchingPrefix(String word, String lang_spec) {
    // Returns null rather than an empty array, so callers must check for null.
    return null;
  }

  /**
   *
   * @param uri_s String
   * @return CCF_Resource
   */
  public CCF_Resource getResource(String uri_s) {
    // See DB Layer
    return new JResource(ccf_model, uri_s);
  }

  /**
   *
   * @param uri_s String
   * @return ConceptCode
   */
  public ConceptCode getConceptCode(String uri_s) {
    // See DB Layer
    return new CCF_ConceptCode(ccf_model, uri_s);
  }

  /**
   *
   * @param uri_s String
   * @return RepresentationItem
   */
  public RepresentationItem getRepresentationItem(String uri_s) {
    // See DB Layer
    return new CCF_RepresentationItem(ccf_model, uri_s);
  }

  /**
   *
   * @param concept Concept
   * @return RepresentationItem[]
   */
  public RepresentationItem[] getRepresentationItems(Concept concept) {
    // See DB Layer
    RepresentationItem[] items = concept.getRepresentationItems();
    // The result is discarded, so this call has no effect on the returned items.
    GET_STDMAP();
    return items;
  }

  /**
   *
   * @param concept Concept
   * @param lang String
   * @return RepresentationItem[]
   */
  public RepresentationItem[] getRepresentationItems(Concept concept,
                                                     String lang) {
    // See DB Layer
    return concept.getRepresentationItems(lang);
  }

  /**
   * Always returns null.
   */
  private Mapping GET_STDMAP() {
    return null;
  }

  /**
   * @param onto_uri String
   * @param meta String
   * @return CCF_Resource
   */
  public CCF_Resource createResource(String onto_uri, String meta) {
    // Whatever the model returns is passed through unchanged, including null.
    return ccf_model.createResource(onto_uri, meta);
  }

  /**
   *
   * @param uri_s String
   * @param lemma String
   * @return Concept
   */
  public Concept createConcept(String uri_s, String lemma) {
    // Returns null; no concept is created in the model.
    return null;
  }

  /**
   *
   * @param uri_s String
   * @param lemma String
   * @return ConceptCode
   */
  public ConceptCode createConceptCode(String uri_s, String lemma) {
    // Returns null; no concept code is created.
    return null;
  }

  /**
   *
   * @param conceptcode ConceptCode
   * @param concept Concept
   * @return boolean
   */
  public boolean bindConceptCodeAndConcept(ConceptCode conceptcode,
                                           Concept concept) {
    // Always reports failure; nothing is bound.
    return false;
  }

  /**
   *
   * @param uri_s String
   * @param type RepresentationType
   * @param data String
   * @return RepresentationItem
   */
  public RepresentationItem createRepresentationItem(String uri_s,
      RepresentationType type, String data) {
    // Returns null; no item is created.
    return null;
  }

  /**
   *
   * @param item RepresentationItem
   * @param concept Concept
   * @return RepresentationItem
   */
  public RepresentationItem bindRepresentationItemAndConcept(
    RepresentationItem item, Concept concept) {
    // Returns null; the item is not bound to the concept.
    return null;
  }

  /**
   *
   * @param uri_s String
   * @return Ontology
   */
  public Ontology createOntology(String uri_s) {
    // Returns null; no ontology is created.
    return null;
  }

  /**
   *
   * @param uri_s String
   * @param lang_lang String[][]
   * @return RepresentationType
   */
  public RepresentationType createRepresentationType(String uri_s,
      String[][] lang_lang) {
    // Returns null; no type is created.
    return null;
  }

  /**
   *
   * @param repr RepresentationItem
   * @param value String
   * @return RepresentationData
   */
  public RepresentationData createRepresentationData(
    RepresentationItem repr, String value) {
    // Returns null; no data is created.
    return null;
  }

  /**
   *
   * @param rep_item RepresentationItem
   */
  public void deleteRepresentationItem(RepresentationItem rep_item) {

  }

  /**
   *
   * @param concept Concept
   */
  public void deleteConcept(Concept concept) {

  }

  /**
   *
   * @param concept_code ConceptCode
   */
  public void deleteConceptCode(ConceptCode concept_code) {

  }

  /**
   *
   * @param concept Concept
   * @return Concept[]
   */
  public Concept[] getAllLinksWith(Concept concept) {
    // Always empty, whatever the concept's links.
    return new Concept[] {};
  }

  /**
   *
   * @param concept Concept
   * @return Concept[]
   */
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

  /**
   *
   * @param res Resource
   * @param link_type String
   * @param res_to Resource
   * @return boolean
   */
  public boolean deleteLink(Resource res, String link_type, Resource res_to) {
    // Always false; no link is removed.
    return false;
  }

  /**
   *
   * @param res Resource
   * @param link_type String
   * @param uri String
   * @return boolean
   */
  public boolean deleteLink(Resource res, String link_type,
                            String uri) {
    // Always false; no link is removed.
    return false;
  }
}
