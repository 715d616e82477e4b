package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Command;

import sv.jp.sys.i18n.I18nFactory;
import sv.jp.ui.MIDletUI;

/**
 * Screen listing the stored contacts.
 */
public final class ContactListScreen extends BaseScreen implements CommandHandler {
	private final static StringTable strings = I18nFactory.getStringTable();

	private static ContactListScreen instance;
	private ItemContainer list;

	private int selectedIndex = -1;
	private Vector items;
	private UiFactory uiBuilder = UiFactory.getInstance();

	private Command[] selectCommands;
	private Command[] emptyCommands;

	public final static ContactListScreen getInstance() {
		if (instance == null) {
			instance = new ContactListScreen();
		}
		return instance;
	}

	// ================================================================================================================================
	// ================================================================================================================================
	// !!! LIFECYCLE !!!LIFECYCLE !!!LIFECYCLE !!!LIFECYCLE !!!LIFECYCLE !!!LIFECYCLE !!!LIFECYCLE !!!LIFECYCLE !!!LIFECYCLE !!!LIFECYCLE
	// ================================================================================================================================
	// ================================================================================================================================

	private ContactListScreen() {
		super(UiFactory.getInstance().getScreenWidth(), UiFactory.getInstance().getScreenHeight());

		final PopupTextList topBar  = UiFactory.getInstance().createTextList("stdTopBar");
		topBar.setImage(0, 0, "/title_contacts.png");
		topBar.setText(0, strings.getString((short) 66));

		titleBar = topBar;
		leftSoftKey = PopupCommands.getLeftSoftKey();
		middleSoftKey = PopupCommands.getMiddleSoftKey();
		rightSoftKey = PopupCommands.getRightSoftKey();

		selectCommands = new Command[]{
			PopupCommands.cmdEdit,
			PopupCommands.cmdInfo,
			PopupCommands.cmdBack,
		};
		emptyCommands = new Command[]{
			PopupCommands.cmdBack // Back
		};
		commandMapping = PopupCommands.defaultCommandMapping;

		setCommandHandler((CommandHandler)this);

		final UiFactory uiBuilder = UiFactory.getInstance();
		list = uiBuilder.createContainer("list1");
		list.setInputHandler(uiBuilder.getInputHandler("listInput"));

		addContainer(list);
	}

	public final void onShow() {
		reloadItems();
	}

	public final void onHide() {
		ScreenController.getInstance().setActive(false);
	}

	/**
	 * Invoked when an action is performed on a screen.
	 * @param theSource The source of the event
	 * @param theCommand The command causing this action.
	 */
	public final void handleCommand(final Widget theSource, final Command theCommand) {
		if (theSource == this) {
			this.selectedIndex = list.getSelectedIndex();

			// Edit or info selected
			if(theCommand == PopupCommands.cmdEdit || theCommand == PopupCommands.cmdInfo){
				openSelected();
				return;
			}

			// Back Soft Key pressed
			if (theCommand == PopupCommands.cmdBack) {
				MIDletUI.show(MainMenuScreen.getInstance());
				return;
			}
			PopupCommands.dispatchCommand(theCommand);
		}
	}

	/**
	 * Lädt alle Daten (neu) in die View
	 */
	private void reloadItems() {
			final Mailbox mailbox = SessionManager2.getInstance().getMailbox(3);
			mailbox.load();
			items = mailbox.getEntries();

			// Delete all items
			list.removeAll();

			int index = 0;
			Item item;

			// Add contact list items
			Enumeration enumeration = items.elements();
			while (enumeration.hasMoreElements()) {
				final GpsFix contact = (GpsFix)enumeration.nextElement();
				item = PopupCommands.createListItem(contact);
				list.setItem(index++, item);
			}

			// Empty list -> display text
			if (index <= 0) {
				final Item textItem = (Item)uiBuilder.createWidget("txtMultiline");
				textItem.setText(strings.getString((short) 67));
				list.setItem(0, textItem);
				list.setSelectedIndex(-1);
			} else if (selectedIndex >= 0 && selectedIndex < index) {
				// set already selected index
				list.setSelectedIndex(selectedIndex);
			} else {
				list.setSelectedIndex(0);
			}
			updateCommands();
		
	}

	/**
	 * Passes the selected contact to the navigation controller
	 */
	private void openSelected() {
		if (selectedIndex >= 0 && selectedIndex < items.size()) {
			final NavigationController navigation = NavigationController.getInstance();
			navigation.requestRouteToLocation((GpsFix)items.elementAt(selectedIndex));
			navigation.start();
		}
	}

	private void updateCommands() {
		// Empty list -> Only display the Back command
		if (list.getSelectedIndex() == -1) {
			setCommands(emptyCommands);
			return;
		}

		// Display the Edit, Info and Back commands
		setCommands(selectCommands);
	}
}
