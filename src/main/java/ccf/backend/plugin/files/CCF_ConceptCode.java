/*
 * Concept-code view of a files-backend URI. The lemma and the single representation item are
 * derived from the URI exactly as in CCF_Concept, and the code maps to one concept on the same
 * URI.
 */
package ccf.backend.plugin.files;

import ccf.Concept;
import ccf.ConceptCode;
import ccf.RepresentationItem;
import ccf.util.MyLogging;

import java.util.ArrayList;

public class CCF_ConceptCode
	extends FResource
	implements ConceptCode
{
    public CCF_ConceptCode(CCF_Model ccf_model, String uri_s)
    {
	super(ccf_model, uri_s);
    }

    public CCF_ConceptCode(FResource fresource)
    {
	super(fresource.getCCFModel(), fresource.getURI());
    }



    public
    boolean exist()
    {
      // Reports existence without checking the file.
      return true;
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
	try
	{
	    String s = getURI();
	    int ix = s.lastIndexOf('.'); // CHECK THIS!!!
	    // Gives "" when there is no dot or the last dot lies before the last '#', so "x.y/pcs#dog"
	    // gives "".
	    if (ix == -1 || ix < s.lastIndexOf('#'))
		return "";
	    s = s.substring(0, ix); // FILE_NAME
	    ix = s.lastIndexOf('#');
	    s = s.substring(ix+1);
	    return s;
	}
	catch(Exception ex)
	{
	    return "";
	}
    }

    //------------------------
    public
    RepresentationItem[] getRepresentationItems()
    {
	String s = getURI();
	ArrayList<RepresentationItem> al = new ArrayList<RepresentationItem>();
      u:
	{
	    final String u = s;
	    // The language is the path segment before '#', normalised by fixCase, so
	    // ".../bliss#sun.png" gives "Bliss"; a URI without '#' throws here.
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
    public
    Concept[] getConcepts()
    {
	ArrayList<Concept> al = new ArrayList<Concept>();

	try
	{
	    // The concept shares this code's URI; any exception is logged and an empty array is
	    // returned instead.
	    al.add(new CCF_Concept(getCCFModel(), getURI()));
	}
	catch(Exception ex)
	{
	    MyLogging.getDefaultLogger().info("Exception: DB: "+ex);
	    ex.printStackTrace();
	}

	return al.toArray(new Concept[al.size()]);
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
	return "files::CCF_ConceptCode{"+getURI()+','+getLemma()+"}";
    }

} // class CCF_ConceptCode
