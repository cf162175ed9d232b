/*
 * Maps a user who signs in, keyed by a user ID, with the mandatory group whose rights
 * LoginInfo.hasRights checks.
 */
package entity;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * Persisted in table "user": one who signs in, and the group whose rights apply to them.
 */
@Entity
@Table(name = "user")
public class User implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * The column allows at most 15 characters.
     */
    @Id
    @Basic(optional = false)
    @Column(name = "UserID", nullable = false, length = 15)
    private String userID;
    /**
     * Mandatory, so every stored user has a group to read rights from.
     */
    @JoinColumn(name = "GroupCode", referencedColumnName = "GroupCode", nullable = false)
    @ManyToOne(optional = false)
    private Usergroup groupCode;

    public User() {
    }

    public String getUserID() {
        return userID;
    }

    public Usergroup getGroupCode() {
        return groupCode;
    }
}
