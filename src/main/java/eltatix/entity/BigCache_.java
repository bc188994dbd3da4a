/*
 * Lists typed JPA metamodel handles for the BigCache attributes, including the byte-array value
 * and the four unique-key columns, and inherits id from Base_.
 */
package eltatix.entity;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(BigCache.class)
public class BigCache_ extends Base_ {
    /**
     * avalue is typed as byte[] because the entity stores the raw bytes, not the decoded text.
     */
    public static volatile SingularAttribute<BigCache, byte[]> avalue;
    public static volatile SingularAttribute<BigCache, String> status;
    public static volatile SingularAttribute<BigCache, String> extra;
    public static volatile SingularAttribute<BigCache, String> prefix;
    public static volatile SingularAttribute<BigCache, String> word;
    public static volatile SingularAttribute<BigCache, String> lang;
}
