/*
 * Turns a JDBC result into a fresh read-only table model, and copies the table's current view back
 * out as a plain model. loadResultSet reads the column labels from the metadata, then every row in
 * order, replacing any earlier model. getFilteredModel walks the view rather than the model, so
 * what it returns follows whatever sorting, filtering and column moves are in effect when it is
 * called.
 */
package control;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

/**
 * A table that shows the rows of a query result under its column labels.
 */
public class ResultSetTable extends JTable {

    // Shows the result's labels and rows; null clears the table.
    public void loadResultSet(ResultSet resultSet) {
        // Both stay empty for a null result, which leaves a table with no columns and no rows.
        Vector<String> columns = new Vector<>();
        Vector<Vector<Object>> rows = new Vector<>();
        try {
            if (resultSet != null) {
                ResultSetMetaData meta = resultSet.getMetaData();
                // JDBC columns count from 1, so the loop runs from 1 to the column count
                // inclusive.
                for (int i = 1; i <= meta.getColumnCount(); i++) {
                    columns.add(meta.getColumnLabel(i));
                }
                while (resultSet.next()) {
                    Vector<Object> row = new Vector<>();
                    // Each row is exactly as wide as the label list built above.
                    for (int i = 1; i <= columns.size(); i++) {
                        row.add(resultSet.getObject(i));
                    }
                    rows.add(row);
                }
            }
        } catch (SQLException e) {
            // An SQL failure becomes an unchecked exception, and the previous model stays in
            // place.
            throw new IllegalStateException(e);
        }
        setModel(new DefaultTableModel(rows, columns) {
            @Override
            public Class<?> getColumnClass(int column) {
                // The first non-null value in the column decides its class: first row null and
                // second an Integer gives Integer.
                for (Vector<Object> row : rows) {
                    if (row.get(column) != null) {
                        return row.get(column).getClass();
                    }
                }
                // An empty or all-null column reports Object.
                return Object.class;
            }

            @Override
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        });
    }

    // The rows as the sorter and filter show them, in that order, for printing.
    public TableModel getFilteredModel() {
        DefaultTableModel model = new DefaultTableModel();
        for (int i = 0; i < getColumnCount(); i++) {
            // The view's column index is turned into the model's index, so a moved column keeps
            // its own name.
            model.addColumn(getModel().getColumnName(convertColumnIndexToModel(i)));
        }
        for (int i = 0; i < getRowCount(); i++) {
            Object[] row = new Object[getColumnCount()];
            for (int j = 0; j < row.length; j++) {
                // getValueAt takes view indexes, so the copy keeps the sorted row order and the
                // shown column order.
                row[j] = getValueAt(i, j);
            }
            model.addRow(row);
        }
        return model;
    }
}
