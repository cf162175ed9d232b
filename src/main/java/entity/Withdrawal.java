package entity;

import javax.persistence.AttributeOverride;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * Persisted in table "withdrawal", keyed by WithdrawalID; a line of an item.
 */
@Entity
@Table(name = "withdrawal")
@AttributeOverride(name = "id", column = @Column(name = "WithdrawalID", nullable = false))
public class Withdrawal extends ItemRow {
}
