package renderer;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows a date cell as year, month and day.
 */
public class DateRenderer extends DefaultTableCellRenderer {
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

    @Override
    protected void setValue(Object value) {
        setText(value instanceof Date ? format.format(value) : value == null ? "" : value.toString());
    }
}
