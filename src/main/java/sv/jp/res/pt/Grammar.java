/*
 * Turns numeric ids into short sequences of text ids, and turns each text id into a static Token
 * resource under the /pt/ path. Each write method picks a fixed sequence for an id, copies it into
 * the caller's dest array at destOffset, and returns how many entries it wrote. An id it does not
 * recognise writes nothing and returns 0. writeDetail reads its sequences from a four-level
 * rulesTable, mapFirst and mapLast swap selected text ids for other ones, and finishCommands edits
 * a -1 terminated array in place. openChannel is the final step from a text id to its Token,
 * returning null for ids it does not list.
 */
package sv.jp.res.pt;

import sv.jp.res.ParamArrayBuilder;
import sv.jp.sys.io.Token;

/**
 * Every write override here follows one pattern: a switch chooses args, a null args returns 0, and
 * otherwise args is copied element by element into dest starting at destOffset. The methods keep
 * no instance state, so calls on one instance can come in any order.
 */
public final class Grammar extends ParamArrayBuilder {

	/* Resource references */
	static {
		new Token("/pt/30msp");
	}
	/**
	 * Each Token is built once, when the class loads, and openChannel returns that same instance
	 * every time its id is asked for.
	 */
	private static Token res50msp = new Token("/pt/50msp");
	private static Token res100msp = new Token("/pt/100msp");
	private static Token res300msp = new Token("/pt/300msp");
	private static Token resNr1000u = new Token("/pt/nr1000u");
	private static Token resNr100u = new Token("/pt/nr100u");
	private static Token resNr10u = new Token("/pt/nr10u");
	private static Token resNr11u = new Token("/pt/nr11u");
	private static Token resNr12u = new Token("/pt/nr12u");
	private static Token resNr13u = new Token("/pt/nr13u");
	private static Token resNr14u = new Token("/pt/nr14u");
	private static Token resNr150u = new Token("/pt/nr150u");
	private static Token resNr15u = new Token("/pt/nr15u");
	private static Token resNr16u = new Token("/pt/nr16u");
	private static Token resNr17u = new Token("/pt/nr17u");
	private static Token resNr18u = new Token("/pt/nr18u");
	private static Token resNr19u = new Token("/pt/nr19u");
	private static Token resNr1um = new Token("/pt/nr1um");
	private static Token resNr1uw = new Token("/pt/nr1uw");
	private static Token resNr200um = new Token("/pt/nr200um");
	private static Token resNr200uw = new Token("/pt/nr200uw");
	private static Token resNr20u = new Token("/pt/nr20u");
	private static Token resNr250um = new Token("/pt/nr250um");
	private static Token resNr250uw = new Token("/pt/nr250uw");
	private static Token resNr25u = new Token("/pt/nr25u");
	private static Token resNr2um = new Token("/pt/nr2um");
	private static Token resNr2uw = new Token("/pt/nr2uw");
	private static Token resNr300um = new Token("/pt/nr300um");
	private static Token resNr300uw = new Token("/pt/nr300uw");
	private static Token resNr30u = new Token("/pt/nr30u");
	private static Token resNr35u = new Token("/pt/nr35u");
	private static Token resNr3u = new Token("/pt/nr3u");
	private static Token resNr400um = new Token("/pt/nr400um");
	private static Token resNr400uw = new Token("/pt/nr400uw");
	private static Token resNr40u = new Token("/pt/nr40u");
	private static Token resNr45u = new Token("/pt/nr45u");
	private static Token resNr4u = new Token("/pt/nr4u");
	private static Token resNr500um = new Token("/pt/nr500um");
	private static Token resNr50u = new Token("/pt/nr50u");
	private static Token resNr5u = new Token("/pt/nr5u");
	private static Token resNr600um = new Token("/pt/nr600um");
	private static Token resNr60u = new Token("/pt/nr60u");
	private static Token resNr6u = new Token("/pt/nr6u");
	private static Token resNr700um = new Token("/pt/nr700um");
	private static Token resNr70u = new Token("/pt/nr70u");
	private static Token resNr7u = new Token("/pt/nr7u");
	private static Token resNr800um = new Token("/pt/nr800um");
	private static Token resNr80u = new Token("/pt/nr80u");
	private static Token resNr8u = new Token("/pt/nr8u");
	private static Token resNr900um = new Token("/pt/nr900um");
	private static Token resNr90u = new Token("/pt/nr90u");
	private static Token resNr9u = new Token("/pt/nr9u");
	private static Token res0thU = new Token("/pt/0th_u");
	private static Token res10thU = new Token("/pt/10th_u");
	private static Token res11thU = new Token("/pt/11th_u");
	private static Token res12thU = new Token("/pt/12th_u");
	private static Token res1stU = new Token("/pt/1st_u");
	private static Token res2ndU = new Token("/pt/2nd_u");
	private static Token res3rdU = new Token("/pt/3rd_u");
	private static Token res4thU = new Token("/pt/4th_u");
	private static Token res5thU = new Token("/pt/5th_u");
	private static Token res6thU = new Token("/pt/6th_u");
	private static Token res7thU = new Token("/pt/7th_u");
	private static Token res8thU = new Token("/pt/8th_u");
	private static Token res9thU = new Token("/pt/9th_u");
	private static Token resA = new Token("/pt/a");
	/**
	 * Fields ending in Alt are built from the same path as the field above them but are separate
	 * objects, each with its own id in openChannel. For example, 4462 returns resAbandone and 4463
	 * returns resAbandoneAlt, and mapFirst turns 4463 into 4462.
	 */
	private static Token resAbandone = new Token("/pt/abandone");
	private static Token resAbandoneAlt = new Token("/pt/abandone");
	private static Token resAgora = new Token("/pt/agora");
	private static Token resAgoraU = new Token("/pt/agora_u");
	private static Token resAgoraUAlt = new Token("/pt/agora_u");
	private static Token resChegou = new Token("/pt/chegou");
	private static Token resDaquia = new Token("/pt/daquia");
	private static Token resDaquiaAlt = new Token("/pt/daquia");
	private static Token resE = new Token("/pt/e");
	private static Token resEdepois = new Token("/pt/edepois");
	private static Token resEimedia = new Token("/pt/eimedia");
	private static Token resEmbre = new Token("/pt/embre");
	private static Token resEmbreU = new Token("/pt/embre_u");
	private static Token resEmbreUAlt = new Token("/pt/embre_u");
	private static Token resEntre = new Token("/pt/entre");
	private static Token resEntreAlt = new Token("/pt/entre");
	private static Token resFt = new Token("/pt/ft");
	private static Token resFtu = new Token("/pt/ftu");
	private static Token resGu02 = new Token("/pt/gu02");
	private static Token resGu02Alt = new Token("/pt/gu02");
	private static Token resGu06 = new Token("/pt/gu06");
	private static Token resGu06u = new Token("/pt/gu06u");
	private static Token resGu08 = new Token("/pt/gu08");
	private static Token resGu08u = new Token("/pt/gu08u");
	private static Token resGu10 = new Token("/pt/gu10");
	private static Token resGu10u = new Token("/pt/gu10u");
	private static Token resGu11 = new Token("/pt/gu11");
	private static Token resGu11u = new Token("/pt/gu11u");
	private static Token resGu13 = new Token("/pt/gu13");
	private static Token resGu13u = new Token("/pt/gu13u");
	private static Token resGu14 = new Token("/pt/gu14");
	private static Token resGu14u = new Token("/pt/gu14u");
	private static Token resGu15 = new Token("/pt/gu15");
	private static Token resGu15u = new Token("/pt/gu15u");
	private static Token resGu17 = new Token("/pt/gu17");
	private static Token resGu17u = new Token("/pt/gu17u");
	private static Token resGu18 = new Token("/pt/gu18");
	private static Token resGu18u = new Token("/pt/gu18u");
	private static Token resGu19 = new Token("/pt/gu19");
	private static Token resGu19u = new Token("/pt/gu19u");
	private static Token resKm = new Token("/pt/km");
	private static Token resKm12 = new Token("/pt/km_1-2");
	private static Token resKm12u = new Token("/pt/km_1-2u");
	private static Token resKms = new Token("/pt/kms");
	private static Token resKms12 = new Token("/pt/kms_1-2");
	private static Token resKms12u = new Token("/pt/kms_1-2u");
	private static Token resKmsU = new Token("/pt/kmsu");
	private static Token resKmU = new Token("/pt/kmu");
	private static Token resLs01u = new Token("/pt/ls01u");
	private static Token resLs02a = new Token("/pt/ls02a");
	private static Token resLs02b = new Token("/pt/ls02b");
	private static Token resLs02u = new Token("/pt/ls02u");
	private static Token resLs03a = new Token("/pt/ls03a");
	private static Token resLs03b = new Token("/pt/ls03b");
	private static Token resLs03u = new Token("/pt/ls03u");
	private static Token resLs05 = new Token("/pt/ls05");
	private static Token resM = new Token("/pt/m");
	private static Token resMante = new Token("/pt/mante");
	private static Token resManteAlt = new Token("/pt/mante");
	private static Token resMl = new Token("/pt/ml");
	private static Token resMl12 = new Token("/pt/ml_1-2");
	private static Token resMl12u = new Token("/pt/ml_1-2u");
	private static Token resMl14 = new Token("/pt/ml_1-4");
	private static Token resMl14u = new Token("/pt/ml_1-4u");
	private static Token resMl34 = new Token("/pt/ml_3-4");
	private static Token resMl34u = new Token("/pt/ml_3-4u");
	private static Token resMl1_2 = new Token("/pt/ml1-2");
	private static Token resMl1_2u = new Token("/pt/ml1-2u");
	private static Token resMl1_4 = new Token("/pt/ml1-4");
	private static Token resMl1_4u = new Token("/pt/ml1-4u");
	private static Token resMl3_4 = new Token("/pt/ml3-4");
	private static Token resMl3_4u = new Token("/pt/ml3-4u");
	private static Token resMls = new Token("/pt/mls");
	private static Token resMls12 = new Token("/pt/mls_1-2");
	private static Token resMls12u = new Token("/pt/mls_1-2u");
	private static Token resMlsU = new Token("/pt/mlsu");
	private static Token resMlU = new Token("/pt/mlu");
	private static Token resMu = new Token("/pt/mu");
	private static Token resNa = new Token("/pt/na");
	private static Token resNofimU = new Token("/pt/nofim_u");
	private static Token resNofimUAlt = new Token("/pt/nofim_u");
	private static Token resPor = new Token("/pt/por");
	private static Token resPorfav = new Token("/pt/porfav");
	private static Token resPorfavU = new Token("/pt/porfav_u");
	private static Token resPorfavUAlt = new Token("/pt/porfav_u");
	private static Token resSaia = new Token("/pt/saia");
	private static Token resSaiaAlt = new Token("/pt/saia");
	private static Token resSiga = new Token("/pt/siga");
	private static Token resSiga2 = new Token("/pt/siga2");
	private static Token resSiga2Alt = new Token("/pt/siga2");
	private static Token resSy10 = new Token("/pt/sy10");
	private static Token resSy11 = new Token("/pt/sy11");
	private static Token resSy12 = new Token("/pt/sy12");
	private static Token resSy14 = new Token("/pt/sy14");
	private static Token resSy18ua = new Token("/pt/sy18ua");
	private static Token resSy18uaAlt = new Token("/pt/sy18ua");
	private static Token resSy21 = new Token("/pt/sy21");
	private static Token resSy24 = new Token("/pt/sy24");
	private static Token resSy26 = new Token("/pt/sy26");
	private static Token resSy33 = new Token("/pt/sy33");
	private static Token resSy37 = new Token("/pt/sy37");
	private static Token resSy43 = new Token("/pt/sy43");
	private static Token resSy45 = new Token("/pt/sy45");
	private static Token resVire = new Token("/pt/vire");
	private static Token resVireAlt = new Token("/pt/vire");
	private static Token resY = new Token("/pt/y");
	private static Token resYu = new Token("/pt/yu");

	@Override
	public final int writeStatus(short id, short[] dest, int destOffset) {
		// Only ids 9, 10, 12, 13, 15, 19 and 22 to 33 produce output. Any other id, such as 0 or
		// 11, leaves args null. Sequences run from one entry (id 33) to seven (id 24).
		short[] args = null;
		switch (id) {
			case 9:
				args = pack2((short)4655, (short)4657);
			break;
			case 10:
				args = pack3((short)1044, (short)4655, (short)4659);
			break;
			case 12:
				args = pack2((short)1043, (short)4675);
			break;
			case 13:
				args = pack2((short)4469, (short)1035);
			break;
			case 15:
				args = pack3((short)1044, (short)4667, (short)1043);
			break;
			case 19:
				args = pack3((short)1044, (short)1043, (short)4673);
			break;
			case 22:
				args = pack3((short)1027, (short)1031, (short)1025);
			break;
			case 23:
				args = pack4((short)1045, (short)1028, (short)1046, (short)1026);
			break;
			case 24:
				args = pack7((short)1044, (short)1027, (short)1041, (short)4611, (short)1029, (short)1033, (short)1025);
			break;
			case 25:
				args = pack6((short)1045, (short)4619, (short)4611, (short)1030, (short)1034, (short)1026);
			break;
			case 26:
				args = pack4((short)1027, (short)1031, (short)4611, (short)1039);
			break;
			case 27:
				args = pack5((short)1045, (short)1028, (short)1046, (short)4611, (short)1040);
			break;
			case 30:
				args = pack6((short)1044, (short)1027, (short)1025, (short)4611, (short)1029, (short)1033);
			break;
			case 31:
				args = pack6((short)1045, (short)1028, (short)1026, (short)4611, (short)1030, (short)1034);
			break;
			case 32:
				args = pack3((short)4770, (short)4563, (short)1031);
			break;
			case 33:
				args = pack1((short)4663);
			break;
		}
		// A null args means no case matched. A case that picks emptyArgs still reaches the copy
		// loop, which writes as many entries as emptyArgs holds.
		if( args == null )
			return 0;
			// dest must have room for destOffset + args.length entries, otherwise the loop throws
			// ArrayIndexOutOfBoundsException partway through. Entries written before the throw
			// stay in dest.
			for(int i = 0; i < args.length; i++) dest[destOffset + i] = args[i];
		return args.length;
	}

	@Override
	public final int writeTiming(short id, short[] dest, int destOffset) {
		// Ids 0 to 11 are handled, and any id outside that range returns 0. Ids 4, 8 and 9 select
		// emptyArgs. Ids 2 and 10 both yield 4508, and ids 6 and 11 both yield 4500.
		short[] args = null;
		switch (id) {
			case 0:
				args = pack1((short)4498);
			break;
			case 1:
				args = pack1((short)4512);
			break;
			case 2:
				args = pack1((short)4508);
			break;
			case 3:
				args = pack1((short)4514);
			break;
			case 4:
				args = emptyArgs;
			break;
			case 5:
				args = pack1((short)4506);
			break;
			case 6:
				args = pack1((short)4500);
			break;
			case 7:
				args = pack1((short)4504);
			break;
			case 8:
				args = emptyArgs;
			break;
			case 9:
				args = emptyArgs;
			break;
			case 10:
				args = pack1((short)4508);
			break;
			case 11:
				args = pack1((short)4500);
			break;
		}
		if( args == null )
			return 0;
			for(int i = 0; i < args.length; i++) dest[destOffset + i] = args[i];
		return args.length;
	}

	@Override
	public final int writeLevelLow(short id, short[] dest, int destOffset) {
		// Ids 4 and 5 write the same text id 4619, which openChannel resolves to resSaiaAlt. Id 7
		// has no case, so it returns 0 just like any id above 9.
		short[] args = null;
		switch (id) {
			case 0:
				args = emptyArgs;
			break;
			case 1:
				args = pack1((short)4621);
			break;
			case 2:
				args = pack1((short)4766);
			break;
			case 3:
				args = pack1((short)4589);
			break;
			case 4:
				args = pack1((short)4619);
			break;
			case 5:
				args = pack1((short)4619);
			break;
			case 6:
				args = pack1((short)4481);
			break;
			case 8:
				args = pack1((short)4485);
			break;
			case 9:
				args = pack1((short)4463);
			break;
		}
		if( args == null )
			return 0;
			for(int i = 0; i < args.length; i++) dest[destOffset + i] = args[i];
		return args.length;
	}

	@Override
	public final int writeLevelHigh(short id, short[] dest, int destOffset) {
		// Writes nothing for every id and always reports zero entries.
		return 0;
	}

	@Override
	public final int writeCount(short id, short[] dest, int destOffset) {
		// Ids 0 to 12 each write one id, and openChannel resolves it to an ordinal resource. For
		// example, 1 gives 4444, which is res1stU, and 10 gives 4438, which is res10thU. Ids above
		// 12 return 0.
		short[] args = null;
		switch (id) {
			case 0:
				args = pack1((short)4436);
			break;
			case 1:
				args = pack1((short)4444);
			break;
			case 2:
				args = pack1((short)4446);
			break;
			case 3:
				args = pack1((short)4448);
			break;
			case 4:
				args = pack1((short)4450);
			break;
			case 5:
				args = pack1((short)4452);
			break;
			case 6:
				args = pack1((short)4454);
			break;
			case 7:
				args = pack1((short)4456);
			break;
			case 8:
				args = pack1((short)4458);
			break;
			case 9:
				args = pack1((short)4460);
			break;
			case 10:
				args = pack1((short)4438);
			break;
			case 11:
				args = pack1((short)4440);
			break;
			case 12:
				args = pack1((short)4442);
			break;
		}
		if( args == null )
			return 0;
			for(int i = 0; i < args.length; i++) dest[destOffset + i] = args[i];
		return args.length;
	}

	@Override
	public final int writeFlags(short id, short[] dest, int destOffset) {
		// Ids 1 and 2 share 4494, which is resGu08u, and id 3 writes 4516, which is resGu19u. Id 0
		// selects emptyArgs.
		short[] args = null;
		switch (id) {
			case 0:
				args = emptyArgs;
			break;
			case 1:
				args = pack1((short)4494);
			break;
			case 2:
				args = pack1((short)4494);
			break;
			case 3:
				args = pack1((short)4516);
			break;
		}
		if( args == null )
			return 0;
			for(int i = 0; i < args.length; i++) dest[destOffset + i] = args[i];
		return args.length;
	}

	/* Sequences indexed by format, variant and entry */
	private static final short[][][][] rulesTable = new short[][][][]{{{{4617},{4471,4271,4608},{4471,4101,4608},{4471,4131,4608},{4471,4163,4608},{4471,4181,4608},{4471,4200,4608},{4471,4234,4608},{4471,4268,4608},{4471,4302,4608},{4471,4336,4608},{4471,4370,4608},{4471,4404,4608},{4471,4158,4529},{4471,4158,4520},{4471,4194,4528},{4471,4194,4527},{4471,4230,4528},{4471,4264,4528},{4471,4298,4528},{4471,4332,4528},{4471,4366,4528},{4471,4400,4528},{4471,4434,4528},{4471,4102,4528},{4471,4106,4528},{4471,4112,4528},{4471,4118,4528},{4471,4124,4528},{4471,4132,4528},{4471,4138,4528},{4471,4144,4528},{4471,4150,4528},{4471,4156,4528},{4471,4166,4528},{4471,4203,4528},{4471,4237,4528},{4471,4271,4528},{4471,4305,4528},{4471,4339,4528},{4471,4373,4528},{4471,4407,4528},{4471,4101,4528},new short[]{},new short[]{},{4465},{4479},{4613},{4611,4491},{4465}},{{4617},{4471,4271,4768},{4471,4101,4768},{4471,4131,4768},{4471,4164,4768},{4471,4164,4271,4768},{4471,4201,4768},{4471,4235,4768},{4471,4158,4600},{4471,4598},{4471,4230,4602},{4471,4159,4607},{4471,4159,4594},{4471,4159,4592},{4471,4159,4596},{4471,4195,4606},{4471,4195,4605},{4471,4230,4606},{4471,4264,4606},{4471,4298,4606},{4471,4332,4606},{4471,4366,4606},{4471,4400,4606},{4471,4434,4606},{4471,4102,4606},{4471,4106,4606},{4471,4112,4606},{4471,4118,4606},{4471,4124,4606},{4471,4132,4606},{4471,4138,4606},{4471,4144,4606},{4471,4150,4606},{4471,4156,4606},{4471,4166,4606},{4471,4184,4606},{4471,4203,4606},{4471,4221,4606},{4471,4237,4606},{4471,4255,4606},{4471,4271,4606},{4471,4305,4606},{4471,4339,4606},new short[]{},new short[]{},{4465},{4479},{4613},{4611,4491},{4465}},{{4617},{4471,4131,4483},{4471,4200,4483},{4471,4268,4483},{4471,4302,4483},{4471,4336,4483},{4471,4370,4483},{4471,4100,4483},{4471,4158,4600},{4471,4598},{4471,4230,4602},{4471,4159,4607},{4471,4159,4594},{4471,4159,4592},{4471,4159,4596},{4471,4195,4606},{4471,4195,4605},{4471,4230,4606},{4471,4264,4606},{4471,4298,4606},{4471,4332,4606},{4471,4366,4606},{4471,4400,4606},{4471,4434,4606},{4471,4102,4606},{4471,4106,4606},{4471,4112,4606},{4471,4118,4606},{4471,4124,4606},{4471,4132,4606},{4471,4138,4606},{4471,4144,4606},{4471,4150,4606},{4471,4156,4606},{4471,4166,4606},{4471,4184,4606},{4471,4203,4606},{4471,4221,4606},{4471,4237,4606},{4471,4255,4606},{4471,4271,4606},{4471,4305,4606},{4471,4339,4606},new short[]{},new short[]{},{4465},{4479},{4613},{4611,4491},{4465}}},{{{4614,4101,4587},{4614,4131,4587},{4614,4163,4587},{4614,4181,4587},{4614,4200,4587},{4614,4234,4587},{4614,4268,4587},{4614,4302,4587},{4614,4336,4587},{4614,4370,4587},{4614,4404,4587},{4614,4158,4518},{4614,4158,4519},{4614,4194,4525},{4614,4194,4526},{4614,4230,4525},{4614,4230,4526},{4614,4264,4525},{4614,4264,4526},{4614,4298,4525},{4614,4332,4525},{4614,4366,4525},{4614,4400,4525},{4614,4434,4525},{4614,4102,4525},{4614,4106,4525},{4614,4112,4525},{4614,4118,4525},{4614,4124,4525},{4614,4132,4525},{4614,4138,4525},{4614,4144,4525},{4614,4150,4525},{4614,4156,4525},{4614,4166,4525},new short[]{},new short[]{},new short[]{},new short[]{},new short[]{},new short[]{},new short[]{},new short[]{},new short[]{},new short[]{},new short[]{},{4614,4575},new short[]{},new short[]{},new short[]{}},{{4614,4101,4767},{4614,4131,4767},{4614,4164,4767},{4614,4182,4767},{4614,4201,4767},{4614,4235,4767},{4614,4158,4599},{4614,4597},{4614,4230,4601},{4614,4159,4590},{4614,4159,4593},{4614,4159,4591},{4614,4159,4595},{4614,4195,4603},{4614,4195,4604},{4614,4230,4603},{4614,4230,4604},{4614,4264,4603},{4614,4264,4604},{4614,4298,4603},{4614,4332,4603},{4614,4366,4603},{4614,4400,4603},{4614,4434,4603},{4614,4102,4603},{4614,4106,4603},{4614,4112,4603},{4614,4118,4603},{4614,4124,4603},{4614,4132,4603},{4614,4138,4603},{4614,4144,4603},{4614,4150,4603},{4614,4156,4603},{4614,4166,4603},new short[]{},new short[]{},new short[]{},new short[]{},new short[]{},new short[]{},new short[]{},new short[]{},new short[]{},new short[]{},new short[]{},{4614,4575},new short[]{},new short[]{},new short[]{}},{{4614,4200,4482},{4614,4268,4482},{4614,4302,4482},{4614,4336,4482},{4614,4370,4482},{4614,4100,4482},{4614,4158,4599},{4614,4597},{4614,4230,4601},{4614,4159,4590},{4614,4159,4593},{4614,4159,4591},{4614,4159,4595},{4614,4195,4603},{4614,4195,4604},{4614,4230,4603},{4614,4230,4604},{4614,4264,4603},{4614,4264,4604},{4614,4298,4603},{4614,4332,4603},{4614,4366,4603},{4614,4400,4603},{4614,4434,4603},{4614,4102,4603},{4614,4106,4603},{4614,4112,4603},{4614,4118,4603},{4614,4124,4603},{4614,4132,4603},{4614,4138,4603},{4614,4144,4603},{4614,4150,4603},{4614,4156,4603},{4614,4166,4603},new short[]{},new short[]{},new short[]{},new short[]{},new short[]{},new short[]{},new short[]{},new short[]{},new short[]{},new short[]{},new short[]{},{4614,4575},new short[]{},new short[]{},new short[]{}}}};

	@Override
	public final int writeRoute(short id, short[] dest, int destOffset) {
		// Id 3 writes two entries, 4461 and 4491, which openChannel resolves to resA and resGu06u.
		// Ids 1, 2 and 4 write one entry each, and ids above 4 return 0.
		short[] args = null;
		switch (id) {
			case 0:
				args = emptyArgs;
			break;
			case 1:
				args = pack1((short)4567);
			break;
			case 2:
				args = pack1((short)4571);
			break;
			case 3:
				args = pack2((short)4461, (short)4491);
			break;
			case 4:
				args = pack1((short)4516);
			break;
		}
		if( args == null )
			return 0;
			for(int i = 0; i < args.length; i++) dest[destOffset + i] = args[i];
		return args.length;
	}

	@Override
	public final int writeSpeed(short id, short[] dest, int destOffset) {
		// Ids 1 and 2 write 4565 and 4569. mapLast replaces these with 4566 and 4570, the b
		// variants of the same resources.
		short[] args = null;
		switch (id) {
			case 0:
				args = emptyArgs;
			break;
			case 1:
				args = pack1((short)4565);
			break;
			case 2:
				args = pack1((short)4569);
			break;
		}
		if( args == null )
			return 0;
			for(int i = 0; i < args.length; i++) dest[destOffset + i] = args[i];
		return args.length;
	}

	@Override
	public final int writeDistance(short id, short[] dest, int destOffset) {
		// Only ids 0, 1, 2, 5 and 7 are handled. Ids 3, 4 and 6 return 0, as does any id above 7.
		short[] args = null;
		switch (id) {
			case 0:
				args = emptyArgs;
			break;
			case 1:
				args = pack1((short)4631);
			break;
			case 2:
				args = pack1((short)4634);
			break;
			case 5:
				args = pack1((short)4637);
			break;
			case 7:
				args = pack1((short)4644);
			break;
		}
		if( args == null )
			return 0;
			for(int i = 0; i < args.length; i++) dest[destOffset + i] = args[i];
		return args.length;
	}

	@Override
	public final int writeExtra(short id, short[] dest, int destOffset) {
		// Only id 8 writes a text id: 4653, which is resSy18uaAlt. Id 0 selects emptyArgs.
		short[] args = null;
		switch (id) {
			case 0:
				args = emptyArgs;
			break;
			case 8:
				args = pack1((short)4653);
			break;
		}
		if( args == null )
			return 0;
			for(int i = 0; i < args.length; i++) dest[destOffset + i] = args[i];
		return args.length;
	}

	@Override
	public final int writeOption(short id, short[] dest, int destOffset) {
		// Every handled id writes two entries, and the first is always 2055, which openChannel
		// maps to res100msp. The second entry differs: 4475, 4476 or 4473 for ids 1, 2 or 3.
		short[] args = null;
		switch (id) {
			case 1:
				args = pack2((short)2055, (short)4475);
			break;
			case 2:
				args = pack2((short)2055, (short)4476);
			break;
			case 3:
				args = pack2((short)2055, (short)4473);
			break;
		}
		if( args == null )
			return 0;
			for(int i = 0; i < args.length; i++) dest[destOffset + i] = args[i];
		return args.length;
	}

	/**
	 * Reads from rulesTable, which is indexed as [format][variant][entry] with two formats, three
	 * variants each, and 50 entries in every innermost list. The parameters do not map one-to-one
	 * onto those levels: categoryId becomes the entry index, and sequenceId chooses the variant.
	 */
	@Override
	public final int writeDetail(short formatId, short categoryId, short sequenceId, short[] dest, int destOffset) {
		int formatIdx;
		int categoryIdx;
		int sequenceIdx;
		// A negative categoryId returns 0 before any lookup. Values above 49 are not checked here
		// and cause the table access to throw.
		if(categoryId < 0) return 0;
		sequenceIdx = categoryId;
		// sequenceId 0 selects variant 1 and sequenceId 3 selects variant 2. Every other value,
		// including negative ones, falls back to variant 0.
		if( sequenceId == 0 ) {
			categoryIdx = 1;
		}	else if( sequenceId == 3 ) {
			categoryIdx = 2;
	} else {
		categoryIdx = 0;
	}
	// formatId 2 selects the second format, and every other formatId shares the first. In the
	// first format, entry 0 is the single id 4617. In the second format, entry 0 is a three-id
	// sequence that starts with 4614, so the same categoryId can select quite different content
	// depending on the format.
	if( formatId == 2 ) {
		formatIdx = 1;
	} else {
		formatIdx = 0;
	}
	// For example, formatId 2, categoryId 46 and sequenceId 5 give rulesTable[1][0][46] = {4614,
	// 4575}, so the method writes two ids and returns 2. Likewise formatId 0, categoryId 1 and
	// sequenceId 0 read rulesTable[0][1][1] = {4471, 4271, 4768} and return 3. Some entries, such
	// as 43 and 44, are empty arrays and return 0.
	short[] tbl = rulesTable[formatIdx][categoryIdx][sequenceIdx];
	// As with the switch-based writers, dest needs room for destOffset + tbl.length entries.
	for(int i=0;i<tbl.length;i++) dest[destOffset+i]=tbl[i];
	return tbl.length;
	}

	@Override
	public final short mapFirst(short textId) {
		switch (textId) {
			case 4463:
				return 4462;
			case 4465:
				return 4466;
			case 4471:
				return 4470;
			case 4479:
				return 4478;
			case 4481:
				return 4480;
			case 4485:
				return 4486;
			case 4613:
				return 4612;
			case 4617:
				return 4616;
			case 4619:
				return 4618;
			case 4621:
				return 4620;
			case 4653:
				return 4652;
			case 4766:
				return 4765;
		}
		// An id with no case, including any id this class never writes, comes back as it was.
		return textId;
	}

	@Override
	public final short mapLast(short textId) {
		switch(textId) {
			case 4465:
				return 4464;
			case 4479:
				return 4477;
			case 4482:
				// This case returns its own input, so 4482 gives the same result as an id with no
				// case at all.
				return 4482;
			case 4491:
				return 4490;
			case 4494:
				return 4493;
			case 4498:
				return 4497;
			case 4500:
				return 4499;
			case 4504:
				return 4503;
			case 4506:
				return 4505;
			case 4508:
				return 4507;
			case 4512:
				return 4511;
			case 4514:
				return 4513;
			case 4516:
				return 4515;
			case 4520:
				return 4519;
			case 4527:
				return 4526;
			case 4528:
				return 4525;
			case 4529:
				return 4518;
			// Unlike most cases here, 4565 and 4569 map to the next higher id, the ls02b and ls03b
			// resources.
			case 4565:
				return 4566;
			case 4569:
				return 4570;
			case 4589:
				return 4588;
			case 4594:
				return 4593;
			case 4596:
				return 4595;
			case 4598:
				return 4597;
			case 4600:
				return 4599;
			case 4602:
				return 4601;
			case 4605:
				return 4604;
			case 4607:
				return 4590;
			case 4608:
				return 4587;
			case 4617:
				return 4615;
			case 4768:
				return 4767;
		}
		// Ids not listed, such as the 1025 to 1046 range used by writeStatus, pass through
		// unchanged.
		return textId;
	}

	/* Removes the first 2052 marker from a -1 terminated sequence. */
	@Override
	public final void finishCommands(short[] args) {
		// Scans from index 0 for the first 2052 and stops at the -1 terminator. Only the first
		// 2052 is handled, so any later 2052 stays in the array.
		int i = 0;
		boolean found = false;
		// args must contain a -1 after every position it scans. Without one, the loop reads past
		// the end and throws ArrayIndexOutOfBoundsException.
		while(args[i] != -1) {
			if( args[i] == 2052 ) {
				found = true;
				break;
			}
		i++;
		}

		// Shifts every entry after the 2052 one slot left, up to the old terminator. For example,
		// {5, 2052, 7, -1} becomes {5, 7, -1, -1}: the array keeps its length and the terminator
		// moves one slot earlier. If no 2052 is present, args is left untouched.
		if(found) {
			int site;
			site = i+1;
			while(args[site] != -1) {
				args[site-1] = args[site];
				site++;
			}
		// site now indexes the old -1, so this writes the new terminator over the last entry that
		// was shifted. The old terminator slot keeps its -1.
		args[site-1] = -1;
		}
	}

	@Override
	public final boolean isSupported(short textId) {
		switch(textId) {
		case 7:
			return true;
		case 8:
			return true;
		}
		return false;
	}

	@Override
	public final Token openChannel(short recordId) {
		switch (recordId) {
			// Ids 2054 to 2056 are the only cases below 4100, and 2055 is the id that writeOption
			// places first.
			case 2054:
				return res50msp;
			case 2055:
				return res100msp;
			case 2056:
				return res300msp;
			case 4100:
				return resNr1000u;
			case 4101:
				return resNr100u;
			case 4102:
				return resNr10u;
			case 4106:
				return resNr11u;
			case 4112:
				return resNr12u;
			case 4118:
				return resNr13u;
			case 4124:
				return resNr14u;
			case 4131:
				return resNr150u;
			case 4132:
				return resNr15u;
			case 4138:
				return resNr16u;
			case 4144:
				return resNr17u;
			case 4150:
				return resNr18u;
			case 4156:
				return resNr19u;
			case 4158:
				return resNr1um;
			case 4159:
				return resNr1uw;
			case 4163:
				return Grammar.resNr200um;
			case 4164:
				return resNr200uw;
			case 4166:
				return resNr20u;
			case 4181:
				return resNr250um;
			case 4182:
				return resNr250uw;
			case 4184:
				return resNr25u;
			case 4194:
				return resNr2um;
			case 4195:
				return resNr2uw;
			case 4200:
				return resNr300um;
			case 4201:
				return resNr300uw;
			case 4203:
				return resNr30u;
			case 4221:
				return resNr35u;
			case 4230:
				return resNr3u;
			case 4234:
				return resNr400um;
			case 4235:
				return resNr400uw;
			case 4237:
				return resNr40u;
			case 4255:
				return resNr45u;
			case 4264:
				return resNr4u;
			case 4268:
				return resNr500um;
			case 4271:
				return resNr50u;
			case 4298:
				return resNr5u;
			case 4302:
				return resNr600um;
			case 4305:
				return resNr60u;
			case 4332:
				return resNr6u;
			case 4336:
				return resNr700um;
			case 4339:
				return resNr70u;
			case 4366:
				return resNr7u;
			case 4370:
				return resNr800um;
			case 4373:
				return resNr80u;
			case 4400:
				return resNr8u;
			case 4404:
				return resNr900um;
			case 4407:
				return resNr90u;
			case 4434:
				return resNr9u;
			case 4436:
				return res0thU;
			case 4438:
				return res10thU;
			case 4440:
				return res11thU;
			case 4442:
				return res12thU;
			case 4444:
				return res1stU;
			case 4446:
				return res2ndU;
			case 4448:
				return res3rdU;
			case 4450:
				return res4thU;
			case 4452:
				return res5thU;
			case 4454:
				return res6thU;
			case 4456:
				return res7thU;
			case 4458:
				return res8thU;
			case 4460:
				return res9thU;
			case 4461:
				return resA;
			case 4462:
				return resAbandone;
			case 4463:
				return resAbandoneAlt;
			case 4464:
				return resAgora;
			case 4465:
				return resAgoraU;
			case 4466:
				return resAgoraUAlt;
			case 4469:
				return resChegou;
			case 4470:
				return resDaquia;
			case 4471:
				return resDaquiaAlt;
			case 4473:
				return resE;
			case 4475:
				return resEdepois;
			case 4476:
				return resEimedia;
			case 4477:
				return resEmbre;
			case 4478:
				return resEmbreU;
			case 4479:
				return resEmbreUAlt;
			case 4480:
				return resEntre;
			case 4481:
				return resEntreAlt;
			case 4482:
				return resFt;
			case 4483:
				return resFtu;
			case 4485:
				return resGu02;
			case 4486:
				return resGu02Alt;
			case 4490:
				return resGu06;
			case 4491:
				return resGu06u;
			case 4493:
				return resGu08;
			case 4494:
				return resGu08u;
			case 4497:
				return resGu10;
			case 4498:
				return resGu10u;
			case 4499:
				return resGu11;
			case 4500:
				return resGu11u;
			case 4503:
				return resGu13;
			case 4504:
				return resGu13u;
			case 4505:
				return resGu14;
			case 4506:
				return resGu14u;
			case 4507:
				return resGu15;
			case 4508:
				return resGu15u;
			case 4511:
				return resGu17;
			case 4512:
				return resGu17u;
			case 4513:
				return resGu18;
			case 4514:
				return resGu18u;
			case 4515:
				return resGu19;
			case 4516:
				return resGu19u;
			case 4518:
				return resKm;
			case 4519:
				return resKm12;
			case 4520:
				return resKm12u;
			case 4525:
				return resKms;
			case 4526:
				return resKms12;
			case 4527:
				return resKms12u;
			case 4528:
				return resKmsU;
			case 4529:
				return resKmU;
			case 4563:
				return resLs01u;
			case 4565:
				return resLs02a;
			case 4566:
				return resLs02b;
			case 4567:
				return resLs02u;
			case 4569:
				return resLs03a;
			case 4570:
				return resLs03b;
			case 4571:
				return resLs03u;
			case 4575:
				return resLs05;
			case 4587:
				return resM;
			case 4588:
				return resMante;
			case 4589:
				return resManteAlt;
			case 4590:
				return resMl;
			case 4591:
				return resMl12;
			case 4592:
				return resMl12u;
			case 4593:
				return resMl14;
			case 4594:
				return resMl14u;
			case 4595:
				return resMl34;
			case 4596:
				return resMl34u;
			case 4597:
				return resMl1_2;
			case 4598:
				return resMl1_2u;
			case 4599:
				return resMl1_4;
			case 4600:
				return resMl1_4u;
			case 4601:
				return resMl3_4;
			case 4602:
				return resMl3_4u;
			case 4603:
				return resMls;
			case 4604:
				return resMls12;
			case 4605:
				return resMls12u;
			case 4606:
				return resMlsU;
			case 4607:
				return resMlU;
			case 4608:
				return resMu;
			case 4611:
				return resNa;
			case 4612:
				return resNofimU;
			case 4613:
				return resNofimUAlt;
			case 4614:
				return resPor;
			case 4615:
				return resPorfav;
			case 4616:
				return resPorfavU;
			case 4617:
				return resPorfavUAlt;
			case 4618:
				return resSaia;
			case 4619:
				return resSaiaAlt;
			case 4620:
				return resSiga2;
			case 4621:
				return resSiga2Alt;
			case 4631:
				return resSy10;
			case 4634:
				return resSy11;
			case 4637:
				return resSy12;
			case 4644:
				return resSy14;
			case 4652:
				return resSy18ua;
			case 4653:
				return resSy18uaAlt;
			case 4655:
				return resSy21;
			case 4657:
				return resSy24;
			case 4659:
				return resSy26;
			case 4663:
				return resSy33;
			case 4667:
				return resSy37;
			case 4673:
				return resSy43;
			case 4675:
				return resSy45;
			case 4765:
				return resVire;
			case 4766:
				return resVireAlt;
			case 4767:
				return resY;
			case 4768:
				return resYu;
			case 4770:
				return resSiga;
		}
		// Any unlisted id returns null, including 2052 and the ids from 1025 to 1046 that
		// writeStatus produces. A caller must check for null before using the result.
		return null;
	}
	
}
