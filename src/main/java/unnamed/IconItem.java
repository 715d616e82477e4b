/*
 * Displays an image chosen by the current flag bits, optionally over a filled background, and can
 * also cycle through a list of animation frames. putImage and putDuration store per-flag entries,
 * keyed by the Integer of the flags value, and mark the item dirty. refresh resolves the current
 * entries lazily on the next size query or paint. Frame animation is driven by one shared static
 * timer, which is also the lock that guards frames, frameIndex and scheduling. A repaint task
 * advances the frame, asks the model to repaint, and reschedules itself until frames are cleared,
 * the item is paused or no model is set.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class IconItem implements Widget
{
    /**
     * Fallback key used by refresh when the exact flags value has no entry.
     */
    private static final Integer K_DEFAULT = new Integer(0);
    
    /**
     * Shared by every instance; created once by ensureTimer and used both as the scheduler and as
     * the monitor for frame state.
     */
    public static RouteListView timer;

    /**
     * Synchronized on the class so that concurrent constructors create only one timer.
     */
    private static synchronized void ensureTimer()
    {
        if (timer == null)
            timer = new RouteListView("UIFWKANIM");
    }
    
    public Display2 eventor = null;
    public CoordPair coords = null;

    /**
     * Bit set that selects the image and background entries; changed through addFlag and
     * removeFlag.
     */
    public int flags = 0;
    /**
     * A value of -1 means the size comes from the current image instead of being fixed.
     */
    public int fixedWidth, fixedHeight;
    public boolean paused;
    
    public Hashtable imageNames, durations;
    public String currentImageName;
    public int currentDuration;
    /**
     * Set by every mutator so that refresh recomputes the cached name and value only once after a
     * change.
     */
    public boolean dirty = true;
    
    /**
     * Index into frames; advanced modulo frames.length by the repaint task.
     */
    public int frameIndex;
    public Image[] frames;
    public long[] frameDelays;
    public Runnable repaintTask;

    // #ctor IconItem()
    public IconItem()
    {
        // Passing -1 for both sizes lets getWidth and getHeight follow the current image.
        this(-1, -1);
    } // #endctor IconItem()

    // #ctor IconItem(int,int)
    public IconItem(int width, int height)
    {
        this(width, height, null, null);
    } // #endctor IconItem(int,int)
    
    // #ctor IconItem(int,int,Hashtable,Hashtable)
    public IconItem(int width, int height, Hashtable istate, Hashtable listenerAdapter)
    {
        fixedWidth = width;
        fixedHeight = height;
        this.imageNames = istate;
        this.durations = listenerAdapter;
        // The timer must exist before setFrames or setModel synchronize on it.
        ensureTimer();
    } // #endctor IconItem(int,int,Hashtable,Hashtable)

    // #mtd putImage(int,java.lang.String)
    public final void putImage(int flags, String imageName)
    {
        if (imageNames == null)
            imageNames = new Hashtable(3);
        // A null name is stored as a sentinel string, which refresh turns back into no image,
        // because Hashtable cannot hold null values.
        if (imageName == null)
            imageName = "No image";
        imageNames.put(new Integer(flags), imageName);
        dirty = true;
    } // #endmtd putImage(int,java.lang.String)

    // #mtd putDuration(int,int)
    public final void putDuration(int flags, int duration)
    {
        if (durations == null)
            durations = new Hashtable(3);
        durations.put(new Integer(flags), new Integer(duration));
        dirty = true;
    } // #endmtd putDuration(int,int)

    // #mtd setFrames(java.lang.String[],long[])
    public final void setFrames(String[] imageNames, long[] delays)
    {
        // Each frame needs a delay, so a frame list without a delay array of the same length is
        // rejected; a null frame list is allowed and stops the animation.
        if (imageNames != null && (delays == null || delays.length != imageNames.length))
            throw new IllegalArgumentException();
        synchronized (timer)
        {
            // Restarting at frame 0 before loading keeps frameIndex within the bounds of the new
            // array.
            frameIndex = 0;
            this.frameDelays = delays;
            loadFrames(imageNames);
            scheduleFrame();
        }
    } // #endmtd setFrames(java.lang.String[],long[])

    public final void setModel(Display2 eventor)
    {
        synchronized (timer)
        {
            this.eventor = eventor;
            // Attaching or detaching a model starts or cancels the animation through
            // scheduleFrame.
            scheduleFrame();
        }
    }

    public final void setStyle(ScreenSelectListener style)
    {
        // Ignore
    }

    public final void setCommands(Command[] commands)
    {
        // Ignore
    }

    public final boolean isFocusable(int i)
    {
        return false;
    }

    public final void setRenderer(Drawer renderer)
    {
        // Ignore
    }

    public final int getWidth()
    {
        if (fixedWidth >= 0)
            return fixedWidth;
        int w = 0;
        Image img;
        if ((img = getCurrentImage()) != null)
            w = img.getWidth();
        return w;
    }

    public final int getHeight()
    {
        if (fixedHeight >= 0)
            return fixedHeight;
        int h = 0;
        Image img;
        if ((img = getCurrentImage()) != null)
            h = img.getHeight();
        return h;
    }

    public final CoordPair getLayout()
    {
        return coords;
    }

    public final void setLayout(CoordPair pos)
    {
        coords = pos;
    }

    public final int getFlags()
    {
        return flags;
    }

    // #mtd addFlag(int)
    public final void addFlag(int flags)
    {
        this.flags |= flags;
        dirty = true;
    } // #endmtd addFlag(int)

    // #mtd removeFlag(int)
    public final void removeFlag(int flags)
    {
        this.flags &= (~flags);
        dirty = true;
    } // #endmtd removeFlag(int)

    // #mtd paint(javax.microedition.lcdui.Graphics)
    public final void paint(Graphics g)
    {
        int duration;
        // A value other than -1 is used as an RGB fill colour over the whole item area before the
        // image is drawn.
        if ((duration = getCurrentDuration()) != -1)
        {
            g.setColor(duration);
            g.fillRect(0, 0, getWidth(), getHeight());
        }
        Image img;
        if ((img = getCurrentImage()) != null)
            g.drawImage(img, 0, 0, Graphics.LEFT | Graphics.TOP);
        if (frames != null)
        {
            synchronized (timer)
            {
                // frames is checked again inside the lock because setFrames may have cleared it
                // after the unlocked check.
                if (frames != null && (img = frames[frameIndex]) != null)
                    g.drawImage(img, 0, 0, Graphics.LEFT | Graphics.TOP);
            }
        }
    } // #endmtd paint(javax.microedition.lcdui.Graphics)

    // #mtd getCurrentImage()
    public final Image getCurrentImage()
    {
        refresh();
        if (currentImageName != null)
            return ImageCache.loadImage(currentImageName);
        else
            return null;
    } // #endmtd getCurrentImage()

    // #mtd getCurrentDuration()
    public final int getCurrentDuration()
    {
        // Calls refresh first, so the returned value reflects the latest flag and map changes.
        refresh();
        return currentDuration;
    } // #endmtd getCurrentDuration()

    // #mtd refresh()
    public final void refresh()
    {
        if (!dirty)
            return;

        dirty = false;
        Integer k = new Integer(flags);
        String in;
        if (imageNames != null)
        {
            in = imageNames.containsKey(k) ? (String) imageNames.get(k) : (String) imageNames.get(K_DEFAULT);
            if (in == "No image")
                in = null;
        }
        else
            in = null;
        currentImageName = in;
        Integer d;
        if (durations != null)
            d = durations.containsKey(k) ? (Integer) durations.get(k) : (Integer) durations.get(K_DEFAULT);
        else
            d = null;
        // -1 marks "no value", which paint uses to skip the fill.
        currentDuration = d == null ? -1 : d.intValue();
    } // #endmtd refresh()

    // #mtd getRepaintTask()
    public final Runnable getRepaintTask()
    {
        // The task is created once and reused, so schedule and cancel always refer to the same
        // Runnable.
        if (repaintTask == null)
        {
            repaintTask = new Runnable()
            {
                public final void run()
                {
                    synchronized (timer)
                    {
                    if (frames == null)
                        return;
                    if (paused || eventor == null)
                        return;
                    // Example: with 3 frames and index 2, the next index is (2+1)%3 = 0, so the
                    // animation loops.
                    frameIndex = (frameIndex + 1) % frames.length;
                    eventor.repaint();
                    // Each frame reschedules itself with the delay of the frame it has just shown.
                    timer.schedule(this, frameDelays[frameIndex]);
                    }
                }
            };
        }
        return repaintTask;
    } // #endmtd getRepaintTask()

    // #mtd loadFrames(java.lang.String[])
    private void loadFrames(String[] imageNames)
    {
        if (imageNames == null)
        {
            frames = null;
            return;
        }
        // Null names leave null slots, and paint skips those slots.
        frames = new Image[imageNames.length];
        for (int i = 0; i < imageNames.length; ++i)
        {
            if (imageNames[i] != null)
                frames[i] = ImageCache.loadImage(imageNames[i]);
        }
    } // #endmtd loadFrames(java.lang.String[])

    // #mtd scheduleFrame()
    private void scheduleFrame()
    {
        if (frames == null)
            return;

        synchronized (timer)
        {
            // Animation runs only with frames present, not paused and a model attached; in every
            // other case any pending run of the shared task is cancelled.
            if (frames != null && !paused && eventor != null)
                timer.schedule(getRepaintTask(), frameDelays[frameIndex]);
            else
                timer.cancel(getRepaintTask());
        }
    } // #endmtd scheduleFrame()
}
