/*
 * A singleton screen that lists trip candidates as popup text entries under a titled top bar.
 * setTrips or setTripsWithOrigin refill the list. handleCommand is registered as the screen's own
 * command handler. It either passes the focused index to NavigationController.selectCandidate or
 * returns to the previous screen.
 */
package unnamed;

import javax.microedition.lcdui.Command;

import sv.jp.sys.i18n.I18nFactory;

public final class RequestTripScreen extends BaseScreen implements CommandHandler {
	
	private static final I18nStrings strings = I18nFactory.getStringTable();
	private static RequestTripScreen instance;
	private ResourceRegistry uiBuilder;
	private ArrowPanel tripList;
  
  public static final synchronized RequestTripScreen getInstance() {
    if( instance == null )
    	instance = new RequestTripScreen();
    
    return instance;
  }
  
  private RequestTripScreen() {
    super(ResourceRegistry.getInstance().getUiFactory(), ResourceRegistry.getInstance().getResources());
    
    this.buildLayout();
  }
  
  private void buildLayout() {
    this.uiBuilder = ResourceRegistry.getInstance();
    
    PopupTextList bar = ResourceRegistry.getInstance().createTextList("stdTopBar");
    
    bar.addEntry(0, 0, "/title_requesttrip.png");
    bar.setEntryText(0, strings.getString((short) 0x49));
    this.topBar = bar;
    
    this.backWidget = CommandIds.getBackWidget();
    this.menuBar = CommandIds.getMenuBar();
    this.menuManager = CommandIds.getMenuManager();
    
    this.setCommands(new Command[] {
    	CommandIds.noCommand,
      CommandIds.okSoftkey,
      CommandIds.confirmCommand
    });
    this.keyCommands = CommandIds.keyCommands;
    this.setCommandHandler(this);
    
    // The list widget comes from the "list1" layout resource and forms the whole content of the
    // screen.
    this.tripList = this.uiBuilder.createArrowPanel("list1");
    this.setContent(this.tripList);
  }
  
  public final void handleCommand(BackWidget w, Command cmd) {
    // noCommand and okSoftkey both select the focused entry. The list index is passed on as it
    // stands, so it matches the order of the array last given to setTrips.
    if( cmd == CommandIds.noCommand || cmd == CommandIds.okSoftkey ) {
      NavigationController.getInstance().selectCandidate(this.tripList.getFocusIndex());
    } else if( cmd == CommandIds.confirmCommand ) {
      NavigationController.getInstance().restorePreviousScreen();
    }
  }
  
  public final void setTrips(Fix[] trips, int count) {
    // Only the first count entries are shown, so count must not exceed trips.length. A null array
    // leaves the list empty without resetting the focus.
    this.tripList.clear();
    if( trips != null ) {
      for( int i = 0; i < count; i++ ) {
        PopupTextList entry = CommandIds.buildTextPopup(trips[i]);
        this.tripList.insertItem(i, entry);
      }
      this.tripList.setFocusIndex(0);
    }
  }
  
  public final void setTripsWithOrigin(Fix origin, Fix[] trips, int count) {
    this.tripList.clear();
    if( trips != null ) {
      for( int i = 0; i < count; i++ ) {
        // Works like setTrips, except that each entry is built relative to the given origin fix.
        PopupTextList entry = CommandIds.buildPopup(trips[i], origin);
        this.tripList.insertItem(i, entry);
      }
      this.tripList.setFocusIndex(0);
    }
  }
}
