/*
 * Maps a bundle line that links two items by their codes, with a quantity and a position. Ordering
 * reads only seq, so sorting a list of lines puts them in their stored position order.
 */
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
 * Persisted in table "itemitem": one line of a bundle, item1 holding quantity of item2, listed
 * by seq.
 */
@Entity
@Table(name = "itemitem")
public class Itemitem implements Serializable, Comparable<Itemitem> {
    private static final long serialVersionUID = 1L;
    /**
     * The database generates this identity value on insert, so it is null until the line is
     * persisted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id", nullable = false)
    private Integer id;
    /**
     * Both links are mandatory and point at an item's ItemCode.
     */
    @JoinColumn(name = "Item1", referencedColumnName = "ItemCode", nullable = false)
    @ManyToOne(optional = false)
    private Item item1;
    @JoinColumn(name = "Item2", referencedColumnName = "ItemCode", nullable = false)
    @ManyToOne(optional = false)
    private Item item2;
    /**
     * Double object, so the quantity may be null.
     */
    @Column(name = "Quantity")
    private Double quantity;
    /**
     * Primitive short, so a line that was never given a position has seq 0.
     */
    @Column(name = "Seq")
    private short seq;

    public Itemitem() {
    }

    public Item getItem1() {
        return item1;
    }

    public void setItem1(Item item1) {
        this.item1 = item1;
    }

    public Item getItem2() {
        return item2;
    }

    public void setItem2(Item item2) {
        this.item2 = item2;
    }

    public Double getQuantity() {
        return quantity;
    }

    public void setQuantity(Double quantity) {
        this.quantity = quantity;
    }

    public short getSeq() {
        return seq;
    }

    public void setSeq(short seq) {
        this.seq = seq;
    }

    @Override
    public int compareTo(Itemitem other) {
        // Compares by seq alone, so two lines with the same seq compare as 0 whatever their items.
        return Short.compare(seq, other.seq);
    }
}
