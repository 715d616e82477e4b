/*
 * Adds nothing to Renderer; it only marks a renderer type.
 */
package unnamed;

public interface DialListener extends Renderer {
}
