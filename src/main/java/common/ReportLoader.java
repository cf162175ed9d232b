package common;

import java.util.HashMap;

import javax.swing.table.TableModel;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRTableModelDataSource;
import net.sf.jasperreports.view.JasperViewer;

/**
 * Fills the named report, shipped as report/NAME.jrxml, from a table model whose column names
 * are the report's fields, and shows it in a viewer whose closing leaves the program running.
 */
public class ReportLoader {

    public static void loadReport(String name, TableModel model) throws JRException {
        JasperReport report = JasperCompileManager.compileReport(ReportLoader.class.getResourceAsStream("/report/" + name + ".jrxml"));
        JasperPrint print = JasperFillManager.fillReport(report, new HashMap<>(), new JRTableModelDataSource(model));
        JasperViewer.viewReport(print, false);
    }
}
