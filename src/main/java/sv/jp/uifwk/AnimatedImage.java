package sv.jp.uifwk;

import java.util.Hashtable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sv.jp.sys.thr.TaskScheduler;

/**
 * Image item with per-state images and background colors and an optional
 * frame animation drawn on top.
 */
public final class AnimatedImage implements Item {
    /**
     * Key of the default state. Lookups fall back to it when the current flags have no entry of
     * their own.
     */
    private static final Integer ZERO = new Integer(0);
    
    // STATIC
    protected static TaskScheduler animThread;
    /**
     * One scheduler is shared by all instances. It is also the lock guarding frames, frameIndex,
     * delays and listener. Synchronized so concurrent constructors create only one.
     */
    private static synchronized void ensureThread() {
        if (animThread == null) {
            animThread = new TaskScheduler("UIFWKANIM");
        }
    }
    
    // INSTANCE
    protected PanelListener listener;
    protected LayoutHint layout;
    protected int state;
    protected int width;
    protected int height;
    protected Hashtable images;
    protected Hashtable sizes;
    protected String currentKey;
    protected int color;
    protected boolean dirty;
    protected Runnable frameTask;
    protected boolean paused;
    protected int frameIndex;
    protected Image[] frames;
    protected long[] delays;
    
    // CONSTRUCTORS
    public AnimatedImage() {
        // A width or height of -1 means the size follows the current image, or 0 when there is
        // none.
        this(-1, -1);
    }
    
    public AnimatedImage(int theWidth, int theHeight) {
        this(theWidth, theHeight, null, null);
    }
    
    protected AnimatedImage(int theWidth, int theHeight, Hashtable img,
            Hashtable col) {
        this.listener = null;
        this.layout = null;
        this.state = 0;
        this.width = theWidth;
        this.height = theHeight;
        this.images = img;
        this.sizes = col;
        this.dirty = false;
        this.paused = false;
        ensureThread();
    }
    
    // METHODS
    /**
     * Sets the image to be displayed for the specific state. If an image is not
     * set for any state, it will be inherited from the default state (flags =
     * 0).
     * 
     * @param flags The specific state (bitwise OR of zero or more Item.*
     *        constants)
     * @param name The name of the image; if null, no image is displayed for
     *        this state
     */
    public final void setImage(int flags, String name) {
        if (images == null) {
            images = new Hashtable(3);
        }
        // Hashtable cannot hold null, so a null name is stored as a marker. The marker gives the
        // state its own entry, which blocks fallback to the default image, and refreshState turns
        // it back into no image. Both places use the same string literal, so the reference
        // comparison there matches.
        if (name == null) {
            name = "No image";
        }
        images.put(new Integer(flags), name);
        dirty = true;
    }
    
    /**
     * Sets the background color to be displayed for the specified state. If a
     * color is not set for any state, it will be inherited from the default
     * state (flags = 0).
     * 
     * @param flags The specific state (bitwise OR of zero or more Item.*
     *        constants)
     * @param color The color value to be used as a backdrop for the image set
     *        for this state
     */
    public final void setColor(int flags, int color) {
        if (sizes == null) {
            sizes = new Hashtable(3);
        }
        sizes.put(new Integer(flags), new Integer(color));
        dirty = true;
    }
    
    public final void setFrames(String[] names, long[] theDelays) {
        // Each frame needs its own delay, so names and delays must have equal length. Null names
        // stop the animation: a pending task then finds frames null and does not reschedule.
        if (names != null && (theDelays == null || theDelays.length != names.length)) {
            throw new IllegalArgumentException();
        }
        synchronized (animThread) {
            // Restarts from the first frame so frameIndex stays inside a shorter new array.
            frameIndex = 0;
            delays = theDelays;
            loadFrames(names);
            scheduleFrames();
        }
    }
    
    public final void setListener(PanelListener newListener) {
        synchronized (animThread) {
            this.listener = newListener;
            // Attaching starts the animation and detaching with null cancels it, because the frame
            // task needs a listener to repaint.
            scheduleFrames();
        }
    }
    
    public final void setHandler(InvalidateListener handler) {
    	// nothing to do
    }
    
    public final void setCommands(Command[] commands) {
    	// nothing to do
    }
    
    public final boolean handleKey(int keyCode) {
    	// nothing to do
    	return false;
    }
    
    public final void setKeyHandler(KeyHandler handler) {
    	// nothing to do
    }
    
    public final int getWidth() {
        if (width >= 0) {
            return width;
        }
        int w = 0;
        Image img;
        if ((img = currentImage()) != null) {
            w = img.getWidth();
        }
        return w;
    }
    
    public final int getHeight() {
        if (height >= 0) {
            return height;
        }
        int h = 0;
        Image img;
        if ((img = currentImage()) != null) {
            h = img.getHeight();
        }
        return h;
    }
    
    public final LayoutHint getLayout() {
        return layout;
    }
    
    public final void setLayout(LayoutHint theLayout) {
        this.layout = theLayout;
    }
    
    public final int getFlags() {
        return state;
    }
    
    public final void addFlags(int flags) {
        this.state |= flags;
        this.dirty = true;
    }
    
    public final void removeFlags(int flags) {
        this.state &= ~flags;
        this.dirty = true;
    }
    
    public final void paint(Graphics g) {
        int c = currentColor();
        // -1 means no color is set for this state or for the default. A color stored as -1 is
        // likewise not filled.
        if (c != -1) {
            g.setColor(c);
            g.fillRect(0, 0, getWidth(), getHeight());
        }
        Image img;
        if ((img = currentImage()) != null) {
            g.drawImage(img, 0, 0, Graphics.TOP|Graphics.LEFT);
        }
        // Frames are drawn over the state image. The check is repeated under the lock because
        // setFrames may swap the array in between. Null frames are skipped.
        if (frames != null) {
            synchronized (animThread) {
                if (frames != null && (img = frames[frameIndex]) != null) {
                    g.drawImage(img, 0, 0, Graphics.TOP | Graphics.LEFT);
                }
            }
        }
    }
    
    // PROTECTED
    protected final Image currentImage() {
        refreshState();
        if (currentKey != null) {
            return ImageCache.getImage(currentKey);
        }
        return null;
    }
    
    protected final int currentColor() {
        refreshState();
        return color;
    }
    
    protected final void refreshState() {
        // Lookups run only after a flag, image or color change. Otherwise the cached key and color
        // are reused.
        if (dirty) {
            dirty = false;
            Integer key = new Integer(state);
            
            if (images != null) {
                if (images.containsKey(key)) {
                    currentKey = (String) images.get(key);
                }
                else {
                    currentKey = (String) images.get(ZERO);
                }
                if (currentKey == "No image") {
                    currentKey = null;
                }
            }
            else {
                currentKey = null;
            }
            
            Integer col;
            if (sizes != null) {
                if (sizes.containsKey(key)) {
                    col = (Integer) sizes.get(key);
                }
                else {
                    col = (Integer) sizes.get(ZERO);
                }
            }
            else {
                col = null;
            }
            color = col == null ? -1 : col.intValue();
        }
    }
    
    final Runnable getFrameTask() {
        // A single runnable per item, so that cancel removes the same task that was scheduled.
        if (frameTask == null) {
            frameTask = new Runnable() {
                public final void run() {
                    synchronized (animThread) {
                        if (frames != null && !paused && listener != null) {
                            // Advances first, then waits for the new frame's delay. With 3 frames
                            // at index 2 it moves to 0 and waits delays[0].
                            frameIndex = (frameIndex + 1) % frames.length;
                            listener.repaint();
                            animThread.schedule(this, delays[frameIndex]);
                        }
                    }
                }
            };
        }
        return frameTask;
    }
    
    private void loadFrames(String[] names) {
        if (names == null) {
            frames = null;
        }
        else {
            frames = new Image[names.length];
            for (int k = 0; k < names.length; ++k) {
                if (names[k] != null) {
                    frames[k] = ImageCache.getImage(names[k]);
                }
            }
        }
    }

    private void scheduleFrames() {
        if (frames != null) {
            synchronized (animThread) {
                if (frames != null && !paused && listener != null) {
                    animThread.schedule(getFrameTask(), delays[frameIndex]);
                }
                else {
                    animThread.cancel(getFrameTask());
                }
            }
        }
    }
}
