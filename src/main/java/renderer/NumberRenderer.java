package renderer;

import java.text.DecimalFormat;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows a number cell right-aligned in the given pattern; an empty cell stays empty.
 */
public class NumberRenderer extends DefaultTableCellRenderer {
    private final DecimalFormat format;

    public NumberRenderer(String pattern) {
        format = new DecimalFormat(pattern);
        setHorizontalAlignment(SwingConstants.RIGHT);
    }

    @Override
    protected void setValue(Object value) {
        setText(value instanceof Number ? format.format(value) : value == null ? "" : value.toString());
    }
}
