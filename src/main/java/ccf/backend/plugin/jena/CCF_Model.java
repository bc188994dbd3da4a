/*
 * Loads the CCF ontologies into one Jena inference model and answers concept lookups over it. The
 * constructor calls init, which maps each ontology URI to a file in the data directory named by
 * the backend spec, reads the ontologies into separate rule-inference models and joins them as
 * submodels of the model held in the model field. init must finish before any query method runs.
 * Queries find concepts either from a concept code, through mapping resources, or from a word
 * pattern, through representation items filtered by language, and each concept URI is resolved
 * through the default Core.
 */
package ccf.backend.plugin.jena;

import ccf.CCF_Resource;
import ccf.Concept;
import ccf.Core;
import ccf.Ontology;
import ccf.backend.BackEnd_Spec;
import ccf.util.MyLogging;

import com.hp.hpl.jena.ontology.OntModel;
import com.hp.hpl.jena.ontology.OntModelSpec;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.Property;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.rdf.model.Statement;
import com.hp.hpl.jena.rdf.model.StmtIterator;
import com.hp.hpl.jena.util.LocationMapper;
import com.hp.hpl.jena.util.PrintUtil;

import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.util.ArrayList;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class CCF_Model implements ccf.Model {

  Core core;
  OntModel model;
  BackEnd_Spec backend_spec;

  CCF_Resource createResource(String onto_uri, String meta) {
    return null;
  }

  /**
   * Supplies a local file reader for one fixed system id; any other id, or a failed open, yields
   * null, which SAX takes as a request for its default resolution.
   */
  public class MyResolver implements EntityResolver {
    public InputSource resolveEntity(String publicId, String systemId) {
      if (systemId.equals("http://www.myhost.com/today")) {
        // return a special input source
        try {
          Reader reader = new FileReader("www.myhost.com/today");
          return new InputSource(reader);
        } catch (IOException e) {
          return null;
        }
      } else {
        // use the default behaviour
        return null;
      }

    }
  }

  class MyLocatorFile implements com.hp.hpl.jena.util.Locator {
    public String getName() {
      return "myLocatorFile-name";
    }

    /**
     * Opens the URI directly as a URL stream; any failure, including a malformed URI, is logged as
     * a warning and turned into null, so the caller gets no stream rather than an exception.
     */
    public com.hp.hpl.jena.util.TypedStream open(String uri) {
      try {
        java.net.URL url = new java.net.URL(uri);
        InputStream is = url.openStream();
        MyLogging.getDefaultLogger().info("MyLocatorFile.open: " + uri + ' ' + is);
        return new com.hp.hpl.jena.util.TypedStream(is);
      } catch (Exception ex) {
        MyLogging.getDefaultLogger().warning("MyLocatorFile: " +  ex);
        return null;
      }
    }
  }

  class MyLocationMapper extends LocationMapper {
    // nothing to do
  }

  String PRFX = Config.PRFX;

  public CCF_Model(BackEnd_Spec backend_spec, Core core) {
    this.core = core;
    this.backend_spec = backend_spec;
    // init sets model, which every query method reads, so the object cannot answer queries until
    // this call returns; a load failure ends the process instead of returning.
    init(backend_spec);

    boolean debug=false;
    // for testing
    if (debug) {
      String s = "";
      Resource res = model.getResource(PRFX + "AssistiveOntology#AS-1-coffee");
      Statement stmt = model.getProperty(res, Prop.description);
      if (stmt != null)
        s = stmt.getString();

      Core.DBGOUT(">>>>>>>>>>>>>>>>>>>> " + res + ' ' + s);
    }

    if (debug) {
      Resource res = model.getResource(PRFX + "BaseReferenceOntology#RO-1-coffee");
      printStatements(model, res, null, null);
      Core.DBGOUT(">>>>>>>>>>>>>>>>>>>>1 " + res);
    }

    if (debug) {
      Resource res = model.getResource(PRFX + "StandardBridge#SB-1");
      printStatements(model, res, null, null);
      Core.DBGOUT(">>>>>>>>>>>>>>>>>>>>2 " + res);
    }

  }

  private void init(BackEnd_Spec backend_spec) {
    MyLogging.getDefaultLogger().info("Backend_Jena:: Model init");
    Core.DBGOUT("Jena ccf model init: " + backend_spec);

    // Only the second field of the spec is used, as the directory holding the data files; a spec
    // with no '|' makes sA[1] out of range inside the try, which the catch turns into a process
    // exit.
    String sA[] = backend_spec.getSpec().split("\\|");

    try {
      OntModel mt;
      mt = ModelFactory.createOntologyModel(OntModelSpec.OWL_MEM_RULE_INF, null);


      // map the ontology URIs to the local data files
      mt.getDocumentManager().addAltEntry(PRFX + "ccf-owl-ns", sA[1] + "/ccf-owl-ns");
      mt.getDocumentManager().addAltEntry(PRFX + "ConceptCodeDefinitions", sA[1] + "/CcdOnt.rdf");
      mt.getDocumentManager().addAltEntry(PRFX + "StandardBridge", sA[1] + "/StdBri.rdf");
      mt.getDocumentManager().addAltEntry(PRFX + "AssistiveBridge", sA[1] + "/AssBri.rdf");

      mt.getDocumentManager().addAltEntry(PRFX + "BaseReferenceOntology", sA[1] + "/RefOnt.rdf");
      mt.getDocumentManager().addAltEntry(PRFX + "ComplementaryReferenceOntology", sA[1] + "/CmpOnt.rdf");
      mt.getDocumentManager().addAltEntry(PRFX + "AssistiveOntology", sA[1] + "/AssOnt.rdf");

      // Reads happen only after all alt entries are in place, because this and the reads below
      // name ontology URIs that those entries map to files under sA[1], e.g. the ccf-owl-ns URI to
      // sA[1]/ccf-owl-ns.
      mt.read(PRFX + "ccf-owl-ns");

      OntModel m_ccd = ModelFactory.createOntologyModel(OntModelSpec.OWL_MEM_RULE_INF, null);

      m_ccd.read(PRFX + "ConceptCodeDefinitions");
      Core.DBGOUT("m_ccdread");

      OntModel m_rf = ModelFactory.createOntologyModel(OntModelSpec.OWL_MEM_RULE_INF, null);
      m_rf.read(PRFX + "BaseReferenceOntology");
      Core.DBGOUT("m_rfread");

      OntModel m_cm = ModelFactory.createOntologyModel(OntModelSpec.OWL_MEM_RULE_INF, null);
      m_cm.read(PRFX + "ComplementaryReferenceOntology");
      Core.DBGOUT("m_cmread");

      OntModel m_as = ModelFactory.createOntologyModel(OntModelSpec.OWL_MEM_RULE_INF, null);
      m_as.read(PRFX + "AssistiveOntology");
      Core.DBGOUT("m_asread");

      // mt, holding the ccf-owl-ns definitions, is the base of the combined model, and the four
      // ontologies join as submodels, so queries on model see the base and submodel statements
      // together.
      OntModel m_ccf = ModelFactory.createOntologyModel(OntModelSpec.OWL_MEM_RULE_INF, mt);
      m_ccf.addSubModel(m_ccd);
      m_ccf.addSubModel(m_rf);
      m_ccf.addSubModel(m_cm);
      m_ccf.addSubModel(m_as);


      Core.DBGOUT("all model data files are loaded");

      // model is assigned only after every read has succeeded, so it never holds a partly built
      // model.
      model = m_ccf;

    } catch (Exception ex) {
      Core.DBGOUT("Exception " + ex);
      MyLogging.getDefaultLogger().warning("Ex: " + ex);
      // Any load failure, including a missing data file or a malformed spec, stops the JVM with
      // status 1 rather than leaving model null.
      System.exit(1);
    }

  }

  /**
   * Logs every statement matching the pattern, with a null subject, predicate or object acting as
   * a wildcard; a null model means this object's own model.
   */
  public void printStatements(com.hp.hpl.jena.rdf.model.Model m, Resource s, Property p, Resource o) {

    if (m == null) {
      m = model;
    }

    StmtIterator i = m.listStatements(s, p, o);
    while (i.hasNext()) {
      // print out the predicate, subject and object of each statement
      Statement stmt = i.nextStatement();  // get next statement
      Core.DBGOUT(" >-> " + PrintUtil.print(stmt));
    }
  }

  //********************************************************
  public Ontology[] getAllOntologies() {
    // Builds fresh handles for four ontologies from the backend's URI prefix; the two bridge
    // ontologies mapped in init are not among them.
    return new Ontology[]{new CCF_Ontology(this, backend_spec.getUriPrefix() + "BaseReferenceOntology"),
      new CCF_Ontology(this, backend_spec.getUriPrefix() + "AssistiveOntology"),
      new CCF_Ontology(this, backend_spec.getUriPrefix() + "ComplementaryReferenceOntology"),
      new CCF_Ontology(this, backend_spec.getUriPrefix() + "ConceptCodeDefinitions"),
    };
  }

  //********************************************************

  public OntModel getModel() {
    return model;
  }

  //********************************************************
  public Concept[] getConcepts(CCF_ConceptCode ccf_concept_code) {
    ArrayList<Concept> al = new ArrayList<Concept>();
    // Two hops: first every mapping resource whose relates_concept_code points to this code, then
    // each concept that mapping's relates_concept points to. A concept reached through two
    // mappings is added twice, and no match gives an empty array.
    StmtIterator stit_cc = getModel().listStatements(null, Prop.relates_concept_code, ccf_concept_code.getResource());
    while (stit_cc.hasNext()) {
      Statement st_cc = stit_cc.nextStatement();
      Resource map_res = st_cc.getSubject();
      StmtIterator stit_c = getModel().listStatements(map_res, Prop.relates_concept, (Resource) null);
      while (stit_c.hasNext()) {
        Statement st_c = stit_c.nextStatement();
        Resource res = st_c.getResource();
        String uri_s = res.toString();
        Concept c = Core.getDefaultCore().getConcept(uri_s);


        al.add(c);
      }
    }
    return al.toArray(new Concept[al.size()]);
  }

  /**
   * Turns a language name into the URI of the representation type carrying it, the subject of the
   * first statement whose reprName equals lang_spec. A null spec returns null, which getConcepts
   * reads as no language filter; a name with no match falls back to the English type of the base
   * reference ontology.
   */
  String getLangType(String lang_spec) {
    if (lang_spec == null) {
      return null;
    }
    // LOOKING FOR THE LANG
    StmtIterator repr_it = getModel().listStatements(null, Prop.reprName, lang_spec);
    if (repr_it.hasNext()) {
      Statement repr_stm = repr_it.nextStatement();
      return repr_stm.getSubject().toString();
    }
    return PRFX + "BaseReferenceOntology#en";

  }

  /**
   * Matches reprData literals against a word with an optional '*' at either end: the super call
   * fixes the predicate to Prop.reprData, and selects then tests the literal text.
   */
  class MyWordSelector extends com.hp.hpl.jena.rdf.model.SimpleSelector {
    private String word, word_;

    /**
     * word_ is filled by calling getWord while it is still null, so the stripped form is computed
     * once and cached. The word must be non-empty, since getWord and every wildcard test read
     * charAt(0).
     */
    MyWordSelector(String word) {
      super(null, Prop.reprData, (Object) null);
      this.word = word;
      word_ = getWord();
      Core.DBGOUT("word " + word + ' ' + word_);
    }

    boolean isWild() {
      return word.indexOf('*') != -1;
    }

    boolean isVeryWild() {
      return word.charAt(0) == '*' && word.charAt(word.length() - 1) == '*';
    }

    boolean isSuffix() {
      return word.charAt(0) == '*';
    }

    boolean isPrefix() {
      return word.charAt(word.length() - 1) == '*';
    }

    // the word with the leading and trailing '*' wildcards stripped
    String getWord() {
      if (word_ != null) {
        return word_;
      }
      // Worked cases: "*cof*" gives ix1=1, ix2=4 and "cof"; "cof*" gives 0 and 3, so "cof"; "cof"
      // has no trailing '*', so ix2 moves to 3 and the whole word is kept.
      int ix1 = 0, ix2 = word.length() - 1;
      if (word.charAt(0) == '*') {
        ++ix1;
      }
      if (word.charAt(ix2) != '*') {
        ++ix2;
      }
      // a lone "*" strips to the empty word, which every literal contains
      return word.substring(ix1, Math.max(ix1, ix2));
    }

    public boolean selects(Statement stmt) {

      Resource sub = stmt.getSubject();
      Property pred = stmt.getPredicate();
      Object obj = stmt.getObject();
      if (!(obj instanceof com.hp.hpl.jena.rdf.model.Literal)) {
        return false;
      }
      com.hp.hpl.jena.rdf.model.Literal lit = (com.hp.hpl.jena.rdf.model.Literal) obj;

      String word1 = lit.getString();

      // The order of tests decides the mode: both ends starred means contains, then a trailing
      // star means startsWith, then a leading star means endsWith, else exact equality. A '*' only
      // in the middle, as in "co*ee", is not a wildcard and must match literally.
      if (isVeryWild()) {
        return word1.indexOf(getWord()) != -1;
      } else {
        if (isPrefix()) {
          return word1.startsWith(getWord());
        } else {
          if (isSuffix()) {
            return word1.endsWith(getWord());
          } else {
            return word1.equals(getWord());
          }
        }
      }

    }
  }

  public Concept[] getConcepts(String word, String lang_spec) {

    // A null lang_type, from a null lang_spec, lets items of every language through.
    String lang_type = getLangType(lang_spec);

    ArrayList<Concept> al = new ArrayList<Concept>();
    StmtIterator ri_it = getModel().listStatements(new MyWordSelector(word));
    while (ri_it.hasNext()) {
      Statement ritm_stm = ri_it.nextStatement();
      Resource res = ritm_stm.getSubject();
      // The subject of each matching literal is a representation item. It is kept only when it has
      // a reprType and that type equals lang_type, so items without a reprType are dropped even
      // when no language was asked for. Concepts from all kept items are collected, duplicates
      // included.
      Statement stmt = model.getProperty(res, Prop.reprType);
      if (stmt != null && (lang_type == null || stmt.getResource().toString().equals(lang_type))) {
        CCF_RepresentationItem ritm = new CCF_RepresentationItem(this, res.toString());
        Concept cA[] = ritm.getConcepts();
        for (Concept c : cA) {
          al.add(c);
        }
      }
    }
    return al.toArray(new Concept[al.size()]);
  }

  public ccf.RepresentationItem createRepresentationItemAndBind(ccf.RepresentationType type, ccf.Concept concept, java.lang.String data) {
    return null;
  }

  public ccf.RepresentationType createRepresentationType(java.lang.String uri_s, java.lang.String[][] lang_lang) {
    return null;
  }

  public boolean createLink(CCF_Concept concept, String link_type, String uri) {
    return false;
  }

  public String[] getLinks(CCF_Concept concept, String link_type) {
    return null;
  }

  public String toString() {
    // Shows '*' when the model field is set and NULL otherwise.
    return "Jena::CCF_Model{"+(model == null ? "NULL" : "*")+"...}";
  }

}
