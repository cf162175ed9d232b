package form;

import javax.swing.JFrame;

/**
 * Base of the forms opened from the main window; closing one leaves the program running.
 */
public class BaseForm extends JFrame {

    public enum FormState {
        VIEW, ADD, EDIT
    }

    protected FormState formState = FormState.VIEW;

    public BaseForm() {
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    }
}
