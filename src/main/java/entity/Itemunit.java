/*
 * Maps one unit an item is sold in, with its conversion, price and text discount, and notifies
 * bound listeners on each change. Price and discount together give the derived net value, so
 * changing either also fires "net". Units order by seq alone.
 */
package entity;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * Persisted in table "itemunit": a unit an item is sold in, with its conversion, price and
 * discount, listed by seq.
 */
@Entity
@Table(name = "itemunit")
public class Itemunit extends ItemRow implements Comparable<Itemunit> {
    @Transient
    private transient PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
    /**
     * Every unit row must name a unit of measure.
     */
    @JoinColumn(name = "UnitOfMeasureCode", referencedColumnName = "UnitOfMeasureCode", nullable = false)
    @ManyToOne(optional = false)
    private Unitofmeasure unitOfMeasureCode;
    @Column(name = "Conversion")
    private Double conversion;
    @Column(name = "Price")
    private Double price;
    /**
     * Kept as text of plus-separated percentages, which getNet parses.
     */
    @Column(name = "Discount")
    private String discount;
    @Column(name = "Special")
    private Boolean special;
    @Column(name = "Remarks")
    private String remarks;
    /**
     * Primitive short, so an unset position reads as 0.
     */
    @Column(name = "Seq")
    private short seq;

    public Unitofmeasure getUnitOfMeasureCode() {
        return unitOfMeasureCode;
    }

    public void setUnitOfMeasureCode(Unitofmeasure unitOfMeasureCode) {
        Unitofmeasure oldUnitOfMeasureCode = this.unitOfMeasureCode;
        this.unitOfMeasureCode = unitOfMeasureCode;
        // PropertyChangeSupport fires no event when the old and new values are equal and non-null.
        changeSupport.firePropertyChange("unitOfMeasureCode", oldUnitOfMeasureCode, unitOfMeasureCode);
    }

    public Double getConversion() {
        return conversion;
    }

    public void setConversion(Double conversion) {
        Double oldConversion = this.conversion;
        this.conversion = conversion;
        changeSupport.firePropertyChange("conversion", oldConversion, conversion);
    }

    public Double getPrice() {
        return price;
    }

    // Net is read from the price, so a change of price fires "net" too.
    public void setPrice(Double price) {
        // The old net is read before the price changes, so the event carries the before and after
        // values.
        Double oldNet = getNet();
        Double oldPrice = this.price;
        this.price = price;
        changeSupport.firePropertyChange("price", oldPrice, price);
        changeSupport.firePropertyChange("net", oldNet, getNet());
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        // Discount also feeds getNet, so the old net is captured first here too.
        Double oldNet = getNet();
        String oldDiscount = this.discount;
        this.discount = discount;
        changeSupport.firePropertyChange("discount", oldDiscount, discount);
        changeSupport.firePropertyChange("net", oldNet, getNet());
    }

    // The price less each discount percentage in turn: "10+5" gives 90% of the price, then 95%
    // of that. An empty discount leaves the price.
    public Double getNet() {
        // With no price there is no net, whatever the discount.
        if (price == null) {
            return null;
        }
        double net = price;
        // A null or blank discount leaves the net equal to the price.
        if (discount != null && !discount.trim().isEmpty()) {
            // The plus sign is escaped because split takes a regular expression. A trailing plus
            // adds nothing, since split drops trailing empty parts.
            for (String percent : discount.split("\\+")) {
                // Each percentage applies to what is left: price 200 with "10+5" gives 200 − 20 =
                // 180, then 180 − 9 = 171. A part that is not a number, such as the empty part
                // before a leading plus, throws NumberFormatException.
                net -= net * Double.parseDouble(percent.trim()) / 100;
            }
        }
        return net;
    }

    public Boolean getSpecial() {
        return special;
    }

    public void setSpecial(Boolean special) {
        Boolean oldSpecial = this.special;
        this.special = special;
        changeSupport.firePropertyChange("special", oldSpecial, special);
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        String oldRemarks = this.remarks;
        this.remarks = remarks;
        changeSupport.firePropertyChange("remarks", oldRemarks, remarks);
    }

    public short getSeq() {
        return seq;
    }

    public void setSeq(short seq) {
        short oldSeq = this.seq;
        this.seq = seq;
        // The short values are boxed for the event.
        changeSupport.firePropertyChange("seq", oldSeq, seq);
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.removePropertyChangeListener(listener);
    }

    @Override
    public int compareTo(Itemunit other) {
        // Orders by seq alone; units with the same seq compare as 0.
        return Short.compare(seq, other.seq);
    }
}
