/*
 * Starts the desktop program. main signs in the user named by the first argument, then builds on
 * the event thread a window whose menus open the master and report forms. signIn looks the user up
 * through a new entity manager of the persistence unit "PU" and stores the result, null included,
 * in LoginInfo; the constructor reads that user for its title, so sign-in comes first.
 */
package form;

import common.LoginInfo;

import entity.User;

import form.master.ItemMaster;
import form.report.Inventory;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.util.function.Supplier;

import javax.persistence.EntityManager;
import javax.persistence.Persistence;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

/**
 * The main window, whose menu opens the forms; closing it ends the program. Started with the ID
 * of the user to sign in.
 */
public class MainForm extends JFrame {

    /**
     * Needs LoginInfo to hold a user already, as main ensures before building the window.
     */
    public MainForm() {
        setTitle("ERP - " + LoginInfo.getUser().getUserID());
        // Closing this window exits the whole program, open forms included.
        setDefaultCloseOperation(EXIT_ON_CLOSE);
        JMenuBar menuBar = new JMenuBar();
        JMenu masterMenu = new JMenu("Master");
        masterMenu.add(menuItem("Item Master", ItemMaster::new));
        JMenu reportMenu = new JMenu("Report");
        reportMenu.add(menuItem("Inventory", Inventory::new));
        menuBar.add(masterMenu);
        menuBar.add(reportMenu);
        setJMenuBar(menuBar);
        setPreferredSize(new Dimension(640, 400));
        pack();
    }

    /**
     * Each click gets a new frame from the supplier, gives it the menu text as its title, places
     * it over the main window and shows it, so choosing "Inventory" twice opens two windows.
     */
    private JMenuItem menuItem(String title, Supplier<JFrame> form) {
        JMenuItem item = new JMenuItem(title);
        item.addActionListener(evt -> {
            JFrame frame = form.get();
            frame.setTitle(title);
            frame.setLocationRelativeTo(this);
            frame.setVisible(true);
        });
        return item;
    }

    // Signs in the user with this ID; false when there is none.
    public static boolean signIn(String userID) {
        EntityManager entityManager = Persistence.createEntityManagerFactory("PU").createEntityManager();
        User user = entityManager.find(User.class, userID);
        entityManager.close();
        LoginInfo.setUser(user);
        return user != null;
    }

    public static void main(String[] args) {
        // Any ID that finds no user ends the program with status 1 before any window opens.
        if (!signIn(args.length > 0 ? args[0] : "")) {
            JOptionPane.showMessageDialog(null, "Unknown user ID.");
            System.exit(1);
        }
        EventQueue.invokeLater(() -> new MainForm().setVisible(true));
    }
}
