/*
 * Ontology resource of the files backend, typed to its CCF_Model, offering a fixed language list.
 */
package ccf.backend.plugin.files;

import ccf.Ontology;

import java.util.ArrayList;

public class CCF_Ontology
	extends FResource
	implements Ontology
{

    public
    String[] getImports()
    {
	// Always throws UnsupportedOperationException, so callers must not rely on imports from this
	// backend.
	throw new UnsupportedOperationException("Not supported yet.");
    }

    public CCF_Ontology(CCF_Model model, String uri_s)
    {
	super(model, uri_s);
    }

    //**************************************************************
    //**************************************************************
    // public methods
    //**************************************************************
    //**************************************************************

    @Override
    public CCF_Model getModel()
    {
	// Narrows the inherited model to CCF_Model; the constructor passes one.
	return (CCF_Model) super.getModel();
    }

    public
    String[] getLanguages()
    {
	// The list is fixed, "bliss" then "pcs", and is not read from the directory.
	ArrayList<String> al = new ArrayList<String>();
	al.add("bliss");
	al.add("pcs");
	return al.toArray(new String[al.size()]);
    }

    //**************************************************************
    //**************************************************************
    // public methods
    //**************************************************************
    //**************************************************************
    @Override
    public
    String toString()
    {
      return "Files_Ontology{" + getURI() + "}";
    }

} // class CCF_Ontology
