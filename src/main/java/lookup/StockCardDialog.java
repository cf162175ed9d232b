/*
 * Builds the stock card for one item at one site. The constructor puts together a single SQL text
 * of seven UNION ALL branches: receipts, receiving returns, open sales orders, withdrawals,
 * withdrawal returns, outgoing transfers and incoming transfers. Each branch gives the same nine
 * columns: document number, date, party, reference, In, Out, Balance, user and status. The escaped
 * item and site codes are spliced into every branch, and the rows are sorted by date and then
 * document number. format() sets the column renderers, then walks the table's rows top to bottom
 * and writes a running In-minus-Out total into the Balance column.
 */
package lookup;

import java.awt.Frame;

import javax.persistence.EntityManager;

import renderer.DateRenderer;
import renderer.QuantityRenderer;
import renderer.TransactionStatusRenderer;

public class StockCardDialog extends LookupDialog {
    public StockCardDialog(Frame parent, String siteCode, String itemCode, EntityManager entityManager) {
        super(parent, entityManager);
        setTitle("Stock Card");
        // Both codes are escaped before being spliced, because each one is pasted into all seven
        // WHERE clauses.
        itemCode = escape(itemCode);
        siteCode = escape(siteCode);
        query.append("   SELECT receiving.ReceivingNo 'System #' ");
        query.append("         ,ActualReceivedDate 'Date' ");
        query.append("         ,SupplierName 'Supplier / Customer' ");
        query.append("         ,ReceiptNo 'Document #' ");
        // Every quantity in the query uses the same pattern. If the itemitem join found a row, the
        // quantity is multiplied by that row's Quantity, and the result is then divided by the
        // unit's Conversion. For example, 24 received with an itemitem Quantity of 3 in a unit
        // whose Conversion is 12 gives 24 * 3 / 12 = 6.
        query.append("         ,ReceivedQuantity * CASE WHEN Item1 = ItemCode THEN itemitem.Quantity ELSE 1 END ");
        // IFNULL falls back to 1 when no itemunit row matches the item and unit, so an unlisted
        // unit leaves the quantity undivided. LIMIT 1 keeps the subquery to a single value.
        query.append("          /IFNULL((SELECT DISTINCT Conversion ");
        query.append("                     FROM itemunit ");
        query.append("                    WHERE itemunit.ItemCode = receiving.ItemCode AND UnitOfMeasureCode = ReceivingUnit LIMIT 1),1) 'In' ");
        query.append("         ,NULL 'Out' ");
        // Balance is always NULL from SQL; format() fills it in after the rows are loaded.
        query.append("         ,NULL 'Balance' ");
        query.append("         ,PreparedBy 'User' ");
        // Status lands in column 8, which format() hands to TransactionStatusRenderer.
        query.append("         ,receivingsummary.Status ");
        query.append("     FROM receivingsummary ");
        query.append("     JOIN receiving ");
        query.append("       ON receiving.ReceivingNo = receivingsummary.ReceivingNo ");
        query.append("LEFT JOIN itemitem ");
        query.append("       ON Item1 = ItemCode ");
        query.append("LEFT JOIN supplier ");
        query.append("       ON supplier.SupplierCode = receivingsummary.SupplierCode ");
        // Pairs every row with each row of system. This keeps the row count unchanged only when
        // system holds exactly one row, and an empty system table drops all receipts.
        query.append("     JOIN system ");
        query.append("       ON 1 = 1 ");
        // A line matches either on its own item code or when the itemitem row joined on Item1
        // names the requested item as Item2.
        query.append("    WHERE (ItemCode = '").append(itemCode).append("' ");
        query.append("       OR Item2 = '").append(itemCode).append("') ");
        query.append("      AND ReceivingSite = '").append(siteCode).append("' ");
        // Only documents whose status is 'A' are included; every branch applies the same filter to
        // its own summary table.
        query.append("      AND receivingsummary.Status = 'A' ");
        // UNION ALL keeps two identical lines on one document as two rows. Column names come from
        // the first SELECT only.
        query.append("    UNION ALL ");
        query.append("   SELECT receivingreturn.ReturnNo ");
        query.append("         ,ReturnDate ");
        query.append("         ,SupplierName ");
        query.append("         ,receivingreturn.Remarks ");
        // Receiving returns go in the In column as negative numbers. The running total in format()
        // therefore subtracts them without needing a separate Out entry.
        query.append("         ,receivingreturndetail.Quantity * -1 * CASE WHEN Item1 = ItemCode THEN itemitem.Quantity ELSE 1 END ");
        query.append("         /IFNULL((SELECT DISTINCT Conversion ");
        query.append("                    FROM itemunit ");
        query.append("                   WHERE itemunit.ItemCode = receiving.ItemCode AND UnitOfMeasureCode = ReceivingUnit LIMIT 1),1) "); 
        query.append("         ,NULL ");
        query.append("         ,NULL " );
        query.append("         ,PreparedBy ");
        query.append("         ,receivingreturn.Status ");
        query.append("     FROM receivingreturn ");
        query.append("     JOIN receivingreturndetail ");
        query.append("       ON receivingreturndetail.ReturnNo = receivingreturn.ReturnNo ");
        query.append("     JOIN receiving ");
        query.append("       ON receivingreturndetail.ReceivingID = receiving.ReceivingID ");
        query.append("LEFT JOIN itemitem ");
        query.append("       ON Item1 = ItemCode ");
        query.append("     JOIN supplier ");
        query.append("       ON supplier.SupplierCode = receivingreturn.SupplierCode ");
        query.append("    WHERE (ItemCode = '").append(itemCode).append("' ");
        query.append("       OR Item2 = '").append(itemCode).append("') ");
        query.append("      AND SiteCode = '").append(siteCode).append("' ");
        query.append("      AND receivingreturn.Status = 'A' ");
        query.append("    UNION ALL ");
        // The sales order branch puts its quantity in Out and has no document reference. Its unit
        // conversion uses BuyUnit instead of a receiving unit.
        query.append("   SELECT salesordersummary.SalesOrderNo ");
        query.append("         ,OrderDate ");
        query.append("         ,CustomerName ");
        query.append("         ,'' ");
        query.append("         ,NULL ");
        // Only the quantity still unfilled on the order counts as Out, and the WHERE below leaves
        // out fully filled lines.
        query.append("         ,(OrderQuantity - ReceivedQuantity) * CASE WHEN Item1 = salesorder.ItemCode THEN itemitem.Quantity ELSE 1 END ");
        query.append("          /IFNULL((SELECT DISTINCT Conversion ");
        query.append("                     FROM itemunit ");
        query.append("                    WHERE itemunit.ItemCode = salesorder.ItemCode AND UnitOfMeasureCode = BuyUnit LIMIT 1),1) ");
        query.append("         ,NULL ");
        query.append("         ,PreparedBy ");
        query.append("         ,salesordersummary.Status ");
        query.append("     FROM salesordersummary ");
        query.append("     JOIN salesorder ");
        query.append("       ON salesorder.SalesOrderNo = salesordersummary.SalesOrderNo ");
        query.append("     JOIN item ");
        query.append("       ON item.ItemCode = salesorder.ItemCode ");
        query.append("LEFT JOIN itemitem ");
        query.append("       ON Item1 = item.ItemCode ");
        query.append("     JOIN customer ");
        query.append("       ON customer.CustomerCode = salesordersummary.CustomerCode ");
        query.append("    WHERE (item.ItemCode = '").append(itemCode).append("' ");
        query.append("       OR Item2 = '").append(itemCode).append("') ");
        query.append("      AND SiteCode = '").append(siteCode).append("' ");
        query.append("      AND OrderQuantity - ReceivedQuantity > 0 ");
        query.append("      AND salesordersummary.Status = 'A' ");
        query.append("    UNION ALL "); 
        // Withdrawals count as Out. The site is checked against SiteCodeDetail, and withdrawals
        // whose TypeCode is 'QT' are left out.
        query.append("   SELECT withdrawal.WithdrawalNo ");
        query.append("         ,DeliveryDate ");
        query.append("         ,CustomerName ");
        query.append("         ,DocumentNo ");
        query.append("         ,NULL ");
        query.append("         ,ReleasedQuantity * CASE WHEN Item1 = ItemCode THEN itemitem.Quantity ELSE 1 END ");
        query.append("          /IFNULL((SELECT DISTINCT Conversion ");
        query.append("                     FROM itemunit ");
        query.append("                    WHERE itemunit.ItemCode = withdrawal.ItemCode AND UnitOfMeasureCode = Unit LIMIT 1),1) ");
        query.append("         ,NULL ");
        query.append("         ,PreparedBy ");
        query.append("         ,withdrawalsummary.Status ");
        query.append("     FROM withdrawalsummary ");
        query.append("     JOIN withdrawal ");
        query.append("       ON withdrawal.WithdrawalNo = withdrawalsummary.WithdrawalNo ");
        query.append("LEFT JOIN itemitem ");
        query.append("       ON Item1 = ItemCode ");
        query.append("LEFT JOIN customer ");
        query.append("       ON customer.CustomerCode = withdrawalsummary.CustomerCode ");
        query.append("    WHERE (ItemCode = '").append(itemCode).append("' ");
        query.append("       OR Item2 = '").append(itemCode).append("') ");
        query.append("      AND SiteCodeDetail = '").append(siteCode).append("' ");
        query.append("      AND TypeCode <> 'QT' ");
        query.append("      AND withdrawalsummary.Status = 'A' ");
        query.append("    UNION ALL "); 
        // Withdrawal returns come back as positive In quantities, matched to their withdrawal line
        // through WithdrawalID.
        query.append("   SELECT withdrawalreturn.ReturnNo ");
        query.append("         ,ReturnDate ");
        query.append("         ,CustomerName ");
        query.append("         ,withdrawalreturn.Remarks ");
        query.append("         ,withdrawalreturndetail.Quantity * CASE WHEN Item1 = ItemCode THEN itemitem.Quantity ELSE 1 END ");
        query.append("          /IFNULL((SELECT DISTINCT Conversion ");
        query.append("                     FROM itemunit ");
        query.append("                    WHERE itemunit.ItemCode = withdrawal.ItemCode AND UnitOfMeasureCode = Unit LIMIT 1),1) ");
        query.append("         ,NULL ");
        query.append("         ,NULL ");
        query.append("         ,PreparedBy ");
        query.append("         ,withdrawalreturn.Status ");
        query.append("     FROM withdrawalreturn ");
        query.append("     JOIN withdrawalreturndetail ");
        query.append("       ON withdrawalreturndetail.ReturnNo = withdrawalreturn.ReturnNo ");
        query.append("     JOIN withdrawal ");
        query.append("       ON withdrawalreturndetail.WithdrawalID = withdrawal.WithdrawalID ");
        query.append("LEFT JOIN itemitem ");
        query.append("       ON Item1 = ItemCode ");
        query.append("     JOIN customer ");
        query.append("       ON customer.CustomerCode = withdrawalreturn.CustomerCode ");
        query.append("    WHERE (ItemCode = '").append(itemCode).append("' ");
        query.append("       OR Item2 = '").append(itemCode).append("') ");
        query.append("      AND SiteCode = '").append(siteCode).append("' ");
        query.append("      AND withdrawalreturn.Status = 'A' ");
        query.append("    UNION ALL "); 
        // This is the outgoing transfer: the requested site is SiteCode1, the quantity goes in
        // Out, and the party column shows the receiving site's name through SiteCode2.
        query.append("   SELECT transfersummary.TransferNo ");
        query.append("         ,TransferDate ");
        query.append("         ,SiteName ");
        query.append("         ,transfersummary.Remarks ");
        query.append("         ,NULL ");
        query.append("         ,transfer.Quantity * CASE WHEN Item1 = ItemCode THEN itemitem.Quantity ELSE 1 END ");
        query.append("          /IFNULL((SELECT DISTINCT Conversion ");
        query.append("                     FROM itemunit ");
        query.append("                    WHERE itemunit.ItemCode = transfer.ItemCode AND UnitOfMeasureCode = TransferUnit LIMIT 1),1) ");
        query.append("         ,NULL ");
        query.append("         ,PreparedBy ");
        query.append("         ,transfersummary.Status ");
        query.append("     FROM transfersummary ");
        query.append("     JOIN transfer ");
        query.append("       ON transfer.TransferNo = transfersummary.TransferNo ");
        query.append("LEFT JOIN itemitem ");
        query.append("       ON Item1 = ItemCode ");
        query.append("     JOIN site ");
        query.append("       ON site.SiteCode = SiteCode2 ");
        query.append("    WHERE (ItemCode = '").append(itemCode).append("' ");
        query.append("       OR Item2 = '").append(itemCode).append("') ");
        query.append("      AND SiteCode1 = '").append(siteCode).append("' ");
        query.append("      AND transfersummary.Status = 'A' ");
        query.append("    UNION ALL "); 
        // This is the incoming side of the same transfer tables: the requested site is SiteCode2,
        // the quantity goes in In, and the party is the sending site through SiteCode1.
        query.append("   SELECT transfersummary.TransferNo ");
        query.append("         ,TransferDate ");
        query.append("         ,SiteName ");
        query.append("         ,transfersummary.Remarks ");
        query.append("         ,transfer.Quantity * CASE WHEN Item1 = ItemCode THEN itemitem.Quantity ELSE 1 END ");
        query.append("          /IFNULL((SELECT DISTINCT Conversion ");
        query.append("                     FROM itemunit ");
        query.append("                    WHERE itemunit.ItemCode = transfer.ItemCode AND UnitOfMeasureCode = TransferUnit LIMIT 1),1) ");
        query.append("         ,NULL ");
        query.append("         ,NULL ");
        query.append("         ,PreparedBy ");
        query.append("         ,transfersummary.Status ");
        query.append("     FROM transfersummary ");
        query.append("     JOIN transfer ");
        query.append("       ON transfer.TransferNo = transfersummary.TransferNo ");
        query.append("LEFT JOIN itemitem ");
        query.append("       ON Item1 = ItemCode ");
        query.append("     JOIN site ");
        query.append("       ON site.SiteCode = SiteCode1 ");
        query.append("    WHERE (ItemCode = '").append(itemCode).append("' ");
        query.append("       OR Item2 = '").append(itemCode).append("') ");
        query.append("      AND SiteCode2 = '").append(siteCode).append("' ");
        query.append("      AND transfersummary.Status = 'A' ");
        // Rows on the same date follow their System #, so the balance after each document comes out
        // the same on every load.
        query.append(" ORDER BY 2, 1 ");
    }

    // Escapes a value for use inside a single-quoted SQL literal.
    private static String escape(String value) {
        // A null code passes through unchanged, and StringBuilder.append then writes it as the
        // text null inside the quotes.
        if (value == null) {
            return null;
        }
        // Backslashes are doubled and single quotes are doubled, so O'Brien becomes O''Brien and
        // a\b becomes a\\b. Neither replacement creates the other's target character, so the order
        // of the two calls does not change the result.
        return value.replace("\\", "\\\\").replace("'", "''");
    }

    @Override
    protected void format() {
        // A single QuantityRenderer instance is shared by the In, Out and Balance columns.
        QuantityRenderer quantityRenderer = new QuantityRenderer();
        table.getColumnModel().getColumn(1).setCellRenderer(new DateRenderer());
        table.getColumnModel().getColumn(4).setCellRenderer(quantityRenderer);
        table.getColumnModel().getColumn(5).setCellRenderer(quantityRenderer);
        table.getColumnModel().getColumn(6).setCellRenderer(quantityRenderer);
        table.getColumnModel().getColumn(8).setCellRenderer(new TransactionStatusRenderer());
        
        // The total starts at zero, so each balance counts only the movements listed above it, not
        // any stock held before the first row.
        double running = 0;
        // The balance depends on row order. It follows the query's ORDER BY only as long as the
        // table rows stay in that order.
        for (int i = 0; i < table.getRowCount(); i++) {
            // Each branch fills only one of In or Out and leaves the other NULL, so null cells are
            // skipped rather than parsed.
            if (table.getValueAt(i, 4) != null) {
                // The value is parsed from its string form, so any numeric type the query returns
                // works. A cell whose text is not a number throws NumberFormatException.
                running += Double.valueOf(table.getValueAt(i, 4).toString());
            }
            if (table.getValueAt(i, 5) != null) {
                running -= Double.valueOf(table.getValueAt(i, 5).toString());
            }
            // For rows with In 10, then Out 4, then a receiving return of In -2, the Balance
            // column reads 10, 6 and 4.
            table.setValueAt(running, i, 6);
        }
    }
}
