package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Command;

import sv.jp.sys.i18n.I18nFactory;
import sv.jp.ui.MIDletUI;

/**
 * Screen for entering/editing the target address.
 */
public final class SettingsForm extends Screen2 implements CommandHandler {

    private final static StringTable strings = I18nFactory.getStringTable();

    // Singleton instance.
    private static SettingsForm instance;

    private ItemContainer  listView;

    // Current list selection. Start with the first one.
    private int selectedIndex = 0;

    // True if target address was already routed.
    private boolean skipSave = false;

    // Mailbox holding the typed address.
    private Mailbox formHandler;

    private PopupTextList typeField;
    private PopupTextList line1Field;
    private PopupTextList line2Field;
    private PopupTextList cityField;
    private PopupTextList zipField;

    /** Returns singleton instance. */
    public final static synchronized SettingsForm getInstance() {
        if (instance == null) {
            instance = new SettingsForm();
        }
        return instance;
    }

    /** Constructs the form. */
    private SettingsForm() {
        super(ResourceRegistry.getInstance().getController(),
              ResourceRegistry.getInstance().getDisplay());

        // Captions.
        PopupTextList stdBar = ResourceRegistry.getInstance().loadTextList("stdTopBar");
        stdBar.addEntry(0, 0, "/title_typeaddress.png");
        stdBar.setEntryText(0, strings.getString((short)14));
        topBar = stdBar;

        // Footers & Menu. 
        backWidget  = PopupCommands.getBackWidget();
        menuBar     = PopupCommands.getMenuBar();
        menuManager = PopupCommands.getMenuManager();
        setCommands(new Command[] 
            { PopupCommands.editCommand,
              PopupCommands.doneSoftkey,
              PopupCommands.confirmCommand });
        keyCommands = PopupCommands.keyCommands;

        // Set this class as the command handler.
        setCommandHandler((CommandHandler)this);

        // Fill fields.
        buildFields();
    }

    /** 
     * Collects user entered data in the Form and returns them as an 
     * Address.
     * @return The address with the filled in data
     */
    public final Address collectData() {
        String addType = null;

        String typeText = typeField.getItem(1).value;
        if (typeText != null) {
            addType = strings.lookup(typeText);
        }
        String adr1 = line1Field.getItem(1).value;
        String adr2 = line2Field.getItem(1).value;
        String city = cityField.getItem(1).value;
        String adr3 = zipField.getItem(1).value;

        Address address = new Address();
        address.setField(8, addType);
        address.setField(3, adr1);
        address.setField(4, adr2);
        address.setField(2, city);
        address.setField(9, adr3);

        return address;
    }

    /**
     * Sets the user entered data in the target address form.
     * @param address the address to preset user entered data in this form
     */
    public final void load(Address address) {
        acquireSession();
        fillFields(address);
        submitData();
    }

    /**
     * Reloads the target address form from the mailbox and focuses
     * the first field.
     */
    public final void refresh() {
        acquireSession();
        loadFromSession();
        listView.setFocusIndex(0);
    }

    /**
     * Called when the form is closed. Clears the pending flag unless
     * the address was routed and releases the backlight hold.
     */
    public final void onClose() {
        if (!skipSave) {
            NavSettings.getInstance().pendingFlag = false;
        }
        skipSave = false;
        AppController.getInstance().setBacklightHold(false);
    }

    /** 
     * Reacts to command actions. 
     */
    public final void handleCommand(Widget w, Command cmd) {
        if (w == this) {
            // Widget is this form.
            if (cmd == PopupCommands.addCommand) {
                // Add item action.
                switch (listView.getFocusIndex()) {
                case 0: // Type
                    showPopList();
                    break;
                }
                return;
            } else if (cmd == PopupCommands.confirmCommand) {
                // Go to the main menu.
                MIDletUI.show(MainMenuScreen.getInstance());
                return;
            } else if (cmd == PopupCommands.editCommand) {
                // Edit command.
                submitData();
                saveLocally();
                return;
            } else if (cmd == PopupCommands.doneSoftkey) {
                // Route.
                submitData();
                saveLocally();
                return;
            }
            // Any other command.
            PopupCommands.dispatch(cmd);
            return;

        } else {
            // Widget is child with focus from this form.
            // Process return value.
            if (cmd == PopupCommands.noCommand ||
                cmd == PopupCommands.okSoftkey) {
                ItemContainer container = 
                    (ItemContainer)this.getFocusedWidget().currentItem;
                selectedIndex = container.getFocusIndex();

                typeField.setEntryText(1, 
                                       strings.getStringArray()[selectedIndex]);
            }
        }
        // Update the view and exit.
        refreshView();
    }

    /** 
     * Creates the sub-forms with default value for each 
     * entry required for creating a target address form
     */
    private void buildFields() {
        ResourceRegistry rr = ResourceRegistry.getInstance();

        // Type.
        typeField = rr.loadTextList("txt2");
        typeField.setEntryText(0, strings.getString((short)15));
        typeField.setEntryText(1, strings.getStringArray()[selectedIndex]);
        typeField.setCommands(new Command[] 
            { PopupCommands.addCommand,
              PopupCommands.doneSoftkey,
              PopupCommands.confirmCommand });

        // line1.
        line1Field = rr.loadTextList("txt2");        
        line1Field.setEntryText(0, strings.getString((short)16));
        line1Field.getItem(1).inputMode = 2;
        line1Field.getItem(1).setInputField(PopupCommands.getInputField());

        // line2.
        line2Field = rr.loadTextList("txt2");
        line2Field.setEntryText(0, strings.getString((short)17));
        line2Field.getItem(1).inputMode = 0;
        line2Field.getItem(1).setInputField(PopupCommands.getInputField());

        // City.
        cityField = rr.loadTextList("txt2");
        cityField.setEntryText(0, strings.getString((short)18));
        cityField.getItem(1).inputMode = 0;
        cityField.getItem(1).setInputField(PopupCommands.getInputField());

        // zip.
        zipField = rr.loadTextList("txt2");
        zipField.setEntryText(0, strings.getString((short)19));
        zipField.getItem(1).inputMode = 2;
        zipField.getItem(1).setInputField(PopupCommands.getInputField());

        // Create list view.
        listView = rr.loadList("list2");
        listView.insertItem(0, typeField);
        listView.insertItem(1, line1Field);
        listView.insertItem(2, line2Field);
        listView.insertItem(3, cityField);
        listView.insertItem(4, zipField);

        // Set screen listView content.
        setContent(listView);
    }

    /** Obtains mailboxes. */
    private void acquireSession() {
        // Acquire mailboxes.
        formHandler = SessionManager2.getInstance().openMailbox(4);
        formHandler.reload();
    }

    /** Fills in the form values. */
    private void loadFromSession() {
        Vector msg;
        GpsFix wp = null;

        if ((msg = formHandler.items()) != null && msg.size() > 0) {
            wp = (GpsFix)msg.elementAt(0);
        }
        if (wp != null) {
            fillFields(wp.getLocation());
        } else {
            fillFields((Address)null);
        }
    }

    /** Fills in the form values. */
    private void fillFields(Address addressHash) {
        String  typeValue = null, adr1Value = null, adr2Value = null, 
        adr3Value = null, adr4Value = null;

        if (addressHash != null) {
            String typeText = addressHash.getField(8);
            if (typeText != null) {
                typeValue = strings.translate(typeText);
            }
            adr1Value = addressHash.getField(3);
            adr2Value = addressHash.getField(4);
            adr3Value = addressHash.getField(2);
            adr4Value = addressHash.getField(9);
        }

        if (typeValue == null) {
            typeValue = strings.getStringArray()[0];            
        }

        typeField.setEntryText(1, typeValue);
        line1Field.setEntryText(1, adr1Value);
        line2Field.setEntryText(1, adr2Value);
        cityField.setEntryText(1, adr3Value);
        zipField.setEntryText(1, adr4Value);
    }

    /** puts the typed waypoint in the session Mailbox */
    private void submitData() {
        GpsFix w = new GpsFix(collectData());
        w.setName("typed");
        try {
            formHandler.setLocked(true);
            formHandler.add(w, true);
        } catch (IllegalAccessException e) {
            // Ignore.
        }
    }

    /** 
     * starts a navigation session using the target address
     * set as destination address
     */
    private void saveLocally() {
        String typeText = typeField.getItem(1).value;
        String addType = null;     
        if (typeText != null) {
            addType = strings.lookup(typeText);
        }

        String adr1 = line1Field.getItem(1).value;
        String adr2 = line2Field.getItem(1).value;
        String adr3 = cityField.getItem(1).value;
        String adr4 = zipField.getItem(1).value;

        NavigationController nc = NavigationController.getInstance();
        nc.requestRouteToText(addType, adr1, adr2, adr3, adr4);
        nc.startNavigation();
        skipSave = true;
    }

    /** 
     * Pops up the list of address types to choose from
     */
    private void showPopList() {
        ResourceRegistry rr = ResourceRegistry.getInstance();

        ItemContainer menuList = rr.loadList("popMList");

        String[] typeArray = strings.getStringArray();
        for (int i=0; i < typeArray.length; i++) {
            PopupTextList item = rr.loadTextList("txt");
            item.setEntryText(0, typeArray[i]);
            menuList.insertItem(i, item);
        } 

        // Set the selected item.
        menuList.setFocusIndex(selectedIndex);

        AbstractInputModel menuListModel = rr.loadInputModel("listInput");
        menuList.setModel(menuListModel);

        PopupList popup = PopupCommands.createMediumPopup(
            strings.getString((short)15), menuList);
        popup.setCommands(new Command[]
            { PopupCommands.noCommand,
              PopupCommands.okSoftkey,
              PopupCommands.retryCommand });
        popup.setCommandHandler((CommandHandler)this);

        // Show the popup.
        show(popup, true, true);
    }

}
