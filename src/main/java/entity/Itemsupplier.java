package entity;

import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * Persisted in table "itemsupplier"; a supplier row of an item, listed in the order stored.
 */
@Entity
@Table(name = "itemsupplier")
public class Itemsupplier extends ItemRow implements Comparable<Itemsupplier> {

    @Override
    public int compareTo(Itemsupplier other) {
        return id.compareTo(other.id);
    }
}
