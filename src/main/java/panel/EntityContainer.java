/*
 * Holds an Item and an Image as bound properties. Each setter stores the new value and fires a
 * change named "item" or "image" with the old and new values, so listeners added here learn of
 * each replacement.
 */
package panel;

import entity.Image;
import entity.Item;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Holds the item an item panel shows and its image, for the panel's bindings.
 */
public class EntityContainer {
    private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
    private Item item;
    private Image image;

    public Item getItem() {
        return item;
    }

    /**
     * No event fires when the new item equals the old non-null one, as PropertyChangeSupport skips
     * equal values.
     */
    public void setItem(Item item) {
        Item oldItem = this.item;
        this.item = item;
        changeSupport.firePropertyChange("item", oldItem, item);
    }

    public Image getImage() {
        return image;
    }

    public void setImage(Image image) {
        Image oldImage = this.image;
        this.image = image;
        changeSupport.firePropertyChange("image", oldImage, image);
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.removePropertyChangeListener(listener);
    }
}
