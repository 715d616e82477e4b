/*
 * Contract for checking that a named resource exists and opening it as an IconRef.
 */
package unnamed;

public interface ResourceLookup {
    boolean hasResource(String str);

    IconRef openResource(String str);
}
