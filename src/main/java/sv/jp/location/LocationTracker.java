package sv.jp.location;

/**
 * Interface for components which control location tracking.
 */
public interface LocationTracker {

    /**
     * Starts location provider.
     */
    public void start();

    /**
     * Sets provider.
     */
    public void setProvider(ProviderId id);

    /**
     * Sets interval time.
     */
    public void setInterval(int seconds);

}
