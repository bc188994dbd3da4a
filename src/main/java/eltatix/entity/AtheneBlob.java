package eltatix.entity;

import eltatix.util.ToString;

import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Lob;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(name = "athene_blob")
public class AtheneBlob extends Base {
    // KEY is reserved in Derby, hence the column name.
    @Column(name = "akey", unique = true)
    private String key;
    private String status;
    @Lob
    @Basic(fetch = FetchType.EAGER)
    private byte[] blob;
    @Temporal(TemporalType.TIMESTAMP)
    private Date cdate;
    @Temporal(TemporalType.TIMESTAMP)
    private Date udate;
    @Temporal(TemporalType.TIMESTAMP)
    private Date adate;

    @Override
    public String toString() {
        return ToString.toString(this, "-blob", "=id=" + id);
    }

    public String getKey() { return key; }
    public void setKey(String key) { this.key = key; }
    public byte[] getBlob() { return blob; }
    public void setBlob(byte[] blob) { this.blob = blob; }
    public void setCdate(Date cdate) { this.cdate = cdate; }
    public void setUdate(Date udate) { this.udate = udate; }
    public void setAdate(Date adate) { this.adate = adate; }
}
