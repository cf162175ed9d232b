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
 * Persisted in table "receiving"; a row of an item, re-pointed to a replacement when the item is
 * deleted.
 */
@Entity
@Table(name = "receiving")
public class Receiving implements Serializable {
    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "ReceivingID", nullable = false)
    private Integer id;
    @JoinColumn(name = "ItemCode", referencedColumnName = "ItemCode", nullable = false)
    @ManyToOne(optional = false)
    private Item itemCode;
    @JoinColumn(name = "ReceivingNo", referencedColumnName = "ReceivingNo", nullable = false)
    @ManyToOne(optional = false)
    private Receivingsummary receivingNo;
    @Column(name = "CurrentMileage")
    private Double currentMileage;
    @Column(name = "Discount")
    private String discount;

    public Receiving() {
    }

    public Item getItemCode() {
        return itemCode;
    }

    public void setItemCode(Item itemCode) {
        this.itemCode = itemCode;
    }

    public Receivingsummary getReceivingNo() {
        return receivingNo;
    }

    public Double getCurrentMileage() {
        return currentMileage;
    }

    public String getDiscount() {
        return discount;
    }
}
