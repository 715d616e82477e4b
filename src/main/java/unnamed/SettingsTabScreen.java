/*
 * Builds the settings tab of a tabbed view and reacts to its commands. show creates four entries
 * at positions 0 to 3: display economy, unit mode, route option and software version. Those
 * positions are the focus indices that handleCommand switches on. Each toggle flips a setting in
 * AppSettings or RouteMode and rewrites the entry's second text from the new value. The version
 * entry opens a popup whose commands come back to this same handler, where they finish the parent
 * screen.
 */
package unnamed;

import javax.microedition.lcdui.Command;

import sv.jp.sys.i18n.I18nFactory;
import sv.jp.ui.MIDletUI;

public final class SettingsTabScreen implements CommandHandler {
  private static final I18nStrings strings = I18nFactory.getStringTable();
  private static SettingsTabScreen instance;
  private BaseScreen parent;
  private ArrowPanel tabs;
  public PopupScreen panel;
  /**
   * Built once in the constructor from string 0x91, a space and the MIDlet-Version application
   * property.
   */
  private String versionText;
  private ResourceRegistry ui;
  /**
   * Commands shared by the three toggle entries; the version entry gets its own set in show.
   */
  public Command[] commands = new Command[] {
    CommandIds.addCommand,
    CommandIds.changeSoftkey,
    CommandIds.confirmCommand
  };
  private PopupTextList routeItem;
  private PopupTextList displayItem;
  private PopupTextList unitItem;
  
  public static final synchronized SettingsTabScreen getInstance() {
    if( instance == null )
      instance = new SettingsTabScreen();
    
    return instance;
  }
  
  private SettingsTabScreen() {
    this.ui = ResourceRegistry.getInstance();
    this.versionText = new StringBuffer()
      .append(strings.getString((short) 0x91))
      .append(' ')
      .append(MIDletUI.getInstance().getAppProperty("MIDlet-Version"))
      .toString();
  }
  
  /**
   * Must run before handleCommand or any toggle, because they all use the parent, the tab list and
   * the entry fields set here. Each entry is stored in its field before its update call, since
   * that call writes into the field.
   */
  public final void show(BaseScreen parent, ViewSwitcher switcher, int tabIndex) {
    this.parent = parent;
    this.tabs = this.ui.createArrowPanel("tabList2");
    
    PopupTextList item = this.ui.createTextList("txt2");
    item.setEntryText(0, strings.getString((short) 0x87));
    this.displayItem = item;
    this.updateDisplayItem();
    this.tabs.insertItem(0, item);
    
    item = this.ui.createTextList("txt2");
    item.setEntryText(0, strings.getString((short) 0x8A));
    this.unitItem = item;
    this.updateUnitItem();
    this.tabs.insertItem(1, item);
    
    item = this.ui.createTextList("txt2");
    item.setEntryText(0, strings.getString((short) 0x8D));
    this.routeItem = item;
    this.updateRouteItem();
    this.tabs.insertItem(2, item);
    
    item = this.ui.createTextList("txt2");
    item.setEntryText(0, strings.getString((short) 0x90));
    item.setEntryText(1, this.versionText);
    item.setCommands(new Command[] {
      CommandIds.deleteCommand,
      CommandIds.okSoftkey,
      CommandIds.confirmCommand
    });
    this.tabs.insertItem(3, item);
    
    // The tab list is inserted into the switcher at tabIndex and given a caption and images for
    // three of its item value slots.
    switcher.insertChild(tabIndex, this.tabs);
    switcher.setItemText(tabIndex, strings.getString((short) 0x86));
    switcher.setItemValue(tabIndex, 0, "/tab_display.png");
    switcher.setItemValue(tabIndex, 2, "/tab_display_sel.png");
    switcher.setItemValue(tabIndex, 6, "/tab_display_sel.png");
    
    this.tabs.setCommands(this.commands);
    this.tabs.setFocusIndex(0);
  }
  
  public final void handleCommand(BackWidget widget, Command cmd) {
    // The popup is checked first because it shares okSoftkey and confirmCommand with the tab.
    // Otherwise those commands would act on the tab's focused entry or leave for the main menu.
    // Any of the popup's three commands finishes the parent screen.
    if( widget == this.panel ) {
      if( cmd == CommandIds.cancelActionCommand
          || cmd == CommandIds.okSoftkey
          || cmd == CommandIds.confirmCommand ) {
        this.parent.finish();
      }
      return;
    }
    
    if( cmd == CommandIds.confirmCommand ) {
      MIDletUI.show(MainMenuScreen.getInstance());
      return;
    }
    
    if( cmd == CommandIds.changeSoftkey
        || cmd == CommandIds.addCommand
        || cmd == CommandIds.deleteCommand
        || cmd == CommandIds.okSoftkey ) {
      // A focus index outside 0 to 3 does nothing.
      switch( this.tabs.getFocusIndex() ) {
        case 0:
          this.toggleDisplay();
          return;
        case 1:
          this.toggleUnit();
          return;
        case 2:
          this.toggleRoute();
          return;
        case 3:
          this.showVersionPanel();
          return;
      }
    } else {
      // Commands not handled here go to the shared dispatcher.
      CommandIds.dispatchCommand(cmd);
    }
  }
  
  private void toggleRoute() {
    AppSettings settings = AppSettings.getInstance();
    settings.setShowRTT(!settings.isShowRTT());
    this.updateRouteItem();
  }
  
  private void updateRouteItem() {
    AppSettings settings = AppSettings.getInstance();
    if (settings.isShowRTT())
      this.routeItem.setEntryText(1, strings.getString((short) 0x8F));
    else
      this.routeItem.setEntryText(1, strings.getString((short) 0x8E));
  }
  
  private void toggleDisplay() {
    AppSettings settings = AppSettings.getInstance();
    settings.setEconomy(!settings.isEconomy());
    this.updateDisplayItem();
  }
  
  private void updateDisplayItem() {
    AppSettings settings = AppSettings.getInstance();
    if (settings.isEconomy())
      this.displayItem.setEntryText(1, strings.getString((short) 0x89));
    else
      this.displayItem.setEntryText(1, strings.getString((short) 0x88));
  }
  
  private void updateUnitItem() {
    RouteMode mode = RouteMode.getCurrent();
    // Only modes 0 and 1 have a label. Any other mode leaves the entry text unchanged, and
    // toggleUnit likewise leaves such a mode as it is.
    switch( mode.mode ) {
      case 1:
        this.unitItem.setEntryText(1, strings.getString((short) 0x8C));
        return;
      case 0:
        this.unitItem.setEntryText(1, strings.getString((short) 0x8B));
        return;
    }
  }
  
  private void toggleUnit() {
    RouteMode mode = RouteMode.getCurrent();
    switch( mode.mode ) {
      case 0:
        mode.setMode(1);
        break;
      case 1:
        mode.setMode(0);
        break;
    }
    this.updateUnitItem();
  }
  
  private void showVersionPanel() {
    // The popup content is three logo images, then a fixed string, then the version text, in that
    // order.
    ArrowPanel content = this.ui.createArrowPanel("panSWVersion");
    
    IconItem logo = new IconItem();
    logo.setIcon(0, "/swversion_appli_logo.png");
    content.insertItem(0, logo);
    
    logo = new IconItem();
    logo.setIcon(0, "/swversion_VDODayton.png");
    content.insertItem(1, logo);
    
    logo = new IconItem();
    logo.setIcon(0, "/swversion_navteq.png");
    content.insertItem(2, logo);
    
    DBTextItem text = (DBTextItem) this.ui.createTextLabel("txtSWVersion");
    text.setText(strings.getString((short) 0x100));
    content.insertItem(3, text);
    
    text = (DBTextItem) this.ui.createTextLabel("txtSWVersion");
    text.setText(this.versionText);
    content.insertItem(4, text);
    
    // Keeping the popup in the panel field lets handleCommand recognise commands that come from
    // it.
    this.panel = CommandIds.createSmallPopup(strings.getString((short) 0x90), content);
    this.panel.setCommands(new Command[] {
      CommandIds.cancelActionCommand,
      CommandIds.okSoftkey,
      CommandIds.confirmCommand
    });
    this.panel.setCommandHandler(this);
    this.parent.showPanel(this.panel, true, true);
  }
}
