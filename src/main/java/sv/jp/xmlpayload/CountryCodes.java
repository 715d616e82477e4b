/*
 * Keeps a two-way lookup between two-letter country identifiers (plus "LA_GZ") and numeric code
 * strings, held in two static Hashtables that mirror each other. Both tables are filled lazily on
 * the first lookup through ensureLoaded. countryCodeOf reads the identifier-to-code table and
 * countryOfCode reads the reverse one. Lookups are exact string matches, so "049" or "de" return
 * null, just as an unknown key does.
 */
package sv.jp.xmlpayload;

import java.util.Hashtable;

public final class CountryCodes {
    /**
     * Country identifier to code string, filled by fillCodeMap; countryCodeOf("DE") returns "49".
     */
    private static Hashtable codeByCountry = new Hashtable();

    /**
     * Code string to country identifier, filled by fillCountryMap; countryOfCode("49") returns
     * "DE".
     */
    private static Hashtable countryByCode = new Hashtable();

    /**
     * Set only after both tables are filled, so later ensureLoaded calls do no work.
     */
    private static boolean loaded = false;

    /**
     * Both lookups call this, so callers need not call it themselves; a null argument to either
     * lookup throws NullPointerException from Hashtable.get.
     */
    public static final void ensureLoaded() {
        if (!loaded) {
            fillCountryMap();
            fillCodeMap();
            loaded = true;
        }
    }

    public static final String countryCodeOf(String country) {
        ensureLoaded();
        return (String) codeByCountry.get(country);
    }

    public static final String countryOfCode(String code) {
        ensureLoaded();
        return (String) countryByCode.get(code);
    }

    /**
     * Every put here needs its exact reverse in fillCountryMap; a pair added on one side only
     * makes lookups succeed in one direction.
     */
    private static void fillCodeMap() {
        codeByCountry.put("CZ", "1");
        codeByCountry.put("SK", "2");
        codeByCountry.put("SM", "7");
        codeByCountry.put("PR", "10");
        codeByCountry.put("EE", "11");
        codeByCountry.put("GE", "12");
        codeByCountry.put("LV", "13");
        codeByCountry.put("LT", "14");
        codeByCountry.put("MD", "15");
        codeByCountry.put("RU", "16");
        codeByCountry.put("UA", "17");
        codeByCountry.put("BY", "18");
        codeByCountry.put("EG", "20");
        codeByCountry.put("ZA", "27");
        codeByCountry.put("GR", "30");
        codeByCountry.put("NL", "31");
        codeByCountry.put("BE", "32");
        codeByCountry.put("FR", "33");
        codeByCountry.put("ES", "34");
        codeByCountry.put("HU", "36");
        codeByCountry.put("IT", "39");
        codeByCountry.put("RO", "40");
        codeByCountry.put("CH", "41");
        codeByCountry.put("AT", "43");
        codeByCountry.put("GB", "44");
        codeByCountry.put("DK", "45");
        codeByCountry.put("SE", "46");
        codeByCountry.put("NO", "47");
        codeByCountry.put("PL", "48");
        codeByCountry.put("DE", "49");
        codeByCountry.put("GI", "50");
        codeByCountry.put("PT", "51");
        codeByCountry.put("LU", "52");
        codeByCountry.put("IE", "53");
        codeByCountry.put("IS", "54");
        codeByCountry.put("AL", "55");
        codeByCountry.put("MT", "56");
        codeByCountry.put("CY", "57");
        codeByCountry.put("FI", "58");
        codeByCountry.put("BG", "59");
        codeByCountry.put("MY", "60");
        codeByCountry.put("LB", "61");
        codeByCountry.put("AD", "62");
        codeByCountry.put("SY", "63");
        codeByCountry.put("NZ", "64");
        codeByCountry.put("SG", "65");
        codeByCountry.put("SA", "66");
        codeByCountry.put("LY", "71");
        codeByCountry.put("IL", "72");
        // Keys are not limited to two letters; this one must be passed exactly as written,
        // underscore included.
        codeByCountry.put("LA_GZ", "73");
        codeByCountry.put("UZ", "74");
        codeByCountry.put("LI", "75");
        codeByCountry.put("MA", "76");
        codeByCountry.put("DZ", "77");
        codeByCountry.put("TN", "78");
        codeByCountry.put("EH", "79");
        codeByCountry.put("MR", "80");
        codeByCountry.put("YU", "81");
        codeByCountry.put("KR", "82");
        codeByCountry.put("JO", "83");
        codeByCountry.put("VN", "84");
        codeByCountry.put("HR", "85");
        codeByCountry.put("SI", "86");
        codeByCountry.put("BA", "87");
        codeByCountry.put("MK", "89");
        codeByCountry.put("TR", "90");
        codeByCountry.put("IN", "91");
        codeByCountry.put("PK", "92");
        codeByCountry.put("MC", "93");
        codeByCountry.put("AZ", "94");
        codeByCountry.put("AM", "95");
        codeByCountry.put("VA", "96");
        codeByCountry.put("FO", "98");
    }

    /**
     * Holds the same pairs as fillCodeMap with key and value swapped; a code string put twice
     * would keep only the later country.
     */
    private static void fillCountryMap() {
        countryByCode.put("1", "CZ");
        countryByCode.put("2", "SK");
        countryByCode.put("7", "SM");
        countryByCode.put("10", "PR");
        countryByCode.put("11", "EE");
        countryByCode.put("12", "GE");
        countryByCode.put("13", "LV");
        countryByCode.put("14", "LT");
        countryByCode.put("15", "MD");
        countryByCode.put("16", "RU");
        countryByCode.put("17", "UA");
        countryByCode.put("18", "BY");
        countryByCode.put("20", "EG");
        countryByCode.put("27", "ZA");
        countryByCode.put("30", "GR");
        countryByCode.put("31", "NL");
        countryByCode.put("32", "BE");
        countryByCode.put("33", "FR");
        countryByCode.put("34", "ES");
        countryByCode.put("36", "HU");
        countryByCode.put("39", "IT");
        countryByCode.put("40", "RO");
        countryByCode.put("41", "CH");
        countryByCode.put("43", "AT");
        countryByCode.put("44", "GB");
        countryByCode.put("45", "DK");
        countryByCode.put("46", "SE");
        countryByCode.put("47", "NO");
        countryByCode.put("48", "PL");
        countryByCode.put("49", "DE");
        countryByCode.put("50", "GI");
        countryByCode.put("51", "PT");
        countryByCode.put("52", "LU");
        countryByCode.put("53", "IE");
        countryByCode.put("54", "IS");
        countryByCode.put("55", "AL");
        countryByCode.put("56", "MT");
        countryByCode.put("57", "CY");
        countryByCode.put("58", "FI");
        countryByCode.put("59", "BG");
        countryByCode.put("60", "MY");
        countryByCode.put("61", "LB");
        countryByCode.put("62", "AD");
        countryByCode.put("63", "SY");
        countryByCode.put("64", "NZ");
        countryByCode.put("65", "SG");
        countryByCode.put("66", "SA");
        countryByCode.put("71", "LY");
        countryByCode.put("72", "IL");
        // The reverse of the "LA_GZ" entry in fillCodeMap, so countryOfCode("73") returns the
        // five-character identifier.
        countryByCode.put("73", "LA_GZ");
        countryByCode.put("74", "UZ");
        countryByCode.put("75", "LI");
        countryByCode.put("76", "MA");
        countryByCode.put("77", "DZ");
        countryByCode.put("78", "TN");
        countryByCode.put("79", "EH");
        countryByCode.put("80", "MR");
        countryByCode.put("81", "YU");
        countryByCode.put("82", "KR");
        countryByCode.put("83", "JO");
        countryByCode.put("84", "VN");
        countryByCode.put("85", "HR");
        countryByCode.put("86", "SI");
        countryByCode.put("87", "BA");
        countryByCode.put("89", "MK");
        countryByCode.put("90", "TR");
        countryByCode.put("91", "IN");
        countryByCode.put("92", "PK");
        countryByCode.put("93", "MC");
        countryByCode.put("94", "AZ");
        countryByCode.put("95", "AM");
        countryByCode.put("96", "VA");
        // Codes absent from this table, such as "3", make countryOfCode return null.
        countryByCode.put("98", "FO");
    }
}
