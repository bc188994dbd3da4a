/*
 * Serves the BackEnd operations for one SQL database by forwarding each call to a CCF_Model built
 * from the same spec and core. The constructor first registers a DB object for the spec's URI
 * prefix in prefixmap, then creates the model that the public methods use. Calls that take
 * resources first pass them through wrongModel, which compares each resource's model by identity
 * with this backend's model. A resource from another model gets an empty array, null, false or no
 * action instead of reaching the database. getConcept and getRepresentationItem return null for a
 * URI that does not exist.
 */
package ccf.backend.plugin.sqldb;

import ccf.CCF_Resource;
import ccf.Concept;
import ccf.ConceptCode;
import ccf.Core;
import ccf.Mapping;
import ccf.Ontology;
import ccf.RepresentationData;
import ccf.RepresentationItem;
import ccf.RepresentationType;
import ccf.Resource;
import ccf.backend.BackEnd;
import ccf.backend.BackEnd_Spec;

import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

//--------------------------------------------------------------------------

/**
 * <p>implement the BackEnd interface with an SQL database.
 * We have a CCF_Model to connect and manipulate the data in the
 * database.</p>
 *
 * <p>The plug-in is given a URI prefix, which represents
 * a instance to a database.</p>
 */
//--------------------------------------------------------------------------

public class SqlDB_BackEnd implements BackEnd {

  // Looks up the DB registered for the spec's URI prefix, or creates one.
  // The DB class is chosen from the dialect, the second ':'-separated
  // field of the plugin argument (DB_<dialect> in this package).
  //-------------------------------------------------------------------------
  
  private DB initDB(BackEnd_Spec spec){

    // The plugin argument is split on every ':'; an argument such as "jdbc:xyz:rest" gives the
    // parts "jdbc", "xyz" and "rest", so the dialect taken below is "xyz".
    String jdbc = spec.getPluginArg();
    String[] jdbcArr = jdbc.split(":");
    // There is one DB per URI prefix: a prefix already in prefixmap reuses its DB and skips class
    // loading and initWith entirely.
    DB db = prefixmap.get(spec.getUriPrefix());
        
    if (db == null) {
      // Needs at least two ':'-separated fields; an argument without ':' makes this index throw
      // ArrayIndexOutOfBoundsException, which none of the catch blocks handles.
      String dialect = jdbcArr[1];
      // construct class name
      String db_class_name = "DB_"+dialect;
      
      String package_name = this.getClass().getPackage().getName();
      // For dialect "xyz" this gives ccf.backend.plugin.sqldb.DB_xyz, so the DB class must live in
      // the same package as this class.
      String db_class = package_name+"."+db_class_name;
      try{
        Class<DB> clazz = (Class<DB>)Class.forName(db_class);
        // newInstance needs an accessible no-argument constructor; otherwise
        // InstantiationException or IllegalAccessException is caught below.
        db = clazz.newInstance();
        
        // The DB is initialised before it is registered, so prefixmap only holds DBs whose
        // initWith returned normally.
        db.initWith(spec);

        prefixmap.put(spec.getUriPrefix(),db);
        return db;
      }
      catch (InstantiationException ex) {
        // Each failure is logged at SEVERE and control falls through to return the still-null db,
        // so the caller receives null rather than an exception.
        Logger.getLogger(SqlDB_BackEnd.class.getName())
                .log(Level.SEVERE, null, ex);
      }
      catch (IllegalAccessException ex) {
        Logger.getLogger(SqlDB_BackEnd.class.getName())
                .log(Level.SEVERE, null, ex);
      }
      catch (ClassNotFoundException ex) {
        Logger.getLogger(SqlDB_BackEnd.class.getName())
                .log(Level.SEVERE, null, ex);
      }
    }

    // Reached with the cached DB when the prefix was already registered, or with null after a
    // logged failure.
    return db;

  } // initDB
  
  //-------------------------------------------------------------------------
  
  private HashMap<String,CCF_Model> modelmap = new HashMap<String,CCF_Model>();
  
  private CCF_Model getOntologyModel(String uri) {
    CCF_Model ccf_model = null;

    String[] uri_a = CCF_Resource.splitURL(uri);
    String onto_uri = uri_a[0];

    ccf_model = modelmap.get(onto_uri);
    DB db = null;
    
    if (ccf_model == null) {
    
      for (String key : prefixmap.keySet()) {
        if (onto_uri.startsWith(key)) {
          db = prefixmap.get(key);
          break;
        }
      }
      
      modelmap.put(onto_uri, ccf_model);
      return ccf_model;
    }
    return ccf_model;

  } // getOntologyModel

  //-------------------------------------------------------------------------

  private CCF_Model ccf_model;

  /**
   * Keyed by the URI prefix exactly as BackEnd_Spec.getUriPrefix returns it. Field initialisers
   * run before the constructor body, so the map already exists when the constructor calls initDB.
   */
  private HashMap<String,DB> prefixmap = new HashMap<String,DB>();
  
  //-----------------------------------------------------------
  /**
   * this contructor is the standard one for a compatible BackEnd class
   */
  //-----------------------------------------------------------
  public SqlDB_BackEnd (BackEnd_Spec backend_spec,Core core) {
    // Prints Object's identity-based hash of this instance to standard error, which tells backend
    // instances apart in the log.
    System.err.println("--sqldb-- "+super.hashCode());

    // The returned DB is not kept here; its only lasting effect is the entry in prefixmap, and a
    // failed lookup leaves the map unchanged without stopping construction.
    initDB(backend_spec);
    // we use CCF_Model to encapsulate the database handler
    ccf_model = new CCF_Model(backend_spec,core);

    Core.DBGOUT("SqlDB_BackEnd "+backend_spec+' '+ccf_model);
  }

  @Override
  public Mapping getMappingFromConceptCode (String concept_code) {
    return CCF_Mapping.createMappingFromConceptCode(ccf_model,concept_code);
  }

  @Override
  public Mapping getMappingFromConcept (String concept) {
    return CCF_Mapping.createMappingFromConcept(ccf_model,concept);
  }

  @Override
  public Ontology getOntology (String uri_s) {
    // A new CCF_Ontology wrapper is made on each call; whether the URI exists is not checked here.
    return new CCF_Ontology(ccf_model,uri_s);
  }

  @Override
  public Ontology[] getAllOntologies () {
    return ccf_model.getAllOntologies();
  }

  @Override
  public Concept[] getAllConcepts (String c_onto_uri) {
    return ccf_model.getAllConcepts(c_onto_uri);
  }

  @Override
  public ConceptCode[] getAllConceptCodes (String uri_prefix) {
    return ccf_model.getAllConceptCodes(uri_prefix);
  }


  @Override
  public Concept getConcept (String uri_s) {
    try {
      CCF_Concept c = new CCF_Concept(ccf_model,uri_s);
      // The object is built for any URI, so exist() decides, and a missing concept gives null
      // instead of an object.
      if (!c.exist()) return null;
      return c;
    }
    catch (Error e) {
      return null;
    }
  }

  public Concept[] getConcepts (ConceptCode concept_code) {
    try {
    Core.DBGOUT("sql::getConcepts... "+concept_code+' '+ccf_model);
    // The cast expects a code from this SQL plug-in; a code of another class throws
    // ClassCastException, which the catch below turns into an empty array.
    CCF_ConceptCode cc = (CCF_ConceptCode)concept_code;
    // TODO  how to detect that the model is wrong ?!
    if (wrongModel(cc)) return new Concept[0];
    return cc.getConcepts();
    }
    catch (Exception ex) {
      // Any exception, such as the failed cast, ends here: a message goes to standard error and an
      // empty array is returned.
      System.err.println("Wrong plugin handler for: "+concept_code+' '+this);
      return new Concept[0];
    }
    
  } // getConcepts

  public Concept[] getConcepts (String word, String lang_spec) {
    // Word lookup takes no resource, so no model check is made and lang_spec goes to the model
    // unchanged.
    return ccf_model.getConcepts(word, lang_spec);

  } // getConcepts

  public String[] getWordsMatchingPrefix (String word, String lang_spec) {
    return ccf_model.getWordsMatchingPrefix(word, lang_spec);
  }

  //-----------------------------------------------------------
  /**
   * @param uri_s the URI
   * @return a CCF_Resource object.
   */
  //-----------------------------------------------------------
  @Override
  public CCF_Resource getResource (String uri_s) {

    return new DBResource(ccf_model,uri_s);
  }

  //-----------------------------------------------------------
  @Override
  public ConceptCode getConceptCode (String uri_s) {

    CCF_ConceptCode cc = new CCF_ConceptCode(ccf_model,uri_s);

    // The result is what create returns when called on a fresh instance with the same model and
    // URI, not necessarily that instance.
    return cc.create(ccf_model,uri_s);

  } // getConceptCode

  //-----------------------------------------------------------
  @Override
  public RepresentationItem getRepresentationItem (String uri_s) {

    // The empty third argument is passed through to the item; a URI for which exist() is false
    // yields null.
    CCF_RepresentationItem ri = new CCF_RepresentationItem(ccf_model,uri_s,"");
    return (ri.exist()) ? ri : null;

  } // getRepresentationItem
  
  //-----------------------------------------------------------
  @Override
  public RepresentationItem[] getRepresentationItems (Concept concept) {

    // The concept must belong to this model before its items are asked for.
    if (wrongModel(concept)) return new RepresentationItem[0];

    RepresentationItem[] items = concept.getRepresentationItems();
    GET_STDMAP();
    
    return items;

  } // getRepresentationItems

  //-----------------------------------------------------------
  @Override
  public RepresentationItem[] getRepresentationItems (Concept concept,
                                                      String lang) {
    if (wrongModel(concept)) return new RepresentationItem[0];
    return concept.getRepresentationItems(lang);
  }
  
  // mapping lookup is not supported; always returns null
  private Mapping GET_STDMAP () {
    return null;
  } // GET_STDMAP

  //-----------------------------------------------------------
  @Override
  public CCF_Resource createResource (String onto_uri, String meta) {
    return ccf_model.createResource(onto_uri,meta);
  }

  //-----------------------------------------------------------
  @Override
  public Concept createConcept (String uri_s, String lemma) {
    return ccf_model.createConcept(uri_s, lemma);
  }

  //-----------------------------------------------------------
  @Override
  public ConceptCode createConceptCode (String uri_s, String lemma) {
    return ccf_model.createConceptCode(uri_s, lemma);
  }

  //-----------------------------------------------------------
  @Override
  public boolean bindConceptCodeAndConcept
  (ConceptCode concept_code, Concept concept) {
    Core.DBGOUT("sql::getConcepts... "+concept_code+' '+ccf_model);
    // Both the code and the concept must belong to this model; if either fails, nothing is bound
    // and false is returned.
    if (wrongModel(concept_code)) return false;
    if (wrongModel(concept)) return false;
    return ccf_model.bindConceptCodeAndConcept(concept_code,concept);
  }
  
  @Override
  public Ontology createOntology (String uri_s) {
    return ccf_model.createOntology(uri_s);
  }

  //-----------------------------------------------------------
  @Override
  public RepresentationType createRepresentationType
  (String uri_s, String[][] lang_lang) {
    return ccf_model.createRepresentationType(uri_s, lang_lang);
  }
  
  //-----------------------------------------------------------
  @Override
  public RepresentationItem createRepresentationItem
  (String uri_s, RepresentationType type, String data) {
    // The representation type must belong to this model, otherwise no item is created and null is
    // returned; uri_s and data are not checked.
    if (wrongModel(type)) return null;
    return ccf_model.createRepresentationItem(uri_s, type, data);
  }

  //-----------------------------------------------------------
  @Override
  public RepresentationItem bindRepresentationItemAndConcept
  (RepresentationItem item, Concept concept) {
    // The concept is checked before the item; a failure of either returns null without binding.
    if (wrongModel(concept)) return null;
    if (wrongModel(item)) return null;
    Core.DBGOUT("sql::getConcepts... "+concept+' '+ccf_model);
    return ccf_model.bindRepresentationItemAndConcept(item, concept);
  }

  @Override
  public RepresentationData createRepresentationData
  (RepresentationItem repr, String value) {
    return null;
  }
  
  //-----------------------------------------------------------
  @Override
  public void deleteRepresentationItem (RepresentationItem rep_item) {
    // A resource of another model is left untouched and the call returns silently, since the void
    // signature cannot report it.
    if (!wrongModel(rep_item)) {
      ccf_model.deleteRepresentationItem(rep_item);
    }
  }

  //-----------------------------------------------------------
  @Override
  public void deleteConcept (Concept concept) {
    if (!wrongModel(concept)) {
      ccf_model.deleteConcept(concept);
    }
  }

    //-----------------------------------------------------------
  @Override
  public void deleteConceptCode (ConceptCode concept_code) {
    if (!wrongModel(concept_code)) {
      ccf_model.deleteConceptCode(concept_code);
    }
  }

  //-----------------------------------------------------------
  @Override
  public Concept[] getAllLinksWith (Concept concept) {
    // A concept of another model has no links here, so an empty array is returned; getAllLinksFrom
    // and getAllLinksTo follow the same rule.
    if (wrongModel(concept)) return new Concept[0];
    return ccf_model.getAllLinksWith(concept);
  }

  //-----------------------------------------------------------
  @Override
  public Concept[] getAllLinksFrom (Concept concept) {
    if (wrongModel(concept)) return new Concept[0];
    return ccf_model.getAllLinksFrom(concept);
  }
  
  @Override
  public Concept[] getAllLinksTo (Concept concept) {
    if (wrongModel(concept)) return new Concept[0];
    return ccf_model.getAllLinksTo(concept);
  }
  
  //-----------------------------------------------------------
  /**
   * delete the link; a resource of another model is left alone
   * and reported as deleted
   */
  //-----------------------------------------------------------
  @Override
  public boolean deleteLink (Resource res, String link_type, Resource res_to) {
    if (wrongModel(res)) return true;
    return ccf_model.deleteLink(res,link_type,res_to);
  }
  
  @Override
  public boolean deleteLink (Resource res,
                             String link_type, String uri) {
    // Same rule as the Resource overload: a resource of another model is skipped and true is
    // returned.
    if (wrongModel(res)) return true;
    return ccf_model.deleteLink(res,link_type,uri);
    
  } // deleteLink

  //-----------------------------------------------------------
  @Override
  public String toString () {
    return "SqlDB_Backend{"+ccf_model+'}';
  }
  
  //-----------------------------------------------------------
  private boolean wrongModel (Resource r) {
      
    try {
      // Every check writes one line to standard error, so calls guarded twice print two lines.
      System.err.println("wrongModel? "+(r.getModel() != ccf_model)+' '+r.getModel()+' '+ccf_model);
    // Models are compared by reference, not equals, so a resource matches only if it was made with
    // this very CCF_Model instance.
    if (r.getModel() == ccf_model) return false;
    return true;
    }
    catch(java.lang.ClassCastException ex) {
      ex.printStackTrace();
      return false;
    }
  }
  //-----------------------------------------------------------

} // class SqlDB_BackEnd
