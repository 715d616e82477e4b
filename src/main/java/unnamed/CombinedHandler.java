/*
 * Combines the primary and secondary handler contracts into one type without adding members.
 */
package unnamed;

public interface CombinedHandler extends PrimaryHandler, SecondaryHandler {}
