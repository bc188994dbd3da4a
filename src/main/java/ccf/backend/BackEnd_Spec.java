/*
 * Holds one parsed mapping record (URI prefixes, plugin id, plugin argument and display label),
 * with accessors that split the comma-separated prefixes.
 */
package ccf.backend;

//
// BackEnd_Spec:
//   It contains
//       1. some specification (plugin argument) and
//       2. a plugin-id
//
public class BackEnd_Spec
{
    String uri_prefix;
    String plugin_id;
    String plugin_arg;
    String human_text;

    public
    BackEnd_Spec(String uri_prefix, String plugin_id, String plugin_arg, String human_text)
    {
	this.uri_prefix  = uri_prefix;
	this.plugin_id   = plugin_id;
	this.plugin_arg  = plugin_arg;
	this.human_text  = human_text;
    }

    //**************************************************************
    //**************************************************************
    // public stuff
    //**************************************************************
    //**************************************************************
    public String getSpec()
    {
	// For example, plugin id "files" with argument "file:/img" gives "files|file:/img".
	return plugin_id+'|'+plugin_arg;
    }

    public String getUriPrefix()
    {
	// Gives the first of the comma-separated prefixes, so "a:,b:" gives "a:"; a prefix without
	// commas is returned whole.
	int ix = uri_prefix.indexOf(',');
	if (ix == -1)
	    return uri_prefix;
	else
	{
	    return uri_prefix.substring(0, ix);
	}
    }

    public
    String getUriPrefix(int ix)
    {
	String[] uriA = uri_prefix.split(",");
	// An index past the end falls back to the first prefix; a negative index throws
	// ArrayIndexOutOfBoundsException.
	if (ix >= uriA.length)
	    ix = 0;
	return uriA[ix];
    }

    public
    String getPluginId()
    {
	return plugin_id;
    }

    public
    String getPluginArg()
    {
	return plugin_arg;
    }

    public
    String getHumanText()
    {
	return human_text;
    }

    public
    boolean equals(BackEnd_Spec bes)
    {
	// Overloads rather than overrides Object.equals, so hash collections still compare specs by
	// identity; here two specs are equal when plugin id and argument match, whatever their
	// prefixes.
	return bes.getSpec().equals(this.getSpec());
    }

    //**************************************************************
    //**************************************************************

    @Override
    public
    String toString()
    {
	// a plugin argument url|user|password is shown without its password
	return "["+"@"+super.hashCode()+' '+uri_prefix+'|'+getSpec().replaceFirst("^([^|]*\\|[^|]*\\|[^|]*)\\|.*$", "$1|****")+'|'+human_text+']';
    }

} // class BackEnd_Spec
