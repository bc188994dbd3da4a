/*
 * Represents one representation item of the lite backend, carrying the language given at
 * construction; its data, concepts and example are answered locally with fixed or empty values.
 */
package ccf.backend.plugin.lite;

import ccf.Concept;
import ccf.RepresentationData;
import ccf.RepresentationItem;

import java.util.ArrayList;

/**
 * RepresentationItem of the lite backend
 */

public class CCF_RepresentationItem extends LiteResource
        implements RepresentationItem {

    /**
     * Starts as the empty string, but the constructor overwrites it with the argument, which may
     * be null.
     */
    String lang = "";

    public CCF_RepresentationItem(CCF_Model ccf_model, String uri_s, String lang) {
        super(ccf_model, uri_s);
        this.lang = lang;
    }

    public String getLang() {
        return lang;
    }

    
    /**
     * return Representation
     */
    @Override
    public RepresentationData getRepresentationData() {
        // If building the data object throws, the exception is dropped and null is returned.
        try {
        return new CCF_RepresentationDataString("?rDat?");
        } catch (Exception ex) {
        }
        return null;
    }

    
    public boolean exist() {
        return false;
    }
    /**
     *  get Concept
     */
    @Override
    public Concept getConcept() {

        return null;
    }
    /**
     * get Concepts
     */
    @Override
    public Concept[] getConcepts() {
        ArrayList<Concept> li = new ArrayList<Concept>();
        return li.toArray(new Concept[li.size()]);
    }

    /**
     *  return uIml to example
     */          
    @Override
    public String getExample() {
        return "";
    }

    @Override
    public void setExample(String example) {
        
    }

    @Override
    public String toString() {
        // Builds a new data object on each call through getRepresentationData.
        return "lite::ReIt{"+getURI() +':'+getRepresentationData()+'@'+getLang()+'}';
    }


}
