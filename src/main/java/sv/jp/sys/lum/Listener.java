/*
 * Declares a callback type with two no-argument notifications, onPrimary and onSecondary.
 */
package sv.jp.sys.lum;

public interface Listener {
    public void onPrimary( );
    public void onSecondary( );
}
