/*
 * Defines a concept: a resource with a lemma, a description and an optional concept code. Its
 * representation items or data can be read for all languages or one language. It can reach its
 * hyponyms and hypernyms, and keeps typed links to other concepts or URIs, which are created and
 * deleted with a boolean result.
 */
package ccf;

import java.util.Iterator;

public interface Concept extends Resource {

    public String getLemma();
    public RepresentationItem[] getRepresentationItems();
    public RepresentationItem[] getRepresentationItems(String lang);
    public RepresentationData[] getRepresentationData(String lang);
    public Iterator listSuperConcepts();
    public Concept[] getAllHyponyms();
    public Concept[] getAllHypernyms();
    public String getDescription();
    public String getURI();
    public ConceptCode getConceptCode();
    public String[] getLinks(String link_type);
    public boolean createLink(String link_type, Concept concept);
    public boolean createLink(String link_type, String uri_s);
    public boolean deleteLink(String link_type, Resource res);
    public boolean deleteLink(String link_type, String uri_s);
    public boolean setDescription(String description);
}
