/*
 * Presents one WordNet sense as a RepresentationItem: its URI is the sense URI, its data the
 * sense's lemma and its example the part of the synset gloss after the first ';'. The language tag
 * is fixed at construction, and the item lists no concepts.
 */
package ccf.backend.plugin.wordnet;

import ccf.Concept;
import ccf.Core;
import ccf.RepresentationData;
import ccf.RepresentationItem;
import ccf.util.MyLogging;

import java.util.ArrayList;

public class CCF_RepresentationItem extends WnResource implements RepresentationItem {

    String lang = "";
    WnSense wn_sense;

    public CCF_RepresentationItem(CCF_Model ccf_model, WnSense wn_sense,
            String lang) {

        // wn_sense must be non-null; its URI becomes this resource's URI.
        super(ccf_model, wn_sense.uri);
        this.wn_sense = wn_sense;

        this.lang = lang;
    }

    public String getLang() {
        return lang;
    }

    public RepresentationData getRepresentationData() {
        try {
            ArrayList<String>words = new ArrayList<String>();

            //--- use lemma instead
                String data = wn_sense.lemma;
            // Wraps the lemma; an item from Wordnet_BackEnd.getRepresentationItem has lemma "".
            return new CCF_RepresentationDataString(data);
        } catch (Exception ex) {
                    MyLogging.getDefaultLogger().info("Exception: DB: "+ ex); ex.printStackTrace();
        }
    return null;
    }

    public Concept getConcept() {
        return null;
    }

    public Concept[] getConcepts() {
        ArrayList<Concept> li = new ArrayList<Concept>();
        return li.toArray(new Concept[li.size()]);
    }

    public void setExample(String example) {
    }

    public String getExample() {
                try {
            String gloss = wn_sense.synset.getGloss();
            Core.DBGOUT("WN::exa "+gloss);
                    // For gloss a dog; "the dog barked" this gives the dog barked; with no ';', or
                    // with a null synset that throws, the result is "".
                    int indx = gloss.indexOf(';');
            if(indx == -1) return "";
            String rest = gloss.substring(indx + 1);
            return rest.replaceAll("\"", "").trim();
                }catch(Exception e){
            return "";
        }
    }

    @Override
    public String toString() {
        return "wn::ReIt{" + getURI() +
                ':' + getRepresentationData() + '@' + getLang() + '}';
    }
}
