/*
 * Lazily creates one shared BluetoothDeviceScanner on the first request and returns that same
 * scanner to every later caller.
 */
package sv.jp.bt;

import sv.jp.bt.impl.BluetoothDeviceScanner;

public final class BluetoothHolder {

    static BluetoothDeviceScanner instance = null;

    public synchronized static BluetoothDeviceScanner getInstance() {
        if (instance == null) {
            instance = new BluetoothDeviceScanner();
        }
        return instance;
    }
}
