/*
 * Lists typed JPA metamodel handles for the Device attributes, so criteria queries can refer to
 * them safely by type.
 */
package eltatix.entity;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(Device.class)
public class Device_ extends Base_ {
    public static volatile SingularAttribute<Device, String> propagandaId;
    public static volatile SingularAttribute<Device, String> status;
    public static volatile SingularAttribute<Device, String> name;
    /**
     * A single-valued handle to the IrisUser that owns the device, not a collection.
     */
    public static volatile SingularAttribute<Device, IrisUser> user;
}
