/*
 * Stand-in for JSR-75 (PIM optional package) javax.microedition.pim.PIMItem,
 * with only the members the program calls.
 */
package javax.microedition.pim;

public interface PIMItem {
    public int countValues(int field);

    public String getString(int field, int index);

    public String[] getStringArray(int field, int index);
}
