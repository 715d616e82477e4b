/*
 * Extends the preference store contract with removing an entry by its position.
 */
package sv.jp.sys.prs;

public interface IndexedPrefs extends PrefStore {

    public void removeAt(int idx) throws PrefException;
}
