package sv.jp.nav.gdc.rndr.voice;

import javax.microedition.media.Control;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

import sv.jp.nav.gdc.CodecSetting;
import sv.jp.nav.gdc.GuidanceFactory;
import sv.jp.nav.gdc.render.Renderer;
import sv.jp.nav.gdc.vce.RouteGuidanceEncoder;
import sv.jp.nav.gdc.vce.ShortCommandWriter;
import sv.jp.sys.i18n.I18nFactory;
import sv.jp.sys.i18n.Locale;
import sv.jp.sys.io.AmrStream;
import sv.jp.sys.io.PaddedWavStream;
import sv.jp.sys.io.SequenceStream;
import sv.jp.sys.io.TokenInputStream;
import sv.jp.sys.io.Token;
import sv.jp.sys.io.WavStream;
import sv.jp.sys.thr.ErrorReportingThread;
import sv.jp.sys.trc.TraceLog;
import sv.jp.sys.unit.UnitListener;
import sv.jp.sys.unit.UnitManager;

/**
 * VoicePlayer renders guidance into sequences of audio clips
 * and plays them on a separate player thread.
 */
public final class VoicePlayer implements Renderer, UnitListener {

    private String contentType = "audio/amr";
    private String pcmEncoding = "PCM";

    private short sinkMode = 1;
    private boolean pendingStart = false;
    private boolean clearRequested = false;
    private boolean loadPending = false;
    private boolean stopOnEnd = false;
    private boolean playing = false;

    private CodecSetting currentSegment;
    private CodecSetting currentGuidance;
    private RouteGuidanceEncoder grammarBuilder;
    private ShortCommandWriter grammar;
    private short volumeOffset = 2;

    /**
     * loadClips writes prefix + count clips plus a null terminator here, so one build may hold at
     * most 31 clips. setSequence copies all 32 entries.
     */
    private Token[] clipQueue = new Token[32];
    private PlaybackThread playbackThread;

    private int volume = -1;
    private boolean muted = false;
    private int repeatCount = 0;
    private int waitCount = 0;
    private boolean stopped = false;
    private boolean ready = false;
    private boolean endReached = false;
    private boolean repeated = false;

    private Object lock = new Object();
    private volatile boolean busy = false;

    /**
     * Manages audio playing in separated thread.
     */
    public final class PlaybackThread implements PlayerListener, Runnable {

        private ErrorReportingThread thread;
        private boolean loaded = false;
        private boolean prefetchPending = false;
        private boolean stopRequested = false;
        private boolean loadRequested = false;
        private Object lock = new Object();
        private Object endLock = new Object();
        private Token[] tokenBuffer = new Token[32];
        private TokenInputStream stream = null;
        private int tokenCount = 0;
        private Player mediaPlayer = null;
        private volatile boolean closed = true;

        /**
         * Creates a thread.
         */
        public PlaybackThread() {
            thread = new ErrorReportingThread("PlayerThread", this);
            if (contentType.equals("audio/x-wav")) {
                if (pcmEncoding.equals("PCM")) {
                    stream = new WavStream();
                } else {
                    stream = new PaddedWavStream();
                }
            } else if (contentType.equals("audio/amr")) {
                stream = new AmrStream();
            } else {
                TraceLog.print("creating MP3SequenceInputStream");
                stream = new SequenceStream();
            }
        }

        /**
         * The player is only deallocated. The playback thread keeps running.
         */
        public final void releasePlayer() {
            if (mediaPlayer != null) {
                if (mediaPlayer.getState() != Player.CLOSED) {
                    mediaPlayer.deallocate();
                }
            }
        }

        /**
         * Starts a thread.
         */
        public final void startThread() {
            thread.start();
        }

        /**
         * Sets a sequence to be played and prefetch it.
         */
        public final void setSequence(Token[] clips, int count) {
            // A count below 1 or a null array is ignored and the thread is not woken. Load and
            // play flags set before one wake-up are both handled in a single pass.
            if (count < 1 || clips == null) {
                return;
            }
            synchronized (lock) {
                for (int i = 0; i < clips.length; i++) {
                    tokenBuffer[i] = clips[i];
                }
                tokenCount = count;
                prefetchPending = true;
                loadRequested = true;
                lock.notify();
            }
        }

        /**
         * Requests the loaded sequence to be played.
         */
        public final void requestStop() {
            synchronized (lock) {
                stopRequested = true;
                lock.notify();
            }
        }

        /**
         * Thread run method to wait for requests, reload and play.
         */
        public final void run() {

            // This thread holds lock for the whole loop and releases it only in lock.wait(). While
            // a sequence plays in endLock.wait(), setSequence and requestStop block until playback
            // ends.
            synchronized (lock) {

            loop:
                while (true) {
                    try {
                        if (!loadRequested && !stopRequested) {
                            lock.wait();
                        }

                        // While muted, pending load and play requests are dropped unless flush set
                        // clearRequested.
                        if (muted && !clearRequested) {
                            // cancel any requests and hold until next request
                            loadRequested = false;
                            prefetchPending = false;
                            stopRequested = false;
                            continue loop;
                        }

                        if (loadRequested) {
                            // load new sequence in the stream and create player
                            loadRequested = false;
                            // If loading fails, loaded stays false. Playback is skipped, but the
                            // tokens are still released and cleared.
                            try {
                                // The previous player is closed here only if playerUpdate has not
                                // already closed it.
                                if (mediaPlayer != null) {
                                    if (!closed) {
                                        mediaPlayer.removePlayerListener(this);
                                        mediaPlayer.close();
                                    }
                                }
                                stream.setSequence(tokenBuffer);
                                mediaPlayer = Manager.createPlayer(stream,
                                    contentType);

                                closed = false;
                                mediaPlayer.realize();

                                // check for volume control
                                Control[] c = mediaPlayer.getControls();
                                if (c != null) {
                                    for (int i = 0; i < c.length; i++) {
                                        if (c[i] instanceof VolumeControl) {
                                            try {
                                                // volume -1 means unset. The first player's level is
                                                // adopted, or 100 if that is negative. Later
                                                // setVolume values apply when the next player is
                                                // loaded.
                                                if (volume < 0) {
                                                    volume = ((VolumeControl)
                                                        c[i]).getLevel();
                                                    if (volume < 0) {
                                                        volume = 100;
                                                    }
                                                }
                                                ((VolumeControl)
                                                    c[i]).setLevel(volume);
                                            } catch (Exception e) {
                                            }
                                            break;
                                        }
                                    }
                                }

                                mediaPlayer.addPlayerListener(this);

                                if (prefetchPending) {
                                    prefetchPending = false;
                                    mediaPlayer.prefetch();
                                }
                                loaded = true;

                            } catch (Exception e) {
                            }
                        }

                        try {
                            if (stopRequested) {
                                if (clearRequested) {
                                    clearRequested = false;
                                }
                                stopRequested = false;

                                // loaded is cleared so a second play request without a new load
                                // does not restart the player.
                                if (loaded) {
                                    loaded = false;
                                    // start the player and wait until it ends
                                    synchronized (endLock) {
                                        // start() and wait() run inside the same endLock block.
                                        // playerUpdate needs endLock to notify, so the end event
                                        // cannot be lost before wait() begins.
                                        mediaPlayer.start();
                                        endLock.wait();
                                    }
                                }

                                stream.getLoader().rewind(
                                    tokenBuffer[tokenCount - 1]);

                                for (int i = 0; i < tokenCount; i++) {
                                    tokenBuffer[i] = null;
                                }
                            }
                        } catch (Exception e) {
                        }

                    } catch (InterruptedException e) {
                    }
                }
            }
        }

        /**
         * Listens to a running player and controls its state.
         */
        public final void playerUpdate(Player player,
                                       String event, Object eventData) {
            // Events from a player that a newer load has replaced are ignored.
            if (player == mediaPlayer) {
                // check event
                if (event == PlayerListener.END_OF_MEDIA
                    || event == PlayerListener.STOPPED
                    || event == PlayerListener.ERROR) {
                    synchronized (endLock) {
                        mediaPlayer.removePlayerListener(this);
                        mediaPlayer.close();
                        closed = true;
                        // resume run()
                        endLock.notify();
                    }
                }
            }
        }
    }

    /**
     * Creates a VoicePlayer instance.
     */
    public VoicePlayer(String contentType, String pcmEncoding) {

        // contentType and pcmEncoding must be set before PlaybackThread is built, because its
        // constructor chooses the stream type from them.
        this.contentType = contentType;
        if (contentType.equals("audio/x-wav")) {
            this.pcmEncoding = pcmEncoding;
        }
        playbackThread = new PlaybackThread();

        UnitManager um = UnitManager.getInstance();
        um.addListener(this);
        onValueChanged(um.getUnit());

        playbackThread.startThread();
        grammarBuilder = new RouteGuidanceEncoder();
        // resetState dereferences grammarBuilder, so it must follow its creation.
        resetState();
    }

    /**
     * Resets the player state.
     */
    public final void reset() {
        resetState();
    }

    /**
     * Rebuilds and plays the current prompt, passing the flag to the encoder.
     */
    public final void pause(boolean paused) {

        synchronized (lock) {
            // saveState and restoreState bracket the build, so the paused flag affects only this
            // one sequence.
            busy = true;

            grammarBuilder.saveState(paused);

            ready = true;
            pendingStart = true;
            playing = false;

            loadClips();
            stopPlayback();

            grammarBuilder.restoreState();

            busy = false;
        }
    }

    /**
     * Plays a prompt, possibly with an alternative prompt.
     */
    public final void playPromptWithAlt(String cause, CodecSetting primary,
                                        boolean lastSignal, String reason, CodecSetting alternate) {

        if (stopped) {
            // do not accept new requests after end message
            return;
        }

        if (primary.getRawCode() != -1) {
            loadPending = false;
        }

        currentSegment = primary;
        currentGuidance = alternate;

        // A non-positive engine code resets the encoder instead of encoding.
        int distanceCode = GuidanceFactory.getInstance().getNextDistance();
        if (distanceCode > 0) {
            grammarBuilder.encodeRoute(currentSegment, currentGuidance,
                (short) 1, distanceCode);
        } else {
            grammarBuilder.reset();
        }

        ready = true;
        pendingStart = true;
        playing = false;
        stopOnEnd = false;
    }

    /**
     * Plays a prompt, only with a primary prompt.
     */
    public final void playPrompt(String cause, CodecSetting primary,
                                 boolean lastSignal) {

        if (stopped) {
            // do not accept new requests after end message
            return;
        }

        if (primary.getRawCode() != -1) {
            loadPending = false;
        }

        currentSegment = primary;
        currentGuidance = null;

        setMode(-1);

        int distanceCode = GuidanceFactory.getInstance().getNextDistance();
        if (distanceCode > 0) {
            grammarBuilder.encodeRoute(currentSegment, currentGuidance,
                (short) 1, distanceCode);
        } else {
            grammarBuilder.reset();
        }

        pendingStart = true;
        playing = false;

        // the end message stops accepting further prompts
        if (primary.getRawCode() == -2) {
            stopped = true;
            stopOnEnd = true;
        } else {
            stopOnEnd = false;
        }

        ready = true;

        // Code -4 builds and plays immediately only once in a row. Any other code re-arms it.
        if (primary.getRawCode() == -4) {
            if (!repeated) {
                synchronized (lock) {
                    busy = true;
                    grammarBuilder.beginSequence();
                    repeated = true;
                    loadClips();
                    stopPlayback();
                    busy = false;
                }
            }
        } else {
            repeated = false;
        }
    }

    /**
     * Marks a load as pending.
     */
    public final void setSpeed(double speed) {
        if (!loadPending) {
            loadPending = true;
        }
    }

    /**
     * Resets the state after the end message once the second value exceeds 200.
     */
    public final void setPosition(double absms, double valms) {
        // This only takes effect after the end message has set stopped.
        if (stopped && valms > 200) {
            resetState();
        }
    }

    /**
     * Returns current parameter specified by cmd.
     */
    public final int getParam(short cmd, int val) {

        switch (cmd) {
            default:
                return 0;
        }
    }

    /**
     * Returns current status specified by cmd.
     */
    public final int getStatus(short cmd, int val) {

        int status = 0;

        switch (cmd) {
            default:
                // The status is 100 per repeat clip plus 300 per wait clip, with 200 as the
                // minimum. For example, repeat 1 and wait 2 give 700, and 0 and 0 give 200.
                status += repeatCount * 100 + waitCount * 300;
                if (status < 200) {
                    status = 200;
                }
                return status;
        }
    }

    /**
     * Requests playback of the loaded sequence.
     */
    public final void setParam(short cmd, int val) {

        // after end, invalid any parameters
        if (stopped && endReached) {
            // this cancels all other operations
            return;
        }

        // cmd 4 after the end message still plays once, then latches endReached so that later
        // setParam and applyParam calls return at once.
        if (stopped && cmd == 4) {
            endReached = true;
        }

        synchronized (lock) {
            busy = true;
            stopPlayback();
            busy = false;
        }
    }

    /**
     * Applies the mode specified by cmd with the value "val".
     */
    public final void applyParam(short cmd, int val) {

        // after end, ignore other events
        if (stopped && endReached) {
            // this cancels all other operations
            return;
        }

        if (stopped && cmd == 4) {
            endReached = true;
        }

        // set actual operation mode
        if (pendingStart || cmd > sinkMode) {

            pendingStart = false;
            sinkMode = cmd;

            if (sinkMode == 1 ||
                    sinkMode == 3 ||
                    sinkMode == 4) {

                synchronized (lock) {
                    busy = true;
                    grammarBuilder.encodeRoute(currentSegment,
                        currentGuidance, sinkMode, val);

                    ready = true;
                    loadClips();
                    playing = false;
                    // Only the end message plays at once. Other prompts wait for setParam or
                    // flush.
                    if (stopOnEnd) {
                        stopPlayback();
                    }

                    busy = false;
                }
            }
        }
    }

    /**
     * Passes a distance value to the encoder.
     */
    public final void setMode(int distance) {
        grammarBuilder.setDistance(distance);
    }

    /**
     * Checks if the Player is configured and ready to issue guidances.
     */
    public final boolean isReady() {
        return true;
    }

    /**
     * Rebuilds the clip queue and plays it.
     */
    public final void flush() {

        // busy is read without the lock, so a flush arriving during another rebuild is dropped,
        // not queued. ready is false after resetState, so flush does nothing until a prompt
        // arrives.
        if (!ready || busy) {
            return;
        }

        synchronized (lock) {
            busy = true;

            // Mode 4 keeps the encoder's current distance code.
            if (sinkMode != 4) {
                grammarBuilder.updateDistanceCode(
                    GuidanceFactory.getInstance().getNextDistance());
            }

            pendingStart = true;
            // clearRequested lets run() handle this request even when muted. It is cleared once
            // the play request is taken.
            clearRequested = true;
            playing = false;

            loadClips();
            stopPlayback();
            busy = false;
        }
    }

    /**
     * Same as flush().
     */
    public final void shutdown() {
        flush();
    }

    /**
     * Sets actual clip queue and hands it to the playback thread.
     */
    private void loadClips() {

        // Without a Grammar for the language (en has none) there is nothing to say.
        if (loadGrammar() == null) {
            return;
        }

        // this calculates actual clip sequences to be played
        short[] commands = grammarBuilder.buildCommands(grammar, volumeOffset);

        int prefix = 0;

        // Repeat clips come first, then wait clips, then the command clips. A clip that fails to
        // open or returns null takes no slot.
        for (int i = 0; i < repeatCount && prefix < clipQueue.length - 1; i++) {
            try {
                Token flc;
                // push "repeat" clips
                if ((flc = grammar.openChannel((short) 2055)) != null) {
                    clipQueue[prefix] = flc;
                    prefix++;
                }
            } catch (Exception e) {
                continue;
            }
        }

        for (int i = 0; i < waitCount && prefix < clipQueue.length - 1; i++) {
            try {
                Token flc;
                // push "wait" clips
                if ((flc = grammar.openChannel((short) 2056)) != null) {
                    clipQueue[prefix] = flc;
                    prefix++;
                }
            } catch (Exception e) {
                continue;
            }
        }

        int count = 0;

        // -1 ends the command list.
        for (int i = 0; i < commands.length
                && prefix + count < clipQueue.length - 1; i++) {
            try {
                if (commands[i] == -1) {
                    break;
                }

                Token flc;
                if ((flc = grammar.openChannel(commands[i])) != null) {
                    clipQueue[prefix + count] = flc;
                    count++;
                }
            } catch (Exception e) {
                continue;
            }
        }

        // mark end
        clipQueue[prefix + count] = null;
        playbackThread.setSequence(clipQueue, prefix + count);
    }

    /**
     * Signals the playback thread to play the loaded sequence, once.
     */
    private void stopPlayback() {
        // Only one play request is sent per build. The prompt and flush paths clear playing again.
        if (!playing) {
            playbackThread.requestStop();
            playing = true;
        }
    }

    /**
     * Resets the encoder and the playback flags.
     */
    public final void resetState() {

        grammarBuilder.reset();
        loadPending = false;
        stopped = false;
        endReached = false;
        playing = false;
        ready = false;
    }

    /**
     * Sets the volume level.
     * Valid range of the volume is from 0 to 100. If the given "level"
     * is out of the range, it will be corrected to the values, i.e.
     * if it is greater 100, it will be set 100, and if it is less than 0,
     * it will be set 0.
     */
    public final int setVolume(int level) {
        this.volume = level < 0 ? 0 : level > 100 ? 100 : level;
        return this.volume;
    }

    /**
     * Returns the current volume level.
     */
    public final int getVolume() {
        return volume;
    }

    /**
     * Sets actual mute status of the guidance facility.
     */
    public final void setMuted(boolean muted) {
        this.muted = muted;
    }

    /**
     * Returns current mute status.
     */
    public final boolean isMuted() {
        return muted;
    }

    /**
     * Splits the count into repeat clips and wait clips worth three each.
     */
    public final int setQueueSize(int count) {
        // For example, 7 gives wait 2 and repeat 1, and the return value is 7. A positive count is
        // returned unchanged and a non-positive one gives 0.
        if (count <= 0) {
            repeatCount = 0;
            waitCount = 0;
        } else {
            waitCount = count / 3;
            repeatCount = count - 3 * waitCount;
        }
        return repeatCount + waitCount * 3;
    }

    public final int getQueuedCount() {
        return repeatCount + waitCount * 3;
    }

    /**
     * Loads actual grammar by class name built from the locale.
     */
    private ShortCommandWriter loadGrammar() {

        // A grammar that failed to load stays null and is retried on the next call.
        if (grammar != null) {
            return grammar;
        }

        Locale l = I18nFactory.getLocale();

        try {
            // The class name is the base, then the language, then for "en" only the lowercased
            // country (default "uk"), then ".Grammar". With no base, locale "de" gives
            // "sv.jp.res.de.Grammar".
            StringBuffer sb = new StringBuffer();
            try {
                if (I18nFactory.getBundleBase() != null) {
                    sb.append(I18nFactory.getBundleBase());
                } else {
                    sb.append("sv.jp.res");
                }
            } catch (Exception e) {
                sb.append("sv.jp.res");
            }
            if (l == null || l.getLanguage() == null) {
                sb.append('.').append("en").append('.').append("uk");
            } else {
                sb.append('.').append(l.getLanguage());
                if (l.getLanguage().equals("en")) {
                    if (l.getCountry() != null) {
                        sb.append('.').append(l.getCountry().toLowerCase());
                    } else {
                        sb.append('.').append("uk");
                    }
                }
            }
            sb.append('.').append("Grammar");
            grammar = (ShortCommandWriter)
                Class.forName(sb.toString()).newInstance();
        } catch (Exception e) {
        }
        return grammar;
    }

    /**
     * Selects the unit code passed to the encoder from the unit setting.
     */
    public final void onValueChanged(int value) {
        // Unit 1 gives 0, unit 2 gives 3, and anything else gives 2. The value is passed to
        // buildCommands.
        switch (value) {
            case 1:
                volumeOffset = 0;
                break;
            case 2:
                volumeOffset = 3;
                break;
            default:
                volumeOffset = 2;
                break;
        }
    }

    /**
     * Deallocates the player unless it is closed.
     */
    public final void release() {
        playbackThread.releasePlayer();
    }
}
