/*
 * Represents one image file of the files backend as a concept. Lemma and representation are read
 * back from the URI that CCF_Model.getConcepts builds, shaped prefix + directory + "/" + language
 * + "#" + file name. Links and descriptions go through the owning CCF_Model, and hierarchy queries
 * give empty arrays or null.
 */
package ccf.backend.plugin.files;

import ccf.Concept;
import ccf.ConceptCode;
import ccf.RepresentationData;
import ccf.RepresentationItem;
import ccf.Resource;

import java.util.ArrayList;
import java.util.Iterator;

public class CCF_Concept
	extends FResource
	implements Concept
{
    public CCF_Concept(CCF_Model ccf_model, String uri_s)
    {
	super(ccf_model, uri_s);
    }

    /**
     * Makes a concept with the same model and URI as fresource.
     */
    public CCF_Concept(FResource fresource)
    {
	super(fresource.getCCFModel(), fresource.getURI());
    }

    //**************************************************************
    //**************************************************************
    // public stuff
    //**************************************************************
    //**************************************************************
    @Override
    public
    String getLemma()
    {
	// Lemma is the file name between the last '#' and the last '.', e.g. ".../pcs#dog.png" gives
	// "dog"; no dot after the '#' gives "".
	try
	{
	    String s = getURI();
	    int ix = s.lastIndexOf('.'); // CHeCK THIS!!!
	    if (ix == -1 || ix < s.lastIndexOf('#'))
		return "";
	    s = s.substring(0, ix); // FILE_NAME
	    // With no '#' at all, lastIndexOf gives -1, so the text before the last dot is kept whole:
	    // "a/b.png" gives "a/b".
	    ix = s.lastIndexOf('#');
	    s = s.substring(ix+1);
	    return s;
	}
	catch(Exception ex)
	{
	    // Any exception yields an empty lemma rather than propagating.
	    return "";
	}
    }

    //------------------------
    @Override
    public
    RepresentationItem[] getRepresentationItems()
    {
	return getRepresentationItems(null);
    }

    /**
     * lang_spec is ignored and exactly one item is built. Its language is the directory name just
     * before '#', passed through fixCase, so ".../pcs#dog.png" gives "PCS". A URI without '#'
     * makes substring(0, -1) throw StringIndexOutOfBoundsException, which is not caught.
     */
    @Override
    public
    RepresentationItem[] getRepresentationItems(String lang_spec)
    {
	String s = getURI();
	ArrayList<RepresentationItem> al = new ArrayList<RepresentationItem>();
      u:
	{
	    final String u = s;
	    int ix = s.lastIndexOf('#');
	    String ss = s.substring(0, ix); // FILE_NAME
	    ix = ss.lastIndexOf('/');
	    ss = ss.substring(ix+1);
	    String type_name = fixCase(ss);
	    al.add(new CCF_RepresentationItem(getCCFModel(), u, type_name));
	}

	return al.toArray(new RepresentationItem[al.size()]);
    }

    //------------------------
    @Override
    public
    Iterator listSuperConcepts()
    {
	// Callers receive null, not an empty iterator.
	return null;
    }

    @Override
    public
    Concept[] getAllHyponyms()
    {
	ArrayList<Concept> al = new ArrayList<Concept>();
	return al.toArray( new Concept[al.size()] );
    }

    @Override
    public
    Concept[] getAllHypernyms()
    {
	ArrayList<Concept> al = new ArrayList<Concept>();
	return al.toArray( new Concept[al.size()] );
    }

    //------------------------
    @Override
    public
    ConceptCode getConceptCode()
    {
	return null;
    }

    //------------------------
    @Override
    public
    boolean createLink(String link_type, Concept linkto_concept)
    {
      // Passes the target's URI, so both overloads end in CCF_Model.createLink.
      return createLink(link_type, linkto_concept.getURI());
    }

    @Override
    public
    boolean createLink(String link_type, String uri)
    {
	return getCCFModel().createLink(this, link_type, uri);
    }

    @Override
    public
    boolean deleteLink(String link_type, String linkto_uri)
    {
	return false;
    }

    @Override
    public
    boolean deleteLink(String link_type, Resource res)
    {
	return false;
    }

    @Override
    public
    String[] getLinks(String link_type)
    {
	return getCCFModel().getLinks(this, link_type);
    }

    //------------------------
    @Override
    public
    RepresentationData[] getRepresentationData(String lang_spec)
    {
	ArrayList<RepresentationData> list = new ArrayList<RepresentationData>();
	// Gives one data entry per representation item in the same order, so it shares that method's
	// handling of lang_spec and of URIs without '#'.
	RepresentationItem[] riA = getRepresentationItems(lang_spec);
	for (RepresentationItem ri : riA)
	{
	    RepresentationData rd = ri.getRepresentationData();
	    list.add(rd);
	}
	return list.toArray( new RepresentationData[list.size()] );
    }

    //------------------------

    @Override
    public
    boolean setDescription(String desc)
    {
      // The text is stored as a link target with the "urn:string:" prefix, which getDescription
      // strips again.
      return createLink("description", "urn:string:"+desc);
    }

    @Override
    public
    String getDescription()
    {
	// Only the first description link is read: "urn:string:red" gives "red" (11 prefix characters
	// dropped), any other target is returned as is, and no link gives "".
	String[] sA = getLinks("description");
	if (sA.length == 0)
	    return "";
	else if (sA[0].startsWith("urn:string:"))
	    return sA[0].substring(11);
	else
	    return sA[0];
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
	try
	{
	    // getConceptCode returns null here, so this call throws and the catch branch supplies the
	    // text without a lemma.
	    return "files::Concept{" + getURI() + ',' + getConceptCode().getLemma()+ "}";
	}
	catch(Exception e)
	{
	    return "files::Concept{" + getURI() + "}";
	}
    }

} // class CCF_Concept
