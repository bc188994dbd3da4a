package eltatix.entity;

import eltatix.util.ToString;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(name = "settings_data")
public class SettingsData extends Base {
    // KEY is reserved in Derby, hence the column name.
    @Column(name = "skey", unique = true)
    private String key;
    private String status;
    private boolean bdata;
    private String sdata;
    private int idata;
    @Temporal(TemporalType.TIMESTAMP)
    private Date cdate;
    @Temporal(TemporalType.TIMESTAMP)
    private Date udate;
    @Temporal(TemporalType.TIMESTAMP)
    private Date adate;

    public SettingsData() { }

    public SettingsData(String key) {
        this.key = key;
    }

    @Override
    public String toString() {
        return ToString.toString(this, "=id=" + id);
    }

    public boolean isBdata() { return bdata; }
    public void setBdata(boolean bdata) { this.bdata = bdata; }
    public String getSdata() { return sdata; }
    public void setSdata(String sdata) { this.sdata = sdata; }
    public int getIdata() { return idata; }
    public void setIdata(int idata) { this.idata = idata; }
    public void setCdate(Date cdate) { this.cdate = cdate; }
    public void setUdate(Date udate) { this.udate = udate; }
    public void setAdate(Date adate) { this.adate = adate; }
}
