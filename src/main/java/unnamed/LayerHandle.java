/*
 * Keeps a shared registry with one handle per pair of WorldState and MapRenderer; each handle
 * collects the Styled items that obtain adds and release removes. A new handle registers itself as
 * a listener of its WorldState. On pause or stop, fire ORs the flags every item gives for that
 * state and passes a non-zero result to the renderer. process chains an index through all the
 * items for a geodetic area. A handle leaves the registry when its last item is released.
 */
package unnamed;

public final class LayerHandle implements Lifecycle
{
    /**
     * Drops only the first matching handle that this removal leaves empty; the entries after it
     * shift down one slot. For example, [A, B, C] with B emptied becomes [A, C, null] and
     * instanceCount becomes 2.
     */
    public static final void release(final WorldState worldState, final MapRenderer renderer, final Styled styled) {
        boolean removed = false;
        final int count = LayerHandle.instanceCount;
        for (int i = 0; i < count; ++i) {
            final LayerHandle layerHandle = LayerHandle.instances[i];
            if (removed) {
                LayerHandle.instances[i - 1] = layerHandle;
                LayerHandle.instances[i] = null;
            }
            else if (layerHandle.matches(worldState, renderer) && layerHandle.removeItem(styled)) {
                LayerHandle.instances[i] = null;
                --LayerHandle.instanceCount;
                removed = true;
            }
        }
    }
    
    /**
     * Each item's result becomes the next item's input index. With no items, the given index comes
     * back unchanged.
     */
    public final int process(final GeodeticArea geodeticArea, final byte layer, final ObjectPool objectPool, int index) {
        for (int i = 0; i < this.itemCount; ++i) {
            index = this.items[i].computeIndex(geodeticArea, layer, objectPool, index);
        }
        return index;
    }
    
    /**
     * Pause asks items for their flags with true; stop asks with false.
     */
    public final void onPause() {
        this.fire(true);
    }
    
    private LayerHandle(final WorldState owner, final MapRenderer listener) {
        this.initialCapacity = 2;
        this.items = new Styled[this.initialCapacity];
        this.itemCount = 0;
        this.owner = owner;
        this.listener = listener;
        // The handle registers with its owner at once, so it receives lifecycle calls from
        // creation on.
        this.owner.addListener(this);
    }
    /**
     * Live handles fill the first instanceCount slots, and obtain grows the array by two when it
     * is full.
     */
    private static LayerHandle[] instances = new LayerHandle[1];
    private int initialCapacity;
    private Styled[] items;
    private int itemCount;
    private WorldState owner;
    private MapRenderer listener;
    private static int instanceCount = 0;
    
    /**
     * Removes the first item equal to styled and shifts the later ones down. Returns true when no
     * items remain, which tells release to drop the handle.
     */
    private final boolean removeItem(final Styled styled) {
        boolean removed = false;
        final int count = this.itemCount;
        for (int i = 0; i < count; ++i) {
            if (removed) {
                this.items[i - 1] = this.items[i];
                this.items[i] = null;
            }
            else if (this.items[i].equals(styled)) {
                this.items[i] = null;
                --this.itemCount;
                removed = true;
            }
        }
        if (this.itemCount == 0) {
            return true;
        }
        return false;
    }
    
    /**
     * If several handles match, the last one found is used. Otherwise a new handle goes in at
     * index instanceCount, after the array has grown by two if needed (for example, from length 1
     * to 3).
     */
    public static final LayerHandle obtain(final WorldState worldState, final MapRenderer renderer, final Styled styled) {
        LayerHandle layerHandle = null;
        int i;
        for (i = 0; i < LayerHandle.instanceCount; ++i) {
            if (LayerHandle.instances[i].matches(worldState, renderer)) {
                layerHandle = LayerHandle.instances[i];
            }
        }
        if (layerHandle == null) {
            if (LayerHandle.instanceCount + 1 > LayerHandle.instances.length) {
                final LayerHandle[] array = new LayerHandle[instances.length + 2];
                System.arraycopy(instances, 0, array, 0, instances.length);
                instances = array;
            }
            layerHandle = LayerHandle.instances[i] = new LayerHandle(worldState, renderer);
            ++LayerHandle.instanceCount;
        }
        layerHandle.addItem(styled);
        return layerHandle;
    }
    
    public final void onStop() {
        this.fire(false);
    }
    
    public final void onStart() {
    }
    
    private boolean matches(final WorldState worldState, final MapRenderer mapRenderer) {
        return this.owner == worldState && this.listener == mapRenderer;
    }
    
    public final void onResume() {
    }
    
    private void addItem(final Styled styled) {
        if (this.itemCount == this.items.length) {
            final Styled[] array = new Styled[this.items.length + this.initialCapacity];
            System.arraycopy(this.items, 0, array, 0, this.items.length);
            this.items = array;
        }
        this.items[this.itemCount++] = styled;
    }
    
    /**
     * For example, items that return 0x1 and 0x4 give 0x5. When every item returns 0, the renderer
     * is not called.
     */
    private void fire(final boolean state) {
        int flags = 0;
        for (int i = 0; i < this.itemCount; ++i) {
            final short itemFlags = this.items[i].shortFor(state);
            flags = itemFlags | flags;
        }
        if (flags != 0) {
            this.listener.onState(flags);
        }
    }
}
