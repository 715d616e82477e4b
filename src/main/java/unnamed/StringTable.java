package unnamed;

/**
 * String table. Interface to be implemented by language specific string 
 * tables
 */
public interface StringTable {

    /**
     * Return a string from the string table from the String Id
     * @param  id The string Id of the string to return
     * @return the string
     */
    public String getString(short id);

    /**
     * Returns an array of strings of multiple choice items
     */
    public String[] getStringArray();

    /**
     * Returns a translated string of the supplied string
     * @param  str String to be translated
     * @return The translated string
     */
    public String translate(String str);

    /**
     * Returns the untranslated string of the  
     * translated string supplied
     * @param  str String to be translated back
     * @return The corresponding untranslated string
     */
    public String lookup(String str);
}
