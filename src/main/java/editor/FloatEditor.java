package editor;

/**
 * Edits a table cell holding a Float in the given number pattern.
 */
public class FloatEditor extends NumberEditor {

    public FloatEditor(String pattern) {
        super(pattern);
    }

    @Override
    protected Number convert(Number number) {
        return number.floatValue();
    }
}
