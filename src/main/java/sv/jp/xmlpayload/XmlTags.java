/*
 * Collects byte sequences as constants for byte-level searching of payload text. ArchiveReader
 * implements this interface and passes some of them as start and end markers to
 * ByteStrings.extractBetween.
 */
package sv.jp.xmlpayload;

public interface XmlTags {
    /**
     * Each constant is a single shared array object, so code using it must only read, since a
     * write would change the marker for every user.
     */
    public static final byte[] QUOTE = { 34 };

    public static final byte[] CLOSE_RES = { 60, 47, 114, 101, 115, 62 };

    public static final byte[] RES_2_OPEN = { 60, 114, 101, 115, 32, 114, 61, 34, 50, 34, 62 };

    public static final byte[] RES_3_OPEN = { 60, 114, 101, 115, 32, 114, 61, 34, 51, 34, 62 };

    public static final byte[] ATTR_E_SPACED = { 32, 101, 61, 34 };

    public static final byte[] ATTR_T = { 116, 61, 34 };

    public static final byte[] S_OPEN_I = { 60, 115, 32, 105, 61, 34 };

    public static final byte[] RES_R_OPEN = { 60, 114, 101, 115, 32, 114, 61, 34 };

    public static final byte[] ATTR_CLOSE = { 34, 62 };

    public static final byte[] OPEN_S_TAG = initOpenSTag();

    public static final byte[] SELF_CLOSE = { 47, 62 };

    public static final byte[] OPEN_M_TAG = { 60, 109, 32 };

    public static final byte[] CLOSE_M_TAG = { 47, 109, 62 };

    public static final byte[] ATTR_A = { 97, 61, 34 };

    public static final byte[] ATTR_D = { 100, 61, 34 };

    public static final byte[] TAG_END = { 62 };

    public static final byte[] TAG_START = { 60 };

    public static final byte[] OPEN_D_TAG = { 60, 100, 32 };

    public static final byte[] CLOSE_D_TAG = { 47, 100, 62 };

    public static final byte[] ATTR_S = { 115, 61, 34 };

    public static final byte[] OPEN_L_TAG = { 60, 108, 32 };

    public static final byte[] OPEN_T_TAG = { 60, 116, 32 };

    /**
     * ArchiveReader searches for this marker first, then ATTR_TAG_T, ATTR_S, ATTR_E_PLAIN and
     * ATTR_U, each closed by QUOTE.
     */
    public static final byte[] ATTR_I = { 105, 61, 34 };

    public static final byte[] ATTR_X = { 120, 61, 34 };

    public static final byte[] ATTR_Y = { 121, 61, 34 };

    public static final byte[] ATTR_L = { 108, 61, 34 };

    public static final byte[] ATTR_C = { 99, 61, 34 };

    public static final byte[] ATTR_Z = { 122, 61, 34 };

    public static final byte[] ATTR_N = { 110, 61, 34 };

    public static final byte[] ATTR_AI = { 97, 105, 61, 34 };

    public static final byte[] OPEN_RB = { 60, 114, 98 };

    public static final byte[] CLOSE_RB = { 60, 47, 114, 98, 62 };

    public static final byte[] OPEN_RB_SPACE = { 60, 114, 98, 32 };

    public static final byte[] ATTR_TAG_T = { 116, 61, 34 };

    public static final byte[] ATTR_R = { 114, 61, 34 };

    public static final byte[] ATTR_W = { 119, 61, 34 };

    public static final byte[] OPEN_U_TAG = { 60, 117, 32 };

    public static final byte[] ATTR_E_PLAIN = { 101, 61, 34 };

    public static final byte[] ATTR_U = { 117, 61, 34 };

    /**
     * Runs once while the interface's constants are initialised; the array it returns becomes
     * OPEN_S_TAG and is not rebuilt later.
     */
    static byte[] initOpenSTag() {
        byte[] dTagOpen = { 60, 100, 32 };
        byte[] dTagClose = { 60, 47, 100, 62 };
        byte[] sTag = { 60, 115, 32 };
        return sTag;
    }
}
