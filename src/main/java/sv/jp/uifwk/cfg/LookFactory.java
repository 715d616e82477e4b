package sv.jp.uifwk.cfg;

import sv.jp.sys.cfg.AppConfig;
import sv.jp.sys.cfg.ConfigNode;
import sv.jp.uifwk.CommandItem;
import sv.jp.uifwk.Container;
import sv.jp.uifwk.Item;
import sv.jp.uifwk.ItemHolder;
import sv.jp.uifwk.KeyHandler;
import sv.jp.uifwk.MenuBar;
import sv.jp.uifwk.TitleBar;

/**
 * The concrete look class is named by the "class" value of the LOOK entry under UIFWK in
 * AppConfig. It is instantiated once, on the first getInstance.
 */
public abstract class LookFactory
{
    /**
     * Configuration node with information for factory loading. 
     */
    protected static ConfigNode configNode;
    /**
     * Current factory instance or null if none exists.
     */
    protected static LookFactory instance = null;

    // - Public methods ---------------------------------------------------------------------------

    public static final LookFactory getInstance()
    {
        // Built lazily with no locking; later calls return the same object.
        if (instance == null) {
            initInstance();
        }

        return instance;
    }

    // - Auxiliary methods  -----------------------------------------------------------------------

    private static void initInstance()
    {
        final ConfigNode node; 
        final String className;

        node = AppConfig.getInstance().getChild("UIFWK");

        // configNode is set only while the subclass constructor runs, so that constructor can read
        // its settings. The finally clause clears it even when construction fails.
        configNode = node.getChild("LOOK");
        className = node.getString("LOOK", "class", null);
        
        try {
            // Any failure surfaces as a RuntimeException and leaves instance null. This includes a
            // null class name, an unknown class, or a checked exception from the constructor.
            instance = (LookFactory)Class.forName(className).newInstance();
        } catch (Exception ex) {
            throw new RuntimeException("UI factory could not be instantiated: " + ex);
        } finally {
            configNode = null;
        }
    }

    // - Information methods ----------------------------------------------------------------------

    /**
     * @return count of frames
     */
    public abstract int getFrameCount();

    /**
     * @return count of predefined panels
     */
    public abstract int getPanelCount();

    /**
     * @param key
     * @return short value
     */
    public abstract int getShortValue(final short key);

    /**
     * @param key
     * @return int value
     */
    public abstract int getIntValue(final int key);

    // - Factory methods --------------------------------------------------------------------------

    /**
     * @param id
     * @return color index
     */
    public abstract int getColorIndex(final String id);
    
    /**
     * @param id
     * @return frame index
     */
    public abstract int getFrameIndex(final String id);

    /**
     * @param id
     * @return color value
     */
    public abstract Integer getColor(final String id);

    /**
     * @param id
     * @return new key input handler instance
     */
    public abstract KeyHandler getInputHandler(final String id);

    /**
     * @param id
     * @return new tab instance
     */
    public abstract CommandItem getTab(final String id);
    
    /**
     * @param id
     * @return new other item instance
     */
    public abstract MenuBar getSpecialItem(final String id);
    
    /**
     * @param id
     * @return new panel instance
     */
    public abstract Container getPanel(final String id);

    /**
     * @param id
     * @return item holder instance
     */
    public abstract ItemHolder getItemHolder(final String id);

    /**
     * @param id
     * @return item group instance
     */
    public abstract TitleBar getGroup(final String id);
    
    /**
     * @param id
     * @return new item instance
     */
    public abstract Item getItem(final String id);

}
