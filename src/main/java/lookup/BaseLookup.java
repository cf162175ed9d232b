/*
 * A panel with a read-only field and a "..." button for picking one row of an entity type. The
 * button opens a modal LookupDialog over a native SQL query built from the LookupType's table,
 * code and description columns and the caller's filter. When the dialog closes with a choice, the
 * chosen row's code is used as the primary key to find the entity. setEntity then stores the
 * entity, shows its toString and fires the change. setLookupType has to be called before the
 * button is used, since lookup reads it without a check.
 */
package lookup;

import java.awt.BorderLayout;

import javax.persistence.EntityManager;
import javax.persistence.Persistence;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A field showing the chosen entity, and a button opening the lookup of its type. Choosing a row
 * sets the entity and fires an "entity" change.
 */
public class BaseLookup extends JPanel {

    /**
     * Each constant ties an entity class to the table and columns its lookup lists; values of the
     * code column are passed to find on that class as primary keys.
     */
    public enum LookupType {
        Brand(entity.Brand.class, "brand", "BrandCode", "BrandDesc"),
        Itemgroup(entity.Itemgroup.class, "itemgroup", "ItemGroupCode", "ItemGroupDesc"),
        Category(entity.Category.class, "category", "CategoryCode", "CategoryDesc"),
        Color(entity.Color.class, "color", "ColorCode", "ColorName"),
        Size(entity.Size.class, "size", "SizeCode", "SizeDesc"),
        Unitofmeasure(entity.Unitofmeasure.class, "unitofmeasure", "UnitOfMeasureCode", "UnitOfMeasureDesc"),
        Site(entity.Site.class, "site", "SiteCode", "SiteName");

        private final Class<?> entityClass;
        private final String table;
        private final String codeColumn;
        private final String descColumn;

        LookupType(Class<?> entityClass, String table, String codeColumn, String descColumn) {
            this.entityClass = entityClass;
            this.table = table;
            this.codeColumn = codeColumn;
            this.descColumn = descColumn;
        }
    }

    // Shared by every lookup field; the forms' entity managers find the chosen rows in the same
    // persistence unit.
    private static EntityManager entityManager;
    private final JTextField textField = new JTextField();
    private final JButton lookupButton = new JButton("...");
    private LookupType lookupType;
    /**
     * Starts empty, so an unfiltered lookup has only "WHERE 1 = 1".
     */
    private String filter = "";
    private Object entity;

    public BaseLookup() {
        super(new BorderLayout());
        textField.setEditable(false);
        textField.setName("textField");
        lookupButton.setName("lookupButton");
        lookupButton.addActionListener(evt -> lookup());
        add(textField, BorderLayout.CENTER);
        add(lookupButton, BorderLayout.EAST);
    }

    public void setLookupType(LookupType lookupType) {
        this.lookupType = lookupType;
    }

    // Appended to the lookup's WHERE clause as it is given.
    public void setFilter(String filter) {
        this.filter = filter;
    }

    public Object getEntity() {
        return entity;
    }

    /**
     * Listeners hear nothing when the new entity equals the old non-null one, as
     * PropertyChangeSupport skips equal values.
     */
    public void setEntity(Object entity) {
        Object oldEntity = this.entity;
        this.entity = entity;
        textField.setText(entity == null ? "" : entity.toString());
        firePropertyChange("entity", oldEntity, entity);
    }

    /**
     * Passes the state to both children, so the field and button are enabled or greyed together.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        textField.setEnabled(enabled);
        lookupButton.setEnabled(enabled);
    }

    /**
     * Created once, on the first lookup of any field, and kept open for the rest of the program.
     */
    private void lookup() {
        if (entityManager == null) {
            entityManager = Persistence.createEntityManagerFactory("PU").createEntityManager();
        }
        LookupDialog dialog = new LookupDialog(null, entityManager);
        dialog.setTitle(lookupType.name());
        // For Brand with no filter this gives SELECT BrandCode 'Code', BrandDesc 'Description'
        // FROM brand WHERE 1 = 1 ORDER BY 2, sorted by description; the 1 = 1 lets a filter
        // starting with AND be appended as it is.
        dialog.query.append("SELECT ").append(lookupType.codeColumn).append(" 'Code', ")
                .append(lookupType.descColumn).append(" 'Description' FROM ").append(lookupType.table)
                .append(" WHERE 1 = 1 ").append(filter).append(" ORDER BY 2");
        dialog.loadData();
        dialog.setLocationRelativeTo(this);
        // The dialog is modal, so this call returns only once it has closed.
        dialog.setVisible(true);
        // A null key means the dialog was closed without a choice, and the entity stays as it was.
        if (dialog.getPrimaryKey() != null) {
            setEntity(entityManager.find(lookupType.entityClass, dialog.getPrimaryKey()));
        }
    }
}
