/*
 * Adds nothing to Pausable; it only gives that contract its own type.
 */
package unnamed;

public interface LocationObserver extends Pausable
{
}
