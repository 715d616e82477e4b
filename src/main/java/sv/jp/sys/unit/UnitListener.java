/*
 * Callback interface that receives the newly selected unit value on each change.
 */
package sv.jp.sys.unit;

public interface UnitListener {

void onValueChanged(int newUnit);

}
