/*
 * Resource mapping language keys to strings, with lookup of a single key.
 */
package ccf;

import java.util.HashMap;

public interface RepresentationType extends Resource {

    public HashMap<String, String> getLanguages();
    public String getLang(String lang);
    public String getURI();
}
