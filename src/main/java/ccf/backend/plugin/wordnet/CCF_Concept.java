package ccf.backend.plugin.wordnet;

import ccf.Concept;
import ccf.ConceptCode;
import ccf.Core;
import ccf.RepresentationData;
import ccf.RepresentationItem;
import ccf.Resource;
import ccf.util.MyLogging;

import java.util.ArrayList;
import java.util.Iterator;

import net.didion.jwnl.JWNLException;
import net.didion.jwnl.data.POS;
import net.didion.jwnl.data.PointerUtils;
import net.didion.jwnl.data.Synset;
import net.didion.jwnl.data.list.PointerTargetNode;
import net.didion.jwnl.data.list.PointerTargetNodeList;
import net.didion.jwnl.dictionary.Dictionary;

//--------------------------------------------------------------------------

/**
 * <p>The Concept is defined to be a WordNet concept
 * and is backed by a WordNet synset.</p>
 * <p>
 * <table border=0>
 * <col width=250><col width=250><col width=400>
 * <tr><th>function</th><th>explanation</th><th>remark</th></tr>
 * <tr><td>getConceptCode</td><td>return ConceptCode object</td>
 * <td>the conceptcode which represents this concept</td></tr>
 * <tr><td>getRepresentationItems</td><td>return a list of representation items
 *  </td>
 * <td>only English senses are available</td></tr>
 * <tr><td> getDescription</td><td> get description String</td><td>
 * WordNet gloss</td></tr>
 * <tr><td> setDescription</td><td> set description String</td><td>
 * not supported</td></tr>
 * <tr><td> getLemma</td><td> get Lemma String</td><td>
 * also available in ConceptCode objects</td></tr>
 * </table>
 * </p>
 */
//--------------------------------------------------------------------------

public class CCF_Concept extends WnResource implements Concept {
  
  Synset synset;
  
  public CCF_Concept (CCF_Model ccf_model, String uri_s, Synset synset) {
    super(ccf_model,uri_s);
    // With no synset given it is looked up from the local name via POS and index; a JWNLException
    // leaves synset null and later uses of it fail.
    if (synset == null) {
      try {
        POS pos = ccf_model.getPos(getLocalName());
        // The result is discarded.
        ccf_model.getSenseIndex(getLocalName());
        long index = ccf_model.getIndex(getLocalName());
        this.synset = Dictionary.getInstance().getSynsetAt(pos,index);
      } catch (JWNLException ex) {
        Core.DBGOUT("sysnset null: "+ex);
      }    
    }
    else {
      this.synset = synset; 
    }
  }
  
  // build up the concept from the WnResource
  public CCF_Concept (WnResource wresource) {
    // The synset is looked up from the URI, as for a concept built without one.
    this(wresource.getCCFModel(), wresource.getURI(), null);
  }

  public String getLemma () {
    try {
      // Any failure while finding the code or its lemma gives the empty string.
      return getConceptCode().getLemma();
    } catch (Exception e) {
      Core.DBGOUT(""+e);
    }
    return "";
  }

  //-------------------------------------------------------------------------
  // Return true if the requested representation matches the
  // one in the lang_list and return also true when the lang_list
  // is empty. False otherwise.
  
  private boolean matchLang (String lang, String lang_list) {
    if (lang_list == null) return true;
    if (lang_list.length() == 0) return true;
    return lang.equals(lang_list);
  }

  public RepresentationItem[] getRepresentationItems () {
    return getRepresentationItems(null);
  }
  
  // only English senses of the synset are available
  public RepresentationItem[] getRepresentationItems (String lang_spec) {
    // Only null or "en" yields items; any other language, including "", gives an empty array.
    if (lang_spec == null || lang_spec.equals("en")) {
      try {
        ArrayList<RepresentationItem> al = new ArrayList<>();
        
        ArrayList<WnSense> wnal =
          getCCFModel().lookupInstances(synset);
        
        for (WnSense wns : wnal) {
          al.add(new CCF_RepresentationItem(getCCFModel(),wns,"en"));
        }
        // An exception during lookup is logged and falls through to an empty array rather than a
        // partial list.
        return al.toArray(new RepresentationItem[al.size()]);
        } catch (Exception ex) {
          MyLogging.getDefaultLogger().info("Exception: DB: "+ex);
          ex.printStackTrace();
        }

    }
    return new RepresentationItem[0];
  } // getRepresentationItems

  // not supported; always null
  public Iterator listSuperConcepts () {
    return null;
  }

  public Concept[] getAllHyponyms () {
    ArrayList<Concept> al = new ArrayList<>();
    try {
        PointerTargetNodeList ptnl =
          PointerUtils.getInstance().getDirectHyponyms(synset);
        Object[] oA = ptnl.toArray();
        for (Object o : oA) {
          PointerTargetNode node = (PointerTargetNode)o;
          Synset ss = node.getSynset();
          // The concept URI is the model's Concept prefix plus "WNC-" plus the synset key, the
          // same form getConcepts in CCF_ConceptCode builds from a "WN-" code.
          CCF_Concept c = new CCF_Concept(getCCFModel(), getCCFModel().getPRFX("Concept")+"WNC-"+CCF_Model.getConceptKey(ss), ss);
          al.add(c);
        }    
      } catch (Exception ex) {
        MyLogging.getDefaultLogger().info("Exception: DB: "+ex);
        ex.printStackTrace();
      }
    return al.toArray(new Concept[al.size()]);
  } // CCF_Concept::getAllHyponyms

  public Concept[] getAllHypernyms () {
    ArrayList<Concept> al = new ArrayList<>();
    try {
        PointerTargetNodeList ptnl =
          PointerUtils.getInstance().getDirectHypernyms(synset);
        Object[] oA = ptnl.toArray();
        for (Object o : oA) {
          PointerTargetNode node = (PointerTargetNode)o;
          Synset ss = node.getSynset();
          CCF_Concept c = new CCF_Concept(getCCFModel(), getCCFModel().getPRFX("Concept")+"WNC-"+CCF_Model.getConceptKey(ss), ss);
          al.add(c);
        }    
      } catch (Exception ex) {
        MyLogging.getDefaultLogger().info("Exception: DB: "+ex);
        ex.printStackTrace();
      }
    return al.toArray(new Concept[al.size()]);
  } // CCF_Concept::getAllHypernyms
  
  public ConceptCode getConceptCode () { 
    try {
        String local = getLocalName();
        String base = getBase();
        // The code URI swaps every "Concept" in the base for "ConceptCodeDefinitions" and every
        // "WNC-" in the local name for "WN-"; CCF_ConceptCode.getConcepts reverses this.
        // replaceAll takes regexes, harmless for these literal words.
        String cc_uri_s = base.replaceAll("Concept","ConceptCodeDefinitions")+'#'
                     +local.replaceAll("WNC-","WN-");
       return new CCF_ConceptCode(getCCFModel(),cc_uri_s);
      } catch (Exception ex) {
        MyLogging.getDefaultLogger().info("Exception: DB: "+ex);
        ex.printStackTrace();
      }
    return null;
  }

  @Override
  public String getDescription () {
    String gloss = this.synset.getGloss();
    // Gloss text before the first `; "` is kept, dropping any quoted examples, and lowercased: for
    // example `a feline; "the cat sat"` gives `a feline`.
    String[] tokens = gloss.split("; \"");
    return tokens[0].toLowerCase();
  }

  @Override
  public boolean setDescription (String desc) {
    return false;
  }

  @Override

  public boolean createLink (String link_type, Concept linkto_concept) {
    return false;
  }

  @Override
  public boolean createLink (String link_type, String uri) {
    return false;
  }

  @Override
  public String[] getLinks (String link_type) {
    return getCCFModel().getLinks(this, link_type);
  }

  @Override
  public String toString () {
    try {
          return "wordnet::Concept{"+getURI()+','+getConceptCode().getLemma()+'}';
    } catch (Exception e) {
          return "wordnet::Concept{"+getURI()+'}';
    }
  }

  @Override
  public boolean deleteLink (String link_type, String linkto_uri) {
    return false;
  }

  @Override
  public boolean deleteLink (String link_type, Resource res) {
    return false;
  }

  @Override
  public RepresentationData[] getRepresentationData (String lang_spec) {
	  // Each item's data is appended as returned, so a null data entry ends up in the array.
	  ArrayList<RepresentationData> list = new ArrayList<RepresentationData>();
	  RepresentationItem[] riA = getRepresentationItems(lang_spec);
	  for(RepresentationItem ri : riA){
		  RepresentationData rd = ri.getRepresentationData();
		  list.add(rd);
	  }
	  return list.toArray(new RepresentationData[list.size()]);
  }

} // class CCF_Concept
