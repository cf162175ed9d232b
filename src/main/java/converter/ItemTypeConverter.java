package converter;

import org.jdesktop.beansbinding.Converter;

/**
 * Converts an item's type code to the word shown for it and back.
 */
public class ItemTypeConverter extends Converter<Character, String> {

    @Override
    public String convertForward(Character type) {
        return type == 'G' ? "General" : String.valueOf(type);
    }

    @Override
    public Character convertReverse(String word) {
        return word.equals("General") ? 'G' : word.charAt(0);
    }
}
