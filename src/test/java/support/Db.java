/*
 * Reaches the application database over JDBC, outside the persistence unit. sql runs statements in
 * order and value reads a single cell; each opens a fresh connection and wraps any SQLException in
 * IllegalStateException. reset rebuilds the starting data and signs in ADMIN, and item adds a
 * standard item row. Tests call reset first and then seed their own rows.
 */
package support;

import form.MainForm;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.persistence.Persistence;

/**
 * The test database: reference rows every test starts from, and plain SQL to add and read rows.
 */
public class Db {

    public static void sql(String... statements) {
        try (Connection conn = DriverManager.getConnection("jdbc:mariadb://localhost:3306/erp", "erp", "erp");
                Statement statement = conn.createStatement()) {
            // A failing statement stops the rest, and statements already run stay done.
            for (String sql : statements) {
                statement.execute(sql);
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    // The first column of the first row, or null when there is none.
    public static Object value(String query) {
        try (Connection conn = DriverManager.getConnection("jdbc:mariadb://localhost:3306/erp", "erp", "erp");
                ResultSet rs = conn.createStatement().executeQuery(query)) {
            // The object has the driver's type for the column, so COUNT(*) comes back as a Long,
            // which the tests compare against 3L and 0L.
            return rs.next() ? rs.getObject(1) : null;
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    // Empties every table but the seeded rows, adds the reference rows, and signs in ADMIN.
    public static void reset() {
        String[] tables = {"receivingreturndetail", "receivingreturn", "receiving", "receivingsummary",
            "withdrawalreturndetail", "withdrawalreturn", "withdrawal", "withdrawalsummary", "salesorder",
            "salesordersummary", "transfer", "transfersummary", "itemitem", "itemunit", "itemsupplier", "itemprice",
            "purchasing", "image", "item", "site", "supplier", "customer", "brand", "category", "size", "color", "itemgroup"};
        for (String table : tables) {
            // The foreign key setting holds only for its own connection, so each DELETE runs in
            // the same call as the setting. Children are also listed before their parents.
            sql("SET FOREIGN_KEY_CHECKS = 0", "DELETE FROM " + table);
        }
        // This call opens a fresh connection, so the relaxed setting from the deletes above does
        // not apply here. The deletes keep PCS, the ADMIN user, and the ADMIN group with its
        // rights.
        sql("DELETE FROM unitofmeasure WHERE UnitOfMeasureCode <> 'PCS'",
            "DELETE FROM user WHERE UserID <> 'ADMIN'",
            "DELETE FROM usergrouprights WHERE GroupCode <> 'ADMIN'",
            "DELETE FROM usergroup WHERE GroupCode <> 'ADMIN'",
            "INSERT INTO site VALUES ('MAIN', 'Main Warehouse'), ('STORE', 'Store')",
            "INSERT INTO supplier VALUES ('SUP', 'Supplier One')",
            "INSERT INTO customer VALUES ('CUS', 'Customer One')",
            "INSERT INTO brand VALUES ('GEN', 'Generic')",
            "INSERT INTO category VALUES ('TOPS', 'Tops')",
            "INSERT INTO size VALUES ('M', 'Medium')",
            "INSERT INTO color (ColorCode, ColorName, CreatedID, CreatedDate) VALUES ('BLU', 'Blue', 'ADMIN', NOW())",
            "INSERT INTO itemgroup VALUES ('SHIRTS', 'Shirts', 1), ('PARTS', 'Parts', 0)",
            "INSERT INTO unitofmeasure (UnitOfMeasureCode, UnitOfMeasureDesc) VALUES ('BOX', 'Box')",
            "INSERT INTO usergroup VALUES ('CLERK')",
            "INSERT INTO user VALUES ('CLERK', 'CLERK')");
        Persistence.createEntityManagerFactory("PU").getCache().evictAll();
        // Every test starts as ADMIN, even after a test that signed in CLERK.
        MainForm.signIn("ADMIN");
    }

    // An active item of group SHIRTS in pieces, costing 10 and priced 20.
    public static void item(String code, String desc) {
        // Code and description are placed between quotes as given, so they must not contain a
        // single quote.
        sql("INSERT INTO item (ItemCode, ItemDesc, type, Status, UseUnit, BuyUnit, ItemGroupCode, BrandCode, CategoryCode, "
                + "ColorCode, SizeCode, Cost, SellingPrice, CreatedID, CreatedDate) VALUES ('" + code + "', '" + desc
                + "', 'G', 'A', 'PCS', 'PCS', 'SHIRTS', 'GEN', 'TOPS', 'BLU', 'M', 10, 20, 'ADMIN', NOW())");
    }
}
