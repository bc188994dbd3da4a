/*
 * Embedded Derby back end. initWith loads the driver, connects using a pipe-separated plugin
 * argument and reads two switches from the URL. initDB later uses those switches to create and
 * fill the tables, or to dump them. patch rewrites the shared SQL into the form run here, and
 * concat joins expressions with ||.
 */
package ccf.backend.plugin.sqldb;

import ccf.Core;
import ccf.backend.BackEnd_Spec;
import ccf.util.Ansi;
import ccf.util.MyLogging;

import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;

public class DB_derby extends DB {

	boolean createDB = false;
	boolean dumpDB = false;
	
	public DB_derby() {
		Core.DBGOUT("DB_derby created");
	}
	
	@Override
	void initWith(BackEnd_Spec spec) { 
        super.initWith(spec);		
		try {		
		  Class.forName("org.apache.derby.jdbc.EmbeddedDriver");
		  // The argument is url|user|password; split without a limit drops trailing empty fields,
		  // so with a missing or empty password sa[2] throws, the catch below logs it, and con
		  // stays null.
		  String sa[] = spec.getPluginArg().split("\\|");
		  Core.DBGOUT("Connect to DB: "+spec+' '+sa.length+' '+sa[0]);
          
		  String user = sa[1];
		  String passwd = sa[2];
		  // <CCF> in the URL is replaced with Core.getPrefix(), so <CCF>/db becomes that prefix
		  // followed by /db.
		  String url = sa[0].replace("<CCF>", getPrefixHome() );
		  // Both flags are substring checks on the whole URL, so create=true anywhere in it turns
		  // on table creation in initDB.
		  createDB = url.contains("create=true");
		  dumpDB = url.contains("dump=true");
		  
		  // The password is masked in this log line.
		  Core.DBGOUT("Connect to DB: "+Ansi.magenta(url)+ ' '+sa[1]+' '+"****");
		  
		  con = DriverManager.getConnection(url, user, passwd);
		  // Derby's default schema follows the user; the tables stay in APP, where a connection without a user made them
		  con.setSchema("APP");
		  
		  
		} catch (Exception ex) {
			Core.DBGOUT("Exception: DB: "+ex);
			ex.printStackTrace();
		}
	}
	

	public String getPrefixHome() {
		return Core.getPrefix();
	}

	@Override
	public String patch(String q) {
		// replaceAll takes regexes, but these patterns hold no special characters, so each call
		// replaces every literal occurrence: REPLACE INTO _ccf_x becomes INSERT INTO ccf_x.
		q = q.replaceAll("REPLACE","INSERT");
		q = q.replaceAll("_ccf_", "ccf_");
		
		q = q.replaceAll("spaceZZ", "space_");
		q = q.replaceAll("REGEXPZZ", " = ");
		return q;
	}

	@Override
	String concat(String... sA) {
		StringBuilder sb = new StringBuilder();
		sb.append(" ");
		boolean first = true;
		for (String s: sA) {
			if (!first) {
			  sb.append(" || ");
			}
		  sb.append(s);
		  first = false;
		}
		
		sb.append("");
		return sb.toString();
	}

	
	@Override
	String getWildCard() {return "%";}

	
	
	@Override
	void initDB(BackEnd_Spec backend_spec) {
		try {

		   String sql = "";
		   new InitJavaDB_derby();
		   
        // Tables are created only when the URL had create=true; each failing statement is counted
        // and logged, and the loop goes on.
        if (createDB) {	
		   int ex_cnt = 0;
		   for (String sql_: InitJavaDB_derby.sqlArrTables) {
			 try {
			    sql = sql_;
			  executeUpdate(sql, "initDB1");
			  if (dbg) Core.DBGOUT((Ansi.green(sql)));
			 } catch (Exception ex) { 	ex_cnt++;
	          Core.DBGOUT("EX "+ex+' '+sql); }
		   }
		   
		   // Rows are inserted only if every table statement succeeded; <PREFIX> and <PREFIX2>
		   // take the spec's URI prefixes 0 and 1.
		   if (ex_cnt == 0) {
			  for (String sql_: InitJavaDB_derby.sqlArrPopulate) {
			    try {
			      sql = sql_.replaceAll("<PREFIX>", backend_spec.getUriPrefix(0))
			                .replaceAll("<PREFIX2>",backend_spec.getUriPrefix(1));
			      executeUpdate(sql, "initDB2");
			      if (dbg) Core.DBGOUT((Ansi.green(sql)));

			   } catch (Exception ex) {
		          Core.DBGOUT("EX "+ex+' '+sql);
		       }
	    	  }
		     } 
          }
        
        // With dump=true, every listed table is read with SELECT *, and when dbg is on each row is
        // printed to standard error with its columns comma-separated; an error on one table moves
        // on to the next.
        if (dumpDB) {
		   for (String tn: InitJavaDB_derby.tables) {
			try {
			  sql = "SELECT * FROM "+tn;
			  Statement stmt = getStatement();
		      ResultSet rs = stmt.executeQuery(sql);
			  ResultSetMetaData rsmd = rs.getMetaData();
			  int numOfCol = rsmd.getColumnCount();
			  if (dbg) Core.DBGOUT("Dump: "+Ansi.blue(sql));

			  while (rs.next()) {
				  for (int i=0; i < numOfCol; i++) {
					String s = rs.getString(i+1);
					if (i > 0) if (dbg) System.err.print(", ");
					if (dbg) System.err.print(Ansi.green(s));
				  }
				  if (dbg) Core.DBGOUT("");
			  }
		    } catch (Exception ex) {
		      Core.DBGOUT("EX "+ex+' '+sql);
		    }
		  }
        }
		} catch (Exception ex) {
			MyLogging.getDefaultLogger().info("Exception: initDB: "+ex);
			ex.printStackTrace();			
		}
	}


	 
	
	@Override
	public boolean is(String id) {
		return "derby".equals(id);
	}
}
