/*
 * A representation type that answers every getLang call with its own local name whatever the
 * argument, and returns null for the language map.
 */
package ccf.backend.plugin.sqldb;

import ccf.RepresentationType;

import java.util.HashMap;

public class CCF_RepresentationType extends DBResource implements RepresentationType {

  public CCF_RepresentationType(CCF_Model model, String uri_s) {
    super(model, uri_s);
  }

  @Override
  public HashMap<String, String> getLanguages() {
    return null;
  }

  @Override
  public String getLang(String in_lang) {
    return getLocalName();
  }

  @Override
  public String toString() {
    return ("PD::Type" + '{' + getURI() + "}");
  }
}
