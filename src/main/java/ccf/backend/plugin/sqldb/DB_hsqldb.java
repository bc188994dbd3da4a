/*
 * HSQLDB back end with the same SQL rewriting, wildcard and concatenation as the Derby one.
 * initWith connects using a pipe-separated plugin argument. initDB creates and fills the tables,
 * dumps every table, then lists ccf_codes. Unlike the Derby class, creation is gated by needCreate
 * rather than by the URL, the dump runs on every start, and is also accepts the derby id.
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

public class DB_hsqldb extends DB {

	public DB_hsqldb() {
		Core.DBGOUT("DB_hsqldb created");
	}
	
	@Override
	void initWith(BackEnd_Spec spec) { 
        super.initWith(spec);		
		try {		
		  Class.forName("org.hsqldb.jdbcDriver");
		  // The limit -1 keeps empty fields, and absent user or password fields default to an
		  // empty string, so a bare URL such as jdbc:hsqldb:mem:x connects with both empty.
		  String sa[] = spec.getPluginArg().split("\\|",-1);
		  Core.DBGOUT("Connect to DB: "+spec+' '+sa.length+' '+sa[0]);
          
		  String user = sa.length > 1 ? sa[1] : "";
		  String passwd = sa.length > 2 ? sa[2] : "";
		  con = DriverManager.getConnection(sa[0], user, passwd);
		  
		  
		} catch (Exception ex) {
			Core.DBGOUT("Exception: DB: "+ex);
			ex.printStackTrace();
		}
	}
	
	@Override
	public String patch(String q) {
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
		   new InitJavaDB_hsqldb();
		   
		   // Counts failed table statements without logging them; a single failure skips all the
		   // inserts below.
		   int ex_cnt = 0;
		   // Tables are created and filled only when needCreate says so; it returns
		   // true in every case.
		   if (needCreate()) {	
		   for (String sql_: InitJavaDB_hsqldb.sqlArrTables) {
			 try {
			    sql = sql_;
			  executeUpdate(sql, "initDB");
			  if (dbg) Core.DBGOUT((Ansi.green(sql)));
			 } catch (Exception ex) { 
				ex_cnt++;	
			 }
		   }
		   
		   if (ex_cnt == 0) {
			  for (String sql_: InitJavaDB_hsqldb.sqlArrPopulate) {
			    try {
			      // <PREFIX> takes the spec's default URI prefix and <PREFIX2> takes prefix 1.
			      sql = sql_.replaceAll("<PREFIX>", backend_spec.getUriPrefix())
			                .replaceAll("<PREFIX2>",backend_spec.getUriPrefix(1));
			      executeUpdate(sql, "initDB");
				  if (dbg) Core.DBGOUT((Ansi.green(sql)));
			   } catch (Exception ex) 
			   { Core.DBGOUT("EX "+ex+' '+sql); }
	    	  }
		     } 
		   }
		   
		   // Every table is read on each start; rows are printed only with dbg, and exceptions
		   // here are swallowed without a log line.
		   for (String tn: InitJavaDB_hsqldb.tables) {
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
		    }
		  }

           // Lists ccf_codes through executeQuery, logging its first two columns per row when dbg
           // is on; a failure here reaches the outer catch and is logged there.
           sql="select * from ccf_codes";
           
          ResultSet rs = executeQuery(sql);
		  while (rs.next()) {
			String s1=rs.getString(1), s2=rs.getString(2);
			if (dbg) Core.DBGOUT("> "+s1+' '+s2);
		  }
           
		} catch (Exception ex) {
			MyLogging.getDefaultLogger().info("Exception: initDB: "+ex);
			ex.printStackTrace();			
		}
	}


	 
	
	// its own id, and derby too: CCF_Model asks is("derby") for the word match, whose SQL HSQLDB shares
	@Override
	public boolean is(String id) {
		return "hsqldb".equals(id) || "derby".equals(id);
	}
	
	/**
	 * Runs SELECT * FROM ccf_spaces and logs it, but neither the result nor an exception changes
	 * the answer.
	 */
	private boolean needCreate() {
		try {
		String sql="SELECT * FROM ccf_spaces";
		Statement stmt = getStatement();
		ResultSet rs = stmt.executeQuery(sql);

		ResultSetMetaData rsmd = rs.getMetaData();
		rsmd.getColumnCount();
		Core.DBGOUT("need: "+Ansi.blue(sql));
		
		
      
		rs.next();
		return true;
		} catch (Exception ex) {
			return true;
		}
	}
	
}
