/*
 * Callback with one method that handles the ResourceRef passed to it.
 */
package unnamed;

public interface EventProcessor
{
    void process(final ResourceRef p0);
}
