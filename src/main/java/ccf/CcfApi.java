/*
 * Lists the operations of the concept framework: lookups, creates, deletes and link queries over
 * ontologies, concepts, concept codes and representation items. Most take a URI string, which Core
 * uses to pick the backend that serves that URI. Searches by word, language or concept code have
 * no single URI, and Core answers them by asking every backend and joining the results. The write
 * and delete methods take the objects returned by earlier lookups or creates, so a caller usually
 * fetches or creates a resource before binding, linking or deleting it.
 */
package ccf;

public interface CcfApi {

    public Mapping getMappingFromConceptCode(String concept_code);
    public Mapping getMappingFromConcept(String concept);
    public Ontology getOntology(String uri_s);
    public Ontology[] getAllOntologies();
    public Concept getConcept(String uri_s);
    public Resource getResource(String uri_s);
    public ConceptCode[] getAllConceptCodes(String ccd_onto_uri);
    public Concept[] getAllConcepts(String c_onto_uri);
    public Concept[] getConcepts(ConceptCode concept_code);
    public Concept[] getConcepts(String word, String lang_spec);
    public String[] getWordsMatchingPrefix(String word, String lang_spec);
    public ConceptCode getConceptCode(String uri_s);

    public RepresentationItem getRepresentationItem(String uri_s);
    public RepresentationItem[] getRepresentationItems(Concept concept);
    public RepresentationItem[] getRepresentationItems(Concept concept, String lang);

    /**
     * Core picks the backend by onto_uri and passes meta through to it unchanged.
     */
    public Resource createResource(String onto_uri, String meta);
    public Concept createConcept(String uri_s, String lemma);
    public ConceptCode createConceptCode(String uri_s, String lemma);
    public boolean bindConceptCodeAndConcept(ConceptCode conceptcode, Concept concept);
    public Ontology createOntology(String uri_s);
    public RepresentationType createRepresentationType(String uri_s, String[][] lang_lang);
    public RepresentationItem createRepresentationItem(String uri_s, RepresentationType type, String data);
    
    public RepresentationItem bindRepresentationItemAndConcept(RepresentationItem item, Concept concept);

    public RepresentationData createRepresentationData(RepresentationItem repr, String value);

    public void deleteRepresentationItem(RepresentationItem repr);
    public void deleteConcept(Concept concept);
    public void deleteConceptCode(ConceptCode concept_code);
    /**
     * The two overloads name the link target either as a Resource or as a bare URI string. Both
     * are routed by the source resource's URI.
     */
    public boolean deleteLink(Resource res, String link_type, Resource res_to);
    public boolean deleteLink(Resource res, String link_type, String uri);

    public Concept[] getAllLinksWith(Concept concept);
    public Concept[] getAllLinksFrom(Concept concept);
    public Concept[] getAllLinksTo(Concept concept);
}
