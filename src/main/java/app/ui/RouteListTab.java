/*
 * Shows the active route's turn list as a tab and supplies its rows on demand. The grid calls
 * getCount and getRange. getRange builds rows from the guidance route list through a cursor and
 * keeps the last window of rows in cachedItems, reusing them when an overlapping window is asked
 * for. show and release attach and detach this object as a guidance listener. onGuidance lays the
 * grid out again on a worker thread, and onProgress rewrites the first row's distance while no
 * layout is running; the grid's lock orders the two.
 */
package app.ui;

import javax.microedition.lcdui.Command;

import sv.jp.nav.gdc.GuidanceFactory;
import sv.jp.nav.gdc.GuidanceListener;
import sv.jp.nav.gdc.impl.GuidanceEngine;
import sv.jp.nav.gdc.guide.GuidanceInfo;
import sv.jp.nav.gdc.guide.RouteListListener;
import sv.jp.nav.gdc.rndr.lcdui.IconRenderer;
import sv.jp.sys.i18n.I18nFactory;
import sv.jp.sys.i18n.LocalizedStrings;
import sv.jp.sys.thr.TaskScheduler;
import sv.jp.sys.trc.TraceLog;
import sv.jp.uifwk.CommandListener;
import sv.jp.uifwk.Container;
import sv.jp.uifwk.GridContainer;
import sv.jp.uifwk.Item;
import sv.jp.uifwk.ItemHolder;
import sv.jp.uifwk.ItemSource;
import sv.jp.uifwk.Screen;
import sv.jp.uifwk.TitleBar;
import sv.jp.uifwk.cfg.LookFactory;

final class RouteListTab
  implements CommandListener, ItemSource, RouteListListener, GuidanceListener
{
  private static final LocalizedStrings strings = I18nFactory.getStringTable();
  private static RouteListTab instance;
  private Screen display;
  GridContainer routeList;
  private TitleBar emptyText;
  private TaskScheduler worker;
  private GuidanceEngine routeSource;
  private GuidanceInfo routeCursor;
  private IconRenderer renderer;
  /**
   * Array returned by getRange; it only grows, so it can be longer than the requested count.
   */
  private Item[] items;
  /**
   * Rows of the current window; entry i shows route index firstIndex + i.
   */
  private TitleBar[] cachedItems;
  /**
   * Second buffer: fillContents assembles the new window here, then the two arrays trade places.
   */
  private TitleBar[] spareItems;
  /**
   * Scan position of obtainItem in cachedItems during one fill; allocateItems resets it to 0.
   */
  private int spareIndex;
  private int firstIndex;
  private int itemCount;
  /**
   * False makes fillContents build every row afresh; cleared on relayout, release and buffer
   * growth.
   */
  boolean loaded = false;
  /**
   * True from onGuidance until its worker task finishes; onProgress ignores updates meanwhile.
   */
  boolean refreshing = false;
  /**
   * Last distance passed to onProgress, or -1 when none; fillContents writes it into row 0.
   */
  private int selectedIndex = -1;

  public static final synchronized RouteListTab getInstance()
  {
    if (instance == null)
      instance = new RouteListTab();
    return instance;
  }

  private RouteListTab()
  {
    this.routeList = ((GridContainer)LookFactory.getInstance().getPanel("tabList2"));
    this.routeList.setCommands(new Command[] { UiCommands.backCommand });
    // One worker thread on which onGuidance queues its layout tasks.
    this.worker = new TaskScheduler("UIRouteList");
    // Leaves routeSource null if no guidance engine exists yet; show tries again.
    ensureRouteSource();
  }

  public final void onCommand(Item item, Command command)
  {
    // Only commands raised by the screen set in show are forwarded; all others are dropped.
    if (item == this.display)
      UiCommands.handleCommand(command);
  }

  public final int getCount()
  {
    if (this.routeSource == null)
      return 0;
    return this.routeSource.size();
  }

  /**
   * Returns null for a start outside the route, or when filling throws a NullPointerException,
   * which is logged. Otherwise it returns the same items array each call, with its first count
   * entries set from the freshly filled window.
   */
  public final Item[] getRange(int first, int count)
  {
    if ((this.items == null) || (this.items.length < count))
      this.items = new Item[count];
    // The size check and the fill run under the route source's lock.
    synchronized (this.routeSource.getLock())
    {
      if ((first < 0) || (first >= this.routeSource.size()))
        return null;
      try
      {
        fillContents(first, count);
        for (int i = count - 1; i >= 0; i--)
          this.items[i] = this.cachedItems[i];
        this.loaded = true;
        return this.items;
      }
      catch (NullPointerException e)
      {
        TraceLog.print(new StringBuffer().append("UI/RouteListTab.provideContents: ERROR: ").append(e).toString());
      }
    }
    return null;
  }

  /**
   * Route-list messages and ranges are not used by this tab.
   */
  public final void onMessage(String message)
  {
  }

  public final void onRange(int from, int to)
  {
  }

  /**
   * Ignored unless the tab is shown. Sets refreshing and clears the stored distance at once, then
   * the worker lays the grid out with no delay. A nonzero bound in the alternative range takes
   * precedence: alternative 4..9 lays out 4..9 even when start..end is 0..12.
   */
  public final void onGuidance(final int start, final int end, final int altStart, final int altEnd)
  {
    if (this.display == null)
      return;
    this.refreshing = true;
    this.selectedIndex = -1;
    this.worker.schedule(new Runnable()
    {
      public final void run()
      {
        synchronized (RouteListTab.this.routeList.getLock())
        {
          // Clearing loaded makes the next getRange rebuild every row, since the cached window no
          // longer matches the new layout.
          RouteListTab.this.loaded = false;
          if ((altStart != 0) || (altEnd != 0))
            RouteListTab.this.routeList.layoutCells(0, altStart, altEnd);
          else
            RouteListTab.this.routeList.layoutCells(0, start, end);
          // Focus moves to the first row only if nothing is focused and rows exist.
          if ((RouteListTab.this.routeList.getFocusIndex() < 0) && (RouteListTab.this.routeList.getCount() > 0))
            RouteListTab.this.routeList.setFocusIndex(0);
          RouteListTab.this.refreshing = false;
        }
      }
    }
    , 0L);
  }

  public final void onProgress(int distance, int second, int third)
  {
    // The lock keeps this from running in the middle of a layout task.
    synchronized (this.routeList.getLock())
    {
      if (this.refreshing)
        return;
      // The distance is stored even when row 0 is not cached; the visible label changes only when
      // the cached window starts at index 0.
      this.selectedIndex = distance;
      if ((this.cachedItems != null) && (this.cachedItems.length > 0) && (this.firstIndex == 0))
      {
        this.cachedItems[0].setLabel(0, UnitFormatter.getInstance().formatDistance(distance));
        Screen screen;
        // The field is read once, so the check and the call see one value.
        if ((screen = this.display) != null)
          screen.refresh();
      }
    }
  }

  final Container buildTab(ItemHolder holder, int index)
  {
    // Puts the shared grid into the holder at index, with its caption and tab icons, and returns
    // it.
    holder.insertItem(index, this.routeList);
    holder.setItemText(index, strings.getStringById((short) 127));
    holder.setItemValue(index, 0, "/tab_routelist.png");
    holder.setItemValue(index, 2, "/tab_routelist_sel.png");
    holder.setItemValue(index, 6, "/tab_routelist_sel.png");
    return this.routeList;
  }

  final void show(Screen screen)
  {
    // Tried again here, since the engine may appear after construction.
    ensureRouteSource();
    this.display = screen;
    GuidanceEngine engine;
    // The listener is removed before it may be added again, so repeated show calls leave a single
    // registration.
    if ((engine = GuidanceFactory.peekInstance()) != null)
      engine.removeListener(this);
    if ((engine != null) && (engine.hasRoute()))
    {
      this.routeList.setSource(this);
      if ((this.routeList.getFocusIndex() < 0) && (this.routeList.getCount() > 0))
        this.routeList.setFocusIndex(0);
      engine.addListener((GuidanceListener) this);
    }
    else
    {
      this.routeList.setSource((ItemSource) null);
      this.routeList.removeAll();
      // The empty-route text row is built once and reused on later shows.
      if (this.emptyText == null)
      {
        this.emptyText = LookFactory.getInstance().getGroup("txt");
        this.emptyText.setLabel(0, strings.getStringById((short) 22));
      }
      this.routeList.insertItem(0, this.emptyText);
    }
  }

  /**
   * Detaches from guidance and from the grid; with display null, onGuidance returns at once.
   * Clearing loaded forces a full rebuild on the next fill.
   */
  final void release()
  {
    GuidanceEngine engine;
    if ((engine = GuidanceFactory.peekInstance()) != null)
      engine.removeListener(this);
    this.display = null;
    this.routeList.setSource((ItemSource) null);
    this.loaded = false;
  }

  final void clearListener()
  {
    // Drops only the grid's source; the guidance registration and display stay.
    this.routeList.setSource((ItemSource) null);
  }

  private void ensureRouteSource()
  {
    // Binds once to the current engine's route list and makes this the cursor's listener; once
    // routeSource is set, a later engine is not picked up.
    if ((this.routeSource == null) && (GuidanceFactory.peekInstance() != null))
    {
      this.routeSource = GuidanceFactory.peekInstance().getRouteList();
      this.routeCursor = this.routeSource.createRouteInfo((RouteListListener) this);
      this.renderer = new IconRenderer();
    }
  }

  private void allocateItems(int count)
  {
    // Growing discards the old rows, so loaded is cleared and nothing is reused. Otherwise only
    // the spare buffer is emptied, and the old rows stay in cachedItems for reuse.
    if ((this.cachedItems == null) || (this.cachedItems.length < count))
    {
      this.cachedItems = new TitleBar[count];
      this.spareItems = new TitleBar[count];
      this.loaded = false;
    }
    else
    {
      for (int i = this.spareItems.length - 1; i >= 0; i--)
        this.spareItems[i] = null;
    }
    this.spareIndex = 0;
  }

  private void fillContents(int first, int count)
  {
    allocateItems(count);
    // When loaded, rows already built move to their new slots. With firstIndex 0 and itemCount 10,
    // a new window at 3 with count 10 moves cachedItems[3..9] to spare slots 0..6, and slots 7..9,
    // indexes 10..12, are built below.
    if (this.loaded)
      for (int i = 0; i < count; i++)
      {
        int index = first + i;
        if ((index < this.firstIndex) || (index >= this.itemCount))
          continue;
        this.spareItems[i] = this.cachedItems[(index - this.firstIndex)];
        // Nulling the moved entry stops obtainItem from handing the same row out twice.
        this.cachedItems[(index - this.firstIndex)] = null;
      }
    boolean positioned = false;
    for (int j = 0; j < count; j++)
    {
      if (this.spareItems[j] != null)
        continue;
      // the cursor is positioned on the first missing row, then advanced row by row
      if (positioned)
      {
        this.routeCursor.getIndex();
      }
      else
      {
        positioned = true;
        this.routeCursor.valueAt(first + j);
      }
      // Takes a leftover row of the old window, or a new one.
      TitleBar item = obtainItem();
      // A negative value from the cursor leaves the distance label empty.
      if (this.routeCursor.getCount() >= 0)
        item.setLabel(0, UnitFormatter.getInstance().formatDistance(this.routeCursor.getCount()));
      else
        item.setLabel(0, null);
      item.setLabel(1, this.routeCursor.getText());
      this.renderer.setTurnIcon(this.routeCursor.getType());
      item.setIcon(0, 0, this.renderer.getIconName());
      this.spareItems[j] = item;
    }
    // The new window becomes current, and the old array, holding only rows obtainItem did not
    // take, becomes the next spare buffer.
    TitleBar[] previous = this.cachedItems;
    this.cachedItems = this.spareItems;
    this.spareItems = previous;
    this.firstIndex = first;
    this.itemCount = count;
    // Row 0 shows the stored live distance instead of the route value whenever one is set.
    if ((first == 0) && (this.selectedIndex > -1))
      this.cachedItems[0].setLabel(0, UnitFormatter.getInstance().formatDistance(this.selectedIndex));
  }

  private TitleBar obtainItem()
  {
    TitleBar item = null;
    // Scans forward from spareIndex, taking and nulling the first leftover row. spareIndex
    // persists across calls within one fill, so each slot is visited once.
    while ((this.spareIndex < this.cachedItems.length) && (item == null))
    {
      if (this.cachedItems[this.spareIndex] != null)
      {
        item = this.cachedItems[this.spareIndex];
        this.cachedItems[this.spareIndex] = null;
      }
      this.spareIndex += 1;
    }
    // With no leftover row, a new routeList group is made; a recycled row has flags 5 removed.
    if (item == null)
      item = LookFactory.getInstance().getGroup("routeList");
    else
      item.removeFlags(5);
    return item;
  }
}
