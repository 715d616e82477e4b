/*
 * Builds and drives a GPS status tab and a popup for choosing where positions come from. One
 * shared instance registers with the provider manager when it is built. init places an icon and a
 * two-label text group in a panel handed to the tab holder, and updateStatus keeps both in step
 * with the current provider or with taxi mode. showProviderPopup lists taxi mode and the manager's
 * providers and starts the manager, whose start and setProvider callbacks rebuild that list.
 * onCommand then stops the manager and switches provider or taxi mode from the chosen row.
 */
package app.ui;

import javax.microedition.lcdui.Command;

import sv.jp.location.Location2;
import sv.jp.location.LocationListener2;
import sv.jp.location.LocationProvider2;
import sv.jp.location.LocationProviderHolder;
import sv.jp.location.LocationTracker;
import sv.jp.location.ProviderId;
import sv.jp.location.impl.LocationProviderMgrImpl;
import sv.jp.sys.i18n.I18nFactory;
import sv.jp.sys.i18n.LocalizedStrings;
import sv.jp.uifwk.AnimatedImage;
import sv.jp.uifwk.CommandListener;
import sv.jp.uifwk.Container;
import sv.jp.uifwk.Item;
import sv.jp.uifwk.ItemHolder;
import sv.jp.uifwk.Panel;
import sv.jp.uifwk.Screen;
import sv.jp.uifwk.TitleBar;
import sv.jp.uifwk.cfg.LookFactory;

final class GpsTab
  implements CommandListener, LocationTracker, LocationListener2
{
  private static final LocalizedStrings strings = I18nFactory.getStringTable();
  private static GpsTab instance;
  private Container panel;
  private LocationProviderMgrImpl locationMgr;
  private LocationProvider2 provider;
  /**
   * Set by init and after a provider change, and cleared by every updateStatus run.
   */
  private boolean needsWarning = false;
  private Panel popup;
  private LookFactory cfg;
  private Screen display;
  private AnimatedImage gpsIcon = null;
  private TitleBar statusText = null;
  /**
   * Used while guiding, when only back is offered; the other set adds the change commands that
   * open the provider popup.
   */
  Command[] connectedCommands;
  Command[] disconnectedCommands;
  private Container popupList;
  /**
   * Snapshot from the last fillProviderList call; popup row k + 1 shows entry k, so onCommand must
   * index this same snapshot.
   */
  private ProviderId[] providerList;

  public static final synchronized GpsTab getInstance()
  {
    if (instance == null)
      instance = new GpsTab();
    return instance;
  }

  private GpsTab()
  {
    this.connectedCommands = new Command[] { UiCommands.backCommand };
    this.disconnectedCommands = new Command[] { UiCommands.changeCommand, UiCommands.changeSoftkey, UiCommands.backCommand };
    this.cfg = LookFactory.getInstance();
    this.locationMgr = LocationProviderHolder.getInstance();
    // Registers this object with the manager; the proxy fetched next may be null, and every later
    // use checks for that.
    this.locationMgr.addListener(this);
    this.provider = this.locationMgr.getProxy();
  }

  public final void init(Screen screen, ItemHolder holder, int index)
  {
    this.display = screen;
    // With no provider chosen nothing is attached, and updateStatus shows the not-connected image.
    if (this.provider != null)
      this.provider.addListener(this);
    this.panel = this.cfg.getPanel("panDownload");
    this.gpsIcon = new AnimatedImage();
    this.gpsIcon.setImage(0, "/big_GPSnotconnected.png");
    this.panel.insertItem(0, this.gpsIcon);
    this.panel.insertItem(1, null);
    this.statusText = this.cfg.getGroup("txt2");
    // Label 0 holds a fixed caption; updateStatus writes only label 1.
    this.statusText.setLabel(0, strings.getStringById((short) 152));
    this.panel.insertItem(2, this.statusText);
    this.panel.insertItem(3, null);
    this.needsWarning = true;
    // No repaint here, because the panel is put into the holder only afterwards.
    updateStatus(false);
    holder.insertItem(index, this.panel);
    holder.setItemText(index, strings.getStringById((short) 151));
    holder.setItemValue(index, 0, "/tab_GPS.png");
    holder.setItemValue(index, 2, "/tab_GPS_sel.png");
    holder.setItemValue(index, 6, "/tab_GPS_sel.png");
    // -1 leaves no item of the panel focused.
    this.panel.setFocusIndex(-1);
  }

  public final void refreshPanel()
  {
    // While guiding, the change commands are not offered, so the provider popup cannot be opened
    // from this panel.
    if (UiSettings.getInstance().isGuiding())
      this.panel.setCommands(this.connectedCommands);
    else
      this.panel.setCommands(this.disconnectedCommands);
    updateStatus(false);
  }

  /**
   * Taxi mode overrides the provider: it shows the OK image and a fixed label whatever the
   * provider reports. Otherwise the label comes from the provider's getInfo and the image from its
   * mode. With no provider, the not-connected image and a fixed label are shown.
   */
  private void updateStatus(boolean repaint)
  {
    // Returns early until init has created the icon and the text group.
    if ((this.gpsIcon == null) || (this.statusText == null))
      return;
    String image = null;
    String label;
    if (UiSettings.getInstance().isTaxiMode())
    {
      image = "/big_GPSOK.png";
      label = strings.getStringById((short) 157);
    }
    else
    {
      if (this.provider != null)
      {
        switch (this.provider.getMode())
        {
        case LocationProvider2.LOCATION_WAITING:
          // LOCATION_WAITING shows the warning only on the first update after init or a provider
          // change. Later updates and unlisted modes keep the previous image.
          if (this.needsWarning)
            image = "/big_GPSnotOK.png";
          break;
        case LocationProvider2.STUCK:
          image = "/big_GPSnotOK.png";
          break;
        case LocationProvider2.LOCATION_AVAILABLE:
          image = "/big_GPSOK.png";
          break;
        case LocationProvider2.STOPPED:
        case LocationProvider2.WAITING:
          image = "/big_GPSnotconnected.png";
        }
        label = this.provider.getInfo();
      }
      else
      {
        image = "/big_GPSnotconnected.png";
        label = strings.getStringById((short) 153);
      }
    }
    if (image != null)
      this.gpsIcon.setImage(0, image);
    this.statusText.setLabel(1, label);
    this.needsWarning = false;
    // Only onStateChanged asks for a repaint; display is set by init before the icon exists, so it
    // is present by the time this runs.
    if (repaint)
      this.display.refresh();
  }

  /**
   * menuStyle picks the list look, the popup kind, and whether the third command is exit or back.
   * Focus starts on row 0, the taxi row. The manager is started after the popup is shown, and
   * onCommand stops it when any command comes from the popup.
   */
  public final void showProviderPopup(boolean menuStyle, Screen screen)
  {
    this.display = screen;
    this.popupList = this.cfg.getPanel(menuStyle ? "popMList" : "popSList");
    fillProviderList(false);
    this.popupList.setFocusIndex(0);
    this.popup = (menuStyle ? UiCommands.createMenuPopup(strings.getStringById((short) 154), this.popupList) : UiCommands.createSoftPopup(strings.getStringById((short) 154), this.popupList));
    this.popup.setCommands(new Command[] { UiCommands.selectCommand, UiCommands.okSoftkey, menuStyle ? UiCommands.exitCommand : UiCommands.backCommand });
    this.popup.setCommandListener(this);
    this.display.showPopup(this.popup, true, true);
    this.locationMgr.start();
  }

  // the first row selects taxi mode, the others the known location providers
  private void fillProviderList(boolean repaint)
  {
    // Focus is saved and restored, so a rebuild triggered by start or setProvider while the popup
    // is open keeps the user's row.
    int focus = this.popupList.getFocusIndex();
    this.popupList.removeAll();
    TitleBar row = this.cfg.getGroup("txt");
    row.setLabel(0, strings.getStringById((short) 157));
    this.popupList.insertItem(0, row);
    this.providerList = this.locationMgr.getProviderInfos();
    int count = this.providerList.length;
    for (int k = 0; k < count; k++)
    {
      row = this.cfg.getGroup("txt");
      row.setLabel(0, this.providerList[k].getName());
      this.popupList.insertItem(k + 1, row);
    }
    this.popupList.setFocusIndex(focus);
    if (repaint)
      this.display.refresh();
  }

  public final void onCommand(Item item, Command command)
  {
    if (item == this.popup)
    {
      this.locationMgr.stop();
      if ((command == UiCommands.selectCommand) || (command == UiCommands.okSoftkey))
      {
        // The old provider is detached and stopped before switching, so its state changes no
        // longer reach updateStatus.
        if (this.provider != null)
        {
          this.provider.removeListener(this);
          this.provider.stop();
          this.provider = null;
        }
        int selected;
        // Row 0 is taxi mode; row n selects providerList[n - 1], so row 2 picks entry 1.
        if ((selected = ((Container)this.popup.getForeground()).getFocusIndex()) == 0)
        {
          UiSettings.getInstance().setTaxiMode(true);
          this.locationMgr.reset();
          updateStatus(false);
        }
        else
        {
          UiSettings.getInstance().setTaxiMode(false);
          this.locationMgr.getProviderByInfo(this.providerList[(selected - 1)]);
          // The manager is switched first and the new provider is then taken from getProxy, which
          // may be null.
          this.provider = this.locationMgr.getProxy();
          // gpsIcon is null until init, so the status is refreshed only once the tab exists.
          if (this.gpsIcon != null)
          {
            this.needsWarning = true;
            updateStatus(false);
          }
          if (this.provider != null)
            this.provider.addListener(this);
        }
      }
      // The popup closes for every command it sends, including exit and back.
      this.display.closePopup();
    }
    else if (command == UiCommands.backCommand)
    {
      MIDletUI.setScreen(MainScreen.getInstance());
    }
    else if ((command == UiCommands.changeSoftkey) || (command == UiCommands.changeCommand) || (command == UiCommands.okCommand) || (command == UiCommands.okSoftkey))
    {
      // Change and ok commands from the tab open the softkey-style popup on the current screen.
      showProviderPopup(false, this.display);
    }
    else
    {
      UiCommands.handleCommand(command);
    }
  }

  public final void start()
  {
    // Rebuilds the open popup's list and repaints.
    fillProviderList(true);
  }

  public final void setProvider(ProviderId providerId)
  {
    // Ignores its argument and rereads every provider from the manager.
    fillProviderList(true);
  }

  public final void setInterval(int state)
  {
    // Value 2 puts the waiting animation over the popup; any other value removes the overlay and
    // repaints.
    switch (state)
    {
    case 2:
      this.popup.setOverlay(LookFactory.getInstance().getItem("animWaiting"));
      break;
    default:
      this.popup.setOverlay(null);
      this.display.refresh();
    }
  }

  /**
   * Position updates are not shown by this tab; only state changes are.
   */
  public final void onLocationChanged(LocationProvider2 source, Location2 location)
  {
  }

  public final void onStateChanged(LocationProvider2 source, int state)
  {
    // Unlike the calls from init and refreshPanel, a state change repaints at once.
    updateStatus(true);
  }
}
