package sv.jp.sys.prs.std;

public final class DefaultPrefFactory extends sv.jp.sys.prs.PrefFactory {

    /**
     * Prefixes the record store name, e.g. "cfg" becomes "system_cfg".
     */
    public final sv.jp.sys.prs.PrefStore open(String name, int type) throws sv.jp.sys.prs.PrefException {
	return this.create(new StringBuffer("system_").append(name).toString(), type);
    }

    final BasePrefs create(String name, int type) throws sv.jp.sys.prs.PrefException {

	BasePrefs pref = null;

	// Any failure while loading is swallowed; the store is still returned holding whatever load
	// read.
	try {
	    // 1: list-backed store, 0: hash-backed store,
	    // anything else: list-backed store that inserts new entries at the front
	    if (type == 1) {
		pref = new VectorPrefs(name);
	    } else if (type == 0) {
		pref = new HashPrefs(name);
	    } else {
		// Any type other than 0 or 1, e.g. 5, becomes front-inserting type 2.
		pref = new VectorPrefs(name);
		pref.setType(2);
	    }
	    pref.load();
	} catch (Exception ex) {
	}

	return pref;
    }
}
