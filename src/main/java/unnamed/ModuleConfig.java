/*
 * Loads the module list from the LOCATION configuration node into static arrays shared by every
 * instance and getter, so each construction overwrites what earlier ones loaded. Types are parsed
 * as ints, while urls and names are taken as read. A numeric i18n entry replaces the name at the
 * same index with a localized string. Only activated is per instance; it defaults to true and can
 * be overridden by INTERNAL/activate.
 */
package unnamed;

import sv.jp.sys.i18n.I18nFactory;

public final class ModuleConfig
{
    public static int[] moduleTypes;
    public static String[] moduleNames;
    public static String[] moduleUrls;
    public boolean activated;
    
    static {
        // Starts empty rather than null, and every later assignment is non-null, so the getters
        // never return null.
        ModuleConfig.moduleTypes = new int[0];
        ModuleConfig.moduleUrls = new String[0];
        ModuleConfig.moduleNames = new String[0];
    }
    
    public ModuleConfig() {
        super();
        this.activated = true;
        final ConfigNodeWrapper child;
        if ((child = ConfigLoader.getInstance().findChild("LOCATION")) != null) {
            final String[] strings;
            if ((strings = child.getStrings("MODULE", "type")) != null) {
                ModuleConfig.moduleTypes = new int[strings.length];
                for (int i = 0; i < strings.length; ++i) {
                    // A non-numeric type throws NumberFormatException out of the constructor.
                    ModuleConfig.moduleTypes[i] = Integer.parseInt(strings[i]);
                }
            }
            final String[] strings2;
            if ((strings2 = child.getStrings("MODULE", "url")) != null) {
                ModuleConfig.moduleUrls = strings2;
            }
            final String[] strings3;
            if ((strings3 = child.getStrings("MODULE", "name")) != null) {
                ModuleConfig.moduleNames = strings3;
            }
            final String[] strings4 = child.getStrings("MODULE", "i18n");
            if (strings4 != null) {
                for (int j = 0; j < strings4.length; ++j) {
                    if (strings4[j] != null) {
                        try {
                            final short short1;
                            // Only positive ids are looked up; parse errors, a names array shorter
                            // than the i18n list and lookup failures are all swallowed by the
                            // catch below.
                            if ((short1 = Short.parseShort(strings4[j])) > 0) {
                                ModuleConfig.moduleNames[j] = I18nFactory.getStringTable().getString(short1);
                            }
                        }
                        catch (Throwable t) {}
                    }
                }
            }
            this.activated = child.getBoolean("INTERNAL", "activate", this.activated);
        }
    }
    
    /**
     * Returns the shared static array itself, so a change made through one caller is seen
     * everywhere.
     */
    public final int[] getModuleTypes() {
        return ModuleConfig.moduleTypes;
    }
    
    public final String[] getModuleNames() {
        return ModuleConfig.moduleNames;
    }
    
    public final String[] getModuleUrls() {
        return ModuleConfig.moduleUrls;
    }
}
