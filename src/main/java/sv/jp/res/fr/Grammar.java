package sv.jp.res.fr;

import unnamed.ParamArrayBuilder;
import unnamed.ResourceRef;

/** French prompt grammar. */
public final class Grammar extends ParamArrayBuilder {

	/** {@inheritDoc} */
	public final int readShortA(short id, short[] output, int offset) {
		short[] result = null;

		switch (id) {
			case 9:
				result = pack3((short) 4107, (short) 1043, (short) 4108);
				break;
			case 10:
				result = pack6((short) 1044, (short) 4107, (short) 1043, (short) 4109, (short) 2053, (short) 4110);
				break;
			case 12:
				result = pack3((short) 1043, (short) 4111, (short) 4112);
				break;
			case 13:
				result = pack2((short) 4113, (short) 1035);
				break;
			case 15:
				result = pack4((short) 1044, (short) 1043, (short) 2053, (short) 4115);
				break;
			case 19:
				result = pack4((short) 1044, (short) 1043, (short) 4111, (short) 4116);
				break;
			case 22:
				result = pack4((short) 1044, (short) 1031, (short) 1027, (short) 1025);
				break;
			case 23:
				result = pack4((short) 1045, (short) 1046, (short) 1028, (short) 1026);
				break;
			case 24:
				result = pack8((short) 1044, (short) 1027, (short) 1041, (short) 2053, (short) 4117, (short) 1029,
						(short) 1033, (short) 1025);
				break;
			case 25:
				result = pack10((short) 1045, (short) 2053, (short) 1028, (short) 1042, (short) 2053, (short) 4117,
						(short) 1030, (short) 1034, (short) 1046, (short) 1026);
				break;
			case 26:
				result = pack5((short) 1044, (short) 1031, (short) 1027, (short) 1025, (short) 1039);
				break;
			case 27:
				result = pack5((short) 1045, (short) 1046, (short) 1028, (short) 1026, (short) 1040);
				break;
			case 30:
				result = pack5((short) 1044, (short) 4166, (short) 1029, (short) 1033, (short) 1025);
				break;
			case 31:
				result = pack6((short) 1045, (short) 1046, (short) 4166, (short) 1030, (short) 1034, (short) 1026);
				break;
			case 32:
				result = pack3((short) 1044, (short) 1031, (short) 4154);
				break;
			case 33:
				result = pack3((short) 1044, (short) 4118, (short) 4155);
				break;
		}

		if (result == null) {
			return 0;
		}

		for (int i = 0; i < result.length; i++) {
			output[offset + i] = result[i];
		}
		return result.length;
	}

	/** {@inheritDoc} */
	public final int readShortB(short id, short[] output, int offset) {
		short[] result = null;

		switch (id) {
			case 0: result = pack1((short) 4144); break;
			case 1: result = pack2((short) 4156, (short) 4146); break;
			case 2: result = pack1((short) 4146); break;
			case 3: result = pack3((short) 4157, (short) 2053, (short) 4145); break;
			case 4: result = emptyArgs; break;
			case 5: result = pack3((short) 4157, (short) 2053, (short) 4147); break;
			case 6: result = pack1((short) 4147); break;
			case 7: result = pack2((short) 4156, (short) 4147); break;
			case 8: result = emptyArgs; break;
			case 9: result = emptyArgs; break;
			case 10: result = pack1((short) 4148); break;
			case 11: result = pack1((short) 4149); break;
		}

		if (result == null) {
			return 0;
		}

		for (int i = 0; i < result.length; i++) {
			output[offset + i] = result[i];
		}
		return result.length;
	}

	/** {@inheritDoc} */
	public final int readShortC(short id, short[] output, int offset) {
		short[] result = null;

		switch (id) {
			case 0: result = emptyArgs; break;
			case 1: result = pack3((short) 2053, (short) 4158, (short) 2054); break;
			case 2: result = pack1((short) 4159); break;
			case 3: result = pack1((short) 4160); break;
			case 4: result = pack1((short) 4161); break;
			case 5: result = pack1((short) 4162); break;
			case 6: result = pack1((short) 4163); break;
			case 8: result = pack1((short) 4155); break;
			case 9: result = pack1((short) 4165); break;
		}

		if (result == null) {
			return 0;
		}

		for (int i = 0; i < result.length; i++) {
			output[offset + i] = result[i];
		}
		return result.length;
	}

	/** {@inheritDoc} */
	public final int readShortD(short id, short[] output, int offset) {
		return 0;
	}

	/** {@inheritDoc} */
	public final int readShortE(short id, short[] output, int offset) {
		short[] result = null;

		switch (id) {
			case 0: result = pack1((short) 4168); break;
			case 1: result = pack1((short) 4169); break;
			case 2: result = pack1((short) 4170); break;
			case 3: result = pack1((short) 4171); break;
			case 4: result = pack1((short) 4172); break;
			case 5: result = pack1((short) 4173); break;
			case 6: result = pack1((short) 4174); break;
			case 7: result = pack1((short) 4175); break;
			case 8: result = pack1((short) 4176); break;
			case 9: result = pack1((short) 4177); break;
			case 10: result = pack1((short) 4178); break;
			case 11: result = pack1((short) 4179); break;
			case 12: result = pack1((short) 4180); break;
		}

		if (result == null) {
			return 0;
		}

		for (int i = 0; i < result.length; i++) {
			output[offset + i] = result[i];
		}
		return result.length;
	}

	/** {@inheritDoc} */
	public final int readShortF(short id, short[] output, int offset) {
		short[] result = null;

		switch (id) {
			case 0: result = emptyArgs; break;
			case 1: result = pack1((short) 4126); break;
			case 2: result = pack1((short) 4126); break;
			case 3: result = pack2((short) 2053, (short) 4128); break;
		}

		if (result == null) {
			return 0;
		}

		for (int i = 0; i < result.length; i++) {
			output[offset + i] = result[i];
		}
		return result.length;
	}

	/** {@inheritDoc} */
	public final int readShortRange(short group, short idx, short unitsType, short[] output, int offset) {
		if (idx < 0) {
			return 0;
		}

		int table2 = 0;
		if (unitsType == 0) {
			table2 = 1;
		} else if (unitsType == 3) {
			table2 = 2;
		}
		int table1 = 0;
		if (group == 2) {
			table1 = 1;
		}
		short[] result = phraseTable[table1][table2][idx];
		for (int i = 0; i < result.length; i++) {
			output[offset + i] = result[i];
		}
		return result.length;
	}

	/** {@inheritDoc} */
	public final int readShortG(short id, short[] output, int offset) {
		short[] result = null;

		switch (id) {
			case 0: result = emptyArgs; break;
			case 1: result = pack1((short) 4129); break;
			case 2: result = pack1((short) 4130); break;
			case 3: result = pack1((short) 4131); break;
			case 4: result = emptyArgs; break;
		}

		if (result == null) {
			return 0;
		}

		for (int i = 0; i < result.length; i++) {
			output[offset + i] = result[i];
		}
		return result.length;
	}

	/** {@inheritDoc} */
	public final int readShortH(short id, short[] output, int offset) {
		short[] result = null;

		switch (id) {
			case 0: result = emptyArgs; break;
			case 1: result = pack1((short) 4129); break;
			case 2: result = pack1((short) 4130); break;
		}

		if (result == null) {
			return 0;
		}

		for (int i = 0; i < result.length; i++) {
			output[offset + i] = result[i];
		}
		return result.length;
	}

	/** {@inheritDoc} */
	public final int readShortI(short id, short[] output, int offset) {
		short[] result = null;

		switch (id) {
			case 0: result = emptyArgs; break;
			case 1: result = pack1((short) 4122); break;
			case 2: result = pack1((short) 4122); break;
			case 5: result = pack1((short) 4124); break;
			case 7: result = pack2((short) 2053, (short) 4125); break;
		}

		if (result == null) {
			return 0;
		}

		for (int i = 0; i < result.length; i++) {
			output[offset + i] = result[i];
		}
		return result.length;
	}

	/** {@inheritDoc} */
	public final int readShortJ(short id, short[] output, int offset) {
		short[] result = null;

		switch (id) {
			case 0: result = emptyArgs; break;
			case 8: result = pack1((short) 4119); break;
		}

		if (result == null) {
			return 0;
		}

		for (int i = 0; i < result.length; i++) {
			output[offset + i] = result[i];
		}
		return result.length;
	}

	/** {@inheritDoc} */
	public final int readShortK(short id, short[] output, int offset) {
		short[] result = null;

		switch (id) {
			case 1: result = pack2((short) 2055, (short) 4120); break;
			case 2: result = pack2((short) 2055, (short) 4121); break;
			case 3: result = pack2((short) 2055, (short) 4120); break;
		}

		if (result == null) {
			return 0;
		}

		for (int i = 0; i < result.length; i++) {
			output[offset + i] = result[i];
		}
		return result.length;
	}

	/** Maps 4122 to 4123; other ids are returned unchanged. */
	public final short lookupShort(short id) {
		switch (id) {
			case 4122:
				id = 4123;
				break;
		}
		return id;
	}

	/** Maps ids to their alternate form; other ids are returned unchanged. */
	public final short lookupShortAlt(short id) {
		switch (id) {
			case 4113:
				id = 4114;
				break;
			case 4126:
				id = 4127;
				break;
			case 4131:
				id = 4132;
				break;
			case 4144:
				id = 4151;
				break;
			case 4146:
				id = 4145;
				break;
			case 4147:
				id = 4150;
				break;
			case 4161:
				id = 4153;
				break;
			case 4162:
				id = 4153;
				break;
		}
		return id;
	}

	/** Removes the first entry that is 2052, or 4159 followed by 4156 or 4157, from the -1 terminated list. */
	public final void fillShorts(short[] list) {
		int loc = 0;
		id_loop: {
			while (list[loc] != -1) {
				if (list[loc] == 2052) { break id_loop; }
				else if (list[loc] == 4159) {
					if (list[loc + 1] == 4156) { break id_loop; }
					else if (list[loc + 1] == 4157) { break id_loop; }
				}
				loc++;
			}
			return;
		}
		int i;
		for (i = loc + 1; list[i] != -1; i++) {
			list[i - 1] = list[i];
		}
		list[i - 1] = -1;
	}

	/** {@inheritDoc} */
	public final boolean isShortValid(short id) {
		switch (id) {
			case 7: return true;
			case 8: return true;
		}
		return false;
	}

	/** {@inheritDoc} */
	public final ResourceRef getRecord(short id) {
		switch (id) {
			case 2053: return pause30ms;
			case 2054: return pause50ms;
			case 2055: return pause100ms;
			case 2056: return pause300ms;
			case 4098: return Grammar.silencePrompt;
			case 4099: return dansThree;
			case 4100: return dansEn;
			case 4101: return maintain;
			case 4102: return soupeu;
			case 4103: return alfiro;
			case 4104: return auron2;
			case 4105: return polomo;
			case 4106: return Grammar.pour4;
			case 4107: return lecalc;
			case 4108: return esenco;
			case 4109: return nepapo;
			case 4110: return poulin;
			case 4111: return setro2;
			case 4112: return Grammar.dadiin;
			case 4113: return voetaa;
			case 4114: return voetar;
			case 4115: return drodev;
			case 4116: return hodlzd;
			case 4117: return a2;
			case 4118: return sipos;
			case 4119: return litine;
			case 4120: return ensuit;
			case 4121: return etousu;
			case 4122: return ladest;
			case 4123: return lades2;
			case 4124: return lazode;
			case 4125: return urialc;
			case 4126: return sorti6;
			case 4127: return sortie;
			case 4128: return route;
			case 4129: return lautor;
			case 4130: return lavora;
			case 4131: return lerond;
			case 4132: return lerondF;
			case 4133: return metres;
			case 4134: return unkilo;
			case 4135: return kiloms;
			case 4136: return yards;
			case 4137: return unMile;
			case 4138: return miles;
			case 4139: return quarterDem;
			case 4140: return halfMil;
			case 4141: return threeQuartersDem;
			case 4142: return pies;
			case 4144: return toudro;
			case 4145: return droiteF;
			case 4146: return droite;
			case 4147: return gauche;
			case 4148: return adroit;
			case 4149: return agauch;
			case 4150: return gaucheF;
			case 4151: return toudroF;
			case 4153: return sortezF;
			case 4154: return surpri;
			case 4155: return faidet;
			case 4156: return obliqa;
			case 4157: return toucpa;
			case 4158: return contin;
			case 4159: return tourna;
			case 4160: return serrea;
			case 4161: return sortea;
			case 4162: return sortez;
			case 4163: return rejoin;
			case 4164: return endans;
			case 4165: return quitez;
			case 4166: return prenez;
			case 4168: return laproc;
			case 4169: return la1;
			case 4170: return la2;
			case 4171: return la3;
			case 4172: return la4;
			case 4173: return la5;
			case 4174: return la6;
			case 4175: return la7;
			case 4176: return la8;
			case 4177: return la9;
			case 4178: return la10;
			case 4179: return la11;
			case 4180: return la12;
			case 4182: return md2;
			case 4183: return md3;
			case 4184: return md4;
			case 4185: return md5;
			case 4186: return md6;
			case 4187: return md7;
			case 4188: return md8;
			case 4189: return md9;
			case 4190: return md10;
			case 4191: return md100;
			case 4192: return md150;
			case 4193: return md1000;
			case 4194: return md2x;
			case 4195: return md3x;
			case 4196: return md4x;
			case 4197: return md5x;
			case 4198: return md6x2;
			case 4199: return md7x;
			case 4200: return md8x;
			case 4201: return md9x;
			case 4202: return md10x;
			case 4203: return mn11;
			case 4204: return mn12;
			case 4205: return mn13;
			case 4206: return mn14;
			case 4207: return mn15;
			case 4208: return mn16;
			case 4209: return mn20;
			case 4210: return mn30;
			case 4211: return mn40;
			case 4212: return md50;
			case 4213: return mn60;
			case 4214: return mn80;
			case 4215: return mdXcent;
			case 4216: return mdXce50;
			case 4217: return metOneFourth;
			case 4218: return metOneHalfA;
			case 4219: return threeQuartersS;
		}
		return null;
	}

	private static ResourceRef pause30ms = new ResourceRef("/fr/30msp");
	private static ResourceRef pause50ms = new ResourceRef("/fr/50msp");
	private static ResourceRef pause100ms = new ResourceRef("/fr/100msp");
	private static ResourceRef pause300ms = new ResourceRef("/fr/300msp");
	private static ResourceRef silencePrompt = new ResourceRef("/fr/i_silvpl");
	private static ResourceRef dansThree = new ResourceRef("/fr/i_dans3");
	private static ResourceRef dansEn = new ResourceRef("/fr/i_dansen");
	private static ResourceRef maintain = new ResourceRef("/fr/i_mainte");
	private static ResourceRef soupeu = new ResourceRef("/fr/i_soupeu");
	private static ResourceRef alfiro = new ResourceRef("/fr/i_alfiro");
	private static ResourceRef auron2 = new ResourceRef("/fr/i_auron2");
	private static ResourceRef polomo = new ResourceRef("/fr/i_polomo");
	private static ResourceRef pour4 = new ResourceRef("/fr/i_pour4");
	private static ResourceRef lecalc = new ResourceRef("/fr/i_lecalc");
	private static ResourceRef esenco = new ResourceRef("/fr/f_esenco");
	private static ResourceRef nepapo = new ResourceRef("/fr/m_nepapo");
	private static ResourceRef poulin = new ResourceRef("/fr/f_poulin");
	private static ResourceRef setro2 = new ResourceRef("/fr/m_setro2");
	private static ResourceRef dadiin = new ResourceRef("/fr/f_dadiin");
	private static ResourceRef voetaa = new ResourceRef("/fr/i_voetaa");
	private static ResourceRef voetar = new ResourceRef("/fr/f_voetar");
	private static ResourceRef drodev = new ResourceRef("/fr/f_drodev");
	private static ResourceRef hodlzd = new ResourceRef("/fr/f_hodlzd");
	private static ResourceRef a2 = new ResourceRef("/fr/m_a2");
	private static ResourceRef sipos = new ResourceRef("/fr/m_sipos");
	private static ResourceRef litine = new ResourceRef("/fr/m_litine");
	private static ResourceRef ensuit = new ResourceRef("/fr/m_ensuit");
	private static ResourceRef etousu = new ResourceRef("/fr/m_etousu");
	private static ResourceRef ladest = new ResourceRef("/fr/f_ladest");
	private static ResourceRef lades2 = new ResourceRef("/fr/i_lades2");
	private static ResourceRef lazode = new ResourceRef("/fr/f_lazode");
	private static ResourceRef urialc = new ResourceRef("/fr/f_urialc");
	private static ResourceRef sorti6 = new ResourceRef("/fr/m_sorti6");
	private static ResourceRef sortie = new ResourceRef("/fr/f_sortie");
	private static ResourceRef route = new ResourceRef("/fr/m_route");
	private static ResourceRef lautor = new ResourceRef("/fr/m_lautor");
	private static ResourceRef lavora = new ResourceRef("/fr/f_lavora");
	private static ResourceRef lerond = new ResourceRef("/fr/m_lerond");
	private static ResourceRef lerondF = new ResourceRef("/fr/f_lerond");
	private static ResourceRef metres = new ResourceRef("/fr/m_metres");
	private static ResourceRef unkilo = new ResourceRef("/fr/m_unkilo");
	private static ResourceRef kiloms = new ResourceRef("/fr/m_kiloms");
	private static ResourceRef yards = new ResourceRef("/fr/m_yards");
	private static ResourceRef unMile = new ResourceRef("/fr/m_unmil");
	private static ResourceRef miles = new ResourceRef("/fr/m_miles");
	private static ResourceRef quarterDem = new ResourceRef("/fr/m_1_4dem");
	private static ResourceRef halfMil = new ResourceRef("/fr/m_1_2mil");
	private static ResourceRef threeQuartersDem = new ResourceRef("/fr/m_3_4dem");
	private static ResourceRef pies = new ResourceRef("/fr/m_pies");
	private static ResourceRef toudro = new ResourceRef("/fr/m_toudro");
	private static ResourceRef droiteF = new ResourceRef("/fr/f_droite");
	private static ResourceRef droite = new ResourceRef("/fr/m_droite");
	private static ResourceRef gauche = new ResourceRef("/fr/m_gauche");
	private static ResourceRef adroit = new ResourceRef("/fr/f_adroit");
	private static ResourceRef agauch = new ResourceRef("/fr/f_agauch");
	private static ResourceRef gaucheF = new ResourceRef("/fr/f_gauche");
	private static ResourceRef toudroF = new ResourceRef("/fr/f_toudro");
	private static ResourceRef sortezF = new ResourceRef("/fr/f_sortez");
	private static ResourceRef surpri = new ResourceRef("/fr/f_surpri");
	private static ResourceRef faidet = new ResourceRef("/fr/f_faidet");
	private static ResourceRef obliqa = new ResourceRef("/fr/m_obliqa");
	private static ResourceRef toucpa = new ResourceRef("/fr/m_toucpa");
	private static ResourceRef contin = new ResourceRef("/fr/m_contin");
	private static ResourceRef tourna = new ResourceRef("/fr/m_tourna");
	private static ResourceRef serrea = new ResourceRef("/fr/m_serrea");
	private static ResourceRef sortea = new ResourceRef("/fr/m_sortea");
	private static ResourceRef sortez = new ResourceRef("/fr/m_sortez");
	private static ResourceRef rejoin = new ResourceRef("/fr/m_rejoin");
	private static ResourceRef endans = new ResourceRef("/fr/m_endans");
	private static ResourceRef quitez = new ResourceRef("/fr/i_quitez");
	private static ResourceRef laproc = new ResourceRef("/fr/m_laproc");
	private static ResourceRef la1 = new ResourceRef("/fr/m_la1");
	private static ResourceRef la2 = new ResourceRef("/fr/m_la2");
	private static ResourceRef la3 = new ResourceRef("/fr/m_la3");
	private static ResourceRef la4 = new ResourceRef("/fr/m_la4");
	private static ResourceRef la5 = new ResourceRef("/fr/m_la5");
	private static ResourceRef la6 = new ResourceRef("/fr/m_la6");
	private static ResourceRef la7 = new ResourceRef("/fr/m_la7");
	private static ResourceRef la8 = new ResourceRef("/fr/m_la8");
	private static ResourceRef la9 = new ResourceRef("/fr/m_la9");
	private static ResourceRef la10 = new ResourceRef("/fr/m_la10");
	private static ResourceRef la11 = new ResourceRef("/fr/m_la11");
	private static ResourceRef la12 = new ResourceRef("/fr/m_la12");
	private static ResourceRef md2 = new ResourceRef("/fr/md_2");
	private static ResourceRef md3 = new ResourceRef("/fr/md_3");
	private static ResourceRef md4 = new ResourceRef("/fr/md_4");
	private static ResourceRef md5 = new ResourceRef("/fr/md_5");
	private static ResourceRef md6 = new ResourceRef("/fr/md_6");
	private static ResourceRef md7 = new ResourceRef("/fr/md_7");
	private static ResourceRef md8 = new ResourceRef("/fr/md_8");
	private static ResourceRef md9 = new ResourceRef("/fr/md_9");
	private static ResourceRef md10 = new ResourceRef("/fr/md_10");
	private static ResourceRef md100 = new ResourceRef("/fr/md_100");
	private static ResourceRef md150 = new ResourceRef("/fr/md_150");
	private static ResourceRef md1000 = new ResourceRef("/fr/md_1000");
	private static ResourceRef md2x = new ResourceRef("/fr/md_2x");
	private static ResourceRef md3x = new ResourceRef("/fr/md_3x");
	private static ResourceRef md4x = new ResourceRef("/fr/md_4x");
	private static ResourceRef md5x = new ResourceRef("/fr/md_5x");
	private static ResourceRef md6x2 = new ResourceRef("/fr/md_6x_2");
	private static ResourceRef md7x = new ResourceRef("/fr/md_7x");
	private static ResourceRef md8x = new ResourceRef("/fr/md_8x");
	private static ResourceRef md9x = new ResourceRef("/fr/md_9x");
	private static ResourceRef md10x = new ResourceRef("/fr/md_10x");
	private static ResourceRef mn11 = new ResourceRef("/fr/mn_11");
	private static ResourceRef mn12 = new ResourceRef("/fr/mn_12");
	private static ResourceRef mn13 = new ResourceRef("/fr/mn_13");
	private static ResourceRef mn14 = new ResourceRef("/fr/mn_14");
	private static ResourceRef mn15 = new ResourceRef("/fr/mn_15");
	private static ResourceRef mn16 = new ResourceRef("/fr/mn_16");
	private static ResourceRef mn20 = new ResourceRef("/fr/mn_20");
	private static ResourceRef mn30 = new ResourceRef("/fr/mn_30");
	private static ResourceRef mn40 = new ResourceRef("/fr/mn_40");
	private static ResourceRef md50 = new ResourceRef("/fr/md_50");
	private static ResourceRef mn60 = new ResourceRef("/fr/mn_60");
	private static ResourceRef mn80 = new ResourceRef("/fr/mn_80");
	private static ResourceRef mdXcent = new ResourceRef("/fr/md_xcent");
	private static ResourceRef mdXce50 = new ResourceRef("/fr/md_xce50");
	private static ResourceRef metOneFourth = new ResourceRef("/fr/m_et1_4");
	private static ResourceRef metOneHalfA = new ResourceRef("/fr/m_et1_2a");
	private static ResourceRef threeQuartersS = new ResourceRef("/fr/m_3_4s");
	private static ResourceRef prenez = new ResourceRef("/fr/m_prenez");

	/** Phrase tables indexed by group (2 or other), units type and entry. */
	private static final short[][][][] phraseTable = new short[][][][] {
		{ { /* other groups, metres and kilometres */
			/* 0 */ new short[] { 4098 },
			/* 1 */ new short[] { 4099, 4212, 4133 },
			/* 2 */ new short[] { 4099, 4191, 4133 },
			/* 3 */ new short[] { 4099, 4192, 4133 },
			/* 4 */ new short[] { 4099, 4194, 4215, 4133 },
			/* 5 */ new short[] { 4099, 4194, 4216, 4133 },
			/* 6 */ new short[] { 4099, 4195, 4215, 4133 },
			/* 7 */ new short[] { 4099, 2053, 4196, 4215, 4133 },
			/* 8 */ new short[] { 4099, 4197, 4215, 4133 },
			/* 9 */ new short[] { 4099, 4198, 4215, 4133 },
			/* 10 */ new short[] { 4099, 2053, 4199, 4215, 4133 },
			/* 11 */ new short[] { 4099, 2053, 4200, 4215, 4133 },
			/* 12 */ new short[] { 4099, 2053, 4201, 4215, 4133 },
			/* 13 */ new short[] { 4100, 4134, 2053 },
			/* 14 */ new short[] { 4100, 4134, 4218 },
			/* 15 */ new short[] { 4100, 2053, 4182, 4135 },
			/* 16 */ new short[] { 4100, 2053, 4182, 4135, 4218 },
			/* 17 */ new short[] { 4100, 4183, 4135 },
			/* 18 */ new short[] { 4100, 4184, 4135 },
			/* 19 */ new short[] { 4100, 4185, 4135 },
			/* 20 */ new short[] { 4100, 4186, 4135 },
			/* 21 */ new short[] { 4100, 4187, 4135 },
			/* 22 */ new short[] { 4100, 4188, 4135 },
			/* 23 */ new short[] { 4100, 4189, 4135 },
			/* 24 */ new short[] { 4100, 4190, 4135 },
			/* 25 */ new short[] { 4100, 4203, 4135 },
			/* 26 */ new short[] { 4100, 4204, 4135 },
			/* 27 */ new short[] { 4100, 4205, 2053, 4135 },
			/* 28 */ new short[] { 4100, 4206, 2053, 4135 },
			/* 29 */ new short[] { 4100, 4207, 4135 },
			/* 30 */ new short[] { 4100, 4208, 4135 },
			/* 31 */ new short[] { 4100, 4202, 4187, 4135 },
			/* 32 */ new short[] { 4100, 4202, 4188, 4135 },
			/* 33 */ new short[] { 4100, 4202, 4189, 4135 },
			/* 34 */ new short[] { 4100, 4209, 4135 },
			/* 35 */ new short[] { 4100, 4210, 4135 },
			/* 36 */ new short[] { 4100, 4211, 4135 },
			/* 37 */ new short[] { 4100, 4212, 4135 },
			/* 38 */ new short[] { 4100, 4213, 4135 },
			/* 39 */ new short[] { 4100, 4213, 4190, 4135 },
			/* 40 */ new short[] { 4100, 4214, 4135 },
			/* 41 */ new short[] { 4100, 4214, 4190, 4135 },
			/* 42 */ new short[] { 4100, 4191, 4135 },
			/* 43 */ new short[0],
			/* 44 */ new short[0],
			/* 45 */ new short[] { 4101 },
			/* 46 */ new short[] { 4102, 2053 },
			/* 47 */ new short[] { 4103 },
			/* 48 */ new short[] { 4104 },
			/* 49 */ new short[0],
		},
		/* other groups, yards and miles */
		{
			/* 0 */ new short[] { 4098 },
			/* 1 */ new short[] { 4099, 4212, 4136 },
			/* 2 */ new short[] { 4099, 4191, 4136 },
			/* 3 */ new short[] { 4099, 4192, 4136 },
			/* 4 */ new short[] { 4099, 4194, 4215, 4136 },
			/* 5 */ new short[] { 4099, 4194, 4216, 4136 },
			/* 6 */ new short[] { 4099, 4195, 4215, 4136 },
			/* 7 */ new short[] { 4099, 2053, 4196, 4215, 4136 },
			/* 8 */ new short[] { 4100, 4139 },
			/* 9 */ new short[] { 4100, 4140 },
			/* 10 */ new short[] { 4100, 4141 },
			/* 11 */ new short[] { 4100, 4137, 2053 },
			/* 12 */ new short[] { 4100, 4137, 4217 },
			/* 13 */ new short[] { 4100, 4137, 4218 },
			/* 14 */ new short[] { 4100, 4137, 4219 },
			/* 15 */ new short[] { 4100, 2053, 4182, 4138 },
			/* 16 */ new short[] { 4100, 2053, 4182, 4138, 4218 },
			/* 17 */ new short[] { 4100, 4183, 4138 },
			/* 18 */ new short[] { 4100, 4184, 4138 },
			/* 19 */ new short[] { 4100, 4185, 4138 },
			/* 20 */ new short[] { 4100, 4186, 4138 },
			/* 21 */ new short[] { 4100, 4187, 4138 },
			/* 22 */ new short[] { 4100, 4188, 4138 },
			/* 23 */ new short[] { 4100, 4189, 4138 },
			/* 24 */ new short[] { 4100, 4190, 4138 },
			/* 25 */ new short[] { 4100, 4203, 4138 },
			/* 26 */ new short[] { 4100, 4204, 4138 },
			/* 27 */ new short[] { 4100, 4205, 4138 },
			/* 28 */ new short[] { 4100, 4206, 4138 },
			/* 29 */ new short[] { 4100, 4207, 4138 },
			/* 30 */ new short[] { 4100, 4208, 4138 },
			/* 31 */ new short[] { 4100, 4202, 4187, 4138 },
			/* 32 */ new short[] { 4100, 4202, 4188, 4138 },
			/* 33 */ new short[] { 4100, 4202, 4189, 4138 },
			/* 34 */ new short[] { 4100, 4209, 4138 },
			/* 35 */ new short[] { 4100, 4209, 4185, 4138 },
			/* 36 */ new short[] { 4100, 4210, 4138 },
			/* 37 */ new short[] { 4100, 4210, 4185, 4138 },
			/* 38 */ new short[] { 4100, 4211, 4138 },
			/* 39 */ new short[] { 4100, 4211, 4185, 4138 },
			/* 40 */ new short[] { 4100, 4212, 4138 },
			/* 41 */ new short[] { 4100, 4213, 4138 },
			/* 42 */ new short[] { 4100, 4213, 4190, 4138 },
			/* 43 */ new short[0],
			/* 44 */ new short[0],
			/* 45 */ new short[] { 4101 },
			/* 46 */ new short[] { 4102, 2053 },
			/* 47 */ new short[] { 4103 },
			/* 48 */ new short[] { 4104 },
			/* 49 */ new short[0],
		},
		/* other groups, feet and miles */
		{
			/* 0 */ new short[] { 4098 },
			/* 1 */ new short[] { 4099, 4192, 4142 },
			/* 2 */ new short[] { 4099, 4195, 4215, 4142 },
			/* 3 */ new short[] { 4099, 4197, 4215, 4142 },
			/* 4 */ new short[] { 4099, 4198, 4215, 4142 },
			/* 5 */ new short[] { 4099, 2053, 4199, 4215, 4142 },
			/* 6 */ new short[] { 4099, 2053, 4200, 4215, 4142 },
			/* 7 */ new short[] { 4099, 4193, 4142 },
			/* 8 */ new short[] { 4100, 4139 },
			/* 9 */ new short[] { 4100, 4140 },
			/* 10 */ new short[] { 4100, 4141 },
			/* 11 */ new short[] { 4100, 4137, 2053 },
			/* 12 */ new short[] { 4100, 4137, 4217 },
			/* 13 */ new short[] { 4100, 4137, 4218 },
			/* 14 */ new short[] { 4100, 4137, 4219 },
			/* 15 */ new short[] { 4100, 2053, 4182, 4138 },
			/* 16 */ new short[] { 4100, 2053, 4182, 4138, 4218 },
			/* 17 */ new short[] { 4100, 4183, 4138 },
			/* 18 */ new short[] { 4100, 4184, 4138 },
			/* 19 */ new short[] { 4100, 4185, 4138 },
			/* 20 */ new short[] { 4100, 4186, 4138 },
			/* 21 */ new short[] { 4100, 4187, 4138 },
			/* 22 */ new short[] { 4100, 4188, 4138 },
			/* 23 */ new short[] { 4100, 4189, 4138 },
			/* 24 */ new short[] { 4100, 4190, 4138 },
			/* 25 */ new short[] { 4100, 4203, 4138 },
			/* 26 */ new short[] { 4100, 4204, 4138 },
			/* 27 */ new short[] { 4100, 4205, 4138 },
			/* 28 */ new short[] { 4100, 4206, 4138 },
			/* 29 */ new short[] { 4100, 4207, 4138 },
			/* 30 */ new short[] { 4100, 4208, 4138 },
			/* 31 */ new short[] { 4100, 4202, 4187, 4138 },
			/* 32 */ new short[] { 4100, 4202, 4188, 4138 },
			/* 33 */ new short[] { 4100, 4202, 4189, 4138 },
			/* 34 */ new short[] { 4100, 4209, 4138 },
			/* 35 */ new short[] { 4100, 4209, 4185, 4138 },
			/* 36 */ new short[] { 4100, 4210, 4138 },
			/* 37 */ new short[] { 4100, 4210, 4185, 4138 },
			/* 38 */ new short[] { 4100, 4211, 4138 },
			/* 39 */ new short[] { 4100, 4211, 4185, 4138 },
			/* 40 */ new short[] { 4100, 4212, 4138 },
			/* 41 */ new short[] { 4100, 4213, 4138 },
			/* 42 */ new short[] { 4100, 4213, 4190, 4138 },
			/* 43 */ new short[0],
			/* 44 */ new short[0],
			/* 45 */ new short[] { 4101 },
			/* 46 */ new short[] { 4102, 2053 },
			/* 47 */ new short[] { 4103 },
			/* 48 */ new short[] { 4104 },
			/* 49 */ new short[0],
		} },
		{ { /* group 2, metres and kilometres */
			/* 0 */ new short[] { 4106, 4191, 4133 },
			/* 1 */ new short[] { 4106, 4192, 4133 },
			/* 2 */ new short[] { 4106, 4194, 4215, 4133 },
			/* 3 */ new short[] { 4106, 4194, 4216, 4133 },
			/* 4 */ new short[] { 4106, 4195, 4215, 4133 },
			/* 5 */ new short[] { 4106, 4196, 4215, 4133 },
			/* 6 */ new short[] { 4106, 4197, 4215, 4133 },
			/* 7 */ new short[] { 4106, 4198, 4215, 4133 },
			/* 8 */ new short[] { 4106, 4199, 4215, 4133 },
			/* 9 */ new short[] { 4106, 2053, 4200, 4215, 4133 },
			/* 10 */ new short[] { 4106, 2053, 4201, 4215, 4133 },
			/* 11 */ new short[] { 4106, 2053, 4134, 2053 },
			/* 12 */ new short[] { 4106, 2053, 4134, 4218 },
			/* 13 */ new short[] { 4106, 2053, 4182, 4135 },
			/* 14 */ new short[] { 4106, 2053, 4182, 4135, 4218 },
			/* 15 */ new short[] { 4106, 4183, 4135 },
			/* 16 */ new short[] { 4106, 4183, 4135, 4218 },
			/* 17 */ new short[] { 4106, 4184, 4135 },
			/* 18 */ new short[] { 4106, 4184, 4135, 4218 },
			/* 19 */ new short[] { 4106, 4185, 4135 },
			/* 20 */ new short[] { 4106, 4186, 4135 },
			/* 21 */ new short[] { 4106, 4187, 4135 },
			/* 22 */ new short[] { 4106, 4188, 4135 },
			/* 23 */ new short[] { 4106, 4189, 4135 },
			/* 24 */ new short[] { 4106, 4190, 4135 },
			/* 25 */ new short[] { 4106, 4203, 4135 },
			/* 26 */ new short[] { 4106, 4204, 4135 },
			/* 27 */ new short[] { 4106, 4205, 4135 },
			/* 28 */ new short[] { 4106, 4206, 4135 },
			/* 29 */ new short[] { 4106, 4207, 4135 },
			/* 30 */ new short[] { 4106, 4208, 4135 },
			/* 31 */ new short[] { 4106, 4202, 4187, 4135 },
			/* 32 */ new short[] { 4106, 4202, 4188, 4135 },
			/* 33 */ new short[] { 4106, 4202, 4189, 4135 },
			/* 34 */ new short[] { 4106, 4209, 4135 },
			/* 35 */ new short[0],
			/* 36 */ new short[0],
			/* 37 */ new short[0],
			/* 38 */ new short[0],
			/* 39 */ new short[0],
			/* 40 */ new short[0],
			/* 41 */ new short[0],
			/* 42 */ new short[0],
			/* 43 */ new short[0],
			/* 44 */ new short[0],
			/* 45 */ new short[0],
			/* 46 */ new short[] { 4105, 2053 },
			/* 47 */ new short[0],
			/* 48 */ new short[0],
			/* 49 */ new short[0],
		},
		/* group 2, yards and miles */
		{
			/* 0 */ new short[] { 4106, 4191, 4136 },
			/* 1 */ new short[] { 4106, 4192, 4136 },
			/* 2 */ new short[] { 4106, 4194, 4215, 4136 },
			/* 3 */ new short[] { 4106, 4194, 4216, 4136 },
			/* 4 */ new short[] { 4106, 4195, 4215, 4136 },
			/* 5 */ new short[] { 4106, 4196, 4215, 4136 },
			/* 6 */ new short[] { 4106, 4139 },
			/* 7 */ new short[] { 4106, 4140 },
			/* 8 */ new short[] { 4106, 4141 },
			/* 9 */ new short[] { 4106, 4137, 2053 },
			/* 10 */ new short[] { 4106, 4137, 4217 },
			/* 11 */ new short[] { 4106, 4137, 4218 },
			/* 12 */ new short[] { 4106, 4137, 4219 },
			/* 13 */ new short[] { 4106, 2053, 4182, 4138 },
			/* 14 */ new short[] { 4106, 2053, 4182, 4138, 4218 },
			/* 15 */ new short[] { 4106, 4183, 4138 },
			/* 16 */ new short[] { 4106, 4183, 4138, 4218 },
			/* 17 */ new short[] { 4106, 4184, 4138 },
			/* 18 */ new short[] { 4106, 4184, 4138, 4218 },
			/* 19 */ new short[] { 4106, 4185, 4138 },
			/* 20 */ new short[] { 4106, 4186, 4138 },
			/* 21 */ new short[] { 4106, 4187, 4138 },
			/* 22 */ new short[] { 4106, 4188, 4138 },
			/* 23 */ new short[] { 4106, 4189, 4138 },
			/* 24 */ new short[] { 4106, 4190, 4138 },
			/* 25 */ new short[] { 4106, 4203, 4138 },
			/* 26 */ new short[] { 4106, 4204, 4138 },
			/* 27 */ new short[] { 4106, 4205, 4138 },
			/* 28 */ new short[] { 4106, 4206, 4138 },
			/* 29 */ new short[] { 4106, 4207, 4138 },
			/* 30 */ new short[] { 4106, 4208, 4138 },
			/* 31 */ new short[] { 4106, 4202, 4187, 4138 },
			/* 32 */ new short[] { 4106, 4202, 4188, 4138 },
			/* 33 */ new short[] { 4106, 4202, 4189, 4138 },
			/* 34 */ new short[] { 4106, 4209, 4138 },
			/* 35 */ new short[0],
			/* 36 */ new short[0],
			/* 37 */ new short[0],
			/* 38 */ new short[0],
			/* 39 */ new short[0],
			/* 40 */ new short[0],
			/* 41 */ new short[0],
			/* 42 */ new short[0],
			/* 43 */ new short[0],
			/* 44 */ new short[0],
			/* 45 */ new short[0],
			/* 46 */ new short[] { 4105, 2053 },
			/* 47 */ new short[0],
			/* 48 */ new short[0],
			/* 49 */ new short[0],
		},
		/* group 2, feet and miles */
		{
			/* 0 */ new short[] { 4106, 4195, 4215, 4142 },
			/* 1 */ new short[] { 4106, 4197, 4215, 4142 },
			/* 2 */ new short[] { 4106, 4198, 4215, 4142 },
			/* 3 */ new short[] { 4106, 4199, 4215, 4142 },
			/* 4 */ new short[] { 4106, 4200, 4215, 4142 },
			/* 5 */ new short[] { 4106, 4193, 4142 },
			/* 6 */ new short[] { 4106, 4139 },
			/* 7 */ new short[] { 4106, 4140 },
			/* 8 */ new short[] { 4106, 4141 },
			/* 9 */ new short[] { 4106, 4137, 2053 },
			/* 10 */ new short[] { 4106, 4137, 4217 },
			/* 11 */ new short[] { 4106, 4137, 4218 },
			/* 12 */ new short[] { 4106, 4137, 4219 },
			/* 13 */ new short[] { 4106, 2053, 4182, 4138 },
			/* 14 */ new short[] { 4106, 2053, 4182, 4138, 4218 },
			/* 15 */ new short[] { 4106, 4183, 4138 },
			/* 16 */ new short[] { 4106, 4183, 4138, 4218 },
			/* 17 */ new short[] { 4106, 4184, 4138 },
			/* 18 */ new short[] { 4106, 4184, 4138, 4218 },
			/* 19 */ new short[] { 4106, 4185, 4138 },
			/* 20 */ new short[] { 4106, 4186, 4138 },
			/* 21 */ new short[] { 4106, 4187, 4138 },
			/* 22 */ new short[] { 4106, 4188, 4138 },
			/* 23 */ new short[] { 4106, 4189, 4138 },
			/* 24 */ new short[] { 4106, 4190, 4138 },
			/* 25 */ new short[] { 4106, 4203, 4138 },
			/* 26 */ new short[] { 4106, 4204, 4138 },
			/* 27 */ new short[] { 4106, 4205, 4138 },
			/* 28 */ new short[] { 4106, 4206, 4138 },
			/* 29 */ new short[] { 4106, 4207, 4138 },
			/* 30 */ new short[] { 4106, 4208, 4138 },
			/* 31 */ new short[] { 4106, 4202, 4187, 4138 },
			/* 32 */ new short[] { 4106, 4202, 4188, 4138 },
			/* 33 */ new short[] { 4106, 4202, 4189, 4138 },
			/* 34 */ new short[] { 4106, 4209, 4138 },
			/* 35 */ new short[0],
			/* 36 */ new short[0],
			/* 37 */ new short[0],
			/* 38 */ new short[0],
			/* 39 */ new short[0],
			/* 40 */ new short[0],
			/* 41 */ new short[0],
			/* 42 */ new short[0],
			/* 43 */ new short[0],
			/* 44 */ new short[0],
			/* 45 */ new short[0],
			/* 46 */ new short[] { 4105, 2053 },
			/* 47 */ new short[0],
			/* 48 */ new short[0],
			/* 49 */ new short[0],
		} }
	};
}
