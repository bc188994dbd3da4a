/*
 * Wraps a DBResource as representation data whose string value is that resource's URI, such as the
 * file URI built by CCF_RepresentationItem.
 */
package ccf.backend.plugin.sqldb;

import ccf.RepresentationDataResource;

public class CCF_RepresentationDataResource implements RepresentationDataResource {

  DBResource dbresource;

  public CCF_RepresentationDataResource(DBResource res) {
    dbresource = res;
  }

  @Override
  public String getString() {
    return dbresource.getURI();
  }

  @Override
  public String toString() {
    return ("sqldb::CCF_RepresentationDataResource" + '{' + dbresource + '}');
  }
}
