/*
 * Keeps up to five ScrollableTextField widgets and links them so that every field except the one
 * whose text overflows its width the most gets that field as its partner. updateItem adds the
 * widget it is given, or, given null, unlinks all fields and empties the buffer. create returns an
 * instance only for Theme.ITEM_TYPE and null for any other type.
 */
package unnamed;

public final class ItemBuffer implements Drawer {
    private ScrollableTextField[] items = new ScrollableTextField[5];
    private int count = 0;

    public static final ItemBuffer create(String type) {
        if (type.equals(Theme.ITEM_TYPE)) {
            return new ItemBuffer();
        }
        return null;
    }

    public final synchronized void updateItem(Widget widget, CanvasCallback callback) {
        if (widget == null) {
            clearItems();
            return;
        }
        // A widget that is not a ScrollableTextField fails the cast here.
        addItem((ScrollableTextField) widget);
    }

    public final boolean supports(int action) {
        return false;
    }

    private void clearItems() {
        for (int i = 0; i < count; i++) {
            items[i].partner = null;
        }
        count = 0;
    }

    private void addItem(ScrollableTextField field) {
        // A sixth add throws, and only a null updateItem resets the count.
        if (count == 5) {
            throw new RuntimeException("Maximum number of item reached: 5");
        }
        items[count] = field;
        count += 1;
        // Every item except the one overflowing most gets that one as its partner.
        ScrollableTextField furthest = findFurthest();
        for (int i = 0; i < count; i++) {
            ScrollableTextField item;
            if ((item = items[i]) == furthest) {
                item.partner = null;
            } else {
                item.partner = furthest;
            }
        }
    }

    private ScrollableTextField findFurthest() {
        int maxOverflow = 0;
        ScrollableTextField furthest = null;
        for (int j = 0; j < count; j++) {
            ScrollableTextField item;
            int overflow;
            // Overflow is text width minus field width. Only strictly positive overflow counts,
            // and ties keep the earlier field, so if no text is wider than its field, furthest
            // stays null and every partner becomes null.
            if ((overflow = (item = items[j]).getTextWidth() - item.getWidth()) > maxOverflow) {
                maxOverflow = overflow;
                furthest = item;
            }
        }
        return furthest;
    }
}
