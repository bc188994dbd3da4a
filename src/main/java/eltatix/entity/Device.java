package eltatix.entity;

import eltatix.util.ToString;

import javax.persistence.Entity;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Table(name = "device")
public class Device extends Base {
    private String name;
    private String propagandaId;
    private String status;
    @ManyToOne
    private IrisUser user;

    @Override
    public String toString() {
        return ToString.toString(this, "-user", "=id=" + id);
    }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getPropagandaId() { return propagandaId; }
    public void setPropagandaId(String propagandaId) { this.propagandaId = propagandaId; }
    public void setUser(IrisUser user) { this.user = user; }
}
