/*
 * Holds the SQL text for building the CCF tables and unique indexes as string constants, plus
 * insert templates whose {0} and {1} markers the caller replaces before execution. The array
 * _ccf_sql_statements_1 gathers some of the static statements into one run order, each unique
 * index placed after its table. Fields declared without static are reachable only through a
 * DB_init instance, and the array refers only to static ones.
 */
package ccf.backend.plugin.sqldb;

/**
 * SQL DDL and insert statements used to create a blank CCF database.
 */
public class DB_init {

  /**
   * name_id is generated by auto_increment; the unique index below makes a second insert of the
   * same name fail.
   */
  public static final String _ccf_names_1 =
    "CREATE TABLE _ccf_names ("
    + "name_id   int NOT NULL auto_increment,"
    + "name      varchar(63) NOT NULL DEFAULT '',"
    + "PRIMARY KEY (name_id))";

  public static final String _ccf_names_1_ix =
    "CREATE UNIQUE INDEX _ccf_names_name_ix"
    + " on _ccf_names(name)";
  
  /**
   * Spaces follow the names pattern with longer names, up to 255 characters, and get their own
   * unique index.
   */
  public static final String _ccf_spaces_1 =
    "CREATE TABLE _ccf_spaces ("
    + "space_id      int NOT NULL auto_increment,"
    + "name          varchar(255) NOT NULL DEFAULT ''"
    + ",PRIMARY KEY (space_id))";
  
  public static final String _ccf_spaces_1_ix =
    "CREATE UNIQUE INDEX _ccf_spaces_name_ix"
      + " on _ccf_spaces(name)";
  
  /**
   * path_id is a smallint, so far fewer paths can be numbered than names or spaces.
   */
  public static final String _ccf_paths_1 =
    "CREATE TABLE _ccf_paths ("
      + "  path_id     smallint    NOT NULL    auto_increment,"
      + "  path        varchar(63) NOT NULL,"
      + "PRIMARY KEY (path_id))";

  public static final String _ccf_paths_1_ix =
    "CREATE UNIQUE INDEX _ccf_paths_path_ix"
      + " on _ccf_paths(path)";
  
  /**
   * The key pairs lang_id with name_id, so one language row can appear once per name; path_id
   * defaults to 0 when omitted.
   */
  public static final String _ccf_langs_1 =
    "CREATE TABLE _ccf_langs ("
      + "  lang_id     smallint    NOT NULL    auto_increment,"
      + "  name_id     int         NOT NULL,"
      + "  path_id     smallint    NOT NULL    DEFAULT '0',"
      + "  PRIMARY KEY (lang_id,name_id))";
  
  /**
   * prefix has no default, which is why both insert templates below always supply a value for it.
   */
  public final String _ccf_ontos_1 =
      "CREATE TABLE _ccf_ontos ("
          + "onto_id   smallint NOT NULL auto_increment,"
          + "space_id  int NOT NULL DEFAULT '0',"
          + "prefix varchar(16) NOT NULL,"
          + "PRIMARY KEY (onto_id,space_id))";

  /**
   * {0} is a positional placeholder. The caller fills in the value before running the statement;
   * prefix, NOT NULL without a default, is given empty.
   */
  public static final String _ccf_ontos_1_insert_with_space =
      "INSERT INTO _ccf_ontos (space_id,prefix) VALUES ({0},'')";

  /**
   * {1} sits unquoted in the template, so the caller must pass it already quoted: {0}=3 and
   * {1}='ab' give VALUES (3,'ab').
   */
  public static final String _ccf_ontos_1_insert_with_prefix =
      "INSERT INTO _ccf_ontos (space_id,prefix) VALUES ({0},{1})";

  /**
   * Has no generated id; the composite key lets each onto and lang pair be linked once.
   */
  public static final String _ccf_ontos_link_langs =
      "CREATE TABLE _ccf_ontos_link_langs ("
          + "onto_id   smallint    NOT NULL,"
          + "lang_id   smallint    NOT NULL,"
          + "PRIMARY KEY (onto_id,lang_id))";

  
  // _ccf_codes V1
  public static final String _ccf_codes_1 =
      "CREATE TABLE _ccf_codes ("
      + "code_id   int NOT NULL auto_increment,"
      + "onto_id   int NOT NULL,"
      + "PRIMARY KEY (code_id, onto_id))";

  /**
   * Only onto_id is given; code_id comes from auto_increment.
   */
  public static final String _ccf_codes_1_insert  =
      "INSERT INTO _ccf_codes (onto_id) VALUES ({0})";

  public final String _ccf_codes_bind_names_1 =
      "CREATE TABLE _ccf_codes_bind_names (code_id int NOT NULL,"
      + "onto_id int NOT NULL,"
      + "name_id int NOT NULL,"
      + "PRIMARY KEY (code_id,onto_id,name_id))";

  // _ccf_binds V3
  public static final String _ccf_binds_3 = 
      "CREATE TABLE _ccf_binds ("
          +"bind_id int NOT NULL auto_increment,"
          +"onto_id int NOT NULL,"
          +"name_id int NOT NULL DEFAULT '0',"
          +"PRIMARY KEY (bind_id,onto_id,name_id))";
  
  /**
   * bind_id is generated; the caller fills {0} with onto_id and {1} with name_id.
   */
  public static final String _ccf_binds_3_insert  =
      "INSERT INTO _ccf_binds (onto_id,name_id) VALUES ({0},{1})";

  /**
   * Creates the same table name as _ccf_codes_1 with an extra name_id column, so only one of the
   * two can run against a database.
   */
  public final String _ccf_codes_2 =
      "CREATE TABLE _ccf_codes ("
      + "code_id int NOT NULL auto_increment,"
      + "onto_id int NOT NULL,"
      + "name_id int NOT NULL DEFAULT '0',"
      + "PRIMARY KEY (code_id,onto_id,name_id))";
  
  public final String _ccf_mapps_1 =
      "CREATE TABLE _ccf_mapps ("
      + "mapp_id int NOT NULL auto_increment,"
      + "onto_id int NOT NULL,"
      +"PRIMARY KEY (mapp_id, onto_id))";

  public final String _ccf_mapps_bind_names_1 =
      "CREATE TABLE _ccf_mapps_bind_names (mapp_id int NOT NULL,"
      + "onto_id int NOT NULL,"
      + "name_id int NOT NULL,"
      + "PRIMARY KEY (mapp_id,onto_id,name_id))";

  /**
   * Like _ccf_codes_2, it reuses the _ccf_mapps table name and adds name_id.
   */
  public final String _ccf_mapps_2 =
      "CREATE TABLE _ccf_mapps ("
      + "mapp_id int NOT NULL auto_increment,"
      + "onto_id int NOT NULL,"
      + "name_id int NOT NULL DEFAULT '0',"
      + "PRIMARY KEY (mapp_id,onto_id,name_id))";
  
  
  
  public final String _ccf_items =
      "CREATE TABLE _ccf_items ("
      + "item_id int NOT NULL auto_increment,"
      + "onto_id int NOT NULL,"
      + "PRIMARY KEY (item_id, onto_id))";

  public final String _ccf_items_bind_names =
      "CREATE TABLE _ccf_items_bind_names (item_id int NOT NULL,"
      + "onto_id int NOT NULL,"
      + "name_id int NOT NULL,"
      + "PRIMARY KEY (item_id,onto_id,name_id))";

  /**
   * Unlike the codes and mapps pairs, this one uses a separate table name, so it can exist beside
   * _ccf_items.
   */
  public final String _ccf_items_2 =
      "CREATE TABLE _ccf_items_2 ("
          + "item_id int NOT NULL auto_increment,"
          + "onto_id int NOT NULL,"
          + "name_id int NOT NULL,"
          + "PRIMARY KEY (item_id,onto_id,name_id))";
  
  /**
   * Runs eight statements in order: names, spaces and paths each followed by their index, then
   * langs and codes version 1.
   */
  public static final String[] _ccf_sql_statements_1 = {
    _ccf_names_1,
    _ccf_names_1_ix,
    _ccf_spaces_1,
    _ccf_spaces_1_ix,
    _ccf_paths_1,
    _ccf_paths_1_ix,
    _ccf_langs_1,
    _ccf_codes_1,
  };
  
  /**
   * Lists a single table name, _ccf_codes.
   */
  public static final String[] _tables = {
    "_ccf_codes"
    };

}
