/*
 * Model resource for the SQL back end: it gives typed access to its CCF_Model, and its equals
 * overload compares URIs, while equals(Object) is left as it is.
 */
package ccf.backend.plugin.sqldb;

import ccf.CCF_Resource;
import ccf.util.Ansi;

public class DBResource extends CCF_Resource {

	public DBResource(CCF_Model ccf_model, String uri_s) {
		super(ccf_model, uri_s);
	}
	
	public CCF_Model getCCFModel() { return (CCF_Model)super.getModel(); }


	@Override
	public String toString() { return "DBResource::"+Ansi.blue(getURI());}

	public boolean equals(DBResource res) {
		return this.getURI().equals(res.getURI());
	}

}
