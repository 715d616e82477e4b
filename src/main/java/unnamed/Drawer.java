/*
 * Declares a key filter and a hook that binds a widget to a display.
 */
package unnamed;

public interface Drawer
{
    boolean isKeyAccepted(int keyCode);

    void attach(Widget item, Display2 display);
}
