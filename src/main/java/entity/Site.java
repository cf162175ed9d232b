/*
 * Maps a row of the site table to an object identified by its code alone: equality and hash follow
 * the code, and the text shown is the name.
 */
package entity;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Persisted in table "site" with siteCode as the primary key; shown by its description.
 */
@Entity
@Table(name = "site")
public class Site implements Serializable {
    private static final long serialVersionUID = 1L;
    @Id
    @Basic(optional = false)
    @Column(name = "SiteCode", nullable = false)
    private String siteCode;
    @Column(name = "SiteName")
    private String siteName;

    public Site() {
    }

    public String getSiteCode() {
        return siteCode;
    }

    @Override
    public int hashCode() {
        return siteCode != null ? siteCode.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Site)) {
            return false;
        }
        Site other = (Site) object;
        // Compares codes only, so two sites with code "S1" but different names are equal; a null
        // code equals only another null code.
        return siteCode == null ? other.siteCode == null : siteCode.equals(other.siteCode);
    }

    @Override
    public String toString() {
        return siteName;
    }
}
