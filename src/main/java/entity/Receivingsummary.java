/*
 * Maps a receiving header keyed by its number, holding the document date.
 */
package entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Persisted in table "receivingsummary": the header of a receiving, keyed by its number.
 */
@Entity
@Table(name = "receivingsummary")
public class Receivingsummary implements Serializable {
    private static final long serialVersionUID = 1L;
    @Id
    @Basic(optional = false)
    @Column(name = "ReceivingNo", nullable = false)
    private String receivingNo;
    /**
     * TemporalType.DATE maps the column as a date only, so any time of day is not kept.
     */
    @Column(name = "DocumentDate")
    @Temporal(TemporalType.DATE)
    private Date documentDate;

    public Receivingsummary() {
    }

    public Date getDocumentDate() {
        return documentDate;
    }
}
