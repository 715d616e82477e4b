/*
 * Declares drawing calls for styled text items with an optional secondary label, plus position,
 * scale, pitch and roll offset, mode, readiness, begin, end and flush.
 */
package unnamed;

public interface Renderer {
    void flush();

    void showItem(String text, StyleParams style, boolean flag);

    void showItemWithLabel(String text, StyleParams style, boolean flag, String secondaryText, StyleParams secondaryStyle);

    void setPosition(short x, int y);

    void setScale(double scale);

    void setOffset(double pitch, double roll);

    void setMode(int mode);

    boolean isReady();

    void begin();

    void end();
}
