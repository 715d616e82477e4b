/*
 * Widget that also adds entries, returns items and labels, and sets entry text.
 */
package unnamed;

public interface EntryHandler extends Widget {
    void addEntry(final int p0, final int p1, final String p2);

    Item getItem(final int p0);

    void setEntryText(final int p0, final String p1);

    String getLabel(final int p0);
}
