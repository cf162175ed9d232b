/*
 * Drives the ItemMaster form as a user would, on the event thread, against a database reset to two
 * items: I-9 RED SHIRT and I-10 BLUE SHIRT. Tests find components by name, click buttons, answer
 * the dialogs the form opens, and then check the table, the fields or the stored rows read back
 * with plain SQL. Actions that open a modal dialog go through later, because run waits on the
 * event thread and would block until the dialog closed. The dialog is then answered from the test
 * thread.
 */
package form.master;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static support.Ui.edt;
import static support.Ui.find;
import static support.Ui.later;
import static support.Ui.run;

import java.awt.Component;
import java.awt.FileDialog;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import lookup.BaseLookup;

import net.sf.jasperreports.view.JasperViewer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import support.Db;
import support.Ui;

public class ItemMasterTest {
    private ItemMaster form;

    @BeforeEach
    public void setUp() {
        Db.reset();
        Db.item("I-9", "RED SHIRT");
        Db.item("I-10", "BLUE SHIRT");
        form = edt(() -> {
            ItemMaster master = new ItemMaster();
            master.setVisible(true);
            return master;
        });
    }

    @AfterEach
    public void tearDown() {
        // Disposes every window, including any dialog a failed test left open, so the next test's
        // searches and waits see only its own windows.
        Ui.closeAll();
    }

    private <T extends Component> T c(String name) {
        // Searches depth-first by component name; the first match wins, and null comes back when
        // no component has the name.
        return find(form, name);
    }

    private void click(String name) {
        // run waits until the click handler returns, so the checks that follow see its result.
        run(() -> ((JButton) c(name)).doClick());
    }

    // Types the filter and presses Enter; rows come ordered by description: BLUE SHIRT, RED SHIRT.
    private void filter(String text) {
        run(() -> {
            JTextField field = c("filterField");
            field.setText(text);
            // The Enter release goes straight to the field's listeners on the event thread, as a
            // typed Enter would.
            field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_ENTER, '\n'));
        });
    }

    private void select(String code) {
        run(() -> {
            JTable table = c("itemTable");
            for (int i = 0; i < table.getRowCount(); i++) {
                // Column 0 holds the item code; a code not in the table leaves the selection as it
                // was.
                if (code.equals(table.getValueAt(i, 0))) {
                    table.setRowSelectionInterval(i, i);
                }
            }
        });
    }

    private void lookup(String field, Object key) {
        // The lookup button sits inside the BaseLookup component and opens a modal dialog, hence
        // later. Ui.choose then waits for that dialog and picks the row keyed by the value.
        later(() -> ((JButton) find((BaseLookup) c(field), "lookupButton")).doClick());
        Ui.choose(key);
    }

    private Object stored(String column, String code) {
        // Returns null when no item has the code, which the delete test uses to prove a row is
        // gone.
        return Db.value("SELECT " + column + " FROM item WHERE ItemCode = '" + code + "'");
    }

    private int rows(String table) {
        return edt(() -> ((JTable) c(table)).getRowCount());
    }

    @Test
    public void findListsTheItemsWhoseCodeDescriptionOrGroupStartsWithTheText() {
        filter("RED");
        assertEquals(1, rows("itemTable"));
        assertEquals("I-9", edt(() -> ((JTable) c("itemTable")).getValueAt(0, 0)));
        // Shi matches both items although the stored text is upper case, so the match ignores
        // case.
        filter("Shi");
        assertEquals(2, rows("itemTable"));
        // I-1 is a prefix of I-10 but not of I-9.
        filter("I-1");
        assertEquals("I-10", edt(() -> ((JTable) c("itemTable")).getValueAt(0, 0)));
        filter("X");
        assertEquals(0, rows("itemTable"));
    }

    @Test
    public void addStoresTheFilledItemUnderTheNextCodeAndRefusesAMissingValue() {
        click("addButton");
        // A new item starts with the buy unit PCS, shown by its description.
        assertEquals("Pieces", edt(() -> ((JTextField) find((BaseLookup) c("buyUnitField"), "textField")).getText()));
        run(() -> ((JTextField) c("itemDescField")).setText("green shirt"));
        lookup("brandCodeField", "GEN");
        lookup("itemGroupCodeField", "SHIRTS");
        lookup("categoryCodeField", "TOPS");
        lookup("colorCodeField", "BLU");
        lookup("sizeCodeField", "M");
        lookup("buyUnitField", "BOX");
        run(() -> {
            ((JFormattedTextField) c("costField")).setValue(150.5);
            ((JFormattedTextField) c("sellingPriceField")).setValue(299L);
        });
        click("saveButton");

        // The typed lower-case text is stored in upper case. The new code is I-11, one past the
        // highest number, even though a text sort would rank I-9 above I-10.
        assertEquals("GREEN SHIRT", stored("ItemDesc", "I-11"));
        // UseUnit follows the chosen buy unit BOX, and the item is stored with status A and type
        // G, created by ADMIN.
        assertEquals("GEN SHIRTS TOPS BLU M BOX BOX A G ADMIN 150.5 299",
            stored("CONCAT_WS(' ', BrandCode, ItemGroupCode, CategoryCode, ColorCode, SizeCode, BuyUnit, UseUnit, Status, type, CreatedID, Cost, SellingPrice)", "I-11"));
        assertEquals("I-11", edt(() -> ((JTextField) c("itemCodeField")).getText()));

        click("addButton");
        // Saving a blank item opens a modal message, so the click goes through later and
        // Ui.message reads and closes the message. The item count stays at the three saved items.
        later(() -> ((JButton) c("saveButton")).doClick());
        assertEquals("Brand is required.", Ui.message());
        assertEquals(3L, Db.value("SELECT COUNT(*) FROM item"));
    }

    @Test
    public void editStoresTheChangeWithItsStampAndCancelUndoesAnEditOrAnAdd() {
        filter("");
        select("I-9");
        click("editButton");
        // Editing locks the description and the item table, while other fields, such as the brand,
        // open up.
        assertFalse(c("itemDescField").isEnabled());
        assertTrue(c("brandCodeField").isEnabled());
        assertFalse(c("itemTable").isEnabled());
        run(() -> ((JFormattedTextField) c("costField")).setValue(99.0));
        click("saveButton");
        assertEquals(99.0, stored("Cost", "I-9"));
        assertEquals("ADMIN", stored("UpdatedID", "I-9"));
        assertNotNull(stored("UpdatedDate", "I-9"));

        click("editButton");
        run(() -> ((JFormattedTextField) c("costField")).setValue(55.0));
        click("cancelButton");
        // Cancel restores the stored cost over the typed 55 and locks the fields again.
        assertEquals(99.0, edt(() -> ((JFormattedTextField) c("costField")).getValue()));
        assertFalse(c("costField").isEnabled());

        click("addButton");
        // Add puts a new row in the table at once, and cancel takes it out without storing
        // anything.
        assertEquals(3, rows("itemTable"));
        click("cancelButton");
        assertEquals(2, rows("itemTable"));
        assertEquals(99.0, stored("Cost", "I-9"));
    }

    @Test
    public void deleteRemovesAnUnusedItemAndMovesTheRowsOfAUsedOneToTheChosenReplacement() {
        Db.item("I-11", "GREEN SHIRT");
        // I-9 is referenced by a receipt, a sales order line, a unit row and a bundle row; I-11 is
        // referenced only by an image.
        Db.sql("INSERT INTO receivingsummary (ReceivingNo, Status) VALUES ('R1', 'A')",
            "INSERT INTO receiving (ReceivingNo, ItemCode) VALUES ('R1', 'I-9')",
            "INSERT INTO salesordersummary (SalesOrderNo, Status) VALUES ('S1', 'A')",
            "INSERT INTO salesorder (SalesOrderNo, ItemCode) VALUES ('S1', 'I-9')",
            "INSERT INTO itemunit (ItemCode, UnitOfMeasureCode) VALUES ('I-9', 'BOX')",
            "INSERT INTO itemitem (Item1, Item2, Quantity) VALUES ('I-9', 'I-10', 2)",
            "INSERT INTO image VALUES ('I-11', 'png'), ('I-9', 'png')");
        filter("");
        select("I-11");
        click("deleteButton");
        assertNull(stored("ItemCode", "I-11"));
        // Deleting an unused item also deletes its own image and leaves the other image.
        assertEquals("I-9", Db.value("SELECT GROUP_CONCAT(ItemCode) FROM image"));
        assertEquals(2, rows("itemTable"));

        select("I-9");
        later(() -> ((JButton) c("deleteButton")).doClick());
        // The replacement choices leave out the item being deleted. Ui.keys closes the dialog
        // without a choice, and the delete then fails on the database's foreign key check with
        // nothing removed, not even the image.
        assertEquals(List.of("I-10"), Ui.keys());
        assertTrue(Ui.message().contains("foreign key constraint fails"));
        assertEquals("I-9", stored("ItemCode", "I-9"));
        assertEquals(1L, Db.value("SELECT COUNT(*) FROM image"));
        select("I-9");
        later(() -> ((JButton) c("deleteButton")).doClick());
        Ui.choose("I-10");
        // An empty run lets the work queued after the choice finish before the checks.
        run(() -> { });
        assertEquals(1, rows("itemTable"));
        assertNull(stored("ItemCode", "I-9"));
        // The replaced item's image is deleted rather than moved, while its receipt, sales order,
        // unit and bundle rows now point at I-10.
        assertEquals(0L, Db.value("SELECT COUNT(*) FROM image"));
        assertEquals("I-10 I-10 I-10 I-10", Db.value("SELECT CONCAT_WS(' ', (SELECT ItemCode FROM receiving), (SELECT ItemCode FROM salesorder), "
            + "(SELECT ItemCode FROM itemunit), (SELECT Item1 FROM itemitem))"));
    }

    @Test
    public void copyAddsANewItemWithTheCopiedFields() {
        filter("");
        select("I-9");
        // Copy adds an unsaved row at once, and the save gives it the next code, I-11.
        click("copyButton");
        assertEquals(3, rows("itemTable"));
        click("saveButton");
        assertEquals("RED SHIRT GEN SHIRTS TOPS PCS A 10", stored("CONCAT_WS(' ', ItemDesc, BrandCode, ItemGroupCode, CategoryCode, BuyUnit, Status, Cost)", "I-11"));
        // The color is not carried over.
        assertNull(stored("ColorCode", "I-11"));
    }

    @Test
    public void printLabelsPrintsAsManyLabelsAsTypedForEachItem() throws Exception {
        filter("");
        run(() -> {
            JTable table = c("itemTable");
            // Column 6 takes the label count: two for I-9 in row 1 and one for I-10 in row 0,
            // since rows sort by description.
            table.setValueAt(2, 1, 6);
            table.setValueAt(1, 0, 6);
        });
        click("printLabelsWithPriceButton");
        List<String> printed = Ui.printed(Ui.await(JasperViewer.class));
        assertEquals(2, printed.stream().filter("I-9"::equals).count());
        assertEquals(1, printed.stream().filter("BLUE SHIRT"::equals).count());
        // There are three labels in all, each with the price 20 that both items share.
        assertEquals(3, printed.stream().filter("20.00"::equals).count());
        // The counts are cleared once printed.
        assertNull(edt(() -> ((JTable) c("itemTable")).getValueAt(1, 6)));

        select("I-10");
        click("editButton");
        click("saveButton");
        // Saving another item afterwards leaves I-9's stored price at the seeded 20.
        assertEquals(20.0, stored("SellingPrice", "I-9"));
    }

    @Test
    public void bundleRowsAreAddedWithTheChosenItemAndRemovedAndStoredOnSave() {
        filter("");
        select("I-9");
        click("editButton");
        // Tab 0 holds the bundle rows, and its plus button opens a lookup of items.
        run(() -> ((JTabbedPane) c("tabbedPane")).setSelectedIndex(0));
        later(() -> ((JButton) c("plusButton")).doClick());
        Ui.choose("I-10");
        run(() -> ((JTable) c("itemItemTable")).setValueAt(3.0, 0, 3));
        assertEquals("BLUE SHIRT", edt(() -> ((JTable) c("itemItemTable")).getValueAt(0, 1)));
        click("saveButton");
        // The stored row joins I-9 to the chosen I-10 with the typed quantity 3 and Seq 1 for the
        // first row.
        assertEquals("I-9 I-10 3 1", Db.value("SELECT CONCAT_WS(' ', Item1, Item2, Quantity, Seq) FROM itemitem"));

        click("editButton");
        run(() -> ((JTable) c("itemItemTable")).setRowSelectionInterval(0, 0));
        click("minusButton");
        click("saveButton");
        // Removing the only row and saving deletes the stored row too.
        assertEquals(0L, Db.value("SELECT COUNT(*) FROM itemitem"));
    }

    @Test
    public void unitRowsAreAddedFromTheItemEditedInTheTableAndRemovedAndStoredOnSave() {
        filter("");
        select("I-9");
        click("editButton");
        run(() -> ((JTabbedPane) c("tabbedPane")).setSelectedIndex(1));
        // On tab 1 the plus button adds a row at once, filled from the item being edited: its
        // unit, conversion 1 and its selling price of 20.
        click("plusButton");
        run(() -> {
            JTable table = c("itemUnitTable");
            assertEquals("Pieces 1.0 20.0", table.getValueAt(0, 1) + " " + table.getValueAt(0, 2) + " " + table.getValueAt(0, 3));
            table.setValueAt("10+5", 0, 4);
            table.setValueAt(true, 0, 6);
            table.setValueAt("promo", 0, 7);
            // The net applies the discounts in turn: 20 less 10% is 18, and 5% off that is 17.1.
            assertEquals(17.1, (Double) table.getValueAt(0, 5), 1e-9);
        });
        click("saveButton");
        // The special flag is stored as 1, and Seq numbers the row.
        assertEquals("I-9 PCS 1 20 10+5 1 promo 1", Db.value("SELECT CONCAT_WS(' ', ItemCode, UnitOfMeasureCode, Conversion, Price, Discount, Special, Remarks, Seq) FROM itemunit"));

        click("editButton");
        run(() -> ((JTable) c("itemUnitTable")).setRowSelectionInterval(0, 0));
        click("minusButton");
        click("saveButton");
        assertEquals(0L, Db.value("SELECT COUNT(*) FROM itemunit"));
    }

    @Test
    public void loadImageShowsTheFileAndStoresItUnderTheCodeANewItemGetsAtSave() throws Exception {
        Path file = Files.createTempFile("item", ".png");
        ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", file.toFile());
        filter("");
        select("I-9");
        click("copyButton");
        // Load opens a modal file dialog. Setting its directory and file and then hiding it hands
        // that file to the form, as a user's pick would.
        later(() -> ((JButton) c("loadButton")).doClick());
        FileDialog dialog = Ui.await(FileDialog.class);
        run(() -> {
            dialog.setDirectory(file.getParent().toString() + File.separator);
            dialog.setFile(file.getFileName().toString());
            dialog.setVisible(false);
        });
        // Lets the form finish reading the file before the icon width, 4, is checked.
        run(() -> { });
        assertEquals(4, edt(() -> ((javax.swing.JLabel) c("imageLabel")).getIcon().getIconWidth()));
        click("saveButton");
        // The copy gets the code I-11 only at save, and the stored image is exactly as long as the
        // file.
        assertEquals(Files.size(file), ((Number) Db.value("SELECT LENGTH(Image) FROM image WHERE ItemCode = 'I-11'")).longValue());
    }
}
