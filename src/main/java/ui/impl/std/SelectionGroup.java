/*
 * Links up to five ScrollingText items so that they follow one scroller: the item whose text
 * overflows its width the most. onAttach receives each attached item and adds it, and a null item
 * resets the group. After every addition the leader is chosen again: every other item is linked to
 * it, and the leader itself gets no link.
 */
package ui.impl.std;

import sv.jp.uifwk.Item;
import sv.jp.uifwk.KeyHandler;
import sv.jp.uifwk.PanelListener;

final class SelectionGroup implements KeyHandler {
    private ScrollingText[] items;
    
    private int count;
    
    static final SelectionGroup create(final String id) {
        if (id.equals(StdResources.selectionGroupKey)) {
            return new SelectionGroup();
        }
        return null;
    }
    
    SelectionGroup() {
        this.items = new ScrollingText[5];
        this.count = 0;
    }
    
    public final synchronized void onAttach(final Item item, final PanelListener panelListener) {
        if (item == null) {
            this.clearItems();
        }
        else {
            this.addItem((ScrollingText)item);
        }
    }
    
    public final boolean handleKey(final int keyCode) {
        return false;
    }
    
    private void clearItems() {
        for (int i = 0; i < this.count; ++i) {
            this.items[i].setLinkedScroller(null);
        }
        this.count = 0;
    }
    
    private void addItem(final ScrollingText item) {
        // A sixth item throws, because the array holds five.
        if (this.count == 5) {
            throw new RuntimeException("Maximum number of item reached: 5");
        }
        this.items[this.count] = item;
        ++this.count;
        final ScrollingText best = this.pickBest();
        for (int i = 0; i < this.count; ++i) {
            final ScrollingText current;
            if ((current = this.items[i]) == best) {
                current.setLinkedScroller(null);
            }
            else {
                current.setLinkedScroller(best);
            }
        }
    }
    
    // the item whose text overflows its width the most, or null if none does
    private ScrollingText pickBest() {
        ScrollingText best = null;
        int maxOverflow = 0;
        for (int i = 0; i < this.count; ++i) {
            final ScrollingText candidate;
            final int overflow;
            // Only a strictly larger overflow wins, so among equal overflows the earliest item
            // stays. Text that fits gives zero or less and never wins, so a group where all text
            // fits has no leader and no links.
            if ((overflow = (candidate = this.items[i]).getTextWidth() - candidate.getWidth()) > maxOverflow) {
                maxOverflow = overflow;
                best = candidate;
            }
        }
        return best;
    }
}
