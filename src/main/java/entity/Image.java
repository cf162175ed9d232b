/*
 * Holds an item's picture as raw bytes in a large-object column, keyed by the item's code. Setting
 * the bytes notifies bound listeners of both the bytes and the icon built from them. No icon is
 * stored: getImageIcon decodes the current bytes on each call.
 */
package entity;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.swing.ImageIcon;

/**
 * Persisted in table "image": the picture of an item, keyed by the item's code.
 */
@Entity
@Table(name = "image")
public class Image implements Serializable {
    private static final long serialVersionUID = 1L;
    @Transient
    private transient PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
    @Id
    @Basic(optional = false)
    @Column(name = "ItemCode", nullable = false)
    private String itemCode;
    @Lob
    @Column(name = "Image")
    private byte[] image;

    public Image() {
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public byte[] getImage() {
        return image;
    }

    // The icon is made from the bytes, so a new picture fires "imageIcon" too.
    public void setImage(byte[] image) {
        // The old icon has to be built before the bytes are replaced.
        ImageIcon oldImageIcon = getImageIcon();
        byte[] oldImage = this.image;
        this.image = image;
        changeSupport.firePropertyChange("image", oldImage, image);
        // Each getImageIcon call returns a new ImageIcon, so this event fires whenever either icon
        // is non-null, even if the bytes are the same.
        changeSupport.firePropertyChange("imageIcon", oldImageIcon, getImageIcon());
    }

    public ImageIcon getImageIcon() {
        // Null bytes give a null icon.
        return image == null ? null : new ImageIcon(image);
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.removePropertyChangeListener(listener);
    }
}
