package sv.jp.nav.gdc;

public interface GuidanceListener
{
    /**
     * Progress is reported as a percentage plus current and total counts.
     */
    void onProgress(int percent, int current, int total);
    
    void onMessage(String message);
    
    void onRange(int min,
                 int max);
}
