/*
 * Bluetooth trace controller; the scanner reads its traceActive flag before each trace line.
 */
package sv.jp.bt.impl;

import sv.jp.sys.trc.TraceController;

public final class BluetoothTrace extends TraceController{

}
