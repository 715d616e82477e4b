/*
 * Supplies Italian user-interface text and a two-way mapping between two-letter country codes and
 * Italian country names. All screen text sits in one array, built in the constructor and fetched
 * by numeric position. Callers therefore rely on each position holding the same kind of text in
 * every locale table. Country data lives in two static arrays matched by position. The constructor
 * turns them into two hash tables, one keyed by code and one by name, and translate and lookup
 * read those tables. After construction the instance is only read, unless initMaps is called
 * again.
 */
package sv.jp.res.it;

import java.util.Hashtable;

/**
 * Implements the shared localization interface, so code holding that interface can use this
 * Italian table in place of another locale with the same string ids.
 */
public class StringTable implements sv.jp.sys.i18n.LocalizedStrings{

    /**
     * Italian country names in Italian alphabetical order. getKeys hands out this exact array, so
     * a list built from it shows this order. Each entry pairs with countryCodes at the same index.
     */
    private final static String[] countryNames = new String[]{"Andorra","Austria","Belgio",
        "Città del Vaticano","Danimarca","Estonia","Finlandia","Francia","Germania",
        "Gran Bretagna","Italia","Lettonia",
        "Liechtenstein","Lituania","Lussemburgo",
        "Monaco","Norvegia","Paesi Bassi",
        "Polonia","Portogallo","Repubblica ceca",
        "Romania","Russia","San Marino",
        "Slovacchia","Slovenia","Spagna",
        "Svezia","Svizzera","Turchia",
        "Ungheria"};

    /**
     * Two-letter codes matched index by index with countryNames, not sorted on their own. Index 1
     * is "AT" because index 1 of the names is Austria, and index 8 is "DE" for Germania. Both
     * arrays hold 31 entries. A new country must go into both at the same position, or every later
     * pair shifts.
     */
    private final static String[] countryCodes = new String[]{"AD","AT","BE",
        "VA","DK","EE","FI","FR","DE",
        "GB","IT","LV","LI",
        "LT","LU","MC","NO",
        "NL","PL","PT","CZ",
        "RO","RU","SM","SK",
        "SI","ES","SE","CH",
        "TR","HU"};

    /**
     * Screen text indexed by the numeric ids noted in initStrings, 0 to 256, 257 entries in all;
     * filled once by the constructor.
     */
    private String[] uiStrings;
    /**
     * Built by initMaps with codes as keys and Italian names as values, for example "CH" to
     * "Svizzera".
     */
    private Hashtable codeToName;
    /**
     * Reverse of codeToName, keyed by the exact Italian name string, for example "Svizzera" to
     * "CH".
     */
    private Hashtable nameToCode;


    /**
     * Fills the screen text first, then the two country tables. The two steps write separate
     * fields, so neither depends on the other, and every accessor works once the constructor
     * returns.
     */
    public StringTable(){
        initStrings();
        initMaps();
    }

    /**
     * Plain array access with no bounds check of its own. Offset 0 gives the application title and
     * 256 the last entry; a negative value or anything above 256 throws
     * ArrayIndexOutOfBoundsException.
     */
    public final String getStringById(short offset){
        return uiStrings[offset];
    }


    /**
     * Returns the static countryNames array itself rather than a copy, so every instance and every
     * call share one array in Italian alphabetical order.
     */
    public final String[] getKeys(){
        return countryNames;
    }

    /**
     * Looks the code up in codeToName. The match is exact and case-sensitive: "IT" gives "Italia",
     * while "it" or an unlisted code gives null. A null code makes Hashtable throw
     * NullPointerException.
     */
    public final String translate(String code) {
        return (String) codeToName.get(code);
    }

    /**
     * Inverse of translate, through nameToCode. The name must match character for character,
     * accents included: "Città del Vaticano" gives "VA" but "Citta del Vaticano" gives null. A
     * null name throws NullPointerException from Hashtable.
     */
    public final String lookup(String name) {
        return (String) nameToCode.get(name);
    }


    /**
     * Public, so it can be called again; each call replaces both tables with new ones rather than
     * clearing the old ones. Initial capacity is the number of countries, 31.
     */
    public final void initMaps(){
        codeToName = new Hashtable(countryNames.length);
        nameToCode = new Hashtable(countryNames.length);
        
        // Walks the parallel arrays by the length of countryNames, so countryCodes must be at
        // least as long. Trace: at i = 9 the name is "Gran Bretagna" and the code "GB", stored in
        // both directions. A repeated name or code would make the later put overwrite the earlier
        // one in that table, leaving the two tables out of step.
        for (int i=0; i<countryNames.length; i++) {
            String name = countryNames[i];
            String code = countryCodes[i];
            nameToCode.put(name,code);
            codeToName.put(code,name);
        }
    }

    /**
     * Builds the Italian screen text in one literal where each string's position is its id.
     * Inserting or removing an entry shifts every later id, and the index comments below stop
     * matching.
     */
    private void initStrings() {//StringTable

        // Grouped by screen: main menu from 0, destination entry, favourites, special destinations
        // with categories from 45, route options from 76, and softkey labels from 96 that end with
        // their key character. Then come settings from 133, licence prompts, generic softkeys and
        // buttons from 188, and error messages from 203 that each begin with their code, such as
        // "P0100:". An entry without an index comment takes the next number, so "Nessun indirizzo"
        // is 12. The array ends at 256.
        uiStrings = new String[]{
            "Navigazione GPS",//0 index - title
            "Progr. itiner.",
            "Naviga",
            "Info percorso",
            "Impostazione",

            "Progr. itiner.",//5 popup title - enter dest
            "Inserisci indirizzo",
            "Scegli da lista",
            "Cerca destinazione speciale",
            "Scegli contatto",

            "Avvii demo",//10

            "A casa",//11 "Home" popup title
            "Nessun indirizzo",
            "Per usare questa funzione, inserire prima l'indirizzo della propria abitazione:",

            "Inser.indirizzo",//14 "enter address"
            "Paese",
            "CAP",
            "Città",
            "Via",
            "Numero civico",

            "Scegli da lista",//20 "select in list"

            "Preferiti",//21  "favoriti" popup title
            "Lista è vuoto",
            
            "Ultime destin.",//23
            "Imposta come destin.",//24
            "Modifica",//25
            "Imposta ind.abitaz.",
            "Salva come",
            "Rinomina",
            "Cancella",
            "Cancella tutto",
            "Indirizzo salvato!",
            "Cancellare voce?",//32
            "Cancellare lista?",//33
            "Numero massimo di voci superato.",//34

            "Dest. speciale",//35  "Destinazioni speciali" popup title
            "Categoria",//36
            "Nome/Par. chiave",
            "Posizione",//38
            "Vicino",//39
            "Altra posiz.",//40
            "Paese",//41
            "CAP",//42
            "<Opzionale>",
            "Città",//44

            "Scegli categoria",//45 "category selection" popup title
            "Aeroporto",
            "Parcheggio",
            "Casinò",
            "Cinema",
            "Campo di golf",

            "Porto",
            "Hotel",
            "Hotel/Ristorante/Sbarra",
            "Museo",

            "Park & Ride",//55
            "Parcheggio coperto",
            "Edificio pubblico",
            "Ristorante",
            "Impianto sportivo",

            "Stazione ferroviaria",//60
            "Teatro",
            "Attrazione turistica",
            "Informazioni turistiche",
            "Stazione di servizio",

            "Risult. ricerca",//65 "search results" popup title
            "Scegli contatto",//66  "select contact" popup pulldownmenu
            "Nessuno contatti trovati",  "Dettagli",

            "Avvertendo",//69 popup title
            "Nessuna posizione è disponibile. Usi duri posizione valida?",

            "Richiama dati",//71
            "Indirizzo è convalidato",
            
            "Scegli indir.",//73 popup title
            "Richiesta itiner.",

            "Destinazione",//75 "dest card" popup title

            "Opzioni itiner.",//76 "itinerary options" popup title
            "Mod. trasporto",//77 "transportation mode"

            "Auto (veloce)",//78 car modes
            "Auto (normale)",
            "Auto (lento)",
            "Minivan",
            "Camion",

            "Itinerario",//83 "itinerary" pulldownmenu
            "Più breve",//84 "itinerary" pulldownmenu

            "Più veloce",//85 "itinerary" pulldownmenu
            "Strade a pedaggio",//86 "toll roads" pulldownmenu

            "Permetti",//87
            "Evita",//88

            "Autostrade",//89 "highways" pulldownmenu
            "Inf. traffico",//90 "report traffic" checkbox

            "Esegui",//91 menu

            "Ignora",//92 menu

            "Carica itiner.",//93 "downloading route popup title
            "Percorso di instradamento è scaricato",//94
            "Comunicazione server",//95 "server message" popup title

            // softkeys
            "Progr. itiner. 1",//96
            "Ripristina carta 2",//97
            "Info percorso 3",//98
            "Richiesta itinerario 4",//99
            "Cambia visualizzazioni 5",//100
            "Direzione di marcia 6",//101 "heading up"
            "Carta orientata a Nord 6",//102  "north up"
            "Zoom automatico ON 7",//103 "automatic zoom ON"
            "Zoom automatico OFF 7",//104 "automatic zoom OFF"
            "Vista diurna 8",//105
            "Vista notturna 8",//106
            "Impostazione 9",//107
            "Esci 0",//108
            "Riascoltare #",//109
            "Audio ON *",//110 "audio engaged"
            "Audio OFF *",//111 "audio off"

            // prompts
            "Richiesta itinerario",//112 prompt
            "Desidera scaricare un percorso nuovo?",//113 "new route to download, request?"

            "Con frecce",//114 view types with column
            "Con carta",//115
            "Mista",//116

            "Info percorso",//117 //-----------ROUTE dialog
            "Destinazione",//118 e.g. "10 MILES TO destination"
            "lat:", //119
            "long:",//120

            "Ness. destinazione",//121 "no destination selected"

            "Opz. modificate",//122

            // prompts
            "Modifica destinazione 1",//123
            "Continua navigazione 2",//124

            "Salva destinazione",//125
            
            "Scarichi il percorso con le opzioni modificate?",//126 "you changed some options, download route now?"
            
            "Lista itinerari",//127

            "Posiz. attuale",//128
            "Longitudine",//129
            "Latitudine",//130
            "Velocità",//131
            "Salva posiz.",//132

            "Impostazione",//133
            "Display",//134
            "Retroillumin.",//135 //-----LIGHTING
            "Sempre ACCESA",//136
            "Risparmio",//137


            "Unità",//138 //-----MEASUREMENT
            "Chilometri",//139
            "Miglia",//140


            "Indicat. tempo",//141  //-----TIME
            "Ora di arrivo",//142
            "Tempo viaggio",//143

            "Versione SW",//144 softkey, titlebar popup title-----GENERAL
            "Versione",//145
            "Audio",//146


            "Volume",//147 //------AUDIO
            "Livello",//148

            "Durata mute",//149    //----AUTO MUTE
            "secondi",//150
            
            "GPS",//151  //---------------GPS
            "Disp. attuale",//152

            "Nessun GPS selez.",//153
            "Scegli GPS",//154
            "Cablate",//155
            "Interno",//156  indicate internal gps.
            "Simulatore",//157

            "Rete",//158
            "Download",//159
            "Automatico",//160

            // other
            "Chiedi sempre",//161
            "Ripr. percorso",//162
            "Continua?",//163
            "Per favore aspetti",//164
            "Caricando",//165
            "Navigazione GPS",//166
            "Chiave licenza non val.",//167 //--------------------PROTECTION

            "Inserire una nuova chiave licenza oppure andare sul sito www.navicorp.example/MobileNavigation",//168
            "Per attivare, inserire la chiave licenza:",//169

            "Demo",//170
            "Si prega di attenersi alle informazioni sul traffico.",//171 "Please follow the traffic rules"
            "Nessun licenza",//172 PROTECTION
            "Testare il servizio",//173
            "Inserire numero di licenza",//174
            "Acquistare",//175

            "Il tempo di test è stato attivato. Provate la variante gratuita di NaviCorp.",//176
            "Inserire il numero di licenza",//177
            "Per poter utilizzare il servizio, inserire il vostro numero di licenza:",//178
            "Per acquistare il servizio, è necessario registrarsi al sito www.navicorp.example/MobileNavigation.",//179

            "Demo è attiva",//180
            "Vuole finire la dimostrazione?",//181
            
            "Opzioni",//182
            
            "Errore",//183
            "L'impostazione vocale non è supportata.",//184 "Your chosen language is not supported"
            
            ":",//185 TIME STRING

            "Caraterri speciali",//186
            "Traghetto",//187

            // softkeys
            "Scegli",//188
            "Esci",//189
            "Indietro",//190
            "Modifica",//191
            "Continua",//192
            "Opzioni",//193
            "Eseguito",//194
            "Salva",//195
            "Mostra",//196
            "Annulla",//197
            "Dettaglio",//198
            
            // Generic buttons
            "OK",//199
            "Sì",//200
            "No",//201

            // popups
            "Guida",//202

            "P0100: Si è verificato un errore di comunicazione. La richiesta non è completa.",//203
            "P0110: Si è verificato un errore di somma di prova. La richiesta non è completa.",//204
            "P0120: Si è verificato un timeout. La richiesta non è completa. Ci potrebbe essere una connessione errata oppure una larghezza di banda troppo bassa.",//205
            "P0130: Attualmente il server itinerari è sovraccarico. Riprovare più tardi.",//206
            "P0140: Il server itinerari attualmente non è disponibile. Riprovare più tardi.",//207
            "P0150: L'attuale richiesta dell'utente viene elaborata.",//208
            "P0160: L'attuale contesto itinerari è scaduto. Specificare nuovamente la destinazione.",//209
            "P0200: L'utente non ha alcuna autorizzazione per richiedere l'itinerario. Rivolgersi alla hotline.",//210
            "P0210: Il server di autentificazione non risponde. Non è stato possibile verificare i dati utente.",//211
            "P0220: Dati di accesso utente non validi. Rivolgersi al proprio provider.",//212
            "P0300: La richiesta utente purtroppo ha un errore di trasmissione. Riprovare. Se l'errore persiste, rivolgersi alla hotline.",//213
            "P0310: Attuale posizione utente fuori dalla regione del server itinerari.",//214
            "P0320: La destinazione purtroppo non è presente nelle mappe disponibili.",//215
            "P0330: L'itinerario non può essere salvato. Verificare lo spazio disponibile in memoria.",//216
            "P0350: La versione del client di navigazione purtroppo non è adatta alla versione del server itinerari. Rivolgersi alla hotline.",//217
            "P0351: La versione del client di navigazione purtroppo non è adatta alla versione del server itinerari. Rivolgersi alla hotline.",//218
            "P0400: Impossibile determinare con precisione la posizione. Spostare la vettura e ripetere la richiesta.",//219
            "P0410: La posizione dell'utente non si trova sulle mappe disponibili o è esterna alla regione di servizio.",//220
            "P0500: Server itinerari attualmente non disponibile. Riprovare più tardi.",//221
            "P0510: Impossibile trovare la destinazione indicata.",//222
            "P0530: Impossibile assegnare in modo univico l'indirizzo di destinazione. Specificare una destinazione più precisa.",//223
            "P0540: Specificare una destinazione speciale più precisa. Se possibile, indicare paese, nome o luogo oppure CAP.",//224
            "P0600: Server itinerari attualmente non disponibile. Riprovare più tardi.",//225
            "P0610: Impossibile calcolare itnerario per dati indicati.",//226
            "P0620: Impossibile trovare la destinazione indicata.",//227
            "P0630: Richiesta itinerario non plausibile. Partenza e destinazione uguali oppure molto vicine.",//228
            "P0640: Impossibile salvare l'itinerario. Verificare lo spazio disponibile in memoria.",//229
            "P1000: Codice licenza non valido.",//230
            "P1002: L'apparecchio non è abilitato per il servizio.",//231
            "P1004: Il suo contratto è scaduto. Inserire un nuovo numero di licenza. Andate al sito www.navicorp.example/MobileNavigation per acquistare l'applicazione online.",//232
            "P1005: Superato il numero di itinerari ammesso.",//233
            "P1006: Superato il numero di itinerari ammesso.",//234
            "P1007: Apparecchio già registrato con un altro codice licenza.",//235
            "P1008: Non si può utilizzare l'apparecchio con il codice licenza indicato.",//236
            "P1099: Attualmente impossibile verificare i dati utente. Se l'errore persiste, rivolgersi alla hotline.",//237
            "P1100: Indirizzo sconosciuto",
            "P1100: Indirizzo non valido",
            "P3000: Account sconosciuto",
            "P3001: Account valido ma ID telefono non valida",
            "P3002: Account bloccato",
            "P3100: Credito insufficiente",
            "JP001: Si è verificato un errore nella connessione GPS. Riavviare il telefono.",//244
            "JP002: Si è verificato un errore nella connessione GPS. Verificare il proprio dispositivo GPS.",//245
            "JP003: Impossibile instaurare una connessione Internet. Forse attualmente la ricezione è cattiva. Verificare anche le impostazioni di connessione.",//246
            "JP004: Codice licenza non valido.",//247
            "JP005: Lei lascerà il corridoio.",//248

            "Errore sconosciuto.",//249
            "Pausa navigazione",//250
            "Finisce percorso",//251
            "Termina navigazione",//252
            
            "P1001: Codice licenza bloccato.",//253
            "P1003: Apparecchio bloccato.",//254
            "P1009: L'utente non ha alcuna autorizzazione per richiedere quest'opzione.",//255

            "MN2200"//256

            };
    }

}
