/*
 * Representation item of the files backend: a URI plus a language label, from which the
 * representation data, a path string, is derived.
 */
package ccf.backend.plugin.files;

import ccf.Concept;
import ccf.RepresentationData;
import ccf.RepresentationItem;

import java.util.ArrayList;

public class CCF_RepresentationItem
	extends FResource
	implements RepresentationItem
{
    /**
     * Holds the label given by the creator, e.g. "PCS" from CCF_Concept; it is "" only until the
     * constructor sets it.
     */
    String lang = "";

    public CCF_RepresentationItem(CCF_Model ccf_model, String uri_s, String lang)
    {
	super(ccf_model, uri_s);
	this.lang = lang;
    }

    //**************************************************************
    //**************************************************************
    // public stuff
    //**************************************************************
    //**************************************************************
    public
    String getLang()
    {
	return lang;
    }

    //------------------------
    @Override
    public
    RepresentationData getRepresentationData()
    {
	// The data URI is this URI with every '#' turned into '/' and its first eight characters cut
	// off; a URI shorter than eight characters throws StringIndexOutOfBoundsException.
	String s = getURI().replace('#', '/'); // HACK!
	return new CCF_RepresentationDataResource(new FResource(getCCFModel(), s.substring(8)));
    }

    @Override
    public
    Concept getConcept()
    {
      return null;
    }

    @Override
    public
    Concept[] getConcepts()
    {
	ArrayList<Concept> li = new ArrayList<Concept>();

	return li.toArray( new Concept[li.size()] );
    }

    //------------------------
    @Override
    public
    String getExample()
    {
	return "";
    }

    /**
     * The example text is discarded, and getExample keeps returning "".
     */
    @Override
    public
    void setExample(String example)
    {
    }

    //**************************************************************
    //**************************************************************
    // public stuff
    //**************************************************************
    //**************************************************************
    @Override
    public
    String toString()
    {
	// Calls getRepresentationData, so this text is subject to the same eight-character rule on the
	// URI.
	return "PDB::ReIt{"+getURI()+':'+getRepresentationData()+'@'+getLang()+'}';
    }

} // class CCF_RepresentationItem
