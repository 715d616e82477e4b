/*
 * Loads the LOCATION node of the application configuration into static arrays of module types,
 * URLs and names, plus a per-instance activation flag. Building an instance does the loading. The
 * static arrays keep their earlier values, empty at first, for any MODULE attribute list the node
 * lacks. The getters hand out those shared arrays directly. Localized names replace configured
 * names at the same index.
 */
package sv.jp.location.impl;

import sv.jp.sys.cfg.AppConfig;
import sv.jp.sys.cfg.ConfigNode;
import sv.jp.sys.i18n.I18nFactory;

public final class LocationConfig {
	public static int[] moduleTypes = new int[0];
	public static String[] moduleUrls = new String[0];
	public static String[] moduleNames = new String[0];

	private boolean activated = true;

	public LocationConfig() {
		AppConfig appCfg = AppConfig.getInstance();
		ConfigNode locationNode = null;
		// With no LOCATION node the constructor returns here, leaving the static arrays untouched
		// and activated true.
		if ((locationNode = appCfg.getChild("LOCATION")) == null) {
			return;
		}

		String[] typeStr = null;
		if ((typeStr = locationNode.getStringArray("MODULE", "type")) != null) {
			moduleTypes = new int[typeStr.length];
			for (int i = 0; i < typeStr.length; ++i) {
				// A non-numeric type makes parseInt throw out of the constructor, after
				// moduleTypes has already been replaced by the new array.
				moduleTypes[i] = Integer.parseInt(typeStr[i]);
			}
		}

		String[] urls = null;
		if ((urls = locationNode.getStringArray("MODULE", "url")) != null) {
			moduleUrls = urls;
		}

		String[] moduleStr = null;
		if ((moduleStr = locationNode.getStringArray("MODULE", "name")) != null) {
			moduleNames = moduleStr;
		}

		// localized names override the configured ones when a positive string id is given
		String[] i18n_moduleStr = locationNode.getStringArray("MODULE", "i18n");
		if (i18n_moduleStr != null) {
			for (int j = 0; j < i18n_moduleStr.length; ++j) {
				if (i18n_moduleStr[j] != null) {
					// Each entry is handled on its own, so a parse failure, an index past the end
					// of moduleNames or a lookup error leaves that name unchanged and moves on to
					// the next entry.
					try {
						short id = 0;
						if ((id = Short.parseShort(i18n_moduleStr[j])) > 0) {
							moduleNames[j] = I18nFactory.getStringTable().getStringById(id);
						}
					} catch (Throwable ignored) {
					}
				}
			}
		}

		// A missing INTERNAL activate value falls back to the current field value, true.
		this.activated = locationNode.getBoolean("INTERNAL", "activate",
				this.activated);
	}

	public final int[] getModuleTypes() {
		return moduleTypes;
	}

	public final String[] getModuleNames() {
		return moduleNames;
	}

	public final String[] getModuleUrls() {
		return moduleUrls;
	}

	public final boolean isActivated() {
		return this.activated;
	}
}
