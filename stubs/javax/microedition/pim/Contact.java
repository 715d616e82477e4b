/*
 * Stand-in for JSR-75 (PIM optional package) javax.microedition.pim.Contact,
 * with only the members the program uses; FileContact implements it.
 */
package javax.microedition.pim;

public interface Contact extends PIMItem {
    public static final int ADDR = 100;
    public static final int FORMATTED_NAME = 105;
    public static final int NAME = 106;

    public static final int ADDR_EXTRA = 1;
    public static final int ADDR_STREET = 2;
    public static final int ADDR_LOCALITY = 3;
    public static final int ADDR_REGION = 4;
    public static final int ADDR_POSTALCODE = 5;
    public static final int ADDR_COUNTRY = 6;
}
