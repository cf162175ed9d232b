package entity;

import common.LoginInfo;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Date;

import javax.persistence.MappedSuperclass;
import javax.persistence.Transient;

/**
 * Base of the master entities: change events for the bindings, the created stamp and the save
 * check that the forms read before storing.
 */
@MappedSuperclass
public abstract class BaseEntity {
    @Transient
    protected transient PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.removePropertyChangeListener(listener);
    }

    // Stamps a new entity with the signed-in user and the current time. The persistence unit
    // builds one instance of each entity as it starts, before anyone has signed in.
    protected void create() {
        setCreatedID(LoginInfo.getUser() == null ? null : LoginInfo.getUser().getUserID());
        setCreatedDate(new Date());
    }

    protected String msgValueRequired(String field) {
        return field + " is required.";
    }

    protected String msgNoError() {
        return "";
    }

    public abstract Object getPrimarykey();

    public abstract String getSaveError();

    public abstract String getCreatedID();

    public abstract void setCreatedID(String createdID);

    public abstract Date getCreatedDate();

    public abstract void setCreatedDate(Date createdDate);

    public abstract String getUpdatedID();

    public abstract void setUpdatedID(String updatedID);

    public abstract Date getUpdatedDate();

    public abstract void setUpdatedDate(Date updatedDate);
}
