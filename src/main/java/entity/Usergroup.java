/*
 * Maps a user group keyed by its code, whose right names are stored as one row each in a separate
 * table joined on GroupCode.
 */
package entity;

import java.io.Serializable;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.CollectionTable;
import javax.persistence.Column;
import javax.persistence.ElementCollection;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.Table;

/**
 * Persisted in table "usergroup", with the names of the rights it holds in "usergrouprights".
 */
@Entity
@Table(name = "usergroup")
public class Usergroup implements Serializable {
    private static final long serialVersionUID = 1L;
    @Id
    @Basic(optional = false)
    @Column(name = "GroupCode", nullable = false, length = 15)
    private String groupCode;
    /**
     * EAGER fetch loads the rights together with the group. As a List it can hold the same right
     * twice, and hasRights matches with contains.
     */
    @ElementCollection(fetch = FetchType.EAGER)
    @CollectionTable(name = "usergrouprights", joinColumns = @JoinColumn(name = "GroupCode"))
    @Column(name = "Rights")
    private List<String> rights;

    public Usergroup() {
    }

    public String getGroupCode() {
        return groupCode;
    }

    public List<String> getRights() {
        return rights;
    }
}
