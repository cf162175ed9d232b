/*
 * Maps a row of the unitofmeasure table to an object identified by its code alone: equality and
 * hash follow the code, and the text shown is the description.
 */
package entity;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Persisted in table "unitofmeasure" with unitOfMeasureCode as the primary key; shown by its description.
 */
@Entity
@Table(name = "unitofmeasure")
public class Unitofmeasure implements Serializable {
    private static final long serialVersionUID = 1L;
    @Id
    @Basic(optional = false)
    @Column(name = "UnitOfMeasureCode", nullable = false)
    private String unitOfMeasureCode;
    @Column(name = "UnitOfMeasureDesc")
    private String unitOfMeasureDesc;

    public Unitofmeasure() {
    }

    /**
     * The primary key; null on an instance built by the no-argument constructor until the
     * persistence provider loads a row into it.
     */
    public String getUnitOfMeasureCode() {
        return unitOfMeasureCode;
    }

    @Override
    public int hashCode() {
        return unitOfMeasureCode != null ? unitOfMeasureCode.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Unitofmeasure)) {
            return false;
        }
        Unitofmeasure other = (Unitofmeasure) object;
        // Codes alone decide equality: "KG" equals "KG" whatever the descriptions, and a null code
        // equals only a null code.
        return unitOfMeasureCode == null ? other.unitOfMeasureCode == null : unitOfMeasureCode.equals(other.unitOfMeasureCode);
    }

    @Override
    public String toString() {
        return unitOfMeasureDesc;
    }
}
