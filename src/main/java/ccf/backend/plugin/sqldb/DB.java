/*
 * Base for the SQL back ends: subclasses open a JDBC connection into con, and every statement
 * passes through their dialect rewrite, patch, before it runs, with last_query keeping the
 * rewritten text. The three execute methods share one pattern: patch, record, log a caller stack
 * trace and the SQL, run, then log the elapsed time in finally, logging and rethrowing any
 * SQLException. Query and generated-key results reach the caller still open with closeOnCompletion
 * set, so closing them also closes their statement; getString, getStringArray, getInt and
 * getIntInt close theirs themselves. When a _dbg_ file exists at class load, query results come
 * wrapped in a logging proxy. The static helpers build SQL string literals by doubling single
 * quotes.
 */
package ccf.backend.plugin.sqldb;

import ccf.Core;
import ccf.backend.BackEnd_Spec;
import ccf.util.Ansi;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * internal helper class to simplify SQL
 */
public abstract class DB {
	
	BackEnd_Spec backend_spec;
	/**
	 * Read once at class load: true only if a file named _dbg_ exists in the current working
	 * directory, and it then turns on the result-set proxy, the stack traces and the timing lines.
	 */
	public static boolean dbg = turnOn();
	
	/**
	 * Set by a subclass's initWith; stays null if connecting failed, and getStatement then returns
	 * null.
	 */
	Connection con;
	
	void initWith(BackEnd_Spec spec) { 
		System.err.println("*B* "+spec);
		backend_spec = spec;
	}
	
	/**
	 * get a statement
	 * 
	 * @return a statement, or null if not yet connected
	 * @throws SQLException 
	 */
	protected synchronized Statement getStatement() throws SQLException {
		if (con == null) {
			return null;
		}
      return con.createStatement();
	}
	
	/**
	 * Holds the SQL, after patch, of the latest call to any execute method; it starts out empty.
	 */
	private String last_query = ""; 
    public String getLastQuery() {return last_query;}
	
	private String WARNING() { 
		return Ansi.red("<")+Ansi.yellow(".")+Ansi.red(":")+Ansi.yellow("!")+Ansi.red(":")+Ansi.yellow(".")+Ansi.red(">")+"  ";
	}
	
	private static boolean turnOn() { File f = new File("_dbg_"); return f.exists();}
	abstract void initDB(BackEnd_Spec spec);
	abstract String patch(String sql);
	abstract String concat(String... sA);
    abstract String getWildCard();
    abstract boolean is(String id);
    
	/**
	 * only for debugging/logging 
	 */
	static class MyInvocationHandler implements InvocationHandler {
		/**
		 * Becomes true on the first next() that returns true, so the end message can tell an empty
		 * set from a non-empty one.
		 */
		boolean hasResultSet;
	    /**
	     * Counts logged getter calls, not rows: two getString calls on one row move it from 1 to
	     * 3.
	     */
	    int row = 1;
		ResultSet rs;
		public MyInvocationHandler(ResultSet rs) { this.rs = rs;}
		public Object invoke(Object proxy, Method method, Object[] args) throws
	    Throwable {
			// The real call runs first; its result is what the proxy returns, and the logging
			// below only inspects it.
			Object ret = method.invoke(rs, args);
			String mname = method.getName();
			// getMetaData also starts with get, so it is caught here before the generic getter
			// branch logs it.
			if (mname.startsWith("getMetaData")) {
				// ok
			} else if (mname.startsWith("get")) {
				Core.DBGOUT(""+row+" "+Ansi.cyan(mname.substring(3))+" "+Arrays.toString(args)
				 +": "+Ansi.green(ret==null ? "null":ret.toString())
				);
		        row++;				
			} else if (mname.equals("next")) {
				boolean has = (Boolean)ret;
				if (has) {
					hasResultSet = true;
					
				} else if (dbg) {
					if (!hasResultSet) {
						Core.DBGOUT("<--<--< "+Ansi.green("Empty resultset"));						
						Core.DBGOUT("");
					} else {
					  // Prints row-1, the number of getter calls logged so far, e.g. 3 after three
					  // getString calls.
					  Core.DBGOUT("<--<--< "+Ansi.green(""+(row-1)));
					}
				}
			}
	        return ret;
	    }
	}
	


	/**
	 * These overloads pass null as info, so the timing line ends in null.
	 */
	public ResultSet executeQuery(String sql) throws SQLException { return executeQuery(sql, null); }
	public int executeUpdate(String sql) throws SQLException {return executeUpdate(sql, null);}
	
	/**
	 * Returns an open result set, proxied when dbg is on; the caller must close it, and through
	 * closeOnCompletion that closes the statement too.
	 */
	public synchronized ResultSet executeQuery(String sql, String info) throws SQLException {
		long ct0 = System.nanoTime();
		try {
		sql = patch(sql);	
		last_query = sql;
		trace(">-->--> "+(info == null ? "" : Ansi.yellow(info)), "    -->");
		Core.DBGOUT(Ansi.blue(sql));
		// the result set is handed to the caller; the statement closes when the caller closes it
		Statement stmt = getStatement();
		stmt.closeOnCompletion();
		ResultSet rs = stmt.executeQuery(sql);
		
		if (!dbg) {	
		  return rs;
		}
		return (ResultSet) Proxy.newProxyInstance(
			  ResultSet.class.getClassLoader(),
			  new Class[] { ResultSet.class },
                              new MyInvocationHandler(rs));
		} catch (SQLException ex) {
			Core.DBGOUT(WARNING()+Ansi.red(ex.toString()));
			throw ex;
		} finally {
			// Timing sits in finally, so failed statements are timed as well; e.g. 12300000 ns
			// prints " 12.3 ms", while 2500000000 ns is 2500 ms and prints " 2.50 s".
			long ct1 = System.nanoTime();
			
			if (dbg) {
				double ms = (ct1-ct0)/1e6;
				if (ms < 1000) {
				  Core.DBGOUT(Ansi.magenta("time: ")+String.format("%5.1f", ms)+ " ms"+"   "+info);
			    } else {
				  Core.DBGOUT(Ansi.magenta("time: ")+String.format("%5.2f", (ms/1000))+ Ansi.magenta(" s")+"   "+info); 	 
			    }		
			}
		}
	}

	/**
	 * Returns the update count; the statement is opened and closed within this call.
	 */
	public synchronized int executeUpdate(String sql_, String info) throws SQLException {
		long ct0 = System.nanoTime();
		try {
		sql_ = patch(sql_);
		last_query = sql_;
		trace(">-->--> "+(info == null ? "" : Ansi.yellow(info)), "    -->");
		// The logged SQL is cut to 500 characters by maxS.
		Core.DBGOUT(Ansi.magenta(maxS(sql_, 500)));
		Statement stmt = getStatement();
		try {
			int ret = stmt.executeUpdate(sql_);
			Core.DBGOUT(Ansi.green("-> ")+ret);
			return ret;
		} finally {
			// The statement is closed here, since no result set outlives the call; in the query
			// methods it closes with the result set they hand out.
			stmt.close();
		} }
		catch (SQLException ex) {
			Core.DBGOUT(WARNING()+Ansi.red(ex.toString()));
			throw ex;
		} finally {
			long ct1 = System.nanoTime();
			if (dbg) {
				double ms = (ct1-ct0)/1e6;
				if (ms < 1000) {
				  Core.DBGOUT(Ansi.magenta("time: ")+String.format("%5.1f", ms)+ " ms"+"   "+info);
			    } else {
				  Core.DBGOUT(Ansi.magenta("time: ")+String.format("%5.2f", (ms/1000))+ Ansi.magenta(" s")+"   "+info); 	 
			    }	
			}
		}		
	}
	
	/**
	 * Runs the statement asking for generated keys and returns them as a result set; the update
	 * count is only logged, and the caller must close the returned set so the statement closes.
	 */
	public synchronized ResultSet executeUpdateGenerateKey(String query, String info) throws SQLException {
		long ct0 = System.nanoTime();
		try {
		query = patch(query);
		last_query = query;
		trace(">-->--> "+(info == null ? "" : Ansi.yellow(info)), "    -->");
		Core.DBGOUT(Ansi.magenta(query));
		// the generated keys are handed to the caller; the statement closes when the caller closes them
		Statement stmt = getStatement();
		stmt.closeOnCompletion();
		int ret = stmt.executeUpdate(query, Statement.RETURN_GENERATED_KEYS);
		Core.DBGOUT(Ansi.green("-> ")+ret);
		return stmt.getGeneratedKeys();
		}
		catch (SQLException ex) {
			Core.DBGOUT(WARNING()+Ansi.red(ex.toString()));
			throw ex;
		} finally {
			long ct1 = System.nanoTime();
			
			if (dbg) {
				double ms = (ct1-ct0)/1e6;
				if (ms < 1000) {
				  Core.DBGOUT(Ansi.magenta("time: ")+String.format("%5.1f", ms)+ " ms"+"   "+info);
			    } else {
				  Core.DBGOUT(Ansi.magenta("time: ")+String.format("%5.2f", (ms/1000))+ Ansi.magenta(" s")+"   "+info); 	 
			    }
				
			}
		}		
	}


	/**
	 * put string into single quotes: 'string'
	 * @param s
	 * @return s quoted, inner quotes doubled
	 */
	static String addQuote(String s) {
		// Splitting with limit -1 keeps empty pieces at both ends, so every quote gets doubled:
		// it's becomes 'it''s' and a' becomes 'a'''.
		if (s.contains("'")) {
			StringBuilder sb = new StringBuilder();
			sb.append("'");
			String ss[] = s.split("'", -1);
			boolean left = false;
			for (String b: ss) {
				// A doubled quote goes before every piece except the first, that is, exactly where
				// each original quote stood.
				if (left) {
					sb.append("''");
				}
				sb.append(b);
				left = true;
			}
			sb.append("'");
			return sb.toString();
		} else {
		  return "'"+s+"'";
		}
	}
		
		
	/**
	 * an int goes in unquoted: 17 (Derby refuses a number in quotes)
	 * @param value
	 * @return value as text
	 */
	static String addQuote(int value) {
		return ""+value;
	}
	
	/**
	 * Returns column 1 of the first row, or def when there is none; later rows are ignored, and
	 * the result set is closed on every path. The SQL passes through patch here and again inside
	 * executeQuery.
	 */
	String getString(String sql, String def, String dbg_) throws SQLException {
		sql = patch(sql);
		ResultSet rs = executeQuery(sql, dbg_);
		try {
	      if (!rs.next()) {
	    	  return def;
	      }
		  return rs.getString(1);
		} finally {
			rs.close();
		}
	}
	
	/**
	 * Collects column 1 of every row in order; a query with no rows gives an empty list.
	 */
	List<String> getStringArray(String sql, String dbg_) throws SQLException {	
		sql = patch(sql);
		ArrayList<String> li = new ArrayList<String>();
		ResultSet rs = executeQuery(sql, dbg_);
		try {
	      while (rs != null && rs.next()) {
	    	  String s = rs.getString(1);
	    	  li.add(s);
	      }
		} finally {
			rs.close();
		}
	  return li;
	}
	/**
	 * Like getString but reads column 1 as an int; per JDBC a SQL NULL in that row reads as 0, not
	 * def.
	 */
	int getInt(String sql, int def, String dbg_) throws SQLException {
		sql = patch(sql);
		ResultSet rs = executeQuery(sql, dbg_);
		try {
	      if (!rs.next()) {
	    	  return def;
	      }
		  return rs.getInt(1);
		} finally {
			rs.close();
		}
	}
		
	/**
	 * Returns columns 1 and 2 of the first row as a two-element array, or null when the query
	 * gives no rows.
	 */
	int[] getIntInt(String sql, String dbg_) throws SQLException {
		sql = patch(sql);
		ResultSet rs = executeQuery(sql, dbg_);
		try {
	      if (!rs.next()) {
	    	  return null;
	      }
		  return new int[] {rs.getInt(1), rs.getInt(2)};
		} finally {
			rs.close();
		}
	}
	/**
	 * duplicate ' in strings
	 * @param s
	 * @return s with doubled quotes
	 */
	static String duplicateQuote(String s) {return s.replaceAll("'","''");}

	
	
	/**
	 * add quotes around all elements in list
	 * @param s comma separated list without quotes
	 * @return e.g.: '<a>','<b>'
	 */
	static String addQuote_keepComma(String s) {
		// null passes through as null, and an empty string becomes the empty literal ''.
		if (s == null) {
			return null;
		}
		if (s.length() == 0) {
			return "''";
		}
		StringBuilder sb = new StringBuilder();
		// split drops trailing empty pieces, and each piece is trimmed and has its quotes doubled:
		// a, b, gives 'a','b'.
		String sA[] = s.split(",");
		for (String s1: sA) {
			if (sb.length() > 0) { 
				sb.append(',');
			}
			sb.append("'"+duplicateQuote(s1.trim())+"'");
		}
		return sb.toString();
	}
	
	/**
	 * Logs prfx1, then frames 9 down to 3 of the current stack, which lie above trace and its
	 * execute method; any Exception or Error raised while tracing is swallowed.
	 */
	private void trace(String prfx1, String prfx) {
	  if (dbg) {	
	  try {
		  Core.DBGOUT(prfx1);
		StackTraceElement sttr[] = Thread.currentThread().getStackTrace();

		// Each digit character minus '0' is a stack index; on a stack shorter than 10 frames, the
		// missing ones are skipped by the inner catch.
		for (char ch: "9876543".toCharArray()) {
			try {
		      StackTraceElement sttre = sttr[ch-'0'];
		      Core.DBGOUT(prfx+Ansi.cyan(" "+sttre.getClassName())+Ansi.green(" "+sttre.getFileName())+Ansi.cyan(" "+sttre.getLineNumber())+
		      		Ansi.magenta(" "+sttre.getMethodName()));
			} catch (ArrayIndexOutOfBoundsException e) { 
				
			}
		  }
		} catch (Exception ex) {
		} catch (Error ex) {}
	  }
	}
	
	/**
	 * truncate to maximal len 
	 * @param s
	 * @param len
	 * @return s or s abbreviated if too long
	 */
	static String maxS(String s, int len) {
	  // Example: with len 500, a 620-character string becomes its first 500 characters followed by
	  // ...[620].
	  if (s.length() > len) {
		return s.substring(0, len)+"...["+s.length()+"]";
	   } else {
		return s;
	   }
    }
	

    /**
     * put a comma separated list into quotes
     * @param sc
     * @return e.g.: 'a','b'
     */
	public static String commaQuoted(String sc) {
		// Each piece is trimmed and has its quotes doubled, and split drops trailing empty pieces:
		// a, b gives 'a','b'. An empty string splits into one empty piece and yields ''.
		if (sc == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
        for (String s: sc.split(",")) {
           if (sb.length() > 0) {
        	   sb.append(","); // no spaces
           }
           sb.append("'"+duplicateQuote(s.trim())+"'");
        }
		return sb.toString();
	}
}
