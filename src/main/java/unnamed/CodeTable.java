/*
 * Maps ten numeric code strings, 15042 through 15051, to fixed short strings through an if-else
 * chain.
 */
package unnamed;

public final class CodeTable {
    /**
     * Unknown codes return an empty string rather than null, and a null code throws
     * NullPointerException from the first equals call.
     */
    public static final String lookup(String code) {
        String result = "";

        if (code.equals("15042")) {
            result = "m7rl1";
        } else if (code.equals("15043")) {
            result = "zkt89q";
        } else if (code.equals("15044")) {
            result = "2jwm";
        } else if (code.equals("15045")) {
            result = "8fijx3g";
        } else if (code.equals("15046")) {
            result = "pcy3t";
        } else if (code.equals("15047")) {
            result = "6xkgh0";
        } else if (code.equals("15048")) {
            result = "sb8k6";
        } else if (code.equals("15049")) {
            result = "1o7kz3fm";
        } else if (code.equals("15050")) {
            result = "79hlyz";
        } else if (code.equals("15051")) {
            result = "qhii32";
        }

        return result;
    }
}
