/*
 * Stand-in for JSR-75 (PIM optional package) javax.microedition.pim.PIMList,
 * with only the members the program calls.
 */
package javax.microedition.pim;

import java.util.Enumeration;

public interface PIMList {
    public Enumeration items() throws PIMException;

    public void close() throws PIMException;

    public boolean isSupportedField(int field);

    public boolean isSupportedArrayElement(int stringArrayField, int arrayElement);
}
