package entity;

import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * Persisted in table "itemprice"; a row of an item.
 */
@Entity
@Table(name = "itemprice")
public class Itemprice extends ItemRow {
}
