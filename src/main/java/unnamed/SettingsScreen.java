/*
 * Drives the singleton search screen, which has two modes. Simple mode requests a listing for one
 * chosen entry; detailed mode adds number, language and two text rows and requests a route to a
 * typed address. Choices are stored as positions in modeOrder or codeOrder, which are index arrays
 * into the parallel labels and codes tables, sorted by label when the instance is built. onShow
 * reloads mailbox 4 and fills the rows from its first entry and from NavSettings. Done or search
 * calls save, which sends the request, writes the settings back, records a changed address in the
 * mailbox and starts navigation.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Command;

import sv.jp.sys.i18n.I18nFactory;
import sv.jp.ui.MIDletUI;

public final class SettingsScreen extends Screen2 implements CommandHandler {
    private static final StringTable strings = I18nFactory.getStringTable();

    private static SettingsScreen instance;

    // -- widgets --------------------------------------------------------------
    private PopupList modePopup;
    private PopupList languagePopup;
    private EntryHandler modeField;
    private EntryHandler numberField;
    private EntryHandler firstField;
    private EntryHandler secondField;
    private EntryHandler thirdField;
    private EntryHandler fourthField;

    // -- persisted state (restored from NavSettings on load) ------------------
    private int formatIndex = 0;
    /**
     * formatIndex is a position in codeOrder, modeIndex a position in modeOrder, and languageIndex
     * a position in the string table's array; simpleMode chooses which of the first two is in use.
     */
    private int modeIndex = 0;
    private int languageIndex = 0;
    private boolean simpleMode = true;

    // -- mailbox of typed addresses (loaded in onShow, key 4) -----------------
    private Mailbox messages;

    // -- snapshot of the last loaded address ----------------------------------
    private String savedFirst;
    /**
     * The snapshot lets persistSettings tell whether the typed address differs from the last
     * loaded one. Only loadFromMessage sets these fields, and they keep earlier values when the
     * mailbox is empty.
     */
    private String savedSecond;
    private String savedThird;

    private ItemContainer menuList;

    // Label indices offered in simple mode.
    private static short[] modeOrder = {2, 3, 4, 6, 8, 1, 10, 9, 11, 13, 16, 16 + 2};

    // Label indices offered in detailed mode; both arrays are sorted by label
    // in the constructor.
    private static short[] codeOrder;
    /**
     * labels and codes are parallel 19-entry tables: choosing entry k shows labels[k] and sends
     * codes[k]. modeOrder and codeOrder hold such k values, and the 16 + 2 in modeOrder is entry
     * 18, the last.
     */
    private static String[] labels;
    private static int[] codes;

    static {
        // i starts at 1, so codeOrder[0] keeps its default 0 and the eleven assignments fill slots
        // 1 to 11, giving {0, 2, 3, 4, 5, 7, 8, 12, 14, 15, 16, 17} before sorting.
        int i = 1;

        codeOrder = new short[12];
        codeOrder[i++] = 2;
        codeOrder[i++] = 3;
        codeOrder[i++] = 4;
        codeOrder[i++] = 5;
        codeOrder[i++] = 7;
        codeOrder[i++] = 8;
        codeOrder[i++] = 12;
        codeOrder[i++] = 14;
        codeOrder[i++] = 15;
        codeOrder[i++] = 16;
        codeOrder[i++] = 17;

        // Strings are read from the table when the class loads, so sorting uses those texts. The
        // id 0x40 sits at position 11, so label positions do not follow the ids one to one.
        labels = new String[]{
                strings.getString((short) 0x2e),
                strings.getString((short) 0x2f),
                strings.getString((short) 0x30),
                strings.getString((short) 0x31),
                strings.getString((short) 0x32),
                strings.getString((short) 0x33),
                strings.getString((short) 0x34),
                strings.getString((short) 0x35),
                strings.getString((short) 0x36),
                strings.getString((short) 0x37),
                strings.getString((short) 0x38),
                strings.getString((short) 0x40),
                strings.getString((short) 0x39),
                strings.getString((short) 0x3a),
                strings.getString((short) 0x3b),
                strings.getString((short) 0x3c),
                strings.getString((short) 0x3d),
                strings.getString((short) 0x3e),
                strings.getString((short) 0x3f),
        };

        codes = new int[]{
                0x1cd7, 0x1cc9, 0x239f, 0x23a0,
                0x238d, 0x3e9, 0x1c92, 0x3ea,
                0x1c95, 0x1cdb, 0x1c91, 0x1c8f,
                0x3eb, 0x1c93, 0x3ec, 0x1cd4,
                0x1c96, 0x3ed, 0x1c94
        };
    }

    public static final synchronized SettingsScreen getInstance() {
        if (instance == null) {
            instance = new SettingsScreen();
        }
        return instance;
    }

    /**
     * Bubble-sorts an index array in place by the labels it points to, using String.compareTo,
     * which orders by character code rather than by locale. Each pass moves the largest remaining
     * label to the end of the unsorted part, and the method returns once a pass swaps nothing.
     * Example: {2, 0} with labels[2] greater than labels[0] becomes {0, 2} in the first pass, and
     * the next pass ends the sort.
     */
    public final void sortByLabel(short[] order) {
        int pass = order.length;
        while (--pass >= 0) {
            boolean swapped = false;
            for (int i = 0; i < pass; i++) {
                if (labels[order[i]].compareTo(labels[order[i + 1]]) > 0) {
                    short tmp = order[i];
                    order[i] = order[i + 1];
                    order[i + 1] = tmp;
                    swapped = true;
                }
            }
            if (!swapped) {
                return;
            }
        }
    }

    private SettingsScreen() {
        super(UiFactory.getInstance().getScreenWidth(), UiFactory.getInstance().getScreenHeight());

        UiFactory f = UiFactory.getInstance();

        // Sorts the shared static arrays in place; this runs once because only getInstance builds
        // the single instance, and every stored index is a position in these sorted arrays.
        sortByLabel(modeOrder);
        sortByLabel(codeOrder);

        // Commands attached to the selectable rows.
        Command[] fieldCommands = new Command[]{
                PopupCommands.selectCommand,
                PopupCommands.doneCommand,
                PopupCommands.backCommand
        };

        EntryHandler host = f.createEntry("stdTopBar");
        host.addEntry(0, 0, "/title_search.png");
        host.setEntryText(0, strings.getString((short) 0x23));
        topBar = host;
        background = PopupCommands.createBackground();
        softKeyBar = PopupCommands.createSoftKeyBar();
        scrollBar = PopupCommands.createScrollBar();

        Command[] screenCommands = new Command[]{
                PopupCommands.searchCommand,
                PopupCommands.doneCommand,
                PopupCommands.backCommand,
        };
        setCommands(screenCommands);

        keyCommands = PopupCommands.keyCommands;
        setCommandHandler((CommandHandler) this);

        modeField = f.createEntry("txt2");
        modeField.setEntryText(0, strings.getString((short) 0x24));
        modeField.setCommands(fieldCommands);
        // This runs with the default indices of 0 and simple mode; onShow later restores the saved
        // values.
        refreshModeLabel();

        // The number, third and fourth rows are text inputs with no attached commands, so select
        // does nothing on their rows.
        numberField = f.createEntry("txt2");
        numberField.setEntryText(0, strings.getString((short) 0x25));
        numberField.setEntryText(1, "");
        numberField.getItem(1).inputTitle = strings.getString((short) 0x2b);
        numberField.getItem(1).inputMode = 0;
        numberField.getItem(1).setInputField(PopupCommands.getInputField());

        firstField = f.createEntry("txt2");
        firstField.setEntryText(0, strings.getString((short) 0x26));
        firstField.setCommands(fieldCommands);

        secondField = f.createEntry("txt2");
        secondField.setEntryText(0, strings.getString((short) 0x29));
        secondField.setCommands(fieldCommands);
        // Needs secondField to exist, so it must stay after that row is created.
        refreshLanguageLabel();

        thirdField = f.createEntry("txt2");
        thirdField.setEntryText(0, strings.getString((short) 0x2a));
        thirdField.getItem(1).inputTitle = strings.getString((short) 0x2b);
        thirdField.setEntryText(1, "");
        thirdField.getItem(1).inputMode = 2;
        thirdField.getItem(1).setInputField(PopupCommands.getInputField());

        fourthField = f.createEntry("txt2");
        fourthField.setEntryText(0, strings.getString((short) 0x2c));
        fourthField.getItem(1).inputTitle = strings.getString((short) 0x2b);
        fourthField.setEntryText(1, "");
        fourthField.getItem(1).inputMode = 0;
        fourthField.getItem(1).setInputField(PopupCommands.getInputField());

        // Only the first two rows are added here; refreshLayout inserts the four detailed rows at
        // positions 2 to 5 when simple mode is off.
        menuList = f.createContainer("list1");
        menuList.insertItem(0, firstField);
        menuList.insertItem(1, modeField);

        refreshLayout();
        setContent(menuList);
    }

    /**
     * loadMessages must come first because loadFromMessage reads the mailbox it sets.
     */
    public final void onShow() {
        loadMessages();
        loadFromMessage();
        menuList.setFocusIndex(0);
    }

    /**
     * Releases the backlight hold that MainMenuScreen sets before showing this screen.
     */
    public final void onHide() {
        AppController.getInstance().setBacklightHold(false);
    }

    public final void handleCommand(Widget eventSrc, Command cmd) {
        if (eventSrc == this) {
            // Select acts by row: 0 toggles the mode, 1 opens the entry popup, and 3, the language
            // row in detailed mode, opens the language popup; other rows ignore it.
            if (cmd == PopupCommands.selectCommand) {
                int idx = menuList.getFocusIndex();
                switch (idx) {
                    case 0:
                        toggleSimpleMode();
                        return;

                    case 1:
                        showModePopup();
                        return;

                    case 3:
                        showLanguagePopup();
                        return;
                    default:
                        break;
                }
                return;
            } else if (cmd != PopupCommands.doneCommand && cmd != PopupCommands.searchCommand) {
                if (cmd == PopupCommands.backCommand) {
                    MIDletUI.show(MainMenuScreen.getInstance());
                } else {
                    PopupCommands.dispatchCommand(cmd);
                }
                return;
            }
            save();
            return;
        }

        // Popups are recognised by identity with the last instance built. No and OK both accept
        // the focused row, whose position matches a position in modeOrder or codeOrder because the
        // popup was filled in that order. Any other command, such as retry, only closes the popup.
        if (eventSrc == modePopup) {
            if (cmd == PopupCommands.noCommand || cmd == PopupCommands.okSoftkey) {
                if (simpleMode) {
                    modeIndex = ((ItemContainer) getActivePopup().content).getFocusIndex();
                } else {
                    formatIndex = ((ItemContainer) getActivePopup().content).getFocusIndex();
                }
                refreshModeLabel();
            }
            closePopup();
            return;
        }

        if (eventSrc == languagePopup) {
            if (cmd == PopupCommands.noCommand || cmd == PopupCommands.okSoftkey) {
                languageIndex = ((ItemContainer) getActivePopup().content).getFocusIndex();
                refreshLanguageLabel();
            }
            closePopup();
        }
    }

    // Starts a listing search or a route to the typed address.
    private void save() {
        NavigationController nav = NavigationController.getInstance();

        // Example in simple mode: modeIndex 0 sends codes[modeOrder[0]], the code paired with the
        // first label after sorting.
        if (simpleMode) {
            nav.requestListing(codes[modeOrder[modeIndex]]);
        } else {
            // The language row shows a display name, and the result of strings.lookup on that name
            // is what goes into the route request and the stored address.
            String langName = strings.getStringArray()[languageIndex];
            nav.requestRouteToAddress(
                    codes[codeOrder[formatIndex]],
                    numberField.getLabel(1),
                    strings.lookup(langName),
                    thirdField.getLabel(1),
                    fourthField.getLabel(1));
        }

        // Settings are written and the typed address recorded before navigation starts.
        persistSettings();
        nav.startNavigation();
    }

    private void loadMessages() {
        messages = SessionManager2.getInstance().getMailbox(4);
        messages.reload();
    }

    /**
     * Only the first mailbox entry is read: field 8 feeds the language row, and fields 3 and 4
     * feed the third and fourth rows.
     */
    private void loadFromMessage() {
        GpsFix fix = null;
        Vector items;
        if ((items = messages.items()) != null && items.size() > 0) {
            fix = (GpsFix) items.elementAt(0);
        }

        if (fix != null) {
            Address address = fix.getLocation();
            savedFirst = address.getField(8);
            savedSecond = address.getField(3);
            savedThird = address.getField(4);
        }

        thirdField.setEntryText(1, savedSecond);
        fourthField.setEntryText(1, savedThird);

        String[] langs = strings.getStringArray();
        String lang = null;
        if (savedFirst != null) {
            lang = strings.translate(savedFirst);
        }

        // The translated name is matched by reference (==), so only a string instance from the
        // same array matches. With no match, or no saved value, the language falls back to index
        // 0.
        int i = 0;
        languageIndex = 0;
        if (lang != null) {
            for (i = 0; i < langs.length; i++) {
                if (langs[i] == lang) {
                    languageIndex = i;
                    break;
                }
            }
        }

        // The mode and indices come from NavSettings, not from the mailbox; refreshLayout then
        // adds or removes rows and updates the entry label to match.
        NavSettings ns = NavSettings.getInstance();
        simpleMode = ns.closeByLocation;
        formatIndex = ns.selectedNameCategory;
        modeIndex = ns.selectedDistanceCategory;
        numberField.setEntryText(1, ns.poiName);
        refreshLanguageLabel();
        refreshLayout();
    }

    /**
     * Simple mode stores only the mode flag, the number text and the mode index, and leaves the
     * mailbox alone. Detailed mode compares the language value and the third and fourth texts with
     * the snapshot, treating two nulls as equal. On any difference it adds a new GpsFix named
     * "typed" to the mailbox, locked and with duplicates allowed.
     */
    private void persistSettings() {
        NavSettings ns = NavSettings.getInstance();
        ns.closeByLocation = simpleMode;
        ns.poiName = numberField.getLabel(1);

        if (simpleMode) {
            ns.selectedDistanceCategory = modeIndex;
            return;
        }

        ns.selectedNameCategory = formatIndex;
        GpsFix fix;
        String langValue = strings.getStringArray()[languageIndex];
        langValue = strings.lookup(langValue);
        String third = thirdField.getLabel(1);
        String fourth = fourthField.getLabel(1);

        boolean sameFirst = savedFirst == null ? langValue == null : savedFirst.equals(langValue);
        boolean sameSecond = savedSecond == null ? third == null : savedSecond.equals(third);
        boolean sameThird = savedThird == null ? fourth == null : savedThird.equals(fourth);

        if (!sameFirst || !sameSecond || !sameThird) {
            Address address = new Address();
            address.setField(8, langValue);
            address.setField(3, third);
            address.setField(4, fourth);
            address.setField(2, "");
            address.setField(9, "");
            fix = new GpsFix(address);
            fix.setName("typed");

            // An IllegalAccessException from the mailbox is ignored, so save still starts
            // navigation. The snapshot is not updated here; it is refreshed on the next onShow.
            try {
                messages.setLocked(true);
                messages.add(fix, true);
            } catch (IllegalAccessException ignored) {
            }
        }
    }

    private void refreshLanguageLabel() {
        String[] langs = strings.getStringArray();
        secondField.setEntryText(1, langs[languageIndex]);
    }

    private void refreshModeLabel() {
        if (simpleMode) {
            modeField.setEntryText(1, labels[modeOrder[modeIndex]]);
        } else {
            modeField.setEntryText(1, labels[codeOrder[formatIndex]]);
        }
    }

    /**
     * Rows are removed from 5 down to 2 so the lower indices stay valid during removal. The size
     * checks keep repeated calls from removing or inserting twice; for example, detailed to simple
     * turns six rows into two, and switching back makes six again.
     */
    private void refreshLayout() {
        if (simpleMode) {
            firstField.setEntryText(1, strings.getString((short) 0x27));
            if (menuList.size() > 2) {
                menuList.removeItem(5);
                menuList.removeItem(4);
                menuList.removeItem(3);
                menuList.removeItem(2);
            }
        } else {
            firstField.setEntryText(1, strings.getString((short) 0x28));
            if (menuList.size() <= 2) {
                menuList.insertItem(2, numberField);
                menuList.insertItem(3, secondField);
                menuList.insertItem(4, thirdField);
                menuList.insertItem(5, fourthField);
            }
        }
        // The label source changes with the mode, so the label is refreshed after every layout
        // change.
        refreshModeLabel();
    }

    private void toggleSimpleMode() {
        simpleMode = !simpleMode;
        refreshLayout();
        refreshScreen();
    }

    /**
     * Builds a new popup on each call and replaces modePopup. Row i shows labels[modeOrder[i]] or
     * labels[codeOrder[i]], and focus starts on the current choice.
     */
    private void showModePopup() {
        UiFactory f = UiFactory.getInstance();
        ItemContainer list = f.createContainer("popMList");
        list.setLayout(f.getLayout("listInput"));
        int i = 0;
        if (simpleMode) {
            while (i < modeOrder.length) {
                EntryHandler row = f.createEntry("txt");
                row.setEntryText(0, labels[modeOrder[i]]);
                list.insertItem(i, row);
                i++;
            }
            list.setFocusIndex(modeIndex);
        } else {
            while (i < codeOrder.length) {
                EntryHandler row = f.createEntry("txt");
                row.setEntryText(0, labels[codeOrder[i]]);
                list.insertItem(i, row);
                i++;
            }
            list.setFocusIndex(formatIndex);
        }
        modePopup = PopupCommands.createMediumPopup(strings.getString((short) 0x2d), list);
        modePopup.setCommands(new Command[]{PopupCommands.noCommand, PopupCommands.okSoftkey, PopupCommands.retryCommand});
        modePopup.setCommandHandler((CommandHandler) this);
        showPopup(modePopup, true, true);
    }

    /**
     * Lists the string table's array in order, so a row position is directly a languageIndex.
     */
    private void showLanguagePopup() {
        UiFactory f = UiFactory.getInstance();
        ItemContainer list = f.createContainer("popMList");
        list.setLayout(f.getLayout("listInput"));
        String[] langs = strings.getStringArray();
        for (int i = 0; i < langs.length; i++) {
            EntryHandler row = f.createEntry("txt");
            row.setEntryText(0, langs[i]);
            list.insertItem(i, row);
        }
        list.setFocusIndex(languageIndex);
        languagePopup = PopupCommands.createMediumPopup(strings.getString((short) 0x29), list);
        languagePopup.setCommands(new Command[]{PopupCommands.noCommand, PopupCommands.okSoftkey, PopupCommands.retryCommand});
        languagePopup.setCommandHandler((CommandHandler) this);
        showPopup(languagePopup, true, true);
    }
}
