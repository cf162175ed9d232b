package converter;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;

import org.jdesktop.beansbinding.Converter;

/**
 * Converts a status code to the word shown in the Status combo and back: 'A' is active, 'I'
 * inactive.
 */
public class StatusConverter extends Converter<Character, String> {
    private static final String ACTIVE = "Active";
    private static final String INACTIVE = "Inactive";

    @Override
    public String convertForward(Character status) {
        return status == 'A' ? ACTIVE : INACTIVE;
    }

    @Override
    public Character convertReverse(String word) {
        return ACTIVE.equals(word) ? 'A' : 'I';
    }

    public ComboBoxModel getModel() {
        return new DefaultComboBoxModel(new String[]{ACTIVE, INACTIVE});
    }
}
