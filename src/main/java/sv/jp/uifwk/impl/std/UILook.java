/*
 * Implements the UiFactory lookups against the Theme tables. It maps string ids to frames,
 * margins, fonts and colours, and builds widgets by trying a fixed sequence of creators. Each
 * creator returns null for ids it does not know, and the first non-null result wins. Unknown ids
 * throw IllegalArgumentException rather than returning null. The constructor loads a configured
 * class before publishing itself as the static instance.
 */
package sv.jp.uifwk.impl.std;

import javax.microedition.lcdui.Font;

import unnamed.Drawer;
import unnamed.EntryHandler;
import unnamed.FormContainer;
import unnamed.GaugeBar;
import unnamed.GroupRegistry;
import unnamed.IconItem;
import unnamed.ItemBuffer;
import unnamed.ItemContainer;
import unnamed.KeyLetterPicker;
import unnamed.MenuManager;
import unnamed.OutlineRenderer;
import unnamed.QuadMenuPanel;
import unnamed.CompassWidget;
import unnamed.ScrollPanel;
import unnamed.ScrollableTextField;
import unnamed.Screen;
import unnamed.SoftKeyBar;
import unnamed.TabBar;
import unnamed.TextInputScreen;
import unnamed.Theme;
import unnamed.ThemeElement;
import unnamed.UiFactory;
import unnamed.VirtualList;
import unnamed.Widget;

public class UILook extends UiFactory {
    private static UILook instance;

    /**
     * Returns null until a UILook has been constructed; each construction replaces the previous
     * instance.
     */
    public static final UILook getInstance() {
        return instance;
    }

    /**
     * The top frame size is entry 0 of Theme.frameSizes and the bottom is entry 1.
     */
    public final int getFrameTop() {
        return Theme.frameSizes[0];
    }

    public final int getFrameBottom() {
        return Theme.frameSizes[1];
    }

    public final int getFrame(final short frameKey) {
        return Theme.frameSizes[frameKey];
    }

    public final int getDimension(final int key) {
        return Theme.dimensions[key];
    }

    /**
     * Name lookup goes through two steps: frameIds maps the name to an index, which then selects
     * the value in frameValues.
     */
    public final int getFrame(final String frameName) {
        final Integer val = (Integer)Theme.frameIds.get(frameName);
        if( val == null ) throw new IllegalArgumentException("Unknown frame id: " + frameName);
        return Theme.frameValues[val.intValue()];
    }

    public final int getFrameMargin(final String frameName) {
        final Integer val = (Integer)Theme.frameIds.get(frameName);
        if( val == null ) throw new IllegalArgumentException("Unknown frame id: " + frameName);
        return Theme.frameMargins[val.intValue()];
    }

    public final Font getFont(final String fontId) {
        final Font value = (Font)Theme.fonts.get(fontId);
        if( value == null ) throw new IllegalArgumentException("Unknown font id: " + fontId);
        return value;
    }

    public final Integer getColor(final String colorId) {
        final Integer value = (Integer)Theme.colors.get(colorId);
        if( value == null ) throw new IllegalArgumentException("Unknown color id: " + colorId);
        return value;
    }

    /**
     * Tries text input screens first, then letter pickers, then item buffers. An id known to
     * several creators resolves to the earliest one.
     */
    public final Drawer getInputHandler(final String inputTypeId) {
        Drawer screen = null;
        if( (screen = TextInputScreen.of(inputTypeId)) == null ) 
            if( (screen = KeyLetterPicker.create(inputTypeId)) == null )
                screen = ItemBuffer.create(inputTypeId);
                
        if( screen == null ) {
            throw new IllegalArgumentException("Unknown input handler id: " + inputTypeId);
        }

        return screen;
    }


    
    public final SoftKeyBar getTheme(final String themeId) {
        return SoftKeyBar.create( themeId );
    }
    public final MenuManager getTextStyle(final String textStyleId) {
        return MenuManager.create( textStyleId );
    }

    public final ItemContainer getPanel(final String menuId) {
        ItemContainer menu = null;

        // Creator order sets precedence. For example, an id VirtualList recognises is never built
        // as a QuadMenuPanel or ScrollPanel.
        if( (menu = VirtualList.create(menuId)) == null )
            if( (menu = QuadMenuPanel.create(menuId)) == null )
                if( (menu = ScrollPanel.create(menuId)) == null )
                    menu = ScrollPanel.createScrolling(menuId);
        if( menu == null ) {
            throw new IllegalArgumentException("Unknown panel id: " + menuId);
        }
        return menu;
    }

    public final FormContainer getTab( final String menuId ) {
        FormContainer menu = null;

        menu = TabBar.create(menuId);
        if( menu == null ) {
            throw new IllegalArgumentException("Unknown tab id: " + menuId);
        }
        return menu;
    }

    public final EntryHandler getGroup( final String groupId ) {
        EntryHandler group = null;

        // Screen keys take precedence over registered groups with the same id.
        if( (group = Screen.createForKey(groupId)) == null )
            group = GroupRegistry.find(groupId);
        if( group == null ) {
            throw new IllegalArgumentException("Unknown group id: " + groupId);
        }
        return group;
    }

    public final Widget getItem( final String itemId ) {
        Widget item = null;

        // The legacy table lookup sits second in the chain, so it outranks themed elements,
        // outlines, gauges and compasses but not scrollable text fields.
        if( (item = ScrollableTextField.fromStyleName(itemId)) == null )
            if( (item = createLegacyItem(itemId)) == null )
                if( (item = ThemeElement.createElement(itemId)) == null )
                    if( (item = OutlineRenderer.create(itemId)) == null )
                        if( (item = GaugeBar.forName(itemId)) == null ) {
                            item = CompassWidget.of(itemId);
                        }
        if( item == null ) {
            throw new IllegalArgumentException("Unknown item id: " + itemId);
        }
        return item;
    }

    /**
     * Sizes other than small, medium and large yield 0.
     */
    public final int getFontMetric(final Font font) {
        switch (font.getSize()) {
        case Font.SIZE_MEDIUM: return Theme.fontMetricMedium;
        case Font.SIZE_SMALL:  return Theme.fontMetricSmall;
        case Font.SIZE_LARGE:  return Theme.fontMetricLarge;
        default: return 0;
        }
    }

    /**
     * The class named by the CONFIG entry's "class" attribute is loaded only for its static
     * initialisation. A missing class throws ClassNotFoundException, which propagates from the
     * constructor.
     */
    private void loadConfigClass() throws ClassNotFoundException {
        final String klassName = configNode.getString("CONFIG", "class", null);

        Class.forName(klassName);
    }

    public UILook() throws java.lang.ClassNotFoundException {
        loadConfigClass();
        // Set only after the configured class loads, so a failed construction leaves the previous
        // instance in place.
        instance = this;

    }

    /**
     * One index selects a row across the parallel Theme arrays, which must all be long enough for
     * it. Entry 0 gets itemValues, and a second entry at the position given by itemPositions gets
     * itemSecondValues. Ids missing from itemIds return null so the caller's chain moves on.
     */
    private IconItem createLegacyItem(String itemId) {
        final Integer val = (Integer)Theme.itemIds.get(itemId);
        IconItem item = null;
        if( val != null ) {
            final int idx = val.intValue();

            item = new IconItem();
            item.kind = Theme.itemKinds[idx];
            item.setEntry(0, Theme.itemValues[idx]);
            item.setEntry(Theme.itemPositions[idx], Theme.itemSecondValues[idx]);
        }
        return item;
    }

}
