/*
 * Contract for a named object: query its active state and set an enabled flag.
 */
package unnamed;

public interface NamedSwitch {
    String getName();

    boolean isActive();

    void setEnabled(boolean en);
}
