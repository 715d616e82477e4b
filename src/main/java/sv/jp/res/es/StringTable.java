package sv.jp.res.es;

import java.util.Hashtable;

public class StringTable implements sv.jp.sys.i18n.LocalizedStrings {
	
	// Static fields.
	private static final String countryNames[] = 
		{ 
		"Alemania", "Andorra", "Austria", "Bélgica", "Ciudad del Vaticano",
		"Dinamarca", "Eslovaquia", "Eslovenia", "España", "Estonia",
		"Finlandia", "Francia", "Gran Bretaña", "Hungría", "Italia",
		"Letonia", "Liechtenstein", "Lituania", "Luxemburgo", "Mónaco",
		"Noruega", "Paises Bajos", "Polonia", "Portugal", "República Checa",
		"Rumania", "Rusia", "San Marino", "Suecia", "Suiza", "Turquía"		
		};
	
	private static final String countryCodes[] = 
		{ 
		"DE", "AD", "AT", "BE", "VA",
		"DK", "SK", "SI", "ES", "EE",
		"FI", "FR", "GB", "HU", "IT",
		"LV", "LI", "LT", "LU", "MC",
		"NO", "NL", "PL", "PT", "CZ",
		"RO", "RU", "SM", "SE", "CH",
		"TR" 		
		};
	
	// Instance fields.
	private String[] messages;
	private Hashtable codeToCountry;
	private Hashtable countryToCode;
	
	// Methods.
	
	/**
	 * Constructor
	 */
	public StringTable(){
		this.initMessages();
		this.initMaps();
	}
	
	/**
	 * Return the message for the index
	 * 
	 * @param index The index.
	 * 
	 * @return The message associated with 'index'.
	 * 
	 * @see StringTable
	 */
	public final String getStringById(short index) {
		return this.messages[index];
	}
	
	/**
	 * Get the country names as a string array.
	 * 
	 * @return The country names as a String array.
	 * 
	 * @see StringTable
	 */
	public final String[] getKeys(){
		return StringTable.countryNames;	
	}
	
	/**
	 * Translate ISO country code to Spanish.
	 * 
	 * @param isoCountryCode The ISO-code of the country to be translated.
	 * 
	 * @return The country name.
	 */
	public final String translate(String isoCountryCode){
		return (String) this.codeToCountry.get(isoCountryCode);
	}
	
	/**
	 * Perform reverse lookup for country name.
	 * 
	 * @param countryName The name of the country in question.
	 *
	 * @return The ISO code of that country.
	 * 
	 * @see StringTable
	 */
	public final String lookup(String countryName){
			return (String) this.countryToCode.get(countryName);
	}
	
	/**
	 * Init the translator hash.
	 */
	public final void initMaps(){
		
		// Create the hash.
		this.codeToCountry = new Hashtable(StringTable.countryNames.length);
		this.countryToCode = new Hashtable(StringTable.countryNames.length);
		
		// Fill the hash.
		for (int i = 0; i < StringTable.countryNames.length; i++){
			this.countryToCode.put(StringTable.countryNames[i], StringTable.countryCodes[i]);
			this.codeToCountry.put(StringTable.countryCodes[i], StringTable.countryNames[i]);
		}
	}
	
	/**
	 * Spanish
	 */
	private void initMessages(){
		this.messages = new String[] {
								
									  // Main Menu
									  "Navegación GPS",					// 0
									  "Planificar ruta",				// 1	
									  "Navegar",						// 2
									  "Info de viaje",     				// 3
									  "Configurar",        				// 4

									  // Route Calculation Menu
									  "Planificar ruta",     			// 5
									  "Escribir una dirección",			// 6
									  "Escoger de la lista",        	// 7
									  "Buscar especial",				// 8
									  "Seleccionar contacto",			// 9
									  "Empezar la demo", 				// 10 Start demo
									  
									  // Waypoint menu
									  "A casa",							// 11 Navigate to home
									  "No hay domicilio",				// 12 No Home Address is set
									  "Para utilizar esta función, escriba su domicilio una vez:",	// 13 Type in home address once
									  
									  // Address Dialog
									  "Escr. dirección",				// 14 Enter Address
									  "País",							// 15 Country name
									  "Código postal",                  // 16 ZIP
									  "Ciudad",							// 17 City
									  "Calle",                          // 18 Street
									  "Número",                         // 19 House Number
									  
									  // Pick from list
									  "Escog. de lista",             	// 20 Choose address from a list
									  "Destinos favor.",                // 21 Favorite destinations
									  "Lista está vacía",               // 22 List is empty
									  "Dest. recientes",                // 23 Recent destinations
									  "Establ.como dest.",              // 24 Set as destination
									  "Editar",							// 25 Option to edit the favorite
									  "Establ.como domicilio",          // 26 Set home address option
									  "Guardar como",                   // 27 Save favorite with name
									  "Renombrar",                      // 28 Rename favorite
									  "Eliminar",						// 29 Delete favorite
									  "Eliminar todos",					// 30 Delete all favorites
									  "¡Dirección ahorrado!",             // 31 Address saved!
									  "¿Borrar entrada?",              // 32 Delete entry
									  "¿Borrar lista?",	             // 33 Delete list
									  "Se ha superado el número máximo de entradas.",		// 34 Max. number of entries exceeded
									  
									  // Special Address Dialog
									  "Busc. especial",					// 35 Search for something special
									  "Categoría",                  // 36 Category of building, such as casino
									  "Nombre / clave",                  // 37 Optional name or keyword
									  "Ubicación",                     // 38 Location of the category/name
									  "Cerca",							// 39 Close by
									  "Otra ubicación",                 // 40 Select other location
									  "País",							// 41 Country 
									  "Código postal",                  // 42 ZIP
									  "<facultativo>",					// 43 "optional"
									  "Ciudad",							// 44 City name
									  
									  // Categories
									  "Selec. categoría",           	// 45 Select Category
									  "Aeropuerto",						// 46 Airport
									  "Aparcamiento", 					// 47 Parking Place
									  "Casino",                         // 48 Casino
									  "Cine",                           // 49 Cinema
									  "Campo de golf",                    // 50 Golf Course
									  "Puerto",                         // 51 Harbour
									  "Hotel",							// 52 Hotel
									  "Hotel/Restaurante/Barra",		// 53 Hotel/Restaurant/Bar
									  "Museo",							// 54 Museum
									  "Servicio \"park & ride\"",		// 55 Park & Ride
									  "Parking",						// 56 Parking Garage
									  "Edificio público",               // 57 Public Building
									  "Restaurante",					// 58 Restaurant
									  "Instalaciones deportivas",		// 59 Sports Facility
									  "Estación",							// 60 Station
									  "Teatro",                          // 61 Theatre
									  "Atracción turística",            // 62 Tourist Attraction
		                              "Información turística",               // 63 Tourist Information Office
		                              "Estacion de servicio",				// 64 Petrol Station

		                              // Search Results
		                              "Result. de búsq.",               // 65 Search results
		                              "Selec. contacto",              // 66 Select Contact
		                              "Ningún contacto encontrado",              // 67 No Contacts Found

		                              // Confirm Address
		                              "Detalles",						// 68 Details
		                              
		                              // Annunciator
		                              "Advirtiendo",                        // 69 Warning
		                              "Ninguna posición está disponible. ¿Use dure la posición válida?",            // 70 No Position
		                              
		                              // same for all
		                              "Recuper. datos",                     // 71 Retrieving data
		                              "La dirección está validándose",                 // 72 Address is being validated
		                              
		                              // Address Selection
		                              "Selec. dirección",                   // 73 Select from a list of possible addresses
		                             
	  	                              // Destination list Menu
		                              "Solicitar ruta",	        		// 74 Route request
		                              "Destino",                    	// 75 Destination
		                              "Opciones ruta",						// 76 Route options
		                              "Transporte",							// 77 Transportation
		                              "Coche (rápido)",           		// 78 Car (fast)
		                              "Coche (normal)",          		// 79 Car (normal)
		                              "Coche (lento)",            		// 80 Car (slow)
		                              "Furgoneta",								// 81 Van
		                              "Camión",							// 82 Truck
		                              "Ruta",								// 83 Route Type
		                              "La más corta",						// 84 Shortest
		                              "La más rápida",						// 85 Fastest
		                              "Autopist. peaje",						// 86 Tollroads
		                              "Permitir",							// 87 Allow
		                              "Evitar",								// 88 Avoid
		                              "Autovías",							// 89 Motorways
		                              "Info de tráfico",					// 90 Traffic Info
		                              "Utilizar",							// 91 Use
		                              "Ignorar",							// 92 Ignore
	                              
		                              // Downloading route Menu
		                              "Descarg. ruta", 				  	    // 93 Downloading route display
		                              "La ruta está transmitiéndose",    	    // 94 Route is being downloaded
		                              
		                              // MessageView header
		                              "Mensaje del servidor",	   	          // 95 Server message
		                              
		                              // Help Messages in Navigation Mode
		                              "Planificar ruta 1",							// 96 plan a route
		                              "Reestablecer mapa 2",						// 97 reset map
		                              "Info de viaje 3",      				// 98 trip info
		                              "Solicitar ruta 4",          			// 99 request route
		                              "Alternar vista 5",           			// 100 toggle view screen
		                              "Dirección 6",      		// 101 driving direction
		                              "Orientada al norte 6",							// 102 north oriented
		                              "Zoom automático ACTIVADO 7",						// 103 autozoom on
		                              "Zoom automático DESACTIVADO 7",						// 104 autozoom off
		                              "Vista diurna 8",							// 105 Day view
		                              "Vista nocturna 8",							// 106 Night view
		                              "Configurar 9",             					// 107 Setup
		                              "Salir 0",							// 108 Exit
		                              "Volver a escuchar #",    		   	        // 109 Listen again
		                              "Audio ACTIVADO *",    		  	    // 110 Audio on
		                              "Audio DESACTIVADO *",    		 	    // 111 Audio off
		                              "Solicitar ruta",						 // 112 Request new route
		                              "¿Usted desea transmitir una nueva ruta?",				// 113 Download a new route?
		                              "Visión con flechas",						// 114 Arrow view
		                              "Visión con mapa",						// 115 Map view
		                              "Visión mixta",						// 116 Mixed view
		                              "Info de viaje",					// 117 Trip info
		                              "Destino",						// 118 "Destination"
		                              "lat:",                                    // 119 latitude
		                              "long:",                                    // 120 longitude
		                              "Ningún destino", 		      // 121 No destination yet
		                              "Opc. modificado",                     // 122 Option(s) changed
		                              "Cambiar destino 1",                    // 123 Change destination
		                              "Reanudar navegación 2",                    // 124 Resume current navigation
		                              "Guardar destino",                     // 125 Save destination
		                              "¿Transmita la ruta con las opciones cambiadas?",             // 126 Request new route with changed options
		                              
		                              // Select a previously-downloaded route
		              				"Lista de itin.", // 127 "Route List"

		              				// Save Current Position
		              				"Localiz. actual",        // 128 current position
		              				"Longitud",        // 129 longitude
		              				"Latitud",        // 130 latitude
		              				"Velocidad",         // 131 speed
		              				"Guard. localiz.",    // 132 save current position

		              				// Setup Menu items
		              				"Configurar", 	// 133 Setup
		              				"Mostrar",           // 134 Display
		              				"Retroilumin.",          // 135 Backlight
		              				"Siempre ACT.",     // 136 Always on
		              				"Económico",        // 137 Economic
		              				"Unidades",            // 138 units
		              				"Kilómetros",            // 139 kilometers
		              				"Millas",            // 140 miles
		              				"Mostrar tiempo",   // 141 time display
		              				"Hora llegada",    // 142 arrival time
		                              "Tiempo viaje",           // 143 travel time
		                              "Versión de SW",       // 144 Software version
		                              "Versión",      // 145 Version
		                              "Sonido",              // 146 audio
		                              "Volumen",        // 147 audio level
		                              "Nivel",         // 148 level
		                              "Tiempo silencio",    // 149 mute time
		                              "segundos",          // 150 seconds
		                              "GPS",              // 151 GPS 

		                              // Manage Current Device
		                              "Dispos. actual",    // 152 manage current device
		              				"Ning. GPS selec.",  // 153 No gps device selected
		              				"Seleccionar GPS",   // 154 Select GPS device
		              				"Conectado",       // 155 serial
		              				"Interior",     // 156 internal
		              				"Simulador",     // 157 simulator
		              				"Red",       // 158 network

		              				// To download another Route
		              				"Descargando",			// 159 Downloading message

                              "Automático",					// 160 Automatic 
                              "Preg. cada vez",                    // 161 Ask Each time
                              
                              // Continue previous Route ?
                              "Continúe la ruta",//162 Continue Route
                              "¿Continúe?",      //163 continue ?
                              
                              // States
                              "Por favor espere",  //164 please wait                        
                              "Cargando...",       //165 loading...
                              
                              // Licensing
                              "Navegación GPS"					,//166
                              "Clave licencia no vál.",       //167 No valid license key
                              "Introduzca una nueva clave de licencia o visite www.roadwise.example/MobileNavigation",         //168 Enter license key
                              "Para activar, introduzca la clave de licencia:",               //169 Enter license code:
                              "Demo",               //170 Demo
                              "Respete las normas de tráfico",        //171 Obey road traffic laws
                              "Sin licencia",         //172 No license key
                              "Probar el servicio",     //173 Test the service
                              "Introducir licencia",             //174 Enter Licence Code
                              "Comprar",           //175 Buy Licence Code

                              "Se ha activado su periodo de prueba. Disfrute de la versión de prueba gratuita que Roadwise ofrece.",            //176 Test period activated
                              "Clave de licencia" ,             //177 License key input
                              "Introduzca la clave de licencia para usar el servicio:"    ,           //178 In order to use service:
                              "Para comprar el servicio, regístrese en www.roadwise.example/MobileNavigation"        ,             //179 Register to purchase
                              "Demo es activa",        //180 DEMO note
                              "¿Usted quiere dejar la demostración?",//181 Quit the demo?
                              "Opciones",          //182 Options
                              "Error",//183 Error
                              "El idioma de su teléfono no es compatible.", // 184
                              ":",					// 185
                              "Caracteres expeciales", 					// 186
                              "Transportador", 					// 187
                              "Selec.", 					// 188
                              
                              "Salir",					// 189 Exit
                              "Atrás", 					// 190 Back
                              "Cambiar", 					// 191 Change
                              "Contin.", 					// 192 Continue
                              "Opciones", 					// 193 Options
	                          "Acabado", 					// 194 Done
                              "Guardar", 					// 195 SAVE
	                          "Ver", 					// 196 View
	                          "Cancelar", 					// 197 Cancel
	                          "Detalle", 					// 198 Detail
	                          "OK",                         // 199
	                          "Sí",                         // 200
	                          "No",                         // 201
	                          "Ayuda",                       // 202
	                          
		                /* P0100 */ "P0100: Se ha producido un error de comunicación. La solicitud está incompleta.",// 203
		                /* P0110 */ "P0110: Se ha producido un error en la suma de comprobación. La solicitud está incompleta.", // 204
		                /* P0120 */ "P0120: Se ha producido un error de tiempo de espera. La solicitud está incompleta. Este problema puede deberse a una mala conexión o a un ancho de banda reducido.",
		                /* P0130 */ "P0130: El servidor de ruta está sobrecargado. Pruébelo más tarde, por favor.",
		                /* P0140 */ "P0140: El servidor de ruta en este momento no está disponible. Inténtelo de nuevo más tarde.",
		                /* P0150 */ "P0150: Su solicitud actual se está elaborando.",
		                /* P0160 */ "P0160: Su contexto de ruta ha expirado. Por favor, especifique nuevamente su destino.",
		                /* P0200 */ "P0200: No tiene autorización para solicitar una ruta. Por favor, llame al teléfono directo.",
		                /* P0210 */ "P0210: El servidor de autentificación no resp, por tanto no se pueden comprobar los datos del usuario.",
		                /* P0220 */ "P0220: Datos de acceso incorrectos. Consulte con su proveedor de serv.",
		                /* P0300 */ "P0300: Su solicitud tiene un error de transmisión. Por favor, inténtelo de nuevo. Si aparece de nuevo el error, diríjase al teléfono directo.",
		                /* P0310 */ "P0310: Su posición actual no está en el área de servicio de este servidor de ruta.",
		                /* P0320 */ "P0320: Su destino está fuera del área de cobertura de los mapas disponibles.",
		                /* P0330 */ "P0330: La ruta no se puede archivar. Compruebe por favor la memoria disponible.",
		                /* P0350 */ "P0350: La versión de su cliente de naveg no corresponde con la del servidor de ruta. Por favor, contacte con el hotline.",
		                /* P0351 */ "P0351: La versión de su cliente de naveg no se corresponde con la del servidor de ruta. Por favor, contacte con el hotline.",
		                /* P0400 */ "P0400: No se puede determinar su posición exacta. Mueva su coche y repita la solicitud.",
		                /* P0410 */ "P0410: Su pto de partida está fuera del área de cobertura de los mapas disp o se encuentra fuera del área de servicio.",
		                /* P0500 */ "P0500: El servidor de ruta no está disponible en este momento. Por favor, inténtelo de nuevo más tarde.",
		                /* P0510 */ "P0510: No se ha podido encontrar el destino especificado.",
		                /* P0530 */ "P0530: No se puede identificar su dir de destino. Por favor, especifique su destino con mayor precisión.",
		                /* P0540 */ "P0540: Especifique mejor el destino especial. Si es posible, introduzca localidad y nombre o lugar o CP.",
		                /* P0600 */ "P0600: El servidor de ruta no está disponible en este momento. Por favor, inténtelo de nuevo más tarde.",
		                /* P0610 */ "P0610: Indicaciones insuficientes para calcular la ruta.",
		                /* P0620 */ "P0620: No se puede encontrar el destino especificado.",
		                /* P0630 */ "P0630: Su solicitud de ruta es inverosímil. El punto de partida y de destino son el mismo o están muy cerca.",
		                /* P0640 */ "P0640: La ruta no se puede archivar. Por favor, compruebe la memoria disponible.",
		                /* P1000 */ "P1000: Su clave de licencia no es correcta.", // 230
		                /* P1002 */ "P1002: Su aparato no tiene licencia para el servicio.", // 231
		                /* P1004 */ "P1004: El contrato ha vencido. Introduzca una nueva clave de licencia. Visite www.roadwise.example/MobileNavigation para comprar en línea",
		                /* P1005 */ "P1005: Se ha sobrepasado el núm máx permitido de rutas.",                    // 233
		                /* P1006 */ "P1006: Se ha sobrepasado el núm máx permitido de rutas.",
		                /* P1007 */ "P1007: Aparato ya registrado con otra clave de licencia.",
		                /* P1008 */ "P1008: Su aparato no debe usarse con la clave de licencia introducida.",  // 236
		                /* P1099 */ "P1099: No se pueden comprobar los datos del usuario. Si el error persiste contacte con el hotline.",
		                /* P1100 */ "P1100: domicilio desconocido", // 238
		                /* P1101 */ "P1101: domicilio no válido",
		                /* P3000 */ "P3000: cuenta desconocida",    // 240
		                /* P3001 */ "P3001: cuenta válida pero identifica#ción del dispositivo no válida",
		                /* P3002 */ "P3002: cuenta bloqueada",      // 242
		                /* P3100 */ "P3100: crédito insuficiente",  // 243
		                
		                                                        
		                /* JP001 */ "JP001: error de conexión de GPS. Vuelva a encender su teléfono.",     // 244
		                /* JP002 */ "JP002: error de conexión de GPS. Compruebe su dispositivo GPS.",      // 245
		                /* JP003 */ "JP003: No se ha podido establecer conexión con Internet. Quizás en este momento no tiene una buena recepción. Por favor, compruebe también las configuraciones de conexión.",  // 246
		                /* JP004 */ "JP004: Su clave de licencia no es correcta.",                         // 247
		                /* JP005 */ "JP005: Usted está a punto de dejar el corredor.",                     // 248
		                "Error desconocido.",                                                  // 249
		                
		                // Navigation key strings
		                
		                "Detener la navegación", 		// 250
		                "Terminar la ruta", 			// 251 
		                "Salir de la navegación",		// 252
		                
		                // Additional P error messages
		                
		                /* P1001 */ "P1001: Su clave de licencia bloqueada.", // 253
		    			/* P1003 */ "P1003: Aparato bloqueado.", // 254
		    			/* P1009 */ "P1009: No tiene autorización para solicitar esta opción.", // 255
		                
		                "MN2200" // 256
		}; }
}
