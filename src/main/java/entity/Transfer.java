package entity;

import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * Persisted in table "transfer"; a row of an item.
 */
@Entity
@Table(name = "transfer")
public class Transfer extends ItemRow {
}
