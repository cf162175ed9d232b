/*
 * Checks Item and Itemunit against a freshly reset database: the save check that names the first
 * missing required value, the last mileage and discount taken from receipts, and the net price an
 * Itemunit recomputes and announces when its price or discount changes.
 */
package entity;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.persistence.EntityManager;
import javax.persistence.Persistence;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import support.Db;

public class ItemTest {
    private EntityManager entityManager;

    @BeforeEach
    public void setUp() {
        Db.reset();
        // Opened after the reset, so finds see the reseeded reference rows such as GEN, SHIRTS,
        // TOPS and PCS.
        entityManager = Persistence.createEntityManagerFactory("PU").createEntityManager();
    }

    @Test
    public void saveErrorReportsTheFirstMissingValueInOrderAndPassesACompleteItem() {
        Item item = new Item();
        // A new item takes the signed-in user, and Db.reset leaves ADMIN signed in.
        assertEquals("ADMIN", item.getCreatedID());
        // The message names the first missing value in the order Brand, Item Group, Category,
        // Description, Buy Unit, and each value set moves it on to the next.
        assertEquals("Brand is required.", item.getSaveError());
        item.setBrandCode(entityManager.find(Brand.class, "GEN"));
        assertEquals("Item Group is required.", item.getSaveError());
        item.setItemGroupCode(entityManager.find(Itemgroup.class, "SHIRTS"));
        assertEquals("Category is required.", item.getSaveError());
        item.setCategoryCode(entityManager.find(Category.class, "TOPS"));
        assertEquals("Description is required.", item.getSaveError());
        // An empty description fails the same way an unset one does.
        item.setItemDesc("");
        assertEquals("Description is required.", item.getSaveError());
        item.setItemDesc("blue shirt");
        assertEquals("BLUE SHIRT", item.getItemDesc());
        assertEquals("Buy Unit is required.", item.getSaveError());
        item.setBuyUnit(entityManager.find(Unitofmeasure.class, "PCS"));
        // An empty message means the item may be saved, so color, size, cost and price are not
        // required.
        assertEquals("", item.getSaveError());
        assertEquals("General", item.getTypeWord());
    }

    @Test
    public void lastMileageIsTheHighestAndDiscountThatOfTheLatestDocumentTheEarlierOnATie() {
        Db.item("I-1", "SHIRT");
        // R2 and R3 share the latest document date.
        Db.sql("INSERT INTO receivingsummary (ReceivingNo, DocumentDate, Status) VALUES ('R1', '2026-01-03', 'A'), ('R2', '2026-01-07', 'A'), ('R3', '2026-01-07', 'A')",
            "INSERT INTO receiving (ReceivingID, ReceivingNo, ItemCode, CurrentMileage, Discount) VALUES (1, 'R1', 'I-1', 950.5, '5'), (2, 'R2', 'I-1', 1200, '10'), (3, 'R3', 'I-1', 700, '15')");
        Item item = entityManager.find(Item.class, "I-1");
        // Mileage is the highest of 950.5, 1200 and 700. The discount comes from R2, the earlier
        // of the two latest documents, so it is 10 and not 15.
        assertEquals(1200.0, item.getLastMileage());
        assertEquals("10", item.getDiscount());

        assertEquals(0.0, new Item().getLastMileage());
        assertEquals("", new Item().getDiscount());
    }

    @Test
    public void netIsThePriceLessEachDiscountInTurnAndFollowsPriceAndDiscount() {
        Itemunit unit = new Itemunit();
        String[] changed = new String[1];
        unit.addPropertyChangeListener(evt -> {
            if (evt.getPropertyName().equals("net")) {
                changed[0] = String.valueOf(evt.getNewValue());
            }
        });
        unit.setPrice(200.0);
        assertEquals("200.0", changed[0]);
        unit.setDiscount("10");
        assertEquals(180.0, unit.getNet(), 1e-9);
        // Discounts apply in turn: 200 less 10% is 180, and 5% off that is 171, not the 170 a flat
        // 15% would give.
        unit.setDiscount("10+5");
        assertEquals(171.0, unit.getNet(), 1e-9);
        assertEquals("171.0", changed[0]);
        unit.setDiscount("");
        assertEquals(200.0, unit.getNet(), 1e-9);
    }
}
