/*
 * Checks the Inventory form, a per-site stock report, against the movements seeded below. It
 * covers the quantity and cost columns and totals, the effect of the viewer's rights, the filter,
 * the clipboard copy, printing, and the stock card and all-site dialogs opened from the selected
 * row.
 */
package form.report;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static support.Ui.edt;
import static support.Ui.find;
import static support.Ui.later;
import static support.Ui.run;

import form.MainForm;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JTable;
import javax.swing.JTextField;

import lookup.BaseLookup;
import lookup.InventoryDialog;
import lookup.StockCardDialog;

import net.sf.jasperreports.view.JasperViewer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import support.Db;
import support.Ui;

/**
 * Movements of I-1 in pieces: at MAIN, 100 received, 2 boxes of 0.5 received (4), 5 returned to
 * the supplier, 10 withdrawn, 5 still open on a sales order, 2 returned by the customer, 10 boxes
 * (20) transferred to STORE, and one bundle I-2 of 6 received (6): 72. A pending receipt and a QT
 * withdrawal do not count. I-3 has no movement.
 */
public class InventoryTest {
    private Inventory form;

    @BeforeEach
    public void setUp() {
        Db.reset();
        Db.item("I-1", "SHIRT");
        Db.item("I-2", "SHIRT PACK");
        Db.item("I-3", "ZERO SHIRT");
        // The BOX conversion of 0.5 turns one box into two pieces, and the bundle row makes each
        // I-2 six of I-1.
        Db.sql("INSERT INTO itemitem (Item1, Item2, Quantity, Seq) VALUES ('I-2', 'I-1', 6, 1)",
            "INSERT INTO itemunit (ItemCode, UnitOfMeasureCode, Conversion) VALUES ('I-1', 'BOX', 0.5)",
            "INSERT INTO receivingsummary (ReceivingNo, ActualReceivedDate, ReceiptNo, SupplierCode, TypeCode, SiteCode, PreparedBy, Status) VALUES "
                + "('R1', '2026-01-01', 'DR-1', 'SUP', 'PO', 'MAIN', 'ADMIN', 'A'), ('R2', '2026-01-01', 'DR-2', 'SUP', 'PO', 'MAIN', 'ADMIN', 'P'), "
                + "('R3', '2026-01-02', 'DR-3', 'SUP', 'PO', 'MAIN', 'ADMIN', 'A'), ('R4', '2026-01-08', 'DR-4', 'SUP', 'PO', 'MAIN', 'ADMIN', 'A')",
            "INSERT INTO receiving (ReceivingID, ReceivingNo, ItemCode, ReceivedQuantity, ReceivingUnit, ReceivingSite) VALUES "
                + "(1, 'R1', 'I-1', 100, 'PCS', 'MAIN'), (2, 'R2', 'I-1', 50, 'PCS', 'MAIN'), (3, 'R3', 'I-1', 2, 'BOX', 'MAIN'), (4, 'R4', 'I-2', 1, 'PCS', 'MAIN')",
            "INSERT INTO receivingreturn (ReturnNo, ReturnDate, SupplierCode, SiteCode, PreparedBy, Status) VALUES ('RR1', '2026-01-03', 'SUP', 'MAIN', 'ADMIN', 'A')",
            "INSERT INTO receivingreturndetail (ReturnNo, ReceivingID, Quantity) VALUES ('RR1', 1, 5)",
            "INSERT INTO withdrawalsummary (WithdrawalNo, DeliveryDate, DocumentNo, CustomerCode, TypeCode, SiteCode, PreparedBy, Status) VALUES "
                + "('W1', '2026-01-04', 'INV-1', 'CUS', 'DR', 'MAIN', 'ADMIN', 'A'), ('W2', '2026-01-04', 'Q-1', 'CUS', 'QT', 'MAIN', 'ADMIN', 'A')",
            "INSERT INTO withdrawal (WithdrawalID, WithdrawalNo, ItemCode, ReleasedQuantity, Unit, SiteCodeDetail) VALUES "
                + "(1, 'W1', 'I-1', 10, 'PCS', 'MAIN'), (2, 'W2', 'I-1', 7, 'PCS', 'MAIN')",
            "INSERT INTO salesordersummary VALUES ('S1', '2026-01-05', 'CUS', 'MAIN', 'ADMIN', 'A')",
            "INSERT INTO salesorder (SalesOrderNo, ItemCode, OrderQuantity, ReceivedQuantity) VALUES ('S1', 'I-1', 8, 3)",
            "INSERT INTO withdrawalreturn (ReturnNo, ReturnDate, CustomerCode, SiteCode, PreparedBy, Status) VALUES ('WR1', '2026-01-06', 'CUS', 'MAIN', 'ADMIN', 'A')",
            "INSERT INTO withdrawalreturndetail (ReturnNo, WithdrawalID, Quantity) VALUES ('WR1', 1, 2)",
            "INSERT INTO transfersummary (TransferNo, TransferDate, SiteCode1, SiteCode2, PreparedBy, Status) VALUES ('T1', '2026-01-07', 'MAIN', 'STORE', 'ADMIN', 'A')",
            "INSERT INTO transfer (TransferNo, ItemCode, Quantity, TransferUnit) VALUES ('T1', 'I-1', 10, 'BOX')");
        open();
    }

    private void open() {
        // Built on the event thread; the clerk test builds a new form after signing in.
        form = edt(() -> {
            Inventory inventory = new Inventory();
            inventory.setVisible(true);
            return inventory;
        });
    }

    @AfterEach
    public void tearDown() {
        Ui.closeAll();
    }

    private <T extends Component> T c(String name) {
        return find(form, name);
    }

    private void site(String code) {
        // The site lookup opens a modal dialog, hence later. The empty run then lets the refresh
        // that the choice queues finish before rows are read.
        later(() -> ((JButton) find((BaseLookup) c("siteCodeField"), "lookupButton")).doClick());
        Ui.choose(code);
        run(() -> { });
    }

    // Each row as "code quantity unit cost total cost".
    private List<String> rows() {
        return edt(() -> {
            JTable table = c("resultTable");
            List<String> rows = new ArrayList<>();
            for (int i = 0; i < table.getRowCount(); i++) {
                rows.add(table.getValueAt(i, 1) + " " + table.getValueAt(i, 5) + " " + table.getValueAt(i, 6) + " "
                    + table.getValueAt(i, 7) + " " + table.getValueAt(i, 8));
            }
            return rows;
        });
    }

    private Object total(String field) {
        // Returns the field's value, a number, not its formatted text.
        return edt(() -> ((JFormattedTextField) c(field)).getValue());
    }

    // The rows of a dialog the selected row opens, each as its columns joined by spaces.
    private List<String> dialogRows(String button, Class<? extends JDialog> type) {
        // Dialogs open for the first row, the only row in the tests that use this.
        run(() -> ((JTable) c("resultTable")).setRowSelectionInterval(0, 0));
        // The button opens a modal dialog, so it is clicked through later and the dialog is
        // awaited from the test thread.
        later(() -> ((JButton) c(button)).doClick());
        JDialog dialog = Ui.await(type);
        return edt(() -> {
            JTable table = find(dialog, child -> child instanceof JTable);
            List<String> rows = new ArrayList<>();
            for (int i = 0; i < table.getRowCount(); i++) {
                StringBuilder row = new StringBuilder();
                for (int j = 0; j < table.getColumnCount(); j++) {
                    row.append(j > 0 ? " " : "").append(table.getValueAt(i, j));
                }
                rows.add(row.toString());
            }
            // Disposed here so that a later wait does not find this dialog again.
            dialog.dispose();
            return rows;
        });
    }

    @Test
    public void siteStockListsTheNetQuantityOfEachItemWithCostsForTheRightsHeld() {
        site("MAIN");
        // Total Cost counts, in each document's unit, 152 received, all statuses, less 17 released,
        // QT too, plus 2 returned, less 10 sent: 127 at 10.
        assertEquals(List.of("I-1 72.0 Pieces 10.0 1270.0"), rows());
        // 72 is 100 + 4 − 5 − 10 − 5 + 2 − 20 + 6, the pieces left after each movement.
        assertEquals(72.0, total("totalField"));
        assertEquals(1270.0, total("totalCostField"));

        // With zeros included, I-3 shows with no quantity and a zero total. I-2 is not listed in
        // either list, because its receipt counts only as six of I-1.
        run(() -> ((JCheckBox) c("includeZerosField")).setSelected(true));
        site("STORE");
        // At STORE the 10 boxes become 20 pieces, while the total cost takes the 10 in the
        // transfer's own unit at 10 each, so 100.
        assertEquals(List.of("I-1 20.0 Pieces 10.0 100.0", "I-3 null Pieces 10.0 0.0"), rows());

        // The CLERK group holds no rights, so costs show as 0.00 text and the total cost as zero.
        MainForm.signIn("CLERK");
        open();
        site("MAIN");
        assertEquals(List.of("I-1 72.0 Pieces 0.00 0.00"), rows());
        assertEquals(0.0, total("totalCostField"));
    }

    @Test
    public void filterNarrowsTheListToItemsWhoseGroupCodeOrDescriptionHoldsTheText() {
        run(() -> ((JCheckBox) c("includeZerosField")).setSelected(true));
        site("MAIN");
        assertEquals(2, rows().size());
        run(() -> {
            ((JTextField) c("filterField")).setText("ZERO");
            ((JButton) c("filterButton")).doClick();
        });
        // Only ZERO SHIRT holds the text.
        assertEquals(List.of("I-3 null Pieces 10.0 0.0"), rows());
    }

    @Test
    public void copyPutsTheHeadersAndRowsOnTheClipboard() throws Exception {
        site("MAIN");
        run(() -> ((JButton) c("copyButton")).doClick());
        // The copy is tab-separated: the group shows its name, Shirts, and the unit shows its
        // description. No line break follows the last row.
        assertEquals("Group\tItem Code\tDescription\tColor\tSize\tQuantity\tUnit\tCost\tTotal Cost\n"
            + "Shirts\tI-1\tSHIRT\tBLU\tM\t72.0\tPieces\t10.0\t1270.0",
            Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
    }

    @Test
    public void printShowsTheRowsOfTheTable() throws Exception {
        site("MAIN");
        run(() -> ((JButton) c("printButton")).doClick());
        List<String> printed = Ui.printed(Ui.await(JasperViewer.class));
        // Printed numbers are formatted, the quantity without decimals and the total cost with
        // grouping and two decimals. The printed list is shown when the check fails.
        assertTrue(printed.containsAll(List.of("Item Code", "I-1", "SHIRT", "72", "1,270.00")), printed.toString());
    }

    @Test
    public void stockCardListsEachApprovedMovementWithTheRunningBalance() {
        // A second line of R4 like the first counts again.
        Db.sql("INSERT INTO receiving (ReceivingNo, ItemCode, ReceivedQuantity, ReceivingUnit, ReceivingSite) VALUES ('R4', 'I-2', 1, 'PCS', 'MAIN')");
        site("MAIN");
        // The extra R4 line is inserted without a ReceivingID, unlike the lines seeded above.
        List<String> rows = dialogRows("viewStockCardButton", StockCardDialog.class);
        // Receipts count in pieces, so R3's 2 boxes show as 4.0. The supplier return shows as −5.0
        // in the receipt column, and S1 shows the 5 still open (8 ordered less 3 received). The
        // pending R2 and the QT withdrawal are absent. Each balance adds the in column and
        // subtracts the out column, for example 104 − 5 = 99.
        assertEquals(List.of("R1 2026-01-01 Supplier One DR-1 100.0 null 100.0 ADMIN A",
            "R3 2026-01-02 Supplier One DR-3 4.0 null 104.0 ADMIN A",
            "RR1 2026-01-03 Supplier One null -5.0 null 99.0 ADMIN A",
            "W1 2026-01-04 Customer One INV-1 null 10.0 89.0 ADMIN A",
            "S1 2026-01-05 Customer One  null 5.0 84.0 ADMIN A",
            "WR1 2026-01-06 Customer One null 2.0 null 86.0 ADMIN A",
            "T1 2026-01-07 Store null null 20.0 66.0 ADMIN A",
            "R4 2026-01-08 Supplier One DR-4 6.0 null 72.0 ADMIN A",
            "R4 2026-01-08 Supplier One DR-4 6.0 null 78.0 ADMIN A"), rows);
    }

    @Test
    public void totalStocksListsTheItemQuantityAtEverySite() {
        site("MAIN");
        // Lists each site with its name from the site table and the item's quantity there.
        assertEquals(List.of("MAIN Main Warehouse 72.0", "STORE Store 20.0"), dialogRows("viewTotalStocks", InventoryDialog.class));
    }
}
