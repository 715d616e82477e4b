package sv.jp.nav.gdc.guide;

/**
 * A guidance listener is notified of guidance updates.
 */
public interface GuidanceListener {

    /**
     * Receives guidance related parameters after a guidance update.
     *
     * @param type guidance type
     * @param level guidance level
     * @param code guidance code
     * @param tie fourth guidance value
     */
    public void onGuidance(int type, int level, int code, int tie);
}
