package lookup;

import control.ResultSetTable;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;

/**
 * Modal list of the rows a query gives. Double-click, Enter or Select chooses a row, whose first
 * column is then the primary key; closing the dialog chooses nothing.
 */
public class LookupDialog extends JDialog {
    protected StringBuilder query = new StringBuilder();
    // Values bound in order to the ? markers of the query.
    protected List<Object> parameters = new ArrayList<>();
    protected ResultSetTable table = new ResultSetTable();
    private final EntityManager entityManager;
    private Object primaryKey;

    public LookupDialog(Frame parent, EntityManager entityManager) {
        super(parent, true);
        this.entityManager = entityManager;
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        table.setAutoCreateRowSorter(true);
        table.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                if (evt.getClickCount() == 2) {
                    choose();
                }
            }
        });
        table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "choose");
        table.getActionMap().put("choose", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                choose();
            }
        });
        JButton selectButton = new JButton("Select");
        selectButton.setName("selectButton");
        selectButton.addActionListener(evt -> choose());
        getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
        getContentPane().add(selectButton, BorderLayout.SOUTH);
        setSize(800, 400);
    }

    // Runs the query on a connection of its own, with the persistence unit's settings, so that no
    // transaction of the caller's entity manager is begun or ended here.
    public void loadData() {
        Map<String, Object> settings = entityManager.getEntityManagerFactory().getProperties();
        try (Connection conn = DriverManager.getConnection((String) settings.get("javax.persistence.jdbc.url"),
                (String) settings.get("javax.persistence.jdbc.user"), (String) settings.get("javax.persistence.jdbc.password"));
                PreparedStatement statement = conn.prepareStatement(query.toString())) {
            for (int i = 0; i < parameters.size(); i++) {
                statement.setObject(i + 1, parameters.get(i));
            }
            table.loadResultSet(statement.executeQuery());
        } catch (SQLException ex) {
            JOptionPane.showMessageDialog(this, ex.getMessage());
        }
        format();
    }

    // Called after each load, to set renderers and fill computed columns.
    protected void format() {
    }

    public Object getPrimaryKey() {
        return primaryKey;
    }

    private void choose() {
        if (table.getSelectedRow() != -1) {
            primaryKey = table.getValueAt(table.getSelectedRow(), 0);
            dispose();
        }
    }
}
