/*
 * Supplies German user-interface strings and a two-way mapping between German country names and
 * two-letter country codes. The constructor builds an instance-owned array of texts and two
 * Hashtables from the shared static country arrays. Both must be built before any getter runs, and
 * the constructor does this. Callers then fetch a text by its numeric position with getStringById,
 * list the country names with getKeys, and convert between code and name with translate and
 * lookup. All lookups are plain array indexing or hash lookups on exact strings, with no fallback
 * or case folding.
 */
package sv.jp.res.de;

import java.util.Hashtable;

/**
 * Implements the LocalizedStrings contract with fixed German data; nothing is loaded from outside,
 * so changing a text or a country means editing the arrays below.
 */
public class StringTable implements sv.jp.sys.i18n.LocalizedStrings {
    /**
     * Display names sorted alphabetically in German, with umlauts sorted as their base letters, so
     * Österreich follows Norwegen and Türkei precedes Ungarn. Position i here must name the same
     * country as position i in countryCodes, because initLookupTables pairs the two arrays by
     * index alone.
     */
    private static final String[] countryNames = { // 31 entries
        "Andorra",
        "Belgien",
        "Dänemark",
        "Deutschland",
        "Estland",
        "Finnland",
        "Frankreich",
        "Großbritannien",
        "Italien",
        "Lettland",
        "Liechtenstein",
        "Litauen",
        "Luxemburg",
        "Monaco",
        "Niederlande",
        "Norwegen",
        "Österreich",
        "Polen",
        "Portugal",
        "Rumänien",
        "Rußland",
        "San Marino",
        "Schweden",
        "Schweiz",
        "Slowakei",
        "Slowenien",
        "Spanien",
        "Tschechische Republik",
        "Türkei",
        "Ungarn",
        "Vatikanstadt"
    };

    /**
     * Parallel to countryNames, so this list is not alphabetical by code: index 16 is "AT" because
     * index 16 of countryNames is Österreich. Adding or removing a country means changing both
     * arrays at the same position. Otherwise every later pair is shifted, or the loop in
     * initLookupTables reads past the end of this array.
     */
    private static final String[] countryCodes = { // 31 entries, same order as countryNames
        "AD",
        "BE",
        "DK",
        "DE",
        "EE",
        "FI",
        "FR",
        "GB",
        "IT",
        "LV",
        "LI",
        "LT",
        "LU",
        "MC",
        "NL",
        "NO",
        "AT",
        "PL",
        "PT",
        "RO",
        "RU",
        "SM",
        "SE",
        "CH",
        "SK",
        "SI",
        "ES",
        "CZ",
        "TR",
        "HU",
        "VA"
    };

    /**
     * Built per instance by initTexts; a text's array position is its identifier, so existing
     * entries must never be reordered or removed.
     */
    private String[] texts;
    /**
     * Filled only by initLookupTables; a key exists only for the 31 codes listed above, in upper
     * case.
     */
    private Hashtable codeToName; // key=country code(String), value=full country name(String)
    /**
     * Inverse of codeToName and filled in the same loop, so the two maps stay exact mirrors as
     * long as no name or code appears twice in the arrays.
     */
    private Hashtable nameToCode; // key=full country name(String), value=country code(String)

    // Create a default String Table
    public StringTable() {
        // Each of these two calls initializes its own field and neither reads the other's, so
        // their order does not matter. Both must finish before any getter, or the getters
        // dereference a null field.
        initTexts();
        initLookupTables();
    }

    // Fast String lookup based on a short index.
    public final String getStringById(short index) {
        // Plain array indexing: a valid index is 0 to 256, and any other value, including a
        // negative short, throws ArrayIndexOutOfBoundsException. For example, index 29 yields
        // "Löschen" and 201 yields "Nein".
        return texts[index];
    }

    // Fast access to the country names.
    public final String[] getKeys() {
        // Returns the static array itself rather than a copy, so the result is shared by every
        // instance and keeps the alphabetical order described above. Writing into it would also
        // change what a later initLookupTables call puts into the maps.
        return countryNames;
    }

    // Returns full country name based on given country code. Null if no match.
    public final String translate(String code) {
        // Exact, case-sensitive key match: "CH" gives "Schweiz", while "ch" or an unlisted code
        // such as "US" gives null. Because Hashtable rejects null keys, passing null throws
        // NullPointerException instead of returning null.
        return (String)codeToName.get(code);
    }

    // Returns country code based on given full country name. Null if no match.
    public final String lookup(String name) {
        // Reverse of translate with the same rules. The name must match the stored German spelling
        // exactly, so "Österreich" gives "AT", but "Oesterreich" or "Russland" gives null, since
        // the table spells it "Rußland". Passing null throws NullPointerException.
        return (String)nameToCode.get(name);
    } //lookup()

    // Create internal lookup tables
    public final void initLookupTables() {
        // Each call replaces both maps with new ones rather than adding to the old ones, so
        // calling this method again, even though it is public, leaves the same 31 pairs. The array
        // length only sets the starting capacity; Hashtable grows by itself if more entries
        // arrive.
        codeToName = new Hashtable(countryNames.length);
        nameToCode = new Hashtable(countryNames.length);
        // The loop bound comes from countryNames while the body also indexes countryCodes. This
        // works only because both arrays hold 31 entries in matching order. For example, at i = 23
        // the loop stores Schweiz to CH and CH to Schweiz.
        for (int i = 0; i < countryNames.length; i++) {
            // Filling both directions in the same step keeps the maps symmetric. If one name
            // appeared twice, the later put would silently replace the earlier code.
            nameToCode.put(countryNames[i], countryCodes[i]);
            codeToName.put(countryCodes[i], countryNames[i]);
        }
    } //initLookupTables()

    /**
     * Creates a new array on every call and assigns it to texts, so each instance owns its array.
     * getStringById indexes this array directly, so inserting an entry anywhere except the end
     * shifts every later text to a new number.
     */
    private void initTexts() {
        // The trailing numbers are comments only; the real index is the position in the array,
        // which runs from 0 to 256. Some wordings occur at more than one index: "Route planen" at
        // 1 and 5, "Land" at 15 and 41, and "Einstellungen" at 4 and 133. Editing one of these
        // leaves the other unchanged, and callers must use the index that belongs to their screen.
        // Entries 96 to 111 end with a space and a digit, "#" or "*", and the pairs 101 and 102,
        // 103 and 104, and 105 and 106 share the same final character. Messages from 203 on begin
        // with a code and a colon.
        texts=new String[]{
            "GPS Navigation", // 0
                "Route planen", // 1
                "Navigieren", // 2
                "Weginformation", // 3
                        "Einstellungen", // 4
                    "Route planen", // 5
                        "Adresse eingeben", // 6
                        "Aus Liste wählen", // 7
                        "Suche Sonderziel", // 8
                        "Kontakt wählen", // 9
                        "Demo beginnen", // 10
                            "Heim", // 11
                            "Keine Heimadr.", // 12
                            "Geben Sie Ihre Heimadresse einmal ein um diese Funktion nutzen zu können:", // 13
                            "Adr. eingeben", // 14
                                "Land", // 15
                                "PLZ", // 16
                                "Stadt", // 17
                                "Straße", // 18
                                "Hausnummer", // 19
                            "Aus Liste wähl.", // 20
                                "Favoriten", // 21
                                    "Die Liste ist leer", // 22
                                    "Letzte Ziele", // 23
                            "Als Ziel setzen", // 24
                                "Ändern", // 25
                            "Als Heimadr. angeb.", // 26

                        "Ziel speichern", // 27
                        "Umbenennen", // 28
                        "Löschen", // 29
                        "Alle löschen", // 30
                        "Adresse gespeichert!", // 31
                        "Eintrag löschen?", // 32
                        "Liste löschen?", // 33
                        "Die maximale Anzahl an Einträgen wurde überschritten.", // 34
                        "Sonderziele", // 35
                            "Kategorie", // 36
                            "Name/Stichwort", // 37
                            "Standort", // 38
                            "In der Nähe", // 39
                            "Ander. Standort", // 40
                            "Land", // 41
                            "PLZ", // 42
                            "<Fakultativ>", // 43
                            "Stadt", // 44
                        "Kategorie wählen", // 45
                            "Flughafen", // 46
                            "Parkplatz", // 47
                            "Kasino", // 48
                            "Kino", // 49
                            "Golfplatz", // 50
                            "Hafen", // 51
                            "Hotel", // 52
                            "Hotel/Restaurant/Kneipe", // 53
                            "Museum", // 54
                            "Park & Ride", // 55
                            "Parkhaus", // 56
                            "öffentliches Gebäude", // 57
                            "Restaurant", // 58
                            "Sportanlage", // 59
                            "Bahnhof", // 60
                            "Theater", // 61
                            "Touristenattraktion", // 62
                            "Touristeninformation", // 63
                            "Tankstelle", // 64
                        "Suchergebnis", // 65
                    "Kontakt wähl.", // 66
                        "Keine Kontakte gefunden", // 67
                    "Details", // 68
                        "Warnung", // 69
                        "Keine Position ist verfügbar. Letzte gültige Position benutzen?", // 70
                    "Ruft Daten ab", // 71
                        "Adresse wird bestätigt", // 72
                        "Adresse wähl.", // 73
                        "Routenanfrage", // 74
                            "Ziel", // 75
                            "Routenoptionen", // 76
                                "Transportmittel", // 77
                                    "Auto(schnell)", // 78
                                    "Auto (normal)", // 79
                                    "Auto(langs.)", // 80
                                    "Kleinbus", // 81
                                    "LKW", // 82
                                "Route", // 83
                                    "Kürzeste", // 84
                                    "Schnellste", // 85
                                "kostenpfl.Str.", // 86
                                    "Zulassen", // 87
                                    "Vermeiden", // 88
                                "Autobahnen", // 89
                                "Verkehrsinfos", // 90
                                    "Benützen", // 91
                                    "Ignorieren", // 92
                            "Route laden", // 93
                    "Route wird geladen", // 94
                    "Server Mitteilung", // 95

                "Route planen 1", // 96
                "Karte zurücksetzen 2", // 97
                "Weginformation 3", // 98
                "Route anfordern 4", // 99
                "Ansichten Wechsel 5", // 100
                "Fahrtrichtung 6", // 101
                "Karte in Nordrichtung 6", // 102
                "Auto. Zoom AN 7", // 103
                "Auto. Zoom AUS 7", // 104
                "Tagesansicht 8", // 105
                "Nachtansicht 8", // 106
                "Einstellungen 9", // 107
                "Beenden 0", // 108

                "Nochmal anhören #", // 109
                "Audio AN *", // 110
                "Audio AUS *", // 111

                "Route anfordern", // 112
                "Wünschen Sie eine neue Route zu laden?", // 113

                "Pfeilansicht", // 114
                "Kartenansicht", // 115
                "Gemischte Ansicht", // 116
                "Weginform.", // 117

                "Ziel", // 118
                "lat: ", // 119
                "long: ", // 120
                "Kein Ziel", // 121

                "Opt. verändern", // 122
                "Ziel ändern 1", // 123
                "Navigation fortsetzen 2", // 124
                "Ziel speichern", // 125
                "Route mit den veränderten Optionen laden?", // 126

                "Routenliste", // 127

                "Aktuell. Standort", // 128
                "Längengrad", // 129
                "Breitengrad", // 130
                "Geschwindigk.", // 131
                "Standort speich.", // 132

                "Einstellungen", // 133
                "Display", // 134
                "Beleuchtung", // 135
                "Immer AN", // 136
                "Ökonomisch", // 137
                "Einheiten", // 138
                "Kilometer", // 139
                "Meilen", // 140
                "Zeitanzeige", // 141
                "Ankunftszeit", // 142
                "Fahrtzeit", // 143
                "SW Version", // 144
                "Version", // 145
                "Audio", // 146
                "Lautstärke", // 147
                "Stufe", // 148
                "Stummschaltung", // 149
                "Sekunden", // 150
                "GPS", // 151
                "Aktuelles Gerät", // 152
                "Kein GPS ausgew.", // 153
                "GPS wählen", // 154
                "Seriell", // 155
                "Intern", // 156
                "Simulator", // 157
                "Netzwerk", // 158
                "Herunterladen", // 159
                "Automatisch", // 160
                "Jedesmal fragen", // 161

                "Route fortsetzen", // 162
                "Weiter?", // 163

                "Bitte warten", // 164
                "Laden...", // 165

                "GPS Navigation", // 166
                "Keine gültige Lizenznr.", // 167
                "Geben Sie eine neue Lizenznummer ein oder gehen Sie zu www.navi-portal.example/MobileNavigation", // 168
                "Geben Sie zum Aktivieren die Lizenznummer ein:", // 169
                "Demo", // 170
                "Bitte halten Sie sich an die Straßen- und Verkehrsgesetze", // 171
                "Keine Lizenz", // 172
                "Service testen", // 173
                "Lizenznummer eingeben", // 174
                "Kaufen", // 175
                "Ihre Testzeit wurde aktiviert. Genießen Sie die kostenlose Version von NaviPortal.", // 176
                "Lizenzeingabe", // 177
                "Geben Sie Ihre Lizenznummer ein, um den Service nutzen zu können:", // 178
                "Um den Service zu kaufen, müssen Sie sich unter www.navi-portal.example/MobileNavigation anmelden.", // 179
                "Demo ist aktiv", // 180
                "Wollen Sie die Demo aufgeben?", // 181
                "Optionen", // 182
                "Fehler", // 183
                "Ihre Spracheinstellung wird nicht unterstützt.", // 184

                ":", // 185
                "Sonderzeichen", // 186

                "Fähre", // 187
                "Wählen", // 188
                "Beenden", // 189
                "Zurück", // 190
                "Ändern", // 191
                "Weiter", // 192
                "Optionen", // 193
                "Fertig", // 194
                "Speichern", // 195
                "Ansehen", // 196
                "Abbr.", // 197
                "Detail", // 198
                "OK", // 199
                "Ja", // 200
                "Nein", // 201
                "Hilfe", // 202

                "P0100: Ein Kommuni#kationsfehler ist aufgetreten. Die Anfrage ist nicht vollständig.", // 203
                "P0110: Ein Prüfsummen#fehler ist aufgetreten. Die Anfrage ist nicht vollständig.", // 204
                "P0120: Ein Timeout ist aufgetreten. Die Anfrage ist nicht vollständig. Der Grund für dieses Problem könnte eine schlechte Verbindung oder eine niedrige Bandbreite sein.", // 205
                "P0130: Der Routenserver ist zur Zeit überlastet. Bitte versuchen Sie es später noch einmal!", // 206
                "P0140: Der Routenserver ist zur Zeit nicht verfügbar. Bitte versuchen Sie es später noch einmal!", // 207
                "P0150: Ihre aktuelle Anfrage wird bereits bearbeitet.", // 208
                "P0160: Ihr aktueller Routenkontext ist leider abgelaufen. Bitte spezifizieren Sie Ihr Ziel neu.", // 209
                "P0200: Sie haben leider keine Berechtigung, eine Route anzufragen. Bitte wenden Sie sich an die Hotline.", // 210
                "P0210: Der Authentifizierungsserver antwortet nicht. Die Benutzerdaten konnten somit nicht überprüft werden.", // 211
                "P0220: Ihre Zugangsdaten sind ungültig. Fragen Sie Ihren Dienstanbieter.", // 212
                "P0300: Ihre Anfrage hatte leider einen Übertragungsfehler. Versuchen Sie es bitte noch einmal. Sollte der Fehler weiterhin auftreten, wenden Sie sich bitte an die Hotline.", // 213
                "P0310: Ihre aktuelle Position liegt nicht im Dienstegbiet dieses Routenservers.", // 214
                "P0320: Ihr Ziel liegt leider ausserhalb des zur Verfügung stehenden Kartenmaterials.", // 215
                "P0330: Die Route kann nicht gespeichert werden. Bitte prüfen Sie Ihren Speicherplatz.", // 216
                "P0350: Die Version Ihres Navigationsclients passt leider nicht zu der Version des Routenservers. Bitte wenden Sie sich an die Hotline.", // 217
                "P0351: Die Version Ihres Navigationsclients passt leider nicht zu der Version des Routenservers. Bitte wenden Sie sich an die Hotline.", // 218
                "P0400: Position konnte nicht genau bestimmt werden. Bewegen Sie Ihr Fahrzeug und wiederholen Sie die Anfrage!", // 219
                "P0410: Ihr Startpunkt liegt leider außerhalb des zur Verfügung stehenden Kartenmaterials oder nicht im Dienstgebiet.", // 220
                "P0500: Der Routenserver ist zur Zeit nicht verfügbar. Bitte versuchen Sie es später noch einmal!", // 221
                "P0510: Das angegebene Ziel konnte leider nicht gefunden werden.", // 222
                "P0530: Ihre Zieladresse konnte nicht eindeutig zugeordnet werden. Bitte spezifizieren Sie Ihr Ziel genauer!", // 223
                "P0540: Bitte spezifizieren Sie das Sonderziel genauer. Wenn möglich, geben Sie Land sowie Name oder Ort oder Postleitzahl an.", // 224
                "P0600: Der Routenserver ist zur Zeit nicht verfügbar. Bitte versuchen Sie es später noch einmal!", // 225
                "P0610: Zu Ihren Angaben konnte keine Route berechnet werden.", // 226
                "P0620: Das angegebene Ziel konnte leider nicht gefunden werden.", // 227
                "P0630: Ihre Routenanfrage ist unplausibel. Start und Ziel sind gleich oder sehr nahe beieinander.", // 228
                "P0640: Die Route kann nicht gespeichert werden. Bitte prüfen Sie Ihren Speicherplatz.", // 229
                "P1000: Ihr Lizenzschlüssel ist ungültig.", // 230
                "P1002: Ihr Gerät ist für den Dienst nicht zugelassen.", // 231
                "P1004: Ihr Vertrag ist abgelaufen. Bitte geben Sie eine neue Lizenznummer an. Gehen Sie zu www.navi-portal.example/MobileNavigation, um die Anwendung online zu kaufen.", // 232
                "P1005: Zulässige Anzahl der Routen wurde überschritten.", // 233
                "P1006: Zulässige Anzahl der Routen wurde überschritten.", // 234
                "P1007: Ihr Gerät ist bereits mit einem anderen Lizenzschlüssel registriert.", // 235
                "P1008: Ihr Gerät darf nicht mit dem eingegebenen Lizenzschlüssel verwendet werden.", // 236
                "P1099: Die Benutzerdaten können derzeit nicht überprüft werden. Sollte der Fehler weiterhin auftreten, wenden Sie sich bitte an die Hotline.", // 237
                "P1100: Heimadresse unbekannt", // 238
                "P1101: Heimadresse ungültig", // 239
                "P3000: Unbekanntes Verzeichnis", // 240
                "P3001: Gültiger Zugang aber ungültige Gerätenummer", // 241
                "P3002: Zugang gesperrt", // 242
                "P3100: Nicht genügend Guthaben", // 243

                "JP001: Bei der GPS-Verbindung ist ein Fehler aufgetreten. Starten Sie Ihr Mobiltelefon neu.", // 244
                "JP002: Bei der GPS-Verbindung ist ein Fehler aufgetreten. Überprüfen Sie Ihr GPS-Gerät.", // 245
                "JP003: Es konnte keine Verbindung mit dem Internet hergestellt werden. Eventuell haben Sie im Moment einen schlechten Empfang. Bitte prüfen Sie auch die Verbindungseinstellungen!", // 246
                "JP004: Ihr Lizenzschlüssel ist ungültig.", // 247
                "JP005: Sie werden bald den Korridor verlassen.", // 248
                "Unknown error", // 249
                "Navigation Pause", // 250
                "Route abbrechen", // 251
                "Navigation beenden", // 252
                "P1001: Ihr Lizenzschlüssel wurde gesperrt.", // 253
                "P1003: Ihr Gerät ist gesperrt.", // 254
                "P1009: Sie haben leider keine Berechtigung, diese Option anzufragen.", // 255
                "MN2200" // 256
    };
    } // initTexts()
}
