/*
 * Opens and writes Jena models stored in a relational database. Both entry methods load the
 * connection settings once into the static db_param, from the file named by the instance's flags,
 * so the first DB to call either method fixes the settings for all instances. Each call then loads
 * the JDBC driver named in the settings, opens a connection and works through Jena's RDB model
 * maker; failures are logged and give null.
 */
package ccf.backend.plugin.jena;

import ccf.Core;

import com.hp.hpl.jena.db.DBConnection;
import com.hp.hpl.jena.db.IDBConnection;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.ModelMaker;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;

public class DB {

  static DB_PARAM db_param;
  static String suffix;


  // connection parameters, read as key=value lines from the "DB[-suffix]" file
  static class DB_PARAM {
    String suffix;
    HashMap<String, String> hm = new HashMap<String, String>();

    DB_PARAM(String path, String suffix) {
      this.suffix = suffix;
      // The field keeps the raw suffix while the parameter is rebuilt into part of the file name:
      // suffix "test" and path "conf" give the file conf/DB-test, and nulls for both give DB in
      // the working directory.
      if (suffix == null) {
        suffix = "";
      } else {
        suffix = "-" + suffix;

      }
      if (path == null) {
        path = "";
      } else {
        path = path + '/';

      }
      // Only a missing file installs the defaults; any other read error keeps whatever lines were
      // read before it.
      try (BufferedReader br = new BufferedReader(new FileReader(path + "DB" + (suffix == null ? "" : suffix)))) {
        if (br != null) {
          while (true) {
            String s = br.readLine();
            if (s == null) {
              br.close();
              return;
            }
            // A line without '=' is passed over; the value is all after the first '='.
            String[] sa = s.split("\\=", 2);
            if (sa.length == 2) {
              hm.put(sa[0].trim(), sa[1].trim());
            }
          }
        }


      } catch (FileNotFoundException ex) {
        // no readable parameter file: the defaults
        hm.put("DB_URL", "jdbc:mysql:///ccf");
        hm.put("DB_USER", "db_user");
        hm.put("DB_PASSWD", "PASSWORD_PLACEHOLDER");
        hm.put("DB", "MySQL");
        hm.put("DB_DBDRIVER_CLASS", "com.mysql.jdbc.Driver");
      } catch (IOException ex) {
      }

    }

    String get(String key) {
      String s = hm.get(key);
      // The password value is masked in the log; other values are logged as read.
      Core.DBGOUT("db_param get: " + key + ' ' + ("DB_PASSWD".equals(key) ? "***" : s));
      return s;
    }


    void dump() {
      // Masks the password in a copy, so hm keeps the real value.
      HashMap<String, String> shown = new HashMap<String, String>(hm);
      if (shown.containsKey("DB_PASSWD")) {
        shown.put("DB_PASSWD", "***");
      }
      Core.DBGOUT("" + shown);
    }

  }

  /**
   * Appends the static suffix with a dash, e.g. "ccf" with suffix "a" gives "ccf-a"; a null suffix
   * is replaced by an empty one and leaves the string unchanged.
   */
  static String withSuffix(String s) {
    if (suffix == null) {
      suffix = "";
    }
    if (suffix.length() > 0) {
      return s + '-' + suffix;
    }
    return s;
  }

  /**
   * Read for the keys "file", the directory of the parameter file, and "DB", its suffix; each must
   * be a String or absent, since both are cast.
   */
  HashMap flags = new HashMap();


  Model getModelDB(String id) {
    Core.DBGOUT("getModelDB: " + id);
    if (db_param == null) {
      db_param = new DB_PARAM((String) flags.get("file"), (String) flags.get("DB"));
    }

    IDBConnection conn = null;
    try {
      // The driver class is loaded by name first so that JDBC can find a driver for the URL.
      Class.forName(db_param.get("DB_DBDRIVER_CLASS"));
      conn = new DBConnection(db_param.get("DB_URL"), db_param.get("DB_USER"), db_param.get("DB_PASSWD"), db_param.get("DB"));
      ModelMaker maker = ModelFactory.createModelRDBMaker(conn);
      // open a named model
      Model prvModel = maker.openModel(id);
      conn.close();
      return prvModel;


    } catch (Exception ex) {
      Core.DBGOUT("" + ex);
      ex.printStackTrace();
      // On any failure the connection, if one was opened, is closed with its own close error
      // ignored, and null is returned.
      if (conn != null) {
        try {
          conn.close();
        } catch (Exception e) {
        }
      }
    }
    return null;
  }

  Model copyToDB(Model model, String id) {
    if (db_param == null) {
      db_param = new DB_PARAM((String) flags.get("file"), (String) flags.get("DB"));
    }

    IDBConnection conn = null;
    try {
      Class.forName(db_param.get("DB_DBDRIVER_CLASS"));
      conn = new DBConnection(db_param.get("DB_URL"), db_param.get("DB_USER"), db_param.get("DB_PASSWD"), db_param.get("DB"));

      ModelMaker maker = ModelFactory.createModelRDBMaker(conn);
      // create a named model; its connection stays open for it (ModelRDB.getConnection)
      Model defModel = maker.createModel(id);
      // Every statement of the given model is added to the stored model, which is returned with
      // its connection still open.
      defModel.add(model);
      return defModel;

    } catch (Exception ex) {
      Core.DBGOUT("" + ex);
      ex.printStackTrace();
      if (conn != null) {
        try {
          conn.close();
        } catch (Exception e) {
        }
      }
    }
    return null;
  }


}
