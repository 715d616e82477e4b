package sv.jp.nav.gdc;

public interface GuidanceListener
{
    /**
     * Progress is reported as the metres to the next manoeuvre, the remaining metres and the remaining
     * minutes to the destination.
     */
    void onProgress(int nextDistance, int remainingDistance, int remainingMinutes);
    
    void onMessage(String message);
    
    void onRange(int loadedDistance,
                 int remainingMinutes);
}
