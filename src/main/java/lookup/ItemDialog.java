package lookup;

import java.awt.Frame;

import javax.persistence.EntityManager;

/**
 * Lookup of the active items; the filter, when given, is appended to the WHERE clause as it is.
 */
public class ItemDialog extends LookupDialog {
    public ItemDialog(Frame parent, String filter, EntityManager entityManager) {
        super(parent, entityManager);
        setTitle("Items");
        query.append("   SELECT item.ItemCode 'Item Code' ");
        query.append("         ,ItemDesc 'Description' ");
        query.append("         ,ItemSpecs 'Specs' ");
        query.append("         ,ItemGroupDesc 'Group' ");
        query.append("     FROM item ");
        query.append("     JOIN itemgroup ");
        query.append("       ON itemgroup.ItemGroupCode = item.ItemGroupCode ");
        query.append("    WHERE item.Status = 'A' ");
        if (filter != null) {
            query.append(filter);
        }
        query.append(" ORDER BY ItemDesc, ItemSpecs ");
    }
}
