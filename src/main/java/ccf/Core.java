/*
 * Provides the single entry point of the API, a lazily built singleton that routes each URI-based
 * request to the backend chosen by the shared static URI_Mapping. Single-URI calls go through
 * findBackEnd, and the getters and creates return null when no backend claims the URI. Searches
 * walk URI_Mapping.getDistinctSpecArray, get each backend from URI_Mapping.backend_factory and
 * join their non-empty arrays. Within this class, getDefaultCore is where the mapping gets
 * installed, so it must run before any instance method. Static helpers work out a directory prefix
 * from the environment, the file system or the classpath, and gate the debug output.
 */
package ccf;

import ccf.backend.BackEnd;
import ccf.backend.BackEnd_Spec;
import ccf.util.Ansi;
import ccf.util.MyLogging;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Core implements CcfApi {
    /**
     * Shared by every Core and read by findBackEnd and the HTML listing. It is null until
     * getDefaultCore has set it.
     */
    static URI_Mapping uri_mapping;

    /**
     * Stays an empty string until the constructor runs and overwrites it with the directory read
     * from the file or the prefix.
     */
    public static String defaultRepresentationDirectory = "";
    private static Core default_core;
    
    /**
     * Private, so the kept singleton comes from getDefaultCore. Each construction also works out
     * the representation directory and prints it to standard error.
     */
    private Core() {
        MyLogging.getDefaultLogger().info(""+getClass().getName()+" started"+" 1.0.3");
        
        defaultRepresentationDirectory = getDefaultRepresentationDirectory();
        System.err.println("version: 1.0.3");
        System.err.println("defaultrepresentationDirectory: " + defaultRepresentationDirectory);
        System.err.println("Core created 1.0.3");
    }

    /**
     * Records that the first result has been printed. Later calls return the prefix without
     * printing.
     */
    static boolean getPrefixAltDone;
    public static String getPrefixAlt() {
        String ret = getPrefixAlt_();
        if (! getPrefixAltDone) {
            System.err.println("getProfeixAlt -> "+ret);
        }
        getPrefixAltDone = true;
        return ret;
    }
    
    public static String getPrefixAlt_() {
        String ccf_home = System.getenv("CCF_HOME");
        if (ccf_home != null && ccf_home.length() > 0) {
            return ccf_home.replaceAll("\\\\", "/");
        }

        File um_dot = new File("uri_mapping");
        if (um_dot.exists()) {
            return ".";
        }

        // Builds a throwaway Core only to reach getClass, which also runs the constructor's
        // output. The resource name is looked up relative to this class's package, and the stream
        // is opened only to test that it exists. "@jar" is returned only if the close succeeds,
        // and otherwise the chain falls through to getPrefix.
        InputStream is = new Core().getClass().getResourceAsStream("uri_mapping");
        if (is != null) {
            try {
                is.close();
                return "@jar";
            } catch (IOException ex) {
            }
        }

        return getPrefix();
    }

    
    static boolean getPrefixDone;
    public static String getPrefix() {
        String ret = getPrefix_();
        if (! getPrefixDone) {
            System.err.println("getPrefix -> "+ret);
        }
        getPrefixDone = true;
        return ret;
    }

    
    /**
     * Works through an ordered chain. The Dalvik VM gives ".", then CCF_HOME is used with slashes
     * normalized, then a local uri_mapping file gives ".". After that HOME plus "/ccf" is tried,
     * then HOMEDRIVE and HOMEPATH joined ("C:" and "\Users\x" give "C:/Users/x/ccf"), and "." is
     * the last resort.
     */
    public static String getPrefix_() {
        String vm_name = System.getProperty("java.vm.name");
        if (vm_name.equals("Dalvik")) {
            return ".";
        }
        String ccf_home = System.getenv("CCF_HOME");
        if (ccf_home != null && ccf_home.length() > 0) {
            return ccf_home.replaceAll("\\\\", "/");
        }

        File um_dot = new File("uri_mapping");
        if (um_dot.exists()) {
            return ".";
        }

        String home = System.getenv("HOME");
        if (home != null && home.length() > 0) {
            return home + "/ccf";
        }
        String drive = System.getenv("HOMEDRIVE");
        home = System.getenv("HOMEPATH");
        if (home != null && home.length() > 0) {
            String home_ = home.replaceAll("\\\\", "/");
            return drive + home_ + "/ccf";
        }
        return ".";
    }

    /**
     * Reads only the first line of the file named representations and splits it on single spaces.
     * "dir /data/reprs" returns "/data/reprs". A missing file, an empty file, a one-token line or
     * an IOException all fall back to getPrefix.
     */
    private String getDefaultRepresentationDirectory() {
        File file = new File("representations");
        if (file.exists()) {
            try (BufferedReader br = new BufferedReader(new FileReader(file))) {
                if (br != null) {
                    String s = br.readLine();
                    if (s != null) {
                        String[] sa = s.split(" ");
                        if (sa.length > 1) {
                            return sa[1].trim();
                        }
                    }
                }
            } catch (IOException ex) {
            }
        }
        return getPrefix();
    }

    public static Core getDefaultCore() {
        return getDefaultCore(null);
    }

    /**
     * On the first call it builds the singleton and installs the mapping. An already set static
     * mapping is kept, then the argument is used, then a new URI_Mapping is built.
     */
    public static Core getDefaultCore(URI_Mapping uri_mapping) {
        if (default_core == null) {
            default_core = new Core();
            try {
                if (Core.uri_mapping == null) {
                    Core.uri_mapping = uri_mapping;
                }
                if (Core.uri_mapping == null) {
                    Core.uri_mapping = new URI_Mapping();
                }
            } catch (Exception ex) {
                Logger.getLogger(Core.class.getName()).log(Level.SEVERE, "Can't load uri_mapping", ex);
            }
        } else {
            if (uri_mapping != null) {
                Core.uri_mapping = uri_mapping;
            }
        }
        return default_core;
    }

    /**
     * Produces one HTML label per registered backend spec, showing its human text, then its URI
     * prefix in gray, then "  Edit" only for the plugin id "SqlDB".
     */
    public Collection<String> getRegistered_UriPrefix_AS_Html_fragment() {
        Collection<String> list = new ArrayList<String>();
        for (BackEnd_Spec bs : uri_mapping.getRegistered_BackEnd_Spec()) {
            list.add("<html>" + bs.getHumanText() + "  <font color='gray'> (" + bs.getUriPrefix() + ")</font>"
                    + (bs.getPluginId().equals("SqlDB") ? "  Edit" : "") + "</html>");
        }
        return list;
    }

    /**
     * Passes this core along so the mapping can hand it to the backend it selects.
     */
    private BackEnd findBackEnd(String uri_s) {
        return uri_mapping.findBackEnd(uri_s, this);
    }

    /**
     * Sets the pattern for the single-URI getters and creates below: the backend is chosen by the
     * argument's URI, and null comes back when none claims it.
     */
    public Mapping getMappingFromConceptCode(String concept_code) {
        BackEnd backend = findBackEnd(concept_code);
	if (backend == null) {
            return null;
        }

        return backend.getMappingFromConceptCode(concept_code);
    }

    public Mapping getMappingFromConcept(String concept) {
        BackEnd backend = findBackEnd(concept);
	if (backend == null) {
            return null;
        }

        return backend.getMappingFromConcept(concept);
    }

    public Ontology getOntology(String uri_s) {
        BackEnd backend = findBackEnd(uri_s);
	if (backend == null) {
            return null;
        }
        return backend.getOntology(uri_s);
    }

    public Ontology[] getAllOntologies() {
        ArrayList<Ontology> ont_li = new ArrayList<Ontology>();
	// Uses the static URI_Mapping accessors rather than the uri_mapping field. Null or empty
	// backend answers are skipped, so the result is never null and is empty when nothing is found.
	for (BackEnd_Spec backend_spec : URI_Mapping.getDistinctSpecArray()) {
	    BackEnd be = URI_Mapping.backend_factory.getBackEnd(backend_spec, this);
            Ontology[] ont_arr = be.getAllOntologies();
            if (ont_arr != null && ont_arr.length > 0) {
                ont_li.addAll(Arrays.asList(ont_arr));
            }
	}
        return ont_li.toArray(new Ontology[ont_li.size()]);
    }

    /**
     * Filters the full list by URI prefix. An empty prefix keeps every ontology.
     */
    public Ontology[] getAllOntologies(String prefix) {
        ArrayList<Ontology> ont_li = new ArrayList<Ontology>();
        Ontology[] ont_all = getAllOntologies();
        for (Ontology ont : ont_all) {
            if (ont.getURI().startsWith(prefix)) {
                ont_li.add(ont);
            }
        }
        return ont_li.toArray(new Ontology[ont_li.size()]);
    }

    public Concept[] getConcepts(ConceptCode concept_code) {
        ArrayList<Concept> con_li = new ArrayList<Concept>();
	// Asks every backend, not only the one that owns the concept code's URI. Matches from all of
	// them are concatenated in spec order.
	for (BackEnd_Spec backend_spec : URI_Mapping.getDistinctSpecArray()) {
	    BackEnd be = URI_Mapping.backend_factory.getBackEnd(backend_spec, this);
	    DBGOUT(Ansi.red("BACKEND LOOP "+be+' '+concept_code));
            Concept[] con_arr = be.getConcepts(concept_code);
            if (con_arr != null && con_arr.length > 0) {
                con_li.addAll(Arrays.asList(con_arr));
            }
	}
        return con_li.toArray(new Concept[con_li.size()]);
    }

    /**
     * Returns an empty array instead of null when no backend serves the ontology URI.
     */
    public ConceptCode[] getAllConceptCodes(String ccd_onto_uri) {
        BackEnd backend = findBackEnd(ccd_onto_uri);
        if (backend != null) {
            return backend.getAllConceptCodes(ccd_onto_uri);
        }
        return new ConceptCode[0];
    }

    public Concept[] getAllConcepts(String c_onto_uri) {
        BackEnd backend = findBackEnd(c_onto_uri);
        if (backend != null) {
            return backend.getAllConcepts(c_onto_uri);
        }
        return new Concept[0];
    }

    public Concept[] getConcepts(String word, String lang_spec) {
        ArrayList<Concept> con_li = new ArrayList<Concept>();
	for (BackEnd_Spec backend_spec : URI_Mapping.getDistinctSpecArray()) {
	    BackEnd be = URI_Mapping.backend_factory.getBackEnd(backend_spec, this);
	    DBGOUT("W2: "+be);
            Concept[] con_arr = be.getConcepts(word, lang_spec);
            if (con_arr != null && con_arr.length > 0) {
                con_li.addAll(Arrays.asList(con_arr));
            }
	}
        return con_li.toArray(new Concept[con_li.size()]);
    }

    /**
     * Joins the words from every backend without removing duplicates. A word known to two backends
     * appears twice.
     */
    public String[] getWordsMatchingPrefix(String word, String lang_spec) {
        ArrayList<String> matched_li = new ArrayList<String>();
	for (BackEnd_Spec backend_spec : URI_Mapping.getDistinctSpecArray()) {
	    BackEnd be = URI_Mapping.backend_factory.getBackEnd(backend_spec, this);
	    DBGOUT("W2: "+be);
            String[] con_arr = be.getWordsMatchingPrefix(word, lang_spec);
            if (con_arr != null && con_arr.length > 0) {
                matched_li.addAll(Arrays.asList(con_arr));
            }
	}
        return matched_li.toArray(new String[matched_li.size()]);
    }

    // a null prefix set searches every backend
    public Concept[] getConcepts(String word, Set<String> onto_prefixes, String lang_spec) {
        if (onto_prefixes == null) {
            return getConcepts(word, lang_spec);
        }
        // An empty set matches no spec, so the result is an empty array.
        ArrayList<Concept> con_li = new ArrayList<Concept>();
	for (BackEnd_Spec backend_spec : URI_Mapping.getDistinctSpecArray()) {
            // The loop has no braces, so the body runs once per matching prefix. A spec whose URI
            // prefix starts with two entries of the set is queried twice, and its concepts are
            // added twice.
            for (String o_p : onto_prefixes)
	    if (backend_spec.getUriPrefix().startsWith(o_p)) {
                BackEnd be = URI_Mapping.backend_factory.getBackEnd(backend_spec, this);
                Concept[] con_arr = be.getConcepts(word, lang_spec);
                if (con_arr != null && con_arr.length > 0) {
                    con_li.addAll(Arrays.asList(con_arr));
                }
		
	    }
	}
        DBGOUT("W4: "+con_li);
        return con_li.toArray(new Concept[con_li.size()]);
    }

    public ConceptCode getConceptCode(String uri_s) {
        DBGOUT(Ansi.yellow(uri_s));
	// The null check comes before the lookup so that a missing URI yields null without consulting
	// the mapping.
	if (uri_s == null) {
            return null;
        }
        BackEnd backend = findBackEnd(uri_s);
	if (backend == null) {
            return null;
        }
        DBGOUT(Ansi.yellow(backend.toString()));
        return backend.getConceptCode(uri_s);
    }

    public CCF_Resource getResource(String uri_s) {
        BackEnd backend = findBackEnd(uri_s);
	if (backend == null) {
            return null;
        }
        // The backend's resource must be a CCF_Resource, or the cast throws ClassCastException.
        return (CCF_Resource) backend.getResource(uri_s);
    }

    public Concept getConcept(String uri_s) {
        BackEnd backend = findBackEnd(uri_s);
	if (backend == null) {
            return null;
        }
        return backend.getConcept(uri_s);
    }

    public RepresentationItem getRepresentationItem(String uri_s) {
        BackEnd backend = findBackEnd(uri_s);
	if (backend == null) {
            return null;
        }
        return backend.getRepresentationItem(uri_s);
    }

    /**
     * Delegates to the concept itself, with no backend lookup.
     */
    public RepresentationItem[] getRepresentationItems(Concept concept) {
        return concept.getRepresentationItems();
    }

    public RepresentationItem[] getRepresentationItems(Concept concept, String lang) {
        return concept.getRepresentationItems(lang);
    }


    public CCF_Resource createResource(String onto_uri, String meta) {
        BackEnd backend = findBackEnd(onto_uri);
	if (backend == null) {
            return null;
        }
        return (CCF_Resource) backend.createResource(onto_uri, meta);
    }

    public Concept createConcept(String uri_s, String lemma) {
        BackEnd backend = findBackEnd(uri_s);
System.err.println("BEis"+backend+' '+uri_s);
	if (backend == null) {
            return null;
        }
        return backend.createConcept(uri_s, lemma);
    }

    public ConceptCode createConceptCode(String uri_s, String lemma) {
        BackEnd backend = findBackEnd(uri_s);
	if (backend == null) {
            return null;
        }
        return backend.createConceptCode(uri_s, lemma);
    }

    /**
     * The backend is routed by the concept code's URI, so the code's backend performs the bind
     * whatever prefix the concept has.
     */
    public boolean bindConceptCodeAndConcept(ConceptCode conceptcode, Concept concept) {
        String uri_s = conceptcode.getURI();
        BackEnd backend = findBackEnd(uri_s);
        return backend.bindConceptCodeAndConcept(conceptcode, concept);
    }

    public Ontology createOntology(String uri_s) {
        BackEnd backend = findBackEnd(uri_s);
	if (backend == null) {
            return null;
        }
        return backend.createOntology(uri_s);
    }

    public RepresentationType createRepresentationType(String uri_s, String[][] lang_lang) {
        BackEnd backend = findBackEnd(uri_s);
	if (backend == null) {
            return null;
        }
        return backend.createRepresentationType(uri_s, lang_lang);
    }

    public RepresentationItem createRepresentationItem(String uri_s, RepresentationType type, String tag) {
        BackEnd backend = findBackEnd(uri_s);
	if (backend == null) {
            return null;
        }
        return backend.createRepresentationItem(uri_s, type, tag);
    }


    /**
     * The backend is routed by the item's URI, and the concept is passed to that same backend.
     */
    public RepresentationItem bindRepresentationItemAndConcept(RepresentationItem item, Concept concept) {
        BackEnd backend = findBackEnd(item.getURI());
        return backend.bindRepresentationItemAndConcept(item, concept);
    }

    public RepresentationData createRepresentationData(RepresentationItem repr, String value) {
        BackEnd backend = findBackEnd(repr.getURI());
        return backend.createRepresentationData(repr, value);
    }

    /**
     * Each delete and link query below picks its backend from the URI of the object passed in.
     */
    public void deleteRepresentationItem(RepresentationItem repr) {
        BackEnd backend = findBackEnd(repr.getURI());
        backend.deleteRepresentationItem(repr);
    }

    public void deleteConcept(Concept concept) {
        BackEnd backend = findBackEnd(concept.getURI());
        backend.deleteConcept(concept);
    }

    public void deleteConceptCode(ConceptCode concept_code) {
        BackEnd backend = findBackEnd(concept_code.getURI());
        backend.deleteConceptCode(concept_code);
    }


    public Concept[] getAllLinksWith(Concept concept) {
        BackEnd backend = findBackEnd(concept.getURI());
        return backend.getAllLinksWith(concept);
    }

    public Concept[] getAllLinksFrom(Concept concept) {
        BackEnd backend = findBackEnd(concept.getURI());
        return backend.getAllLinksFrom(concept);
    }

    public Concept[] getAllLinksTo(Concept concept) {
        BackEnd backend = findBackEnd(concept.getURI());
        return backend.getAllLinksTo(concept);
    }

    public boolean deleteLink(Resource res, String link_type, Resource res_to) {
        BackEnd backend = findBackEnd(res.getURI());
        return backend.deleteLink(res, link_type, res_to);
    }

    public boolean deleteLink(Resource res, String link_type, String uri) {
        BackEnd backend = findBackEnd(res.getURI());
        return backend.deleteLink(res, link_type, uri);
    }

    /**
     * Prints only while _dbg_ is true. DBGOUT_ does the same without a line break.
     */
    public static void DBGOUT(String msg) {
	if (_dbg_) {
	    System.err.println(msg);
	}
    }

    public static void DBGOUT_(String msg) {
	if (_dbg_) {
	    System.err.print(msg);
	}
    }

    /**
     * Set by turnOn when the class loads. It is public and non-final, so callers can switch the
     * debug output on or off at run time.
     */
    public static boolean _dbg_ = turnOn();
    public static boolean turnOn() {
	File f = new File("_dbg_");
        if(! f.exists()) {
	}
	return true;
    }

}
