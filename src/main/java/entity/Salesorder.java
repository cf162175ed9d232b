package entity;

import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * Persisted in table "salesorder"; a row of an item.
 */
@Entity
@Table(name = "salesorder")
public class Salesorder extends ItemRow {
}
