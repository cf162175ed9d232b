/*
 * Maps an item-group row to an entity whose identity is its code alone, together with a
 * description and an inventory value. equals and hashCode read only the code, and toString gives
 * the description shown in lists and combos.
 */
package entity;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Persisted in table "itemgroup" with itemGroupCode as the primary key; shown by its description.
 */
@Entity
@Table(name = "itemgroup")
public class Itemgroup implements Serializable {
    private static final long serialVersionUID = 1L;
    @Id
    @Basic(optional = false)
    @Column(name = "ItemGroupCode", nullable = false)
    private String itemGroupCode;
    @Column(name = "ItemGroupDesc")
    private String itemGroupDesc;
    /**
     * Integer object, so it can be null when the column is empty.
     */
    @Column(name = "Inventory")
    private Integer inventory;

    public Itemgroup() {
    }

    @Override
    public int hashCode() {
        // A group with no code hashes to 0.
        return itemGroupCode != null ? itemGroupCode.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Itemgroup)) {
            return false;
        }
        Itemgroup other = (Itemgroup) object;
        // Null codes on both sides compare equal.
        return itemGroupCode == null ? other.itemGroupCode == null : itemGroupCode.equals(other.itemGroupCode);
    }

    @Override
    public String toString() {
        // Null when no description is set.
        return itemGroupDesc;
    }
}
