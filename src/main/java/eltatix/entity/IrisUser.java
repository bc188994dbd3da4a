package eltatix.entity;

import eltatix.util.ToString;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(name = "iris_user")
public class IrisUser extends Base {
    // USER is reserved in Derby, hence the column name.
    @Column(name = "uname", unique = true)
    private String user;
    private String password;
    private String email;
    private String status;
    private String session;
    private Boolean verified;
    @Temporal(TemporalType.TIMESTAMP)
    private Date cdate;
    @Temporal(TemporalType.TIMESTAMP)
    private Date sdate;
    // Devices are saved and removed with their user.
    @OneToMany(mappedBy = "user", cascade = CascadeType.ALL, fetch = FetchType.EAGER)
    private Set<Device> devices = new HashSet<>();

    @Override
    public String toString() {
        return ToString.toString(this, "=id=" + id);
    }

    public String getUser() { return user; }
    public void setUser(String user) { this.user = user; }
    public String getPassword() { return password; }
    public void setPassword(String password) { this.password = password; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public String getSession() { return session; }
    public void setSession(String session) { this.session = session; }
    public Boolean isVerified() { return verified; }
    public void setVerified(Boolean verified) { this.verified = verified; }
    public void setSdate(Date sdate) { this.sdate = sdate; }
    public Set<Device> getDevices() { return devices; }
}
