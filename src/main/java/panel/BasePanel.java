package panel;

import converter.StatusConverter;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;
import javax.swing.JPanel;

import renderer.AmountRenderer;

/**
 * Base of the edit panels of the master forms: the entity shown, its entity manager, and the
 * controls the form enables while adding only or while adding or editing.
 */
public abstract class BasePanel extends JPanel {
    protected AmountRenderer amountRenderer = new AmountRenderer();
    protected StatusConverter statusConverter = new StatusConverter();
    private EntityManager baseEntityManager;
    private final List<Component> baseEditableOnAdd = new ArrayList<>();
    private final List<Component> baseEditableAlways = new ArrayList<>();

    public abstract Object getEntity();

    public abstract void setEntity(Object entity);

    public EntityManager getBaseEntityManager() {
        return baseEntityManager;
    }

    public void setBaseEntityManager(EntityManager baseEntityManager) {
        this.baseEntityManager = baseEntityManager;
    }

    public void addBaseEditableOnAdd(Component component) {
        baseEditableOnAdd.add(component);
    }

    public void addBaseEditableAlways(Component component) {
        baseEditableAlways.add(component);
    }

    public List<Component> getBaseEditableOnAdd() {
        return baseEditableOnAdd;
    }

    public List<Component> getBaseEditableAlways() {
        return baseEditableAlways;
    }
}
