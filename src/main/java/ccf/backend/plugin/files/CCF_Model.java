/*
 * Model of the files backend: the plugin argument names a root directory whose subdirectories are
 * languages and whose files become concepts. getConcepts lists matching file names and builds
 * concept URIs, which CCF_Concept and CCF_RepresentationItem later take apart again. Links,
 * creation and deletion are answered by this class alone, without touching the file system.
 */
package ccf.backend.plugin.files;

import ccf.CCF_Resource;
import ccf.Concept;
import ccf.ConceptCode;
import ccf.Core;
import ccf.Model;
import ccf.RepresentationItem;
import ccf.RepresentationType;
import ccf.backend.BackEnd_Spec;
import ccf.util.ArrayUtil;
import ccf.util.MyLogging;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;

public class CCF_Model
	implements
	//---
	// Specific for Backend_XXXX:
	//---  Resource interfaces
	Model // CCF_Model
{
    Core core;
    /**
     * Supplies the root directory (the plugin argument) and the URI prefix put in front of every
     * concept URI.
     */
    public BackEnd_Spec backend_spec;

    //**************************************************************
    // Constructors
    //**************************************************************
    public CCF_Model(BackEnd_Spec spec, Core core)
    {
	this.core = core;
	backend_spec = spec;
	init(spec);
    }

    //**************************************************************
    //**************************************************************
    // private stuff
    //**************************************************************
    //**************************************************************
    private
    void init(BackEnd_Spec spec)
    {
	MyLogging.getDefaultLogger().info("Backend_Files:: Model init "+spec);
	Core.DBGOUT("Files ccf model init:"+spec);
    }

    // Simple wildcard match: "*x*" contains, "x*" prefix, "*x" suffix, otherwise contains
    private
    boolean match(String word, String string)
    {
	// Hidden names that start with '.' never match, whatever the pattern.
	if (string.startsWith("."))
	    return false;

	int len = word.length();

	// With stars at both ends, "*og*" looks for "og" anywhere, so "dog.png" matches. The len > 1
	// test keeps a lone "*" out of this branch.
	if (len > 1 && word.charAt(len-1) == '*' && word.charAt(0) == '*')
	{
	    return string.indexOf(word.substring(0, len-1).substring(1)) != -1;
	}

	// A trailing star means a prefix test; a lone "*" lands here with an empty prefix and so
	// matches every name that is not hidden.
	if (len > 0 && word.charAt(len-1) == '*')
	{
	    return string.startsWith(word.substring(0, len-1));
	}

	if (len > 0 && word.charAt(0) == '*')
	{
	    return string.endsWith(word.substring(1));
	}

	// With no star this is a plain substring test, and an empty word matches every visible name.
	return string.indexOf(word) != -1;
    }

    //**************************************************************
    //**************************************************************
    // public stuff
    //**************************************************************
    //**************************************************************
    public
    Concept[] getConcepts(String word, String lang_spec)
    {
	ArrayList<Concept> al = new ArrayList<Concept>();

	String dirname = "";
	// Plugin argument "file:C|/img" gives directory "C:/img": the scheme is dropped and '|' stands
	// for ':'. A value without "file:" is used as the path as is.
	String url = backend_spec.getPluginArg();
	if (url.startsWith("file:"))
	    dirname = url.substring(5).replace('|', ':');
	else
	    dirname = url;

	try
	{
	    //------------------------------------------
	    // Find language by looking at subdirs!
	    //------------------------------------------
	    if (lang_spec == null)
	    {
		File dir = new File(dirname);
		Core.DBGOUT("DIR "+dir);
		String[] lst = dir.list
		    (
		    new FilenameFilter()
		    {
			@Override
			public boolean accept(File dir, String name)
			{
			    if (name.startsWith(".")) // CHECK THIS!!
				return false;
			    return true;
			}
		    }
		    );
		Core.DBGOUT("DIR lst "+lst);
		if (lst != null)
		{
		    StringBuilder sb = new StringBuilder();
		    for (String fn : lst)
		    {
			if (sb.length() > 0)
			    sb.append(',');
			sb.append(fn);
		    }
		    lang_spec = sb.toString();
		}
	    }
	    //------------------------------------------
	    // For each specified language
	    //------------------------------------------
	    if (lang_spec != null)
	    {
		String[] prefixes = lang_spec.split(",");
		Core.DBGOUT("Files:getConcepts "+Arrays.toString(prefixes));
		for (String prfx : prefixes)
		{
		    // A language entry that is a plain file or is missing gives null from listFiles and is
		    // skipped.
		    File dir = new File(dirname+'/'+prfx);
		    Core.DBGOUT("Files:getConcepts "+prfx+' '+dir);
		    File[] files = dir.listFiles();
		    Core.DBGOUT("Files:getConcepts "+files);
		    if (files != null)
		    {
			for (File file : files)
			{
			    if (match(word, file.getName()))
			    {
				// The URI is the first URI prefix + the directory with ':' turned back into '|' +
				// "/" + language + "#" + file name, e.g. P + "C|/img/pcs#dog.png"; CCF_Concept
				// later reads lemma "dog" and language "PCS" from it.
				String uri_s = backend_spec.getUriPrefix()+dirname.replace(':', '|')+"/"+prfx+'#'+file.getName();
				CCF_Concept c = new CCF_Concept(this, uri_s);
				al.add(c);
			    }
			}
		    }
		}
	    }
	}
	catch(Exception ex)
	{
	    // Any exception, such as a null word reaching match, is only logged; concepts found before
	    // it are still returned.
	    MyLogging.getDefaultLogger().info("Exception: DB: "+ex);
	    ex.printStackTrace();
	}

	return al.toArray( new Concept[al.size()] );
    } // getConcepts()


    public Concept createConcept(String uri_s, String lemma)
    {
      return null;
    }

    public ConceptCode createConceptCode(String uri_s, String lemma)
    {
      return null;
    }

    public boolean bindConceptCodeAndConcept(ConceptCode conceptcode, Concept concept)
    {
      return insertLink(conceptcode, concept, "conceptCode");
    }

    private boolean insertLink(ConceptCode conceptcode, Concept concept, String relname)
    {
      return false;
    }

    private boolean deleteLink(ConceptCode conceptcode, Concept concept, String relname)
    {
      return false;
    }

    private boolean deleteLink(Concept concept1, Concept concept2, String relname)
    {
      return false;
    }

    /**
     * Links to the concept come first, then links from it.
     */
    public Concept[] getAllLinksWith(Concept concept)
    {
	return ArrayUtil.join(getAllLinksTo(concept), getAllLinksFrom(concept));
    }

    public Concept[] getAllLinksFrom(Concept concept)
    {
      return new Concept[] { };
    }

    public
    Concept[] getAllLinksTo(Concept concept)
    {
      return new Concept[] { };
    }

    public RepresentationType createRepresentationType(String uri_s, String[][] lang_lang)
    {
      return null;
    }
    public RepresentationItem createRepresentationItem(String uri_s, RepresentationType type, String data)
    {
      return null;
    }


    public
    void deleteConceptCode(ConceptCode concept_code)
    {
    }


//------------------------------------------------------------------

    public
    boolean createLink(FResource fres, String link_type, String uri)
    {
	return false;
    }

    public
    String[] getLinks(FResource fres, String link_type)
    {
	return new String[]{};
    }


//------------------------------------------------------------------

    @Override
    public
    String toString()
    {
	String model = "";

	return "Files_Model{" + (model==null ? "NULL" : "*")+"...}";
    }

    CCF_Resource createResource(String onto_uri, String meta)
    {
      return null;
    }
} // class CCF_Model
