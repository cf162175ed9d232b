package editor;

import java.text.DecimalFormat;
import java.text.ParseException;

import javax.swing.DefaultCellEditor;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Edits a number cell as text in the given pattern. An empty cell gives null; text that is not
 * a number keeps the editor open.
 */
public abstract class NumberEditor extends DefaultCellEditor {
    private final DecimalFormat format;

    public NumberEditor(String pattern) {
        super(new JTextField());
        format = new DecimalFormat(pattern);
        ((JTextField) getComponent()).setHorizontalAlignment(SwingConstants.RIGHT);
    }

    protected abstract Number convert(Number number);

    private String text() {
        return ((JTextField) getComponent()).getText().trim();
    }

    @Override
    public Object getCellEditorValue() {
        try {
            return text().isEmpty() ? null : convert(format.parse(text()));
        } catch (ParseException e) {
            return null;
        }
    }

    @Override
    public boolean stopCellEditing() {
        try {
            if (!text().isEmpty()) {
                format.parse(text());
            }
        } catch (ParseException e) {
            return false;
        }
        return super.stopCellEditing();
    }
}
