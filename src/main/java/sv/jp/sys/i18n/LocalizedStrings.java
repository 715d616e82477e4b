package sv.jp.sys.i18n;

/**
 * Common interface for string tables/resources
 */

public interface LocalizedStrings {

    /**
     * I18nFactory creates implementations by class name, so they need a no-arg constructor.
     */
    public String getStringById(short id);
	
	public String[] getKeys();
	
	public String lookup(String key);

	public String translate(String key);
}
