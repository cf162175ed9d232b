package form.master;

import common.LoginInfo;

import entity.BaseEntity;

import form.BaseForm;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.FlushModeType;
import javax.persistence.metamodel.EntityType;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;

/**
 * Base of the master forms: a table of entities and a panel editing the selected one, with Add,
 * Edit, Save, Cancel and Delete. While viewing, only the table and Add, Edit and Delete are
 * enabled; while adding or editing, only Save, Cancel and the editable controls.
 */
public abstract class BaseMaster extends BaseForm {
    private JTextField baseFilterField;
    private JTable baseTable;
    private List baseList;
    private Class<?> baseClass;
    private EntityManager baseEntityManager;
    private JButton addButton;
    private JButton saveButton;
    private JButton cancelButton;
    private JButton deleteButton;
    private JButton editButton;
    private final List<Component> editableOnAdd = new ArrayList<>();
    private final List<Component> editableAlways = new ArrayList<>();

    public void setBaseFilterField(JTextField baseFilterField) {
        this.baseFilterField = baseFilterField;
    }

    public void setBaseTable(JTable baseTable) {
        this.baseTable = baseTable;
    }

    public void setBaseList(List baseList) {
        this.baseList = baseList;
    }

    public void setBaseClass(Class<?> baseClass) {
        this.baseClass = baseClass;
    }

    public void setBaseEntityManager(EntityManager baseEntityManager) {
        this.baseEntityManager = baseEntityManager;
    }

    public void setBaseAddButton(JButton button) {
        addButton = button;
        button.addActionListener(evt -> performAdd(evt));
        refreshState();
    }

    public void setBaseSaveButton(JButton button) {
        saveButton = button;
        button.addActionListener(evt -> performSave(evt));
        refreshState();
    }

    public void setBaseCancelButton(JButton button) {
        cancelButton = button;
        button.addActionListener(evt -> performCancel(evt));
        refreshState();
    }

    public void setBaseDeleteButton(JButton button) {
        deleteButton = button;
        button.addActionListener(evt -> performDelete(evt));
        refreshState();
    }

    public void setBaseEditButton(JButton button) {
        editButton = button;
        button.addActionListener(evt -> performEdit(evt));
        refreshState();
    }

    // Editable only while adding.
    public void addBaseEditableOnAdd(List<Component> components) {
        editableOnAdd.addAll(components);
        refreshState();
    }

    // Editable while adding or editing.
    public void addBaseEditableAlways(List<Component> components) {
        editableAlways.addAll(components);
        refreshState();
    }

    private void refreshState() {
        boolean viewing = formState == FormState.VIEW;
        for (Component component : editableOnAdd) {
            component.setEnabled(formState == FormState.ADD);
        }
        for (Component component : editableAlways) {
            component.setEnabled(!viewing);
        }
        for (JButton button : new JButton[]{addButton, editButton, deleteButton}) {
            if (button != null) {
                button.setEnabled(viewing);
            }
        }
        for (JButton button : new JButton[]{saveButton, cancelButton}) {
            if (button != null) {
                button.setEnabled(!viewing);
            }
        }
        if (baseTable != null) {
            baseTable.setEnabled(viewing);
        }
    }

    private void setFormState(FormState state) {
        formState = state;
        refreshState();
    }

    protected abstract boolean canSave();

    protected abstract boolean canDelete();

    // Runs inside the save's transaction, before the entity is stored.
    protected abstract void customSave();

    // Runs inside the delete's transaction, before the entity is removed.
    protected abstract void customDelete();

    protected abstract void afterSave();

    protected abstract void performFilter(ActionEvent evt);

    // Adds a new entity of the base class to the list and selects it.
    protected Object performAdd(ActionEvent evt) {
        Object entity;
        try {
            entity = baseClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        setFormState(FormState.ADD);
        baseList.add(entity);
        selectRow(baseTable.convertRowIndexToView(baseList.size() - 1));
        return entity;
    }

    protected void performEdit(ActionEvent evt) {
        if (fetchEntityFromList() != null) {
            setFormState(FormState.EDIT);
        }
    }

    protected void performSave(ActionEvent evt) {
        BaseEntity entity = (BaseEntity) fetchEntityFromList();
        if (!canSave()) {
            return;
        }
        String error = entity.getSaveError();
        if (!error.isEmpty()) {
            JOptionPane.showMessageDialog(this, error);
            return;
        }
        try {
            baseEntityManager.getTransaction().begin();
            customSave();
            if (formState == FormState.ADD) {
                baseEntityManager.persist(entity);
            } else {
                entity.setUpdatedID(LoginInfo.getUser().getUserID());
                entity.setUpdatedDate(new Date());
                baseEntityManager.merge(entity);
            }
            baseEntityManager.getTransaction().commit();
        } catch (RuntimeException e) {
            fail(e);
            return;
        }
        setFormState(FormState.VIEW);
        refreshRow();
        afterSave();
    }

    // Drops every change not saved, then reloads the list and selects the same entity again, as
    // it is stored; a new entity is gone.
    protected void performCancel(ActionEvent evt) {
        Object entity = fetchEntityFromList();
        setFormState(FormState.VIEW);
        reload(entity);
    }

    protected void performDelete(ActionEvent evt) {
        Object entity = fetchEntityFromList();
        if (entity == null || !canDelete()) {
            return;
        }
        try {
            baseEntityManager.getTransaction().begin();
            customDelete();
            // Removes the entity as it is stored after customDelete, so that rows moved away from
            // it are not removed with it.
            baseEntityManager.flush();
            baseEntityManager.refresh(entity);
            baseEntityManager.remove(entity);
            baseEntityManager.getTransaction().commit();
            baseList.remove(entity);
        } catch (RuntimeException e) {
            fail(e);
            reload(entity);
        }
    }

    private void fail(RuntimeException e) {
        if (baseEntityManager.getTransaction().isActive()) {
            baseEntityManager.getTransaction().rollback();
        }
        JOptionPane.showMessageDialog(this, e.getMessage());
    }

    private void reload(Object entity) {
        baseEntityManager.clear();
        performFilter(null);
        int index = baseList.indexOf(entity);
        if (index != -1) {
            selectRow(baseTable.convertRowIndexToView(index));
        }
    }

    // The entity of the selected row, through the table's sorter; null when none is selected.
    protected Object fetchEntityFromList() {
        int row = baseTable.getSelectedRow();
        return row == -1 ? null : baseList.get(baseTable.convertRowIndexToModel(row));
    }

    // Shows the selected row's entity again, in the table and in the panel bound to the selection.
    protected void refreshRow() {
        int row = baseTable.getSelectedRow();
        baseTable.clearSelection();
        selectRow(row);
        baseTable.repaint();
    }

    private void selectRow(int row) {
        if (row != -1) {
            baseTable.setRowSelectionInterval(row, row);
            baseTable.scrollRectToVisible(baseTable.getCellRect(row, 0, true));
        }
    }

    // The next code of the series: the prefix and one more than the highest number stored after
    // it, so "I-" gives "I-1" first, then "I-2". Changes not yet stored are not flushed for it.
    protected String generateSeries(String prefix) {
        EntityType<?> type = baseEntityManager.getMetamodel().entity(baseClass);
        String id = type.getId(type.getIdType().getJavaType()).getName();
        List<?> last = baseEntityManager.createQuery("SELECT e." + id + " FROM " + type.getName() + " e WHERE e." + id
                + " LIKE :prefix ORDER BY LENGTH(e." + id + ") DESC, e." + id + " DESC")
                .setParameter("prefix", prefix + "%").setFlushMode(FlushModeType.COMMIT).setMaxResults(1).getResultList();
        long number = last.isEmpty() ? 0 : Long.parseLong(last.get(0).toString().substring(prefix.length()));
        return prefix + (number + 1);
    }
}
