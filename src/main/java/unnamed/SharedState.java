/*
 * Holds one shared BluetoothDeviceScanner, built on the first getInstance call; class-level
 * synchronization makes concurrent first calls build only one.
 */
package unnamed;

public final class SharedState {
    public static BluetoothDeviceScanner instance;

    public static final synchronized BluetoothDeviceScanner getInstance() {
        if (SharedState.instance == null) {
            SharedState.instance = new BluetoothDeviceScanner();
        }
        return SharedState.instance;
    }

    static {
        SharedState.instance = null;
    }
}
