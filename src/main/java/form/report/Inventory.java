/*
 * Shows a per-site stock report in a Swing window. Choosing a site in the lookup, or any other
 * call to performFilter, rebuilds the table through loadData and then refreshTotal. loadData takes
 * a JDBC connection from the JPA entity manager and fills a temporary inventory table with signed
 * per-item, per-unit movement sums for the chosen site. It then queries items against that table
 * into resultTable. refreshTotal reads the loaded columns back to fill the quantity and cost
 * totals, so it must run after loadData has set totalColIndex. The two view buttons open dialogs
 * for the selected row, and the stock card one uses the site code remembered from the last
 * successful load.
 */
package form.report;

import common.LoginInfo;
import common.ReportLoader;

import entity.Site;

import java.awt.Point;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.sql.Connection;
import java.sql.SQLException;

import javax.swing.JOptionPane;

import lookup.InventoryDialog;
import lookup.StockCardDialog;

import net.sf.jasperreports.engine.JRException;

/**
 * The window keeps one entity manager for its lifetime, and every reload reuses it; statements are
 * created and closed inside each load.
 */
public class Inventory extends BaseReport {

    /**
     * Column of resultTable that refreshTotal sums as quantity; it stays -1 until loadData
     * finishes a query, then becomes 5, the Quantity column.
     */
    int totalColIndex = -1;
    /**
     * Site code of the last query that built the temporary table, handed to the stock card dialog;
     * it is still null if no load has succeeded yet.
     */
    String siteCode = null;

    /** Creates new form Inventory */
    public Inventory() {
        initComponents();
        // The table, entity manager and filter controls go to BaseReport before the listener below
        // is added, so a load triggered by the lookup finds them set.
        setBaseTable(resultTable);
        setBaseEntityManager(entityManager);
        setBaseFilterButton(filterButton);
        setBaseFilterField(filterField);
        // Reloads whenever the lookup fires its "entity" property, that is, when the chosen site
        // changes; passing a null event works because performFilter does not read it.
        siteCodeField.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                if (evt.getPropertyName().equals("entity")) {
                    performFilter(null);
                }
            }
        });
        
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {
        // At design time no persistence unit is opened and entityManager stays null; at run time
        // it comes from the unit named PU and serves both JPA transactions and, through unwrap,
        // raw JDBC in loadData.
        entityManager =
          java.beans.Beans.isDesignTime()
          ? null
          : javax.persistence.Persistence.createEntityManagerFactory("PU").createEntityManager();
        summaryOrDetail = new javax.swing.ButtonGroup();
        meatOrSupplies = new javax.swing.ButtonGroup();
        jScrollPane1 = new javax.swing.JScrollPane();
        resultTable = new control.ResultSetTable();
        copyButton = new javax.swing.JButton();
        printButton = new javax.swing.JButton();
        filterField = new javax.swing.JTextField();
        filterButton = new javax.swing.JButton();
        totalField = new javax.swing.JFormattedTextField();
        jLabel1 = new javax.swing.JLabel();
        siteCodeField = new lookup.BaseLookup();
        jLabel2 = new javax.swing.JLabel();
        viewStockCardButton = new javax.swing.JButton();
        viewTotalStocks = new javax.swing.JButton();
        includeZerosField = new javax.swing.JCheckBox();
        totalCostField = new javax.swing.JFormattedTextField();
        jLabel3 = new javax.swing.JLabel();

        jScrollPane1.setName("jScrollPane1"); // NOI18N

        resultTable.setAutoCreateRowSorter(true);
        // The model starts with no rows and no columns; columns exist only once loadData has
        // loaded a result set, which is why renderers and widths are set there afterwards.
        resultTable.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {

            },
            new String [] {

            }
        ));
        resultTable.setName("resultTable"); // NOI18N
        jScrollPane1.setViewportView(resultTable);

        copyButton.setText("Copy");
        copyButton.setName("copyButton"); // NOI18N
        copyButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                copyButtonActionPerformed(evt);
            }
        });

        printButton.setText("Print");
        printButton.setName("printButton"); // NOI18N
        printButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                printButtonActionPerformed(evt);
            }
        });

        filterField.setName("filterField"); // NOI18N

        filterButton.setMnemonic('F');
        filterButton.setText("Filter");
        filterButton.setName("filterButton"); // NOI18N

        totalField.setEditable(false);
        // Totals show thousands separators and two decimals, so 1234.5 is displayed as 1,234.50.
        totalField.setFormatterFactory(new javax.swing.text.DefaultFormatterFactory(new javax.swing.text.NumberFormatter(new java.text.DecimalFormat("#,##0.00"))));
        totalField.setName("totalField"); // NOI18N

        jLabel1.setText("Total Quantity:");
        jLabel1.setName("jLabel1"); // NOI18N

        // The lookup picks Site entities, and loadData casts getEntity() to Site on that basis.
        siteCodeField.setLookupType(lookup.BaseLookup.LookupType.Site);
        siteCodeField.setName("siteCodeField"); // NOI18N

        jLabel2.setText("Site:");
        jLabel2.setName("jLabel2"); // NOI18N

        viewStockCardButton.setMnemonic('V');
        viewStockCardButton.setText("View Stock Card");
        viewStockCardButton.setName("viewStockCardButton"); // NOI18N
        viewStockCardButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                viewStockCardButtonActionPerformed(evt);
            }
        });

        viewTotalStocks.setMnemonic('t');
        viewTotalStocks.setText("View Total Stocks (All Warehouses)");
        viewTotalStocks.setName("viewTotalStocks"); // NOI18N
        viewTotalStocks.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                viewTotalStocksActionPerformed(evt);
            }
        });

        includeZerosField.setText("Include Zeros");
        includeZerosField.setName("includeZerosField"); // NOI18N

        totalCostField.setEditable(false);
        totalCostField.setFormatterFactory(new javax.swing.text.DefaultFormatterFactory(new javax.swing.text.NumberFormatter(new java.text.DecimalFormat("#,##0.00"))));
        totalCostField.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        totalCostField.setName("totalCostField"); // NOI18N

        jLabel3.setText("Total Cost:");
        jLabel3.setName("jLabel3"); // NOI18N

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Rows run top to bottom as site, include-zeros and copy/print, then the filter row, then
        // the table, then the view buttons and totals; the elastic 267 gap pushes the totals to
        // the right edge.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane1)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(viewStockCardButton)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(viewTotalStocks)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 267, Short.MAX_VALUE)
                        .addComponent(jLabel1)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(totalField, javax.swing.GroupLayout.PREFERRED_SIZE, 122, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel3)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(totalCostField, javax.swing.GroupLayout.PREFERRED_SIZE, 112, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel2)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(siteCodeField, javax.swing.GroupLayout.PREFERRED_SIZE, 345, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(includeZerosField)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(copyButton)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(printButton))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(filterField)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(filterButton)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                            .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                .addComponent(copyButton)
                                .addComponent(printButton)
                                .addComponent(includeZerosField))
                            .addComponent(jLabel2)))
                    .addGroup(layout.createSequentialGroup()
                        .addGap(13, 13, 13)
                        .addComponent(siteCodeField, javax.swing.GroupLayout.PREFERRED_SIZE, 31, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(filterField, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(filterButton))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 355, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(totalField, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel1)
                    .addComponent(viewStockCardButton)
                    .addComponent(viewTotalStocks)
                    .addComponent(totalCostField, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel3))
                .addContainerGap())
        );

        // pack sizes the window to the preferred sizes above, such as the table's 355-pixel
        // default height.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void copyButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_copyButtonActionPerformed
        // Copying is left to BaseReport's copyToClipboard, working on the table registered in the
        // constructor.
        copyToClipboard();
}//GEN-LAST:event_copyButtonActionPerformed

    private void printButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_printButtonActionPerformed
        try {
            // Prints the filtered model, that is, what the table shows after filtering, through
            // the report named Inventory; a report error is only shown in a message dialog.
            ReportLoader.loadReport("Inventory", resultTable.getFilteredModel());
        } catch (JRException ex) {
            JOptionPane.showMessageDialog(this, ex.getMessage());
        }
}//GEN-LAST:event_printButtonActionPerformed

    private void viewStockCardButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_viewStockCardButtonActionPerformed
        // Nothing happens without a selection, since getSelectedRow returns -1 then.
        if (resultTable.getSelectedRow() != -1) {

            // Column 1 is Item Code; both row and column are view indices, so the value matches
            // getSelectedRow even when the table is sorted.
            String itemCode = resultTable.getValueAt(resultTable.getSelectedRow(), 1).toString();
            // siteCode is the site whose temporary table was last built, so the card follows the
            // data on screen rather than an unloaded lookup value.
            StockCardDialog dialog = new StockCardDialog(null, siteCode, itemCode, entityManager);
            Point p = viewStockCardButton.getLocationOnScreen();
            // Places the dialog just above the button: a button at y 600 and a dialog 400 high put
            // the dialog's top at 195.
            p.move(p.x, p.y - dialog.getHeight() - 5);
            dialog.setLocation(p);
            // The dialog's data is loaded before it is shown.
            dialog.loadData();
            dialog.setVisible(true);

        }
}//GEN-LAST:event_viewStockCardButtonActionPerformed

    private void viewTotalStocksActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_viewTotalStocksActionPerformed
        if (resultTable.getSelectedRow() != -1) {

            // Columns 1 and 2 are Item Code and Description in the query's column order.
            String itemCode = resultTable.getValueAt(resultTable.getSelectedRow(), 1).toString();
            String itemDesc = resultTable.getValueAt(resultTable.getSelectedRow(), 2).toString();
            // Unlike the stock card, this dialog gets no site code, only the item and the shared
            // entity manager.
            InventoryDialog dialog = new InventoryDialog(null, itemCode, itemDesc, entityManager);
            // Anchored above viewStockCardButton, with the same 5-pixel offset as the stock card
            // dialog.
            Point p = viewStockCardButton.getLocationOnScreen();
            p.move(p.x, p.y - dialog.getHeight() - 5);
            dialog.setLocation(p);
            dialog.loadData();
            dialog.setVisible(true);

        }
}//GEN-LAST:event_viewTotalStocksActionPerformed

        /**
         * Sums the Quantity column over the table's rows into totalField, and for ADMIN users sums
         * the Total Cost column into totalCostField; with no rows both fields show zero.
         */
        private void refreshTotal() {
        double total = 0;
        double totalCost = 0;
        if (resultTable.getRowCount() > 0) {
            for (int i = 0; i < resultTable.getRowCount(); i++) {
                // A null quantity counts as zero; the cast assumes the cells hold Double, and
                // totalColIndex must already be 5, because -1 is not a valid column.
                total += (Double) ((resultTable.getValueAt(i, totalColIndex) == null) ? 0.0 : resultTable.getValueAt(i, totalColIndex));
                // The group check repeats for each row; only ADMIN users get a summed cost from
                // column 8, which the query fills with 0.00 for everyone else anyway.
                if (LoginInfo.getUser().getGroupCode().getGroupCode().equals("ADMIN")) {
                    if (resultTable.getValueAt(i, 8) != null) {
                        totalCost += (Double) resultTable.getValueAt(i, 8);
                    } else {
                        totalCost += 0.00;
                    }
                } else {
                    // Non-admin users keep a total cost of zero.
                    totalCost = 0.00;
                }
            }
        }
        totalField.setValue(total);
        totalCostField.setValue(totalCost);
    }
        
        @Override
        protected void performFilter(java.awt.event.ActionEvent evt) {
            // Order matters: refreshTotal reads the rows and totalColIndex that loadData has just
            // set.
            loadData();
            refreshTotal();
        }
        
        /**
         * Rebuilds the table for the site in the lookup in two queries on one connection: a CREATE
         * that fills the temporary inventory table, then a SELECT that lists items with their
         * converted quantity, unit, cost and total cost.
         */
        private void loadData() {
        
        // With no site chosen nothing is queried, and the else branch hands the table a null
        // result set.
        if (siteCodeField.getEntity() != null) {
            String site = ((Site) siteCodeField.getEntity()).getSiteCode();
            StringBuilder sb = new StringBuilder();
            
            boolean close = false;
            // The connection is unwrapped inside a transaction. One is begun here only if none is
            // active, and close records that, so only a transaction started here is rolled back
            // after the queries and a caller's transaction is left alone. The rollback also runs
            // after an SQLException, since it sits in the finally; the columns are then left as
            // they were.
            if (!entityManager.getTransaction().isActive()) {
                entityManager.getTransaction().begin();
                close = true;
            }
            // The JDBC connection belongs to the entity manager, and it is not closed here.
            java.sql.Connection conn = entityManager.unwrap(Connection.class);
            try {
                java.sql.Statement stmt = conn.createStatement();
                // Drops any inventory table left from an earlier load on this connection, so the
                // CREATE below does not clash with an existing name.
                sb.append("DROP TABLE IF EXISTS inventory ");
                stmt.executeUpdate(sb.toString());
                stmt.close();
                
                sb = new StringBuilder();
                // Builds one signed quantity per item and unit: receipts, withdrawal returns and
                // incoming transfers add; receiving returns, withdrawals, open sales orders and
                // outgoing transfers subtract. Each branch is grouped on its own, so an item can
                // get several rows; for example, received 10 and withdrawn 4 gives rows 10 and -4.
                sb.append("CREATE TEMPORARY TABLE inventory ");
                sb.append("   SELECT SUM(ReceivedQuantity) AS ' Quantity' ");
                sb.append("         ,ItemCode AS ' Item' ");
                sb.append("         ,ReceivingUnit AS 'Unit' ");
                sb.append("     FROM receiving  ");
                sb.append("     JOIN receivingsummary  ");
                sb.append("       ON receivingsummary.ReceivingNo = receiving.ReceivingNo  ");
                // Every ? in the seven branches is the same site code, bound in order by the loop
                // below.
                sb.append("	   WHERE ReceivingSite = ? ");
                sb.append("      AND receivingsummary.Status = 'A' ");
                sb.append(" GROUP BY ItemCode, ReceivingUnit ");
     
                sb.append("UNION ALL ");
                sb.append("   SELECT SUM(Quantity) * -1 ");
                sb.append("         ,item.ItemCode ");
                sb.append("         ,ReceivingUnit ");
                sb.append("     FROM receivingreturndetail  ");
                sb.append("     JOIN receiving  ");
                sb.append("       ON receiving.ReceivingID = receivingreturndetail.ReceivingID  ");
                sb.append("     JOIN receivingreturn  ");
                sb.append("       ON receivingreturn.ReturnNo = receivingreturndetail.ReturnNo  ");
                sb.append("	    JOIN item ");
                sb.append("       ON item.ItemCode = receiving.ItemCode ");
                sb.append("    WHERE SiteCode = ? ");
                sb.append("      AND receivingreturn.Status = 'A' ");

                sb.append(" GROUP BY item.ItemCode, ReceivingUnit ");
                
                sb.append("UNION ALL ");
                sb.append("   SELECT SUM(ReleasedQuantity) * -1 ");
                sb.append("         ,ItemCode  ");
                sb.append("		,Unit ");
                sb.append("	    FROM withdrawal  ");
                sb.append("	    JOIN withdrawalsummary  ");
                sb.append("	      ON withdrawalsummary.WithdrawalNo = withdrawal.WithdrawalNo  ");
                // Withdrawals of type QT are left out of the stock.
                sb.append("    WHERE TypeCode <> 'QT'  ");
                sb.append("	     AND SiteCodeDetail = ? ");
                sb.append("      AND withdrawalsummary.Status = 'A' ");
                sb.append(" GROUP BY ItemCode, Unit ");
                
                sb.append("UNION ALL ");
                // Only the still-open part of a sales order line counts, as a negative: ordered 10
                // and received 6 adds -4, and fully received lines are excluded.
                sb.append("   SELECT SUM(OrderQuantity - ReceivedQuantity) * -1 ");
                sb.append("         ,item.ItemCode  ");
                sb.append("         ,BuyUnit ");
                sb.append("	    FROM salesorder  ");
                sb.append("	    JOIN salesordersummary  ");
                sb.append("	      ON salesordersummary.SalesOrderNo = salesorder.SalesOrderNo  ");
                sb.append("LEFT JOIN item ");
                sb.append("       ON item.ItemCode = salesorder.ItemCode ");
                sb.append("    WHERE SiteCode = ? ");
                sb.append("      AND OrderQuantity - ReceivedQuantity > 0 ");
                sb.append("      AND salesordersummary.Status = 'A' ");
                sb.append(" GROUP BY item.ItemCode, BuyUnit ");
                

                sb.append("UNION ALL ");
                sb.append("   SELECT SUM(Quantity) ");
                sb.append("         ,item.ItemCode  ");
                sb.append("         ,Unit ");
                sb.append("	    FROM withdrawalreturndetail  ");
                sb.append("     JOIN withdrawal  ");
                sb.append("	      ON withdrawal.WithdrawalID = withdrawalreturndetail.WithdrawalID  ");
                sb.append("     JOIN withdrawalreturn  ");
                sb.append("       ON withdrawalreturn.ReturnNo = withdrawalreturndetail.ReturnNo  ");
                sb.append("	    JOIN item ");
                sb.append("       ON item.ItemCode = withdrawal.ItemCode ");
                sb.append("    WHERE SiteCode = ? ");
                sb.append("      AND withdrawalreturn.Status = 'A' ");
                sb.append(" GROUP BY item.ItemCode, Unit ");
                
                sb.append("UNION ALL ");
                sb.append("   SELECT SUM(Quantity) * -1 ");
                sb.append("         ,item.ItemCode  ");
                sb.append("		,TransferUnit ");
                sb.append("	    FROM transfer  ");
                sb.append("	    JOIN transfersummary  ");
                sb.append("       ON transfersummary.TransferNo = transfer.TransferNo  ");
                sb.append("	    JOIN item ");
                sb.append("       ON item.ItemCode = transfer.ItemCode ");
                // Transfers out of the site (SiteCode1) subtract here; the next branch adds
                // transfers into it (SiteCode2).
                sb.append("    WHERE SiteCode1 = ? ");
                sb.append("      AND transfersummary.Status = 'A' ");
                sb.append(" GROUP BY item.ItemCode, TransferUnit ");
                
                
                sb.append("UNION ALL ");
                sb.append("   SELECT SUM(Quantity) ");
                sb.append("         ,item.ItemCode  ");
                sb.append("         ,TransferUnit ");
                sb.append("	    FROM transfer  ");
                sb.append("	    JOIN transfersummary  ");
                sb.append("	      ON transfersummary.TransferNo = transfer.TransferNo  ");
                sb.append("	    JOIN item ");
                sb.append("       ON item.ItemCode = transfer.ItemCode ");
                sb.append("    WHERE SiteCode2 = ? ");
                sb.append("      AND transfersummary.Status = 'A' ");
                sb.append(" GROUP BY item.ItemCode, TransferUnit ");



                java.sql.PreparedStatement create = conn.prepareStatement(sb.toString());
                // Seven placeholders, one per UNION branch; adding or removing a branch means
                // changing this bound.
                for (int i = 1; i <= 7; i++) {
                    create.setString(i, site);
                }
                create.executeUpdate();
                create.close();
                // Set only after the table is built, so it always names the site whose data was
                // loaded.
                siteCode = site;
                 


                System.out.println(sb.toString());

                sb = new StringBuilder();
                // Report columns by index: 0 Group, 1 Item Code, 2 Description, 3 Color, 4 Size, 5
                // Quantity, 6 Unit, 7 Cost, 8 Total Cost; the view handlers, refreshTotal and the
                // column setup after the query all rely on this order.
                sb.append("   SELECT ItemGroupDesc 'Group' ");
                sb.append("         ,TRIM(item.ItemCode) 'Item Code' ");
                sb.append("         ,ItemDesc 'Description' ");
                sb.append("         ,ColorCode 'Color' ");
                sb.append("         ,SizeCode 'Size' ");
                // Quantity sums the item's own rows plus rows of items linked to it as Item1, each
                // linked row scaled by itemitem.Quantity; every row is divided by its unit's
                // itemunit Conversion, or by 1 when none exists. For example, 24 in a unit with
                // Conversion 12 gives 2, and 3 of a linked item with itemitem.Quantity 5 gives 15.
                sb.append("         ,(SELECT SUM(inventory.Quantity * CASE WHEN Item1 = Item THEN itemitem.Quantity ELSE 1 END ");
                sb.append("          /IFNULL((SELECT DISTINCT Conversion ");
                sb.append("                     FROM itemunit ");
                sb.append("                    WHERE ItemCode = Item AND UnitOfMeasureCode = Unit LIMIT 1),1)) ");
                sb.append("             FROM inventory ");
                sb.append("             LEFT JOIN itemitem ");
                sb.append("               ON Item1 = Item ");
                sb.append("            WHERE (Item = item.ItemCode ");
                sb.append("               OR Item2 = item.ItemCode)) AS Quantity ");
                sb.append("         ,UnitOfMeasureDesc 'Unit' ");
                // Without the right, a constant 0.00 keeps the Cost column in place, so later
                // column indexes do not shift.
                if (LoginInfo.hasRights("Item - View Cost")) {
                    sb.append("         ,Cost 'Cost' ");
                } else {
                    sb.append("         ,0.00 'Cost' ");
                }
                
                // For ADMIN users, Total Cost is Cost times a net quantity computed by its own
                // subqueries, not by the Quantity column. That net is receipts minus withdrawals,
                // plus withdrawal returns, plus transfers in, minus transfers out, with any
                // missing sum taken as 0. Everyone else gets 0.00, which keeps the column count
                // fixed.
                if (LoginInfo.getUser().getGroupCode().getGroupCode().equals("ADMIN")) {
                sb.append("         ,(IFNULL((SELECT SUM(ReceivedQuantity) FROM receiving JOIN receivingsummary ON receivingsummary.ReceivingNo = receiving.ReceivingNo WHERE typeCode <> 'TRANS' and ItemCode = item.ItemCode AND SiteCode = site.SiteCode and receivingsummary.receivingNo not like 'ST%' ), 0) ");
                sb.append("         -IFNULL((SELECT SUM(ReleasedQuantity) FROM withdrawal JOIN withdrawalsummary ON withdrawalsummary.WithdrawalNo = withdrawal.WithdrawalNo  WHERE typeCode <> 'TRANS' and item.ItemCode = withdrawal.ItemCode AND SiteCode = site.SiteCode and withdrawalsummary.withdrawalNo not like 'ST%' ), 0) ");
                sb.append("         +IFNULL((SELECT SUM(Quantity) FROM withdrawalreturndetail JOIN withdrawalreturn ON withdrawalreturn.ReturnNo = withdrawalreturndetail.ReturnNo JOIN withdrawal ON withdrawal.WithdrawalID = withdrawalreturndetail.WithdrawalID WHERE ItemCode = item.ItemCode AND SiteCode = site.SiteCode AND withdrawalreturn.Status = 'A'), 0) ");
                sb.append("         +IFNULL((SELECT SUM(transfer.Quantity) FROM transfer JOIN transfersummary ON transfersummary.TransferNo = transfer.TransferNo WHERE ItemCode = item.ItemCode AND  SiteCode2 = SiteCode AND transfer.Quantity > 0), 0)  ");
                sb.append("         -IFNULL((SELECT SUM(transfer.Quantity) FROM transfer JOIN transfersummary ON transfersummary.TransferNo = transfer.TransferNo WHERE ItemCode = item.ItemCode AND SiteCode1 = SiteCode ), 0)) * Cost  'Total Cost' ");
                } else {
                sb.append("         ,0.00 'Total Cost' ");
                }

                
                sb.append("     FROM item ");
                sb.append("LEFT JOIN unitofmeasure ");
                sb.append("       ON unitofmeasure.UnitOfMeasureCode = item.BuyUnit ");
                // The site is joined on the bound code, so at most one site row meets each item,
                // and site.SiteCode feeds the Total Cost subqueries.
                sb.append("     JOIN site ");
                sb.append("       ON site.SiteCode = ? ");

                sb.append("     JOIN itemgroup ");
                sb.append("       ON itemgroup.ItemGroupCode = item.ItemGroupCode ");
                // Only items in groups whose Inventory value is above zero are listed.
                sb.append("      AND Inventory > 0 ");


                // The system table is joined on 1 = 1, which makes it a cross join.
                sb.append("     JOIN system ");
                sb.append("       ON 1 = 1 ");
                sb.append("    WHERE item.Status = 'A' ");
                // Items that appear as Item1 in itemitem get no row of their own; their stock
                // shows under the linked Item2 through the Quantity subquery.
                sb.append("      AND ItemCode NOT IN (SELECT DISTINCT Item1 FROM itemitem) ");
                
                

                String filter = null;
                // A non-empty filter adds three LIKE tests on group, code and description that
                // match anywhere in the text, so "bolt" matches "Hex Bolt".
                if (filterField.getText() != null && !filterField.getText().isEmpty()) {
                    filter = filterField.getText();
                    sb.append("  AND (ItemGroupDesc LIKE CONCAT('%', ?, '%') ");
                    sb.append("   OR item.ItemCode LIKE CONCAT('%', ?, '%') ");
                    sb.append("   OR ItemDesc LIKE CONCAT('%', ?, '%')) ");
                }
                
                // Unless Include Zeros is ticked, HAVING drops items whose summed quantity is zero
                // or null.
                sb.append(" GROUP BY ItemCode ");
                if (!includeZerosField.isSelected()) {
                    sb.append("   HAVING IFNULL(SUM(Quantity),0) <> 0 ");
                }
                sb.append(" ORDER BY ItemDesc, ItemSpecs  ");
                
                System.out.print(sb.toString());
                
                java.sql.PreparedStatement query = conn.prepareStatement(sb.toString(),
                        java.sql.ResultSet.TYPE_SCROLL_INSENSITIVE, java.sql.ResultSet.CONCUR_READ_ONLY);
                // Placeholder order follows the SQL text: the site join is 1 and the filter's
                // three are 2 to 4, so a new ? placed before the site join would shift them all.
                query.setString(1, site);
                if (filter != null) {
                    query.setString(2, filter);
                    query.setString(3, filter);
                    query.setString(4, filter);
                }
                resultTable.loadResultSet(query.executeQuery());
                query.close();
            } catch (SQLException ex) {
                JOptionPane.showMessageDialog(this, ex.getMessage());
                // Returning here still lets performFilter call refreshTotal on whatever the table
                // already holds.
                return;
            } finally {
                if (close) {
                    entityManager.getTransaction().rollback();
                }
            }

            // Column setup has to follow the load, because the columns exist only after
            // loadResultSet.
            resultTable.getColumnModel().getColumn(5).setCellRenderer(quantityRenderer);
            totalColIndex = 5;

                resultTable.getColumnModel().getColumn(1).setPreferredWidth(100);
                resultTable.getColumnModel().getColumn(2).setPreferredWidth(500);
                
            
            // Cost (7) and Total Cost (8) are narrowed and drawn with the amount renderer.
            resultTable.getColumnModel().getColumn(7).setPreferredWidth(50);
            resultTable.getColumnModel().getColumn(8).setPreferredWidth(50);
            resultTable.getColumnModel().getColumn(7).setCellRenderer(amountRenderer);
            resultTable.getColumnModel().getColumn(8).setCellRenderer(amountRenderer);
            
            
        } else {
            // Without a site the table receives null, and totalColIndex keeps its previous value.
            resultTable.loadResultSet(null);
        }

    }
    // <editor-fold defaultstate="collapsed" desc="Variables Declaration">//GEN-BEGIN:variables
    private javax.swing.JButton copyButton;
    /**
     * Shared by loadData and both view dialogs; it is null in design mode.
     */
    private javax.persistence.EntityManager entityManager;
    private javax.swing.JButton filterButton;
    private javax.swing.JTextField filterField;
    private javax.swing.JCheckBox includeZerosField;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.ButtonGroup meatOrSupplies;
    private javax.swing.JButton printButton;
    private control.ResultSetTable resultTable;
    private lookup.BaseLookup siteCodeField;
    private javax.swing.ButtonGroup summaryOrDetail;
    private javax.swing.JFormattedTextField totalCostField;
    private javax.swing.JFormattedTextField totalField;
    private javax.swing.JButton viewStockCardButton;
    private javax.swing.JButton viewTotalStocks;
    // End of variables declaration//GEN-END:variables
}
