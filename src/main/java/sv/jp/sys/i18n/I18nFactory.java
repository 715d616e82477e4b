package sv.jp.sys.i18n;

import unnamed.ConfigLoader;
import unnamed.ConfigNodeWrapper;
import unnamed.LocaleInfo;
import unnamed.StringTable;

final public class I18nFactory {
    private static boolean initialized = false;
	private static String basePath;

	private static LocaleInfo[] locales;
	private static LocaleInfo locale;
    private static StringTable stringTable;

    public final static LocaleInfo getLocale() {
        return locale;
    }

    public final static void setLocale( final LocaleInfo newLocale ) {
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

	public final static LocaleInfo[] getLocales() {
		loadLocales();
        return locales;
	}

	public final static LocaleInfo findLocale(LocaleInfo locale) {
		loadLocales();
        LocaleInfo matchLang = null;

        for(int i = 0; i < locales.length; i++) {
            if (locales[i].equals(locale)) {
                return locales[i];
            } else if (matchLang == null
                    && locales[i].language.equals(locale.language)) {
                matchLang = locales[i];
            }
        }
		return matchLang;
	}

	public final static String getBasePath() {
		return basePath;
	}

    public final static StringTable getStringTable() {
        if (locale == null) {
            throw new RuntimeException("I18N: the locale is null");
        }

        if (stringTable == null) {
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

                if (stringTable != null) {
                    return stringTable;
                }
                try {
                    StringBuffer buffer = new StringBuffer(basePath);
                    String className;

                    buffer.append('.').append(locale.language);
                    buffer.append('.').append("StringTable");

                    className = buffer.toString();
                    Class clazz = Class.forName(className);
                    stringTable = (StringTable)clazz.newInstance();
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
                if ( initialized == true ) {
                    return;
                }

                initialized = true;

                final ConfigNodeWrapper node = ConfigLoader.getInstance().getNode("I18N");
                ConfigNodeWrapper localesNode;

                basePath = node.getString("LOCALES", "location", null);

                localesNode = node.getChild("LOCALES");

                final String[] languages = localesNode.getStrings("LOCALE", "language");
                final String[] countries = localesNode.getStrings("LOCALE", "country");

                locales = new LocaleInfo[languages.length];

                for(int i = 0; i < languages.length; i++) {
                    locales[i] = new LocaleInfo(languages[i], countries[i]);
                }
            }
        }
    }
    
    private I18nFactory() {
        //Cannot instantiate
    }

    public static Class factoryClass = null;

}
