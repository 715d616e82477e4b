/*
 * Serves as the concrete look factory. Its constructor loads the configuration class named under
 * the CONFIG node and records itself for current(). Each factory method tries a fixed series of
 * create methods, returns the first non-null result, and otherwise throws
 * IllegalArgumentException. getTab and getSpecialItem instead return whatever their single create
 * method gives. Value, font, colour and frame lookups read tables in StdResources.
 */
package ui.impl.std;

import javax.microedition.lcdui.Font;

import sv.jp.uifwk.AnimatedImage;
import sv.jp.uifwk.CommandItem;
import sv.jp.uifwk.Container;
import sv.jp.uifwk.Item;
import sv.jp.uifwk.ItemHolder;
import sv.jp.uifwk.KeyHandler;
import sv.jp.uifwk.MenuBar;
import sv.jp.uifwk.TitleBar;
import sv.jp.uifwk.cfg.LookFactory;

public class UILook extends LookFactory
{
    /**
     * Set by the constructor, so current() returns null before any UILook is built and the most
     * recent one after that.
     */
    private static UILook instance;
    
    static final UILook current()
    {
        return instance;
    }

    // - Public methods ---------------------------------------------------------------------------

    public UILook() throws ClassNotFoundException
    {
        // configNode is set only while LookFactory.initInstance runs, so this constructor depends
        // on being built from there.
        loadConfigClass();
        instance = this;
    }

    // - Information methods ----------------------------------------------------------------------

    /**
     * @see sv.jp.uifwk.cfg.LookFactory#getFrameCount()
     * @return count of frames
     */
    public final int getFrameCount()
    {
        return StdResources.shortValues[0];
    }

    /**
     * @see sv.jp.uifwk.cfg.LookFactory#getPanelCount()
     * 
     * @return count of predefined panels
     */
    public final int getPanelCount()
    {
        return StdResources.shortValues[1];
    }

    /**
     * @see sv.jp.uifwk.cfg.LookFactory#getShortValue(short)
     * @param key
     * @return short value
     */
    public final int getShortValue(short key)
    {
        // The key is used directly as the array index; a key out of range throws
        // ArrayIndexOutOfBoundsException.
        return StdResources.shortValues[key];
    }

    /**
     * @see sv.jp.uifwk.cfg.LookFactory#getIntValue(int)
     * @param key
     * @return int value
     */
    public final int getIntValue(int key)
    {
        return StdResources.intValues[key];
    }

    // - Factory methods --------------------------------------------------------------------------

    /**
     * @see sv.jp.uifwk.cfg.LookFactory#getColorIndex(java.lang.String)
     * @param id
     * @return color index 
     */
    public final int getColorIndex(String id)
    {
        final Integer node;

        // frameIds maps an id to a row that is shared by frameColorIndices and frameIndices.
        if ((node = (Integer)StdResources.frameIds.get(id)) == null) {
            throw new IllegalArgumentException("Unknown frame id: " + id);
        }

        return StdResources.frameColorIndices[node.intValue()];
    }

    /**
     * @see sv.jp.uifwk.cfg.LookFactory#getFrameIndex(java.lang.String)
     * @param id
     * @return frame index 
     */
    public final int getFrameIndex(String id)
    {
        final Integer node;

        if ((node = (Integer)StdResources.frameIds.get(id)) == null) {
            throw new IllegalArgumentException("Unknown frame id: " + id);
        }

        return StdResources.frameIndices[node.intValue()];
    }

    /**
     * @param id
     * @return font value
     */
    public final Font getFont(String id)
    {
        final Font font;

        if ((font = (Font)StdResources.fonts.get(id)) == null) {
            throw new IllegalArgumentException("Unknown font id: " + id);
        }

        return font;
    }

    /**
     * @see sv.jp.uifwk.cfg.LookFactory#getColor(java.lang.String)
     * @param id
     * @return color value
     */
    public final Integer getColor(String id)
    {
        final Integer node;

        if ((node = (Integer)StdResources.colors.get(id)) == null) {
            throw new IllegalArgumentException("Unknown color id: " + id);
        }

        return node;
    }

    /**
     * @see sv.jp.uifwk.cfg.LookFactory#getInputHandler(java.lang.String)
     * @param id
     * @return new key input handler instance
     */
    public final KeyHandler getInputHandler(final String id)
    {
        KeyHandler handler;

        // The first factory that accepts the id wins, so an id known to more than one of them gets
        // the earlier kind.
        if ((handler = InputField.create(id)) != null) {
            return handler;
        }

        if ((handler = NumberKeyHandler.create(id)) != null) {
            return handler;
        }

        if ((handler = SelectionGroup.create(id)) != null) {
            return handler;
        }

        throw new IllegalArgumentException("Unknown input handler id: " + id);
    }

    /**
     * @see sv.jp.uifwk.cfg.LookFactory#getTab(java.lang.String)
     * @param id
     * @return new tab instance
     */
    public final CommandItem getTab(String id)
    {
        return SoftKeyBar.create(id);
    }

    /**
     * @see sv.jp.uifwk.cfg.LookFactory#getSpecialItem(java.lang.String)
     * @param id
     * @return new other item instance
     */
    public final MenuBar getSpecialItem(String id)
    {
        return MenuManager.create(id);
    }

    /**
     * @see sv.jp.uifwk.cfg.LookFactory#getPanel(java.lang.String)
     * @param id
     * @return new panel instance
     */
    public final Container getPanel(String id)
    {
        Container panel;
        
        // Tried in fixed order; each create returns null for ids it does not own, and StartBar
        // accepts only the start panel id.
        if ((panel = ScrollableList.createByKey(id)) != null) {
            return panel;
        }
        
        if ((panel = StartBar.create(id)) != null) {
            return panel;
        }
        
        if ((panel = ScrollPanel.createSimple(id)) != null) {
            return panel;
        }

        if ((panel = ScrollPanel.createScrollable(id)) != null) {
            return panel;
        }
        
        throw new IllegalArgumentException("Unknown panel id: " + id);
    }

    /**
     * @see sv.jp.uifwk.cfg.LookFactory#getItemHolder(java.lang.String)
     * @param id
     * @return item holder instance
     */
    public final ItemHolder getItemHolder(final String id)
    {
        final ItemHolder holder;
        
        if ((holder = TabBar.createForKey(id)) != null) {
            return holder;
        }

        throw new IllegalArgumentException("Unknown tab id: " + id);
    }
    
    /**
     * @see sv.jp.uifwk.cfg.LookFactory#getGroup(java.lang.String)
     * @param id
     * @return item group instance
     */
    public final TitleBar getGroup(String id)
    {
        TitleBar titleBar;
        
        if ((titleBar = Widget.fromKey(id)) != null) {
            return titleBar;
        }
        
        if ((titleBar = StepBar.create(id)) != null) {
            return titleBar;
        }
        
        throw new IllegalArgumentException("Unknown group id: " + id);
    }

    /**
     * @see sv.jp.uifwk.cfg.LookFactory#getItem(java.lang.String)
     * @param id
     * @return new item instance
     */
    public final Item getItem(String id)
    {
        Item item;
        
        if ((item = ScrollingText.fromTemplate(id)) != null) {
            return item;
        }

        if ((item = createAnimatedImage(id)) != null) {
            return item;
        }
        
        if ((item = BorderPainter.create(id)) != null) {
            return item;
        }
        
        if ((item = FrameBorder.create(id)) != null) {
            return item;
        }
        
        if ((item = GaugeBar.create(id)) != null) {
            return item;
        }
        
        if ((item = Compass.create(id)) != null) {
            return item;
        }
                
        throw new IllegalArgumentException("Unknown item id: " + id);
    }

    // - Auxiliary methods ------------------------------------------------------------------------


    final int fontIndex(final Font font)
    {        
        // Maps a font's size to the configured font index; any other size gives 0.
        switch (font.getSize()) {
            case Font.SIZE_SMALL:
                return StdResources.smallFontIndex;

            case Font.SIZE_MEDIUM:
                return StdResources.mediumFontIndex;

            case Font.SIZE_LARGE:
                return StdResources.largeFontIndex;

        }

        return 0;
    }

    private void loadConfigClass() throws ClassNotFoundException
    {
        // Class.forName loads and initialises the named class, and the Class object it returns is
        // discarded.
        Class.forName(configNode.getString("CONFIG", "class", null));
    }
    
    private AnimatedImage createAnimatedImage(String id)
    {
        final Integer config;
        AnimatedImage image;
        final int configIndex;

        image = null;

        // imageIds maps an id to a row in four parallel arrays: layout, image path, and the two
        // arrays passed to setFrames. An unknown id returns null so getItem tries the next
        // factory.
        if ((config = (Integer)StdResources.imageIds.get(id)) != null) {
            configIndex = config.intValue();

            image = new AnimatedImage();
            image.setLayout(StdResources.imageFrames[configIndex]);
            image.setImage(0, StdResources.imagePaths[configIndex]);
            image.setFrames(StdResources.imageColorIndexes[configIndex], StdResources.imageColorValues[configIndex]);
        }

        return image;
    }
}
