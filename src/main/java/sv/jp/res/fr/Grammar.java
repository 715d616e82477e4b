/*
 * Turns numeric prompt ids into sequences of short phrase ids, and resolves those phrase ids to
 * shared Token objects built from strings under "/fr/". Each write method switches on its id,
 * picks a fixed sequence, copies it into the caller's output array at offset and returns how many
 * entries it wrote. An id with no case leaves output untouched and returns 0. writeDetail instead
 * indexes the static phraseTable by group, units type and index. mapFirst and mapLast swap single
 * phrase ids for alternates, finishCommands edits a -1 terminated list in place, and openChannel
 * turns a phrase id into its Token.
 */
package sv.jp.res.fr;

import sv.jp.res.ParamArrayBuilder;
import sv.jp.sys.io.Token;

/** French prompt grammar. */
public final class Grammar extends ParamArrayBuilder {

	/** {@inheritDoc} */
	public final int writeStatus(short id, short[] output, int offset) {
		// Stays null for any id without a case, and the check below turns that into a return of 0
		// with nothing written.
		short[] result = null;

		// Handled ids are 9, 10, 12, 13, 15, 19, 22 to 27 and 30 to 33. For example, id 13 selects
		// {4113, 1035}, two entries, and 4113 is one of the ids mapLast swaps (to 4114).
		switch (id) {
			case 9:
				// The ids from 1025 to 1046 used in this method have no case in openChannel, which
				// returns null for them; 4107 and 4108 do resolve there.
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
			// This is the longest sequence in the method, ten entries, so when id is 25 output
			// needs ten free slots from offset.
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

		// Copies entry by entry starting at offset. output must have room for offset +
		// result.length entries, or the store throws ArrayIndexOutOfBoundsException after the
		// earlier entries are already written.
		for (int i = 0; i < result.length; i++) {
			output[offset + i] = result[i];
		}
		// The return value equals the number of entries just stored in output.
		return result.length;
	}

	/** {@inheritDoc} */
	public final int writeTiming(short id, short[] output, int offset) {
		short[] result = null;

		// Every id from 0 to 11 has a case, but 4, 8 and 9 share emptyArgs rather than a sequence
		// of their own. Ids 1, 3, 5 and 7 start with 4156 or 4157, which finishCommands checks for
		// after a 4159.
		switch (id) {
			// mapLast maps 4144 to 4151; on the following lines it also maps 4146 to 4145 and 4147
			// to 4150.
			case 0: result = pack1((short) 4144); break;
			case 1: result = pack2((short) 4156, (short) 4146); break;
			case 2: result = pack1((short) 4146); break;
			case 3: result = pack3((short) 4157, (short) 2053, (short) 4145); break;
			// result is not null here, so the copy loop runs over emptyArgs and the method returns
			// its length, not the 0 of the null branch.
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
	public final int writeLevelLow(short id, short[] output, int offset) {
		short[] result = null;

		// Id 7 has no case and falls through to the 0 return. Id 2 emits 4159, the entry
		// finishCommands deletes when the next entry is 4156 or 4157.
		switch (id) {
			case 0: result = emptyArgs; break;
			case 1: result = pack3((short) 2053, (short) 4158, (short) 2054); break;
			case 2: result = pack1((short) 4159); break;
			case 3: result = pack1((short) 4160); break;
			// mapLast turns both 4161 (from id 4) and 4162 (from id 5) into 4153.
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
	public final int writeLevelHigh(short id, short[] output, int offset) {
		// Writes nothing and reports 0 entries for every input.
		return 0;
	}

	/** {@inheritDoc} */
	public final int writeCount(short id, short[] output, int offset) {
		short[] result = null;

		// Id n from 0 to 12 yields the single entry 4168 + n. For example, id 7 gives 4175, which
		// openChannel resolves to la7; id 13 or above falls through to 0.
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
	public final int writeFlags(short id, short[] output, int offset) {
		short[] result = null;

		// Ids 1 and 2 emit the same entry, 4126, which mapLast can swap for 4127. Id 3 puts 2053
		// in front of 4128, and openChannel resolves 2053 to pause30ms.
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
	public final int writeDetail(short group, short idx, short unitsType, short[] output, int offset) {
		// A negative index writes nothing. Each of the six tables holds entries 0 to 49.
		if (idx < 0) {
			return 0;
		}

		// Second index: 1 for unitsType 0, 2 for unitsType 3 and 0 for every other value. These
		// match the table comments for yards and miles, feet and miles, and metres and kilometres
		// respectively.
		int table2 = 0;
		if (unitsType == 0) {
			table2 = 1;
		} else if (unitsType == 3) {
			table2 = 2;
		}
		// First index: 1 only for group 2, and 0 for any other group, negative values included.
		int table1 = 0;
		if (group == 2) {
			table1 = 1;
		}
		// Example: group 2, unitsType 3 and idx 5 select phraseTable[1][2][5] = {4106, 4193,
		// 4142}, so three entries are written and 3 is returned. Empty entries such as idx 43
		// return 0 with nothing written.
		short[] result = phraseTable[table1][table2][idx];
		// Unlike the switch-based methods, this one has no null path, because every table entry is
		// an array, possibly of length zero.
		for (int i = 0; i < result.length; i++) {
			output[offset + i] = result[i];
		}
		return result.length;
	}

	/** {@inheritDoc} */
	public final int writeRoute(short id, short[] output, int offset) {
		short[] result = null;

		// Ids 0 and 4 share emptyArgs, and ids 1 to 3 emit 4129, 4130 and 4131. Only 4131 has an
		// alternate in mapLast (4132).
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
	public final int writeSpeed(short id, short[] output, int offset) {
		short[] result = null;

		// Ids 1 and 2 emit the same entries as writeRoute ids 1 and 2. Id 3 and above return 0
		// here, though writeRoute handles 3 and 4.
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
	public final int writeDistance(short id, short[] output, int offset) {
		short[] result = null;

		// Ids 3, 4 and 6 have no case and return 0. Ids 1 and 2 both emit 4122, the only id
		// mapFirst changes (to 4123).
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
	public final int writeExtra(short id, short[] output, int offset) {
		short[] result = null;

		// Only ids 0 and 8 are handled; every other id returns 0 with output untouched.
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
	public final int writeOption(short id, short[] output, int offset) {
		short[] result = null;

		// Ids 1 and 3 give the same pair, {2055, 4120}, and id 2 gives {2055, 4121}. Id 0 has no
		// case and returns 0. openChannel resolves 2055 to pause100ms.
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
	public final short mapFirst(short id) {
		// For example, mapFirst(4122) returns 4123 and mapFirst(4123) returns 4123 unchanged, so
		// applying it twice gives the same result as applying it once.
		switch (id) {
			case 4122:
				id = 4123;
				break;
		}
		return id;
	}

	/** Maps ids to their alternate form; other ids are returned unchanged. */
	public final short mapLast(short id) {
		// The pairs are 4113 to 4114, 4126 to 4127, 4131 to 4132, 4144 to 4151, 4146 to 4145 and
		// 4147 to 4150. 4161 and 4162 both become 4153, so those two cannot be told apart after
		// mapping. No result is itself a case, so a second call changes nothing.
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
	public final void finishCommands(short[] list) {
		// loc ends at the index of the entry to drop. When the scan meets 4159 it reads list[loc +
		// 1], so an element must exist after that position; the -1 terminator serves when 4159 is
		// last.
		int loc = 0;
		// The labeled block separates the two outcomes. break id_loop jumps past the return to the
		// shifting code, while reaching -1 without a match leaves the while and returns with the
		// list unchanged.
		id_loop: {
			while (list[loc] != -1) {
				if (list[loc] == 2052) { break id_loop; }
				else if (list[loc] == 4159) {
					// Only the 4159 is removed; the 4156 or 4157 after it stays and moves into its
					// place.
					if (list[loc + 1] == 4156) { break id_loop; }
					else if (list[loc + 1] == 4157) { break id_loop; }
				}
				loc++;
			}
			return;
		}
		int i;
		// Shifts each entry after loc one slot left, up to but not including the -1 terminator.
		// Example: {4159, 4157, 4144, -1} becomes {4157, 4144, -1, -1}.
		for (i = loc + 1; list[i] != -1; i++) {
			list[i - 1] = list[i];
		}
		// Moves the terminator up one slot. The old terminator slot keeps its -1, so the array
		// length is unchanged and a second -1 follows.
		list[i - 1] = -1;
	}

	/** {@inheritDoc} */
	public final boolean isSupported(short id) {
		// True only for ids 7 and 8; every other value, negative ones included, yields false.
		switch (id) {
			case 7: return true;
			case 8: return true;
		}
		return false;
	}

	/** {@inheritDoc} */
	public final Token openChannel(short id) {
		// Returns the same static Token object for a given id on every call, shared by all Grammar
		// instances. Ids with no case give null; these include those below 2053 that writeStatus
		// emits, and 4143, 4152, 4167 and 4181.
		switch (id) {
			case 2053: return pause30ms;
			case 2054: return pause50ms;
			case 2055: return pause100ms;
			case 2056: return pause300ms;
			// The class-qualified names on some lines read the same static fields as the
			// unqualified names do.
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
			// 4122 and 4123 are the pair linked by mapFirst, and both ids resolve here.
			case 4122: return ladest;
			case 4123: return lades2;
			case 4124: return lazode;
			case 4125: return urialc;
			// Both members of each mapLast pair resolve below: 4126/4127, 4131/4132, 4144/4151,
			// 4146/4145 and 4147/4150.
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
			// mapLast sends both 4161 and 4162 to this id.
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

	/**
	 * These are created once during class initialization and shared by all instances; openChannel
	 * returns these objects, not new ones.
	 */
	private static Token pause30ms = new Token("/fr/30msp");
	private static Token pause50ms = new Token("/fr/50msp");
	private static Token pause100ms = new Token("/fr/100msp");
	private static Token pause300ms = new Token("/fr/300msp");
	/**
	 * Id 4098: the single entry writeDetail returns for index 0 outside group 2.
	 */
	private static Token silencePrompt = new Token("/fr/i_silvpl");
	/**
	 * Ids 4099 and 4100 open the non-empty writeDetail phrases outside group 2, except index 0 and
	 * indexes 45 to 48. Id 4106 (pour4) opens every non-empty group 2 phrase except index 46.
	 */
	private static Token dansThree = new Token("/fr/i_dans3");
	private static Token dansEn = new Token("/fr/i_dansen");
	private static Token maintain = new Token("/fr/i_mainte");
	private static Token soupeu = new Token("/fr/i_soupeu");
	private static Token alfiro = new Token("/fr/i_alfiro");
	private static Token auron2 = new Token("/fr/i_auron2");
	/**
	 * Id 4105 is used by writeDetail index 46 in group 2; index 46 in the other groups uses 4102
	 * instead.
	 */
	private static Token polomo = new Token("/fr/i_polomo");
	private static Token pour4 = new Token("/fr/i_pour4");
	private static Token lecalc = new Token("/fr/i_lecalc");
	private static Token esenco = new Token("/fr/f_esenco");
	private static Token nepapo = new Token("/fr/m_nepapo");
	private static Token poulin = new Token("/fr/f_poulin");
	private static Token setro2 = new Token("/fr/m_setro2");
	private static Token dadiin = new Token("/fr/f_dadiin");
	/**
	 * Ids 4113 and 4114 are a mapLast pair, and writeStatus id 13 emits the first.
	 */
	private static Token voetaa = new Token("/fr/i_voetaa");
	private static Token voetar = new Token("/fr/f_voetar");
	private static Token drodev = new Token("/fr/f_drodev");
	private static Token hodlzd = new Token("/fr/f_hodlzd");
	private static Token a2 = new Token("/fr/m_a2");
	private static Token sipos = new Token("/fr/m_sipos");
	private static Token litine = new Token("/fr/m_litine");
	private static Token ensuit = new Token("/fr/m_ensuit");
	private static Token etousu = new Token("/fr/m_etousu");
	private static Token ladest = new Token("/fr/f_ladest");
	private static Token lades2 = new Token("/fr/i_lades2");
	private static Token lazode = new Token("/fr/f_lazode");
	private static Token urialc = new Token("/fr/f_urialc");
	private static Token sorti6 = new Token("/fr/m_sorti6");
	private static Token sortie = new Token("/fr/f_sortie");
	private static Token route = new Token("/fr/m_route");
	private static Token lautor = new Token("/fr/m_lautor");
	private static Token lavora = new Token("/fr/f_lavora");
	private static Token lerond = new Token("/fr/m_lerond");
	private static Token lerondF = new Token("/fr/f_lerond");
	private static Token metres = new Token("/fr/m_metres");
	private static Token unkilo = new Token("/fr/m_unkilo");
	private static Token kiloms = new Token("/fr/m_kiloms");
	private static Token yards = new Token("/fr/m_yards");
	private static Token unMile = new Token("/fr/m_unmil");
	private static Token miles = new Token("/fr/m_miles");
	/**
	 * Ids 4139 to 4141 appear in the yards and feet tables directly after the opening id, as
	 * two-entry phrases with no units id after them.
	 */
	private static Token quarterDem = new Token("/fr/m_1_4dem");
	private static Token halfMil = new Token("/fr/m_1_2mil");
	private static Token threeQuartersDem = new Token("/fr/m_3_4dem");
	private static Token pies = new Token("/fr/m_pies");
	private static Token toudro = new Token("/fr/m_toudro");
	private static Token droiteF = new Token("/fr/f_droite");
	private static Token droite = new Token("/fr/m_droite");
	private static Token gauche = new Token("/fr/m_gauche");
	private static Token adroit = new Token("/fr/f_adroit");
	private static Token agauch = new Token("/fr/f_agauch");
	private static Token gaucheF = new Token("/fr/f_gauche");
	private static Token toudroF = new Token("/fr/f_toudro");
	private static Token sortezF = new Token("/fr/f_sortez");
	private static Token surpri = new Token("/fr/f_surpri");
	private static Token faidet = new Token("/fr/f_faidet");
	private static Token obliqa = new Token("/fr/m_obliqa");
	private static Token toucpa = new Token("/fr/m_toucpa");
	private static Token contin = new Token("/fr/m_contin");
	private static Token tourna = new Token("/fr/m_tourna");
	private static Token serrea = new Token("/fr/m_serrea");
	private static Token sortea = new Token("/fr/m_sortea");
	private static Token sortez = new Token("/fr/m_sortez");
	private static Token rejoin = new Token("/fr/m_rejoin");
	private static Token endans = new Token("/fr/m_endans");
	private static Token quitez = new Token("/fr/i_quitez");
	/**
	 * Ids 4168 (laproc) and 4169 to 4180 (la1 to la12) are what writeCount emits for ids 0 to 12.
	 */
	private static Token laproc = new Token("/fr/m_laproc");
	private static Token la1 = new Token("/fr/m_la1");
	private static Token la2 = new Token("/fr/m_la2");
	private static Token la3 = new Token("/fr/m_la3");
	private static Token la4 = new Token("/fr/m_la4");
	private static Token la5 = new Token("/fr/m_la5");
	private static Token la6 = new Token("/fr/m_la6");
	private static Token la7 = new Token("/fr/m_la7");
	private static Token la8 = new Token("/fr/m_la8");
	private static Token la9 = new Token("/fr/m_la9");
	private static Token la10 = new Token("/fr/m_la10");
	private static Token la11 = new Token("/fr/m_la11");
	private static Token la12 = new Token("/fr/m_la12");
	/**
	 * Among the phrase sequences in this class, ids 4182 to 4219 occur only in phraseTable
	 * entries, never in a write method's switch.
	 */
	private static Token md2 = new Token("/fr/md_2");
	private static Token md3 = new Token("/fr/md_3");
	private static Token md4 = new Token("/fr/md_4");
	private static Token md5 = new Token("/fr/md_5");
	private static Token md6 = new Token("/fr/md_6");
	private static Token md7 = new Token("/fr/md_7");
	private static Token md8 = new Token("/fr/md_8");
	private static Token md9 = new Token("/fr/md_9");
	private static Token md10 = new Token("/fr/md_10");
	private static Token md100 = new Token("/fr/md_100");
	private static Token md150 = new Token("/fr/md_150");
	private static Token md1000 = new Token("/fr/md_1000");
	private static Token md2x = new Token("/fr/md_2x");
	private static Token md3x = new Token("/fr/md_3x");
	private static Token md4x = new Token("/fr/md_4x");
	private static Token md5x = new Token("/fr/md_5x");
	private static Token md6x2 = new Token("/fr/md_6x_2");
	private static Token md7x = new Token("/fr/md_7x");
	private static Token md8x = new Token("/fr/md_8x");
	private static Token md9x = new Token("/fr/md_9x");
	private static Token md10x = new Token("/fr/md_10x");
	private static Token mn11 = new Token("/fr/mn_11");
	private static Token mn12 = new Token("/fr/mn_12");
	private static Token mn13 = new Token("/fr/mn_13");
	private static Token mn14 = new Token("/fr/mn_14");
	private static Token mn15 = new Token("/fr/mn_15");
	private static Token mn16 = new Token("/fr/mn_16");
	private static Token mn20 = new Token("/fr/mn_20");
	private static Token mn30 = new Token("/fr/mn_30");
	private static Token mn40 = new Token("/fr/mn_40");
	private static Token md50 = new Token("/fr/md_50");
	private static Token mn60 = new Token("/fr/mn_60");
	private static Token mn80 = new Token("/fr/mn_80");
	private static Token mdXcent = new Token("/fr/md_xcent");
	private static Token mdXce50 = new Token("/fr/md_xce50");
	private static Token metOneFourth = new Token("/fr/m_et1_4");
	private static Token metOneHalfA = new Token("/fr/m_et1_2a");
	private static Token threeQuartersS = new Token("/fr/m_3_4s");
	/**
	 * Id 4166 is emitted by writeStatus ids 30 and 31. It is declared after the other tokens, but
	 * every field here is set during class initialization, so the order of declaration does not
	 * change what openChannel returns.
	 */
	private static Token prenez = new Token("/fr/m_prenez");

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
