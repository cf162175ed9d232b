/*
 * Maps a category row to an entity whose identity is its code alone. Equal codes mean equal
 * objects and hashes, and toString gives the description that a list or combo shows.
 */
package entity;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Persisted in table "category" with categoryCode as the primary key; shown by its description.
 */
@Entity
@Table(name = "category")
public class Category implements Serializable {
    private static final long serialVersionUID = 1L;
    @Id
    @Basic(optional = false)
    @Column(name = "CategoryCode", nullable = false)
    private String categoryCode;
    @Column(name = "CategoryDesc")
    private String categoryDesc;

    public Category() {
    }

    @Override
    public int hashCode() {
        // An entity without a code hashes to 0.
        return categoryCode != null ? categoryCode.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Category)) {
            // Null and objects of other types are never equal to a category.
            return false;
        }
        Category other = (Category) object;
        // Null codes on both sides compare equal.
        return categoryCode == null ? other.categoryCode == null : categoryCode.equals(other.categoryCode);
    }

    @Override
    public String toString() {
        // Null when the description column is empty.
        return categoryDesc;
    }
}
