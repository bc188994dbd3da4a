/*
 * Maps one cache row that is keyed by prefix, word, lang and extra and holds a value stored as
 * UTF-8 bytes in a LOB. String getters and setters convert between text and bytes, and the
 * byte-array accessors pass the raw bytes through unchanged. Equality and hashing use only the
 * inherited id. BigCacheService does all the lookups, saves and bulk copies of these rows.
 */
package eltatix.entity;

import eltatix.util.ToString;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Lob;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

/**
 * The unique constraint allows one row per (prefix, word, lang, extra), which is why
 * BigCacheService can fetch a row by those four columns with getSingleResult.
 */
@Entity
@Table(name = "big_cache", uniqueConstraints = {
  @UniqueConstraint(columnNames = {"prefix", "word", "lang", "extra"})
})
public class BigCache extends Base implements Serializable {
    private static final long serialVersionUID = 1L;

    // The key columns default to empty strings, so they are null only if a caller passes null.
    @Column(length = 30, name="prefix")
    private String prefix = "";
    @Column(length = 140, name="word")
    private String word = "";
    @Column(length = 20, name="lang")
    private String lang = "";
    @Column(length = 80, name="extra")
    private String extra = "";
    // New rows get "C". The archive copies in BigCacheService write 'At' or 'Af' to this column
    // instead.
    @Column(length = 8, name="status")
    private String status = "C";
    // The value is stored as bytes, and fetching it eagerly means it is loaded together with the
    // row.
    @Lob
    @Basic(fetch=FetchType.EAGER)
    @Column(nullable=true, name="avalue")
    private byte[] avalue;

    public BigCache() { }

    // The string value goes through setAvalue(String), so it is stored UTF-8 encoded and a null
    // value leaves the column null.
    public BigCache(String prefix, String word, String lang, String extra, String value) {
        this.prefix = prefix;
        this.word = word;
        this.lang = lang;
        this.extra = extra;
        setAvalue(value);
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // The cast keeps only the low 32 bits of id. Equal ids still give equal hashes, so this
        // stays consistent with equals.
        hash += (int)id;
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof BigCache)) {
            return false;
        }
        BigCache other = (BigCache)object;
        if (this.id != other.id) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // The avalue bytes and serialVersionUID are named with a leading dash, and the last
        // argument adds the id and the decoded value shortened by trunc.
        return ToString.toString(this, "-avalue", "-serialVersionUID", "=id=" + id + ", avalue=" + trunc(getAvalue()));
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    // Decodes the stored bytes as UTF-8, and a null column gives null. UTF-8 is a charset every
    // Java platform must support, so the catch does not fire in practice.
    public String getAvalue() {
        try {
            return avalue==null ? null : new String(avalue, "utf-8");
        } catch (UnsupportedEncodingException ex) {
            return null;
        }
    }

    public byte[] getAvalueAsByteArray() {
        return avalue;
    }

    // A null string clears the stored value, and any other string is stored as its UTF-8 bytes.
    public void setAvalue(String avalue) {
        try {
            this.avalue = avalue==null ? null : avalue.getBytes("utf-8");
        } catch (UnsupportedEncodingException ex) { ; }
    }

    public void setAvalue(byte[] avalue) {
        this.avalue = avalue;
    }

    private String trunc(String s) {
        // Strings of 103 characters or fewer are returned unchanged. A 200-character string
        // becomes its first 50 characters, "..." and its last 50 characters, which is 103
        // characters in all.
        return s != null && s.length()>103 ? s.substring(0,50) + "..." + s.substring(s.length()-50) : s;
    }

}
