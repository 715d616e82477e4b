/*
 * Single-method callback interface through which implementers receive a Session.
 */
package unnamed;

public interface EventListener {
    void onEvent(Session session);
}
