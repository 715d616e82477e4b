/*
 * Turns route guidance events into queued audio and plays it on a background thread. Event methods
 * such as play, playWithFallback, advance and resume update a MoveEffects sequencer. buildQueue
 * then turns the sequencer's command ids into ResourceRef records from a locale-specific grammar,
 * puts filler records in front and passes the array to PlayerThread.submit. commit asks that
 * thread to start playback at most once per built queue. Rebuilds from caller threads are
 * serialized on the shared lock object, and the volatile updating flag lets resume skip while a
 * rebuild runs; quality follows the UnitManager unit through onValue.
 */
package unnamed;

import javax.microedition.media.Control;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

import sv.jp.sys.i18n.I18nFactory;

public final class AudioConfig implements VoiceEngine, ValueListener {

    public String mimeType;

    public String format;

    /**
     * Last phase given to advance; advance ignores a phase that is not above it unless needsReload
     * is set.
     */
    private short phase;

    /**
     * Forces the next advance to rebuild even for an equal or lower phase; the event methods set
     * it and advance clears it.
     */
    private boolean needsReload;

    /**
     * Set by resume and cleared by the player thread when it flushes; while running is true, the
     * player thread discards its work on every wake-up unless this is set.
     */
    public boolean paused;

    private boolean ready;

    private boolean flush;

    /**
     * Limits commit to one flush request per built queue; every rebuild path sets it back to
     * false.
     */
    private boolean committed;

    /**
     * Set by play for an item with code -2; it blocks play and playWithFallback until reset, which
     * onSpeedUpdate calls once the distance passes 200.
     */
    private boolean stopRequested;

    /**
     * resume does nothing until one of the event methods has set this.
     */
    private boolean started;

    private Route currentItem;

    private Route nextItem;

    private MoveEffects sequencer;

    private ShortStringReader grammar;

    private short quality;

    /**
     * Reused for every build. It holds at most 32 entries, including the null terminator, and
     * PlayerThread.submit copies all of them.
     */
    private ResourceRef[] queue;

    private PlayerThread playerThread;

    /**
     * -1 means the first player created reads the device level and keeps it; any other value is
     * applied to each new player.
     */
    public int volume;

    public boolean running;

    private int singleCount;

    private int tripleCount;

    /**
     * Once stopRequested is set and an event of type 4 arrives, advance and onEvent ignore
     * everything until reset.
     */
    private boolean aborted;

    /**
     * Stops consecutive items with code -4 from building and committing again; an item with any
     * other code clears it.
     */
    private boolean locked;

    /**
     * Volatile so resume can test it without taking lock.
     */
    private volatile boolean updating;

    public AudioConfig(String mime, String form) {
        this.mimeType = "audio/amr";
        this.format = "PCM";
        this.phase = 1;
        this.queue = new ResourceRef[32];
        this.volume = -1;
        this.running = false;
        this.singleCount = 0;
        this.tripleCount = 0;
        this.aborted = false;
        this.locked = false;
        this.updating = false;
        this.needsReload = false;
        this.paused = false;
        this.ready = false;
        this.flush = false;
        this.committed = false;
        this.stopRequested = false;
        this.started = false;
        // The defaults above are overwritten by the arguments; form is kept only for WAV, so every
        // other type keeps "PCM".
        this.mimeType = mime;
        if (mime.equals("audio/x-wav")) {
            format = form;
        }
        // Must come after mimeType and format are set, because the PlayerThread constructor picks
        // its stream class from them.
        playerThread = new PlayerThread();
        UnitManager unit = UnitManager.getInstance();
        unit.addListener(this);
        // Sets quality from the current unit; later changes arrive through the listener
        // registration above.
        this.onValue(unit.unit);
        playerThread.start();
        this.sequencer = new MoveEffects();
        // reset uses sequencer, so it has to run after the sequencer is created.
        reset();
    }

    public final void resetState() {
        this.reset();
    }

    /**
     * Builds and commits a queue at once, between sequencer.saveState and restoreState. committed
     * is cleared first so that commit really sends the flush request.
     */
    public final void stopPlayback(boolean resume) {
        synchronized (lock) {
            updating = true;
            sequencer.saveState(resume);
            started = true;
            needsReload = true;
            committed = false;
            this.buildQueue();
            this.commit();
            sequencer.restoreState();
            updating = false;
        }
    }

    /**
     * Stores both items and primes the sequencer but builds nothing; the next advance builds the
     * queue, because needsReload forces it.
     */
    public final void playWithFallback(String str, Route cur, boolean flg, String str2, Route next) {
        if (this.stopRequested) {
            return;
        }
        if (cur.code != -1) {
            this.ready = false;
        }
        this.nextItem = next;
        this.currentItem = cur;
        int compass = ServiceLocator2.getInstance().mapCompass;
        // Without a positive compass value the sequencer is reset instead of receiving the items
        // at phase 1.
        if (compass > 0) {
            sequencer.applyMove(this.currentItem, this.nextItem, (short) 1, compass);
        } else {
            sequencer.reset();
        }
        this.started = true;
        this.needsReload = true;
        this.committed = false;
        this.flush = false;
    }

    private Object lock = new Object();

    public final void play(String str, Route cur, boolean flg) {
        if (this.stopRequested) {
            return;
        }
        if (cur.code != -1) {
            this.ready = false;
        }
        this.currentItem = cur;
        nextItem = null;
        // Hands -1 to the sequencer's count before the new item is applied.
        this.seekTo(-1);
        int compass = ServiceLocator2.getInstance().mapCompass;
        if (compass > 0) {
            sequencer.applyMove(this.currentItem, this.nextItem, (short) 1, compass);
        } else {
            sequencer.reset();
        }
        this.needsReload = true;
        this.committed = false;
        // Code -2 blocks further items until reset. It also sets flush, so the next advance
        // commits its queue at once.
        if (cur.code == -2) {
            this.stopRequested = true;
            this.flush = true;
        } else {
            this.flush = false;
        }
        this.started = true;
        // Code -4 builds and commits immediately, but only once for a run of such items.
        if (cur.code == -4) {
            if (!this.locked) {
                synchronized (lock) {
                    updating = true;
                    sequencer.beginTurn();
                    this.locked = true;
                    buildQueue();
                    this.commit();
                    updating = false;
                }
            }
        } else {
            this.locked = false;
        }
    }

    public final void onProgress(double dis) {
        // Only records that progress has been reported; the distance itself is not used.
        if (!this.ready) {
        	this.ready = true;
        }
    }

    public final void onSpeedUpdate(double kph, double dis) {
        // Lifts a stop set by a code -2 item once the distance exceeds 200; for example dis 250
        // resets, dis 150 does not.
        if (this.stopRequested && dis > 200) {
            this.reset();
        }
    }

    /**
     * Always returns 0.
     */
    public final int getLatency(short type, int val) {
        int ret = 0;
        return ret;
    }

    /**
     * Returns the delay contributed by the queued single and triple records,
     * at least 200.
     */
    public final int getTimeout(short type, int val) {
        int ret = 0;
        ret += this.singleCount * 100 + this.tripleCount * 300;
        if (ret < 200) {
            ret = 200;
        }
        return ret;
    }

    /**
     * Commits the queue that is already built; if commit already ran for that queue, nothing is
     * sent.
     */
    public final void onEvent(short src, int dstPos) {
        if (this.stopRequested && this.aborted) {
            return;
        }
        if (this.stopRequested && src == 4) {
            this.aborted = true;
        }
        synchronized (lock) {
        	updating = true;
	        this.commit();
	        updating = false;
        }
    }

    public final void advance(short type, int val) {
        if (this.stopRequested && this.aborted) {
            return;
        }
        if (this.stopRequested && type == 4) {
            this.aborted = true;
        }
        // Example: after advance(3, v), a call to advance(1, v) returns here unless an event
        // method has set needsReload, while advance(4, v) goes on.
        if (!this.needsReload && type <= this.phase) {
            return;
        }
        this.needsReload = false;
        // The phase is recorded even when the check below returns without rebuilding, for example
        // for type 2.
        this.phase = type;
        if (this.phase != 1 && this.phase != 3 && this.phase != 4) {
            return;
        }
        synchronized (lock) {
	        updating = true;
	        sequencer.applyMove(this.currentItem, this.nextItem, this.phase, val);
	        this.started = true;
	        this.buildQueue();
	        this.committed = false;
	        // Without flush, the built queue waits for a later commit from onEvent, resume, play
	        // or stopPlayback.
	        if (this.flush) {
	            this.commit();
	        }
	        updating = false;
        }
    }

    public final void seekTo(int before) {
        sequencer.setCount(before);
    }

    public final boolean isSeekable() {
        return true;
    }

    public final void resume() {
        // Skips while another rebuild has set updating. The test is made outside lock, so a
        // rebuild that starts just after it makes this call wait on lock.
        if (this.started && !this.updating) {
	        synchronized (lock) {
	        	updating = true;
	            // In phase 4 the level is left unchanged.
	            if (this.phase != 4) {
	            	int compass = ServiceLocator2.getInstance().mapCompass;
	                sequencer.updateLevel(compass);
	            }
	            this.needsReload = true;
	            // Setting paused keeps the player thread from discarding this queue while running
	            // is true.
	            this.paused = true;
	            this.committed = false;
	            this.buildQueue();
	            this.commit();
	            updating = false;
	        }
        }
    }

    public final void resumeNow() {
        this.resume();
    }

    /**
     * Fills the queue with the filler records followed by the grammar records
     * of the current command sequence and hands it to the player thread.
     */
    private void buildQueue() {
        if (this.grammar == null) {
            this.loadGrammar();
        }
        short[] seq = sequencer.buildCommands(this.grammar, this.quality);
        int count = 0;
        // Filler records come first: singleCount copies of record 0x807, then tripleCount copies
        // of 0x808. A missing or failing record is skipped, so count can end below the requested
        // number.
        for (int idx = 0; idx < this.singleCount; idx++) {
            try {
                ResourceRef item = this.grammar.getRecord((short) 0x807);
                if (item != null && count < this.queue.length - 1) {
                    this.queue[count++] = item;
                }
            } catch (Exception e) {
            }
        }
        for (int idx = 0; idx < this.tripleCount; idx++) {
            try {
                ResourceRef item = this.grammar.getRecord((short) 0x808);
                if (item != null && count < this.queue.length - 1) {
                    this.queue[count++] = item;
                }
            } catch (Exception e) {
            }
        }
        int olen = 0;
        for (int i = 0; i < seq.length; i++) {
            try {
                // -1 terminates the command sequence
                if (seq[i] == (short) 0xffff) {
                    break;
                }
                // Records go after the fillers; olen counts only the records actually found.
                ResourceRef item = this.grammar.getRecord(seq[i]);
                if (item != null && count + olen < this.queue.length - 1) {
                    this.queue[count + olen] = item;
                    olen++;
                }
            } catch (Exception e) {
            }
        }
        // Marks the end of the list. This matters because submit copies every slot, including
        // stale ones from earlier builds that lie past this point, so count plus olen must stay
        // below 32.
        this.queue[count + olen] = null;
        // The count excludes the terminator; submit ignores a count below 1.
        this.playerThread.submit(this.queue, count + olen);
    }

    /**
     * Callers clear committed after building, so the first commit for each new queue goes through
     * and any repeats are dropped.
     */
    private void commit() {
        if (!this.committed) {
            this.playerThread.requestFlush();
            this.committed = true;
        }
    }

    /**
     * Clears the stop, abort and start flags so that play and advance accept items again; phase
     * and needsReload are left as they are.
     */
    public final void reset() {
    	sequencer.reset();
        this.ready = false;
        this.stopRequested = false;
        this.aborted = false;
        this.started = false;
        this.committed = false;
    }

    /**
     * Clamps to 0..100, so for example 150 becomes 100. The value only reaches a player when the
     * player thread next creates one.
     */
    public final int setVolume(int volume) {
        if (volume < 0) {
            volume = 0;
        }
        if (volume > 100) {
            volume = 100;
        }
        this.volume = volume;
        return this.volume;
    }

    /**
     * Splits the count into triples and the remaining singles.
     */
    public final int setFrameCount(int count) {
        // Example: 7 gives tripleCount 2 and singleCount 1 and returns 7; 0 or a negative count
        // clears both and returns 0. buildQueue and getTimeout read these counts.
        if (count <= 0) {
            this.singleCount = 0;
            this.tripleCount = 0;
        } else {
            this.tripleCount = count / 3;
            this.singleCount = count - 3 * this.tripleCount;
        }
        return this.singleCount + this.tripleCount * 3;
    }

    public final int getFrameCount() {
        return this.singleCount + this.tripleCount * 3;
    }

    /**
     * Loads the locale specific Grammar class by name.
     */
    private ShortStringReader loadGrammar() {
        if (this.grammar != null) {
            return this.grammar;
        }
        LocaleId locale = I18nFactory.getLocale();
        try {
            // Example: with no base path, language "en" and no country, the name is
            // sv.jp.res.en.uk.Grammar; language "de" gives sv.jp.res.de.Grammar.
            StringBuffer sb = new StringBuffer();
            try {
                if (I18nFactory.getBasePath() != null) {
                    sb.append(I18nFactory.getBasePath());
                } else {
                    sb.append("sv.jp.res");
                }
            } catch (Exception e) {
                sb.append("sv.jp.res");
            }
            if (locale != null && locale.language != null) {
                sb.append('.').append(locale.language);
                // Only English adds a country part, lowercased, and uses uk when the country is
                // missing.
                if (locale.language.equals("en")) {
                    if (locale.country != null) {
                        sb.append('.').append(locale.country.toLowerCase());
                    } else {
                        sb.append('.').append("uk");
                    }
                }
            } else {
                sb.append('.').append("en").append('.').append("uk");
            }
            sb.append('.').append("Grammar");
            // Any failure here is swallowed and leaves grammar null, so buildQueue tries to load
            // it again on its next call.
            this.grammar = (ShortStringReader) Class.forName(sb.toString()).newInstance();
        } catch (Exception e) {
        }
        return this.grammar;
    }

    /**
     * Maps unit 1 to quality 0, unit 2 to quality 3 and any other value to 2; buildCommands
     * receives the quality.
     */
    public final void onValue(int value) {
    	switch (value) {
    	case 1:
    		this.quality = 0;
    		break;
    	case 2:
    		this.quality = 3;
    		break;
    	default:
    		this.quality = 2;
    		break;
    	}
    }

    /**
     * Closes only the current player; the player thread keeps waiting for new data.
     */
    public final void close() {
    	playerThread.close();
    }

    /**
     * Owns the Player and plays submitted queues one at a time. run holds queueLock for its whole
     * life and releases it only while waiting, so submit and requestFlush can notify only while it
     * waits and no wake-up is lost. They also block while a queue is playing, because run keeps
     * queueLock during the closeLock wait. playerUpdate ends that wait when playback finishes.
     */
    public final class PlayerThread implements PlayerListener, Runnable {

        private NamedThread thread;

        /**
         * True once a player has been prepared for new data and not yet started.
         */
        private boolean playing;

        /**
         * Set by submit so the next player is prefetched.
         */
        private boolean dataReady;

        private boolean flushRequest;

        private boolean newData;

        private Object queueLock;

        private Object closeLock;

        private ResourceRef[] pendingItems;

        private int itemCount;

        private BaseInputStream source;

        private Player player;

        /**
         * Starts true because no player exists yet; playerUpdate sets it when the player ends and
         * run clears it when it creates a player.
         */
        private volatile boolean playerClosed;

        public PlayerThread() {
            this.playing = false;
            this.dataReady = false;
            this.flushRequest = false;
            this.newData = false;
            this.queueLock = new Object();
            this.closeLock = new Object();
            this.pendingItems = new ResourceRef[32];
            this.source = null;
            this.itemCount = 0;
            this.player = null;
            this.playerClosed = true;
            this.thread = new NamedThread("PlayerThread", this);
            // The stream class is fixed here from the type and format; changing mimeType later
            // does not replace it.
            if (AudioConfig.this.mimeType.equals("audio/x-wav")) {
                if (AudioConfig.this.format.equals("PCM")) {
                    this.source = new WavChainStream();
                } else {
                    this.source = new WavChainStream2();
                }
            } else if (AudioConfig.this.mimeType.equals("audio/amr")) {
                this.source = new ConcatInputStream();
            } else {
                Logger.trace("creating MP3SequenceInputStream");
                this.source = new SequenceStream();
            }
        }
        
        public final void close() {
    		Logger.trace("VCE/PlayerThread.close");
        	if (player != null) {
	        	try {
	        		player.close();
	        	} catch (Exception e) {
		    		Logger.trace("VCE/PlayerThread.close: ERROR: " + e.getMessage());
	        	}
        	}
        }
        
        public final void start() {
            this.thread.start();
        }

        public final void submit(ResourceRef[] data, int cnt) {
            if ((cnt < 1) || (data == null)) {
                return;
            }
            synchronized (this.queueLock) {
                // Copies the whole array, so data must not hold more than 32 entries.
                for (int idx = 0; idx < data.length; idx++) {
                    this.pendingItems[idx] = data[idx];
                }
                this.itemCount = cnt;
                this.dataReady = true;
                this.newData = true;
                this.queueLock.notify();
            }
        }

        public final void requestFlush() {
            synchronized (this.queueLock) {
                this.flushRequest = true;
                this.queueLock.notify();
            }
        }

        public final void run() {
            synchronized (this.queueLock) {
                while (true) {
                    boolean abort = false;
                    try {
                        this.queueLock.wait();
                        // While running is set and paused is not, every wake-up discards the
                        // pending work and closes the player.
                        if (AudioConfig.this.running && !AudioConfig.this.paused) {
                            abort = true;
                        } else {
                            if (this.newData) {
                                this.newData = false;
                                try {
                                    // A previous player that is still open is closed before a new
                                    // one is built on the same stream.
                                    if (this.player != null && !this.playerClosed) {
                                        this.player.removePlayerListener(this);
                                        this.player.close();
                                    }
                                    this.source.setItems(this.pendingItems);
                                    this.player = Manager.createPlayer(this.source, AudioConfig.this.mimeType);
                                    this.playerClosed = false;
                                    this.player.realize();
                                    Control[] cl;
                                    if ((cl = this.player.getControls()) != null) {
                                        for (int i = 0; i < cl.length; i++) {
                                            if (cl[i] instanceof VolumeControl) {
                                                // A volume of -1 is replaced by the device level, or
                                                // by 100 when that level is negative, and then kept
                                                // for later players.
                                                if (AudioConfig.this.volume < 0) {
                                                    AudioConfig.this.volume = ((VolumeControl) cl[i]).getLevel();
                                                    if (AudioConfig.this.volume < 0) {
                                                        AudioConfig.this.volume = 100;
                                                    }
                                                }
                                                ((VolumeControl) cl[i]).setLevel(AudioConfig.this.volume);
                                                break;
                                            }
                                        }
                                    }
                                    this.player.addPlayerListener(this);
                                    if (this.dataReady) {
                                        this.dataReady = false;
                                        this.player.prefetch();
                                    }
                                    this.playing = true;
                                } catch (Exception e) {
                                    abort = true;
                                }
                            }
                            try {
                                // A flush is ignored after an abort. It is also handled without
                                // new data, but the player is started only if one was prepared.
                                if (this.flushRequest && !abort) {
                                    if (AudioConfig.this.paused) {
                                        AudioConfig.this.paused = false;
                                    }
                                    this.flushRequest = false;
                                    if (this.playing) {
                                        this.playing = false;
                                        synchronized (this.closeLock) {
                                            this.player.start();
                                            // Waits until playerUpdate reports end, stop, error or
                                            // close. Holding closeLock from before start keeps
                                            // that notification from slipping in before the wait,
                                            // and the check avoids waiting on a player that is
                                            // already closed.
                                            if (!this.playerClosed) {
                                                this.closeLock.wait();
                                            }
                                        }
                                    }
                                    // The stream's EventProcessor is applied to the last submitted
                                    // item, and then all submitted items are cleared.
                                    EventProcessor notify = this.source.nextChunk();
                                    notify.process(this.pendingItems[this.itemCount - 1]);
                                    for (int idx = 0; idx < this.itemCount; idx++) {
                                        this.pendingItems[idx] = null;
                                    }
                                }
                            } catch (Exception e) {
                                abort = true;
                            }
                        }
                    } catch (InterruptedException e) {
                        // dont abort
                    }
                    // On abort all flags are reset and any open player is closed, so only a fresh
                    // submit starts playback again.
                    if (abort) {
                        this.newData = false;
                        this.dataReady = false;
                        this.flushRequest = false;
                        this.playing = false;

                        if (this.player != null && this.player.getState() != Player.CLOSED) {
                                this.player.removePlayerListener(this);
                                this.player.close();
                        }
                        this.playerClosed = true;
                    }
                }
            }
        }

        public final void playerUpdate(Player pl, String evt, Object params) {
            // Events from a player that has since been replaced are ignored.
            if (pl != this.player) {
                return;
            }
            if (!this.playerClosed && (evt == PlayerListener.END_OF_MEDIA || evt == PlayerListener.STOPPED
                    || evt == PlayerListener.ERROR || evt == PlayerListener.CLOSED)) {
                synchronized (this.closeLock) {
                    if (pl.getState() != Player.CLOSED) {
						pl.removePlayerListener(this);
						pl.close();
                    }
					playerClosed = true;
                    this.closeLock.notify();
                }
                Logger.trace("VCE/PlayerThread.playerUpdate: closed");
            }
        }
    }
}
