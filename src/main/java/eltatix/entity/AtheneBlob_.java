/*
 * Lists typed JPA metamodel handles for the persistent attributes of AtheneBlob, so that criteria
 * queries can name them without strings; the id handle comes from Base_.
 */
package eltatix.entity;

import java.util.Date;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(AtheneBlob.class)
public class AtheneBlob_  extends Base_ {
    /**
     * The persistence provider assigns each of these static fields when the persistence unit
     * starts, and they are null before that.
     */
    public static volatile SingularAttribute<AtheneBlob,byte[]> blob;
    public static volatile SingularAttribute<AtheneBlob,String> status;
    public static volatile SingularAttribute<AtheneBlob,Date> udate;
    public static volatile SingularAttribute<AtheneBlob,Date> cdate;
    public static volatile SingularAttribute<AtheneBlob,Date> adate;
    public static volatile SingularAttribute<AtheneBlob,String> key;
}
