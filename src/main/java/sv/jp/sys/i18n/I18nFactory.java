/*
 * Keeps process-wide locale state. The supported locales and the bundle base path are read lazily,
 * once, from the "I18N" configuration section. The current locale can be set only once, and only
 * to a supported value. The string table is loaded by reflection from a class whose name is built
 * from the base path and the locale's language. Lazy loads use double-checked locking on the
 * factory's Class object.
 */
package sv.jp.sys.i18n;

import sv.jp.sys.cfg.AppConfig;
import sv.jp.sys.cfg.ConfigNode;

final public class I18nFactory {
    private static volatile boolean initialized = false;
	private static String basePath;

	private static Locale[] locales;
	private static Locale locale;
    private static LocalizedStrings stringTable;

    public final static Locale getLocale() {
        return locale;
    }

    /**
     * Only the first successful call takes effect; once a locale is set, later calls return
     * without checking or changing anything. An unsupported locale throws, and the current locale
     * stays null.
     */
    public final static void setLocale( final Locale newLocale ) {
        boolean checkLocale = false;

		if (locale == null) {
            loadLocales();
            for(int i = 0; i < locales.length; i++) {
				if (locales[i].equals(newLocale) == true) {
					checkLocale = true;
					break;
				}
            }
            if (checkLocale == false) {
                throw new RuntimeException("I18N: locale not"
						+ " supported: " + newLocale);
            }
			locale = newLocale;
        }
	}

	public final static Locale[] getLocales() {
		loadLocales();
        return locales;
	}

	/**
	 * An exact match wins. Otherwise the first supported locale with the same language is
	 * returned. For example, with ru_RU, en_US and en_GB supported, a query for en_AU returns
	 * en_US. A null query returns null.
	 */
	public final static Locale findLocale(Locale locale) {
		loadLocales();
        Locale matchLang = null;
        if (locale == null) return null;

        for(int i = 0; i < locales.length; i++) {
            if (locales[i].equals(locale)) {
                return locales[i];
            } else if (matchLang == null
                    && locales[i].getLanguage().equals(locale.getLanguage())) {
                matchLang = locales[i];
            }
        }
		return matchLang;
	}

	public final static String getBundleBase() {
		return basePath;
	}

    /**
     * Requires setLocale to have succeeded first. The table is built once and cached, so a later
     * locale change would not reload it.
     */
    public final static LocalizedStrings getStringTable() {
        if (locale == null) {
            throw new RuntimeException("I18N: the locale is null");
        }

        if (stringTable == null) {
            // The Class object serves only as the shared lock. It is resolved once and stored in
            // factoryClass so both lazy loaders lock on the same object.
            Class tmpClass = factoryClass;

            if( tmpClass == null  ) {

                try {
                    tmpClass = Class.forName("sv.jp.sys.i18n.I18nFactory");

                } catch (ClassNotFoundException e) {
                    throw new NoClassDefFoundError(e.getMessage());
                }
                factoryClass = tmpClass;
            }
            synchronized(tmpClass) {

                // Rechecked inside the lock so a thread that waited does not build a second table.
                if (stringTable != null) {
                    return stringTable;
                }
                try {
                    StringBuffer buffer = new StringBuffer(basePath);
                    String className;

                    // For a base path "a.b" and language "ru", the class loaded is
                    // "a.b.ru.StringTable"; the country is ignored.
                    buffer.append('.').append(locale.getLanguage());
                    buffer.append('.').append("StringTable");

                    className = buffer.toString();
                    Class clazz = Class.forName(className);
                    stringTable = (LocalizedStrings)clazz.newInstance();
                } catch (Exception e) {

                    throw new RuntimeException("I18N: unable to"
                            + " load resource bundle: " + e);
                }
            }
        }
        return stringTable;

    }


    private static void loadLocales() {
        if ( initialized == false ) {
            Class tmpClass = factoryClass;

            if( tmpClass == null  ) {

                try {
                    tmpClass = Class.forName("sv.jp.sys.i18n.I18nFactory");

                } catch (ClassNotFoundException e) {
                    throw new NoClassDefFoundError( e.getMessage() );
                }
                factoryClass = tmpClass;
            }

            synchronized(tmpClass) {
                // Rechecked under the lock because another thread may have finished loading while
                // this one waited.
                if ( initialized == true ) {
                    return;
                }

                final ConfigNode node = AppConfig.getInstance().getSection("I18N");
                ConfigNode localesNode;

                basePath = node.getString("LOCALES", "location", null);

                localesNode = node.getChild("LOCALES");

                // Languages and countries are paired by index, so countries needs at least as many
                // entries as languages.
                final String[] languages = localesNode.getStringArray("LOCALE", "language");
                final String[] countries = localesNode.getStringArray("LOCALE", "country");

                locales = new Locale[languages.length];

                for(int i = 0; i < languages.length; i++) {
                    locales[i] = new Locale(languages[i], countries[i]);
                }

                // The volatile flag is set last so unsynchronized readers see it only after
                // locales and basePath are assigned.
                initialized = true;
            }
        }
    }
    
    private I18nFactory() {
        //Cannot instantiate
    }

    public static Class factoryClass = null;

}
