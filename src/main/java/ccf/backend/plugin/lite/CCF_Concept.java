/*
 * Presents one lite-backend concept, identified by model and URI, through the Concept interface.
 * Representation items, hierarchy and description are answered here with empty results.
 * getConceptCode resolves the code through three LiteBase table lookups. The link methods hand
 * this concept to the owning CCF_Model.
 */
package ccf.backend.plugin.lite;

import ccf.Concept;
import ccf.ConceptCode;
import ccf.RepresentationData;
import ccf.RepresentationItem;
import ccf.Resource;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Concept of the lite backend
 */
public class CCF_Concept extends LiteResource  implements Concept {

    String lemma;

    public CCF_Concept(CCF_Model ccf_model, String uri_s) {
        super(ccf_model, uri_s);
    }

    /**
     * Builds a second concept object over the same model and URI as the given resource, so any
     * LiteResource can be viewed as a concept.
     */
    public CCF_Concept(LiteResource dbresource) {
        super(dbresource.getCCFModel(), dbresource.getURI());
    }



    /**
     * A null or empty lang_list accepts every language; otherwise only an exact, case-sensitive
     * match of lang counts.
     */
    private boolean  matchLang(String lang, String lang_list) {
       if (lang_list == null) {
            // wildcard is always matched
            return true;
        }
        if (lang_list.length() == 0) {
            // anything embraced
            return true;
        }
         return lang.equals(lang_list);
    }

    public boolean exist() {
        return true;
    }

    /**
     *
     * return lemma (english)
     */
    @Override
    public String getLemma() {
        // Takes the first English item's data string; with a null or zero-length array the lemma
        // is the empty string.
        RepresentationItem [] itms = getRepresentationItems("en"); 
        if (itms == null || itms.length <1) {
            return "";
        }
        return itms[0].getRepresentationData().getString();
    }


    /**
     * return representants, all languages
     */
    @Override
    public RepresentationItem[] getRepresentationItems() {
        return getRepresentationItems(null);
    }

    /**
     * get Representation items
     */
    @Override
    public RepresentationItem[] getRepresentationItems(String lang_spec) {
        // Nothing fills the list before conversion, so every call yields a fresh zero-length
        // array, and the catch also answers with an empty array.
        try {
            ArrayList<RepresentationItem> al = new ArrayList<RepresentationItem>();
            return al.toArray(new RepresentationItem[al.size()]);
        } catch (Exception ex) {
            return new RepresentationItem[0];
        }
    }

    @Override
    public Iterator listSuperConcepts() {

        return null;
    }

    @Override
    public Concept [] getAllHypernyms() {

        ArrayList<Concept> al = new ArrayList<Concept>();
        return al.toArray(new Concept[al.size()]);
    }


    @Override
    public Concept [] getAllHyponyms() {

        ArrayList<Concept> al = new ArrayList<Concept>();
        return al.toArray(new Concept[al.size()]);
    }

    /**
     *  return code using the property
     */
    public ConceptCode getConceptCode() {
        // The local name is looked up in table C to get the concept id, that id in CCC to get the
        // code id, and the code id in CC to get the code's local name. encodeURI then reads the
        // code id's first character as an ontology digit and parses the rest as a number, so
        // "3017" gives ontology key "3". Any exception in the chain, such as a non-numeric id,
        // returns null.
        try {
            String cid = LiteBase.get(LiteBase.C,  getLocalName());
            String ccid = LiteBase.get(LiteBase.CCC,  cid);
            String cc  = LiteBase.get(LiteBase.CC,  ccid);
                
            
            return new CCF_ConceptCode(getCCFModel(),
              getCCFModel().encodeURI(ccid, cc));
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * create link to concept,  returns false if link cannot be created
     */
    @Override
    public boolean createLink(String link_type, Concept linkto_concept) {
        return getCCFModel().createLink(this, link_type, linkto_concept);
    }

    /**
     * create link from concept to uri, uri may be a literal, returns false if link cannot be created
     */
    @Override
    public boolean createLink(String link_type, String uri) {
        return getCCFModel().createLink(this, link_type, uri);
    }

    /**
     * return all links from concept
     */
    @Override
    public String [] getLinks(String link_type) {
        return getCCFModel().getLinks(this, link_type);
    }

    @Override
    public boolean setDescription(String desc) {
       // A null desc throws NullPointerException here; every other value returns false.
       if (desc.length() == 0) {
            return false;
        }
        return false;
    }

    @Override
    public String getDescription() {
        return "";
    }

    @Override
    public String toString() {
        try {
            return "lite::Concept{"+getURI()+','+lemma+"}";
        } catch (Exception e) {
            return "lite::Concept{"+getURI() +"}";
        }
    }

    /**
     *  only URI is removed
     */
    @Override
    public boolean deleteLink(String link_type, String linkto_uri) {
        return getCCFModel().deleteLink(this, link_type, linkto_uri);
    }


    /**
     * delete links to ressource
     */
    @Override
    public boolean deleteLink(String link_type, Resource res) {
        return getCCFModel().deleteLink(this, link_type, res);
    }

    void createLemma(String lemma) {
    }

    
    public RepresentationData[] getRepresentationData(String lang_spec) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

}
