/*
 * Supplies French text for the interface: a fixed array of messages read by numeric id, and a
 * French country list paired with two-letter codes. The constructor fills the message array and
 * then builds two Hashtables from the parallel country arrays, one for each direction. After
 * construction, getStringById, getKeys, translate and lookup only read this state. A country's
 * position in countryNames must match the position of its code in countryCodes, because the
 * pairing is done purely by index.
 */
package sv.jp.res.fr;

import java.util.Hashtable;

/**
 * Localized string resources
 *
 */
public class StringTable implements sv.jp.sys.i18n.LocalizedStrings {

    /***** Country specific stuff: BEGIN *****/

    private static final String[] countryNames = {
	"Allemagne",
	"Andorre",
	"Autriche",
	"Belgique",
	"Danemark",
	"Espagne",
	"Estonie",
	"Finlande",
	"France",
	"Grande Bretagne",
	"Hongrie",
	"Italie",
	"Lettonie",
	"Liechtenstein",
	"Lituanie",
	"Luxembourg",
	"Monaco",
	"Norvège",
	"Pays-Bas",
	"Pologne",
	"Portugal",
	"République Tchèque",
	"Roumanie",
	"Russie",
	"San Marin",
	"Slovaquie",
	"Slovénie",
	"Suède",
	"Suisse",
	"Turquie",
	"Vatican"
    };
    /**
     * Parallel to countryNames, entry for entry, so both arrays must stay the same length and in
     * the same order; for example index 8 pairs "France" with "FR", and index 9 pairs "Grande
     * Bretagne" with "GB".
     */
    private static final String[] countryCodes = {
	"DE", //Germany"
	"AD", //Andorra
	"AT", //Austria
	"BE", //Belgium 
	"DK", //Denmark
	"ES", //Spain"
	"EE", //Estonia
	"FI", //Finland
	"FR", //France
	"GB", //United Kingdom
	"HU", //Hungary
	"IT", //Italy
	"LV", //Latvia
	"LI", //Liechtenstein
	"LT", //Lithuania
	"LU", //Luxembourg 
	"MC", //Monaco
	"NO", //Norway 
	"NL", //Netherland
	"PL", //Poland
	"PT", //Portugal
	"CZ", //Czech Republic
	"RO", //Romania
	"RU", //Russia
	"SM", //San Marin
	"SK", //Slovakia
	"SI", //Slovenia
	"SE", //Sweden
	"CH", //Switzerland
	"TR", //Turkey
	"VA", //Vatican City, Holy See
    };

    /***** Country specific stuff: END *****/

    private String[] messages;

    /**
     * Maps a two-letter code to its French country name, filled by initCodeMaps; null until that
     * method has run.
     */
    private Hashtable codeToName;
    /**
     * Reverse of codeToName, mapping a French country name to its code; it holds the same 31
     * pairs.
     */
    private Hashtable nameToCode;

    public StringTable() {
	// Must run before any getStringById call, since messages stays null until this assigns it.
	initMessages();
	// Builds both lookup maps from the country arrays; without it translate and lookup would throw
	// NullPointerException on the null fields.
	initCodeMaps();
    }

    /**
     * The id is used directly as an array index, so ids are positional: 0 gives "Navigation GPS"
     * and 4 gives "Réglages". A negative id or one past the last entry throws
     * ArrayIndexOutOfBoundsException.
     */
    public final String getStringById(short code) {
	// Adding or removing an entry in initMessages shifts every later id by one, so callers' ids
	// must change with it.
	return messages[code];
    }

    /**
     * Gives the country names in their alphabetical French order, which is also the order of
     * countryCodes.
     */
    public final String[] getKeys() {
	// Returns the same array instance that initCodeMaps reads, not a copy, so any change made to
	// it through this reference is seen there as well.
	return countryNames;
    }

    /**
     * Turns a code such as "FR" into "France". Matching is exact and case-sensitive, so "fr"
     * returns null, and an unknown code also returns null.
     */
    public final String translate(String code){
	// Hashtable.get throws NullPointerException for a null key, so a null code fails here instead
	// of returning null.
	return (String)codeToName.get(code);
    }

    /**
     * Despite the parameter name, the key is a French country name exactly as spelled in
     * countryNames, accents included; for example "Suède" returns "SE". Any other spelling returns
     * null.
     */
    public final String lookup(String language){
	return (String)nameToCode.get(language);
    }

    /**
     * Public, so it can be called again; each call replaces both maps with new Hashtables rebuilt
     * from the arrays.
     */
    public final void initCodeMaps() {
	// Initial capacity is set to the number of countries, which is the number of entries each map
	// will hold.
	codeToName = new Hashtable(countryNames.length);
	nameToCode = new Hashtable(countryNames.length);

	// The loop is bounded by countryNames, so countryCodes must be at least as long. A shorter
	// code array throws ArrayIndexOutOfBoundsException, and extra codes are ignored.
	for (int i = 0; i<countryNames.length; i++){
	    // If a name appeared twice, the later put would overwrite the earlier pair. Every name and
	    // every code is currently distinct, so both maps hold all 31 pairs.
	    nameToCode.put(countryNames[i], countryCodes[i]);
	    // Inserting both directions in the same step keeps the two maps consistent with each
	    // other.
	    codeToName.put(countryCodes[i], countryNames[i]);
	}
    }

    /**
     * Fills the message table read by getStringById. Repeated texts such as "Pays" or
     * "Destination" take separate slots, because each id needs its own position.
     */
    private void initMessages(){
	// Entries are grouped by screen and feature, ending with error texts that start with their own
	// error codes. Those codes are part of the text; the ids still come only from array position,
	// and comments inside the list do not count as entries.
	messages = new String[] {
		"Navigation GPS",
		"Nv. itinéraire",
		"Naviguer",
		"Infos route",
		"Réglages",

		"Nv. itinéraire",
		"Adresse",
		"Dans la liste",
		"Destin. spéciale",
		"Contact",
		"Démarrer démo",
		"Domicile",
		"Pas d'adr. dom.",
		"Entrez le domicile une fois pour toutes pour utiliser cette fonction :",
		"Entrer l'adr.",
		"Pays",
		"Code postal",
		"Ville",
		"Rue",
		"Numéro",
		"Liste",
		"Favoris",
		"Liste vide",
		"Destin. réc.",
		"Destination",
		"Modif.",
		"Domicile",
		"Sauv. sous",
		"Renommer",
		"Effacer",
		"Tout effacer",
		"Adresse sauvegardée.",
		"Effacer entrée?",
		"Effacer liste?",
		"Vous avez dépassé le nombre max. d'entrées.",
		"Dest. spéc.",
		"Catégorie",
		"Nom / mot clé",
		"Position",
		"A proximité",
		"Autre posit.",
		"Pays",
		"Code postal",
		"<Facultatif>",
		"Ville",
		"Catégorie",
		"Aéroport",
		"Parking découvert",
		"Casino",
		"Cinéma",
		"Golf",
		"Port",
		"Hôtel",
		"Hôtel/Restaurant/Bar",
		"Musée",
		"Parking d'échange",
		"Parking couvert",
		"Bâtiment public",
		"Restaurant",
		"Centre sportif",
		"Gare",
		"Théâtre",
		"Site tourist.",
		"Office tour.",
		"Station service",
		"Résultats",
		"Contact",
		"Répertoire vide",
		"Détails",
		"Attention",
		"Aucune position n'est disponible. Utiliser la dernière position valide ?",
		"Récup. données",
		"L'adresse est en cours de validation",

		"Adresse",
		"Itinéraire",
		"Destination",

		"Itinéraire",
		"Transport",
		"Auto (rapide)",
		"Auto (normal)",
		"Auto (lent)",
		"Minibus",
		"Camion",
		"Itinéraire",
		"Plus court",
		"Plus rapide",
		"Rtes à péage",
		"Autoriser",
		"Eviter",
		"Autoroutes",
		"Infos trafic",
		"Utiliser",
		"Ignorer",
		"Charger itin.",
		"La route est en cours de téléchargement",
		"Message serveur",

		"Nv. itinér. 1",
		"Réinitial. carte 2",
		"Infos route 3",
		"Demander itin. 4",
		"Changer de vue 5",
		"Direction trafic 6",
		"Direction nord 6",
		"Zoom autom. OUI 7",
		"Zoom autom. NON 7",		
		"Vue jour 8",
		"Vue nuit 8",
		"Réglages 9",
		"Quitter 0",	
		"Réécouter #",
		"Activer audio *",
		"Désactiver audio *",	
		"Demander itin.",
		"Souhaitez-vous télécharger une nouvelle route ?",
		"Vue fléchée",
		"Vue carte",
		"Vue mixte",
		"Infos route",
		"Destination",
		"lat:",
		"long:",
		"Pas de destination",
		"Options modifiées",
		"Modif. dest. 1",
		"Cont. navig. 2",
		"Sauver dest.",
		"Téléchargez une route avec les options modifiées ?",
		"Liste itin.",
		"Pos. actuelle",
		"Longitude",
		"Latitude",
		"Vitesse",
		"Sauv.pos.sous",

		"Réglages",
		"Ecran",
		"Rétroécl",
		"Tjrs activé",
		"Economique",
		"Unités",
		"Kilomètres",
		"Miles",
		"Affich. heure",
		"Heure arriv.",
		"Temps de route",
		"Version SW",
		"Version",
		"Audio",
		"Volume",
		"Niveau",
		"Durée sourd.",
		"secondes",
		"GPS",
		"App. actuel",
		"Aucun GPS sél.",
		"Choisir GPS",
		"Avec cordon",
		"Interne",
		"Simulateur",
		"Réseau",
		"Téléchargement",
		"Automatique",
		"Tjrs dem.",
		"Reprendre route",
		"Continuer ?",
		"Attendre SVP",
		"Chargement...",
      		"Navigation GPS",
		"Pas clé lic. valide",
		"Entrez une nouvelle clé de licence ou allez sur www.navservice.example/MobileNavigation",
		
		"Pour activer, entrez la clé de licence :",
		"Démo",
		"Respectez le code de la route",
		"Pas de licence",
		"Tester le service",
		"Entrer la clé de licence",
		"Acheter",
		"Votre période d'essai a été activée. Profitez de l'essai gratuit offert par NavService.",
		"Entrer la clé",
		"Entrez votre clé de licence pour pouvoir utiliser le service :",
		"Pour acheter le service, vous devez vous inscrire sur le site www.navservice.example/MobileNavigation.",
		
		"Démo est active",
		"Voulez-vous quitter la démo ?",
		"Options",
		"Erreur",
		"La langue choisie n'est pas supportée.",
		" :",
		"Caractères spéc.",
		"Ferry",
		"Choisir",
		"Quitter",
		"Retour",
		"Modifier",
		"Suivant",
		"Options",
		"Fini",
		"Sauver",
		"Voir",
		"Annuler",
		"Détail",
		"OK",
		"Oui",
		"Non",
		"Aide",

		"P0100: Une erreur de communication est survenue. La demande est incomplète.",
		"P0110: Une erreur de total de controle est survenue. La demande est incomplète.",
		"P0120: Délai dépassé. La demande est incomplète. Ce problème pourrait être dû à une mauvaise connexion ou une largeur de bande insuffisante.",
		"P0130: Serveur d'itinéraires surchargé pour l'instant. Réessayez plus tard.",
		"P0140: Serveur d'itinéraires indisponible pour l'instant. Réessayez plus tard.",
		"P0150: Votre demande actuelle est déjà en cours.",
		"P0160: Votre itinéraire actuel n'est plus disponible. Reprécisez votre destination.",

		//Auth errors:
		"P0200: Vous n'êtes malheureusement pas autorisé à demander un itinéraire. Contactez la hotline.",
		"P0210: Le serveur d'authentification ne répond pas. Impossible de vérifier les  données d'utilisateur.",
		"P0220: Données d'accès non valides. Contactez votre fournisseur d'accès.",

		"P0300: Une erreur de transmission a malheureusement fait échouer votre demande. Réessayez. Si l'erreur se représente, adressez-vous à la hotline.",
		"P0310: Votre position n'est pas dans la zone couverte par le serveur d'itinéraires.",
		"P0320: Votre destination est située hors de la zone couverte par les cartes disponibles.",
		"P0330: Impossible d'enregistrer l'itinéraire. Vérifiez l'espace disponible.",
		"P0350: La version de votre terminal de navigation ne correspond pas à celle du serveur d'itinéraires. Contactez la hotline.",
		"P0351: La version de votre terminal de navigation ne correspond pas à celle du serveur d'itinéraires. Contactez la hotline.",

		"P0400: Impossible de déterminer votre position avec précision. Déplacez votre véhicule et répétez la demande.",
		"P0410: Votre point de départ est hors de la zone couverte par les cartes disponibles ou hors de la zone de service.",

		"P0500: Le serveur d'itinéraires n'est pas disponible pour l'instant. Réessayez plus tard.",
		"P0510: La destination indiquée est introuvable.",
		"P0530: Iimpossible de situer clairement l'adresse de votre destination. Soyez plus précis.",
		"P0540: Précisez davantage la destination spéciale. Donnez si possible le pays et le nom, la localité ou le code postal.",

		"P0600: Le serveur d'itinéraires n'est pas disponible pour l'instant. Réessayez plus tard.",
		"P0610: Impossible de calculer l'itinéraire avec vos données.",
		"P0620: La destination indiquée est malheureusement introuvable.",
		"P0630: Demande peu réaliste. Le départ et la destination sont les mêmes ou très rapprochés.",
		"P0640: Impossible d'enregistrer l'itinéraire. Vérifiez l'espace disponible.",

		// License errors:
 		"P1000: Votre clé de licence n'est pas valide.",
		"P1002: Appareil non homologué pour le service.",
		"P1004: Votre contrat a expiré. Entrez une nouvelle clé de licence. Surfez sur www.navservice.example/MobileNavigation pour acheter l'application en ligne.",
		"P1005: Nombre autorisé d'itinéraires dépassé.",
		"P1006: Nombre autorisé d'itinéraires dépassé.",
		"P1007: Appareil déjà enregistré avec une autre clé de licence.",
		"P1008: Votre appareil ne peut pas être utilisé avec la clé de licence entrée.",
		"P1099: Impossible de vérifier  les données de l'utilisateur pour l'instant. Si l'erreur se répète, contactez la hotline.",
 
		"P1100: Adresse inconnue",
		"P1101: Adresse non valide",

		"P3000: Compte inconnu",
		"P3001: Compte valide mais ID téléphone non valide",
		"P3002: Compte bloqué",

		"P3100: Crédit insuffisant",

		"JP001: Erreur de connexion GPS. Redémarrez votre téléphone mobile.",
		"JP002: Erreur de connexion GPS. Vérifiez votre appareil GPS.",
		"JP003: Impossible d'établir une liaison avec Internet. La réception est peut-être mauvaise pour l'instant. Vérifiez aussi les paramètres de connexion.",	//Internet Error
		"JP004: Votre clé de licence n'est pas valide.",					//Invalid license
		"JP005: Vous allez sortir du corridor.",					//Going outside corridor

		//Undefined error
		"Erreur inconue",

		"Interr. navig.",
		"Arreter guidage",
		"Quitter navig.",
	       
		"P1001: Clé de licence est bloquée.",		// LicenseBlocked 
		"P1003: Appareil bloqué.",
		"P1009: Vous n'êtes malheureusement pas autorisé à demander cette option.",
 
		"MN2200",

	};
    }
}
