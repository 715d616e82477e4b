/*
 * Holds the Dutch user-interface text and maps two-letter country codes to Dutch country names and
 * back. All screen strings sit in one array, created during construction and read by position. An
 * id must therefore mean the same thing here as in every other locale table that uses the same
 * positions. The country data comes from two static arrays paired by index. initMaps copies each
 * pair into a code-keyed table and a name-keyed table, which translate and lookup consult. After
 * construction the object is only read, unless initMaps is called again.
 */
package sv.jp.res.nl;

import java.util.Hashtable;

/**
 * Dutch implementation of the localization interface. A caller picks the locale by choosing which
 * class to create, then uses the same method calls and ids.
 */
public class StringTable implements sv.jp.sys.i18n.LocalizedStrings{

    /**
     * Dutch names sorted by Dutch spelling, so Austria appears as "Oostenrijk" among the O entries
     * and the Czech Republic as "Tsjechische Republiek" near the end. getKeys exposes this order
     * directly.
     */
    private final static String[] countryNames = new String[]{"Andorra","België","Denemarken",
            "Duitsland","Estland","Finland","Frankrijk","Groot-Britannië","Hongarije","Italië",
            "Letland","Liechtenstein","Litouwen","Luxemburg","Monaco","Nederland","Noorwegen",
            "Oostenrijk","Polen","Portugal","Roemenië","Rusland","San Marino","Slovakije","Slovenië",
            "Spanje","Tsjechische Republiek","Turkije","Vaticaanstad","Zweden","Zwitserland"};

    /**
     * Codes follow the Dutch name order rather than their own. Index 17 is "AT" because index 17
     * of countryNames is "Oostenrijk", and "VA" sits at 28 beside "Vaticaanstad". Both arrays have
     * 31 entries. A new country must be inserted at the same index in each, or every following
     * pair is mismatched.
     */
    private final static String[] countryCodes = new String[]{"AD","BE","DK","DE","EE","FI","FR",
            "GB","HU","IT","LV","LI","LT","LU","MC","NL","NO","AT","PL","PT","RO","RU","SM","SK",
            "SI","ES","CZ","TR","VA","SE","CH"};

    /**
     * Text for menus, dialogs and messages at positions 0 to 256 as annotated in initStrings, 257
     * strings in all; assigned once by the constructor.
     */
    private String[] uiStrings;
    /**
     * Code to Dutch name, for example "DE" to "Duitsland"; populated by initMaps.
     */
    private Hashtable codeToName;
    /**
     * Dutch name to code, for example "Duitsland" to "DE"; the keys are the exact strings of
     * countryNames.
     */
    private Hashtable nameToCode;


    /**
     * Loads the screen text and then builds the country tables. Each step writes its own fields,
     * so neither depends on the other, and all accessors work once construction returns.
     */
    public StringTable(){
        initStrings();
        initMaps();
    }

    /**
     * Reads uiStrings directly: offset 0 yields "GPS Navigatie" and 199 yields "OK". Any offset
     * below 0 or above 256 throws ArrayIndexOutOfBoundsException, with no fallback text.
     */
    public final String getStringById(short offset){
        return uiStrings[offset];
    }


    /**
     * Hands back the shared static array, not a copy. Every instance returns the same object, and
     * a list built from it shows the countries in Dutch alphabetical order.
     */
    public final String[] getKeys(){
        return countryNames;
    }

    /**
     * Exact-key lookup in codeToName: "NL" returns "Nederland", while lowercase "nl" or a code not
     * among the 31 returns null. Passing null makes Hashtable throw NullPointerException.
     */
    public final String translate(String code) {
        return (String) codeToName.get(code);
    }

    /**
     * Exact-key lookup in nameToCode, so spelling and diacritics must match: "België" returns "BE"
     * but "Belgie" returns null. A null name throws NullPointerException from Hashtable.
     */
    public final String lookup(String name) {
        return (String) nameToCode.get(name);
    }


    /**
     * Public, so it can run again; every call discards the previous tables and allocates two new
     * ones sized for the 31 countries.
     */
    public final void initMaps(){
        codeToName = new Hashtable(countryNames.length);
        nameToCode = new Hashtable(countryNames.length);

        // Iterates by the length of countryNames and reads countryCodes at the same index, so the
        // code array must be at least as long. Example: i = 0 stores "Andorra" with "AD", and i =
        // 17 stores "Oostenrijk" with "AT".
        for (int i=0; i<countryNames.length; i++) {

            String name = countryNames[i];
            String code = countryCodes[i];

            // Both tables are written from the same pair, so they stay inverse to each other only
            // while names and codes are each unique. A repeated name with two codes would be
            // overwritten in nameToCode while codeToName kept both codes pointing at it.
            nameToCode.put(name,code);
            codeToName.put(code,name);
        }
    }

    /**
     * Builds the Dutch screen text in a single literal whose order is the id scheme. Moving,
     * adding or dropping one string renumbers every later entry and changes what any caller asking
     * for a fixed id receives.
     */
    private void initStrings() {//StringTable

        // Sections run from the main menu at 0 through address entry, favourites, and special
        // destinations with categories at 45. Then come route options from 76, numbered softkey
        // labels from 96, settings from 133, licence prompts, and softkeys and buttons from 188.
        // Messages from 203 to 248 each begin with their code, such as "P0100:" or "JP001:". Lines
        // without an index comment continue the count, so "Lijst is leeg" is 22 and "Details",
        // sharing a line, is 68.
        uiStrings = new String[]{
                "GPS Navigatie",//0 index - title
                "Route plannen",
                "Navigeren",
                "Ritinformatie",
                "Instellingen",

                "Route plannen",//5 popup title - enter dest
                "Adres invoeren",
                "Kiez. uit lijst",
                "Zoek speciaal",
                "Contact kiezen",

                "Start demo",//10

                "Naar Huis",//11 "Home" popup title
                "Geen huisadres",
                "Voer uw huisadres eenmaal in om deze functie te kunnen gebruiken:",

                "AdresInvoeren",//14 "enter address"
                "Land",
                "Postcode",
                "Plaats",
                "Straat",
                "Huisnummer",

                "Kiez. uit lijst",//20 "select in list"

                "Favorieten",//21  "favoriten" popup title
                "Lijst is leeg",

                "Laatstgekozen",//23
                "Invoeren als best.",//24
                "Veranderen",//25
                "Inst.als huisadr.",
                "Opsl.als favoriet",
                "Hernoemen",
                "Verwijderen",
                "Alles verwijd.",
                "Adres opgeslagen!",
                "Adres verwijderen?",//32
                "Lijst verwijderen?",//33
                "Het maximale aantal favorieten is overschreden.",//34

                "Zoek speciaal",//35  "Destinazioni speciali" popup title
                "Categorie",//36
                "Naam/trefwoord",
                "Locatie",//38
                "In de buurt",//39
                "Andere locatie",//40
                "Land",//41
                "Postcode",//42
                "<Facultatief>",
                "Plaats",//44

                "Categorie kiezen",//45 "category selection" popup title
                "Luchthaven",
                "Parkeerterrein",
                "Casino",
                "Bioscoop",
                "Golfbaan",

                "Haven",
                "Hotel",
                "Hotel/Restaurant/Bar",
                "Museum",

                "Park & Ride",//55
                "Parkeergarage",
                "Openbaar gebouw",
                "Restaurant",
                "Sportcomplex",

                "Station",//60
                "Theater",
                "Toeristische attractie",
                "Toeristeninformatie",
                "Benzinestation",

                "Zoekresultat",//65 "search results" popup title
                "Contact kiezen",//66  "select contact" popup pulldownmenu
                "Geen contacten gevonden",  "Details",

                "Waarschuwing",//69 popup title
                "Geen positie gevonden. Gebruik laatst gemeten positie?",

                "Vraagt data op",//71
                "Adres wordt gevalideerd",

                "Adres kiezen",//73 popup title
                "Route opvragen",

                "Bestemming",//75 "dest card" popup title

                "Routeopties",//76 "itinerary options" popup title
                "Vervoermiddel",//77 "transportation mode"

                "Auto (snel)",//78 car modes
                "Auto (normaal)",
                "Auto (langz.)",
                "Minibus",
                "Vrachtwagen",

                "Route",//83 "itinerary" pulldownmenu
                "Kortste",//84 "itinerary" pulldownmenu

                "Snelste",//85 "itinerary" pulldownmenu
                "Tolwegen",//86 "toll roads" pulldownmenu

                "Toestaan",//87
                "Vermijden",//88

                "Autosnelwegen",//89 "highways" pulldownmenu
                "Verkeersinf.",//90 "report traffic" checkbox

                "Uitvoeren",//91 menu

                "Negeren",//92 menu

                "Route download",//93 "downloading route popup title
                "De route wordt gedownload",//94
                "Server bericht",//95 "server message" popup title

                // softkeys
                "Route plannen 1",//96
                "Kaart terugzetten 2",//97
                "Ritinformatie 3",//98
                "Route opvragen 4",//99
                "Beeld wisselen 5",//100
                "Kaart in rijrichting 6",//101 "heading up"
                "Kaart in noordelijke richting 6",//102 "north up"
                "Automatische zoom AAN 7",//103 "automatic zoom ON"
                "Automatische zoom UIT 7",//104 "automatic zoom OFF"
                "Dagweergave 8",//105
                "Nachtweergave 8",//106
                "Instellingen 9",//107
                "Beëindigen 0",//108
                "Nogmaals beluisteren #",//109
                "Audio AAN *",//110 "audio engaged"
                "Audio UIT *",//111 "audio off"

                // prompts
                "Route opvragen",//112 prompt
                "Nieuwe route opvragen?",//113 "new route to download, request?"

                "Pijlweergave",//114 view types with column
                "Kaartweergave",//115
                "Gecombineerd",//116

                "Ritinformatie",//117 //-----------ROUTE dialog
                "Bestemming",//118 e.g. "10 MILES TO destination"
                "Lat:",   //119
                "Long:",//120

                "Geen bestemming",//121 "no destination selected"

                "Opties gewijzigd",//122

                // prompts
                "Bestemming wijzigen 1",//123
                "Nav. hervatten 2",//124

                "Bestemming opslaan",//125

                "Route opvragen met de gewijzigde opties?",//126 "you changed some options, download route now?"

                "Routelijst",//127

                "Huidige positie",//128
                "Lengtegraad",//129
                "Breedtegraad",//130
                "Snelheid",//131
                "Opslaan",//132

                "Instellingen",//133
                "Display",//134
                "Verlichting",//135          //-----LIGHTING
                "Altijd AAN",//136
                "Spaarstand",//137


                "Eenheden",//138                            //-----MEASUREMENT
                "Kilometers",//139
                "Mijlen",//140


                "Tijdweergave",//141           //-----TIME
                "Aankomsttijd",//142
                "Reistijd",//143

                "SW versie",//144 softkey, titlebar popup title-----GENERAL
                "Versie",//145
                "Audio",//146

                "Volume",//147      //------AUDIO
                "Niveau",//148

                "Mute-duur",//149   //----AUTO MUTE
                "Seconden",//150

                "GPS",//151          //---------------GPS
                "Huid.apparaat",//152

                "Geen GPS gesel.",//153
                "GPS kiezen",//154
                "Aangesloten GPS",//155
                "Interne GPS",//156 indicate internal gps.
                "Simulateur",//157

                "Netwerk",//158
                "Downloaden",//159
                "Automatisch",//160

                // other
                "AltijdVragen",//161
                "Rit voortzetten",//162
                "Verder?",//163
                "Wachten a.u.b.",//164
                "Laden...",//165
                "GPS Navigatie",//166
                "Licentiecode ongeldig",//167 //--------------------PROTECTION

                "Voer een nieuwe licentiecode in of ga naar: www.navicorp.example/MobileNavigation",//168
                "Om te activeren, voer de licentiecode in:",//169

                "Demo",//170
                "Houdt u zich aan de verkeersregels",//171 "Please follow the traffic rules"
                "Geen licentiecode",//172 PROTECTION
                "Test de applicatie",//173
                "Licentiecode invoeren",//174
                "Bestellen",//175

                "De testperiode is ingegaan. Geniet van de gratis proefversie, aangeboden door NaviCorp",//176
                "Invoer code",//177
                "Voer de licentiecode in om de applicatie te kunnen gebruiken:",//178
                "Om de applicatie te kopen, meld je jezelf aan onder www.navicorp.example/MobileNavigation",//179

                "Demo is actief",//180
                "Demo afsluiten?",//181

                "Opties",//182

                "Fout",//183
                "De taal van uw keuze wordt niet ondersteund",//184 "Your chosen language is not supported"

                ":", //185 TIME STRING

                "Speciale karakters",//186
                "Veerboot",//187

                // softkeys
                "Kiezen",//188
                "Beëind.",//189
                "Terug",//190
                "Wijzigen",//191
                "Verder",//192
                "Opties",//193
                "Klaar",//194
                "Opslaan",//195
                "Bekijken",//196
                "Afbreken",//197
                "Detail",//198

                // Generic buttons
                "OK",//199
                "Ja",//200
                "Nee",//201

                // popups
                "Help",//202

                "P0100: Er is een communicatie#fout opgetreden. De aanvraag is niet volledig.",//203
                "P0110: Er is een checksumfout opgetreden. De aanvraag is niet volledig.",//204
                "P0120: Er is een time-out opgetreden. De aanvraag is niet volledig. De oorzaak van dit probleem kan een slechte verbinding of een lage bandbreedte zijn.",//205
                "P0130: De routeserver is momenteel overbelast. Probeer het later opnieuw.",//206
                "P0140: De routeserver is momenteel niet beschikbaar. Probeer het later opnieuw.",//207
                "P0150: Uw huidige aanvraag wordt al verwerkt.",//208
                "P0160: Uw huidige routecontext is verlopen. Geef opnieuw uw bestemming op.",//209
                "P0200: U bent niet gemachtigd om een route aan te vragen. Bel de hotline.",//210
                "P0210: De verificatieserver antwoordt niet, zodat uw gebruikersgegevens niet kunnen worden geverifieerd.",//211
                "P0220: Uw toegangsgegevens zijn ongeldig. Vraag uw service-provider.",//212
                "P0300: Bij uw aanvraag is een transmissiefout opgetreden. Probeer het nogmaals. Blijft de fout optreden, bel dan de hotline.",//213
                "P0310: Uw huidige positie ligt buiten het servicegebied van deze routeserver.",//214
                "P0320: Uw bestemming ligt buiten de beschikbare kaarten.",//215
                "P0330: De route kan niet worden opgeslagen. Controleer de beschikbare geheugenruimte.",//216
                "P0350: De versie van uw navigatieclient komt niet overeen met de versie van de routeserver. Bel de hotline.",//217
                "P0351: De versie van uw navigatieclient komt niet overeen met de versie van de routeserver. Bel de hotline.",//218
                "P0400: Uw positie kan niet exact worden bepaald. Verplaats uw voertuig en herhaal de aanvraag.",//219
                "P0410: Uw vertrekpunt ligt buiten de beschikbare kaarten of ligt niet binnen het servicegebied.",//220
                "P0500: De routeserver is momenteel niet beschikbaar. Probeer het later nogmaals.",//221
                "P0510: Kan de opgegeven bestemming niet vinden.",//222
                "P0530: Kan uw bestemmingsadres niet exact lokaliseren. Geef uw bestemming exacter op.",//223
                "P0540: Geef de speciale bestemming exacter op. Geef, indien mogelijk, land en naam of plaatsnaam of postcode op.",//224
                "P0600: De routeserver is momenteel niet beschikbaar. Probeer het later nogmaals.",//225
                "P0610: Kan op basis van uw gegevens geen route berekenen.",//226
                "P0620: Kan de opgegeven bestemming niet vinden.",//227
                "P0630: Routeaanvraag is implausibel. Vertrekpunt en bestemming zijn hetzelfde of zeer dicht bij elkaar.",//228
                "P0640: De route kan niet worden opgeslagen. Controleer de beschikbare geheugenruimte.",//229
                "P1000: Uw licentiesleutel is ongeldig. ",//230
                "P1002: Uw apparaat heeft geen licentie voor de service.",//231
                "P1004: Je contract is afgelopen. Voer een nieuwe licentiecode in. Ga naar www.navicorp.example/MobileNavigation om de applicatie online te bestellen.",//232
                "P1005: Toegestane aantal routes overschreden.",//233
                "P1006: Toegestane aantal routes overschreden.",//234
                "P1007: Apparaat is al met andere licentiesleutel geregistreerd.",//235
                "P1008: Uw apparaat mag niet met de ingevoerde licentiesleutel worden gebruikt.",//236
                "P1099: Kan de gebruikersgegevens momenteel niet controleren. Blijft de fout optreden, bel dan de hotline.",//237
                "P1100: Onbekend adres.",
                "P1101: Ongeldig adres.",
                "P3000: Onbekende account.",
                "P3001: Geldige account, maar ongeldige telefoon-ID",
                "P3002: Account geblokkeerd.",
                "P3100: Onvoldoende tegoed",
                "JP001: Fout in de GPS-verbinding. Start uw mobiele telefoon opnieuw op",   //244
                "JP002: Fout in de GPS-verbinding. Controleer het GPS-apparaat",   //245
                "JP003: Kan geen verbinding met het Internet maken. Ontvangst kan momenteel slecht zijn. Controleer ook de verbindingsinstellingen.",   //246
                "JP004: Uw licentiesleutel is ongeldig.",   //247
                "JP005: U staat op het punt de corridor te verlaten.",   //248

                "Onbekende fout.",//249
                "Navigatiepauze",//250
                "Rit afbreken",//251
                "Navigatie beëindigen",//252
                
                "P1001: Uw licentiesleutel is geblokkeerd.",//253
                "P1003: Uw apparaat is geblokkeerd.",//254
                "P1009: U bent niet gemachtigd om deze optie aan te vragen.",//255

                "MN2200"//256

        };
    }

}
