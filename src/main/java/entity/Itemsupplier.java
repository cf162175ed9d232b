package entity;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * Persisted in table "itemsupplier"; a row of an item, re-pointed to a replacement when the item is
 * deleted.
 */
@Entity
@Table(name = "itemsupplier")
public class Itemsupplier implements Serializable, Comparable<Itemsupplier> {
    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id", nullable = false)
    private Integer id;
    @JoinColumn(name = "ItemCode", referencedColumnName = "ItemCode", nullable = false)
    @ManyToOne(optional = false)
    private Item itemCode;

    public Itemsupplier() {
    }

    public Item getItemCode() {
        return itemCode;
    }

    public void setItemCode(Item itemCode) {
        this.itemCode = itemCode;
    }

    // Rows are listed in the order they were stored.
    @Override
    public int compareTo(Itemsupplier other) {
        return id.compareTo(other.id);
    }
}
