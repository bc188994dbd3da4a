/*
 * Representation type of the files backend that carries only its URI; the language queries give
 * fixed answers.
 */
package ccf.backend.plugin.files;

import ccf.RepresentationType;

import java.util.HashMap;

public class CCF_RepresentationType
	extends FResource
	implements RepresentationType
{
    // Constructors
    public
    CCF_RepresentationType(CCF_Model ccf_model, String uri_s)
    {
	super(ccf_model, uri_s);
    }


    //**************************************************************
    //**************************************************************
    // public stuff
    //**************************************************************
    //**************************************************************
    @Override
    public
    HashMap<String, String> getLanguages()
    {
	// Returns null, not an empty map, so callers must check before iterating.
	return null;
    }

    @Override
    public
    String getLang(String in_lang)
    {
	// Every input language, including null, gives "?".
	return "?";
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
	return "PD::Type{"+getURI()+"}";
    }

}
