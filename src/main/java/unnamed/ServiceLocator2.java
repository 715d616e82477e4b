/*
 * Holds two lazily created singletons, a RouteModel and an AudioConfig. Each get method creates
 * its object on the first call and returns that same object afterwards. The peek methods return
 * the current value without creating it, so they return null before the first get.
 */
package unnamed;

public final class ServiceLocator2
{
    private static RouteModel instance;
    private static AudioConfig audioConfig;
    
    public static final RouteModel getInstance() {
        if (ServiceLocator2.instance == null) {
            ServiceLocator2.instance = new RouteModel();
        }
        return ServiceLocator2.instance;
    }
    
    public static final RouteModel peekInstance() {
        return ServiceLocator2.instance;
    }
    
    public static final AudioConfig getAudioConfig() {
        if (ServiceLocator2.audioConfig == null) {
            // Runs only on the first call, before the GUIDANCE lookup.
            StoreHolder.getInstance().init();
            final ConfigNodeWrapper child;
            String string;
            String string2;
            if ((child = ConfigLoader.getInstance().findChild("GUIDANCE")) != null) {
                string = child.getString("AUDIO_MIME_TYPE", "value", "audio/amr");
                string2 = child.getString("AUDIO_WAV_FORMAT", "value", "PCM");
            }
            else {
                string = "audio/amr";
                string2 = "PCM";
            }
            Logger.log(new StringBuffer("mime=").append(string).toString());
            Logger.log(new StringBuffer("wav format=").append(string2).toString());
            ServiceLocator2.audioConfig = new AudioConfig(string, string2);
        }
        return ServiceLocator2.audioConfig;
    }
    
    public static final AudioConfig peekAudioConfig() {
        return ServiceLocator2.audioConfig;
    }
}
