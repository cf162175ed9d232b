/*
 * Maps a row of the size table to an object whose equality and hash follow the size code alone and
 * whose text is the description.
 */
package entity;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Persisted in table "size" with sizeCode as the primary key; shown by its description.
 */
@Entity
@Table(name = "size")
public class Size implements Serializable {
    private static final long serialVersionUID = 1L;
    @Id
    @Basic(optional = false)
    @Column(name = "SizeCode", nullable = false)
    private String sizeCode;
    @Column(name = "SizeDesc")
    private String sizeDesc;

    public Size() {
    }

    @Override
    public int hashCode() {
        // A size with no code yet hashes to 0, the same as any other code-less size, which equals
        // it.
        return sizeCode != null ? sizeCode.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Size)) {
            return false;
        }
        Size other = (Size) object;
        return sizeCode == null ? other.sizeCode == null : sizeCode.equals(other.sizeCode);
    }

    @Override
    public String toString() {
        // Gives null when no description is stored.
        return sizeDesc;
    }
}
