/*
 * Exposes a files-backend resource as representation data whose string form is that resource's
 * URI, which CCF_RepresentationItem fills with a path derived from the item URI.
 */
package ccf.backend.plugin.files;

import ccf.RepresentationDataResource;

public class CCF_RepresentationDataResource
	implements RepresentationDataResource
{
    FResource fresource;

    // Constructors
    public
    CCF_RepresentationDataResource(FResource fresource)
    {
	this.fresource = fresource;
    }

    //**************************************************************
    // public methods
    //**************************************************************
    @Override
    public
    String getString()
    {
        return fresource.getURI();
    }

    @Override
    public
    String toString()
    {
	return "files::CCF_RepresentationDataResource{"+fresource+"}";
    }

}
