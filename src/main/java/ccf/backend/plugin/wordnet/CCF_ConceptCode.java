/*
 * Represents a WordNet concept code whose data all comes from its matching concept. getConcepts
 * rewrites this URI into the concept URI, getLemma takes the first sense of that concept's synset,
 * and getRepresentationItems wraps that lemma in one item. exist always reports true, so a code is
 * never rejected for an unknown URI.
 */
package ccf.backend.plugin.wordnet;

import ccf.Concept;
import ccf.ConceptCode;
import ccf.Core;
import ccf.RepresentationItem;
import ccf.util.MyLogging;

import java.util.ArrayList;

//--------------------------------------------------------------------------

/**
 * <p>ConceptCode backed by WordNet; its lemma is taken from the first
 * sense of the corresponding synset.
 * </p>
 */
//--------------------------------------------------------------------------

public class CCF_ConceptCode extends WnResource implements ConceptCode {

  public CCF_ConceptCode (CCF_Model ccf_model, String uri_s) {
    super(ccf_model,uri_s);
  } // CCF_ConceptCode

  // build up a conceptcode from a WnResource
  public CCF_ConceptCode (WnResource dbresource) {
    super(dbresource.getCCFModel(), dbresource.getURI());
  }

  public boolean exist () {
    return true;
  }


  public RepresentationItem[] getRepresentationItems () {
    try {
		ArrayList<RepresentationItem> al = new ArrayList<>();
		// The single item carries this code's URI, a null second field and the lemma, tagged "CCD"
		// in place of a language; an empty lemma still gives one item.
		al.add(new CCF_RepresentationItem(getCCFModel(),new WnSense(getURI(), null, getLemma()),"CCD"));
		return al.toArray(new RepresentationItem[al.size()]);
	  } catch (Exception ex) {
        MyLogging.getDefaultLogger().info("Exception: DB: "+ex);
        ex.printStackTrace();
      }
    return new RepresentationItem [0];
  } // getRepresentationItems

  @Override
  public String getLemma () {
    try {
      Concept[] cA = getConcepts();
      // getConcepts returns one concept or, after an exception, none; an empty array makes this
      // index throw, and the catch turns that into the empty lemma.
      CCF_Concept c = (CCF_Concept)cA[0];

      ArrayList<WnSense> wnal =
        getCCFModel().lookupInstances(c.synset);
      // The loop returns on its first element, so only the first sense's lemma is used and an
      // empty sense list falls through to "".
      for (WnSense wns : wnal) {
        return wns.lemma;
      }
    } catch (Exception e) {
      Core.DBGOUT(""+e);
    }
    return "";
  }

  public Concept[] getConcepts () {
    ArrayList<Concept> al = new ArrayList<>();
    try {
        String local = getLocalName();
        String base = getBase();
        // For base ".../ConceptCodeDefinitions" and local name "WN-123" this yields
        // ".../Concept#WNC-123"; replaceAll treats its patterns as regular expressions and
        // replaces every occurrence.
        String c_uri_s = base.replaceAll("ConceptCodeDefinitions","Concept")+'#'
                     +local.replaceAll("WN-","WNC-");
       // Passing a null synset makes CCF_Concept look the synset up from the rewritten URI.
       CCF_Concept c = new CCF_Concept(getCCFModel(),c_uri_s,null);
       return new Concept[]{c};
      } catch (Exception ex) {
        MyLogging.getDefaultLogger().info("Exception: DB: "+ex);
        ex.printStackTrace();
      }
    return al.toArray(new Concept[al.size()]);
  }

  @Override
  public String toString () {
    // getLemma builds a concept and looks up its senses, so printing a code performs a dictionary
    // lookup.
    return "wordnet::CCF_ConceptCode{"+getURI()+','+getLemma()+'}';
  }

} // class CCF_ConceptCode
