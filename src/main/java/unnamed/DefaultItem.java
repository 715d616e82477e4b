/*
 * Final subclass of TraceLog that adds no members of its own.
 */
package unnamed;

public final class DefaultItem extends TraceLog {
}
