package sv.jp.nav.gdc;

import sv.jp.nav.gdc.impl.GuidanceEngine;
import sv.jp.nav.gdc.rndr.voice.VoicePlayer;
import sv.jp.sys.cfg.AppConfig;
import sv.jp.sys.cfg.ConfigNode;
import sv.jp.sys.res.ResourceManager;
import sv.jp.sys.trc.TraceLog;

/** Holds the guidance engine and voice player singletons. */
public final class GuidanceFactory
{
    /**
     * Both instances are created on first request. The null checks are unsynchronized, so the
     * first calls should come from one thread.
     */
    private static GuidanceEngine instance;
    private static VoicePlayer    voiceInstance;
    
    
    public static final GuidanceEngine getInstance()
    {
        if (instance == null)
            instance = new GuidanceEngine();
        
        return instance;
    }
    
    /** Returns the current instance without creating a new one. */
    public static final GuidanceEngine peekInstance()
    {
        return instance;
    }

    /** Returns the voice player singleton, creating it from the GUIDANCE configuration. */
    public static final VoicePlayer getVoiceEngine()
    {
        if (voiceInstance == null)
        {
            // Resources are initialized before the configuration is read, and only when the player
            // is first created.
            ResourceManager.getInstance().initialize();

            AppConfig   profile   = AppConfig.getInstance();
            ConfigNode  audio     = profile.getChild("GUIDANCE");
            // These defaults apply when there is no GUIDANCE node. The configuration is read once,
            // so later changes do not reach an existing player.
            String      mimeType  = "audio/amr";
            String      wavFormat = "PCM";

            if (audio != null)
            {
                mimeType  = audio.getString("AUDIO_MIME_TYPE", "value", mimeType);
                wavFormat = audio.getString("AUDIO_WAV_FORMAT", "value", wavFormat);
            }
            
            TraceLog.print(new StringBuffer("mime=").append(mimeType).toString());
            TraceLog.print(new StringBuffer("wav format=").append(wavFormat).toString());

            voiceInstance = new VoicePlayer(mimeType,wavFormat);
        }

        return voiceInstance;
    }

    /** Returns the voice player without creating it; may be null. */
    public static final VoicePlayer peekVoiceEngine()
    {
        return voiceInstance;
    }
}
