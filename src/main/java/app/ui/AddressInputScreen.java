/*
 * Lets the user type a destination as five rows (a category chosen from the string table's keys,
 * then street number, street, city and postal code), keeps the latest entry in a location store
 * and starts a route request from it. The single instance builds its rows once; each onShow
 * reopens the store and refills the rows from its first entry. On the done or detail command,
 * saveAddress replaces the store contents with one entry from buildAddress, then startRoute sends
 * the same texts to ConnectionController and sets addressSaved, which onHide reads to decide
 * whether to clear the pending setting.
 */
package app.ui;

import java.util.Vector;

import javax.microedition.lcdui.Command;

import sv.jp.location.Address;
import sv.jp.location.Location2;
import sv.jp.location.db.DbProvider;
import sv.jp.location.db.LocationStore;
import sv.jp.sys.i18n.I18nFactory;
import sv.jp.sys.i18n.LocalizedStrings;
import sv.jp.uifwk.Container;
import sv.jp.uifwk.CommandListener;
import sv.jp.uifwk.Item;
import sv.jp.uifwk.Panel;
import sv.jp.uifwk.Screen;
import sv.jp.uifwk.TitleBar;
import sv.jp.uifwk.cfg.LookFactory;

final class AddressInputScreen extends Screen implements CommandListener
{
	/**
	 * Lazily creates the single screen; synchronized so two threads cannot each run the
	 * constructor, which builds the whole widget tree.
	 */
	public static final synchronized AddressInputScreen getInstance()
    {
        if (instance == null)
            instance = new AddressInputScreen();
        return instance;
    }

    private AddressInputScreen()
    {
        // The look factory's frame and panel counts size the base Screen.
        super(LookFactory.getInstance().getFrameCount(),
                LookFactory.getInstance().getPanelCount());
        
        TitleBar frame = LookFactory.getInstance().getGroup("stdTopBar");
        frame.setIcon(0, 0, "/title_typeaddress.png");
        frame.setLabel(0, strings.getStringById((short) 14));
        setTitleBar(frame);
        
        setBackAction(UiCommands.getBackAction());
        setMenuBar(UiCommands.getMenuBar());
        setMenuManager(UiCommands.getMenuManager());
        // Softkeys for the screen itself; the category row overrides them with changeCommand,
        // which onCommand turns into the category popup.
        setCommands(new Command[]{UiCommands.detailCommand, UiCommands.doneSoftkey, UiCommands.backCommand });
        
        setMenuCommands(UiCommands.menuCommands);
        
        setCommandListener(this);
        // Runs after setCommandListener, and relies on the static strings table already being
        // loaded, since every row reads a localized caption.
        buildFields();
    }

    /**
     * Reads the current text of each row's second widget and stores it under the same part indices
     * that fillFields reads back, so a saved entry reloads into the same rows. The category text
     * is mapped through strings.lookup before storing, the reverse of the translate call in
     * fillFields; a null category text leaves that part null.
     */
    public final Address buildAddress()
    {
        String nameLabel = nameField.getTextWidget(1).getText();
        String name = null;
        if (nameLabel != null)
            name = strings.lookup(nameLabel);
        String streetNumber = numberField.getTextWidget(1).getText();
        String streetName = streetField.getTextWidget(1).getText();
        String city = cityField.getTextWidget(1).getText();
        String postalCode = zipField.getTextWidget(1).getText();
        Address address = new Address();
        address.setPart(8, name);
        address.setPart(3, streetNumber);
        address.setPart(4, streetName);
        address.setPart(2, city);
        address.setPart(9, postalCode);
        return address;
    }

    /**
     * Shows an address supplied from elsewhere: the store is opened first because saveAddress
     * writes to addressStore, and saving at once makes the next onShow reload this address instead
     * of the older entry.
     */
    public final void setAddress(Address address)
    {
        openAddressStore();
        fillFields(address);
        saveAddress();
    }

    /**
     * Each showing reloads the store and displays its first entry, so edits that were never saved
     * are dropped; focus returns to the category row, the only row changeCommand acts on.
     */
    protected final void onShow()
    {
        openAddressStore();
        loadFirstAddress();
        list.setFocusIndex(0);
    }

    
    /**
     * addressSaved is set only by startRoute, so leaving without starting a route clears the
     * pending setting; the flag is then reset for the next visit, and voice is unmuted either way.
     */
    protected final void onHide()
    {
        if( !addressSaved)
        	UiSettings.getInstance().setPending(false);
        addressSaved = false;
        MainController.getInstance().setMute(false);
    }

    public final void onCommand(Item sender, Command command)
    {
        if (sender == this)
        {
            // handle command for options menu on the screen:
            if (command == UiCommands.changeCommand)
            {
                // Only focus index 0, the category row, has an action; changeCommand on any other
                // row does nothing.
                switch( list.getFocusIndex())
                {
                    case 0:
                        pickCategory();
                        break;//case 0
                }
            }
            // allow user to navigate back to main menu
            else if( command == UiCommands.backCommand)
            	MIDletUI.setScreen(MainMenuScreen.getInstance());
            else if( command == UiCommands.detailCommand || command == UiCommands.doneSoftkey)
            {
            	// map input fields to address and save
            	saveAddress();
            	// The address is stored before the route request, so it is kept for the next visit
            	// regardless of how the request goes.
            	startRoute();
            }//if
            else
	            // nothing to do, except for global events:
	            UiCommands.handleCommand(command);
            // The screen's own commands skip the closePopup below.
            return;
        }
        // handle command from options menu for the input form
        else if( command == UiCommands.selectCommand || command == UiCommands.okSoftkey)
        {
            // The focused row of the popup list doubles as an index into strings.getKeys(),
            // because pickCategory inserted one row per key in key order; picking the third row
            // gives selectedIndex 2 and shows keys[2]. The index is kept so the popup reopens on
            // that row.
            selectedIndex = ((Container)getActivePopup().getForeground()).getFocusIndex();
            nameField.setLabel(1, strings.getKeys()[selectedIndex]);
        }//else if
        // Reached for every popup command, including cancel, so any popup action dismisses it; the
        // screen's own commands returned earlier.
        closePopup();
    }//onCommand

    /**
     * Creates five two-label rows from the same template: label 0 holds the localized caption and
     * label 1 the value. The category row gets its own commands and no key handler, so it changes
     * only through the popup, while the other four take typed text, number and postal code in mode
     * 2, street and city in mode 0. Insertion order fixes the focus indices onCommand uses, with
     * the category row at 0.
     */
    private void buildFields()
    {
        LookFactory settings = LookFactory.getInstance();
        nameField = settings.getGroup("txt2");
        nameField.setLabel(0, strings.getStringById((short) 15));
        nameField.setLabel(1, strings.getKeys()[selectedIndex]);
        nameField.setCommands(new Command[] { UiCommands.changeCommand, UiCommands.doneSoftkey, UiCommands.backCommand });
        
        numberField = settings.getGroup("txt2");
        numberField.setLabel(0, strings.getStringById((short) 16));
        numberField.getTextWidget(1).setMode((short) 2);
        numberField.getTextWidget(1).setKeyHandler(UiCommands.getTextInput());

        streetField = settings.getGroup("txt2");
        streetField.setLabel(0, strings.getStringById((short) 17));
        streetField.getTextWidget(1).setMode((short) 0);
        streetField.getTextWidget(1).setKeyHandler(UiCommands.getTextInput());
        
        cityField = settings.getGroup("txt2");
        cityField.setLabel(0, strings.getStringById((short) 18));
        cityField.getTextWidget(1).setMode((short) 0);
        cityField.getTextWidget(1).setKeyHandler(UiCommands.getTextInput());
        
        zipField = settings.getGroup("txt2");
        zipField.setLabel(0, strings.getStringById((short) 19));
        zipField.getTextWidget(1).setMode((short) 2);
        zipField.getTextWidget(1).setKeyHandler(UiCommands.getTextInput());
        
        list = settings.getPanel("list2");
        list.insertItem(0, nameField);
        list.insertItem(1, numberField);
        list.insertItem(2, streetField);
        list.insertItem(3, cityField);
        list.insertItem(4, zipField);
        setContent(list);
    }

    private void openAddressStore()
    {
    	// Store 4 is fetched again and loaded from persistence before each read or write of
    	// addressStore.
    	addressStore = DbProvider.getInstance().getStore(4);
    	addressStore.load();
    }

    /**
     * Only the first stored entry is used, matching saveAddress keeping a single one; a null or
     * empty entry list falls through to fillFields(null), which blanks the rows and shows the
     * first category key.
     */
    private void loadFirstAddress()
    {
    	Location2 address = null;
    	
        Vector addresses;
        
        if ((addresses = addressStore.getEntries()) != null && addresses.size() > 0)
            address = (Location2)addresses.elementAt(0);
        if (address != null)
        	fillFields(address.getAddress());
        else
            fillFields((Address)null);
    }

    /**
     * A null address, or one without the category part, shows the first category key; the other
     * rows take whatever parts are present, null included, so text left from an earlier address is
     * overwritten.
     */
    private void fillFields(Address address)
    {
        String category = null;
        String streetNumber = null;
        String streetName = null;
        String city = null;
        String postalCode = null;

        if( address != null)
        {
	        String fullName = address.getPart(8);
	        
	        if( fullName != null)
				category = strings.translate(fullName);
	        streetNumber = address.getPart(3);
	        streetName = address.getPart(4);
	        city = address.getPart(2);
	        postalCode = address.getPart(9);
        }
        if (category == null)
        	category = strings.getKeys()[0];
        
        nameField.setLabel(1, category);
        numberField.setLabel(1, streetNumber);
        streetField.setLabel(1, streetName);
        cityField.setLabel(1, city);
        zipField.setLabel(1, postalCode);
    }

    /**
     * Store the entered address in the address database
     */
    private void saveAddress()
    {
        // The entry name is fixed, and clearing before adding leaves exactly one entry in the
        // store; an IllegalAccessException from either call is caught here, so callers go on as if
        // it was saved.
        Location2 entry = new Location2(buildAddress()); 
    	entry.setName("typed");

        try
        {
			addressStore.clearAll(true);
	    	addressStore.add(entry, true);
        }
        catch (IllegalAccessException e) {}
    }
    
    /**
     * Reads the rows again rather than reusing buildAddress, passes the category in its lookup
     * form and the other texts unchanged to requestByTextAddress, then switches to tracking mode.
     * Setting addressSaved last tells onHide that a route was started.
     */
    private void startRoute()
    {
    	String catName = nameField.getTextWidget(1).getText();
        String catLabel = null;
        
        if (catName != null)
            catLabel = strings.lookup(catName);
        
        String numberText = numberField.getTextWidget(1).getText();
        String streetText = streetField.getTextWidget(1).getText();
        String cityText = cityField.getTextWidget(1).getText();
        String zipText = zipField.getTextWidget(1).getText();
        
        // issue a new route query:
        ConnectionController connector = ConnectionController.getInstance();
        connector.requestByTextAddress(catLabel, numberText, streetText, cityText, zipText);
        // immediately switch to tracking mode:
        connector.startTrackingMode();
        addressSaved = true;
    }

    /**
     * Builds a fresh popup list on each call with one text row per category key, in key order, so
     * row i matches keys[i] when onCommand reads the focus. Focus starts on the last chosen
     * category. The form names this screen as listener, so select, ok and cancel come back through
     * onCommand with the form as sender.
     */
    private void pickCategory()
    {
        LookFactory settings;
        Container popup = (settings = LookFactory.getInstance()).getPanel("popMList");
        String[] keys = strings.getKeys();
        
        for (int i = 0; i < keys.length; i++)
        {
            TitleBar item = settings.getGroup("txt");
            item.setLabel(0, keys[i]);
            popup.insertItem(i, item);
        }
        popup.setFocusIndex(selectedIndex);
        popup.setKeyHandler(settings.getInputHandler("listInput"));
        
        Panel form = UiCommands.createMenuPopup(strings.getStringById((short) 15), popup);
        
        form.setCommands(new Command[]{UiCommands.selectCommand, UiCommands.okSoftkey, UiCommands.cancelCommand});
        form.setCommandListener(this);
        showPopup(form, true, true);
    }//pickCategory


    private static AddressInputScreen instance;

    /**
     * Fetched once at class initialization, so the labels follow the locale set before this class
     * is first used.
     */
    private static final LocalizedStrings strings = I18nFactory.getStringTable();
    
    private Container list;
    
    private TitleBar
    	nameField, numberField, streetField,
    	cityField, zipField;


    /**
     * Index into strings.getKeys() of the chosen category; starts at 0.
     */
    private int selectedIndex = 0;
    /**
     * Set by startRoute, read and cleared by onHide.
     */
    private boolean addressSaved = false;
    
    /**
     * Assigned only by openAddressStore; null until onShow or setAddress runs.
     */
    private LocationStore addressStore;
}//AddressInputScreen
