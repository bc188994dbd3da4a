/*
 * Lists typed JPA metamodel handles for SettingsData, a keyed record with boolean, string and
 * integer value slots plus three timestamps.
 */
package eltatix.entity;

import java.util.Date;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(SettingsData.class)
public class SettingsData_ extends Base_ {
    /**
     * Each record can carry a boolean, a string and an integer value in these three slots.
     */
    public static volatile SingularAttribute<SettingsData, Boolean> bdata;
    public static volatile SingularAttribute<SettingsData, String> sdata;
    public static volatile SingularAttribute<SettingsData, String> status;
    public static volatile SingularAttribute<SettingsData, Integer> idata;
    /**
     * SettingsService sets cdate when a record is first saved, udate on every save and adate when
     * a record is read.
     */
    public static volatile SingularAttribute<SettingsData, Date> udate;
    public static volatile SingularAttribute<SettingsData, Date> cdate;
    public static volatile SingularAttribute<SettingsData, Date> adate;
    public static volatile SingularAttribute<SettingsData, String> key;
}
