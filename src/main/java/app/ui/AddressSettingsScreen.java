/*
 * Lets the user pick either a preset category search or an address search, edit the address
 * fields, and send the request. The single instance is built once: the constructor sorts both
 * category orders by label, builds the rows and inserts only the mode and category rows. Each
 * onShow loads the location store, copies the first entry's address parts into the fields and the
 * saved* cache, then applies the stored UI settings. Change opens popups that write presetIndex,
 * customIndex or languageIndex. Done sends the request through ConnectionController, persists the
 * settings, writes a changed address to the store and starts tracking.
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
import sv.jp.uifwk.CommandListener;
import sv.jp.uifwk.Container;
import sv.jp.uifwk.Item;
import sv.jp.uifwk.Panel;
import sv.jp.uifwk.Screen;
import sv.jp.uifwk.TitleBar;
import sv.jp.uifwk.cfg.LookFactory;

/**
 * Address search Settings Screen
 */
final class AddressSettingsScreen extends Screen implements CommandListener {

    private static final LocalizedStrings i18n = I18nFactory.getStringTable();

    /**
     * Created lazily by getInstance, so the constructor, and with it the in-place sorting of the
     * static order arrays, runs once.
     */
    private static AddressSettingsScreen instance;

    private Panel modePopup;
    private Panel languagePopup;
    private TitleBar presetItem;
    private TitleBar customItem;
    private TitleBar modeItem;
    private TitleBar languageItem;
    private TitleBar cityItem;
    private TitleBar postalItem;
    /**
     * customIndex, presetIndex and languageIndex are positions in the sorted customOrder, the
     * sorted presetOrder and the i18n key list, not indices into labels or codes; each starts at
     * 0, the first entry.
     */
    private int customIndex = 0;
    private int presetIndex = 0;
    private int languageIndex = 0;
    /**
     * True shows only the mode and category rows; false adds the keyword, language, city and
     * postal rows. It is reloaded from UiSettings on each show.
     */
    private boolean usePreset = true;

    // cache to avoid unnecessary location updates
    private LocationStore tripStore;
    /**
     * Address parts read from the store on the last show. saveLocation compares the typed values
     * with these to decide whether to rewrite the store. When the store is empty they keep their
     * previous values.
     */
    private String savedAddress;
    private String savedCity;
    private String savedPostal;

    /**
     * Row layout is 0 mode and 1 category; address mode adds 2 keyword, 3 language, 4 city and 5
     * postal code. onCommand and updateListItems both rely on these positions.
     */
    private Container menuList;

    /**
     * Indices into labels and codes offered in preset mode. The constructor sorts them in place by
     * label, so presetIndex is a position in this sorted order.
     */
    private static short[] presetOrder = new short[] {
            2, 3, 4, 6, 8, 1, 10, 9, 11, 13, 16, 18
    };

    /**
     * Same role for address mode, indexed through customIndex.
     */
    private static short[] customOrder = new short[] {
            0, 2, 3, 4, 5, 7, 8, 12, 14, 15, 16, 17
    };

    /**
     * Category names, parallel to codes: entry k of one matches entry k of the other. Both hold 19
     * entries, and each value in presetOrder and customOrder must stay below that count.
     */
    private static String[] labels = new String[] {
            i18n.getStringById((short) 46),
            i18n.getStringById((short) 47),
            i18n.getStringById((short) 48),
            i18n.getStringById((short) 49),
            i18n.getStringById((short) 50),
            i18n.getStringById((short) 51),
            i18n.getStringById((short) 52),
            i18n.getStringById((short) 53),
            i18n.getStringById((short) 54),
            i18n.getStringById((short) 55),
            i18n.getStringById((short) 56),
            i18n.getStringById((short) 64),
            i18n.getStringById((short) 57),
            i18n.getStringById((short) 58),
            i18n.getStringById((short) 59),
            i18n.getStringById((short) 60),
            i18n.getStringById((short) 61),
            i18n.getStringById((short) 62),
            i18n.getStringById((short) 63)
    };

    /**
     * Request code sent to ConnectionController for the category at the same index of labels.
     */
    private static int[] codes = new int[] {
            7383, 7369, 9119, 9120, 9101, 1001, 7314, 1002, 7317, 7387,
            7313, 7311, 1003, 7315, 1004, 7380, 7318, 1005, 7316
    };

    public static final synchronized AddressSettingsScreen getInstance() {
        if (instance == null) {
            instance = new AddressSettingsScreen();
        }
        return instance;
    }

    /**
     * Sort category name by bubble sorting algorithm.
     */
    final void sortByName(short[] category) {
        // Bubble sort with early exit: each pass moves the largest remaining label to position i,
        // and a pass with no swap proves the array ordered. Example: if labels 2, 3 and 4 read
        // "c", "a" and "b", the first pass turns {2, 3, 4} into {3, 4, 2}, and the second swaps
        // nothing and returns. String.compareTo orders by UTF-16 code units, not locale collation.
        for (int i = category.length; --i >= 0 ; ) {
            boolean flipped = false;
            for (int j = 0; j < i; j++) {
                if (labels[category[j]].compareTo(labels[category[j + 1]]) > 0) {
                    short t = category[j];
                    category[j] = category[j + 1];
                    category[j + 1] = t;
                    flipped = true;
                }
            }
            if (!flipped) {
                return;
            }
        }
    }

    private AddressSettingsScreen() {
        super(LookFactory.getInstance().getFrameCount(),
                LookFactory.getInstance().getPanelCount());
        // Sorting must finish before refreshList and the popups read presetOrder or customOrder by
        // position.
        sortByName(presetOrder);
        sortByName(customOrder);

        // Screen commands
        Command[] tabCommands = {
                UiCommands.changeCommand,
                UiCommands.doneSoftkey,
                UiCommands.backCommand
        };

        LookFactory configs = LookFactory.getInstance();
        TitleBar header = configs.getGroup("stdTopBar");
        header.setIcon(0, 0, "/title_search.png");
        header.setLabel(0, i18n.getStringById((short) 35));
        setHeader(header);

        setBackAction(UiCommands.getBackAction());

        // Menu bar and menu buttons
        setMenuBar(UiCommands.getMenuBar());
        setMenuManager(UiCommands.getMenuManager());

        // Initialize menu and custom commands
        setCommands(new Command[]{
                UiCommands.detailCommand,
                UiCommands.doneSoftkey,
                UiCommands.backCommand
        });
        setMenuCommands(UiCommands.menuCommands);
        setCommandListener((CommandListener) this);

        // Main Settings Panel
        presetItem = configs.getGroup("txt2");
        presetItem.setLabel(0, i18n.getStringById((short) 36));
        presetItem.setCommands(tabCommands);
        // Runs while usePreset is still true, so the category row shows the first sorted preset
        // label until refreshFields applies the stored settings.
        refreshList();

        customItem = configs.getGroup("txt2");
        customItem.setLabel(0, i18n.getStringById((short) 37));
        // Row 1 of the keyword, city and postal items is an editable text field fed by the shared
        // text input handler; the hint and input mode are set per field.
        customItem.setLabel(1, "");
        customItem.getTextWidget(1).setHint(i18n.getStringById((short) 43));
        customItem.getTextWidget(1).setMode((short) 0);
        customItem.getTextWidget(1).setKeyHandler(UiCommands.getTextInput());

        modeItem = configs.getGroup("txt2");
        modeItem.setLabel(0, i18n.getStringById((short) 38));
        modeItem.setCommands(tabCommands);

        languageItem = configs.getGroup("txt2");
        languageItem.setLabel(0, i18n.getStringById((short) 41));
        languageItem.setCommands(tabCommands);
        // Needs languageItem, assigned just above; languageIndex is still 0, so the first key is
        // shown.
        refreshLanguage();

        cityItem = configs.getGroup("txt2");
        cityItem.setLabel(0, i18n.getStringById((short) 42));
        cityItem.getTextWidget(1).setHint(i18n.getStringById((short) 43));
        cityItem.setLabel(1, "");
        cityItem.getTextWidget(1).setMode((short) 2);
        cityItem.getTextWidget(1).setKeyHandler(UiCommands.getTextInput());

        postalItem = configs.getGroup("txt2");
        postalItem.setLabel(0, i18n.getStringById((short) 44));
        postalItem.getTextWidget(1).setHint(i18n.getStringById((short) 43));
        postalItem.setLabel(1, "");
        postalItem.getTextWidget(1).setMode((short) 0);
        postalItem.getTextWidget(1).setKeyHandler(UiCommands.getTextInput());

        // Only the mode and category rows are inserted here; updateListItems adds the four address
        // rows when usePreset is false, so it must run after these inserts.
        menuList = configs.getPanel("list1");
        menuList.insertItem(0, modeItem);
        menuList.insertItem(1, presetItem);
        updateListItems();
        setContent(menuList);
    }

    /**
     * Load the stored address and settings when shown.
     */
    protected final void onShow() {
        // Order matters: refreshFields reads tripStore, which loadLocation assigns.
        loadLocation();
        refreshFields();
        // Focus goes back to the mode row each time the screen appears.
        menuList.setFocusIndex(0);
    }

    protected final void onHide() {
        // Clears the mute that MainMenuScreen sets before it opens this screen.
        MainController.getInstance().setMute(false);
    }

    /**
     * Handle command events.
     */
    public final void onCommand(Item src, Command cmd) {
        if (src == this) {
            if (cmd == UiCommands.changeCommand) {
                // The focus index maps to rows by the menuList layout: 1 is the category row in
                // both modes, and 3 exists only in address mode. Rows 2, 4 and 5 are edited in
                // place, so other indices do nothing.
                int selectedIndex = menuList.getFocusIndex();
                switch (selectedIndex) {
                    case 0:
                        toggleMode();
                        break;
                    case 1:
                        showPresetPopup();
                        break;
                    case 3:
                        showLanguagePopup();
                        break;
                }
            } else if (cmd == UiCommands.doneSoftkey
                    || cmd == UiCommands.detailCommand) {
                // Both detailCommand and doneSoftkey submit the current settings.
                saveSettings();
            } else if (cmd == UiCommands.backCommand) {
                MIDletUI.setScreen(MainMenuScreen.getInstance());
            } else {
                UiCommands.handleCommand(cmd);
            }
        } else if (src == modePopup) {
            if (cmd == UiCommands.selectCommand
                    || cmd == UiCommands.okSoftkey) {
                // One popup serves both modes, so usePreset decides which index receives the
                // focused position.
                if (usePreset) {
                    presetIndex = ((Container)getActivePopup().getForeground()).getFocusIndex();
                } else {
                    customIndex = ((Container)getActivePopup().getForeground()).getFocusIndex();
                }
                refreshList();
            }
            // Every popup command, including cancel, closes the popup; only select or OK keep the
            // choice.
            closePopup();
        } else if (src == languagePopup) {
            if (cmd == UiCommands.selectCommand
                    || cmd == UiCommands.okSoftkey) {
                // The popup lists keys in table order, so the focused row is the key index itself.
                languageIndex = ((Container)getActivePopup().getForeground()).getFocusIndex();
                refreshLanguage();
            }
            closePopup();
        }
    }

    /**
     * Apply current search method, preset category, keyword, language,
     * city and postal code.
     */
    private void saveSettings() {
        ConnectionController connection = ConnectionController.getInstance();
        if (usePreset) {
            // presetIndex picks a position in the sorted order, which maps to a labels and codes
            // index. For example, presetIndex 0 sends codes[presetOrder[0]], the code of the
            // alphabetically first preset category.
            connection.requestByIndex(codes[presetOrder[presetIndex]]);
        } else {
            // The language row shows a key. lookup maps it to the value that is sent, the same
            // value saveLocation stores as part 8.
            String address = i18n.getKeys()[languageIndex];
            address = i18n.lookup(address);
            connection.requestByAddress(codes[customOrder[customIndex]],
                    customItem.getLabel(1), address,
                    cityItem.getLabel(1), postalItem.getLabel(1));
        }

        // save current settings
        saveLocation();
        // Tracking starts only after the request has been issued and the settings and store are
        // written.
        connection.startTrackingMode();
    }

    /**
     * Get street address from location database.
     */
    private void loadLocation() {
        sv.jp.location.db.impl.StoreFactory loader = DbProvider.getInstance();
        // Store 4 is reloaded on every show, so the fields reflect its current contents.
        tripStore = loader.getStore(4);
        tripStore.load();
    }

    /**
     * Show street address on screen.
     */
    private void refreshFields() {
        Location2 location =
            null;
        Vector entries = tripStore.getEntries();
        // Only the first entry is read; saveLocation clears the store before adding, which keeps
        // it to one entry.
        if ((entries != null) && (entries.size() > 0)) {
            location = ((Location2)entries.elementAt(0));
        }

        // With an empty store the saved* values from the previous show stay in place; before any
        // entry has been read they are null.
        if (location != null) {
            Address address = location.getAddress();
            // language code, city and postal code of the stored address
            savedAddress = address.getPart(8);
            savedCity = address.getPart(3);
            savedPostal = address.getPart(4);
        }

        cityItem.setLabel(1, savedCity);
        postalItem.setLabel(1, savedPostal);

        String[] keys = i18n.getKeys();
        String language = null;
        if (savedAddress != null) {
            // Keys are compared by identity. A match needs translate to return the same String
            // instance that getKeys holds; otherwise the index stays 0.
            language = i18n.translate(savedAddress);
        }
        // Reset to 0 first, so a missing or unmatched language falls back to the first key.
        languageIndex = 0;
        if (language != null) {
            for (int i = 0; i < keys.length; i++) {
                if (keys[i] == language) {
                    languageIndex = i;
                    break;
                }
            }
        }

        // Get values from settings
        UiSettings setting = UiSettings.getInstance();
        // Settings are applied after the store values, so refreshLanguage and updateListItems see
        // the final mode and indices.
        usePreset = setting.isCloseByLocation();
        customIndex = setting.getSelectedNameCategory();
        presetIndex = setting.getSelectedDistanceCategory();
        customItem.setLabel(1, setting.getPoiName());
        refreshLanguage();

        updateListItems();
    }

    /**
     * Store search settings and, if changed, the typed address in the
     * location store.
     */
    private void saveLocation() {
        UiSettings setting = UiSettings.getInstance();
        setting.setCloseByLocation(usePreset);
        setting.setPoiName(customItem.getLabel(1));
        // Preset mode saves only the mode, keyword and preset index; customIndex and the address
        // store keep their earlier values.
        if (usePreset) {
            setting.setSelectedDistanceCategory(presetIndex);
            return;
        }

        setting.setSelectedNameCategory(customIndex);
        String[] keys = i18n.getKeys();
        String address = keys[languageIndex];
        address = i18n.lookup(address);
        String city = cityItem.getLabel(1);
        String postal = postalItem.getLabel(1);

        // Each typed part is compared with its cached value, with null handled, stopping at the
        // first difference. For example, a cached city of null and a typed empty city count as
        // changed.
        boolean changed = false;
        if (savedAddress == null) {
            changed = address != null;
        } else {
            changed = !savedAddress.equals(address);
        }
        if (!changed) {
            if (savedCity == null) {
                changed = city != null;
            } else {
                changed = !savedCity.equals(city);
            }
        }
        if (!changed) {
            if (savedPostal == null) {
                changed = postal != null;
            } else {
                changed = !savedPostal.equals(postal);
            }
        }
        // Unchanged input leaves the store untouched, which is the reason for the saved* cache.
        if (!changed) {
            return;
        }

        // Parts 8, 3 and 4 mirror those read in refreshFields; parts 2 and 9 are set to empty
        // strings.
        Address locate = new Address();
        locate.setPart(8, address);
        locate.setPart(3, city);
        locate.setPart(4, postal);
        locate.setPart(2, "");
        locate.setPart(9, "");
        Location2 value = new Location2(locate);
        value.setName("typed");

        try {
            // Clearing before adding keeps one entry, which refreshFields reads as element 0. The
            // saved* cache is not updated here and is reread on the next show.
            tripStore.clearAll(true);
            tripStore.add(value, true);
        } catch (IllegalAccessException e) { }
    }

    /**
     * Show selected language.
     */
    private void refreshLanguage() {
        // Shows the raw key, not its looked-up value.
        languageItem.setLabel(1, i18n.getKeys()[languageIndex]);
    }

    /**
     * Show selected preset category.
     */
    private void refreshList() {
        // The single category row shows either the preset or the custom choice, depending on the
        // mode.
        if (usePreset) {
            presetItem.setLabel(1, labels[presetOrder[presetIndex]]);
        } else {
            presetItem.setLabel(1, labels[customOrder[customIndex]]);
        }
    }

    /**
     * Change list items when search method is toggled.
     */
    private void updateListItems() {
        if (usePreset) {
            modeItem.setLabel(1, i18n.getStringById((short) 39));
            // Rows are removed from the highest index down, so each removal leaves lower positions
            // unchanged. The count checks make repeated calls in the same mode do nothing.
            if (menuList.getCount() > 2) {
                menuList.removeItem(5);
                menuList.removeItem(4);
                menuList.removeItem(3);
                menuList.removeItem(2);
            }
        } else {
            modeItem.setLabel(1, i18n.getStringById((short) 40));
            if (menuList.getCount() <= 2) {
                menuList.insertItem(2, customItem);
                menuList.insertItem(3, languageItem);
                menuList.insertItem(4, cityItem);
                menuList.insertItem(5, postalItem);
            }
        }
        // The category row is refreshed because its label depends on the mode.
        refreshList();
    }

    /**
     * Toggle search method between close by location and by address.
     */
    private void toggleMode() {
        usePreset = !usePreset;
        updateListItems();
        // Redraws the screen after the set of rows has changed.
        refresh();
    }

    /**
     * Show preset category options.
     */
    private void showPresetPopup() {
        LookFactory configs = LookFactory.getInstance();
        Container list = configs.getPanel("popMList");
        list.setKeyHandler(configs.getInputHandler("listInput"));

        TitleBar item;
        // The list is filled from the current mode's order array on every call and focuses the
        // stored position, so the popup opens at the current choice.
        if (usePreset) {
            for (int i = 0; i < presetOrder.length; i++) {
                item = configs.getGroup("txt");
                item.setLabel(0, labels[presetOrder[i]]);
                list.insertItem(i, item);
            }
            list.setFocusIndex(presetIndex);
        } else {
            for (int i = 0; i < customOrder.length; i++) {
                item = configs.getGroup("txt");
                item.setLabel(0, labels[customOrder[i]]);
                list.insertItem(i, item);
            }
            list.setFocusIndex(customIndex);
        }

        // Kept in modePopup so onCommand can tell its events apart from those of the language
        // popup.
        modePopup = UiCommands.createMenuPopup(i18n
                .getStringById((short) 45), list);
        modePopup.setCommands(new Command[] {
                UiCommands.selectCommand,
                UiCommands.okSoftkey,
                UiCommands.cancelCommand
        });
        modePopup.setCommandListener(this);

        showPopup(modePopup, true, true);
    }

    /**
     * Show language options.
     */
    private void showLanguagePopup() {
        LookFactory configs = LookFactory.getInstance();
        Container list = configs.getPanel("popMList");
        list.setKeyHandler(configs.getInputHandler("listInput"));

        // Popup rows list the i18n keys in table order, so the focused row maps straight to
        // languageIndex.
        String[] devices = i18n.getKeys();
        TitleBar item;
        for (int i = 0; i < devices.length; i++) {
            item = configs.getGroup("txt");
            item.setLabel(0, devices[i]);
            list.insertItem(i, item);
        }
        list.setFocusIndex(languageIndex);

        languagePopup = UiCommands.createMenuPopup(
                i18n.getStringById((short) 41), list);
        languagePopup.setCommands(new Command[] {
                UiCommands.selectCommand,
                UiCommands.okSoftkey,
                UiCommands.cancelCommand
        });
        languagePopup.setCommandListener(this);

        showPopup(languagePopup, true, true);
    }

}
