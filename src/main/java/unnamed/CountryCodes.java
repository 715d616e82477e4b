/*
 * Maps a country name, written in any of several languages, to its two-letter ISO 3166 code. Each
 * public array holds the lower-case names of one country, and countryCodeTable pairs every array
 * with its code. countryCodeOf lower-cases the input, then scans the table rows in order and
 * compares the input against each name by exact string equality. The table holds references to the
 * arrays themselves, so changing an array's elements changes what the lookup matches.
 */
package unnamed;

/**
 * Country name to ISO 3166 country code look-up.
 *
 * <p> Each country is listed with its name in several languages.
 * To include additional names or countries,
 * edit the country arrays and the country code table.
 */
public final class CountryCodes
{
	// Country names in several languages, lower case

	public static String[] andorraNames = { "andorra", "andorre", "andora" };
	/**
	 * The arrays are public and mutable. Because countryCodeTable stores the array objects, an
	 * element changed here is matched by the next lookup. Assigning a new array to one of these
	 * fields leaves the table pointing at the old array.
	 */
	public static String[] austriaNames = new String[] { "austria", "\u00f6sterreich", "autriche", "oostenrijk", "austria", "\u00e1ustria", "avusturya" };
	public static String[] belgiumNames = new String[] { "belgium", "belgien", "belgique", "belgi\u00eb", "b\u00e9lgica", "belgio", "bel\u00e7ika" };
	public static String[] vaticanNames = new String[] { "city of vatican", "vatikanstadt", "vatican", "vaticaanstad", "vaticano", "vatikan" };
	public static String[] denmarkNames = new String[] { "denmark", "d\u00e4nemark", "danemark", "denemarken", "dinamarca", "danimarca", "danimarka" };
	public static String[] finlandNames = new String[] { "finland", "finnland", "finlande", "finlandia", "finl\u00e2ndia", "finlandiya" };
	public static String[] franceNames = new String[] { "france", "frankreich", "frankrijk", "francia", "fran\u00e7a", "fransa" };
	public static String[] germanyNames = new String[] { "germany", "deutschland", "allemagne", "duitsland", "alemania", "germania", "alemanha", "almanya" };
	public static String[] unitedKingdomNames = new String[] { "england", "great britain", "gro\u00dfbritannien", "gde bretagne", "angleterre", "groot-brittanni\u00eb", "gran breta\u00f1a", "gran breta\u00f1a", "gran bretagna", "inglaterra", "\u0130ngiltere" };
	public static String[] italyNames = new String[] { "italy", "italien", "italie", "itali\u00eb", "italia", "it\u00e1lia", "\u0130talya" };
	public static String[] liechtensteinNames = new String[] { "liechtenstein" };
	public static String[] luxembourgNames = new String[] { "luxembourg", "luxemburg", "luxemburgo", "lussemburgo", "l\u00fcksemburg" };
	public static String[] monacoNames = new String[] { "monaco", "m\u00f3naco" };
	public static String[] netherlandsNames = new String[] { "netherlands", "niederlande", "pays bas", "hollande", "nederland", "paises bajos", "paesi bassi", "pa\u00edses bajos", "dutch", "hollanda" };
	public static String[] norwayNames = new String[] { "norway", "norwegen", "norv\u00e8ge", "norvege", "noorwegen", "noruega", "norvegia", "norve\u00e7" };
	public static String[] portugalNames = new String[] { "portugal", "portugallo", "portekiz" };
	public static String[] sanMarinoNames = new String[] { "san marino", "san marin", "s\u00e3o marino" };
	public static String[] spainNames = new String[] { "spanien", "spain", "espagne", "espa\u00f1a", "spagna", "espanha", "spanje", "\u0130spanya" };
	public static String[] swedenNames = new String[] { "sweden", "schweden", "su\u00e8de", "suede", "zweden", "suecia", "svezia", "su\u00e9cia", "\u0130sve\u00e7" };
	public static String[] switzerlandNames = new String[] { "switzerland", "schweiz", "suisse", "zwitserland", "suiza", "svizzera", "sui\u00e7a", "\u0130svi\u00e7re" };
	public static String[] czechRepublicNames = new String[] { "tschechische republik", "czech republic", "rep\u00fablica checa", "r\u00e9publique tch\u00e8que", "repubblica ceca", "tsjechische republiek", "\u00e7ek cumhuriyeti" };
	public static String[] turkeyNames = new String[] { "t\u00fcrkei", "turkey", "turqu\u00eda", "turquie", "turchia", "turkije", "turquia", "t\u00fcrkiye" };
	public static String[] polandNames = new String[] { "polen", "poland", "pologne", "polonia", "pol\u00f3nia", "polonya" };
	public static String[] hungaryNames = new String[] { "ungarn", "hungary", "hongrie", "hungr\u00eda", "ungheria", "hongarije", "hungria", "macaristan" };
	public static String[] sloveniaNames = new String[] { "slowenien", "slovenia", "slov\u00e9nie", "eslovenia", "sloveni\u00eb", "eslov\u00e9nia", "slovenya" };
	public static String[] russiaNames = new String[] { "ru\u00dfland", "russia", "russie", "rusia", "rusland", "r\u00fassia", "rusya" };
	public static String[] slovakiaNames = new String[] { "slovakia", "slowakei", "eslovaquia", "slovacchia", "eslov\u00e1quia", "slovakije", "slovakya" };
	public static String[] estoniaNames = new String[] { "estonia", "estland", "est\u00f3nia", "estonya" };
	public static String[] lithuaniaNames = new String[] { "lithuania", "litauen", "lituania", "litu\u00e2nia", "litouwen", "litvanya" };
	public static String[] latviaNames = new String[] { "latvia", "lettland", "letonia", "lettonia", "let\u00f3nia", "letland", "letonya" };
	/**
	 * Static fields are initialised in text order, so every array used by countryCodeTable must be
	 * declared above it. An array declared below would still be null when the table is built, and
	 * the lookup would throw a NullPointerException on reaching that row.
	 */
	public static String[] romaniaNames = new String[] { "romania", "rum\u00e4nien", "rumania", "rom\u00e9nia", "roemeni\u00eb", "romanya" };
	
	/**
	 * Country codes and names. Each row holds a name array and its code.
	 * Names must be in lower case.
	 */
	private static Object[][] countryCodeTable = new Object[][] {
		{ andorraNames, "AD" },
		{ austriaNames, "AT" },
		{ belgiumNames, "BE" },
		{ vaticanNames, "VA" },
		{ denmarkNames, "DK" },
		{ finlandNames, "FI" },
		{ franceNames, "FR" },
		{ germanyNames, "DE" },
		{ unitedKingdomNames, "GB" },
		{ italyNames, "IT" },
		{ liechtensteinNames, "LI" },
		{ luxembourgNames, "LU" },
		{ monacoNames, "MC" },
		{ netherlandsNames, "NL" },
		{ norwayNames, "NO" },
		{ portugalNames, "PT" },
		{ sanMarinoNames, "SM" },
		{ spainNames, "ES" },
		{ swedenNames, "SE" },
		{ switzerlandNames, "CH" },
		{ czechRepublicNames, "CZ" },
		{ turkeyNames, "TR" },
		{ polandNames, "PL" },
		{ hungaryNames, "HU" },
		{ sloveniaNames, "SI" },
		{ russiaNames, "RU" },
		{ slovakiaNames, "SK" },
		{ estoniaNames, "EE" },
		{ lithuaniaNames, "LT" },
		{ latviaNames, "LV" },
		{ romaniaNames, "RO" },
	};
	
	/**
	 * Finds the ISO 3166 country code for the given country name.
	 *  
	 * @param countryName country name, can be empty or <code>null</code>.
	 *        Country names are defined in the arrays of this file.
	 *        Generally the strings must match the arrays exactly, though
	 *        the input string can contain any case (upper case, lower case or mixed). 
	 * @return ISO country code, two uppercase letters or <code>null</code> if no code found
	 */
	public static final String countryCodeOf(String countryName)
	{
		// A null name returns null at once, before toLowerCase could throw.
		if(countryName == null) return null;
		
		// Only case is normalised. Leading or trailing spaces, other spacing or another spelling
		// make the match fail.
		countryName = countryName.toLowerCase();

		// Rows are scanned in table order and the first matching name wins, so a name listed under
		// two countries always resolves to the earlier row. Example: "Deutschland" becomes
		// "deutschland", fails every row before the germany row, matches there and returns "DE".
		for(int c = 0; c < countryCodeTable.length; c++)
		{
			// Column 0 of each row must hold a String[] and column 1 a String. A row of another
			// shape fails with a ClassCastException here or at the return.
			String[] countryNames = (String[])countryCodeTable[c][0];
			
			for(int n = 0; n < countryNames.length; n++)
			{
				// The comparison is exact and case-sensitive, so the lower-casing above is what
				// lets mixed-case input match. The lookup costs one string comparison per listed
				// name in the worst case.
				if(countryNames[n].equals(countryName))
				{
					return (String)countryCodeTable[c][1];
				}
			}
		}

		// Reached when no name in any row equals the input, which includes the empty string, so
		// callers must handle a null result.
		return null;
	}
}
