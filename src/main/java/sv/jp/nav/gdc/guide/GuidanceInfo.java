package sv.jp.nav.gdc.guide;

/**
 * An application specific guidance object that describes the
 * current guidance.
 */
public interface GuidanceInfo {

    /**
     * Returns type of current guidance.
     */
    public int getType();

    /** Returns current index of a child guidance instance */
    public int getIndex();

    /** Returns number of child guidance instances */
    public int getCount();

    /**
     * Returns the value for the given id.
     */
    public int valueAt(int id);

    /**
     * Returns current guidance text.
     */
    public String getText();
}
