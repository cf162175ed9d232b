package editor;

/**
 * Edits a table cell holding a Double in the given number pattern.
 */
public class DoubleEditor extends NumberEditor {

    public DoubleEditor(String pattern) {
        super(pattern);
    }

    @Override
    protected Number convert(Number number) {
        return number.doubleValue();
    }
}
