/*
 * Builds, for each category method, a fixed sequence of short codes and resolves those codes to
 * Token objects. Each write method takes a category code and picks a code sequence, from its own
 * switch or, in writeDetail, from the static distanceTable. It copies that sequence into the
 * caller's out array from offset and returns how many entries it wrote, so the next write can
 * start at offset plus that count. openChannel turns codes 2054 to 2056 and 4097 upward into
 * tokens, and mapLast swaps ten codes for partner codes that resolve to other tokens.
 * finishCommands edits a -1 terminated sequence in place, and all tokens and the table are static,
 * built once when the class is initialized.
 */
package sv.jp.res.nl;

import sv.jp.res.ParamArrayBuilder;
import sv.jp.sys.io.Token;

/**
 * The pack helpers and emptyPack come from what it inherits through ParamArrayBuilder; being
 * final, the class keeps every mapping below fixed for all callers.
 */
public final class Grammar extends ParamArrayBuilder {
    /**
     * These tokens are assigned once in the static block, and openChannel is the only method that
     * reads them; the write methods emit bare short codes and never touch a token.
     */
    private static Token msp50;
    private static Token msp100;
    private static Token msp300;
    private static Token th0;
    private static Token th10;
    private static Token th11;
    private static Token th12;
    private static Token first;
    private static Token second;
    private static Token third;
    private static Token fourth;
    private static Token fifth;
    private static Token sixth;
    private static Token seventh;
    private static Token eighth;
    private static Token ninth;
    private static Token reached;
    private static Token english;
    private static Token endAarna;
    private static Token endAndir;
    private static Token ftU;
    private static Token gu01;
    private static Token gu01U;
    private static Token gu02;
    private static Token gu02U;
    private static Token gu04;
    private static Token gu04U;
    private static Token gu05;
    private static Token gu05U;
    private static Token gu06;
    private static Token gu06U;
    private static Token gu08;
    private static Token gu08U;
    private static Token gu09;
    private static Token gu11;
    private static Token gu14;
    private static Token gu15;
    private static Token gu16;
    private static Token gu20;
    private static Token gu23;
    private static Token gu25;
    private static Token gu26;
    private static Token gu27;
    private static Token gu28;
    private static Token kmU;
    private static Token ls01;
    private static Token ls02;
    private static Token ls03;
    private static Token ls07;
    private static Token ls08;
    private static Token mU;
    private static Token mlU;
    private static Token nr1Sub12U;
    private static Token nr1Sub14U;
    private static Token nr1Sub34U;
    private static Token nr1000U;
    private static Token nr100U;
    private static Token nr10U;
    private static Token nr11U;
    private static Token nr12U;
    private static Token nr1Sub2U;
    private static Token nr13U;
    private static Token nr14U;
    private static Token nr1Sub4U;
    private static Token nr150U;
    private static Token nr15U;
    private static Token nr16U;
    private static Token nr17U;
    private static Token nr18U;
    private static Token nr19U;
    private static Token nr1U;
    private static Token nr2Sub12U;
    private static Token nr200U;
    private static Token nr20U;
    private static Token nr250U;
    private static Token nr25U;
    private static Token nr2U;
    private static Token nr3Sub12U;
    private static Token nr300U;
    private static Token nr30U;
    private static Token nr3Sub4U;
    private static Token nr35U;
    private static Token nr3U;
    private static Token nr4Sub12U;
    private static Token nr400U;
    private static Token nr40U;
    private static Token nr45U;
    private static Token nr4U;
    private static Token nr500U;
    private static Token nr50U;
    private static Token nr5U;
    private static Token nr600U;
    private static Token nr60U;
    private static Token nr6U;
    private static Token nr700U;
    private static Token nr70U;
    private static Token nr7U;
    private static Token nr800U;
    private static Token nr80U;
    private static Token nr8U;
    private static Token nr900U;
    private static Token nr90U;
    private static Token nr9U;
    private static Token opde;
    private static Token over;
    private static Token pw01;
    private static Token pw02;
    private static Token pw03;
    private static Token pw04;
    private static Token pw05;
    private static Token pw08a;
    private static Token pw09a;
    private static Token pw10a;
    private static Token pw11;
    private static Token sy11U;
    private static Token sy12;
    private static Token sy12U;
    private static Token sy13;
    private static Token sy13U;
    private static Token sy14;
    private static Token sy14U;
    private static Token sy18;
    private static Token sy18U;
    private static Token sy23;
    private static Token sy29;
    private static Token sy31;
    private static Token sy43;
    private static Token sy57;
    private static Token uHeeft;
    private static Token yU;
    // Distance phrases, indexed by [unit system][form][amount index].
    private static final short[][][][] distanceTable;

    static {
        // Runs once when the class is loaded, so every Grammar instance shares these objects; each
        // token is built from its own path string under /nl/.
        new Token("/nl/30msp");
        msp50 = new Token("/nl/50msp");
        msp100 = new Token("/nl/100msp");
        msp300 = new Token("/nl/300msp");
        th0 = new Token("/nl/0th");
        th10 = new Token("/nl/10th");
        th11 = new Token("/nl/11th");
        th12 = new Token("/nl/12th");
        first = new Token("/nl/1st");
        second = new Token("/nl/2nd");
        third = new Token("/nl/3rd");
        fourth = new Token("/nl/4th");
        fifth = new Token("/nl/5th");
        sixth = new Token("/nl/6th");
        seventh = new Token("/nl/7th");
        eighth = new Token("/nl/8th");
        ninth = new Token("/nl/9th");
        reached = new Token("/nl/bereikt");
        english = new Token("/nl/en");
        endAarna = new Token("/nl/endaarna");
        endAndir = new Token("/nl/endandir");
        ftU = new Token("/nl/ft_u");
        gu01 = new Token("/nl/gu01");
        gu01U = new Token("/nl/gu01u");
        gu02 = new Token("/nl/gu02");
        gu02U = new Token("/nl/gu02u");
        gu04 = new Token("/nl/gu04");
        gu04U = new Token("/nl/gu04u");
        gu05 = new Token("/nl/gu05");
        gu05U = new Token("/nl/gu05u");
        gu06 = new Token("/nl/gu06");
        gu06U = new Token("/nl/gu06u");
        gu08 = new Token("/nl/gu08");
        gu08U = new Token("/nl/gu08u");
        gu09 = new Token("/nl/gu09");
        gu11 = new Token("/nl/gu11");
        gu14 = new Token("/nl/gu14");
        gu15 = new Token("/nl/gu15");
        gu16 = new Token("/nl/gu16");
        gu20 = new Token("/nl/gu20");
        new Token("/nl/gu22");
        gu23 = new Token("/nl/gu23");
        gu25 = new Token("/nl/gu25");
        gu26 = new Token("/nl/gu26");
        gu27 = new Token("/nl/gu27");
        gu28 = new Token("/nl/gu28");
        new Token("/nl/gu30");
        kmU = new Token("/nl/km_u");
        ls01 = new Token("/nl/ls01");
        ls02 = new Token("/nl/ls02");
        ls03 = new Token("/nl/ls03");
        ls07 = new Token("/nl/ls07");
        ls08 = new Token("/nl/ls08");
        mU = new Token("/nl/m_u");
        mlU = new Token("/nl/ml_u");
        nr1Sub12U = new Token("/nl/nr1_1-2u");
        nr1Sub14U = new Token("/nl/nr1_1-4u");
        nr1Sub34U = new Token("/nl/nr1_3-4u");
        nr1000U = new Token("/nl/nr1000u");
        nr100U = new Token("/nl/nr100u");
        nr10U = new Token("/nl/nr10u");
        nr11U = new Token("/nl/nr11u");
        nr12U = new Token("/nl/nr12u");
        nr1Sub2U = new Token("/nl/nr1-2u");
        nr13U = new Token("/nl/nr13u");
        nr14U = new Token("/nl/nr14u");
        nr1Sub4U = new Token("/nl/nr1-4u");
        nr150U = new Token("/nl/nr150u");
        nr15U = new Token("/nl/nr15u");
        nr16U = new Token("/nl/nr16u");
        nr17U = new Token("/nl/nr17u");
        nr18U = new Token("/nl/nr18u");
        nr19U = new Token("/nl/nr19u");
        nr1U = new Token("/nl/nr1u");
        nr2Sub12U = new Token("/nl/nr2_1-2u");
        nr200U = new Token("/nl/nr200u");
        nr20U = new Token("/nl/nr20u");
        nr250U = new Token("/nl/nr250u");
        nr25U = new Token("/nl/nr25u");
        nr2U = new Token("/nl/nr2u");
        nr3Sub12U = new Token("/nl/nr3_1-2u");
        nr300U = new Token("/nl/nr300u");
        nr30U = new Token("/nl/nr30u");
        nr3Sub4U = new Token("/nl/nr3-4u");
        nr35U = new Token("/nl/nr35u");
        nr3U = new Token("/nl/nr3u");
        nr4Sub12U = new Token("/nl/nr4_1-2u");
        nr400U = new Token("/nl/nr400u");
        nr40U = new Token("/nl/nr40u");
        nr45U = new Token("/nl/nr45u");
        nr4U = new Token("/nl/nr4u");
        nr500U = new Token("/nl/nr500u");
        nr50U = new Token("/nl/nr50u");
        nr5U = new Token("/nl/nr5u");
        nr600U = new Token("/nl/nr600u");
        nr60U = new Token("/nl/nr60u");
        nr6U = new Token("/nl/nr6u");
        nr700U = new Token("/nl/nr700u");
        nr70U = new Token("/nl/nr70u");
        nr7U = new Token("/nl/nr7u");
        nr800U = new Token("/nl/nr800u");
        nr80U = new Token("/nl/nr80u");
        nr8U = new Token("/nl/nr8u");
        nr900U = new Token("/nl/nr900u");
        nr90U = new Token("/nl/nr90u");
        nr9U = new Token("/nl/nr9u");
        opde = new Token("/nl/opde");
        over = new Token("/nl/over");
        pw01 = new Token("/nl/pw01");
        pw02 = new Token("/nl/pw02");
        pw03 = new Token("/nl/pw03");
        pw04 = new Token("/nl/pw04");
        pw05 = new Token("/nl/pw05");
        pw08a = new Token("/nl/pw08a");
        pw09a = new Token("/nl/pw09a");
        pw10a = new Token("/nl/pw10a");
        pw11 = new Token("/nl/pw11");
        sy11U = new Token("/nl/sy11u");
        sy12 = new Token("/nl/sy12");
        sy12U = new Token("/nl/sy12u");
        sy13 = new Token("/nl/sy13");
        sy13U = new Token("/nl/sy13u");
        sy14 = new Token("/nl/sy14");
        sy14U = new Token("/nl/sy14u");
        sy18 = new Token("/nl/sy18");
        sy18U = new Token("/nl/sy18u");
        sy23 = new Token("/nl/sy23");
        sy29 = new Token("/nl/sy29");
        sy31 = new Token("/nl/sy31");
        sy43 = new Token("/nl/sy43");
        sy57 = new Token("/nl/sy57");
        uHeeft = new Token("/nl/uheeft");
        yU = new Token("/nl/y_u");
        // The table has two blocks, each with three rows of 50 entries. In the first block, index
        // 0 and indices 43 and 44 are empty, 1 to 42 hold 4097 followed by an amount code and a
        // final code, and 45 to 49 hold the single codes 4098 to 4102. In the second block, 0 to
        // 34 hold an amount code and a final code, 46 holds 4103 and the rest are empty. The final
        // code changes partway along a row, for example from 4223 to 4224 at index 13 of the first
        // row.
        distanceTable = new short[][][][]{{{new short[0], {4097, 4197, 4223}, {4097, 4202, 4223}, {4097, 4203, 4223},
                {4097, 4204, 4223}, {4097, 4205, 4223}, {4097, 4206, 4223}, {4097, 4207, 4223}, {4097, 4208, 4223},
                {4097, 4209, 4223}, {4097, 4210, 4223}, {4097, 4211, 4223}, {4097, 4212, 4223}, {4097, 4172, 4224},
                {4097, 4214, 4224}, {4097, 4173, 4224}, {4097, 4215, 4224}, {4097, 4174, 4224}, {4097, 4175, 4224},
                {4097, 4176, 4224}, {4097, 4177, 4224}, {4097, 4178, 4224}, {4097, 4179, 4224}, {4097, 4180, 4224},
                {4097, 4181, 4224}, {4097, 4182, 4224}, {4097, 4183, 4224}, {4097, 4184, 4224}, {4097, 4185, 4224},
                {4097, 4186, 4224}, {4097, 4187, 4224}, {4097, 4188, 4224}, {4097, 4189, 4224}, {4097, 4190, 4224},
                {4097, 4191, 4224}, {4097, 4193, 4224}, {4097, 4195, 4224}, {4097, 4197, 4224}, {4097, 4198, 4224},
                {4097, 4199, 4224}, {4097, 4200, 4224}, {4097, 4201, 4224}, {4097, 4202, 4224}, new short[0],
                new short[0], {4098}, {4099}, {4100}, {4101}, {4102}},
                {new short[0], {4097, 4197, 4225}, {4097, 4202, 4225}, {4097, 4203, 4225}, {4097, 4204, 4225},
                {4097, 4205, 4225}, {4097, 4206, 4225}, {4097, 4207, 4225}, {4097, 4220, 4226}, {4097, 4221, 4226},
                {4097, 4222, 4226}, {4097, 4172, 4226}, {4097, 4218, 4226}, {4097, 4214, 4226}, {4097, 4219, 4226},
                {4097, 4173, 4226}, {4097, 4215, 4226}, {4097, 4174, 4226}, {4097, 4175, 4226}, {4097, 4176, 4226},
                {4097, 4177, 4226}, {4097, 4178, 4226}, {4097, 4179, 4226}, {4097, 4180, 4226}, {4097, 4181, 4226},
                {4097, 4182, 4226}, {4097, 4183, 4226}, {4097, 4184, 4226}, {4097, 4185, 4226}, {4097, 4186, 4226},
                {4097, 4187, 4226}, {4097, 4188, 4226}, {4097, 4189, 4226}, {4097, 4190, 4226}, {4097, 4191, 4226},
                {4097, 4192, 4226}, {4097, 4193, 4226}, {4097, 4194, 4226}, {4097, 4195, 4226}, {4097, 4196, 4226},
                {4097, 4197, 4226}, {4097, 4198, 4226}, {4097, 4199, 4226}, new short[0], new short[0], {4098}, {4099},
                {4100}, {4101}, {4102}},
                {new short[0], {4097, 4203, 4227}, {4097, 4206, 4227}, {4097, 4208, 4227}, {4097, 4209, 4227},
                {4097, 4210, 4227}, {4097, 4211, 4227}, {4097, 4213, 4227}, {4097, 4220, 4226}, {4097, 4221, 4226},
                {4097, 4222, 4226}, {4097, 4172, 4226}, {4097, 4218, 4226}, {4097, 4214, 4226}, {4097, 4219, 4226},
                {4097, 4173, 4226}, {4097, 4215, 4226}, {4097, 4174, 4226}, {4097, 4175, 4226}, {4097, 4176, 4226},
                {4097, 4177, 4226}, {4097, 4178, 4226}, {4097, 4179, 4226}, {4097, 4180, 4226}, {4097, 4181, 4226},
                {4097, 4182, 4226}, {4097, 4183, 4226}, {4097, 4184, 4226}, {4097, 4185, 4226}, {4097, 4186, 4226},
                {4097, 4187, 4226}, {4097, 4188, 4226}, {4097, 4189, 4226}, {4097, 4190, 4226}, {4097, 4191, 4226},
                {4097, 4192, 4226}, {4097, 4193, 4226}, {4097, 4194, 4226}, {4097, 4195, 4226}, {4097, 4196, 4226},
                {4097, 4197, 4226}, {4097, 4198, 4226}, {4097, 4199, 4226}, new short[0], new short[0], {4098}, {4099},
                {4100}, {4101}, {4102}}},
                {{{4202, 4223}, {4203, 4223}, {4204, 4223}, {4205, 4223}, {4206, 4223}, {4207, 4223}, {4208, 4223},
                {4209, 4223}, {4210, 4223}, {4211, 4223}, {4212, 4223}, {4172, 4224}, {4214, 4224}, {4173, 4224},
                {4215, 4224}, {4174, 4224}, {4216, 4224}, {4175, 4224}, {4217, 4224}, {4176, 4224}, {4177, 4224},
                {4178, 4224}, {4179, 4224}, {4180, 4224}, {4181, 4224}, {4182, 4224}, {4183, 4224}, {4184, 4224},
                {4185, 4224}, {4186, 4224}, {4187, 4224}, {4188, 4224}, {4189, 4224}, {4190, 4224}, {4191, 4224},
                new short[0], new short[0], new short[0], new short[0], new short[0], new short[0], new short[0],
                new short[0], new short[0], new short[0], new short[0], {4103}, new short[0], new short[0],
                new short[0]},
                {{4202, 4225}, {4203, 4225}, {4204, 4225}, {4205, 4225}, {4206, 4225}, {4207, 4225}, {4220, 4226},
                {4221, 4226}, {4222, 4226}, {4172, 4226}, {4218, 4226}, {4214, 4226}, {4219, 4226}, {4173, 4226},
                {4215, 4226}, {4174, 4226}, {4216, 4226}, {4175, 4226}, {4217, 4226}, {4176, 4226}, {4177, 4226},
                {4178, 4226}, {4179, 4226}, {4180, 4226}, {4181, 4226}, {4182, 4226}, {4183, 4226}, {4184, 4226},
                {4185, 4226}, {4186, 4226}, {4187, 4226}, {4188, 4226}, {4189, 4226}, {4190, 4226}, {4191, 4226},
                new short[0], new short[0], new short[0], new short[0], new short[0], new short[0], new short[0],
                new short[0], new short[0], new short[0], new short[0], {4103}, new short[0], new short[0],
                new short[0]},
                {{4206, 4227}, {4208, 4227}, {4209, 4227}, {4210, 4227}, {4211, 4227}, {4213, 4227}, {4220, 4226},
                {4221, 4226}, {4222, 4226}, {4172, 4226}, {4218, 4226}, {4214, 4226}, {4219, 4226}, {4173, 4226},
                {4215, 4226}, {4174, 4226}, {4216, 4226}, {4175, 4226}, {4217, 4226}, {4176, 4226}, {4177, 4226},
                {4178, 4226}, {4179, 4226}, {4180, 4226}, {4181, 4226}, {4182, 4226}, {4183, 4226}, {4184, 4226},
                {4185, 4226}, {4186, 4226}, {4187, 4226}, {4188, 4226}, {4189, 4226}, {4190, 4226}, {4191, 4226},
                new short[0], new short[0], new short[0], new short[0], new short[0], new short[0], new short[0],
                new short[0], new short[0], new short[0], new short[0], {4103}, new short[0], new short[0],
                new short[0]}}};
    }

    /**
     * Only codes 9, 10, 12, 13, 15, 19, 22 to 27 and 30 to 33 have a sequence; any other code,
     * including 28 and 29, returns 0 and leaves out untouched. The sequences mix codes from 1025
     * to 1046, for which openChannel returns null, with codes from 4104 to 4113, which it
     * resolves. For example, code 13 emits 4107, 1035, 4108, and of these only 4107 and 4108
     * resolve, to uHeeft and reached.
     */
    public final int writeStatus(short code, short[] out, int offset) {
        short[] words = (short[]) null;
        switch (code) {
            case 9:
                words = pack2((short) 1043, (short) 4104);
                break;
            case 10:
                words = pack3((short) 1044, (short) 1043, (short) 4105);
                break;
            case 12:
                words = pack2((short) 1043, (short) 4106);
                break;
            case 13:
                words = pack3((short) 4107, (short) 1035, (short) 4108);
                break;
            case 15:
                words = pack2((short) 1044, (short) 1043);
                break;
            case 19:
                words = pack3((short) 1044, (short) 1043, (short) 4109);
                break;
            case 22:
                // Cases 22, 24, 26 and 30 each contain 1044, 1025 and 1027, and their partners 23,
                // 25, 27 and 31 contain 1045, 1026 and 1028 in the same relative order. Cases 25
                // and 31 also insert 1046 before 1026, so they are one entry longer than 24 and
                // 30.
                words = pack4((short) 1044, (short) 1031, (short) 1025, (short) 1027);
                break;
            case 23:
                words = pack4((short) 1045, (short) 1046, (short) 1026, (short) 1028);
                break;
            case 24:
                words = pack7((short) 1044, (short) 1041, (short) 4110, (short) 1029, (short) 1033, (short) 1025,
                        (short) 1027);
                break;
            case 25:
                words = pack8((short) 1045, (short) 1042, (short) 4110, (short) 1030, (short) 1034, (short) 1046,
                        (short) 1026, (short) 1028);
                break;
            case 26:
                words = pack6((short) 1044, (short) 1031, (short) 1025, (short) 1037, (short) 1039, (short) 1027);
                break;
            case 27:
                words = pack6((short) 1045, (short) 1046, (short) 1026, (short) 1038, (short) 1040, (short) 1028);
                break;
            case 30:
                words = pack6((short) 1044, (short) 4110, (short) 1029, (short) 1033, (short) 1025, (short) 1027);
                break;
            case 31:
                words = pack7((short) 1045, (short) 4110, (short) 1030, (short) 1034, (short) 1046, (short) 1026,
                        (short) 1028);
                break;
            case 32:
                words = pack4((short) 1044, (short) 4111, (short) 1031, (short) 4112);
                break;
            case 33:
                words = pack2((short) 1044, (short) 4113);
                break;
            default:
                break;
        }
        // Reached when no case matched; returning here keeps the copy loop from reading the length
        // of a null array.
        if (words == null) {
            return 0;
        }
        // Copies entry by entry into out from offset. out needs at least offset plus the sequence
        // length slots, or the loop throws ArrayIndexOutOfBoundsException after writing part of
        // the sequence.
        for (int n = 0; n < words.length; n++) {
            out[offset + n] = words[n];
        }
        return words.length;
    }

    /**
     * Each case emits at most one code. Codes 1 to 3 and 5 to 7 emit 4138 to 4143, which
     * openChannel resolves to gu06U, gu05U, gu08U, gu04U, gu01U and gu02U, and mapLast can swap
     * them for partner codes. Code 0 emits 4137 (gu09), which mapLast leaves unchanged. Codes 4, 8
     * and 9 copy emptyPack, and values outside 0 to 11 write nothing and return 0.
     */
    public final int writeTiming(short code, short[] out, int offset) {
        short[] words = (short[]) null;
        switch (code) {
            case 0:
                words = pack1((short) 4137);
                break;
            case 1:
                words = pack1((short) 4138);
                break;
            case 2:
                words = pack1((short) 4139);
                break;
            case 3:
                words = pack1((short) 4140);
                break;
            case 4:
                words = emptyPack;
                break;
            case 5:
                words = pack1((short) 4141);
                break;
            case 6:
                words = pack1((short) 4142);
                break;
            case 7:
                words = pack1((short) 4143);
                break;
            case 8:
                words = emptyPack;
                break;
            case 9:
                words = emptyPack;
                break;
            case 10:
                // Code 10 gives the same output as code 2, 4139, and code 11 below gives the same
                // as code 6, 4142.
                words = pack1((short) 4139);
                break;
            case 11:
                words = pack1((short) 4142);
                break;
            default:
                break;
        }
        if (words == null) {
            return 0;
        }
        for (int n = 0; n < words.length; n++) {
            out[offset + n] = words[n];
        }
        return words.length;
    }

    /**
     * Codes 1, 2, 3, 6 and 8 emit 4151, 4152, 4153, 4155 and 4156, which openChannel resolves to
     * gu26, gu20, gu23, gu28 and gu27. Codes 4, 5 and 9 all emit 4154 (gu25). Code 0 copies
     * emptyPack, while 7 has no case and returns 0 like any unknown value.
     */
    public final int writeLevelLow(short code, short[] out, int offset) {
        short[] words = (short[]) null;
        switch (code) {
            case 0:
                words = emptyPack;
                break;
            case 1:
                words = pack1((short) 4151);
                break;
            case 2:
                words = pack1((short) 4152);
                break;
            case 3:
                words = pack1((short) 4153);
                break;
            case 4:
                words = pack1((short) 4154);
                break;
            case 5:
                // Same output as code 4; code 9 below also shares it.
                words = pack1((short) 4154);
                break;
            case 6:
                words = pack1((short) 4155);
                break;
            case 8:
                words = pack1((short) 4156);
                break;
            case 9:
                words = pack1((short) 4154);
                break;
            default:
                break;
        }
        if (words == null) {
            return 0;
        }
        for (int n = 0; n < words.length; n++) {
            out[offset + n] = words[n];
        }
        return words.length;
    }

    /**
     * Accepts the same codes as writeLevelLow (0 to 6, 8 and 9), but only 2 and 6 emit a code:
     * 4135 (opde) and 4121 (pw11). writeRoute code 3 also emits 4121. The other listed codes copy
     * emptyPack, while 7 and any unlisted value return 0 without writing.
     */
    public final int writeLevelHigh(short code, short[] out, int offset) {
        short[] words = (short[]) null;
        switch (code) {
            case 0:
                words = emptyPack;
                break;
            case 1:
                words = emptyPack;
                break;
            case 2:
                words = pack1((short) 4135);
                break;
            case 3:
                words = emptyPack;
                break;
            case 4:
                words = emptyPack;
                break;
            case 5:
                words = emptyPack;
                break;
            case 6:
                words = pack1((short) 4121);
                break;
            case 8:
                words = emptyPack;
                break;
            case 9:
                words = emptyPack;
                break;
            default:
                break;
        }
        if (words == null) {
            return 0;
        }
        for (int n = 0; n < words.length; n++) {
            out[offset + n] = words[n];
        }
        return words.length;
    }

    /**
     * Maps codes 0 to 12 to the consecutive codes 4158 to 4170, that is code plus 4158. For
     * example, 3 gives 4161, which openChannel resolves to third. Negative codes and codes above
     * 12 write nothing and return 0.
     */
    public final int writeCount(short code, short[] out, int offset) {
        short[] words = (short[]) null;
        switch (code) {
            case 0:
                words = pack1((short) 4158);
                break;
            case 1:
                words = pack1((short) 4159);
                break;
            case 2:
                words = pack1((short) 4160);
                break;
            case 3:
                words = pack1((short) 4161);
                break;
            case 4:
                words = pack1((short) 4162);
                break;
            case 5:
                words = pack1((short) 4163);
                break;
            case 6:
                words = pack1((short) 4164);
                break;
            case 7:
                words = pack1((short) 4165);
                break;
            case 8:
                words = pack1((short) 4166);
                break;
            case 9:
                words = pack1((short) 4167);
                break;
            case 10:
                words = pack1((short) 4168);
                break;
            case 11:
                words = pack1((short) 4169);
                break;
            case 12:
                words = pack1((short) 4170);
                break;
            default:
                break;
        }
        if (words == null) {
            return 0;
        }
        for (int n = 0; n < words.length; n++) {
            out[offset + n] = words[n];
        }
        return words.length;
    }

    /**
     * Codes 1, 2 and 3 emit 4114, 4115 and 4116, which openChannel resolves to gu14, gu15 and
     * gu11. Code 0 copies emptyPack, and any other value returns 0.
     */
    public final int writeFlags(short code, short[] out, int offset) {
        short[] words = (short[]) null;
        switch (code) {
            case 0:
                words = emptyPack;
                break;
            case 1:
                words = pack1((short) 4114);
                break;
            case 2:
                words = pack1((short) 4115);
                break;
            case 3:
                words = pack1((short) 4116);
                break;
            default:
                break;
        }
        if (words == null) {
            return 0;
        }
        for (int n = 0; n < words.length; n++) {
            out[offset + n] = words[n];
        }
        return words.length;
    }

    /**
     * Takes its sequence from distanceTable rather than a switch: unitSystem picks the block, form
     * picks the row and index picks the entry, whose codes are copied to out. A negative index
     * returns 0 at once. index must also be below 50, the length of every row, or the lookup
     * throws ArrayIndexOutOfBoundsException before anything is written. Example: unitSystem 1,
     * form 5 and index 1 select block 0, row 0, entry {4097, 4197, 4223}, which openChannel
     * resolves to over, nr50U and mU, and the method returns 3.
     */
    public final int writeDetail(short unitSystem, short index, short form, short[] out, int offset) {
        if (index < 0) {
            return 0;
        }
        // Form 0 selects row 1 and form 3 selects row 2; any other form value, including 1, 2 and
        // negatives, falls back to row 0.
        int formRow = 0;
        if (form == 0) {
            formRow = 1;
        } else if (form == 3) {
            formRow = 2;
        }
        // Only unitSystem 2 selects the second block, whose entries have no leading 4097; any
        // other value uses block 0. Example: unitSystem 2, form 0 and index 0 give {4202, 4225},
        // resolved to nr100U and yU, and return 2.
        int systemRow = 0;
        if (unitSystem == 2) {
            systemRow = 1;
        }
        // An empty entry, such as index 0 of block 0 or index 35 of block 1, makes the copy loop
        // do nothing and return 0, the same result as a negative index.
        short[] words = distanceTable[systemRow][formRow][index];
        for (int n = 0; n < words.length; n++) {
            out[offset + n] = words[n];
        }
        return words.length;
    }

    /**
     * Code 3 is the only case with two codes, 4121 then 4122, which resolve to pw11 and gu16.
     * Codes 1, 2 and 4 emit 4117, 4118 and 4111 (ls02, ls03 and ls01), and writeStatus code 32
     * also emits 4111. Code 0 copies emptyPack, and other values return 0.
     */
    public final int writeRoute(short code, short[] out, int offset) {
        short[] words = (short[]) null;
        switch (code) {
            case 0:
                words = emptyPack;
                break;
            case 1:
                words = pack1((short) 4117);
                break;
            case 2:
                words = pack1((short) 4118);
                break;
            case 3:
                words = pack2((short) 4121, (short) 4122);
                break;
            case 4:
                words = pack1((short) 4111);
                break;
            default:
                break;
        }
        if (words == null) {
            return 0;
        }
        for (int n = 0; n < words.length; n++) {
            out[offset + n] = words[n];
        }
        return words.length;
    }

    /**
     * Only codes 1 and 2 emit a code, 4119 and 4120, which openChannel resolves to pw08a and
     * pw09a. Code 0 copies emptyPack, and any other value writes nothing.
     */
    public final int writeSpeed(short code, short[] out, int offset) {
        short[] words = (short[]) null;
        switch (code) {
            case 0:
                words = emptyPack;
                break;
            case 1:
                words = pack1((short) 4119);
                break;
            case 2:
                words = pack1((short) 4120);
                break;
            default:
                break;
        }
        if (words == null) {
            return 0;
        }
        for (int n = 0; n < words.length; n++) {
            out[offset + n] = words[n];
        }
        return words.length;
    }

    /**
     * Codes 1, 2, 5 and 7 emit 4123 to 4126, resolved to sy12U, sy13U, sy14U and sy18U. mapLast
     * replaces these four with 4131 to 4134, which resolve to sy12, sy13, sy14 and sy18. The gaps
     * 3, 4 and 6 return 0 like any unknown code, and 0 copies emptyPack.
     */
    public final int writeDistance(short code, short[] out, int offset) {
        short[] words = (short[]) null;
        switch (code) {
            case 0:
                words = emptyPack;
                break;
            case 1:
                words = pack1((short) 4123);
                break;
            case 2:
                words = pack1((short) 4124);
                break;
            case 5:
                words = pack1((short) 4125);
                break;
            case 7:
                words = pack1((short) 4126);
                break;
            default:
                break;
        }
        if (words == null) {
            return 0;
        }
        for (int n = 0; n < words.length; n++) {
            out[offset + n] = words[n];
        }
        return words.length;
    }

    /**
     * Only code 8 emits a code, 4127 (sy11U), which has no partner in mapLast, unlike the other sy
     * codes ending in U. Code 0 copies emptyPack, and any other value, including 1 to 7, returns
     * 0.
     */
    public final int writeExtra(short code, short[] out, int offset) {
        short[] words = (short[]) null;
        switch (code) {
            case 0:
                words = emptyPack;
                break;
            case 8:
                words = pack1((short) 4127);
                break;
            default:
                break;
        }
        if (words == null) {
            return 0;
        }
        for (int n = 0; n < words.length; n++) {
            out[offset + n] = words[n];
        }
        return words.length;
    }

    /**
     * Each of codes 1 to 3 writes two codes: 2055 followed by 4128, 4129 or 4130. openChannel
     * resolves 2055 to msp100 and the second code to endAarna, endAndir or english. Code 0 has no
     * case here, so unlike most write methods it writes nothing rather than copying emptyPack.
     */
    public final int writeOption(short code, short[] out, int offset) {
        short[] words = (short[]) null;
        switch (code) {
            case 1:
                words = pack2((short) 2055, (short) 4128);
                break;
            case 2:
                words = pack2((short) 2055, (short) 4129);
                break;
            case 3:
                words = pack2((short) 2055, (short) 4130);
                break;
            default:
                break;
        }
        if (words == null) {
            return 0;
        }
        for (int n = 0; n < words.length; n++) {
            out[offset + n] = words[n];
        }
        return words.length;
    }

    /**
     * Returns its argument for every input; no code is replaced here, whereas mapLast replaces
     * ten.
     */
    public final short mapFirst(short code) {
        return code;
    }

    // Maps the "u" variant of a phrase to its plain variant.
    public final short mapLast(short code) {
        // 4123 to 4126 (from writeDistance) become 4131 to 4134, and 4138 to 4143 (from
        // writeTiming) become 4148, 4147, 4149, 4146, 4144 and 4145, not in rising order. Example:
        // 4142 becomes 4144, so openChannel gives gu01 instead of gu01U. Any other code, including
        // 4137 and 4127, comes back unchanged.
        switch (code) {
            case 4123:
                return 4131;
            case 4124:
                return 4132;
            case 4125:
                return 4133;
            case 4126:
                return 4134;
            case 4138:
                return 4148;
            case 4139:
                return 4147;
            case 4140:
                return 4149;
            case 4141:
                return 4146;
            case 4142:
                return 4144;
            case 4143:
                return 4145;
            default:
                return code;
        }
    }

    // Removes the first 2052 entry from a -1 terminated sequence, shifting the rest left.
    public final void finishCommands(short[] sequence) {
        // Scans for the first 2052 before the -1 terminator. sequence must contain -1, because
        // neither loop checks the array length. A sequence with no 2052 before its -1 is left as
        // it is.
        for (int pos = 0; sequence[pos] != -1; pos++) {
            if (sequence[pos] == 2052) {
                int next;
                for (next = pos + 1; sequence[next] != -1; next++) {
                    sequence[next - 1] = sequence[next];
                }
                // The last slot the shift moved from becomes -1, so the terminator moves one place
                // left and the old -1 stays after it. Example: {5, 2052, 7, 9, -1} becomes {5, 7,
                // 9, -1, -1}, and {2052, -1} becomes {-1, -1}.
                sequence[next - 1] = -1;
                // Returning here removes only the first 2052; any later 2052 stays in place.
                return;
            }
        }
    }

    /**
     * Gives true for codes 7 and 8 only; every other value, including 0 and negatives, gives
     * false.
     */
    public final boolean isSupported(short code) {
        switch (code) {
            case 7:
                return true;
            case 8:
                return true;
            default:
                return false;
        }
    }

    /**
     * Resolves one code to its token. Codes 2054 to 2056 give msp50, msp100 and msp300, and codes
     * 4097 to 4227 each give a token, except 4136, 4150, 4157 and 4171, which have no case.
     * Example: 4172 to 4191 map in order to nr1U up to nr20U, and 4223 to 4227 map to mU, kmU, yU,
     * mlU and ftU, the final codes of the distanceTable entries.
     */
    public final Token openChannel(short code) {
        switch (code) {
            case 2054:
                return msp50;
            case 2055:
                return msp100;
            case 2056:
                return msp300;
            case 4097:
                return over;
            case 4098:
                return pw03;
            case 4099:
                return pw01;
            case 4100:
                return pw05;
            case 4101:
                return pw02;
            case 4102:
                return pw04;
            case 4103:
                return ls08;
            case 4104:
                return sy29;
            case 4105:
                return sy31;
            case 4106:
                return sy23;
            case 4107:
                return uHeeft;
            case 4108:
                return reached;
            case 4109:
                return sy57;
            case 4110:
                return pw10a;
            case 4111:
                return ls01;
            case 4112:
                return ls07;
            case 4113:
                return sy43;
            case 4114:
                return gu14;
            case 4115:
                return gu15;
            case 4116:
                return gu11;
            case 4117:
                return ls02;
            case 4118:
                return ls03;
            case 4119:
                return pw08a;
            case 4120:
                return pw09a;
            case 4121:
                return pw11;
            case 4122:
                return gu16;
            case 4123:
                return sy12U;
            case 4124:
                return sy13U;
            case 4125:
                return sy14U;
            case 4126:
                return sy18U;
            case 4127:
                return sy11U;
            case 4128:
                return endAarna;
            case 4129:
                return endAndir;
            case 4130:
                return english;
            case 4131:
                return sy12;
            case 4132:
                return sy13;
            case 4133:
                return sy14;
            case 4134:
                return sy18;
            case 4135:
                return opde;
            case 4137:
                return gu09;
            case 4138:
                return gu06U;
            case 4139:
                return gu05U;
            case 4140:
                return gu08U;
            case 4141:
                return gu04U;
            case 4142:
                return gu01U;
            case 4143:
                return gu02U;
            case 4144:
                return gu01;
            case 4145:
                return gu02;
            case 4146:
                return gu04;
            case 4147:
                return gu05;
            case 4148:
                return gu06;
            case 4149:
                return gu08;
            case 4151:
                return gu26;
            case 4152:
                return gu20;
            case 4153:
                return gu23;
            case 4154:
                return gu25;
            case 4155:
                return gu28;
            case 4156:
                return gu27;
            case 4158:
                return th0;
            case 4159:
                return first;
            case 4160:
                return second;
            case 4161:
                return third;
            case 4162:
                return fourth;
            case 4163:
                return fifth;
            case 4164:
                return sixth;
            case 4165:
                return seventh;
            case 4166:
                return eighth;
            case 4167:
                return ninth;
            case 4168:
                return th10;
            case 4169:
                return th11;
            case 4170:
                return th12;
            case 4172:
                return nr1U;
            case 4173:
                return nr2U;
            case 4174:
                return nr3U;
            case 4175:
                return nr4U;
            case 4176:
                return nr5U;
            case 4177:
                return nr6U;
            case 4178:
                return nr7U;
            case 4179:
                return nr8U;
            case 4180:
                return nr9U;
            case 4181:
                return nr10U;
            case 4182:
                return nr11U;
            case 4183:
                return nr12U;
            case 4184:
                return nr13U;
            case 4185:
                return nr14U;
            case 4186:
                return nr15U;
            case 4187:
                return nr16U;
            case 4188:
                return nr17U;
            case 4189:
                return nr18U;
            case 4190:
                return nr19U;
            case 4191:
                return nr20U;
            case 4192:
                return nr25U;
            case 4193:
                return nr30U;
            case 4194:
                return nr35U;
            case 4195:
                return nr40U;
            case 4196:
                return nr45U;
            case 4197:
                return nr50U;
            case 4198:
                return nr60U;
            case 4199:
                return nr70U;
            case 4200:
                return nr80U;
            case 4201:
                return nr90U;
            case 4202:
                return nr100U;
            case 4203:
                return nr150U;
            case 4204:
                return nr200U;
            case 4205:
                return nr250U;
            case 4206:
                return nr300U;
            case 4207:
                return nr400U;
            case 4208:
                return nr500U;
            case 4209:
                return nr600U;
            case 4210:
                return nr700U;
            case 4211:
                return nr800U;
            case 4212:
                return nr900U;
            case 4213:
                return nr1000U;
            case 4214:
                return nr1Sub12U;
            case 4215:
                return nr2Sub12U;
            case 4216:
                return nr3Sub12U;
            case 4217:
                return nr4Sub12U;
            case 4218:
                return nr1Sub14U;
            case 4219:
                return nr1Sub34U;
            case 4220:
                return nr1Sub4U;
            case 4221:
                return nr1Sub2U;
            case 4222:
                return nr3Sub4U;
            case 4223:
                return mU;
            case 4224:
                return kmU;
            case 4225:
                return yU;
            case 4226:
                return mlU;
            case 4227:
                return ftU;
            default:
                // Any unlisted code yields null, including the 1025 to 1046 codes writeStatus
                // emits and 2052, so callers must be ready for a null token.
                return null;
        }
    }
}
