/*
 * Base resource of the files backend: ties a URI to a CCF_Model and provides URI equality and the
 * spelling fix-up used for language names.
 */
package ccf.backend.plugin.files;

import ccf.CCF_Resource;
import ccf.util.Ansi;

//==================================================================
//==================================================================
//==================================================================

public class FResource
	extends CCF_Resource
{
    public FResource(CCF_Model ccf_model, String uri_s)
    {
	super(ccf_model, uri_s);
    }

    public CCF_Model getCCFModel()
    {
	return (CCF_Model) getModel();
    }

    @Override
    public
    String toString()
    {
	return "FResource::"+Ansi.blue(getURI());
    }

    //**************************************************************
    //**************************************************************
    // public stuff
    //**************************************************************
    //**************************************************************
    public
    boolean equals(FResource res)
    {
	// Overloads Object.equals; two resources match when their URIs are equal, whatever their
	// concrete class.
	return getURI().equals(res.getURI());
    }

    static String[] fixWithArr =
	{
	"PCS",
	"Bliss",
	"Rebus",
	"Tecken",
	"Photo",
	};

    String
    fixCase(String s)
    {
	return fixCase(s, fixWithArr);
    }

    String
    fixCase(String s, String[] fixWith)
    {
	// The first case-insensitive match returns the list's spelling, so "pcs" gives "PCS" and
	// "bliss" gives "Bliss"; an unknown name such as "foo" comes back unchanged.
	for (String fw : fixWith)
	{
	    if (s.equalsIgnoreCase(fw))
		return fw;
	}
	return s;
    }

} // class FResource
