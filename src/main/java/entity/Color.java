/*
 * Maps the color table to a JPA entity keyed by colorCode. It keeps a name plus created and
 * updated audit fields. Each setter reads the old value, assigns the new one and fires a property
 * change through the inherited changeSupport, so bound listeners see every edit. Equality and
 * hashing use only colorCode. getSaveError reports the first missing required value, using the
 * inherited message helpers.
 */
package entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(name = "color")
@NamedQueries({
    // Color.findAll returns every row of the table with no filter or ordering.
    @NamedQuery(name = "Color.findAll", query = "SELECT c FROM Color c")})
public class Color extends BaseEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    @Id
    @Basic(optional = false)
    @Column(name = "ColorCode", nullable = false)
    private String colorCode;
    @Basic(optional = false)
    @Column(name = "ColorName", nullable = false, length = 45)
    private String colorName;
    @Basic(optional = false)
    @Column(name = "CreatedID", nullable = false, length = 15)
    private String createdID;
    @Basic(optional = false)
    @Column(name = "CreatedDate", nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    private Date createdDate;
    @Column(name = "UpdatedID", length = 15)
    private String updatedID;
    @Column(name = "UpdatedDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date updatedDate;
    
    // Only this no-argument constructor calls the inherited create(); the two constructors below
    // skip it and set just the fields they are given.
    public Color() {
        create();
    }

    public Color(String colorCode) {
        this.colorCode = colorCode;
    }

    public Color(String colorCode, String colorName, String createdID, Date createdDate) {
        this.colorCode = colorCode;
        this.colorName = colorName;
        this.createdID = createdID;
        this.createdDate = createdDate;
    }

    public String getColorCode() {
        return colorCode;
    }

    // The old value is read before assignment so the event carries both the before and after
    // codes. Every setter in this class follows the same read, assign, fire order.
    public void setColorCode(String colorCode) {
        String oldColorCode = this.colorCode;
        this.colorCode = colorCode;
        changeSupport.firePropertyChange("colorCode", oldColorCode, colorCode);
    }

    public String getColorName() {
        return colorName;
    }

    public void setColorName(String colorName) {
        String oldColorName = this.colorName;
        this.colorName = colorName;
        changeSupport.firePropertyChange("colorName", oldColorName, colorName);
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
    public Date getCreatedDate() {
        return createdDate;
    }

    @Override
    public void setCreatedDate(Date createdDate) {
        Date oldCreatedDate = this.createdDate;
        this.createdDate = createdDate;
        changeSupport.firePropertyChange("createdDate", oldCreatedDate, createdDate);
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

    @Override
    public Date getUpdatedDate() {
        return updatedDate;
    }

    @Override
    public void setUpdatedDate(Date updatedDate) {
        Date oldUpdatedDate = this.updatedDate;
        this.updatedDate = updatedDate;
        changeSupport.firePropertyChange("updatedDate", oldUpdatedDate, updatedDate);
    }

    @Override
    public int hashCode() {
        // The hash comes from colorCode alone, and is 0 when the code is null, which keeps it
        // consistent with equals. Changing the code of a Color already stored in a hash-based
        // collection leaves it under its old bucket.
        int hash = 0;
        hash += (colorCode != null ? colorCode.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Color)) {
            return false;
        }
        Color other = (Color) object;
        // Two Colors whose codes are both null count as equal, for example two instances built
        // with new Color() before a code is set. Any other mix of null and non-null codes is
        // unequal.
        if ((this.colorCode == null && other.colorCode != null) || (this.colorCode != null && !this.colorCode.equals(other.colorCode))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Returns the name, not the code, so an instance built with Color(String) prints as null
        // until a name is set.
        return colorName;
    }

    @Override
    public Object getPrimarykey() {
        return colorCode;
    }

    @Override
    public String getSaveError() {
        // Checks run in order and the first failure wins. The code is rejected only when null,
        // while the name is also rejected when empty, so an empty code still passes.
        if (this.colorCode == null) {
            return msgValueRequired("Color Code"); 
        } else if (this.colorName == null || this.colorName.isEmpty()) {
            return msgValueRequired("Color Name");
        } else {
            return msgNoError();
        }
    }
    
}
