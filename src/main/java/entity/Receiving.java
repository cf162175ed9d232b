/*
 * Maps a received item line, with its link to a receiving header, a mileage and a text discount.
 * AttributeOverride stores the inherited generated id in the ReceivingID column.
 */
package entity;

import javax.persistence.AttributeOverride;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * Persisted in table "receiving", keyed by ReceivingID: a line of an item received under a
 * receiving header.
 */
@Entity
@Table(name = "receiving")
@AttributeOverride(name = "id", column = @Column(name = "ReceivingID", nullable = false))
public class Receiving extends ItemRow {
    /**
     * Each line must belong to a header, joined on ReceivingNo.
     */
    @JoinColumn(name = "ReceivingNo", referencedColumnName = "ReceivingNo", nullable = false)
    @ManyToOne(optional = false)
    private Receivingsummary receivingNo;
    @Column(name = "CurrentMileage")
    private Double currentMileage;
    /**
     * Text as stored, not a number.
     */
    @Column(name = "Discount")
    private String discount;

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
