/*
 * Turns a country name written in one of several European languages into its two-letter code. Each
 * public array lists lowercase spellings of one country, and countryCodes pairs every array with
 * its code. getCountryCode lowercases the input and scans the table in row order, comparing whole
 * strings. It returns the first code whose list holds an exact match.
 */
package sv.jp.location.db.impl.abook;

/**
 * Adresse du périmètre Europe du JSR75
 * 
 * 
 */
public final class CountryNames {

	public static String andorra[] = {"andorra","andorre","andorra"};


	public static String austria[] = {"austria","österreich","autriche","oostenrijk","austria","áustria"};

	public static String belgium[] = {"belgium","belgien","belgique","belgië","bélgica","belgio"};

	public static String vaticanCity[] = {"city of vatican","vatikanstadt","vatican","vaticaanstad","vaticano"};

	public static String denmark[] = {"denmark","dänemark","danemark","denemarken","dinamarca","danimarca"};

	public static String finland[] = {"finland","finnland","finlande","finlandia","finlândia"};

	public static String france[] = {"france","frankreich","frankrijk","francia","frança"};

	public static String germany[] = {"germany","deutschland","allemagne","duitsland","alemania","germania","alemanha"};

	public static String unitedKingdom[] = {"england","great britain","großbritannien","gde bretagne","angleterre","groot-brittannië","gran bretaña","gran bretaña","gran bretagna","inglaterra"};

	public static String italy[] = {"italy","italien","italie","italië","italia","itália"};

	public static String liechtenstein[] = {"liechtenstein"};

	public static String luxembourg[] = {"luxembourg","luxemburg","luxemburgo","lussemburgo"};

	public static String monaco[] = {"monaco","mónaco"};

	/**
	 * Includes "hollande" and "dutch", so those words also return NL.
	 */
	public static String netherlands[] = {"netherlands","niederlande","pays bas","hollande","nederland","paises bajos","paesi bassi","países bajos","dutch"};

	public static String norway[] = {"norway","norwegen","norvège","norvege","noorwegen","noruega","norvegia"};

	public static String portugal[] = {"portugal","portugallo"};

	public static String sanMarino[] = {"san marino","san marin","são marino"};

	public static String spain[] = {"spanien","spain","espagne","españa","spagna","espanha","spanje"};

	public static String sweden[] = {"sweden","schweden","suède","suede","zweden","suecia","svezia","suécia"};

	public static String switzerland[] = {"switzerland","schweiz","suisse","zwitserland","suiza","svizzera","suiça"};

	public static String czechRepublic[] = {"tschechische republik","czech republic","república checa","république tchèque","repubblica ceca","tsjechische republiek"};

	
	/**
	 * Row order is the search order; each row is {String[] names, String code}, and both casts in
	 * getCountryCode rely on that shape.
	 */
	private static Object[][] countryCodes = {{andorra,"AD"},{austria,"AT"},
		{belgium,"BE"},{vaticanCity,"VA"},
		{denmark,"DK"},{finland,"FI"},
		{france,"FR"},{germany,"DE"},
		{unitedKingdom,"GB"},{italy,"IT"},
		{liechtenstein,"LI"},{luxembourg,"LU"},
		{monaco,"MC"},{netherlands,"NL"},
		{norway,"NO"},{portugal,"PT"},
		{sanMarino,"SM"},{spain,"ES"},
		{sweden,"SE"},{switzerland,"CH"},
		{czechRepublic,"CZ"}
		};

	public static final String getCountryCode(String country){

		// Null input gives null, as does any name not listed.
		if(country == null){
			return null;
		
		}
		// Only case is folded: "Deutschland" becomes "deutschland" and returns "DE", but "Germany
		// " with a trailing space or "U.K." finds nothing.
		country = country.toLowerCase();
		for (int i = 0; i < countryCodes.length; i++) {

			String[] countryNames = ((String[]) countryCodes[i][0]);

			// Checks every spelling of one country before moving to the next row.
			for (int j = 0; j < countryNames.length; j++) {
				String string = countryNames[j];
				if(string.equals(country)){
					return (String) countryCodes[i][1];
				}
			}
		}

		return null;
	}
}
