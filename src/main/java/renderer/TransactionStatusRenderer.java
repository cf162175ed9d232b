package renderer;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows a document's status code as a word: 'A' is approved; other codes show as they are.
 */
public class TransactionStatusRenderer extends DefaultTableCellRenderer {

    @Override
    protected void setValue(Object value) {
        setText("A".equals(String.valueOf(value)) ? "Approved" : value == null ? "" : value.toString());
    }
}
