/*
 * Checks that MainForm.signIn loads a known user and its group's rights into LoginInfo, and that a
 * failed sign-in returns false and leaves no user signed in.
 */
package form;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import common.LoginInfo;

import org.junit.jupiter.api.Test;

public class MainFormTest {

    @Test
    public void signsInAKnownUserWithTheRightsOfItsGroupAndRefusesAnUnknownOne() {
        assertTrue(MainForm.signIn("ADMIN"));
        assertEquals("ADMIN", LoginInfo.getUser().getGroupCode().getGroupCode());
        // The ADMIN group holds this right but not the delete right.
        assertTrue(LoginInfo.hasRights("Item - View Cost"));
        assertFalse(LoginInfo.hasRights("Item - Delete"));

        assertFalse(MainForm.signIn("NOBODY"));
        assertNull(LoginInfo.getUser());
    }
}
