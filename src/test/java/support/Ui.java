package support;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.swing.JRViewerController;
import net.sf.jasperreports.view.JasperViewer;

/**
 * Drives the forms as a user does: on the event thread, by component name, and answering the
 * dialogs they open.
 */
public class Ui {

    public static <T> T edt(Callable<T> action) {
        Object[] result = new Object[1];
        try {
            SwingUtilities.invokeAndWait(() -> {
                try {
                    result[0] = action.call();
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            });
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return (T) result[0];
    }

    public static void run(Runnable action) {
        edt(() -> {
            action.run();
            return null;
        });
    }

    // For an action that opens a modal dialog: it runs after the caller has gone on.
    public static void later(Runnable action) {
        SwingUtilities.invokeLater(action);
    }

    public static <T extends Component> T find(Container root, String name) {
        return find(root, child -> name.equals(child.getName()));
    }

    public static <T extends Component> T find(Container root, Predicate<Component> test) {
        for (Component child : root.getComponents()) {
            if (test.test(child)) {
                return (T) child;
            }
            if (child instanceof Container) {
                T found = find((Container) child, test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static <T extends Window> T await(Class<T> type) {
        return await(type, window -> true);
    }

    // The first showing window of the type that passes the test, waited for up to 20 seconds.
    public static <T extends Window> T await(Class<T> type, Predicate<T> test) {
        for (int i = 0; i < 200; i++) {
            for (Window window : Window.getWindows()) {
                if (type.isInstance(window) && window.isShowing() && test.test((T) window)) {
                    return (T) window;
                }
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    // The text of the message box now shown, which is then closed.
    public static String message() {
        JDialog dialog = await(JDialog.class, window -> window.getContentPane().getComponent(0) instanceof JOptionPane);
        return edt(() -> {
            JOptionPane pane = (JOptionPane) dialog.getContentPane().getComponent(0);
            dialog.dispose();
            return pane.getMessage().toString();
        });
    }

    // Every text printed in the report the viewer shows, page by page.
    public static List<String> printed(JasperViewer viewer) throws ReflectiveOperationException {
        Field field = JasperViewer.class.getDeclaredField("viewer");
        field.setAccessible(true);
        Field context = net.sf.jasperreports.swing.JRViewer.class.getDeclaredField("viewerContext");
        context.setAccessible(true);
        JasperPrint print = ((JRViewerController) context.get(field.get(viewer))).getJasperPrint();
        List<String> texts = new ArrayList<>();
        for (JRPrintPage page : print.getPages()) {
            for (JRPrintElement element : page.getElements()) {
                if (element instanceof JRPrintText) {
                    texts.add(((JRPrintText) element).getFullText());
                }
            }
        }
        return texts;
    }

    // Picks the row whose first column is the key in the lookup dialog now shown.
    public static void choose(Object key) {
        JDialog dialog = await(JDialog.class, window -> find(window, child -> child instanceof JTable) != null);
        run(() -> {
            JTable table = find(dialog, child -> child instanceof JTable);
            for (int i = 0; i < table.getRowCount(); i++) {
                if (key.equals(table.getValueAt(i, 0))) {
                    table.setRowSelectionInterval(i, i);
                }
            }
            ((JButton) find(dialog, "selectButton")).doClick();
        });
    }

    // The first column of every row of the lookup dialog now shown, which is then closed.
    public static List<Object> keys() {
        JDialog dialog = await(JDialog.class, window -> find(window, child -> child instanceof JTable) != null);
        return edt(() -> {
            JTable table = find(dialog, child -> child instanceof JTable);
            List<Object> keys = new ArrayList<>();
            for (int i = 0; i < table.getRowCount(); i++) {
                keys.add(table.getValueAt(i, 0));
            }
            dialog.dispose();
            return keys;
        });
    }

    public static void closeAll() {
        run(() -> {
            for (Window window : Window.getWindows()) {
                window.dispose();
            }
        });
    }
}
