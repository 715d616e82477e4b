/*
 * Holds Portuguese interface text and a country list for a navigation client. The constructor
 * fills a positional array of labels, which getStringById reads by numeric id. It then builds two
 * hash tables from a pair of parallel country arrays, which translate and lookup query. getKeys
 * hands out the country names in their fixed order.
 */
package sv.jp.res.pt;

import java.util.Hashtable;

/**
 * Every member except the array setup is read-only lookup, so an instance does no further work
 * after construction.
 */
public class StringTable implements sv.jp.sys.i18n.LocalizedStrings {
	/**
	 * Parallel to countryCodes: the name at index i belongs with the code at the same index, for
	 * example index 22 "Portugal" with "PT". Reordering or inserting in one array without the
	 * other mispairs every later entry.
	 */
	private static final String[] countryNames = {"Alemanha", "Andorra",
			"Áustria", "Bélgica", "Dinamarca", "Eslováquia", "Eslovénia",
			"Espanha", "Estónia", "Finlândia", "França", "Hungria", "Inglaterra",
			"Itália", "Letónia", "Liechtenstein", "Lituânia", "Luxemburgo",
			"Mónaco", "Noruega", "Países Bajos", "Polónia", "Portugal",
			"República Czech", "Roménia", "Rússia", "São Marino", "Suécia",
			"Suiça", "Turquia", "Vaticano"};

	/**
	 * Must hold at least as many entries as countryNames, because initTables walks both arrays
	 * with the names' length; both currently have 31.
	 */
	private static final String[] countryCodes = {"DE", "AD", "AT", "BE", "DK",
			"SK", "SI", "ES", "EE", "FI", "FR", "HU", "GB", "IT", "LV", "LI",
			"LT", "LU", "MC", "NO", "NL", "PL", "PT", "CZ", "RO", "RU", "SM",
			"SE", "CH", "TR", "VA"};

	/**
	 * Position in this array is the string id, so its order is the contract with every caller of
	 * getStringById.
	 */
	private String[] labels;
	/**
	 * After initTables this holds code-to-name pairs, despite its name; translate reads it.
	 */
	private Hashtable nameToCode;
	/**
	 * After initTables this holds name-to-code pairs; lookup reads it.
	 */
	private Hashtable codeToName;

	/**
	 * Both tables and the label array are built here, so every getter can be used as soon as
	 * construction returns.
	 */
	public StringTable() {
		initLabels();
		initTables();
	}

	/**
	 * Indexes the label array directly: id 0 gives "Navegação GPS" and id 1 gives "Planear rota".
	 * A negative id, or one at or past the array length, throws ArrayIndexOutOfBoundsException.
	 */
	public final String getStringById(short id) {
		return labels[id];
	}

	/**
	 * Returns the static array itself rather than a copy, so a caller that writes into it changes
	 * the names for every instance. Those writes do not update the hash tables already built.
	 */
	public final String[] getKeys() {
		return countryNames;
	}

	/**
	 * Returns whatever nameToCode holds for the argument. Because that table is keyed by code,
	 * translate("PT") yields "Portugal", while a country name yields null. A null argument makes
	 * Hashtable throw NullPointerException.
	 */
	public final String translate(String countryName) {
		return (String) nameToCode.get(countryName);
	}

	/**
	 * Reads codeToName, which is keyed by name, so lookup("Portugal") yields "PT". An unknown
	 * string yields null, and a null argument throws NullPointerException.
	 */
	public final String lookup(String countryCode) {
		return (String) codeToName.get(countryCode);
	}

	/**
	 * Replaces both tables with new ones on each call, so calling it again rebuilds them from the
	 * static arrays instead of adding entries.
	 */
	public final void initTables() {
		// Sized from the number of country names so that the 31 entries fit without the table
		// starting from its default capacity.
		nameToCode = new Hashtable(countryNames.length);
		codeToName = new Hashtable(countryNames.length);
		// nameToCode is keyed by country code, codeToName by country name
		for (int i = 0; i < countryNames.length; i++) {
			// Hashtable rejects null keys and values, so a null element in either array would make
			// this put throw. A repeated name would overwrite the earlier pair, leaving one entry
			// for it.
			codeToName.put(countryNames[i], countryCodes[i]);
			// A repeated code would keep only the name from the last index that carries it.
			nameToCode.put(countryCodes[i], countryNames[i]);
		}
	}

	/**
	 * Runs before initTables in the constructor; the two steps share no state, so neither depends
	 * on the other having run.
	 */
	private void initLabels() {

		// Entries are addressed only by position, so adding or removing one shifts the id of every
		// entry after it. That includes the repeated texts such as "Planear rota" and "Estação de
		// serviço", since each copy sits at its own id. Short labels, menu items with their key
		// hints, button captions and the coded error messages all share this single index space.
		// The block comments inside the array only group the entries and have no effect on ids.
		labels = new String[]{
				"Navegação GPS",
				"Planear rota",
				"Navegar",
				"Info viagem",
				"Setup sistema",

				"Planear rota",
				"Ind. endereço",
				"Selec. da lista",
				"Busca especial",
				"Selec. contacto",
				"Começar a demo",
				"Para casa",
				"S/morada casa",
				"Para utilizar esta função, digite uma vez a sua morada:",
				"Indic. morada",
				"País",
				"Código postal",
				"Cidade",
				"Rua",
				"Porta",
				"Selec. da lista",
				"Favoritos",
				"Lista está vazia",
				"Dest. recentes",
				"Definir destino",
				"Editar",
				"Definir casa",
				"Guard. como",
				"Renomear",
				"Apagar",
				"Apagar tudo",
				"Endereço guardado!",
				"Apagar registo?",
				"Apagar lista?",
				"Excedeu o número máximo de registos.",

				"Busca especial",
				"Categoria",
				"Nome/dica",
				"Local",
				"Perto",
				"Outro local",
				"País",
				"CP (opc.)",
				"<facultativo>",
				"Cidade",
				"Selec. categoria",
				"Aeroporto",
				"Estacionamento",
				"Casino",
				"Cinema",
				"Campo golfe",
				"Porto",
				"Hotel",
				"Hotel/Restaurante/Barra",
				"Museu",
				"Park & Ride",
				"Parque carros",
				"Edifício público",
				"Restaurante",
				"Estádio",
				"Estação de serviço",
				"Teatro",
				"Ponto turístico",
				"Infor turismo",
				"Estação de serviço",
				"Result. busca",
				"Selec. contacto",
				"Nenhum contacto achado",

				"Detalhes",

				"Advertindo",
				"Nenhuma posição está disponível. Use dure posição válida?",
				"Chamar dados",
				"Endereço está sendo validado",
				"Selec. morada",

				/* Route Planning Dialog */
				"Pedir rota",

				"Destino",
				"Opções rota",

				"Tipo transp.",
				"Carro(rápido)",
				"Carro(normal)",
				"Carro(lento)",
				"Carrinha",
				"Camião",
				"Rota",

				/* Planning parameters */
				"+ curta",
				"+ rápida",
				"C/portagem",
				"Permitir",
				"Evitar",

				"Autoestrada",
				"Info trânsito",
				"Executar",
				"Ignorar",

				"Download rota",
				"Rota está sendo carregada",
				"Mensagem de servidor",

				"Planear rota 1",
				"Repor mapa 2",
				"Ver info viagem 3",
				"Pedir rota 4",
				"Alternar vista 5",
				"Direcção marcha 6",
				"Mapa orientado p/norte 6",
				"Autozoom ON 7",
				"Autozoom OFF 7",
				"Vista dia 8",
				"Vista noite 8",
				"Setup 9",
				"Sair navegação 0",
				"Ouvir de novo #",
				"Audio ON   *",
				"Audio OFF  *",

				"Pedir rota",

				/* confirmation question */
				"Você deseja carregar uma rota nova?",

				"Vista de seta",
				"Vista de mapa",
				"Vista combinada",

				"Info viagem",
				"Destino",
				"lat:",
				"long:",
				"Nenhum destino",

				/* Options modified */
				"Opções mudadas",
				"Alt. dest. 1",
				"Retomar nav. 2",
				"Guardar destino",

				/* confirmation question */
				"Você deseja carregar uma rota nova com as opções  mudadas?",



				/* List of routes */
				"Lista rotas",

				/* position */
				"Posição actual",
				"Longitude",
				"Latitude",
				"Velocidade",
				"Guard. pos.",

				/* setup menu */
				"Setup sistema",

				/* setup submenus */
				"Display",
				"Ilumin. fundo",
				"Sempre ON",
				"Económico",

				/* unit system */
				"Unidades",
				"km",
				"milhas",

				/* clock */
				"Hora",
				"Hora chegada",
				"Tempo viagem",

				"Versão SW",
				"Versão",

				"Audio",
				"Volume",
				"Nível",
				"Tempo mute",
				"segundos",

				"GPS",
				"Dispos. actual",
				"Nenhum GPS sel.",
				"Seleccionar GPS",
				"Conectado",
				"Interno",
				"Simulador",
				"Rede",
				"Download",
				"Automático",
				"Perg. sempre",
				"Continue a rota?",
				"Ir para:",

				/* common messages */
				"Por favor espere",
				"Carregando...",

				"Navegação GPS",
				"S/chave licença válida",
				"Introduzir nova chave de licença ou visitar www.navicorp.example/MobileNavigation",
				"Para activar introduzir a chave de licença:",
				"Demo",
				"Cumpra as regras de trânsito",
				"S/chave válida",
				"Teste serviço",
				"Digite licença",
				"Comprar",
				"Foi activado o período de teste. Aproveite o teste gratuito oferecido por NaviCorp.",
				"Entrada licença",
				"Digite a chave para aceder ao serviço:",
				"Para comprar o serviço tem de se registar em www.navicorp.example/MobileNavigation.",

				"Demo é ativa",
				"Você quer deixar a demonstração?",

				"Opções",
				"Erro",
				"A sua opção de idioma não é suportada.",
				":", "Caracteres espec.",

				"Balsa",
				"Selec.", "Sair", "Voltar", "Alterar", "Seguinte", "Opções", "Pronto", "Guardar", "Ver", "Cancelar", "Detalhe", "OK", "Sim", "Não", "Ajuda",



				/* Mobile Navigator Internal Error Codes */
				"P0100: Erro de comunicação. Pedido incompleto.",
				"P0110: Erro de soma. Pedido incompleto.",
				"P0120: Tempo expirou. Pedido incompleto. O problema pode ser devido à ma ligação ou baixa largura de banda.",
				"P0130: O servidor de itinerários está sobrecarregado. Tente mais tarde.",
				"P0140: O servidor de itinerários está indisponível. Tente mais tarde.",
				"P0150: O seu pedido actual está a ser processado.",
				"P0160: O contexto de itinerários expirou. Especifique o seu destino outra vez.",
				"P0200: Não está autorizado a pedir o itinerário. Contacte a hotline.",
				"P0210: O servidor de autenticação não responde. Impossível autenticar os dados de utilizador.",
				"P0220: Os seus dados de acesso não são válidos. Contacte o prov. de serviços.",
				"P0300: O seu pedido tem um erro de transmissão. Tente de novo. Se o erro persistir, contacte a hotline.",
				"P0310: A sua posição actual está for a do âmbito deste servidor de itinerários.",
				"P0320: O seu destino está for a o conjunto de mapas disponível.",
				"P0330: O itinerário não pode ser guardado. Verifique a memória disponível.",
				"P0350: A versão do seu cliente de navegação é incompatível com a versão do servidor de itinerários. Contacte a hotline.",
				"P0351: A versão do seu cliente de navegação é incompatível com a versão do servidor de itinerários. Contacte a hotline.",
				"P0400: Impossível determinar a posição com precisão. Ande com a viatura e repita o pedido.",
				"P0410: O seu ponto de partida está fora do conjunto de mapas disponível ou fora da área servida.",
				"P0500: O servidor de itinerários está indisponível. Tente mais tarde.",
				"P0510: Impossível encontrar o destino indicado.",
				"P0530: Impossível atribuir com precisão a morada de destino. Especifique melhor o destino.",
				"P0540: Especifique o destino especial c/maior precisão. Se possível, indique país e nome ou localidade ou cód. postal.",
				"P0600: O servidor de itinerários está indisponível. Tente mais tarde.",
				"P0610: Impossível calcular o itinerário c/os dados fornecidos.",
				"P0620: O destino indicado não foi encontrado.",
				"P0630: O seu pedido de itinerário não faz sentido, o ponto de partida e o destino são iguais ou muito próximos.",
				"P0640: O itinerário não pode ser guardado. Verifique a memória disponível.",
				"P1000: O seu código de licença não é válido.",
				"P1002: O seu aparelho não está autorizado para serviço.",
				"P1104: O seu contrato expirou. Digite uma nova chave. Visite www.navicorp.example/mobilenavigation para comprar online.",
				"P1005: Excedeu o número máximo de itinerários.",
				"P1006: Excedeu o número máximo de itinerários.",
				"P1007: O seu aparelho está já registado com outro código de licença.",
				"P1008: O seu aparelho não deve ser utilizado com o código de licença indicado.",
				"P1099: De momento não é possível verificar os dados de utilizador. Se o erro persistir, contacte a hotline.",
				"P1100: Morada desconhecida.",
				"P1101: Morada desconhecida.",
				"P3000: Conta desconhecida.",
				"P3001: A conta é válido, mas tem ID inválido.",
				"P3002: Conta bloqueada.",
				"P3100: Crédito insuficiente.",

				"JP001: Erro de ligação GPS. Reinicia#lizar o telemóvel.",
				"JP002: Erro de ligação GPS. Verificar o GPS.",
				"JP003: Impossível estabelecer ligação à Internet. Talvez haja dificuldades de recepção. Verifique as opções de ligação.",
				"JP004: O seu código de licença não é válido.",
				"JP005: Você deixará o corredor logo. ",

				"Erro desconhecido.",

				"Pausa navegação",
				"Parar a rota",
				"Sair navegação",
				"P1001: Chave de licença bloqueada.",
				"P1003: Aparelho bloqueado.",
				"P1009: Não está autorizado a pedir o esta opção.",
				"MN2200"
		};
	}

}
