/*
 * Lists typed JPA metamodel handles for the IrisUser attributes. These cover login fields, status
 * and dates, and a set-valued handle for the user's devices.
 */
package eltatix.entity;

import java.util.Date;

import javax.persistence.metamodel.SetAttribute;
import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(IrisUser.class)
public class IrisUser_ extends Base_ {
    public static volatile SingularAttribute<IrisUser, String> email;
    public static volatile SingularAttribute<IrisUser, String> session;
    public static volatile SingularAttribute<IrisUser, String> status;
    public static volatile SingularAttribute<IrisUser, Boolean> verified;
    public static volatile SingularAttribute<IrisUser, Date> cdate;
    public static volatile SingularAttribute<IrisUser, Date> sdate;
    /**
     * This is a SetAttribute because devices is a collection of Device entities, while every other
     * handle here names a single value.
     */
    public static volatile SetAttribute<IrisUser, Device> devices;
    /**
     * user is the string name that IrisService matches in its lookups, and it is separate from the
     * numeric id.
     */
    public static volatile SingularAttribute<IrisUser, String> user;
    public static volatile SingularAttribute<IrisUser, String> password;
}
