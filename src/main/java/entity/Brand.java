/*
 * Maps a brand row to an entity whose identity is its code alone. Equal codes give equal objects
 * and equal hashes, and toString returns the description for a list or combo to show.
 */
package entity;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Persisted in table "brand" with brandCode as the primary key; shown by its description.
 */
@Entity
@Table(name = "brand")
public class Brand implements Serializable {
    private static final long serialVersionUID = 1L;
    @Id
    @Basic(optional = false)
    @Column(name = "BrandCode", nullable = false)
    private String brandCode;
    @Column(name = "BrandDesc")
    private String brandDesc;

    public Brand() {
    }

    @Override
    public int hashCode() {
        // A null code hashes to 0.
        return brandCode != null ? brandCode.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        // instanceof is also false for null, so equals(null) is false.
        if (!(object instanceof Brand)) {
            return false;
        }
        Brand other = (Brand) object;
        // Two brands whose codes are both null count as equal.
        return brandCode == null ? other.brandCode == null : brandCode.equals(other.brandCode);
    }

    @Override
    public String toString() {
        // Returns null when no description is set.
        return brandDesc;
    }
}
