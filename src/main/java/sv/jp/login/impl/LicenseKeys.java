/*
 * Maps a five-digit region code, taken from license part 1, to a fixed suffix string; an unknown
 * code gives an empty string.
 */
package sv.jp.login.impl;

public final class LicenseKeys {

	/**
	 * A null region throws NullPointerException at the first equals call.
	 */
	public final static String lookupKey(final String region){

		String out = "";

		if      (region.equals("15042")){ out = "m7rl1"; }
		else if (region.equals("15043")){ out = "zkt89q"; }
		else if (region.equals("15044")){ out = "2jwm"; }
		else if (region.equals("15045")){ out = "8fijx3g"; }
		else if (region.equals("15046")){ out = "pcy3t"; }
		else if (region.equals("15047")){ out = "6xkgh0"; }
		else if (region.equals("15048")){ out = "sb8k6"; }
		else if (region.equals("15049")){ out = "1o7kz3fm"; }
		else if (region.equals("15050")){ out = "79hlyz"; }
		else if (region.equals("15051")){ out = "qhii32"; }

		return out;

	}

}
