/*
 * Declares the operations a guidance output implements: prompt playback with codec settings and an
 * alternative, parameter, speed, position and mode updates, readiness checks, flushing and
 * shutdown.
 */
package sv.jp.nav.gdc;

/** Core guidance engine contract shared by implementations. */
public interface GuidanceSink
{
    void reset();

    void playPrompt(String name,
                    CodecSetting codec,
                    boolean queue);

    void playPromptWithAlt(String primary,
                           CodecSetting primaryCodec,
                           boolean queue,
                           String secondary,
                           CodecSetting secondaryCodec);

    void setParam(short paramId, int value);

    void setSpeed(double speed);

    void setPosition(double lon, double lat);

    void setMode(int mode);

    boolean isReady();

    void flush();

    void shutdown();
}
