package form.report;

import form.BaseForm;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;

import javax.persistence.EntityManager;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.JTextField;

import renderer.AmountRenderer;
import renderer.QuantityRenderer;

/**
 * Base of the report forms: a result table that the filter button reloads and that can be
 * copied to the clipboard.
 */
public class BaseReport extends BaseForm {
    protected QuantityRenderer quantityRenderer = new QuantityRenderer();
    protected AmountRenderer amountRenderer = new AmountRenderer();
    private JTable baseTable;
    private EntityManager baseEntityManager;

    public void setBaseTable(JTable baseTable) {
        this.baseTable = baseTable;
    }

    public void setBaseEntityManager(EntityManager baseEntityManager) {
        this.baseEntityManager = baseEntityManager;
    }

    public void setBaseFilterButton(JButton filterButton) {
        filterButton.addActionListener(evt -> performFilter(evt));
    }

    // Enter in the filter field runs the filter too.
    public void setBaseFilterField(JTextField filterField) {
        filterField.addActionListener(evt -> performFilter(evt));
    }

    // Reloads the table; each report gives its own.
    protected void performFilter(ActionEvent evt) {
    }

    // Puts the table on the clipboard as the user sees it: headers, then a line a row, cells
    // separated by tabs.
    protected void copyToClipboard() {
        StringBuilder text = new StringBuilder();
        for (int j = 0; j < baseTable.getColumnCount(); j++) {
            text.append(j > 0 ? "\t" : "").append(baseTable.getColumnName(j));
        }
        for (int i = 0; i < baseTable.getRowCount(); i++) {
            text.append("\n");
            for (int j = 0; j < baseTable.getColumnCount(); j++) {
                Object value = baseTable.getValueAt(i, j);
                text.append(j > 0 ? "\t" : "").append(value == null ? "" : value);
            }
        }
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(text.toString()), null);
    }
}
