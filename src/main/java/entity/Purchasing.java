package entity;

import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * Persisted in table "purchasing"; a row of an item.
 */
@Entity
@Table(name = "purchasing")
public class Purchasing extends ItemRow {
}
