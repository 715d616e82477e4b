/*
 * Translates in both directions between letter codes such as "DE" and numeric string codes such as
 * "49", using two Hashtables that are filled on the first lookup. Each public lookup calls
 * ensureInitialized first, so callers need no setup, and an unknown key gives null. The two fill
 * methods must list the same pairs, mirrored, or a round trip from one table through the other
 * breaks.
 */
package unnamed;

import java.util.Hashtable;

public final class AttributeConversions
{
    /**
     * Guards the one-time fill and is set only after both tables are filled.
     */
    private static boolean initialized;
    /**
     * Keys are letter codes and values are numeric strings; fillDialCodes fills it.
     */
    private static Hashtable countryToDialCode;
    /**
     * The reverse table, keyed by numeric string; fillCountries fills it.
     */
    private static Hashtable dialCodeToCountry;
    
    /**
     * Filling runs only while initialized is false. Calling this again afterwards does nothing, so
     * every lookup can call it.
     */
    public static final void ensureInitialized() {
        if (!AttributeConversions.initialized) {
            fillCountries();
            fillDialCodes();
            AttributeConversions.initialized = true;
        }
    }
    
    /**
     * Example: "DE" gives "49", while a code with no entry, such as "US", gives null.
     * Hashtable.get throws NullPointerException for a null key, so a null argument fails instead
     * of returning null.
     */
    public static final String getDialCode(final String s) {
        ensureInitialized();
        return (String)AttributeConversions.countryToDialCode.get(s);
    }
    
    /**
     * Example: "49" gives "DE", while numbers with no entry, such as "3", "19" or "97", give null.
     * Keys are exact strings, so "049" does not match "49".
     */
    public static final String getCountry(final String s) {
        ensureInitialized();
        return (String)AttributeConversions.dialCodeToCountry.get(s);
    }
    
    /**
     * Every pair here needs its mirror in fillCountries. A code added to only one table makes
     * getCountry and getDialCode disagree.
     */
    private static void fillDialCodes() {
        AttributeConversions.countryToDialCode.put("CZ", "1");
        AttributeConversions.countryToDialCode.put("SK", "2");
        // The numbers have gaps: 3 to 6, 8 and 9 have no entry, and neither do 19, 21 to 26 and 28
        // to 29 further on.
        AttributeConversions.countryToDialCode.put("SM", "7");
        AttributeConversions.countryToDialCode.put("PR", "10");
        AttributeConversions.countryToDialCode.put("EE", "11");
        AttributeConversions.countryToDialCode.put("GE", "12");
        AttributeConversions.countryToDialCode.put("LV", "13");
        AttributeConversions.countryToDialCode.put("LT", "14");
        AttributeConversions.countryToDialCode.put("MD", "15");
        AttributeConversions.countryToDialCode.put("RU", "16");
        AttributeConversions.countryToDialCode.put("UA", "17");
        AttributeConversions.countryToDialCode.put("BY", "18");
        AttributeConversions.countryToDialCode.put("EG", "20");
        AttributeConversions.countryToDialCode.put("ZA", "27");
        AttributeConversions.countryToDialCode.put("GR", "30");
        AttributeConversions.countryToDialCode.put("NL", "31");
        AttributeConversions.countryToDialCode.put("BE", "32");
        AttributeConversions.countryToDialCode.put("FR", "33");
        AttributeConversions.countryToDialCode.put("ES", "34");
        AttributeConversions.countryToDialCode.put("HU", "36");
        AttributeConversions.countryToDialCode.put("IT", "39");
        AttributeConversions.countryToDialCode.put("RO", "40");
        AttributeConversions.countryToDialCode.put("CH", "41");
        AttributeConversions.countryToDialCode.put("AT", "43");
        AttributeConversions.countryToDialCode.put("GB", "44");
        AttributeConversions.countryToDialCode.put("DK", "45");
        AttributeConversions.countryToDialCode.put("SE", "46");
        AttributeConversions.countryToDialCode.put("NO", "47");
        AttributeConversions.countryToDialCode.put("PL", "48");
        AttributeConversions.countryToDialCode.put("DE", "49");
        AttributeConversions.countryToDialCode.put("GI", "50");
        AttributeConversions.countryToDialCode.put("PT", "51");
        AttributeConversions.countryToDialCode.put("LU", "52");
        AttributeConversions.countryToDialCode.put("IE", "53");
        AttributeConversions.countryToDialCode.put("IS", "54");
        AttributeConversions.countryToDialCode.put("AL", "55");
        AttributeConversions.countryToDialCode.put("MT", "56");
        AttributeConversions.countryToDialCode.put("CY", "57");
        AttributeConversions.countryToDialCode.put("FI", "58");
        AttributeConversions.countryToDialCode.put("BG", "59");
        AttributeConversions.countryToDialCode.put("MY", "60");
        AttributeConversions.countryToDialCode.put("LB", "61");
        AttributeConversions.countryToDialCode.put("AD", "62");
        AttributeConversions.countryToDialCode.put("SY", "63");
        AttributeConversions.countryToDialCode.put("NZ", "64");
        AttributeConversions.countryToDialCode.put("SG", "65");
        AttributeConversions.countryToDialCode.put("SA", "66");
        AttributeConversions.countryToDialCode.put("LY", "71");
        AttributeConversions.countryToDialCode.put("IL", "72");
        // Keys are not limited to two letters, and "LA_GZ" matches only as this exact string.
        AttributeConversions.countryToDialCode.put("LA_GZ", "73");
        AttributeConversions.countryToDialCode.put("UZ", "74");
        AttributeConversions.countryToDialCode.put("LI", "75");
        AttributeConversions.countryToDialCode.put("MA", "76");
        AttributeConversions.countryToDialCode.put("DZ", "77");
        AttributeConversions.countryToDialCode.put("TN", "78");
        AttributeConversions.countryToDialCode.put("EH", "79");
        AttributeConversions.countryToDialCode.put("MR", "80");
        AttributeConversions.countryToDialCode.put("YU", "81");
        AttributeConversions.countryToDialCode.put("KR", "82");
        AttributeConversions.countryToDialCode.put("JO", "83");
        AttributeConversions.countryToDialCode.put("VN", "84");
        AttributeConversions.countryToDialCode.put("HR", "85");
        AttributeConversions.countryToDialCode.put("SI", "86");
        AttributeConversions.countryToDialCode.put("BA", "87");
        // 88 is skipped, so getCountry("88") returns null.
        AttributeConversions.countryToDialCode.put("MK", "89");
        AttributeConversions.countryToDialCode.put("TR", "90");
        AttributeConversions.countryToDialCode.put("IN", "91");
        AttributeConversions.countryToDialCode.put("PK", "92");
        AttributeConversions.countryToDialCode.put("MC", "93");
        AttributeConversions.countryToDialCode.put("AZ", "94");
        AttributeConversions.countryToDialCode.put("AM", "95");
        AttributeConversions.countryToDialCode.put("VA", "96");
        // 97 is also skipped, and "FO" with "98" must stay paired with the last entry of
        // fillCountries.
        AttributeConversions.countryToDialCode.put("FO", "98");
    }
    
    /**
     * Mirrors fillDialCodes in the same order, keyed by the numeric string. A number put twice
     * would keep only its last country, so each number must appear once.
     */
    private static void fillCountries() {
        AttributeConversions.dialCodeToCountry.put("1", "CZ");
        AttributeConversions.dialCodeToCountry.put("2", "SK");
        AttributeConversions.dialCodeToCountry.put("7", "SM");
        AttributeConversions.dialCodeToCountry.put("10", "PR");
        AttributeConversions.dialCodeToCountry.put("11", "EE");
        AttributeConversions.dialCodeToCountry.put("12", "GE");
        AttributeConversions.dialCodeToCountry.put("13", "LV");
        AttributeConversions.dialCodeToCountry.put("14", "LT");
        AttributeConversions.dialCodeToCountry.put("15", "MD");
        AttributeConversions.dialCodeToCountry.put("16", "RU");
        AttributeConversions.dialCodeToCountry.put("17", "UA");
        AttributeConversions.dialCodeToCountry.put("18", "BY");
        AttributeConversions.dialCodeToCountry.put("20", "EG");
        AttributeConversions.dialCodeToCountry.put("27", "ZA");
        AttributeConversions.dialCodeToCountry.put("30", "GR");
        AttributeConversions.dialCodeToCountry.put("31", "NL");
        AttributeConversions.dialCodeToCountry.put("32", "BE");
        AttributeConversions.dialCodeToCountry.put("33", "FR");
        AttributeConversions.dialCodeToCountry.put("34", "ES");
        AttributeConversions.dialCodeToCountry.put("36", "HU");
        AttributeConversions.dialCodeToCountry.put("39", "IT");
        AttributeConversions.dialCodeToCountry.put("40", "RO");
        AttributeConversions.dialCodeToCountry.put("41", "CH");
        AttributeConversions.dialCodeToCountry.put("43", "AT");
        AttributeConversions.dialCodeToCountry.put("44", "GB");
        AttributeConversions.dialCodeToCountry.put("45", "DK");
        AttributeConversions.dialCodeToCountry.put("46", "SE");
        AttributeConversions.dialCodeToCountry.put("47", "NO");
        AttributeConversions.dialCodeToCountry.put("48", "PL");
        AttributeConversions.dialCodeToCountry.put("49", "DE");
        AttributeConversions.dialCodeToCountry.put("50", "GI");
        AttributeConversions.dialCodeToCountry.put("51", "PT");
        AttributeConversions.dialCodeToCountry.put("52", "LU");
        AttributeConversions.dialCodeToCountry.put("53", "IE");
        AttributeConversions.dialCodeToCountry.put("54", "IS");
        AttributeConversions.dialCodeToCountry.put("55", "AL");
        AttributeConversions.dialCodeToCountry.put("56", "MT");
        AttributeConversions.dialCodeToCountry.put("57", "CY");
        AttributeConversions.dialCodeToCountry.put("58", "FI");
        AttributeConversions.dialCodeToCountry.put("59", "BG");
        AttributeConversions.dialCodeToCountry.put("60", "MY");
        AttributeConversions.dialCodeToCountry.put("61", "LB");
        AttributeConversions.dialCodeToCountry.put("62", "AD");
        AttributeConversions.dialCodeToCountry.put("63", "SY");
        AttributeConversions.dialCodeToCountry.put("64", "NZ");
        AttributeConversions.dialCodeToCountry.put("65", "SG");
        AttributeConversions.dialCodeToCountry.put("66", "SA");
        AttributeConversions.dialCodeToCountry.put("71", "LY");
        AttributeConversions.dialCodeToCountry.put("72", "IL");
        // "73" maps back to the full key "LA_GZ", so getDialCode(getCountry("73")) returns "73".
        AttributeConversions.dialCodeToCountry.put("73", "LA_GZ");
        AttributeConversions.dialCodeToCountry.put("74", "UZ");
        AttributeConversions.dialCodeToCountry.put("75", "LI");
        AttributeConversions.dialCodeToCountry.put("76", "MA");
        AttributeConversions.dialCodeToCountry.put("77", "DZ");
        AttributeConversions.dialCodeToCountry.put("78", "TN");
        AttributeConversions.dialCodeToCountry.put("79", "EH");
        AttributeConversions.dialCodeToCountry.put("80", "MR");
        AttributeConversions.dialCodeToCountry.put("81", "YU");
        AttributeConversions.dialCodeToCountry.put("82", "KR");
        AttributeConversions.dialCodeToCountry.put("83", "JO");
        AttributeConversions.dialCodeToCountry.put("84", "VN");
        AttributeConversions.dialCodeToCountry.put("85", "HR");
        AttributeConversions.dialCodeToCountry.put("86", "SI");
        AttributeConversions.dialCodeToCountry.put("87", "BA");
        AttributeConversions.dialCodeToCountry.put("89", "MK");
        AttributeConversions.dialCodeToCountry.put("90", "TR");
        AttributeConversions.dialCodeToCountry.put("91", "IN");
        AttributeConversions.dialCodeToCountry.put("92", "PK");
        AttributeConversions.dialCodeToCountry.put("93", "MC");
        AttributeConversions.dialCodeToCountry.put("94", "AZ");
        AttributeConversions.dialCodeToCountry.put("95", "AM");
        AttributeConversions.dialCodeToCountry.put("96", "VA");
        AttributeConversions.dialCodeToCountry.put("98", "FO");
    }
    
    static {
        // Both tables start empty, and nothing is filled until the first lookup calls
        // ensureInitialized.
        AttributeConversions.initialized = false;
        AttributeConversions.countryToDialCode = new Hashtable();
        AttributeConversions.dialCodeToCountry = new Hashtable();
    }
}
