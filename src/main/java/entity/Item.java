/*
 * Maps the item table to a JPA entity keyed by itemCode. It links to units of measure, item group,
 * brand, category, color and size, and holds lazily loaded lists of receiving, purchasing, sales
 * order, withdrawal, transfer, price, unit, supplier and component records. The constructor seeds
 * defaults, and most setters fire property changes through the inherited changeSupport; the text
 * setters upper-case their input first. setBuyUnit also drives the use unit, and setType fires a
 * second event for the derived typeWord. getSaveError reports the first missing required link or
 * description. getLastMileage and getDiscount derive values by scanning receivingList.
 */
package entity;

import converter.ItemTypeConverter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

@Entity
@Table(name = "item")
@NamedQueries({
    @NamedQuery(name = "Item.findAll", query = "SELECT i FROM Item i")})
public class Item extends BaseEntity implements Serializable {

    @Basic(optional = false)
    @Column(name = "CreatedDate", nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    private Date createdDate;
    @Column(name = "UpdatedDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date updatedDate;
    @Basic(optional = false)
    @Column(name = "Conversion", nullable = false)
    private Float conversion;
    @Column(name = "SellingPrice")
    private Double sellingPrice;
    @Column(name = "Cost")
    private Double cost;
    // purchasingList, salesorderList, withdrawalList and transferList are not set by the
    // constructor, so they stay null on a new Item until JPA loads them or a setter assigns them.
    @OneToMany(cascade = {CascadeType.REFRESH, CascadeType.MERGE}, mappedBy = "itemCode", fetch = FetchType.LAZY)
    private List<Purchasing> purchasingList;

    @OneToMany(cascade = {CascadeType.REFRESH, CascadeType.MERGE}, mappedBy = "itemCode", fetch = FetchType.LAZY)
    private List<Receiving> receivingList;
    // Unlike the other lists, sales orders cascade ALL. Removing an Item through the EntityManager
    // therefore also removes its Salesorder rows, and persisting it persists new ones.
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "itemCode", fetch = FetchType.LAZY)
    private List<Salesorder> salesorderList;

    @OneToMany(cascade = {CascadeType.REFRESH, CascadeType.MERGE}, mappedBy = "itemCode", fetch = FetchType.LAZY)
    private List<Withdrawal> withdrawalList;

    @OneToMany(cascade = {CascadeType.REFRESH, CascadeType.MERGE}, mappedBy = "itemCode", fetch = FetchType.LAZY)
    private List<Transfer> transferList;
    
    private static final long serialVersionUID = 1L;
    @Id
    @Basic(optional = false)
    @Column(name = "ItemCode", nullable = false, length = 45)
    private String itemCode;
    @Basic(optional = false)
    @Column(name = "ItemDesc", nullable = false, length = 100)
    private String itemDesc;
    @Basic
    @Column(name = "ItemSpecs", length = 100)
    private String itemSpecs;
    // The type is stored as a single character and defaults to 'G' in the constructor. getTypeWord
    // turns it into display text.
    @Basic(optional = false)
    @Column(name = "type")

    private char type;
    @Basic(optional = false)
    @Column(name = "Status", nullable = false)
    private char status;
    @Basic(optional = false)
    @Column(name = "CreatedID", nullable = false, length = 15)

    private String createdID;
    @Column(name = "UpdatedID", length = 15)

    private String updatedID;
    @JoinColumn(name = "UseUnit", referencedColumnName = "UnitOfMeasureCode", nullable = false)
    @ManyToOne(optional = false)
    private Unitofmeasure useUnit;
    @JoinColumn(name = "ItemGroupCode", referencedColumnName = "ItemGroupCode", nullable = false)
    @ManyToOne(optional = false)
    private Itemgroup itemGroupCode;
    @JoinColumn(name = "BuyUnit", referencedColumnName = "UnitOfMeasureCode", nullable = false)
    @ManyToOne(optional = false)
    private Unitofmeasure buyUnit;
    // This field is not persisted and is rebuilt by its initializer on each construction,
    // including when JPA instantiates a loaded row. getTypeWord is its only user here.
    @Transient
    private ItemTypeConverter converter = new ItemTypeConverter();
    @JoinColumn(name = "BrandCode", referencedColumnName = "BrandCode", nullable = false)
    @ManyToOne(optional = false)
    private Brand brandCode;
    @JoinColumn(name = "CategoryCode", referencedColumnName = "CategoryCode", nullable = false)
    @ManyToOne(optional = false)
    private Category categoryCode;
    @JoinColumn(name = "ColorCode", referencedColumnName = "ColorCode")
    @ManyToOne(optional = false)
    private Color colorCode;
    @JoinColumn(name = "SizeCode", referencedColumnName = "SizeCode")
    @ManyToOne(optional = false)
    private Size sizeCode;
    
    // itemitemList is keyed by the item1 side of Itemitem, not itemCode as the other lists are.
    @OneToMany(cascade = {CascadeType.PERSIST, CascadeType.MERGE, CascadeType.REFRESH}, mappedBy = "item1", fetch = FetchType.LAZY)
    private List<Itemitem> itemitemList;
    @OneToMany(cascade = {CascadeType.PERSIST, CascadeType.MERGE, CascadeType.REFRESH}, mappedBy = "itemCode", fetch = FetchType.LAZY)
    private List<Itemunit> itemunitList;
    
    @OneToMany(cascade = {CascadeType.PERSIST, CascadeType.MERGE, CascadeType.REFRESH}, mappedBy = "itemCode", fetch = FetchType.LAZY)
    private List<Itemsupplier> itemsupplierList;
    @OneToMany(cascade = {CascadeType.PERSIST, CascadeType.MERGE, CascadeType.REFRESH}, mappedBy = "itemCode", fetch = FetchType.LAZY)
    private List<Itemprice> itempriceList;
    
    @Column(name = "ReorderLevel")
    private Integer reorderLevel;
    
    // printCount is transient: it is never stored and resets to null on every load, though its
    // setter still fires change events.
    @Transient
    private Integer printCount;
    
    @Column(name = "FabricCode", nullable = false, length = 100)
    private String fabricCode;
    
    // create() runs first, then the defaults: conversion 1, status 'A', type 'G' and reorder level
    // 1. Four of the lists plus receivingList start empty, so getLastMileage and getDiscount work
    // on a new Item.
    public Item() {
        create();
        conversion = 1f;
        status = 'A';
        itemitemList = new ArrayList<>();
        itempriceList = new ArrayList<>();
        itemunitList = new ArrayList<>();
        itemsupplierList = new ArrayList<>();
        receivingList = new ArrayList<>();
        type = 'G';
        reorderLevel = 1;
    }

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        String oldItemCode = this.itemCode;
        this.itemCode = itemCode;
        changeSupport.firePropertyChange("itemCode", oldItemCode, itemCode);
    }

    public String getItemDesc() {
        return itemDesc;
    }

    public void setItemDesc(String itemDesc) {
        // Upper-casing happens before the old value is read, so the event carries the upper-cased
        // new text. A null argument throws NullPointerException here, and the same holds for
        // setItemSpecs and setFabricCode.
        itemDesc = itemDesc.toUpperCase();
        String oldItemDesc = this.itemDesc;
        this.itemDesc = itemDesc;
        changeSupport.firePropertyChange("itemDesc", oldItemDesc, itemDesc);
    }

    public String getItemSpecs() {
        return itemSpecs;
    }

    public void setItemSpecs(String itemSpecs) {
        itemSpecs = itemSpecs.toUpperCase();
        String oldItemSpecs = this.itemSpecs;
        this.itemSpecs = itemSpecs;
        changeSupport.firePropertyChange("itemSpecs", oldItemSpecs, itemSpecs);
    }

    public char getType() {
        return type;
    }

    public void setType(char type) {
        // The old type word is computed before assignment, so two events fire: first "type", then
        // the derived "typeWord" with its before and after text. A screen bound only to typeWord
        // still refreshes when the type changes.
        String oldTypeWord = this.getTypeWord();
        char oldType = this.type;
        this.type = type;
        changeSupport.firePropertyChange("type", oldType, type);
        changeSupport.firePropertyChange("typeWord", oldTypeWord, this.getTypeWord());
    }

    public String getTypeWord() {
        // A space character counts as no type and yields null. Any other character, including the
        // default 'G', goes through the converter's forward mapping and is returned as a String.
        if (this.type != ' ') {
            return converter.convertForward(this.type).toString();
        } else {
            return null;
        }
    }

    public char getStatus() {
        return status;
    }

    public void setStatus(char status) {
        char oldStatus = this.status;
        this.status = status;
        changeSupport.firePropertyChange("status", oldStatus, status);
    }

    @Override
    public String getCreatedID() {
        return createdID;
    }

    @Override
    public void setCreatedID(String createdID) {
        String oldCreatedID = this.createdID;
        this.createdID = createdID;
        changeSupport.firePropertyChange("createdID", oldCreatedID, createdID);
    }

    @Override
    public String getUpdatedID() {
        return updatedID;
    }

    @Override
    public void setUpdatedID(String updatedID) {
        String oldUpdatedID = this.updatedID;
        this.updatedID = updatedID;
        changeSupport.firePropertyChange("updatedID", oldUpdatedID, updatedID);
    }

    public Unitofmeasure getUseUnit() {
        return useUnit;
    }

    public void setUseUnit(Unitofmeasure useUnit) {
        Unitofmeasure oldUseUnit = this.useUnit;
        this.useUnit = useUnit;
        changeSupport.firePropertyChange("useUnit", oldUseUnit, useUnit);
    }

    public Itemgroup getItemGroupCode() {
        return itemGroupCode;
    }

    public void setItemGroupCode(Itemgroup itemGroupCode) {
        Itemgroup oldItemGroupCode = this.itemGroupCode;
        this.itemGroupCode = itemGroupCode;
        changeSupport.firePropertyChange("itemGroupCode", oldItemGroupCode, itemGroupCode);
    }

    public Brand getBrandCode() {
        return brandCode;
    }

    public void setBrandCode(Brand brandCode) {
        Brand oldBrandCode = this.brandCode;
        this.brandCode = brandCode;
        changeSupport.firePropertyChange("brandCode", oldBrandCode, brandCode);
    }

    public Category getCategoryCode() {
        return categoryCode;
    }

    public void setCategoryCode(Category categoryCode) {
        Category oldCategoryCode = this.categoryCode;
        this.categoryCode = categoryCode;
        changeSupport.firePropertyChange("categoryCode", oldCategoryCode, categoryCode);
    }

    public Unitofmeasure getBuyUnit() {
        return buyUnit;
    }

    public void setBuyUnit(Unitofmeasure buyUnit) {
        Unitofmeasure oldBuyUnit = this.buyUnit;
        this.buyUnit = buyUnit;
        changeSupport.firePropertyChange("buyUnit", oldBuyUnit, buyUnit);
        // After firing its own event, setBuyUnit copies the same unit into useUnit, which fires a
        // second "useUnit" event. A different use unit must therefore be set after the buy unit,
        // or it is overwritten.
        this.setUseUnit(buyUnit);
    }

    public List<Itemitem> getItemitemList() {
        return itemitemList;
    }

    // The list setters only replace the reference and fire no change event.
    public void setItemitemList(List<Itemitem> itemitemList) {
        this.itemitemList = itemitemList;
    }

    public List<Itemunit> getItemunitList() {
        return itemunitList;
    }

    public void setItemunitList(List<Itemunit> itemunitList) {
        this.itemunitList = itemunitList;
    }

    // The color link is joined on ColorCode, and Color.equals compares by that code alone.
    public Color getColorCode() {
        return colorCode;
    }

    public void setColorCode(Color colorCode) {
        Color oldColorCode = this.colorCode;
        this.colorCode = colorCode;
        changeSupport.firePropertyChange("colorCode", oldColorCode, colorCode);
    }    
    
    public Size getSizeCode() {
        return sizeCode;
    }

    public void setSizeCode(Size sizeCode) {
        Size oldSizeCode = this.sizeCode;
        this.sizeCode = sizeCode;
        changeSupport.firePropertyChange("sizeCode", oldSizeCode, sizeCode);
    }


    public Integer getReorderLevel() {
        return reorderLevel;
    }

    public void setReorderLevel(Integer reorderLevel) {
        Integer oldReorderLevel = this.reorderLevel;
        this.reorderLevel = reorderLevel;
        changeSupport.firePropertyChange("reorderLevel", oldReorderLevel, reorderLevel);
    }

    public Integer getPrintCount() {
        return printCount;
    }

    public void setPrintCount(Integer printCount) {
        Integer oldPrintCount = this.printCount;
        this.printCount = printCount;
        changeSupport.firePropertyChange("printCount", oldPrintCount, printCount);
    }


    public String getFabricCode() {
        return fabricCode;
    }

    public void setFabricCode(String fabricCode) {
        fabricCode = fabricCode.toUpperCase();
        String oldFabricCode = this.fabricCode;
        this.fabricCode = fabricCode;
        changeSupport.firePropertyChange("fabricCode", oldFabricCode, fabricCode);
    }
    
    @Override
    public int hashCode() {
        int hash = 0;
        // The hash uses only itemCode and is 0 while it is null, matching equals. Two unsaved
        // Items with null codes are equal and share a hash.
        hash += (itemCode != null ? itemCode.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Item)) {
            return false;
        }
        Item other = (Item) object;
        if ((this.itemCode == null && other.itemCode != null) || (this.itemCode != null && !this.itemCode.equals(other.itemCode))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Nulls print literally, so description "SHIRT" with no specs gives "SHIRT | null".
        return itemDesc + " | " + itemSpecs;
    }
    
    @Override
    public Object getPrimarykey() {
        return itemCode;
    }

    @Override
    public String getSaveError() {
        // Checks run in this order: brand, item group, category, description (null or empty), buy
        // unit. Only the first missing value is reported. Color, size, fabric code and item code
        // are not checked here.
        if (this.brandCode == null) {
            return msgValueRequired("Brand"); 
        } else if (this.itemGroupCode == null) {
            return msgValueRequired("Item Group"); 
        } else if (this.categoryCode == null) {
            return msgValueRequired("Category"); 
        } else if (this.itemDesc == null || this.itemDesc.isEmpty()) {
            return msgValueRequired("Description");
        } else if (this.buyUnit == null) {
            return msgValueRequired("Buy Unit"); 
        } else {
            // checkEffectivity is reached only when every check passes, just before the no-error
            // message is returned.
            checkEffectivity();
            return msgNoError();
        }
    }
    
    public void checkEffectivity() {
    }

    public List<Receiving> getReceivingList() {
        return receivingList;
    }

    public void setReceivingList(List<Receiving> receivingList) {
        this.receivingList = receivingList;
    }

    public List<Withdrawal> getWithdrawalList() {
        return withdrawalList;
    }

    public void setWithdrawalList(List<Withdrawal> withdrawalList) {
        this.withdrawalList = withdrawalList;
    }

    public List<Transfer> getTransferList() {
        return transferList;
    }

    public void setTransferList(List<Transfer> transferList) {
        this.transferList = transferList;
    }

    public List<Salesorder> getSalesorderList() {
        return salesorderList;
    }

    public void setSalesorderList(List<Salesorder> salesorderList) {
        this.salesorderList = salesorderList;
    }

    public Float getConversion() {
        return conversion;
    }

    public void setConversion(Float conversion) {
        Float oldConversion = this.conversion;
        this.conversion = conversion;
        changeSupport.firePropertyChange("conversion", oldConversion, conversion);
    }

    public Double getSellingPrice() {
        return sellingPrice;
    }

    public void setSellingPrice(Double sellingPrice) {
        Double oldSellingPrice = this.sellingPrice;
        this.sellingPrice = sellingPrice;
        changeSupport.firePropertyChange("sellingPrice", oldSellingPrice, sellingPrice);
    }

    public Double getCost() {
        return cost;
    }

    public void setCost(Double cost) {
        Double oldCost = this.cost;
        this.cost = cost;
        changeSupport.firePropertyChange("cost", oldCost, cost);
    }

    public List<Purchasing> getPurchasingList() {
        return purchasingList;
    }

    public void setPurchasingList(List<Purchasing> purchasingList) {
        this.purchasingList = purchasingList;
    }

    public List<Itemsupplier> getItemsupplierList() {
        return itemsupplierList;
    }

    public void setItemsupplierList(List<Itemsupplier> itemsupplierList) {
        this.itemsupplierList = itemsupplierList;
    }

    public List<Itemprice> getItempriceList() {
        return itempriceList;
    }

    public void setItempriceList(List<Itemprice> itempriceList) {
        this.itempriceList = itempriceList;
    }

    @Override
    public Date getCreatedDate() {
        return createdDate;
    }

    // The createdDate and updatedDate setters assign directly and fire no change event, unlike the
    // ID setters.
    @Override
    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    @Override
    public Date getUpdatedDate() {
        return updatedDate;
    }

    @Override
    public void setUpdatedDate(Date updatedDate) {
        this.updatedDate = updatedDate;
    }

    public Double getLastMileage() {
        // Returns the largest current mileage among the receivings, starting from 0.0. An empty
        // list gives 0.0, and readings of 1200.0 and 950.5 give 1200.0.
        Double mileage = 0.0;
        for (int i = 0; i < receivingList.size(); i++) {
            if (receivingList.get(i).getCurrentMileage() > mileage) {
                mileage = receivingList.get(i).getCurrentMileage();
            }
        }
        return mileage;
    }

    public String getDiscount() {
        // Returns the discount of the receiving whose document has the latest date, and an empty
        // string when the list is empty. The first element seeds the comparison, and before() is
        // strict, so on equal dates the earlier element in the list wins. For example, with dates
        // on day 5 and then day 3, the day-5 discount is kept.
        String discount = "";
        Date latest = null;
        for (Receiving receiving : receivingList) {
            if (latest == null) {
                latest = receiving.getReceivingNo().getDocumentDate();
                discount = receiving.getDiscount();
            } else {
                if (latest.before(receiving.getReceivingNo().getDocumentDate())) {
                    latest = receiving.getReceivingNo().getDocumentDate();
                    discount = receiving.getDiscount();
                }
            }
        }
        return discount;
    }
}
