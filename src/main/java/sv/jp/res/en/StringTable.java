/*
 * Supplies the English text of the application: a table of interface labels and of server and
 * local error messages looked up by position, plus a two-way mapping between two-letter country
 * codes and English country names. The constructor fills the message array and then builds two
 * Hashtables from the parallel static arrays countryNames and countryCodes. After that,
 * getStringById indexes the array, getKeys hands out the name array, and translate and lookup
 * query the two maps in opposite directions. The Spanish table keeps the same message positions
 * and the same codes, so an ID or a code means the same thing in both tables.
 */
package sv.jp.res.en;

import java.util.Hashtable;

/**
 * English implementation of LocalizedStrings; each instance builds its own message array and maps
 * on construction, while the country arrays are static and shared by all instances.
 */
public class StringTable implements sv.jp.sys.i18n.LocalizedStrings {

	// Static fields.
	private static final String countryNames[] = 
		{ 
			"Andorra", "Austria", "Belgium", "City Of The Vatican", "Czech Republic", 
			"Denmark", "Estonia", "Finland", "France", "Germany", 
			"Great Britain", "Hungary", "Italy", "Latvia", "Liechtenstein",
			"Lithuania", "Luxembourg", "Monaco", "Netherlands", "Norway", 
			"Poland", "Portugal", "Romania", "Russia", "San Marino", 
			"Slovakia", "Slovenia", "Spain", "Sweden", "Switzerland",
			"Turkey" 
		};
	
	/**
	 * Two-letter ISO country codes, paired with countryNames by position only: index 3 pairs "City
	 * Of The Vatican" with "VA", and index 10 pairs "Great Britain" with "GB". Reordering or
	 * inserting into one array without the other silently mismatches every later pair, and a
	 * shorter array here makes initMaps throw ArrayIndexOutOfBoundsException.
	 */
	private static final String countryCodes[] = 
		{ 
			"AD", "AT", "BE", "VA", "CZ", "DK", "EE", "FI", "FR", "DE", 
			"GB", "HU", "IT", "LV", "LI", "LT", "LU", "MC", "NL", "NO", 
			"PL", "PT", "RO", "RU", "SM", "SK", "SI", "ES", "SE", "CH", 
			"TR" 
		};
	
	// Instance fields.
	private String[] messages;
	/**
	 * Maps code to English name, filled by initMaps; the raw Hashtable holds Objects, so translate
	 * casts the result back to String.
	 */
	private Hashtable codeToCountry;
	/**
	 * Reverse of codeToCountry, mapping each English name to its code; it is built in the same
	 * loop, so both maps always hold the same 31 pairs.
	 */
	private Hashtable countryToCode;
	
	// Methods.
	
	/**
	 * Constructor
	 */
	public StringTable(){
		// The two initializers write separate fields and read nothing from each other, so their
		// order is free, but both must finish before any getter runs because every getter
		// dereferences these fields.
		this.initMessages();
		this.initMaps();
	}
	
	/**
	 * Get the message for the index.
	 * 
	 * @param index The index.
	 * 
	 * @return The message associated with 'index'.
	 * 
	 * @see StringTable
	 */
	public final String getStringById(short index) {
		// Looks up by array position, so the index is the message ID: getStringById((short) 199)
		// returns "OK" and 249 returns "Unknown error.". Any index outside the array, including a
		// negative short, throws ArrayIndexOutOfBoundsException rather than returning null.
		return this.messages[index];
	}
	
	/**
	 * Get the country names as a String array.
	 * 
	 * @return The country names as a String array (English)
	 * 
	 * @see StringTable
	 */
	public final String[] getKeys(){
		// Returns the static array itself, so every instance hands out the same array object, and
		// its order matches countryCodes, which the maps rely on.
		return StringTable.countryNames;	
	}
	
	/**
	 * Translate ISO country code to the language in question.
	 * 
	 * @param isoCountryCode The ISO-code of the country to be translated.
	 * 
	 * @return The country name.
	 * 
	 * @see StringTable
	 */
	public final String translate(String isoCountryCode){
		// Exact, case-sensitive key match: translate("AT") gives "Austria", but "at" or a code not
		// in countryCodes gives null. A null argument makes Hashtable.get throw
		// NullPointerException.
		return (String) this.codeToCountry.get(isoCountryCode);
	}
	
	/**
	 * Perform reverse lookup for a country name.
	 * 
	 * @param countryName The name of the country in question in the language in question.
	 * 
	 * @return The ISO code of that country.
	 * 
	 * @see StringTable
	 */
	public final String lookup(String countryName){
		// Matches only the English spelling stored in countryNames, so lookup("Great Britain")
		// gives "GB" while a Spanish name such as "Gran Bretaña" gives null. As with translate, a
		// null argument throws NullPointerException.
		return (String) this.countryToCode.get(countryName);
	}
	
	/**
	 * Init the translator hash.
	 */
	public final void initMaps(){
		
		// Create the hash.
		this.codeToCountry = new Hashtable(StringTable.countryNames.length);
		// Both maps are sized from countryNames.length (31 entries) as an initial capacity hint.
		// Calling initMaps again replaces both maps with fresh ones rather than adding to the old
		// ones.
		this.countryToCode = new Hashtable(StringTable.countryNames.length);
		
		// Fill the hash.
		for (int i = 0; i < StringTable.countryNames.length; i++){
			// The loop bound comes from countryNames, so countryCodes must be at least as long.
			// Any extra codes beyond that length are ignored.
			this.countryToCode.put(StringTable.countryNames[i], StringTable.countryCodes[i]);
			// If two entries shared a code or a name, the later put would overwrite the earlier
			// one, leaving the two maps out of step with each other.
			this.codeToCountry.put(StringTable.countryCodes[i], StringTable.countryNames[i]);
		}
	}
	
	/**
	 * English
	 */
	private void initMessages() {
		// Position in this array is the message ID shared with the Spanish table, where index 199
		// is also "OK" and 249 is also the unknown-error text. Inserting or removing an entry
		// shifts every later ID in this language only, so additions go at the end. That is why
		// P1001, P1003 and P1009 sit at 253 to 255, after the local JP messages, instead of in
		// code order. The trailing index comments are plain text and are not checked against the
		// real positions.
		this.messages = new String[] 
		  {	
		  	"GPS Navigation",					// 0
			"Plan a route",						// 1
			"Navigate",							// 2
			"Consult trip info",				// 3
			"Setup",							// 4
			"Plan a route",						// 5
			"Type an address",					// 6
			"Pick from list",					// 7
			"Search special",					// 8
			"Select a contact",					// 9
			"Start demo",						// 10
			"Go home",							// 11
			"No home address",					// 12
			"To use this function, type in your home address once", // 13
			"Type address",						// 14
			"Country",							// 15
			"ZIP",								// 16
			"City",								// 17
			"Street",							// 18
			"Number",							// 19
			"Pick from list",					// 20
			"Favorite dest.",					// 21
			"The list is empty",				// 22
			"Recent dest.",						// 23
			"Set as dest.",						// 24
			"Edit",								// 25
			"Set as home",						// 26
			"Save as",							// 27
			"Rename",							// 28
			"Delete",							// 29
			"Delete all",						// 30
			"Address saved!",					// 31
			"Delete entry?",					// 32
			"Delete list?",						// 33
			"The maximum number of entries is exceeded.", // 34
			"Search special",					// 35
			"Category",							// 36
			"Name / keyword",					// 37
			"Location",							// 38
			"Close by",							// 39
			"Other location",					// 40
			"Country",							// 41
			"ZIP",								// 42
			"<Facultative>",					// 43
			"City",								// 44
			"Select a category",				// 45
			"Airport",							// 46
			"Parking place",					// 47
			"Casino",							// 48
			"Cinema",							// 49
			"Golf course",						// 50
			"Harbour",							// 51
			"Hotel",							// 52
			"Hotel/Restaurant/Bar",				// 53
			"Museum",							// 54
			"Park & Ride",						// 55
			"Parking garage",					// 56
			"Public building",					// 57
			"Restaurant",						// 58
			"Sports facility",					// 59
			"Station",							// 60
			"Theatre",							// 61
			"Tourist attraction",				// 62
			"Tourist info",						// 63
			"Petrol station",					// 64
			"Search results",					// 65
			"Select contact",					// 66
			"No contacts found",				// 67
			"Details",							// 68
			"Warning",							// 69
			"No position is available. Use last valid position?", // 70
			"Retrieving data", 					// 71
			"Address is being validated", 		// 72
			"Select address", 					// 73
			"Route request", 					// 74
			"Destination",						// 75
			"Route options",					// 76
			"Transport", 						// 77
			"Car (fast)", 						// 78
			"Car (normal)", 					// 79
			"Car (slow)", 						// 80
			"Van", 								// 81
			"Truck", 							// 82
			"Route", 							// 83
			"Shortest", 						// 84
			"Fastest", 							// 85
			"Tollroads", 						// 86
			"Allow", 							// 87
			"Avoid", 							// 88
			"Motorways", 						// 89
			"Traffic info", 					// 90
			"Use", 								// 91
			"Ignore", 							// 92
			"Downloading route", 				// 93
			"Route is being downloaded",		// 94
			"Server Message", 					// 95

			"Plan a route 1", 					// 96
			"Reset map 2",						// 97
			"Consult trip info 3",      		// 98
			"Request route 4",          		// 99
			"Toggle view 5",           			// 100
			"Driving direction 6",      		// 101
			"North oriented 6",					// 102
			"Autozoom ON 7",					// 103
			"Autozoom OFF 7",					// 104
			"Day view 8",						// 105
			"Night view 8",						// 106
			"Setup 9",             				// 107
			"Exit 0",
			"Listen again #",					// 109
			"Audio ON *",						// 110
			"Audio OFF *",						// 111
			"Request route",					// 112
			"Do you wish to download a new route?",	// 113
			"Arrow view",						// 114
			"Map view",							// 115
			"Mixed view",						// 116
			"Trip info",						// 117
			"Destination",						// 118
			"lat: ",							// 119
			"long: ",							// 120
			"No destination yet",				// 121
			"Options changed",					// 122
			"Change dest.    1",				// 123
			"Resume nav.  2",					// 124
			"Save dest.",						// 125
			"Download the route with the changed route options?", // 126
			"Route list",						// 127
			"Current position",					// 128
			"Longitude",						// 129
			"Latitude",							// 130
			"Speed",							// 131
			"Save pos.",						// 132
			"Setup",							// 133
			"Display",							// 134
			"Backlight",						// 135
			"Always ON",						// 136
			"Economic",							// 137
			"Units",							// 138
			"Kilometers",						// 139
			"Miles",							// 140
			"Time display",						// 141
			"Arrival time",						// 142
			"Travel time",						// 143
			"SW version",						// 144
			"Version",							// 145
			"Audio",							// 146
			"Volume level",						// 147
			"Level",							// 148
			"Mute time",						// 149
			"seconds",							// 150
			"GPS",								// 151
			"Current device",					// 152
			"No GPS selected",					// 153
			"Select GPS",						// 154
			"Serial",							// 155
			"Internal",							// 156
			"Simulator",						// 157
			"Network",							// 158
			"Downloading",						// 159
			"Automatic",						// 160
			"Ask each time",					// 161
			"Resume guidance",					// 162
			"Continue?",						// 163
			"Please wait",						// 164
			"Loading...",						// 165
			"GPS Navigation",					// 166
			"No valid license key",				// 167
			"Enter a new license key or visit www.roadwise.example/MobileNavigation", // 168
			"To activate, input the license key: ", // 169
			"Demo", 				            // 170
			"Please obey road traffic laws",    // 171
			"No license key",                   // 172
			"Test the service",                 // 173
			"Enter license",                    // 174
			"Purchase",                         // 175
			"Your test period has been activated. Enjoy your free trial offered by Roadwise.", // 176
			"License key input",                 // 177
			"Enter your license key in order to use the service:", // 178
			"In order to purchase the service you have to register at www.roadwise.example/MobileNavigation", // 179
			"Demo is active",                   // 180
			"Do you want to quit the demo?",    // 181
			"Options",                          // 182
			"Error",                            // 183 0x00B7
			"Your phone language is not supported.", // 184
			":",                                // 185
			"Special characters",               // 186
			"Ferries",                          // 187
			"Select",                           // 188
			"Exit",                         	// 189
			"Back",                             // 190
			"Change",                           // 191
			"Continue",                         // 192
			"Options",                          // 193
			"Done",                             // 194
			"Save",                             // 195
			"View",                             // 196
			"Cancel",                           // 197
			"Detail",                           // 198
			"OK",                               // 199
			"Yes",                              // 200
			"No",                               // 201
			"Help",                             // 202
			
			// Server error messages
			
			/* P0100 */ "P0100: A communication error occured. The request is incomplete.", // 203
			/* P0110 */ "P0110: A checksum error occured. The request is incomplete.",      // 204
			/* P0120 */ "P0120: A timeout occured. The request is incomplete. This problem might result from a bad connection or a low bandwidth.", 
			/* P0130 */ "P0130: The route server is overloaded right now. Please try again later.", 
			/* P0140 */ "P0140: The route server is not available right now. Please try again later.", 
			/* P0150 */ "P0150: Your current request is already being processed.", 
			/* P0160 */ "P0160: Your current route context has expired. Please specify your destination again.", 
			/* P0200 */ "P0200: You have no authorisation to request a route. Please call the hotline.", 
			/* P0210 */ "P0210: The authentication server is not responding, so your user data cannot be checked.", 
			/* P0220 */ "P0220: Your access data are invalid. Ask your service provider.",  
			/* P0300 */ "P0300: Your request suffered a transmission error. Please try again. If the error recurs, call the hotline.", 
			/* P0310 */ "P0310: Your current position is not in the service area of this route server.", 
			/* P0320 */ "P0320: Your destination is outside the area covered by the available maps.", 
			/* P0330 */ "P0330: Cannot save the route. Please check the available memory.",
			/* P0350 */ "P0350: The version of your navigation client does not match the version of the route server. Please call the hotline.", 
			/* P0351 */ "P0351: The version of your navigation client does not match the version of the route server. Please call the hotline.", 
			/* P0400 */ "P0400: Unable to locate your exact position. Move your vehicle and repeat the request.", 
			/* P0410 */ "P0410: Your start point is outside the area covered by the available maps or is not in the service area.",
			/* P0500 */ "P0500: The route server is not available at present. Please try again later.", 
			/* P0510 */ "P0510: Cannot find the specified destination.", 
			/* P0530 */ "P0530: Cannot identify your destination address definitively. Please specify your destination more precisely.", 
			/* P0540 */ "P0540: Please specify the special destination more precisely. If possible, enter country and name or place name or postal code.", 
			/* P0600 */ "P0600: The route server is not available at present. Please try again later.", 
			/* P0610 */ "P0610: Cannot calculate a route based on your data.", 
			/* P0620 */ "P0620: Can't find the specified destination.", 
			/* P0630 */ "P0630: Your route request is implausible. Start and destination are the same or very close.", 
			/* P0640 */ "P0640: Cannot save the route. Please check the available memory.", 
			/* P1000 */ "P1000: Your license key is invalid.", // 230
			/* P1002 */ "P1002: Your device is not licensed for the service.", // 231
			/* P1004 */ "P1004: Your contract has expired. Please enter a new license key. Browse www.roadwise.example/MobileNavigation to purchase online.", 
			/* P1005 */ "P1005: Permitted number of routes exceeded.", 
			/* P1006 */ "P1006: Permitted number of routes exceeded.", 
			/* P1007 */ "P1007: Your device is already registered with a different license key.",
			/* P1008 */ "P1008: Your device must not be used with the license key entered.", // 236
			/* P1099 */ "P1099: Cannot check the user data at present. If the error recurs, please call the hotline.", 
			/* P1100 */ "P1100: Unknown home address", 
			/* P1101 */ "P1101: Invalid home address", 
			/* P3000 */ "P3000: Account unknown", // 240
			/* P3001 */ "P3001: Account valid but device ID invalid", // 241
			/* P3002 */ "P3002: Account barred", // 242
			/* P3100 */ "P3100: Insufficient credit", // 243
			
			// Local messages
			/* JP001 */ "JP001: GPS connection error. Restart your phone.", // 244
			/* JP002 */ "JP002: GPS connection error. Check your GPS device.", // 245
			/* JP003 */ "JP003: Was unable to establish a connection to the Internet. Reception may be poor at present. Please also check the connection settings.", // 246
			/* JP004 */ "JP004: Your license key is invalid.", // 247
			/* JP005 */ "JP005: You are about to leave the corridor.", // 248
			"Unknown error.", // 249
			
			// Navigation key strings
			
			"Pause navigation", // 250
			"Stop guidance", // 251
			"Exit navigation", // 252
			
			// Additional P error messages
			
			/* P1001 */ "P1001: Your license key has been barred.", // 253
			/* P1003 */ "P1003: Your device is barred.",// 254
			/* P1009 */ "P1009: You have no authorisation to request this option.", // 255
			
			
			"MN2200" // 256

		  }; 
	}

}
