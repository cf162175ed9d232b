/*
 * Edits one Item record in a Swing form that has scalar fields, a Bundle table of component items,
 * a Unit table of sale units with prices, and a stored picture. The form fields bind to a shared
 * EntityContainer that holds the current Item and its Image. The two tables bind to panel-owned
 * observable lists, which setEntity refills from the Item's child collections. The Add and Remove
 * buttons act on whichever of the first two tabs is selected and change both the panel list and
 * the Item's own collection, so the table and the entity stay in step. The entity manager must be
 * set on the base class before initComponents runs, because the queries there use it at once.
 */
package panel;

import control.ImageLabel;

import converter.DoubleConverter;

import editor.DoubleEditor;
import editor.FloatEditor;

import entity.Image;
import entity.Item;
import entity.Itemitem;
import entity.Itemprice;
import entity.Itemsupplier;
import entity.Itemunit;
import entity.Unitofmeasure;

import java.awt.Color;
import java.awt.Component;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.DecimalFormat;
import java.util.Collections;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.swing.DefaultCellEditor;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

import lookup.BaseLookup;
import lookup.ItemDialog;

import org.jdesktop.beansbinding.BindingGroup;

import renderer.AmountRenderer;
import renderer.PercentageRenderer;

/**
 * Registers its inputs with the BasePanel editable groups and uses the base class's amountRenderer
 * and statusConverter. The Item it edits is always reached through entityContainer, never held in
 * a field of its own.
 */
public class ItemPanel extends BasePanel {
    /**
     * Renderer with pattern 0.00 and editor with pattern #,###.##. Both are protected, so
     * subclasses can reach them.
     */
    protected PercentageRenderer percentageRenderer = new PercentageRenderer("0.00");
    protected FloatEditor floatEditor = new FloatEditor("#,###.##");
    private BaseLookup brandCodeField;
    private BaseLookup buyUnitField;
    private BaseLookup categoryCodeField;
    private BaseLookup colorCodeField;
    private JFormattedTextField costField;
    /**
     * Binding source for the form: every field binding resolves a path such as ${item.cost} or
     * ${image.imageIcon} against this object. Replacing its item or image is how setEntity and the
     * Load Image button point the form at different data.
     */
    private EntityContainer entityContainer;
    /**
     * Copied from the base class once, in initComponents. minusButtonActionPerformed calls
     * getBaseEntityManager() directly instead of using this field.
     */
    private EntityManager entityManager;
    private ImageLabel imageLabel;
    private JTextField itemCodeField;
    private JTextField itemDescField;
    private BaseLookup itemGroupCodeField;
    private JTable itemItemTable;
    private JTable itemUnitTable;
    /**
     * Rows of the Bundle table. It is a separate observable copy of the Item's collection, so the
     * buttons change both this list and the Item's list, and the bound table sees each add and
     * remove.
     */
    private List<Itemitem> itemitemList;
    /**
     * Used only in initComponents, to produce the empty typed list that itemitemList starts from;
     * the other Item child queries are used the same way.
     */
    private Query itemitemQuery;
    private List<Itemprice> itempriceList;
    private Query itempriceQuery;
    private List<Itemsupplier> itemsupplierList;
    private Query itemsupplierQuery;
    private List<Itemunit> itemunitList;
    private Query itemunitQuery;
    private JLabel jLabel10;
    private JLabel jLabel11;
    private JLabel jLabel12;
    private JLabel jLabel13;
    private JLabel jLabel14;
    private JLabel jLabel2;
    private JLabel jLabel4;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JLabel jLabel9;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JScrollPane jScrollPane3;
    private JScrollPane jScrollPane5;
    /**
     * Distinct descriptions of items whose group has a non-zero inventory value, sorted and loaded
     * once when the panel is built.
     */
    private List<String> itemDescList;
    private JButton loadButton;
    private JButton minusButton;
    private JButton plusButton;
    private Query itemDescQuery;
    private JFormattedTextField sellingPriceField;
    private BaseLookup sizeCodeField;
    private JComboBox statusField;
    private JTabbedPane tabbedPane;
    private JComboBox unitOfMeasureField;
    /**
     * Every unit of measure, read once at build time. It feeds the combo box that serves as the
     * Unit cell editor, so the choices offered are the units that existed when this panel was
     * created.
     */
    private List<Unitofmeasure> unitofmeasureList;
    private Query unitofmeasureQuery;
    private BindingGroup bindingGroup;

    /**
     * Builds the components without first setting a base entity manager, so initComponents uses
     * whatever getBaseEntityManager returns at that moment. The queries are skipped only at design
     * time.
     */
    public ItemPanel() {
        initComponents();
    }

    public ItemPanel(EntityManager entityManager) {
        // This must come before initComponents, which reads the manager through
        // getBaseEntityManager and runs its queries straight away.
        super.setBaseEntityManager(entityManager);

        initComponents();

        // The description goes in the on-add group, and the other inputs, the three buttons and
        // both tables go in the always group. The item code field is in neither group and keeps
        // the disabled state set in initComponents.
        super.addBaseEditableOnAdd(itemDescField);
        super.addBaseEditableAlways(brandCodeField);
        super.addBaseEditableAlways(itemGroupCodeField);
        super.addBaseEditableAlways(categoryCodeField);
        super.addBaseEditableAlways(colorCodeField);
        super.addBaseEditableAlways(sizeCodeField);
        super.addBaseEditableAlways(costField);
        super.addBaseEditableAlways(sellingPriceField);
        super.addBaseEditableAlways(buyUnitField);
        super.addBaseEditableAlways(statusField);
        super.addBaseEditableAlways(plusButton);
        super.addBaseEditableAlways(minusButton);
        super.addBaseEditableAlways(loadButton);
        super.addBaseEditableAlways(itemItemTable);
        super.addBaseEditableAlways(itemUnitTable);
    }

    @Override
    public Object getEntity() {
        // Returns the Item the bindings have been writing to, so edits made in the form are
        // already in it with no copy step.
        return entityContainer.getItem();
    }

    @Override
    public void setEntity(Object entity) {
        // Points the form at a new Item and rebuilds the table lists from its child collections. A
        // null entity leaves all four lists empty and sets no image, so the picture disappears.
        entityContainer.setItem((Item) entity);

        // Clearing first stops rows of the previously shown item from staying in the tables when a
        // different item is loaded.
        itemitemList.clear();
        itemsupplierList.clear();
        itempriceList.clear();
        itemunitList.clear();

        if (entityContainer.getItem() != null) {
            // An item without a code cannot have a stored picture, because Image rows are found by
            // the item code used as the primary key, the same key the Load Image button gives a
            // new Image.
            if (entityContainer.getItem().getItemCode() != null) {
                entityContainer.setImage(entityManager.find(Image.class, entityContainer.getItem().getItemCode()));
            } else {
                entityContainer.setImage(null);
            }

            // Collections.sort needs the entity classes to be Comparable. The sorted order becomes
            // the row order shown, and the Add button numbers new rows from the list size.
            itemitemList.addAll(entityContainer.getItem().getItemitemList());
            Collections.sort(itemitemList);

            itemsupplierList.addAll(entityContainer.getItem().getItemsupplierList());
            Collections.sort(itemsupplierList);


            // Prices are copied in the collection's own order, without sorting.
            itempriceList.addAll(entityContainer.getItem().getItempriceList());

            itemunitList.addAll(entityContainer.getItem().getItemunitList());
            Collections.sort(itemunitList);
        } else {
            entityContainer.setImage(null);
        }
    }

    /**
     * Creates the data lists, the components, the bindings and the layout, and binds the group at
     * the end. Order matters here: the entity manager is fetched before any query runs, and each
     * list exists before the binding that wraps it is created.
     */
    private void initComponents() {
        bindingGroup = new BindingGroup();

        entityContainer = new panel.EntityContainer();
        entityManager = getBaseEntityManager();
        // The WHERE 0 = 1 queries match no rows. They give typed empty result lists, which are
        // wrapped as observable lists so the tables start empty and setEntity fills them later. At
        // design time no query runs and Collections.emptyList is used instead.
        itemsupplierQuery = java.beans.Beans.isDesignTime() ? null : entityManager.createQuery("SELECT i FROM Itemsupplier i WHERE 0 = 1");
        itemsupplierList = java.beans.Beans.isDesignTime() ? java.util.Collections.emptyList() : org.jdesktop.observablecollections.ObservableCollections.observableList(itemsupplierQuery.getResultList());
        itempriceQuery = java.beans.Beans.isDesignTime() ? null : entityManager.createQuery("SELECT i FROM Itemprice i WHERE 0 = 1");
        itempriceList = java.beans.Beans.isDesignTime() ? java.util.Collections.emptyList() : org.jdesktop.observablecollections.ObservableCollections.observableList(itempriceQuery.getResultList());
        itemitemQuery = java.beans.Beans.isDesignTime() ? null : entityManager.createQuery("SELECT i FROM Itemitem i WHERE 0 = 1");
        itemitemList = java.beans.Beans.isDesignTime() ? java.util.Collections.emptyList() : org.jdesktop.observablecollections.ObservableCollections.observableList(itemitemQuery.getResultList());
        itemunitQuery = java.beans.Beans.isDesignTime() ? null : entityManager.createQuery("SELECT i FROM Itemunit i WHERE 0 = 1");
        itemunitList = java.beans.Beans.isDesignTime() ? java.util.Collections.emptyList() : org.jdesktop.observablecollections.ObservableCollections.observableList(itemunitQuery.getResultList());
        unitOfMeasureField = new JComboBox();
        // Reads every Unitofmeasure row when the panel is built, with no filter.
        unitofmeasureQuery = java.beans.Beans.isDesignTime() ? null : entityManager.createQuery("SELECT u FROM Unitofmeasure u");
        unitofmeasureList = java.beans.Beans.isDesignTime() ? java.util.Collections.emptyList() : org.jdesktop.observablecollections.ObservableCollections.observableList(unitofmeasureQuery.getResultList());
        // ORDER BY 1 sorts by the single selected column, the description. The result is kept as a
        // plain list, not wrapped as observable.
        itemDescQuery = java.beans.Beans.isDesignTime() ? null : entityManager.createQuery("SELECT DISTINCT i.itemDesc FROM Item i JOIN i.itemGroupCode g WHERE g.inventory <> 0 ORDER BY 1");
        itemDescList = java.beans.Beans.isDesignTime() ? java.util.Collections.emptyList() : itemDescQuery.getResultList();
        plusButton = new JButton();
        minusButton = new JButton();
        tabbedPane = new JTabbedPane();
        jScrollPane5 = new JScrollPane();
        itemItemTable = new JTable();
        jScrollPane3 = new JScrollPane();
        itemUnitTable = new JTable();
        jPanel1 = new JPanel();
        imageLabel = new ImageLabel();
        loadButton = new JButton();
        jPanel2 = new JPanel();
        jLabel7 = new JLabel();
        jLabel4 = new JLabel();
        jLabel6 = new JLabel();
        itemCodeField = new JTextField();
        brandCodeField = new BaseLookup();
        statusField = new JComboBox();
        jLabel2 = new JLabel();
        itemDescField = new JTextField();
        jLabel9 = new JLabel();
        costField = new JFormattedTextField();
        buyUnitField = new BaseLookup();
        jLabel8 = new JLabel();
        itemGroupCodeField = new BaseLookup();
        jLabel11 = new JLabel();
        jLabel12 = new JLabel();
        categoryCodeField = new BaseLookup();
        jLabel13 = new JLabel();
        jLabel14 = new JLabel();
        colorCodeField = new BaseLookup();
        sizeCodeField = new BaseLookup();
        sellingPriceField = new JFormattedTextField();
        jLabel10 = new JLabel();

        unitOfMeasureField.setName("unitOfMeasureField"); // NOI18N
        // Fills the combo box from the unit list. The box is never placed in the layout; it is
        // used below as the cell editor of the Unit column in the Unit table.
        org.jdesktop.swingbinding.JComboBoxBinding jComboBoxBinding = org.jdesktop.swingbinding.SwingBindings.createJComboBoxBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, unitofmeasureList, unitOfMeasureField, "unitOfMeasureFieldElements");
        bindingGroup.addBinding(jComboBoxBinding);

        plusButton.setText("Add");
        plusButton.setEnabled(false);
        plusButton.setName("plusButton"); // NOI18N
        plusButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                plusButtonActionPerformed(evt);
            }
        });

        minusButton.setText("Remove");
        minusButton.setEnabled(false);
        minusButton.setName("minusButton"); // NOI18N
        minusButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                minusButtonActionPerformed(evt);
            }
        });

        tabbedPane.setName("tabbedPane"); // NOI18N

        jScrollPane5.setName("jScrollPane5"); // NOI18N

        itemItemTable.setName("itemItemTable"); // NOI18N

        // Bundle table columns in model order are 0 Seq, 1 Item, 2 Description, 3 Quantity, 4
        // Unit, 5 Cost. Only Seq and Quantity are left editable; the other four read through
        // item2, the component item, and are read-only.
        org.jdesktop.swingbinding.JTableBinding jTableBinding = org.jdesktop.swingbinding.SwingBindings.createJTableBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, itemitemList, itemItemTable, "itemItemTableElements");
        org.jdesktop.swingbinding.JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${seq}"));
        columnBinding.setColumnName("Seq");
        columnBinding.setColumnClass(Short.class);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${item2.itemDesc}"));
        columnBinding.setColumnName("Item");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${item2.itemSpecs}"));
        columnBinding.setColumnName("Description");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${quantity}"));
        columnBinding.setColumnName("Quantity");
        columnBinding.setColumnClass(Double.class);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${item2.buyUnit.unitOfMeasureCode}"));
        columnBinding.setColumnName("Unit");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${item2.cost}"));
        columnBinding.setColumnName("Cost");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        // Null values, and paths that cannot be read, show as empty cells. An example is an item2
        // with no buyUnit, which leaves ${item2.buyUnit.unitOfMeasureCode} unreadable.
        jTableBinding.setSourceNullValue(null);
        jTableBinding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(jTableBinding);
        // The columns are set up after bind() because the table's column model is filled from the
        // column bindings at that point. The column-count check skips the setup if no columns
        // exist.
        jTableBinding.bind();
        jScrollPane5.setViewportView(itemItemTable);
        if (itemItemTable.getColumnModel().getColumnCount() > 0) {
            itemItemTable.getColumnModel().getColumn(0).setPreferredWidth(50);
            itemItemTable.getColumnModel().getColumn(2).setPreferredWidth(300);
            // Quantity gets its own AmountRenderer instance, while Cost reuses the renderer from
            // the base class. The editor parses and shows the pattern #,##0.00, so 1234.5 appears
            // as 1,234.50.
            itemItemTable.getColumnModel().getColumn(3).setCellEditor(new DoubleEditor("#,##0.00"));
            itemItemTable.getColumnModel().getColumn(3).setCellRenderer(new AmountRenderer());
            itemItemTable.getColumnModel().getColumn(4).setPreferredWidth(50);
            itemItemTable.getColumnModel().getColumn(5).setCellRenderer(super.amountRenderer);
        }

        tabbedPane.addTab("Bundle", jScrollPane5);

        jScrollPane3.setName("jScrollPane3"); // NOI18N

        itemUnitTable.setName("itemUnitTable"); // NOI18N

        // Unit table columns in model order are 0 Seq, 1 Unit, 2 Conversion, 3 Price, 4 Discount,
        // 5 Net, 6 Special, 7 Remarks. Net is the only column marked not editable.
        jTableBinding = org.jdesktop.swingbinding.SwingBindings.createJTableBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, itemunitList, itemUnitTable, "itemUnitTableElements");
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${seq}"));
        columnBinding.setColumnName("Seq");
        columnBinding.setColumnClass(Short.class);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${unitOfMeasureCode}"));
        columnBinding.setColumnName("Unit");
        // The cell holds a Unitofmeasure entity, which is the kind of value the combo box editor
        // set below puts back.
        columnBinding.setColumnClass(Unitofmeasure.class);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${conversion}"));
        columnBinding.setColumnName("Conversion");
        columnBinding.setColumnClass(Double.class);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${price}"));
        columnBinding.setColumnName("Price");
        columnBinding.setColumnClass(Double.class);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${discount}"));
        columnBinding.setColumnName("Discount");
        // Discount is bound as text, so the string the entity holds is shown and edited unchanged,
        // with no number parsing.
        columnBinding.setColumnClass(String.class);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${net}"));
        columnBinding.setColumnName("Net");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${special}"));
        columnBinding.setColumnName("Special");
        columnBinding.setColumnClass(Boolean.class);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${remarks}"));
        columnBinding.setColumnName("Remarks");
        columnBinding.setColumnClass(String.class);
        jTableBinding.setSourceNullValue(null);
        jTableBinding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();
        jScrollPane3.setViewportView(itemUnitTable);
        if (itemUnitTable.getColumnModel().getColumnCount() > 0) {
            itemUnitTable.getColumnModel().getColumn(0).setPreferredWidth(40);
            itemUnitTable.getColumnModel().getColumn(1).setPreferredWidth(100);
            // The combo box bound to unitofmeasureList becomes the Unit editor, so a unit can only
            // be chosen from the list loaded at build time.
            itemUnitTable.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(unitOfMeasureField));
            itemUnitTable.getColumnModel().getColumn(2).setCellEditor(new DoubleEditor("#,##0.00"));
            // Conversion, Price and Net share the base class renderer. Conversion and Price also
            // get a #,##0.00 editor, so typing 12.345 is held to two decimals on display.
            itemUnitTable.getColumnModel().getColumn(2).setCellRenderer(super.amountRenderer);
            itemUnitTable.getColumnModel().getColumn(3).setCellEditor(new DoubleEditor("#,##0.00"));
            itemUnitTable.getColumnModel().getColumn(3).setCellRenderer(super.amountRenderer);
            itemUnitTable.getColumnModel().getColumn(4).setPreferredWidth(150);
            itemUnitTable.getColumnModel().getColumn(5).setCellRenderer(super.amountRenderer);
            itemUnitTable.getColumnModel().getColumn(7).setPreferredWidth(200);
        }

        // Spaces widen the tab label. The buttons check the tab index, not this title.
        tabbedPane.addTab("         Unit         ", jScrollPane3);

        jPanel1.setName("jPanel1"); // NOI18N

        // White background and foreground with no gap between icon and text, so the label shows
        // only the picture.
        imageLabel.setBackground(new Color(255, 255, 255));
        imageLabel.setForeground(new Color(255, 255, 255));
        imageLabel.setIconTextGap(0);
        imageLabel.setName("imageLabel"); // NOI18N
        // Reads the icon from the container's image. When there is no Image the path cannot be
        // read, the null value applies, and the label shows no icon.
        org.jdesktop.beansbinding.Binding binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, org.jdesktop.beansbinding.ELProperty.create("${image.imageIcon}"), imageLabel, org.jdesktop.beansbinding.BeanProperty.create("icon"), "imageLabelIcon");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // The image label has a fixed preferred width of 521 pixels and stretches only vertically,
        // from 253 pixels upward.
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(imageLabel, GroupLayout.PREFERRED_SIZE, 521, GroupLayout.PREFERRED_SIZE)
        );
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel1Layout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(imageLabel, GroupLayout.DEFAULT_SIZE, 253, Short.MAX_VALUE)
                                .addContainerGap())
        );

        // The order in which tabs are added sets the indexes the buttons test: 0 is Bundle, 1 is
        // Unit, 2 is Image.
        tabbedPane.addTab("Image", jPanel1);

        loadButton.setText("Load Image");
        // Like the other inputs, the button starts disabled; the base class groups it was
        // registered in decide when it becomes usable.
        loadButton.setEnabled(false);
        loadButton.setName("loadButton"); // NOI18N
        loadButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                loadButtonActionPerformed(evt);
            }
        });

        jPanel2.setName("jPanel2"); // NOI18N

        jLabel7.setText("Buy Unit:");
        jLabel7.setName("jLabel7"); // NOI18N

        jLabel4.setText("Description:");
        jLabel4.setName("jLabel4"); // NOI18N

        jLabel6.setText("Status:");
        jLabel6.setName("jLabel6"); // NOI18N

        // The code is only displayed: it is disabled here and belongs to no editable group, even
        // though its binding is READ_WRITE.
        itemCodeField.setEnabled(false);
        itemCodeField.setName("itemCodeField"); // NOI18N
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, org.jdesktop.beansbinding.ELProperty.create("${item.itemCode}"), itemCodeField, org.jdesktop.beansbinding.BeanProperty.create("text"), "itemCodeFieldText");
        // A null code, as on an item not yet saved, shows as an empty field instead of the text
        // null.
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        brandCodeField.setEnabled(false);
        // Each lookup is told which kind of record to search and is bound through its entity
        // property to the matching Item field. Null values clear the lookup.
        brandCodeField.setLookupType(BaseLookup.LookupType.Brand);
        brandCodeField.setName("brandCodeField"); // NOI18N
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, org.jdesktop.beansbinding.ELProperty.create("${item.brandCode}"), brandCodeField, org.jdesktop.beansbinding.BeanProperty.create("entity"), "brandCodeFieldEntity");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        // Both the list of choices and the conversion between the stored status and the shown
        // choice come from statusConverter in the base class.
        statusField.setModel(statusConverter.getModel());
        statusField.setEnabled(false);
        statusField.setName("statusField"); // NOI18N
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, org.jdesktop.beansbinding.ELProperty.create("${item.status}"), statusField, org.jdesktop.beansbinding.BeanProperty.create("selectedItem"), "statusFieldSelectedItem");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        binding.setConverter(statusConverter);
        bindingGroup.addBinding(binding);

        // This label sits on the same row as brandCodeField in the vertical layout, so it captions
        // the brand lookup.
        jLabel2.setText("Fabric:");
        jLabel2.setName("jLabel2"); // NOI18N

        itemDescField.setEnabled(false);
        itemDescField.setName("itemDescField"); // NOI18N
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, org.jdesktop.beansbinding.ELProperty.create("${item.itemDesc}"), itemDescField, org.jdesktop.beansbinding.BeanProperty.create("text"), "itemDescFieldText");
        // As with the item code, a null description shows as an empty string.
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        jLabel9.setText("Price:");
        jLabel9.setName("jLabel9"); // NOI18N

        // Shows and parses the pattern #,##0.00, so 2500 shows as 2,500.00. The binding passes
        // values between the field and item.cost through DoubleConverter.
        costField.setFormatterFactory(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#,##0.00"))));
        costField.setEnabled(false);
        costField.setName("costField"); // NOI18N
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, org.jdesktop.beansbinding.ELProperty.create("${item.cost}"), costField, org.jdesktop.beansbinding.BeanProperty.create("value"), "costFieldValue");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        binding.setConverter(new DoubleConverter());
        bindingGroup.addBinding(binding);

        buyUnitField.setEnabled(false);
        // Extra condition text, beginning with AND, handed to the lookup. The group names are
        // compared exactly as written.
        buyUnitField.setFilter("AND ItemGroupCode NOT IN ('BREADS', 'CAKES')");
        buyUnitField.setLookupType(BaseLookup.LookupType.Unitofmeasure);
        buyUnitField.setName("buyUnitField"); // NOI18N
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, org.jdesktop.beansbinding.ELProperty.create("${item.buyUnit}"), buyUnitField, org.jdesktop.beansbinding.BeanProperty.create("entity"), "buyUnitFieldEntity");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        jLabel8.setText("Item Code:");
        jLabel8.setName("jLabel8"); // NOI18N

        itemGroupCodeField.setEnabled(false);
        itemGroupCodeField.setLookupType(BaseLookup.LookupType.Itemgroup);
        itemGroupCodeField.setName("itemGroupCodeField"); // NOI18N
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, org.jdesktop.beansbinding.ELProperty.create("${item.itemGroupCode}"), itemGroupCodeField, org.jdesktop.beansbinding.BeanProperty.create("entity"), "itemGroupCodeFieldEntity");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        jLabel11.setText("Item Group:");
        jLabel11.setName("jLabel11"); // NOI18N

        jLabel12.setText("Category:");
        jLabel12.setName("jLabel12"); // NOI18N

        categoryCodeField.setEnabled(false);
        categoryCodeField.setLookupType(BaseLookup.LookupType.Category);
        categoryCodeField.setName("categoryCodeField"); // NOI18N
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, org.jdesktop.beansbinding.ELProperty.create("${item.categoryCode}"), categoryCodeField, org.jdesktop.beansbinding.BeanProperty.create("entity"), "categoryCodeFieldEntity");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        jLabel13.setText("Color:");
        jLabel13.setName("jLabel13"); // NOI18N

        jLabel14.setText("Size:");
        jLabel14.setName("jLabel14"); // NOI18N

        colorCodeField.setEnabled(false);
        colorCodeField.setLookupType(BaseLookup.LookupType.Color);
        colorCodeField.setName("colorCodeField"); // NOI18N
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, org.jdesktop.beansbinding.ELProperty.create("${item.colorCode}"), colorCodeField, org.jdesktop.beansbinding.BeanProperty.create("entity"), "colorCodeFieldEntity");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        sizeCodeField.setEnabled(false);
        sizeCodeField.setLookupType(BaseLookup.LookupType.Size);
        sizeCodeField.setName("sizeCodeField"); // NOI18N
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, org.jdesktop.beansbinding.ELProperty.create("${item.sizeCode}"), sizeCodeField, org.jdesktop.beansbinding.BeanProperty.create("entity"), "sizeCodeFieldEntity");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        // Same format and converter as the cost field, bound to item.sellingPrice.
        sellingPriceField.setFormatterFactory(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#,##0.00"))));
        sellingPriceField.setEnabled(false);
        sellingPriceField.setName("sellingPriceField"); // NOI18N
        // The binding is named priceFieldValue, but the property it binds is sellingPrice.
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, org.jdesktop.beansbinding.ELProperty.create("${item.sellingPrice}"), sellingPriceField, org.jdesktop.beansbinding.BeanProperty.create("value"), "priceFieldValue");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        binding.setConverter(new DoubleConverter());
        bindingGroup.addBinding(binding);

        // Cost: sits in the label column on the cost row. jLabel9, which reads Price:, sits
        // between the cost field and the selling price field on that same row.
        jLabel10.setText("Cost:");
        jLabel10.setName("jLabel10"); // NOI18N

        // Two columns: labels aligned right after a 23-pixel margin, and fields aligned left that
        // stretch. Cost, the Price label and selling price share one row inside the field column.
        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
                jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel2Layout.createSequentialGroup()
                                .addGap(23, 23, 23)
                                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                        .addComponent(jLabel7)
                                        .addComponent(jLabel8)
                                        .addComponent(jLabel4)
                                        .addComponent(jLabel6)
                                        .addComponent(jLabel2)
                                        .addComponent(jLabel11)
                                        .addComponent(jLabel12)
                                        .addComponent(jLabel13)
                                        .addComponent(jLabel14)
                                        .addComponent(jLabel10))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(categoryCodeField, GroupLayout.DEFAULT_SIZE, 350, Short.MAX_VALUE)
                                        .addComponent(itemGroupCodeField, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(brandCodeField, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(itemCodeField, GroupLayout.Alignment.TRAILING)
                                        .addComponent(buyUnitField, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(itemDescField, GroupLayout.Alignment.TRAILING)
                                        .addComponent(statusField, GroupLayout.Alignment.TRAILING, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(colorCodeField, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 350, Short.MAX_VALUE)
                                        .addComponent(sizeCodeField, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 350, Short.MAX_VALUE)
                                        .addGroup(jPanel2Layout.createSequentialGroup()
                                                .addComponent(costField, GroupLayout.PREFERRED_SIZE, 128, GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                .addComponent(jLabel9)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(sellingPriceField, GroupLayout.PREFERRED_SIZE, 134, GroupLayout.PREFERRED_SIZE)))
                                .addContainerGap())
        );
        // From top to bottom the rows are item code, description, brand, item group, category,
        // color, size, cost and price, buy unit, and status. Most rows are 27 pixels high.
        jPanel2Layout.setVerticalGroup(
                jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel2Layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                        .addGroup(jPanel2Layout.createSequentialGroup()
                                                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                        .addComponent(itemCodeField, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE)
                                                        .addComponent(jLabel8, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE))
                                                .addGap(5, 5, 5)
                                                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                        .addComponent(itemDescField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                        .addComponent(jLabel4, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE))
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                        .addComponent(brandCodeField, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE)
                                                        .addComponent(jLabel2, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE))
                                                .addGap(5, 5, 5)
                                                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                        .addComponent(itemGroupCodeField, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE)
                                                        .addComponent(jLabel11, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE))
                                                .addGap(5, 5, 5)
                                                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                        .addComponent(categoryCodeField, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE)
                                                        .addComponent(jLabel12, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE))
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(jLabel13, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE))
                                        .addComponent(colorCodeField, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                        .addComponent(jLabel14, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(sizeCodeField, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(costField, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jLabel9, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(sellingPriceField, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jLabel10, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(buyUnitField, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jLabel7, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(statusField, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jLabel6, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE))
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // The details panel keeps its preferred width on the left. The tabs take the rest of the
        // width, with the button row under them.
        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                        .addGroup(layout.createSequentialGroup()
                                                .addComponent(plusButton, GroupLayout.PREFERRED_SIZE, 111, GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(minusButton, GroupLayout.PREFERRED_SIZE, 111, GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                .addComponent(loadButton, GroupLayout.PREFERRED_SIZE, 121, GroupLayout.PREFERRED_SIZE))
                                        .addComponent(tabbedPane))
                                .addGap(0, 0, 0))
        );
        // Add and Remove are given the same width. Load Image is pushed to the right edge by a gap
        // that can grow.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[]{minusButton, plusButton});
        // The tabs can shrink to zero height and grow to fill the space above the buttons. The
        // details panel is pinned to the top and keeps its preferred height.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addComponent(tabbedPane, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(loadButton)
                                        .addComponent(plusButton)
                                        .addComponent(minusButton))
                                .addContainerGap())
                        .addGroup(layout.createSequentialGroup()
                                .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addGap(0, 0, Short.MAX_VALUE))
        );

        // Binding the group last starts the remaining bindings once all components and the
        // container exist. The two table bindings were already bound above, which their column
        // setup needed.
        bindingGroup.bind();
    }

    /**
     * Adds a row to the table on the selected tab; on the Image tab it does nothing. It needs a
     * current Item, because it reads and changes entityContainer.getItem().
     */
    private void plusButtonActionPerformed(ActionEvent evt) {                                           
        if (tabbedPane.getSelectedIndex() == 0) {
            // The dialog uses the panel's entity manager. A null primary key after it closes means
            // nothing was picked, and no row is added.
            ItemDialog dialog = new ItemDialog(null, null, entityManager);
            dialog.loadData();
            dialog.setVisible(true);
            if (dialog.getPrimaryKey() != null) {
                Item item = entityManager.find(Item.class, dialog.getPrimaryKey());
                // item1 is the bundle being edited and item2 is the component just chosen.
                Itemitem itemitem = new Itemitem();
                itemitem.setItem1(entityContainer.getItem());
                itemitem.setItem2(item);
                itemitemList.add(itemitem);
                // Seq is set after the add, so it equals the new row count. With two rows already
                // present, the new row gets seq 3 and is selected at index 2.
                itemitem.setSeq((short) itemitemList.size());
                // Also added to the Item's own collection, because the table list is a separate
                // copy and getEntity returns the Item, not the list.
                entityContainer.getItem().getItemitemList().add(itemitem);
                selectRow(itemItemTable, itemitemList.size() - 1);
                itemItemTable.requestFocusInWindow();
                // Column 3 is Quantity, the value the user is expected to type next.
                itemItemTable.setColumnSelectionInterval(3, 3);
            }
        } else if (tabbedPane.getSelectedIndex() == 1) {
            // A new unit row starts from the item's buy unit, a conversion of 1.0 and the item's
            // selling price, so an item selling at 150.00 gets a row of 1 unit at 150.00. Column
            // 2, Conversion, gets the focus.
            Itemunit itemunit = new Itemunit();
            itemunit.setItemCode(entityContainer.getItem());
            // getItemCode() returns the Item set on the line above, so these defaults come from
            // the current item.
            itemunit.setUnitOfMeasureCode(itemunit.getItemCode().getBuyUnit());
            itemunit.setConversion(1.0);
            itemunit.setPrice(itemunit.getItemCode().getSellingPrice());
            itemunitList.add(itemunit);
            itemunit.setSeq((short) itemunitList.size());
            // Kept in step with the Item's collection in the same way as a bundle row.
            entityContainer.getItem().getItemunitList().add(itemunit);
            selectRow(itemUnitTable, itemunitList.size() - 1);
            itemUnitTable.requestFocusInWindow();
            itemUnitTable.setColumnSelectionInterval(2, 2);
        }
    }                                          

    /**
     * Removes the selected row on the selected tab. With no row selected, or on the Image tab,
     * nothing happens.
     */
    private void minusButtonActionPerformed(ActionEvent evt) {                                            
        if (tabbedPane.getSelectedIndex() == 0) {
            if (itemItemTable.getSelectedRow() != -1) {
                // convertRowIndexToModel maps the view row to the list index; the two differ when
                // the table view is sorted or filtered.
                Itemitem itemitem = itemitemList.get(itemItemTable.convertRowIndexToModel(itemItemTable.getSelectedRow()));
                // The row is removed from the panel list, then from the Item's collection, then
                // from the entity manager. The other rows keep their seq values, so removing seq 2
                // from 1, 2, 3 leaves 1 and 3.
                itemitemList.remove(itemitem);
                entityContainer.getItem().getItemitemList().remove(itemitem);
                getBaseEntityManager().remove(itemitem);
                if (!itemitemList.isEmpty()) {
                    // The selection moves to the last row, not to the neighbour of the row that
                    // was removed.
                    selectRow(itemItemTable, itemitemList.size() - 1);
                    itemItemTable.requestFocusInWindow();
                    itemItemTable.setColumnSelectionInterval(3, 3);
                }
            }
        } else if (tabbedPane.getSelectedIndex() == 1) {
            if (itemUnitTable.getSelectedRow() != -1) {
                // Unit rows follow the same steps as bundle rows, with column 2, Conversion,
                // focused afterwards.
                Itemunit itemunit = itemunitList.get(itemUnitTable.convertRowIndexToModel(itemUnitTable.getSelectedRow()));
                itemunitList.remove(itemunit);
                entityContainer.getItem().getItemunitList().remove(itemunit);
                getBaseEntityManager().remove(itemunit);
                if (!itemunitList.isEmpty()) {
                    selectRow(itemUnitTable, itemunitList.size() - 1);
                    itemUnitTable.requestFocusInWindow();
                    itemUnitTable.setColumnSelectionInterval(2, 2);
                }
            }
        }
    }                                           

    /**
     * Reads a picture file the user chooses into the current item's Image. If the item has no
     * Image yet, it first creates and persists one keyed by the item code.
     */
    private void loadButtonActionPerformed(ActionEvent evt) {                                           
        FileDialog fd = new FileDialog((Frame) null, "Load Image", FileDialog.LOAD);
        fd.setVisible(true);

        // dialog was cancelled
        if (fd.getFile() == null) {
            return;
        }

        // The directory and file name returned by the dialog are joined as-is into one path
        // string.
        String imagePath = fd.getDirectory() + fd.getFile();
        Path path = FileSystems.getDefault().getPath(imagePath);

        try {
            // The new Image gets the same key that setEntity passes to find, and it is persisted
            // before the bytes are set, so the stored picture is found the next time this item is
            // loaded.
            if (entityContainer.getImage() == null) {
                entityContainer.setImage(new Image());

                entityContainer.getImage().setItemCode(entityContainer.getItem().getItemCode());
                entityManager.persist(entityContainer.getImage());
            }

            // The whole file is read into memory at once. On an IOException the error is shown
            // and the bytes are left as they were.
            entityContainer.getImage().setImage(Files.readAllBytes(path));
        } catch (IOException e) {
            JOptionPane.showMessageDialog(this, e.getMessage());
        }
    }                                          

    /**
     * Selects one row if the index is below the row count and not -1, and ignores the call
     * otherwise. So callers can pass size() - 1 of an empty list (-1), and nothing is selected.
     */
    private void selectRow(JTable table, int row) {
        if (table.getRowCount() > row && row != -1) {
            table.clearSelection();
            table.setRowSelectionInterval(row, row);
        }
    }

    /**
     * Returns the Image shown on the Image tab: the one found by setEntity, one created by Load
     * Image, or null.
     */
    public Image getImage() {
        return entityContainer.getImage();
    }

}
