/*
 * Backend that answers the BackEnd queries through one CCF_Model, built from the given spec and
 * core. Lookups wrap a URI in a new CCF_Concept, CCF_RepresentationItem, LiteResource or
 * CCF_Ontology, and some of them check exist() before returning it. Creation, binding, deletion
 * and link methods pass their arguments straight to the model, so any state they change is held by
 * that model.
 */
package ccf.backend.plugin.lite;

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

public class Lite_BackEnd implements BackEnd {

  /**
   * The one model every lookup, creation and deletion goes through; set once in the constructor.
   */
  CCF_Model ccf_model;

  String PRFX = "http://www.conceptcoding.org/Ontologies/2009/04/01/";

  public Lite_BackEnd( BackEnd_Spec backend_spec, Core core ) {
    ccf_model = new CCF_Model(backend_spec,core);
    Core.DBGOUT("Lite_BackEnd "+backend_spec+' '+ccf_model);
  }

  public Mapping getMappingFromConceptCode( String concept_code ) {
    return null;
  }

  public Mapping getMappingFromConcept( String concept ) {
    return null;
  }

  /**
   * Wraps the URI without checking whether the ontology exists, unlike getConcept.
   */
  public Ontology getOntology( String uri_s ) {
    return new CCF_Ontology( ccf_model, uri_s );
  }

  public Ontology[] getAllOntologies() {
    return ccf_model.getAllOntologies();
  }

  public Concept[] getAllConcepts( String c_onto_uri ) {
    return ccf_model.getAllConcepts(c_onto_uri);
  }

  public ConceptCode[] getAllConceptCodes( String uri_prefix ) {
    return ccf_model.getAllConceptCodes(uri_prefix);
  }

  /**
   * Returns null both when the concept does not exist and when building it throws an Error.
   */
  public Concept getConcept( String uri_s ) {
    try {
      CCF_Concept c = new CCF_Concept( ccf_model, uri_s );
      if (!c.exist()) return null;
      return c;
    } catch( Error e ) { return null; }
  }

  /**
   * Only CCF_ConceptCode arguments can be answered; any exception, including a failed cast, gives
   * an empty array instead.
   */
  public Concept[] getConcepts( ConceptCode concept_code ) {
    try {
      return((CCF_ConceptCode)concept_code).getConcepts();
    } catch( Exception ex ) { return new Concept[0]; }
  }
  
  public Concept[] getConcepts( String word, String lang_spec ) {
    return ccf_model.getConcepts(word,lang_spec);
  }
  
  public String[] getWordsMatchingPrefix( String word, String lang_spec ) {
    return null;
  }

  public CCF_Resource getResource( String uri_s ) {
    return new LiteResource( ccf_model, uri_s );
  }

  public ConceptCode getConceptCode( String uri_s ) {
    return CCF_ConceptCode.create( ccf_model, uri_s );
  }

  /**
   * Builds the item with an empty third argument and returns it only if exist() reports it
   * present, otherwise null.
   */
  public RepresentationItem getRepresentationItem( String uri_s ) {
    CCF_RepresentationItem ri =
      new CCF_RepresentationItem( ccf_model, uri_s, "" );
    return (ri.exist() ? ri : null );
  }

  /**
   * The items come from the concept itself; GET_STDMAP's result is not used.
   */
  public RepresentationItem[]
  getRepresentationItems( Concept concept ) {
    RepresentationItem[] arr1 = concept.getRepresentationItems();
    GET_STDMAP();
    return arr1;
  }

  public RepresentationItem[]
  getRepresentationItems( Concept concept, String lang ) {
    return concept.getRepresentationItems( lang );
  }

  private Mapping GET_STDMAP() {
    return null;
  }

  /**
   * From here on, the creation and binding methods return whatever the model returns for the same
   * arguments.
   */
  public CCF_Resource createResource( String onto_uri, String meta ) {
    return ccf_model.createResource(onto_uri,meta);
  }

  public Concept createConcept( String uri_s, String lemma ) {
    return ccf_model.createConcept(uri_s,lemma);
  }

  public ConceptCode createConceptCode( String uri_s, String lemma ) {
    return ccf_model.createConceptCode(uri_s,lemma);
  }

  public boolean bindConceptCodeAndConcept(
      ConceptCode conceptcode, Concept concept ) {
    return ccf_model.bindConceptCodeAndConcept(
      conceptcode,concept);
  }

  public Ontology createOntology( String uri_s ) {
    return ccf_model.createOntology(uri_s);
  }
    
  public RepresentationType
      createRepresentationType(
          String uri_s, String[][] lang_lang ) {
    return
      ccf_model.createRepresentationType(
        uri_s, lang_lang );
  }

  public RepresentationItem
      createRepresentationItem(
          String uri_s,
          RepresentationType type,
          String data ) {
    return 
      ccf_model.createRepresentationItem(
        uri_s,type,data);
  }

  public RepresentationItem
      bindRepresentationItemAndConcept(
          RepresentationItem item, Concept concept ) {
    return 
      ccf_model.bindRepresentationItemAndConcept(
        item,concept);
  }

  public RepresentationData
      createRepresentationData(
          RepresentationItem repr, String value ) {
    return null;
  }

  public void
      deleteRepresentationItem( RepresentationItem rep_item ) {
    ccf_model.deleteRepresentationItem(rep_item);
  }

  public void deleteConcept( Concept concept ) {
    ccf_model.deleteConcept(concept);
  }

  public void deleteConceptCode( ConceptCode concept_code ) {
    ccf_model.deleteConceptCode(concept_code);
  }

  /**
   * The three link queries forward the concept to the model, with no filtering of the result here.
   */
  public Concept[] getAllLinksWith( Concept concept ) {
    return ccf_model.getAllLinksWith(concept);
  }

  public Concept[] getAllLinksFrom( Concept concept ) {
    return ccf_model.getAllLinksFrom(concept);
  }

  public Concept[] getAllLinksTo( Concept concept ) {
    return ccf_model.getAllLinksTo(concept);
  }

  /**
   * The two deleteLink overloads differ only in whether the target is given as a Resource or as a
   * URI string.
   */
  public boolean deleteLink( Resource res, String link_type, Resource res_to ) {
    return ccf_model.deleteLink(res,link_type,res_to);
  }

  public boolean deleteLink( Resource res, String link_type, String uri ) {
    return ccf_model.deleteLink(res,link_type,uri);
  }

}
