/*
 * Turns small selector keys into sequences of short codes, and turns those codes into Token
 * objects. Each write method switches on its key and picks a fixed array: one built by the
 * inherited pack helpers, the inherited emptyArgs, or in writeDetail a row of the static forms
 * table. It copies that array into the caller's out array starting at offset and returns how many
 * entries it wrote, or 0 for keys it does not list. openChannel is the second stage: it maps a
 * code such as 4245 to one of the static Token fields, all of which the static initializer builds
 * from "/tr/..." paths when the class loads. mapFirst and mapLast swap certain codes for others
 * and pass the rest through, and finishCommands edits a -1 terminated code sequence in place. All
 * lookup state is static and assigned once, and this class adds no instance fields.
 */
package sv.jp.res.tr;

import sv.jp.sys.io.Token;
import sv.jp.res.ParamArrayBuilder;

/**
 * Every method declared here is final, so the key tables below cannot be changed by a subclass.
 */
public final class Grammar extends ParamArrayBuilder {
	/**
	 * Each Token field is assigned once, in the static initializer, and is read only in
	 * openChannel, which returns it for its own code. A field ending in Alt is a distinct Token
	 * built from the same path string as its partner, so both codes of a pair reach the same path
	 * through different objects; 4245 and 4246 both reach "/tr/ls02".
	 */
	private static Token resource50msp;
	private static Token resource100msp;
	private static Token resource300msp;
	/**
	 * The Sy fields back code 4099 and codes 4113 to 4138, which among the write methods come only
	 * from writeExtra and writeStatus.
	 */
	private static Token resourceSy02a;
	private static Token resourceSy14;
	private static Token resourceSy19;
	private static Token resourceSy20;
	private static Token resourceSy30;
	private static Token resourceSy32;
	private static Token resourceSy54;
	private static Token resourceSy59;
	private static Token resourceGu01;
	private static Token resourceGu02;
	/**
	 * Reached through code 4191, which is row 0 of every kind-0 table in forms; its partner
	 * resourceGu02 is reached through 4190.
	 */
	private static Token resourceGu02Alt;
	private static Token resourceGu03;
	private static Token resourceGu04;
	private static Token resourceGu05;
	private static Token resourceGu06;
	private static Token resourceGu06Alt;
	private static Token resourceGu09u;
	private static Token resourceGu14;
	private static Token resourceGu14Alt;
	private static Token resourceGu15;
	private static Token resourceGu16;
	private static Token resourceGu16Alt;
	private static Token resourceGu19;
	private static Token resourceGu19Alt;
	private static Token resourceGu25;
	private static Token resourceGu26;
	private static Token resourceGu26Alt;
	private static Token resourceGu27;
	private static Token resourceGu28;
	private static Token resourceGu32;
	private static Token resourceGu34;
	private static Token resourceGu34Alt;
	private static Token resourceGu35;
	private static Token resourceGu35u;
	private static Token resourceLs01;
	private static Token resourceLs02;
	private static Token resourceLs02Alt;
	private static Token resourceLs02a;
	private static Token resourceLs03;
	private static Token resourceLs03Alt;
	private static Token resourceLs03a;
	private static Token resourceLs08;
	private static Token resourceLs10a;
	/**
	 * resource0th through resource12th answer the thirteen codes that writeCount emits for keys 0
	 * to 12.
	 */
	private static Token resource0th;
	private static Token resource1stb;
	private static Token resource2nd;
	private static Token resource3rd;
	private static Token resource4th;
	private static Token resource5th;
	private static Token resource6th;
	private static Token resource7th;
	private static Token resource8th;
	private static Token resource9th;
	private static Token resource10th;
	private static Token resource11th;
	private static Token resource12th;
	/**
	 * resourceKmu, resourceMu, resourceYu, resourceMlu, resourceFtu and resourceSonra back codes
	 * 4306, 4319, 4323, 4331, 4332 and 4318. These are the codes that follow the number codes in
	 * most forms rows.
	 */
	private static Token resourceKmu;
	private static Token resourceSapi;
	private static Token resourceSapiU;
	private static Token resourceGiri;
	private static Token resourceGiriU;
	private static Token resourceVesonra;
	private static Token resourceVehemen;
	private static Token resourceDumduz;
	private static Token resourceDumduzAlt;
	private static Token resourceSonra;
	private static Token resourceMu;
	private static Token resourceRota;
	private static Token resourceYu;
	private static Token resourceSaga;
	private static Token resourceSola;
	private static Token resourceSag1;
	private static Token resourceSol1;
	private static Token resourceSag;
	private static Token resourceSol;
	private static Token resourceMlu;
	private static Token resourceFtu;
	private static Token resourceVe;
	/**
	 * The Nr fields back the number codes 4471 to 4603 that fill forms; writeDetail places these
	 * codes in out, and openChannel later turns each into its token.
	 */
	private static Token resourceNr13_4u;
	private static Token resourceNr13_4uAlt;
	private static Token resourceNr11_4u;
	private static Token resourceNr11_4uAlt;
	private static Token resourceNr41_2u;
	private static Token resourceNr250u;
	private static Token resourceNr250uAlt;
	private static Token resourceNr1u;
	private static Token resourceNr1uAlt;
	private static Token resourceNr2u;
	private static Token resourceNr2uAlt;
	private static Token resourceNr5u;
	private static Token resourceNr5uAlt;
	private static Token resourceNr100u;
	private static Token resourceNr100uAlt;
	private static Token resourceNr1000u;
	private static Token resourceNr1000uAlt;
	private static Token resourceNr4u;
	private static Token resourceNr4uAlt;
	private static Token resourceNr6u;
	private static Token resourceNr6uAlt;
	private static Token resourceNr7u;
	private static Token resourceNr7uAlt;
	private static Token resourceNr13u;
	private static Token resourceNr13uAlt;
	private static Token resourceNr30u;
	private static Token resourceNr40u;
	private static Token resourceNr50u;
	private static Token resourceNr3_4u;
	private static Token resourceNr3_4uAlt;
	private static Token resourceNr1_1_2u;
	private static Token resourceNr1_1_2uAlt;
	private static Token resourceNr2_1_2u;
	private static Token resourceNr2_1_2uAlt;
	private static Token resourceNr65u;
	private static Token resourceNr3u;
	private static Token resourceNr3uAlt;
	private static Token resourceNr10u;
	private static Token resourceNr10uAlt;
	private static Token resourceNr3_1_2u;
	private static Token resourceNr25u;
	private static Token resourceNr800u;
	private static Token resourceNr800uAlt;
	private static Token resourceNr900u;
	private static Token resourceNr900uAlt;
	private static Token resourceNr18u;
	private static Token resourceNr18uAlt;
	private static Token resourceNr19u;
	private static Token resourceNr35u;
	private static Token resourceNr45u;
	private static Token resourceNr55u;
	private static Token resourceNr150u;
	private static Token resourceNr150uAlt;
	private static Token resourceNr400u;
	private static Token resourceNr400uAlt;
	private static Token resourceNr600u;
	private static Token resourceNr600uAlt;
	private static Token resourceNr700u;
	private static Token resourceNr700uAlt;
	private static Token resourceNr1_4u;
	private static Token resourceNr1_4uAlt;
	private static Token resourceNr14u;
	private static Token resourceNr16u;
	private static Token resourceNr16uAlt;
	private static Token resourceNr17u;
	private static Token resourceNr17uAlt;
	private static Token resourceNr60u;
	private static Token resourceNr70u;
	private static Token resourceNr80u;
	private static Token resourceNr90u;
	private static Token resourceNr200u;
	private static Token resourceNr200uAlt;
	private static Token resourceNr500u;
	private static Token resourceNr500uAlt;
	private static Token resourceNr1_2u;
	private static Token resourceNr1_2uAlt;
	private static Token resourceNr8u;
	private static Token resourceNr8uAlt;
	private static Token resourceNr9u;
	private static Token resourceNr9uAlt;
	private static Token resourceNr11u;
	private static Token resourceNr12u;
	private static Token resourceNr12uAlt;
	private static Token resourceNr15u;
	private static Token resourceNr15uAlt;
	private static Token resourceNr20u;
	private static Token resourceNr20uAlt;
	private static Token resourceNr300u;
	/**
	 * Indexed as forms[kindSet][variantSet][index]: two kind sets, three variant sets in each, and
	 * 50 rows per variant set, each row holding zero to three codes. writeDetail derives the first
	 * two indices from its kind and variant arguments and copies the chosen row.
	 */
	private static final short[][][][] forms;

	/**
	 * Writes the codes for one status key to out[offset] onward and returns the count; a listed
	 * key passes one to six values to a pack helper. The caller must leave room for six entries
	 * past offset, since keys 24, 25, 30 and 31 pass six values to pack6. openChannel has cases
	 * only from 2054 upward, so it returns null for the 10xx values produced here; key 9 yields
	 * 1043, which stays unresolved, and 4127, which opens "/tr/sy30".
	 */
	public final int writeStatus(final short key, final short[] out, final int offset) {
        // grammar starts as null and is replaced only by a matching case; the default branch
        // returns before it reaches the copy.
        final short[] shorts = null;
        short[] grammar = shorts;
        switch (key) {
            default: {
                return 0;
            }
            // Key 33 is the only case here that passes a single value, 4138, to pack1; every other
            // key passes two or more.
            case 33: {
                grammar = pack1((short)4138);
                break;
            }
            case 9: {
                grammar = pack2((short)1043, (short)4127);
                break;
            }
            case 12: {
                grammar = pack2((short)1043, (short)4117);
                break;
            }
            case 13: {
                grammar = pack2((short)1035, (short)4230);
                break;
            }
            case 15: {
                grammar = pack2((short)1044, (short)1043);
                break;
            }
            case 10: {
                grammar = pack3((short)1044, (short)4135, (short)4129);
                break;
            }
            case 19: {
                grammar = pack4((short)1044, (short)1043, (short)4113, (short)4118);
                break;
            }
            // Keys 23 and 27 differ only in their third code, 1026 against 1040. Keys 24 and 30
            // below likewise differ only in their second code, 1041 against 4192.
            case 23: {
                grammar = pack4((short)1045, (short)1046, (short)1026, (short)1028);
                break;
            }
            case 27: {
                grammar = pack4((short)1045, (short)1046, (short)1040, (short)1028);
                break;
            }
            case 22: {
                grammar = pack3((short)1031, (short)1025, (short)1027);
                break;
            }
            case 26: {
                grammar = pack3((short)1044, (short)1031, (short)1039);
                break;
            }
            case 32: {
                grammar = pack4((short)1044, (short)4243, (short)1031, (short)4254);
                break;
            }
            // Of the six codes for key 30, only 4192 resolves in openChannel, to the "/tr/gu03"
            // token; the other five are 10xx values with no case there.
            case 30: {
                grammar = pack6((short)1044, (short)4192, (short)1029, (short)1033, (short)1025, (short)1027);
                break;
            }
            case 24: {
                grammar = pack6((short)1044, (short)1041, (short)1029, (short)1033, (short)1025, (short)1027);
                break;
            }
            case 31: {
                grammar = pack6((short)1045, (short)1030, (short)1034, (short)1046, (short)1026, (short)1028);
                break;
            }
            case 25: {
                grammar = pack6((short)1045, (short)1042, (short)1030, (short)1034, (short)1026, (short)1028);
                break;
            }
        }
        // Reached only if a pack helper hands back null; then nothing is written and 0 is
        // returned, the same result as an unlisted key.
        if (grammar == null) {
            return 0;
        }
        // Copies element by element without checking the size of out. out needs at least offset +
        // grammar.length slots, or the write throws ArrayIndexOutOfBoundsException after some
        // codes may already have been stored.
        for (int index = 0; index < grammar.length; ++index) {
            out[offset + index] = grammar[index];
        }
        // The count lets a caller advance its own offset. For example, if the array for key 9
        // holds its two codes, writing at offset 3 fills out[3] and out[4] and returns 2, so the
        // next write starts at 5.
        return grammar.length;
    }
    /**
     * Maps a timing key onto at most one code: keys 1 to 3 share one code, 5 to 7 share another,
     * 4, 8 and 9 give the inherited emptyArgs, and any unlisted key returns 0 without writing.
     * Every code produced here (4314, 4324, 4325, 4328, 4329) is one that mapLast replaces; 4325
     * from key 5, for instance, becomes 4327.
     */
    public final int writeTiming(final short key, final short[] out, final int offset) {
        final short[] shorts = null;
        short[] grammar = shorts;
        switch (key) {
            default: {
                return 0;
            }
            case 11: {
                grammar = pack1((short)4329);
                break;
            }
            // Three keys fall through to one case, so 5, 6 and 7 give identical output, and a
            // caller cannot tell them apart from the result.
            case 5:
            case 6:
            case 7: {
                grammar = pack1((short)4325);
                break;
            }
            case 1:
            case 2:
            case 3: {
                grammar = pack1((short)4324);
                break;
            }
            case 10: {
                grammar = pack1((short)4328);
                break;
            }
            case 0: {
                grammar = pack1((short)4314);
                break;
            }
            // Listing 4, 8 and 9 routes them to emptyArgs instead of the default return, so their
            // result is emptyArgs.length rather than a fixed 0.
            case 9:
            case 8:
            case 4: {
                grammar = emptyArgs;
                break;
            }
        }
        if (grammar == null) {
            return 0;
        }
        for (int index = 0; index < grammar.length; ++index) {
            out[offset + index] = grammar[index];
        }
        return grammar.length;
    }
    /**
     * Keys 0 to 9 are listed except 7: 5 and 9 share 4240, 0 gives emptyArgs, and 7 or anything
     * outside 0 to 9 falls to the default and writes nothing. mapLast has entries for five of the
     * seven codes here: 4232, 4240, 4242, 4308 and 4310 change, while 4233 and 4200 pass through
     * unchanged.
     */
    public final int writeLevelLow(final short key, final short[] out, final int offset) {
        final short[] shorts = null;
        short[] grammar = shorts;
        switch (key) {
            default: {
                return 0;
            }
            case 8: {
                grammar = pack1((short)4233);
                break;
            }
            case 9:
            case 5: {
                grammar = pack1((short)4240);
                break;
            }
            case 3: {
                grammar = pack1((short)4200);
                break;
            }
            case 1: {
                grammar = pack1((short)4232);
                break;
            }
            case 4: {
                grammar = pack1((short)4242);
                break;
            }
            case 2: {
                grammar = pack1((short)4308);
                break;
            }
            case 6: {
                grammar = pack1((short)4310);
                break;
            }
            case 0: {
                grammar = emptyArgs;
                break;
            }
        }
        if (grammar == null) {
            return 0;
        }
        for (int index = 0; index < grammar.length; ++index) {
            out[offset + index] = grammar[index];
        }
        return grammar.length;
    }
    /**
     * Ignores every argument: it never writes to out and always returns 0, so each key behaves
     * like an unlisted key in the other writers.
     */
    public final int writeLevelHigh(final short key, final short[] out, final int offset) {
        return 0;
    }
    /**
     * Each key n from 0 to 12 yields exactly one code, which openChannel resolves to the Token
     * whose path carries that number: key 0 gives 4279 for "/tr/0th", key 1 gives 4283 for
     * "/tr/1stb", key 12 gives 4305 for "/tr/12th". The codes rise with the key but not by a fixed
     * step (4279, 4283, 4284, 4286), so they cannot be computed from it. Keys below 0 or above 12
     * write nothing and return 0.
     */
    public final int writeCount(final short key, final short[] out, final int offset) {
        final short[] shorts = null;
        short[] grammar = shorts;
        switch (key) {
            default: {
                return 0;
            }
            case 0: {
                grammar = pack1((short)4279);
                break;
            }
            case 1: {
                grammar = pack1((short)4283);
                break;
            }
            case 2: {
                grammar = pack1((short)4284);
                break;
            }
            case 3: {
                grammar = pack1((short)4286);
                break;
            }
            case 4: {
                grammar = pack1((short)4288);
                break;
            }
            case 5: {
                grammar = pack1((short)4290);
                break;
            }
            case 6: {
                grammar = pack1((short)4292);
                break;
            }
            case 7: {
                grammar = pack1((short)4294);
                break;
            }
            case 8: {
                grammar = pack1((short)4298);
                break;
            }
            case 9: {
                grammar = pack1((short)4299);
                break;
            }
            case 10: {
                grammar = pack1((short)4302);
                break;
            }
            case 11: {
                grammar = pack1((short)4303);
                break;
            }
            case 12: {
                grammar = pack1((short)4305);
                break;
            }
        }
        if (grammar == null) {
            return 0;
        }
        for (int index = 0; index < grammar.length; ++index) {
            out[offset + index] = grammar[index];
        }
        return grammar.length;
    }
    /**
     * Keys 1 and 2 share code 4234, which opens "/tr/gu28", key 3 gives 4237 and key 0 gives
     * emptyArgs. No code produced here has an entry in mapFirst or mapLast.
     */
    public final int writeFlags(final short key, final short[] out, final int offset) {
        final short[] shorts = null;
        short[] grammar = shorts;
        switch (key) {
            default: {
                return 0;
            }
            case 1:
            case 2: {
                grammar = pack1((short)4234);
                break;
            }
            case 3: {
                grammar = pack1((short)4237);
                break;
            }
            case 0: {
                grammar = emptyArgs;
                break;
            }
        }
        if (grammar == null) {
            return 0;
        }
        for (int index = 0; index < grammar.length; ++index) {
            out[offset + index] = grammar[index];
        }
        return grammar.length;
    }
    // Copies the predefined form selected by kind, variant and index into out.
    public final int writeDetail(final short kind, final short index, final short variant, final short[] out, final int offset) {
        // A negative index stops here with 0 and no write, because the table lookup below would
        // throw. There is no matching upper check, so index must also stay below 50, the row count
        // of every table in forms, or the lookup throws ArrayIndexOutOfBoundsException.
        if (index < 0) {
            return 0;
        }
        // variant 0 selects variant set 1, variant 3 selects set 2, and every other value,
        // including 1, 2 and negatives, falls back to set 0.
        byte variantSet;
        if (variant == 0) {
            variantSet = 1;
        }
        else if (variant == 3) {
            variantSet = 2;
        }
        else {
            variantSet = 0;
        }
        // Only kind 2 reaches kind set 1; every other kind shares set 0, whose filled rows mostly
        // hold three codes where set 1's mostly hold two.
        byte kindSet;
        if (kind == 2) {
            kindSet = 1;
        }
        else {
            kindSet = 0;
        }
        // Example: kind 2, variant 0, index 4 picks forms[1][1][4] = {4536, 4498, 4323}, writes
        // those three codes at out[offset] onward and returns 3. kind 7, variant 3, index 49 picks
        // forms[0][2][49] = {4192} and returns 1.
        final short[] form = Grammar.forms[kindSet][variantSet][index];
        // The row's values are copied into out, so later changes to out leave forms as it was; out
        // needs room for up to three entries past offset.
        for (int i = 0; i < form.length; ++i) {
            out[offset + i] = form[i];
        }
        // Rows 43 and 44 of every kind-0 table and rows 35 to 45 and 47 to 49 of every kind-1
        // table are empty, so those indices return 0 just as a negative index does.
        return form.length;
    }
    /**
     * Keys 1, 2 and 3 each give one code, and keys 0 and 4 give emptyArgs. All three codes have
     * partners in mapFirst: 4245 maps to 4246 and 4250 to 4251, each pair opening two Tokens built
     * from one path ("/tr/ls02", "/tr/ls03"), and 4196 maps to 4195, both opening "/tr/gu06".
     */
    public final int writeRoute(final short key, final short[] out, final int offset) {
        final short[] shorts = null;
        short[] grammar = shorts;
        switch (key) {
            default: {
                return 0;
            }
            case 4: {
                grammar = emptyArgs;
                break;
            }
            case 3: {
                grammar = pack1((short)4196);
                break;
            }
            case 1: {
                grammar = pack1((short)4245);
                break;
            }
            case 2: {
                grammar = pack1((short)4250);
                break;
            }
            case 0: {
                grammar = emptyArgs;
                break;
            }
        }
        if (grammar == null) {
            return 0;
        }
        for (int index = 0; index < grammar.length; ++index) {
            out[offset + index] = grammar[index];
        }
        return grammar.length;
    }
    /**
     * Key 1 gives 4247 and key 2 gives 4253, which openChannel resolves to the tokens for
     * "/tr/ls02a" and "/tr/ls03a". These codes pass through mapFirst and mapLast unchanged, unlike
     * 4245 and 4250 from writeRoute.
     */
    public final int writeSpeed(final short key, final short[] out, final int offset) {
        final short[] shorts = null;
        short[] grammar = shorts;
        switch (key) {
            default: {
                return 0;
            }
            case 1: {
                grammar = pack1((short)4247);
                break;
            }
            case 2: {
                grammar = pack1((short)4253);
                break;
            }
            case 0: {
                grammar = emptyArgs;
                break;
            }
        }
        if (grammar == null) {
            return 0;
        }
        for (int index = 0; index < grammar.length; ++index) {
            out[offset + index] = grammar[index];
        }
        return grammar.length;
    }
    /**
     * Keys 1, 2, 5 and 7 each yield one code and key 0 gives emptyArgs; keys 3, 4 and 6 are absent
     * and write nothing. mapFirst turns 4206, 4214 and 4222 into the partner codes 4205, 4213 and
     * 4221, which open the same paths through separate Tokens. 4212 from key 2 has no partner and
     * stays as it is.
     */
    public final int writeDistance(final short key, final short[] out, final int offset) {
        final short[] shorts = null;
        short[] grammar = shorts;
        switch (key) {
            default: {
                return 0;
            }
            case 7: {
                grammar = pack1((short)4222);
                break;
            }
            case 5: {
                grammar = pack1((short)4214);
                break;
            }
            case 1: {
                grammar = pack1((short)4206);
                break;
            }
            case 2: {
                grammar = pack1((short)4212);
                break;
            }
            case 0: {
                grammar = emptyArgs;
                break;
            }
        }
        if (grammar == null) {
            return 0;
        }
        for (int index = 0; index < grammar.length; ++index) {
            out[offset + index] = grammar[index];
        }
        return grammar.length;
    }
    /**
     * Only keys 0 and 8 are recognised. Key 8 gives codes 4099 and 4320, which openChannel
     * resolves to the tokens for "/tr/sy02a" and "/tr/rota", so the caller must leave at least two
     * slots after offset.
     */
    public final int writeExtra(final short key, final short[] out, final int offset) {
        final short[] shorts = null;
        short[] grammar = shorts;
        switch (key) {
            default: {
                return 0;
            }
            case 8: {
                grammar = pack2((short)4099, (short)4320);
                break;
            }
            case 0: {
                grammar = emptyArgs;
                break;
            }
        }
        if (grammar == null) {
            return 0;
        }
        for (int index = 0; index < grammar.length; ++index) {
            out[offset + index] = grammar[index];
        }
        return grammar.length;
    }
    /**
     * Unlike most neighbouring writers, key 0 is not listed here, so it takes the default and
     * returns 0 without touching emptyArgs; keys 1, 2 and 3 give 4311, 4312 and 4333.
     */
    public final int writeOption(final short key, final short[] out, final int offset) {
        final short[] shorts = null;
        short[] grammar = shorts;
        switch (key) {
            default: {
                return 0;
            }
            case 2: {
                grammar = pack1((short)4312);
                break;
            }
            case 1: {
                grammar = pack1((short)4311);
                break;
            }
            case 3: {
                grammar = pack1((short)4333);
                break;
            }
        }
        if (grammar == null) {
            return 0;
        }
        for (int index = 0; index < grammar.length; ++index) {
            out[offset + index] = grammar[index];
        }
        return grammar.length;
    }
    /**
     * Swaps each of six route or distance codes for its partner and returns every other key
     * unchanged. Each pair links two codes whose Tokens share a path: 4245 and 4246 ("/tr/ls02"),
     * 4250 and 4251 ("/tr/ls03"), 4196 and 4195 ("/tr/gu06"), 4206 and 4205 ("/tr/gu14"), 4214 and
     * 4213 ("/tr/gu16"), 4222 and 4221 ("/tr/gu19"). No result is itself a case, so 4246 comes
     * back as 4246 and a second call changes nothing.
     */
    @Override
	public final short mapFirst(final short key) {
        switch (key) {
            default: {
                return key;
            }
            case 4245: {
                return (short)4246;
            }
            case 4250: {
                return (short)4251;
            }
            case 4196: {
                return (short)4195;
            }
            case 4206: {
                return (short)4205;
            }
            case 4214: {
                return (short)4213;
            }
            case 4222: {
                return (short)4221;
            }
        }
    }
    /**
     * Replaces ten codes and returns all others unchanged. Four move to a different path: 4324 and
     * 4328 both go to 4326 ("/tr/sag_1"), and 4325 and 4329 both go to 4327 ("/tr/sol_1"), so the
     * mapping is many to one. In three, a path ending in u or _u gives way to the plain one: 4242
     * to 4241, 4308 to 4307, 4310 to 4309. The last three, 4232, 4240 and 4314, go to a partner
     * built from the same path.
     */
    @Override
	public final short mapLast(final short key) {
        switch (key) {
            default: {
                return key;
            }
            case 4325: {
                return (short)4327;
            }
            case 4328: {
                return (short)4326;
            }
            case 4329: {
                return (short)4327;
            }
            case 4324: {
                return (short)4326;
            }
            case 4242: {
                return (short)4241;
            }
            case 4308: {
                return (short)4307;
            }
            case 4310: {
                return (short)4309;
            }
            case 4314: {
                return (short)4313;
            }
            case 4232: {
                return (short)4231;
            }
            case 4240: {
                return (short)4239;
            }
        }
    }
    // Removes the first 2052 entry from the -1 terminated sequence.
    @Override
	public final void finishCommands(final short[] tokens) {
        // tokens must contain a -1; the scan stops at the first one and returns with the array
        // untouched if no 2052 comes before it. Nothing else bounds the scan, so an array without
        // a -1 throws ArrayIndexOutOfBoundsException.
        int position = 0;
        while (tokens[position] != -1) {
            // Only the first match is removed because the method returns right after the shift, so
            // any later 2052 entries stay in place.
            if (tokens[position] == 2052) {
                int i;
                // Shifts every element after the match one place left, stopping at the terminator
                // without copying it.
                for (i = position + 1; tokens[i] != -1; ++i) {
                    tokens[i - 1] = tokens[i];
                }
                // Writes the terminator one slot earlier, which leaves the old terminator slot as
                // a second -1. Example: {5, 2052, 7, -1} becomes {5, 7, -1, -1}; with {2052, -1}
                // the loop body never runs, i is 1, and the array becomes {-1, -1}.
                tokens[i - 1] = -1;
                return;
            }
            ++position;
        }
    }
    /**
     * Answers true for exactly two keys, 7 and 8, and false for every other value, negatives
     * included.
     */
    @Override
	public final boolean isSupported(final short key) {
        switch (key) {
            default: {
                return false;
            }
            case 8:
            case 7: {
                return true;
            }
        }
    }
    /**
     * Resolves a code to its static Token and returns null for any value without a case, such as
     * 2052, the 10xx values from writeStatus, or gaps like 4197 to 4199; callers have to test for
     * null. Codes and Tokens are fixed when the class loads, so repeated calls with one code
     * return the same object.
     */
    @Override
	public final Token openChannel(final short key) {
        switch (key) {
            default: {
                return null;
            }
            // Codes 2054 to 2056 are the only values below 4099 that resolve to a Token.
            case 2054: {
                return Grammar.resource50msp;
            }
            case 2055: {
                return Grammar.resource100msp;
            }
            case 2056: {
                return Grammar.resource300msp;
            }
            case 4099: {
                return Grammar.resourceSy02a;
            }
            case 4113: {
                return Grammar.resourceSy14;
            }
            case 4117: {
                return Grammar.resourceSy19;
            }
            case 4118: {
                return Grammar.resourceSy20;
            }
            case 4127: {
                return Grammar.resourceSy30;
            }
            case 4129: {
                return Grammar.resourceSy32;
            }
            case 4135: {
                return Grammar.resourceSy54;
            }
            case 4138: {
                return Grammar.resourceSy59;
            }
            case 4189: {
                return Grammar.resourceGu01;
            }
            case 4190: {
                return Grammar.resourceGu02;
            }
            case 4191: {
                return Grammar.resourceGu02Alt;
            }
            case 4192: {
                return Grammar.resourceGu03;
            }
            case 4193: {
                return Grammar.resourceGu04;
            }
            case 4194: {
                return Grammar.resourceGu05;
            }
            case 4195: {
                return Grammar.resourceGu06;
            }
            case 4196: {
                return Grammar.resourceGu06Alt;
            }
            case 4200: {
                return Grammar.resourceGu09u;
            }
            case 4205: {
                return Grammar.resourceGu14;
            }
            case 4206: {
                return Grammar.resourceGu14Alt;
            }
            case 4212: {
                return Grammar.resourceGu15;
            }
            case 4213: {
                return Grammar.resourceGu16;
            }
            case 4214: {
                return Grammar.resourceGu16Alt;
            }
            case 4221: {
                return Grammar.resourceGu19;
            }
            case 4222: {
                return Grammar.resourceGu19Alt;
            }
            case 4230: {
                return Grammar.resourceGu25;
            }
            case 4231: {
                return Grammar.resourceGu26;
            }
            case 4232: {
                return Grammar.resourceGu26Alt;
            }
            case 4233: {
                return Grammar.resourceGu27;
            }
            case 4234: {
                return Grammar.resourceGu28;
            }
            case 4237: {
                return Grammar.resourceGu32;
            }
            case 4239: {
                return Grammar.resourceGu34;
            }
            case 4240: {
                return Grammar.resourceGu34Alt;
            }
            case 4241: {
                return Grammar.resourceGu35;
            }
            case 4242: {
                return Grammar.resourceGu35u;
            }
            case 4243: {
                return Grammar.resourceLs01;
            }
            case 4245: {
                return Grammar.resourceLs02;
            }
            case 4246: {
                return Grammar.resourceLs02Alt;
            }
            case 4247: {
                return Grammar.resourceLs02a;
            }
            case 4250: {
                return Grammar.resourceLs03;
            }
            case 4251: {
                return Grammar.resourceLs03Alt;
            }
            case 4253: {
                return Grammar.resourceLs03a;
            }
            case 4254: {
                return Grammar.resourceLs08;
            }
            case 4256: {
                return Grammar.resourceLs10a;
            }
            // Codes 4279 to 4305 come from writeCount, one per count key, in the same order as the
            // keys.
            case 4279: {
                return Grammar.resource0th;
            }
            case 4283: {
                return Grammar.resource1stb;
            }
            case 4284: {
                return Grammar.resource2nd;
            }
            case 4286: {
                return Grammar.resource3rd;
            }
            case 4288: {
                return Grammar.resource4th;
            }
            case 4290: {
                return Grammar.resource5th;
            }
            case 4292: {
                return Grammar.resource6th;
            }
            case 4294: {
                return Grammar.resource7th;
            }
            case 4298: {
                return Grammar.resource8th;
            }
            case 4299: {
                return Grammar.resource9th;
            }
            case 4302: {
                return Grammar.resource10th;
            }
            case 4303: {
                return Grammar.resource11th;
            }
            case 4305: {
                return Grammar.resource12th;
            }
            // 4306, 4319, 4323, 4331 and 4332 are the second codes of most filled forms rows, and
            // 4318 (below) is their usual third code.
            case 4306: {
                return Grammar.resourceKmu;
            }
            case 4307: {
                return Grammar.resourceSapi;
            }
            case 4308: {
                return Grammar.resourceSapiU;
            }
            case 4309: {
                return Grammar.resourceGiri;
            }
            case 4310: {
                return Grammar.resourceGiriU;
            }
            case 4311: {
                return Grammar.resourceVesonra;
            }
            case 4312: {
                return Grammar.resourceVehemen;
            }
            case 4313: {
                return Grammar.resourceDumduz;
            }
            case 4314: {
                return Grammar.resourceDumduzAlt;
            }
            case 4318: {
                return Grammar.resourceSonra;
            }
            case 4319: {
                return Grammar.resourceMu;
            }
            case 4320: {
                return Grammar.resourceRota;
            }
            case 4323: {
                return Grammar.resourceYu;
            }
            case 4324: {
                return Grammar.resourceSaga;
            }
            case 4325: {
                return Grammar.resourceSola;
            }
            case 4326: {
                return Grammar.resourceSag1;
            }
            case 4327: {
                return Grammar.resourceSol1;
            }
            case 4328: {
                return Grammar.resourceSag;
            }
            case 4329: {
                return Grammar.resourceSol;
            }
            case 4331: {
                return Grammar.resourceMlu;
            }
            case 4332: {
                return Grammar.resourceFtu;
            }
            case 4333: {
                return Grammar.resourceVe;
            }
            // Number codes start here. Most come in adjacent pairs such as 4491 and 4492, where
            // the higher code opens a separate Token from the same path. Kind-0 rows of forms
            // usually take the lower code and kind-1 rows the higher, as with 4497 in
            // forms[0][0][2] against 4498 in forms[1][0][0].
            case 4471: {
                return Grammar.resourceNr13_4u;
            }
            case 4472: {
                return Grammar.resourceNr13_4uAlt;
            }
            case 4479: {
                return Grammar.resourceNr11_4u;
            }
            case 4480: {
                return Grammar.resourceNr11_4uAlt;
            }
            case 4482: {
                return Grammar.resourceNr41_2u;
            }
            case 4483: {
                return Grammar.resourceNr250u;
            }
            case 4484: {
                return Grammar.resourceNr250uAlt;
            }
            case 4491: {
                return Grammar.resourceNr1u;
            }
            case 4492: {
                return Grammar.resourceNr1uAlt;
            }
            case 4493: {
                return Grammar.resourceNr2u;
            }
            case 4494: {
                return Grammar.resourceNr2uAlt;
            }
            case 4495: {
                return Grammar.resourceNr5u;
            }
            case 4496: {
                return Grammar.resourceNr5uAlt;
            }
            case 4497: {
                return Grammar.resourceNr100u;
            }
            case 4498: {
                return Grammar.resourceNr100uAlt;
            }
            case 4499: {
                return Grammar.resourceNr1000u;
            }
            case 4500: {
                return Grammar.resourceNr1000uAlt;
            }
            case 4501: {
                return Grammar.resourceNr4u;
            }
            case 4502: {
                return Grammar.resourceNr4uAlt;
            }
            case 4503: {
                return Grammar.resourceNr6u;
            }
            case 4504: {
                return Grammar.resourceNr6uAlt;
            }
            case 4505: {
                return Grammar.resourceNr7u;
            }
            case 4506: {
                return Grammar.resourceNr7uAlt;
            }
            case 4507: {
                return Grammar.resourceNr13u;
            }
            case 4508: {
                return Grammar.resourceNr13uAlt;
            }
            case 4509: {
                return Grammar.resourceNr30u;
            }
            case 4511: {
                return Grammar.resourceNr40u;
            }
            case 4513: {
                return Grammar.resourceNr50u;
            }
            case 4515: {
                return Grammar.resourceNr3_4u;
            }
            case 4516: {
                return Grammar.resourceNr3_4uAlt;
            }
            case 4517: {
                return Grammar.resourceNr1_1_2u;
            }
            case 4518: {
                return Grammar.resourceNr1_1_2uAlt;
            }
            case 4519: {
                return Grammar.resourceNr2_1_2u;
            }
            case 4520: {
                return Grammar.resourceNr2_1_2uAlt;
            }
            case 4521: {
                return Grammar.resourceNr65u;
            }
            case 4535: {
                return Grammar.resourceNr3u;
            }
            case 4536: {
                return Grammar.resourceNr3uAlt;
            }
            case 4537: {
                return Grammar.resourceNr10u;
            }
            case 4538: {
                return Grammar.resourceNr10uAlt;
            }
            case 4540: {
                return Grammar.resourceNr3_1_2u;
            }
            case 4542: {
                return Grammar.resourceNr25u;
            }
            case 4544: {
                return Grammar.resourceNr800u;
            }
            case 4545: {
                return Grammar.resourceNr800uAlt;
            }
            case 4546: {
                return Grammar.resourceNr900u;
            }
            case 4547: {
                return Grammar.resourceNr900uAlt;
            }
            case 4550: {
                return Grammar.resourceNr18u;
            }
            case 4551: {
                return Grammar.resourceNr18uAlt;
            }
            case 4552: {
                return Grammar.resourceNr19u;
            }
            case 4553: {
                return Grammar.resourceNr35u;
            }
            case 4555: {
                return Grammar.resourceNr45u;
            }
            case 4557: {
                return Grammar.resourceNr55u;
            }
            case 4559: {
                return Grammar.resourceNr150u;
            }
            case 4560: {
                return Grammar.resourceNr150uAlt;
            }
            case 4561: {
                return Grammar.resourceNr400u;
            }
            case 4562: {
                return Grammar.resourceNr400uAlt;
            }
            case 4563: {
                return Grammar.resourceNr600u;
            }
            case 4564: {
                return Grammar.resourceNr600uAlt;
            }
            case 4565: {
                return Grammar.resourceNr700u;
            }
            case 4566: {
                return Grammar.resourceNr700uAlt;
            }
            case 4567: {
                return Grammar.resourceNr1_4u;
            }
            case 4568: {
                return Grammar.resourceNr1_4uAlt;
            }
            case 4570: {
                return Grammar.resourceNr14u;
            }
            case 4571: {
                return Grammar.resourceNr16u;
            }
            case 4572: {
                return Grammar.resourceNr16uAlt;
            }
            case 4573: {
                return Grammar.resourceNr17u;
            }
            case 4574: {
                return Grammar.resourceNr17uAlt;
            }
            case 4575: {
                return Grammar.resourceNr60u;
            }
            case 4577: {
                return Grammar.resourceNr70u;
            }
            case 4579: {
                return Grammar.resourceNr80u;
            }
            case 4581: {
                return Grammar.resourceNr90u;
            }
            case 4583: {
                return Grammar.resourceNr200u;
            }
            case 4584: {
                return Grammar.resourceNr200uAlt;
            }
            case 4586: {
                return Grammar.resourceNr500u;
            }
            case 4587: {
                return Grammar.resourceNr500uAlt;
            }
            case 4590: {
                return Grammar.resourceNr1_2u;
            }
            case 4591: {
                return Grammar.resourceNr1_2uAlt;
            }
            case 4592: {
                return Grammar.resourceNr8u;
            }
            case 4593: {
                return Grammar.resourceNr8uAlt;
            }
            case 4594: {
                return Grammar.resourceNr9u;
            }
            case 4595: {
                return Grammar.resourceNr9uAlt;
            }
            case 4596: {
                return Grammar.resourceNr11u;
            }
            case 4597: {
                return Grammar.resourceNr12u;
            }
            case 4598: {
                return Grammar.resourceNr12uAlt;
            }
            case 4599: {
                return Grammar.resourceNr15u;
            }
            case 4600: {
                return Grammar.resourceNr15uAlt;
            }
            case 4601: {
                return Grammar.resourceNr20u;
            }
            case 4602: {
                return Grammar.resourceNr20uAlt;
            }
            case 4603: {
                return Grammar.resourceNr300u;
            }
        }
    }
    static {
        new Token("/tr/30msp");
        // Runs once, when the JVM initialises the class, so every Token field is assigned before
        // any method can read it. Each Token gets a path under "/tr/", and paired fields get
        // separate Token objects built from the same string.
        Grammar.resource50msp = new Token("/tr/50msp");
        Grammar.resource100msp = new Token("/tr/100msp");
        Grammar.resource300msp = new Token("/tr/300msp");
        Grammar.resourceSy02a = new Token("/tr/sy02a");
        Grammar.resourceSy14 = new Token("/tr/sy14");
        Grammar.resourceSy19 = new Token("/tr/sy19");
        Grammar.resourceSy20 = new Token("/tr/sy20");
        Grammar.resourceSy30 = new Token("/tr/sy30");
        Grammar.resourceSy32 = new Token("/tr/sy32");
        Grammar.resourceSy54 = new Token("/tr/sy54");
        Grammar.resourceSy59 = new Token("/tr/sy59");
        Grammar.resourceGu01 = new Token("/tr/gu01");
        Grammar.resourceGu02 = new Token("/tr/gu02");
        // A second Token for "/tr/gu02", which openChannel returns only for code 4191.
        Grammar.resourceGu02Alt = new Token("/tr/gu02");
        Grammar.resourceGu03 = new Token("/tr/gu03");
        Grammar.resourceGu04 = new Token("/tr/gu04");
        Grammar.resourceGu05 = new Token("/tr/gu05");
        Grammar.resourceGu06 = new Token("/tr/gu06");
        Grammar.resourceGu06Alt = new Token("/tr/gu06");
        Grammar.resourceGu09u = new Token("/tr/gu09u");
        Grammar.resourceGu14 = new Token("/tr/gu14");
        Grammar.resourceGu14Alt = new Token("/tr/gu14");
        Grammar.resourceGu15 = new Token("/tr/gu15");
        Grammar.resourceGu16 = new Token("/tr/gu16");
        Grammar.resourceGu16Alt = new Token("/tr/gu16");
        Grammar.resourceGu19 = new Token("/tr/gu19");
        Grammar.resourceGu19Alt = new Token("/tr/gu19");
        Grammar.resourceGu25 = new Token("/tr/gu25");
        Grammar.resourceGu26 = new Token("/tr/gu26");
        Grammar.resourceGu26Alt = new Token("/tr/gu26");
        Grammar.resourceGu27 = new Token("/tr/gu27");
        Grammar.resourceGu28 = new Token("/tr/gu28");
        Grammar.resourceGu32 = new Token("/tr/gu32");
        Grammar.resourceGu34 = new Token("/tr/gu34");
        Grammar.resourceGu34Alt = new Token("/tr/gu34");
        Grammar.resourceGu35 = new Token("/tr/gu35");
        Grammar.resourceGu35u = new Token("/tr/gu35u");
        Grammar.resourceLs01 = new Token("/tr/ls01");
        Grammar.resourceLs02 = new Token("/tr/ls02");
        Grammar.resourceLs02Alt = new Token("/tr/ls02");
        Grammar.resourceLs02a = new Token("/tr/ls02a");
        Grammar.resourceLs03 = new Token("/tr/ls03");
        Grammar.resourceLs03Alt = new Token("/tr/ls03");
        Grammar.resourceLs03a = new Token("/tr/ls03a");
        Grammar.resourceLs08 = new Token("/tr/ls08");
        Grammar.resourceLs10a = new Token("/tr/ls10a");
        Grammar.resource0th = new Token("/tr/0th");
        Grammar.resource1stb = new Token("/tr/1stb");
        Grammar.resource2nd = new Token("/tr/2nd");
        Grammar.resource3rd = new Token("/tr/3rd");
        Grammar.resource4th = new Token("/tr/4th");
        Grammar.resource5th = new Token("/tr/5th");
        Grammar.resource6th = new Token("/tr/6th");
        Grammar.resource7th = new Token("/tr/7th");
        Grammar.resource8th = new Token("/tr/8th");
        Grammar.resource9th = new Token("/tr/9th");
        Grammar.resource10th = new Token("/tr/10th");
        Grammar.resource11th = new Token("/tr/11th");
        Grammar.resource12th = new Token("/tr/12th");
        Grammar.resourceKmu = new Token("/tr/kmu");
        Grammar.resourceSapi = new Token("/tr/sapi");
        // The _u paths for sapi and giri are the ones mapLast swaps away: 4308 becomes 4307 and
        // 4310 becomes 4309.
        Grammar.resourceSapiU = new Token("/tr/sapi_u");
        Grammar.resourceGiri = new Token("/tr/giri");
        Grammar.resourceGiriU = new Token("/tr/giri_u");
        Grammar.resourceVesonra = new Token("/tr/vesonra");
        Grammar.resourceVehemen = new Token("/tr/vehemen");
        Grammar.resourceDumduz = new Token("/tr/dumduz");
        Grammar.resourceDumduzAlt = new Token("/tr/dumduz");
        Grammar.resourceSonra = new Token("/tr/sonra");
        Grammar.resourceMu = new Token("/tr/mu");
        Grammar.resourceRota = new Token("/tr/rota");
        Grammar.resourceYu = new Token("/tr/yu");
        Grammar.resourceSaga = new Token("/tr/saga");
        Grammar.resourceSola = new Token("/tr/sola");
        // sag_1 and sol_1 are where mapLast sends four writeTiming codes (4324, 4325, 4328, 4329),
        // so after mapping those keys end on these two tokens.
        Grammar.resourceSag1 = new Token("/tr/sag_1");
        Grammar.resourceSol1 = new Token("/tr/sol_1");
        Grammar.resourceSag = new Token("/tr/sag");
        Grammar.resourceSol = new Token("/tr/sol");
        Grammar.resourceMlu = new Token("/tr/mlu");
        Grammar.resourceFtu = new Token("/tr/ftu");
        Grammar.resourceVe = new Token("/tr/ve");
        Grammar.resourceNr13_4u = new Token("/tr/nr1_3-4u");
        Grammar.resourceNr13_4uAlt = new Token("/tr/nr1_3-4u");
        Grammar.resourceNr11_4u = new Token("/tr/nr1_1-4u");
        Grammar.resourceNr11_4uAlt = new Token("/tr/nr1_1-4u");
        Grammar.resourceNr41_2u = new Token("/tr/nr4_1-2u");
        Grammar.resourceNr250u = new Token("/tr/nr250u");
        Grammar.resourceNr250uAlt = new Token("/tr/nr250u");
        Grammar.resourceNr1u = new Token("/tr/nr1u");
        Grammar.resourceNr1uAlt = new Token("/tr/nr1u");
        Grammar.resourceNr2u = new Token("/tr/nr2u");
        Grammar.resourceNr2uAlt = new Token("/tr/nr2u");
        Grammar.resourceNr5u = new Token("/tr/nr5u");
        Grammar.resourceNr5uAlt = new Token("/tr/nr5u");
        Grammar.resourceNr100u = new Token("/tr/nr100u");
        Grammar.resourceNr100uAlt = new Token("/tr/nr100u");
        Grammar.resourceNr1000u = new Token("/tr/nr1000u");
        Grammar.resourceNr1000uAlt = new Token("/tr/nr1000u");
        Grammar.resourceNr4u = new Token("/tr/nr4u");
        Grammar.resourceNr4uAlt = new Token("/tr/nr4u");
        Grammar.resourceNr6u = new Token("/tr/nr6u");
        Grammar.resourceNr6uAlt = new Token("/tr/nr6u");
        Grammar.resourceNr7u = new Token("/tr/nr7u");
        Grammar.resourceNr7uAlt = new Token("/tr/nr7u");
        Grammar.resourceNr13u = new Token("/tr/nr13u");
        Grammar.resourceNr13uAlt = new Token("/tr/nr13u");
        Grammar.resourceNr30u = new Token("/tr/nr30u");
        Grammar.resourceNr40u = new Token("/tr/nr40u");
        Grammar.resourceNr50u = new Token("/tr/nr50u");
        Grammar.resourceNr3_4u = new Token("/tr/nr3-4u");
        Grammar.resourceNr3_4uAlt = new Token("/tr/nr3-4u");
        Grammar.resourceNr1_1_2u = new Token("/tr/nr1_1-2u");
        Grammar.resourceNr1_1_2uAlt = new Token("/tr/nr1_1-2u");
        Grammar.resourceNr2_1_2u = new Token("/tr/nr2_1-2u");
        Grammar.resourceNr2_1_2uAlt = new Token("/tr/nr2_1-2u");
        Grammar.resourceNr65u = new Token("/tr/nr65u");
        Grammar.resourceNr3u = new Token("/tr/nr3u");
        Grammar.resourceNr3uAlt = new Token("/tr/nr3u");
        Grammar.resourceNr10u = new Token("/tr/nr10u");
        Grammar.resourceNr10uAlt = new Token("/tr/nr10u");
        Grammar.resourceNr3_1_2u = new Token("/tr/nr3_1-2u");
        Grammar.resourceNr25u = new Token("/tr/nr25u");
        Grammar.resourceNr800u = new Token("/tr/nr800u");
        Grammar.resourceNr800uAlt = new Token("/tr/nr800u");
        Grammar.resourceNr900u = new Token("/tr/nr900u");
        Grammar.resourceNr900uAlt = new Token("/tr/nr900u");
        Grammar.resourceNr18u = new Token("/tr/nr18u");
        Grammar.resourceNr18uAlt = new Token("/tr/nr18u");
        Grammar.resourceNr19u = new Token("/tr/nr19u");
        Grammar.resourceNr35u = new Token("/tr/nr35u");
        Grammar.resourceNr45u = new Token("/tr/nr45u");
        Grammar.resourceNr55u = new Token("/tr/nr55u");
        Grammar.resourceNr150u = new Token("/tr/nr150u");
        Grammar.resourceNr150uAlt = new Token("/tr/nr150u");
        Grammar.resourceNr400u = new Token("/tr/nr400u");
        Grammar.resourceNr400uAlt = new Token("/tr/nr400u");
        Grammar.resourceNr600u = new Token("/tr/nr600u");
        Grammar.resourceNr600uAlt = new Token("/tr/nr600u");
        Grammar.resourceNr700u = new Token("/tr/nr700u");
        Grammar.resourceNr700uAlt = new Token("/tr/nr700u");
        Grammar.resourceNr1_4u = new Token("/tr/nr1-4u");
        Grammar.resourceNr1_4uAlt = new Token("/tr/nr1-4u");
        Grammar.resourceNr14u = new Token("/tr/nr14u");
        Grammar.resourceNr16u = new Token("/tr/nr16u");
        Grammar.resourceNr16uAlt = new Token("/tr/nr16u");
        Grammar.resourceNr17u = new Token("/tr/nr17u");
        Grammar.resourceNr17uAlt = new Token("/tr/nr17u");
        Grammar.resourceNr60u = new Token("/tr/nr60u");
        Grammar.resourceNr70u = new Token("/tr/nr70u");
        Grammar.resourceNr80u = new Token("/tr/nr80u");
        Grammar.resourceNr90u = new Token("/tr/nr90u");
        Grammar.resourceNr200u = new Token("/tr/nr200u");
        Grammar.resourceNr200uAlt = new Token("/tr/nr200u");
        Grammar.resourceNr500u = new Token("/tr/nr500u");
        Grammar.resourceNr500uAlt = new Token("/tr/nr500u");
        Grammar.resourceNr1_2u = new Token("/tr/nr1-2u");
        Grammar.resourceNr1_2uAlt = new Token("/tr/nr1-2u");
        Grammar.resourceNr8u = new Token("/tr/nr8u");
        Grammar.resourceNr8uAlt = new Token("/tr/nr8u");
        Grammar.resourceNr9u = new Token("/tr/nr9u");
        Grammar.resourceNr9uAlt = new Token("/tr/nr9u");
        Grammar.resourceNr11u = new Token("/tr/nr11u");
        Grammar.resourceNr12u = new Token("/tr/nr12u");
        Grammar.resourceNr12uAlt = new Token("/tr/nr12u");
        Grammar.resourceNr15u = new Token("/tr/nr15u");
        Grammar.resourceNr15uAlt = new Token("/tr/nr15u");
        Grammar.resourceNr20u = new Token("/tr/nr20u");
        Grammar.resourceNr20uAlt = new Token("/tr/nr20u");
        Grammar.resourceNr300u = new Token("/tr/nr300u");
        // Rows 1 to 42 of the kind-0 tables mostly hold a number code, one of 4306, 4319, 4323,
        // 4331 or 4332, and then 4318. Kind-1 rows drop the trailing 4318 and can put two number
        // codes before the second code, as in forms[1][0][25] = {4538, 4492, 4306}. Some rows are
        // the same in all three variant sets: row 0 and rows 43 to 49 of kind 0, and rows 35 to 49
        // of kind 1. For those indices the variant argument of writeDetail makes no difference to
        // what is written.
        forms = new short[][][][] { { { { 4191 }, { 4513, 4319, 4318 }, { 4497, 4319, 4318 }, { 4559, 4319, 4318 }, { 4583, 4319, 4318 }, { 4483, 4319, 4318 }, { 4603, 4319, 4318 }, { 4561, 4319, 4318 }, { 4586, 4319, 4318 }, { 4563, 4319, 4318 }, { 4565, 4319, 4318 }, { 4544, 4319, 4318 }, { 4546, 4319, 4318 }, { 4491, 4306, 4318 }, { 4517, 4306, 4318 }, { 4493, 4306, 4318 }, { 4519, 4306, 4318 }, { 4535, 4306, 4318 }, { 4501, 4306, 4318 }, { 4495, 4306, 4318 }, { 4503, 4306, 4318 }, { 4505, 4306, 4318 }, { 4592, 4306, 4318 }, { 4594, 4306, 4318 }, { 4537, 4306, 4318 }, { 4596, 4306, 4318 }, { 4597, 4306, 4318 }, { 4507, 4306, 4318 }, { 4570, 4306, 4318 }, { 4599, 4306, 4318 }, { 4571, 4306, 4318 }, { 4573, 4306, 4318 }, { 4550, 4306, 4318 }, { 4552, 4306, 4318 }, { 4601, 4306, 4318 }, { 4509, 4306, 4318 }, { 4511, 4306, 4318 }, { 4513, 4306, 4318 }, { 4575, 4306, 4318 }, { 4577, 4306, 4318 }, { 4579, 4306, 4318 }, { 4581, 4306, 4318 }, { 4497, 4306, 4318 }, new short[0], new short[0], { 4192 }, { 4189 }, { 4193 }, { 4194 }, { 4192 } }, { { 4191 }, { 4513, 4323, 4318 }, { 4497, 4323, 4318 }, { 4559, 4323, 4318 }, { 4583, 4323, 4318 }, { 4483, 4323, 4318 }, { 4603, 4323, 4318 }, { 4561, 4323, 4318 }, { 4567, 4331, 4318 }, { 4590, 4331, 4318 }, { 4515, 4331, 4318 }, { 4491, 4331, 4318 }, { 4479, 4331, 4318 }, { 4517, 4331, 4318 }, { 4471, 4331, 4318 }, { 4493, 4331, 4318 }, { 4519, 4331, 4318 }, { 4535, 4331, 4318 }, { 4501, 4331, 4318 }, { 4495, 4331, 4318 }, { 4503, 4331, 4318 }, { 4505, 4331, 4318 }, { 4592, 4331, 4318 }, { 4594, 4331, 4318 }, { 4537, 4331, 4318 }, { 4596, 4331, 4318 }, { 4597, 4331, 4318 }, { 4507, 4331, 4318 }, { 4570, 4331, 4318 }, { 4599, 4331, 4318 }, { 4571, 4331, 4318 }, { 4573, 4331, 4318 }, { 4550, 4331, 4318 }, { 4552, 4331, 4318 }, { 4601, 4331, 4318 }, { 4542, 4331, 4318 }, { 4509, 4331 }, { 4553, 4331, 4318 }, { 4511, 4331, 4318 }, { 4555, 4331, 4318 }, { 4513, 4331, 4318 }, { 4575, 4331, 4318 }, { 4577, 4331, 4318 }, new short[0], new short[0], { 4192 }, { 4189 }, { 4193 }, { 4194 }, { 4192 } }, { { 4191 }, { 4559, 4332, 4318 }, { 4603, 4332, 4318 }, { 4586, 4332, 4318 }, { 4563, 4332, 4318 }, { 4565, 4332, 4318 }, { 4544, 4332, 4318 }, { 4499, 4332, 4318 }, { 4568, 4331, 4318 }, { 4590, 4331, 4318 }, { 4471, 4331, 4318 }, { 4491, 4331, 4318 }, { 4479, 4331, 4318 }, { 4517, 4331, 4318 }, { 4515, 4331, 4318 }, { 4493, 4331, 4318 }, { 4519, 4331, 4318 }, { 4535, 4331, 4318 }, { 4501, 4331, 4318 }, { 4495, 4331, 4318 }, { 4503, 4331, 4318 }, { 4505, 4331, 4318 }, { 4592, 4331, 4318 }, { 4594, 4331, 4318 }, { 4537, 4331, 4318 }, { 4596, 4331, 4318 }, { 4597, 4331, 4318 }, { 4507, 4331, 4318 }, { 4570, 4331, 4318 }, { 4599, 4331, 4318 }, { 4571, 4331, 4318 }, { 4573, 4331, 4318 }, { 4550, 4331, 4318 }, { 4552, 4331, 4318 }, { 4601, 4331, 4318 }, { 4542, 4331, 4318 }, { 4509, 4331, 4318 }, { 4553, 4331, 4318 }, { 4511, 4331 }, { 4555, 4331, 4318 }, { 4513, 4331, 4318 }, { 4557, 4331, 4318 }, { 4521, 4331, 4318 }, new short[0], new short[0], { 4192 }, { 4189 }, { 4193 }, { 4194 }, { 4192 } } }, { { { 4498, 4319 }, { 4560, 4319 }, { 4584, 4319 }, { 4484, 4319 }, { 4536, 4498, 4319 }, { 4562, 4319 }, { 4587, 4319 }, { 4564, 4319 }, { 4566, 4319 }, { 4545, 4319 }, { 4547, 4319 }, { 4492, 4306 }, { 4518, 4306 }, { 4494, 4306 }, { 4520, 4306 }, { 4536, 4306 }, { 4540, 4306 }, { 4502, 4306 }, { 4482, 4306 }, { 4496, 4306 }, { 4504, 4306 }, { 4506, 4306 }, { 4593, 4306 }, { 4595, 4306 }, { 4538, 4306 }, { 4538, 4492, 4306 }, { 4598, 4306 }, { 4508, 4306 }, { 4538, 4502, 4306 }, { 4600, 4306 }, { 4572, 4306 }, { 4574, 4306 }, { 4551, 4306 }, { 4538, 4595, 4306 }, { 4602, 4306 }, new short[0], new short[0], new short[0], new short[0], new short[0], new short[0], new short[0], new short[0], new short[0], new short[0], new short[0], { 4256 }, new short[0], new short[0], new short[0] }, { { 4498, 4323 }, { 4560, 4323 }, { 4584, 4323 }, { 4484, 4323 }, { 4536, 4498, 4323 }, { 4562, 4323 }, { 4567, 4331 }, { 4591, 4331 }, { 4516, 4331 }, { 4492, 4331 }, { 4480, 4331 }, { 4518, 4331 }, { 4472, 4331 }, { 4494, 4331 }, { 4520, 4331 }, { 4536, 4331 }, { 4540, 4331 }, { 4502, 4331 }, { 4482, 4331 }, { 4496, 4331 }, { 4504, 4331 }, { 4506, 4331 }, { 4593, 4331 }, { 4595, 4331 }, { 4538, 4331 }, { 4538, 4492, 4331 }, { 4598, 4331 }, { 4508, 4331 }, { 4538, 4502, 4331 }, { 4600, 4331 }, { 4572, 4331 }, { 4574, 4331 }, { 4551, 4331 }, { 4538, 4595, 4331 }, { 4602, 4331 }, new short[0], new short[0], new short[0], new short[0], new short[0], new short[0], new short[0], new short[0], new short[0], new short[0], new short[0], { 4256 }, new short[0], new short[0], new short[0] }, { { 4536, 4498, 4332 }, { 4587, 4332 }, { 4564, 4332 }, { 4566, 4332 }, { 4545, 4332 }, { 4500, 4332 }, { 4568, 4331 }, { 4591, 4331 }, { 4516, 4331 }, { 4492, 4331 }, { 4480, 4331 }, { 4518, 4331 }, { 4472, 4331 }, { 4494, 4331 }, { 4520, 4331 }, { 4536, 4331 }, { 4540, 4331 }, { 4502, 4331 }, { 4482, 4331 }, { 4496, 4331 }, { 4504, 4331 }, { 4506, 4331 }, { 4593, 4331 }, { 4595, 4331 }, { 4538, 4331 }, { 4538, 4492, 4331 }, { 4598, 4331 }, { 4508, 4331 }, { 4538, 4502, 4331 }, { 4600, 4331 }, { 4572, 4331 }, { 4574, 4331 }, { 4551, 4331 }, { 4538, 4595, 4331 }, { 4602, 4331 }, new short[0], new short[0], new short[0], new short[0], new short[0], new short[0], new short[0], new short[0], new short[0], new short[0], new short[0], { 4256 }, new short[0], new short[0], new short[0] } } };
    }
}
