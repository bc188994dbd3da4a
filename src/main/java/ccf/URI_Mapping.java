/*
 * Builds a shared table from URI prefixes to backend specs by parsing a token-based mapping text,
 * read from the jar or from the prefix directory. A URI is then resolved by its longest matching
 * prefix. The map is static and the constructor fills it, so every instance sees it, and building
 * another instance reads the text again over the existing entries. findBackEnd passes the chosen
 * spec and the caller's Core to the static factory, while the other readers return the specs
 * themselves without repeats.
 */
package ccf;

import ccf.backend.BackEnd;
import ccf.backend.BackEnd_Factory;
import ccf.backend.BackEnd_Spec;
import ccf.util.Ansi;
import ccf.util.CcfUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.logging.Level;
import java.util.logging.Logger;

public class URI_Mapping
{
    public static BackEnd_Factory backend_factory = new BackEnd_Factory();


    /**
     * One key per single prefix; a record with several comma-separated prefixes puts the same spec
     * object under each of them.
     */
    protected static HashMap<String, BackEnd_Spec> backend_map = new HashMap<String, BackEnd_Spec>();

    /**
     * Each spec once, though a spec with several prefixes stands under each of them.
     */
    static
    Iterable<BackEnd_Spec> getDistinctSpecArray()
    {
	System.err.println("Backend map loop: "+backend_map);
	// BackEnd_Spec only overloads equals, so the set drops repeats by identity and keeps the map's
	// iteration order.
	return new java.util.LinkedHashSet<BackEnd_Spec>(backend_map.values());
    }

    //**************************************************************
    //**************************************************************
    // public stuff
    //**************************************************************
    //**************************************************************
    public URI_Mapping()
    {
	// A missing file is only logged, and the map stays as it was.
	try
	{
	    fillBackEndMap();
	}
	catch (FileNotFoundException ex)
	{
	    Logger.getLogger(URI_Mapping.class.getName()).log(Level.SEVERE, null, ex);
	}
    }

    /**
     * The longest key that is a prefix of uri_s wins: keys "ccf:" and "ccf:files:" with
     * "ccf:files:x" give "ccf:files:" (length 10 beats 4). A null URI or no match gives null.
     */
    public
    BackEnd findBackEnd(String uri_s, Core core)
    {
	if (uri_s == null)
	{
	    System.err.println("--NULL");
	    return null;
	}

	int len = 0;
	Map.Entry<String,BackEnd_Spec> found = null;
	System.err.println("--"+backend_map);
	for (Map.Entry<String,BackEnd_Spec> ent : backend_map.entrySet())
	{
	    String prefix = ent.getKey();
	    if (uri_s.startsWith(prefix))
	    {
		System.err.println("---"+prefix+' '+uri_s);
		if (prefix.length() > len)
		{
		    found = ent;
		    len = prefix.length();
		    System.err.println("----"+found+' '+len);
		}
	    }
	}
	BackEnd_Spec backend_spec = found==null ? null : found.getValue();
	if (backend_spec == null)
	    return null;

	System.err.println("----"+backend_spec+' '+core);
	BackEnd be = backend_factory.getBackEnd(backend_spec, core);
	System.err.println("----"+be);
	return be;
    }

    Collection<BackEnd_Spec>
    getRegistered_BackEnd_Spec()
    {
	ArrayList<BackEnd_Spec> li = new ArrayList<BackEnd_Spec>();

      l1:
	for (Map.Entry<String,BackEnd_Spec> ent : backend_map.entrySet())
	{
	    for (BackEnd_Spec bes : li)
	    {
		// A spec listed under "a,b" is met under both keys but always reports "a", so it is added
		// once; separate records that share a first prefix also collapse to the first one met.
		if (bes.getUriPrefix().equals(ent.getValue().getUriPrefix()))
		    continue l1; // this is already there (different URI-prefix)
	    }

	    li.add(ent.getValue());
	}

	return li;
    }

    //**************************************************************
    //**************************************************************
    //**************************************************************
    //**************************************************************
    //**************************************************************

    private
    void fillBackEndMap()
    	throws FileNotFoundException
    {
	Scanner scanner = null;

	//---------------------------------------------------------
	// First look in jar-file
	//---------------------------------------------------------
	String prefixAlt = Core.getPrefixAlt();
	// Tried only when the alternate prefix is "@jar"; if the resource is missing, the directory
	// file is read instead.
	if ("@jar".equals(prefixAlt))
	{
	    byte[] uriMappingBA = CcfUtil.getByteArrayResource("uri_mapping");
	    if (uriMappingBA != null)
	    {
		Core.DBGOUT("getPrefix() for uri_mapping: "+prefixAlt);
		scanner = new Scanner(new String(uriMappingBA));
		Core.DBGOUT("     uri_mapping exist @jar: "+uriMappingBA.length);
	    }
	}

	//---------------------------------------------------------
	// Second look in original directory
	//---------------------------------------------------------
	String prefix = Core.getPrefix();
	if (scanner == null)
	{
	    Core.DBGOUT("getPrefix() for uri_mapping: "+prefix);
	    // Throws FileNotFoundException when the file is absent, and the constructor catches it.
	    scanner = new Scanner(new File(prefix+"/uri_mapping"));
	    Core.DBGOUT("          uri_mapping exist: "+new File(prefix+"/uri_mapping").exists());
	}

	//---------------------------------------------------------
	// Now, let's go
	//---------------------------------------------------------
	while (scanner.hasNext())
	{
	    // Underscores stand for spaces, so "Image_files" becomes "Image files".
	    String human_text = scanner.next().replaceAll("_", " ");
	    String uri = scanner.next();
	    String plugin_id = scanner.next();
	    String backend_spec_string = scanner.next();

	    // A record whose label starts with '#' is skipped, but its four tokens are still consumed.
	    if (human_text.charAt(0) != '#')
	    {
		Core.DBGOUT(Ansi.red("parse BackEndSpec:"));
		Core.DBGOUT(Ansi.green(" "+human_text));
		Core.DBGOUT(Ansi.blue(" "+uri));
		Core.DBGOUT(Ansi.magenta(" "+plugin_id));
		Core.DBGOUT(Ansi.cyan(" "+backend_spec_string));
		BackEnd_Spec bes = new BackEnd_Spec(uri, plugin_id, backend_spec_string, human_text);
		String[] uriA = uri.split(",");
		for (String u : uriA)
		{
		    // A later record with the same prefix replaces the earlier spec.
		    backend_map.put(u, bes);
		}
	    }
	}
	scanner.close();
	Core.DBGOUT("Backend registry: "+backend_map);
    } // fillBackEndMap()

    //**************************************************************
    //**************************************************************
    // public stuff
    //**************************************************************
    //**************************************************************
    @Override
    public String toString()
    {
	return "URI_Mapping{"+backend_map+"}";
    }

} // class URI_Mapping
