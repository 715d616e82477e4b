/*
 * Declares a start and stop pair for some ongoing activity.
 */
package unnamed;

public interface Pausable {
    void start();

    void stop();
}
