/*
 * Provides a desktop master form for browsing, adding, copying, editing, deleting and
 * label-printing items. It is backed by one JPA entity manager that the table list, the detail
 * panel and every save and delete share. The table and the detail panel are tied together by
 * bindings: the table shows an observable list of items, and the row the user selects is pushed
 * into the panel. Generic add, save, edit, delete and filter handling comes from the base class,
 * and the overrides here add item-specific steps to it. Deleting an item that other records use
 * can first move those records to another item that the user picks.
 */
package form.master;

import common.ReportLoader;

import editor.IntegerEditor;

import entity.Color;
import entity.Image;
import entity.Item;
import entity.Itemgroup;
import entity.Itemitem;
import entity.Itemprice;
import entity.Itemsupplier;
import entity.Itemunit;
import entity.Purchasing;
import entity.Receiving;
import entity.Salesorder;
import entity.Size;
import entity.Transfer;
import entity.Unitofmeasure;
import entity.Withdrawal;

import form.BaseForm;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.beans.Beans;
import java.util.Collections;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Persistence;
import javax.persistence.Query;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.table.DefaultTableModel;

import lookup.ItemDialog;

import net.sf.jasperreports.engine.JRException;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.ELProperty;
import org.jdesktop.observablecollections.ObservableCollections;
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.SwingBindings;

import panel.ItemPanel;

import renderer.AmountRenderer;

public class ItemMaster extends BaseMaster {
	/**
	 * Holds an item code whose row afterSave swaps for a freshly loaded Item; performEdit and
	 * afterSave both reset it to null.
	 */
	private String replace;
	private JButton addButton;
	private JButton cancelButton;
	private JButton copyButton;
	private JButton deleteButton;
    private JButton editButton;
	private EntityManager entityManager;
    private JTextField filterField;
    /**
     * Observable list bound to the table; performFilter refills this same instance, so the table
     * binding and the base class keep seeing its contents.
     */
    private List<Item> itemList;
    private ItemPanel itemPanel;
    private Query itemQuery;
    private JTable itemTable;
    private JScrollPane jScrollPane1;
    private JButton printLabelsWithPriceButton;
    private JButton saveButton;
    
    private BindingGroup bindingGroup;

	/**
	 * Registers the components with the base class, so it must run after initComponents has
	 * created them, or the base would receive nulls. The panel's two editable sets decide which
	 * fields unlock only when adding and which unlock for editing too.
	 */
	public ItemMaster() {
		initComponents();
        setBaseFilterField(filterField);
        setBaseTable(itemTable);
        setBaseList(itemList);
        setBaseClass(Item.class);
        setBaseEntityManager(entityManager);
        setBaseAddButton(addButton);
        setBaseSaveButton(saveButton);
        setBaseCancelButton(cancelButton);
        setBaseDeleteButton(deleteButton);
        setBaseEditButton(editButton);
        addBaseEditableOnAdd(itemPanel.getBaseEditableOnAdd());
        addBaseEditableAlways(itemPanel.getBaseEditableAlways());
    }

    private void initComponents() {
    	bindingGroup = new BindingGroup();
    	// In the GUI designer no persistence unit is opened, so the entity manager, the query and
    	// the panel's manager are all null there.
    	entityManager = Beans.isDesignTime() ? null : Persistence.createEntityManagerFactory("PU").createEntityManager();
		// The condition 0 = 1 is never true, so the form opens with an empty table until the user
		// runs a filter.
		itemQuery = Beans.isDesignTime() ? null : entityManager.createQuery("SELECT i FROM Item i WHERE 0 = 1 ORDER BY i.type, i.itemGroupCode.itemGroupDesc, i.itemDesc, i.itemSpecs");
        itemList = Beans.isDesignTime() ? Collections.emptyList() : ObservableCollections.observableList(itemQuery.getResultList());

        addButton = new JButton();
        jScrollPane1 = new JScrollPane();
        itemTable = new JTable();
        saveButton = new JButton();
        editButton = new JButton();
        deleteButton = new JButton();
        filterField = new JTextField();
        cancelButton = new JButton();
        itemPanel = new ItemPanel(entityManager);
        copyButton = new JButton();
        printLabelsWithPriceButton = new JButton();

        setPreferredSize(new Dimension(1050, 666));

        addButton.setMnemonic('A');
        addButton.setText("Add");
        addButton.setName("addButton"); 

        jScrollPane1.setName("jScrollPane1"); 

        itemTable.setAutoCreateRowSorter(true);
        itemTable.setName("itemTable");

        // READ-only table binding: list changes show in the table, but table edits write straight
        // to the entities rather than back through this binding.
        JTableBinding jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ, itemList, itemTable, "itemTableElements");
        JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${itemCode}"));
        columnBinding.setColumnName("Item Code");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${itemGroupCode}"));
        columnBinding.setColumnName("Group");
        columnBinding.setColumnClass(Itemgroup.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${itemDesc}"));
        columnBinding.setColumnName("Description");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${colorCode}"));
        columnBinding.setColumnName("Color");
        columnBinding.setColumnClass(Color.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${sizeCode}"));
        columnBinding.setColumnName("Size");
        columnBinding.setColumnClass(Size.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${cost}"));
        columnBinding.setColumnName("Cost");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        // This column is left editable, unlike the rest, because its value is the number of labels
        // to print for that item.
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${printCount}"));
        columnBinding.setColumnName("Print");
        columnBinding.setColumnClass(Integer.class);
        bindingGroup.addBinding(jTableBinding);
        // The binding must be bound before the column model is touched, since that is what creates
        // the columns; the guard below skips the tweaks when no columns exist.
        jTableBinding.bind();
        jScrollPane1.setViewportView(itemTable);
        if (itemTable.getColumnModel().getColumnCount() > 0) {
            // Indexes follow the binding order above: 2 is Description, 5 is Cost and 6 is Print.
            itemTable.getColumnModel().getColumn(2).setPreferredWidth(250);
            itemTable.getColumnModel().getColumn(5).setCellRenderer(new AmountRenderer());
            itemTable.getColumnModel().getColumn(6).setCellEditor(new IntegerEditor("#"));
        }

        saveButton.setMnemonic('S');
        saveButton.setText("Save");
        saveButton.setName("saveButton"); 

        editButton.setMnemonic('E');
        editButton.setText("Edit");
        editButton.setName("editButton"); 

        deleteButton.setMnemonic('D');
        deleteButton.setText("Delete");
        deleteButton.setName("deleteButton"); 

        filterField.setName("filterField"); 
        filterField.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                filterFieldKeyReleased(evt);
            }
        });

        cancelButton.setMnemonic('C');
        cancelButton.setText("Cancel");
        cancelButton.setName("cancelButton"); 

        itemPanel.setName("itemPanel"); 

        // READ_WRITE binding: whichever element is selected in the table becomes the panel's
        // entity, and a null selection clears it.
        Binding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, itemTable, ELProperty.create("${selectedElement}"), itemPanel, BeanProperty.create("entity"), "itemPanelEntity");
        bindingGroup.addBinding(binding);

        copyButton.setText("Copy");
        copyButton.setName("copyButton"); 

        copyButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                copyButtonActionPerformed(evt);
            }
        });

        printLabelsWithPriceButton.setMnemonic('V');
        printLabelsWithPriceButton.setText("Print Labels");
        printLabelsWithPriceButton.setName("printLabelsWithPriceButton");
        
        printLabelsWithPriceButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                printLabelsWithPriceButtonActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(printLabelsWithPriceButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, -1, Short.MAX_VALUE)
                        .addComponent(copyButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(addButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(editButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(deleteButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(saveButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(cancelButton))
                    .addComponent(jScrollPane1)
                    .addComponent(filterField, GroupLayout.Alignment.TRAILING)
                    .addComponent(itemPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(filterField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 138, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(itemPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(cancelButton)
                    .addComponent(deleteButton)
                    .addComponent(editButton)
                    .addComponent(saveButton)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(addButton)
                        .addComponent(copyButton)
                        .addComponent(printLabelsWithPriceButton)))
                .addContainerGap())
        );

        // Binds the remaining bindings of the group, including the selection-to-panel binding that
        // is added to the group but not bound on its own.
        bindingGroup.bind();

        pack();
    }

    /**
     * Filtering runs only on Enter, not on every key, so each search is a single query.
     */
    private void filterFieldKeyReleased(KeyEvent evt) {
    	if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
    		performFilter(null);
    	}
    }

	/**
	 * The source item is read before performAdd so that it comes from the row selected when Copy
	 * was clicked. Only description, brand, group, category, cost, buy unit and status are copied;
	 * the buy unit overwrites the PCS default that performAdd sets. The code, specs, color, size
	 * and selling price are not copied.
	 */
	private void copyButtonActionPerformed(ActionEvent evt) {
		Item oldItem = (Item) fetchEntityFromList();
		Item newItem = (Item) performAdd(evt);
		newItem.setItemDesc(oldItem.getItemDesc());
    	newItem.setBrandCode(oldItem.getBrandCode());
    	newItem.setItemGroupCode(oldItem.getItemGroupCode());
		newItem.setCategoryCode(oldItem.getCategoryCode());
		newItem.setCost(oldItem.getCost());
		newItem.setBuyUnit(oldItem.getBuyUnit());
		newItem.setStatus(oldItem.getStatus());
    }

	/**
	 * Builds one report row per label: an item whose print count is 3 adds three identical rows,
	 * and a null or zero count adds none. Only items currently in the filtered list are scanned.
	 */
	private void printLabelsWithPriceButtonActionPerformed(ActionEvent evt) {
		DefaultTableModel model = new DefaultTableModel();
		model.addColumn("Code");
		model.addColumn("Description");
		model.addColumn("Specs");
		model.addColumn("SellingPrice");
		
		for(Item item : itemList) {
			if(item.getPrintCount() != null) {
				for(int i = 0; i < item.getPrintCount(); i++) {
					model.addRow(new Object[]{item.getItemCode(), item.getItemDesc(), item.getItemSpecs(), item.getSellingPrice()});
				}
			}
		}
		
		try {
			ReportLoader.loadReport("Label_1", model);
			
			// Counts are cleared on every listed item only after loadReport returns, so the next
			// print starts from nothing. On JRException the error is shown and the counts stay set.
			// The selling price is stored, so it stays.
			for(Item item : itemList) {
				item.setPrintCount(null);
			}
		} catch (JRException e) {
			JOptionPane.showMessageDialog(this, e.getMessage());
		}
	}

	/**
	 * No item-specific check blocks a delete; dependent records are handled in customDelete
	 * instead.
	 */
	@Override
	protected boolean canDelete() {
		return true;
	}
	
	/**
	 * No item-specific check blocks a save.
	 */
	@Override
    protected boolean canSave() {
    	return true;
    }
    
    /**
     * Runs only for a new item. The code is generated before the image is linked, because the
     * image is tied to the item through that code.
     */
    @Override
    protected void customSave() {
		if(formState == BaseForm.FormState.ADD) {
			Item i = (Item) fetchEntityFromList();
			i.setItemCode(generateSeries("I-"));
			
			Image image = itemPanel.getImage();
			if(image != null) {
				// The merged, managed copy is the one whose code is set, so the link is part of
				// the persistence context rather than only the panel's instance.
				entityManager.merge(image).setItemCode(i.getItemCode());
			}
		}
    }
    
    /**
     * Each new item starts with the unit whose key is PCS as its buy unit; JPA find gives null
     * when no such unit exists.
     */
    @Override
    protected Object performAdd(ActionEvent evt) {
    	Item item = (Item) super.performAdd(evt);
    	item.setBuyUnit(entityManager.find(Unitofmeasure.class, "PCS"));
    	
    	return item;
    }
    
    /**
     * Prefix search across code, description and group description: typing "SH" becomes "SH%" and
     * matches any of the three that start with SH. Results are sorted by description only, unlike
     * the type and group ordering of the initial query.
     */
    @Override
    protected void performFilter(ActionEvent evt) {
    	itemQuery = entityManager.createQuery("SELECT i FROM Item i WHERE i.itemCode LIKE :filter OR i.itemDesc LIKE :filter OR i.itemGroupCode.itemGroupDesc LIKE :filter ORDER BY i.itemDesc");
        itemQuery.setParameter("filter", filterField.getText() + "%");
        // Clearing and refilling keeps the same list object, so the bound table updates in place.
        itemList.clear();
        itemList.addAll(itemQuery.getResultList());
    }

    /**
     * convertRowIndexToModel is needed because the table sorts its rows, so the visible row index
     * can differ from the list index.
     */
    @Override
    protected void afterSave() {
    	if(replace != null) {
    		itemList.set(itemTable.convertRowIndexToModel(itemTable.getSelectedRow()), entityManager.find(Item.class, replace));
			replace = null;
	    	refreshRow();
    	}
    }
    
    /**
     * Entering edit mode drops any pending row replacement left over from earlier.
     */
    @Override
    protected void performEdit(ActionEvent evt) {
    	super.performEdit(evt);
    	replace = null;
    }
    
    /**
     * The image is removed first. If any of the nine dependent lists is non-empty, the user picks
     * a replacement item, and every dependent record is repointed to it. If the dialog returns no
     * key, nothing is repointed.
     */
    @Override
    protected void customDelete() {
    	Item item = (Item) fetchEntityFromList();
    	// The picture is keyed by the item's code, so it goes with the item.
    	Image image = entityManager.find(Image.class, item.getItemCode());
    	if(image != null) {
    		entityManager.remove(image);
    	}
    	if(item.getItemitemList().size() > 0 || item.getItempriceList().size() > 0 || item.getItemsupplierList().size() > 0 || item.getItemunitList().size() > 0 || item.getPurchasingList().size() > 0 || item.getReceivingList().size() > 0 || item.getSalesorderList().size() > 0 || item.getWithdrawalList().size() > 0 || item.getTransferList().size() > 0) {
        	// the item code is quoted into the lookup filter, so embedded quotes are doubled
        	ItemDialog dialog = new ItemDialog(null, " AND item.ItemCode <> '" + String.valueOf(item.getItemCode()).replace("'", "''") + "' ", entityManager);
        	dialog.loadData();
        	dialog.setLocationRelativeTo(null);
        	dialog.setVisible(true);
        	
        	if(dialog.getPrimaryKey() != null) {
        		// The chosen key is loaded as a managed Item so it can be assigned to each
        		// dependent record below.
        		Item newItem = entityManager.find(Item.class, dialog.getPrimaryKey());
        		
        		for(int i = 0; i < item.getItemitemList().size(); i++) {
        			// Merge returns the managed instance, so the new item is set on that instance;
        			// it is the one the entity manager tracks.
        			Itemitem itemitem = entityManager.merge(item.getItemitemList().get(i));
    				// For these records the item1 reference is the one repointed to the new item.
    				itemitem.setItem1(newItem);
        		}
        		
        		for(int i = 0; i < item.getItempriceList().size(); i++) {
        			Itemprice itemprice = entityManager.merge(item.getItempriceList().get(i));
    				// Each price row of the old item now refers to the chosen item.
    				itemprice.setItemCode(newItem);
        		}
        		
        		for(int i = 0; i < item.getItemsupplierList().size(); i++) {
        			Itemsupplier itemsupplier = entityManager.merge(item.getItemsupplierList().get(i));
    				// Each supplier row now refers to the chosen item.
    				itemsupplier.setItemCode(newItem);
        		}
        		
        		for(int i = 0; i < item.getItemunitList().size(); i++) {
        			Itemunit itemunit = entityManager.merge(item.getItemunitList().get(i));
    				// Each unit row now refers to the chosen item.
    				itemunit.setItemCode(newItem);
        		}
        		
        		for(int i = 0; i < item.getPurchasingList().size(); i++) {
        			Purchasing purchasing = entityManager.merge(item.getPurchasingList().get(i));
    				// Each purchasing row now refers to the chosen item.
    				purchasing.setItemCode(newItem);
        		}
        		
        		for(int i = 0; i < item.getReceivingList().size(); i++) {
        			Receiving receiving = entityManager.merge(item.getReceivingList().get(i));
    				// Each receiving row now refers to the chosen item.
    				receiving.setItemCode(newItem);
        		}
        		
        		for(int i = 0; i < item.getSalesorderList().size(); i++) {
        			Salesorder salesorder = entityManager.merge(item.getSalesorderList().get(i));
    				// Each sales order row now refers to the chosen item.
    				salesorder.setItemCode(newItem);
        		}
        		
        		for(int i = 0; i < item.getWithdrawalList().size(); i++) {
        			Withdrawal withdrawal = entityManager.merge(item.getWithdrawalList().get(i));
    				// Each withdrawal row now refers to the chosen item.
    				withdrawal.setItemCode(newItem);
        		}
        		
        		for(int i = 0; i < item.getTransferList().size(); i++) {
        			Transfer transfer = entityManager.merge(item.getTransferList().get(i));
    				// Each transfer row now refers to the chosen item, which ends the last of the
    				// nine dependent lists.
    				transfer.setItemCode(newItem);
        		}
        	}
    	}
    }
}
