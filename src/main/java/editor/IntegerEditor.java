package editor;

/**
 * Edits a table cell holding an Integer in the given number pattern.
 */
public class IntegerEditor extends NumberEditor {

    public IntegerEditor(String pattern) {
        super(pattern);
    }

    @Override
    protected Number convert(Number number) {
        return number.intValue();
    }
}
