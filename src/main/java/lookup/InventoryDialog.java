/*
 * Lists every site with one item's stock. A correlated subquery sums, for each site row, a union
 * of signed movement rows, each giving a site, an item, a unit and a quantity. The item code is
 * bound twice, in order, to the query's ? markers, which LookupDialog sets before running it.
 * format then puts a QuantityRenderer on the quantity column.
 */
package lookup;

import java.awt.Frame;

import javax.persistence.EntityManager;

import renderer.QuantityRenderer;

/**
 * Lookup of one item's quantity at every site, by the movements the Inventory report counts:
 * approved receipts, less receiving returns, withdrawals other than QT and open sales order
 * balances, plus withdrawal returns, less transfers out, plus transfers in.
 */
public class InventoryDialog extends LookupDialog {
    /**
     * itemDesc is used only in the title; itemCode is the value both ? markers get.
     */
    public InventoryDialog(Frame parent, String itemCode, String itemDesc, EntityManager entityManager) {
        super(parent, entityManager);
        setTitle("Total Stocks: " + itemCode + " " + itemDesc);
        // The quoted aliases become the column headers; Site Code is first, so choosing a row
        // returns the site code as the key.
        query.append("   SELECT SiteCode 'Site Code' ");
        query.append("         ,SiteName 'Site' ");
        // A bundle's movements count for the items it holds, times their quantity; each movement
        // is divided by the conversion of its item and unit, or by 1 when none exists.
        query.append("         ,IFNULL((SELECT SUM(movement.Quantity * CASE WHEN Item1 = movement.Item THEN itemitem.Quantity ELSE 1 END ");
        // Receiving 24 of an item in a unit whose conversion is 12 adds 2; LIMIT 1 keeps the
        // subquery to a single value.
        query.append("                  /IFNULL((SELECT Conversion FROM itemunit ");
        query.append("                            WHERE ItemCode = movement.Item AND UnitOfMeasureCode = movement.Unit LIMIT 1),1)) ");
        // Outflows are negated with * -1 in their branches, so the sum over all branches is the
        // net quantity.
        query.append("            FROM (SELECT ReceivingSite Site, ItemCode Item, ReceivingUnit Unit, ReceivedQuantity Quantity ");
        query.append("                    FROM receiving ");
        query.append("                    JOIN receivingsummary ON receivingsummary.ReceivingNo = receiving.ReceivingNo ");
        query.append("                   WHERE receivingsummary.Status = 'A' ");
        query.append("               UNION ALL ");
        query.append("                  SELECT receivingreturn.SiteCode, receiving.ItemCode, ReceivingUnit, receivingreturndetail.Quantity * -1 ");
        query.append("                    FROM receivingreturndetail ");
        query.append("                    JOIN receiving ON receiving.ReceivingID = receivingreturndetail.ReceivingID ");
        query.append("                    JOIN receivingreturn ON receivingreturn.ReturnNo = receivingreturndetail.ReturnNo ");
        query.append("                   WHERE receivingreturn.Status = 'A' ");
        query.append("               UNION ALL ");
        query.append("                  SELECT SiteCodeDetail, ItemCode, Unit, ReleasedQuantity * -1 ");
        query.append("                    FROM withdrawal ");
        query.append("                    JOIN withdrawalsummary ON withdrawalsummary.WithdrawalNo = withdrawal.WithdrawalNo ");
        query.append("                   WHERE TypeCode <> 'QT' AND withdrawalsummary.Status = 'A' ");
        query.append("               UNION ALL ");
        // Only the unfilled part of an approved order is taken: 10 ordered and 4 received takes 6,
        // counted in the item's BuyUnit. Fully received lines fail the WHERE.
        query.append("                  SELECT salesordersummary.SiteCode, item.ItemCode, BuyUnit, (OrderQuantity - ReceivedQuantity) * -1 ");
        query.append("                    FROM salesorder ");
        query.append("                    JOIN salesordersummary ON salesordersummary.SalesOrderNo = salesorder.SalesOrderNo ");
        query.append("                    JOIN item ON item.ItemCode = salesorder.ItemCode ");
        query.append("                   WHERE OrderQuantity - ReceivedQuantity > 0 AND salesordersummary.Status = 'A' ");
        query.append("               UNION ALL ");
        query.append("                  SELECT withdrawalreturn.SiteCode, withdrawal.ItemCode, Unit, withdrawalreturndetail.Quantity ");
        query.append("                    FROM withdrawalreturndetail ");
        query.append("                    JOIN withdrawal ON withdrawal.WithdrawalID = withdrawalreturndetail.WithdrawalID ");
        query.append("                    JOIN withdrawalreturn ON withdrawalreturn.ReturnNo = withdrawalreturndetail.ReturnNo ");
        query.append("                   WHERE withdrawalreturn.Status = 'A' ");
        query.append("               UNION ALL ");
        // A transfer appears twice: negated at SiteCode1 and positive at SiteCode2. It moves stock
        // between sites without changing the item's total over all sites.
        query.append("                  SELECT SiteCode1, ItemCode, TransferUnit, Quantity * -1 ");
        query.append("                    FROM transfer ");
        query.append("                    JOIN transfersummary ON transfersummary.TransferNo = transfer.TransferNo ");
        query.append("                   WHERE transfersummary.Status = 'A' ");
        query.append("               UNION ALL ");
        query.append("                  SELECT SiteCode2, ItemCode, TransferUnit, Quantity ");
        query.append("                    FROM transfer ");
        query.append("                    JOIN transfersummary ON transfersummary.TransferNo = transfer.TransferNo ");
        query.append("                   WHERE transfersummary.Status = 'A') movement ");
        // The left join keeps movements of items that lead no itemitem row; Item1 is then null and
        // the CASE multiplies by 1.
        query.append("       LEFT JOIN itemitem ON Item1 = movement.Item ");
        query.append("           WHERE movement.Site = site.SiteCode ");
        // SUM gives NULL for a site with no matching movements, and IFNULL turns that into 0.
        query.append("             AND (movement.Item = ? OR Item2 = ?)), 0) 'Quantity' ");
        // Rows come from site, so every site is listed, with 0 for those without stock.
        query.append("     FROM site ");
        query.append(" ORDER BY SiteName ");
        // Added once for each ? marker, in order: one for the movement's own item and one for
        // Item2.
        parameters.add(itemCode);
        parameters.add(itemCode);
    }

    @Override
    protected void format() {
        // Index 2 is the third column, Quantity; the site code and name keep the default renderer.
        table.getColumnModel().getColumn(2).setCellRenderer(new QuantityRenderer());
    }
}
