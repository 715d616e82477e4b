package sv.jp.res.nl;

import unnamed.ParamArrayBuilder;
import unnamed.ResourceRef;

public final class Grammar extends ParamArrayBuilder {
    private static ResourceRef msp50;
    private static ResourceRef msp100;
    private static ResourceRef msp300;
    private static ResourceRef th0;
    private static ResourceRef th10;
    private static ResourceRef th11;
    private static ResourceRef th12;
    private static ResourceRef first;
    private static ResourceRef second;
    private static ResourceRef third;
    private static ResourceRef fourth;
    private static ResourceRef fifth;
    private static ResourceRef sixth;
    private static ResourceRef seventh;
    private static ResourceRef eighth;
    private static ResourceRef ninth;
    private static ResourceRef reached;
    private static ResourceRef english;
    private static ResourceRef endAarna;
    private static ResourceRef endAndir;
    private static ResourceRef ftU;
    private static ResourceRef gu01;
    private static ResourceRef gu01U;
    private static ResourceRef gu02;
    private static ResourceRef gu02U;
    private static ResourceRef gu04;
    private static ResourceRef gu04U;
    private static ResourceRef gu05;
    private static ResourceRef gu05U;
    private static ResourceRef gu06;
    private static ResourceRef gu06U;
    private static ResourceRef gu08;
    private static ResourceRef gu08U;
    private static ResourceRef gu09;
    private static ResourceRef gu11;
    private static ResourceRef gu14;
    private static ResourceRef gu15;
    private static ResourceRef gu16;
    private static ResourceRef gu20;
    private static ResourceRef gu23;
    private static ResourceRef gu25;
    private static ResourceRef gu26;
    private static ResourceRef gu27;
    private static ResourceRef gu28;
    private static ResourceRef kmU;
    private static ResourceRef ls01;
    private static ResourceRef ls02;
    private static ResourceRef ls03;
    private static ResourceRef ls07;
    private static ResourceRef ls08;
    private static ResourceRef mU;
    private static ResourceRef mlU;
    private static ResourceRef nr1Sub12U;
    private static ResourceRef nr1Sub14U;
    private static ResourceRef nr1Sub34U;
    private static ResourceRef nr1000U;
    private static ResourceRef nr100U;
    private static ResourceRef nr10U;
    private static ResourceRef nr11U;
    private static ResourceRef nr12U;
    private static ResourceRef nr1Sub2U;
    private static ResourceRef nr13U;
    private static ResourceRef nr14U;
    private static ResourceRef nr1Sub4U;
    private static ResourceRef nr150U;
    private static ResourceRef nr15U;
    private static ResourceRef nr16U;
    private static ResourceRef nr17U;
    private static ResourceRef nr18U;
    private static ResourceRef nr19U;
    private static ResourceRef nr1U;
    private static ResourceRef nr2Sub12U;
    private static ResourceRef nr200U;
    private static ResourceRef nr20U;
    private static ResourceRef nr250U;
    private static ResourceRef nr25U;
    private static ResourceRef nr2U;
    private static ResourceRef nr3Sub12U;
    private static ResourceRef nr300U;
    private static ResourceRef nr30U;
    private static ResourceRef nr3Sub4U;
    private static ResourceRef nr35U;
    private static ResourceRef nr3U;
    private static ResourceRef nr4Sub12U;
    private static ResourceRef nr400U;
    private static ResourceRef nr40U;
    private static ResourceRef nr45U;
    private static ResourceRef nr4U;
    private static ResourceRef nr500U;
    private static ResourceRef nr50U;
    private static ResourceRef nr5U;
    private static ResourceRef nr600U;
    private static ResourceRef nr60U;
    private static ResourceRef nr6U;
    private static ResourceRef nr700U;
    private static ResourceRef nr70U;
    private static ResourceRef nr7U;
    private static ResourceRef nr800U;
    private static ResourceRef nr80U;
    private static ResourceRef nr8U;
    private static ResourceRef nr900U;
    private static ResourceRef nr90U;
    private static ResourceRef nr9U;
    private static ResourceRef opde;
    private static ResourceRef over;
    private static ResourceRef pw01;
    private static ResourceRef pw02;
    private static ResourceRef pw03;
    private static ResourceRef pw04;
    private static ResourceRef pw05;
    private static ResourceRef pw08a;
    private static ResourceRef pw09a;
    private static ResourceRef pw10a;
    private static ResourceRef pw11;
    private static ResourceRef sy11U;
    private static ResourceRef sy12;
    private static ResourceRef sy12U;
    private static ResourceRef sy13;
    private static ResourceRef sy13U;
    private static ResourceRef sy14;
    private static ResourceRef sy14U;
    private static ResourceRef sy18;
    private static ResourceRef sy18U;
    private static ResourceRef sy23;
    private static ResourceRef sy29;
    private static ResourceRef sy31;
    private static ResourceRef sy43;
    private static ResourceRef sy57;
    private static ResourceRef uHeeft;
    private static ResourceRef yU;
    // Distance phrases, indexed by [unit system][form][amount index].
    private static final short[][][][] distanceTable;

    static {
        new ResourceRef("/nl/30msp");
        msp50 = new ResourceRef("/nl/50msp");
        msp100 = new ResourceRef("/nl/100msp");
        msp300 = new ResourceRef("/nl/300msp");
        th0 = new ResourceRef("/nl/0th");
        th10 = new ResourceRef("/nl/10th");
        th11 = new ResourceRef("/nl/11th");
        th12 = new ResourceRef("/nl/12th");
        first = new ResourceRef("/nl/1st");
        second = new ResourceRef("/nl/2nd");
        third = new ResourceRef("/nl/3rd");
        fourth = new ResourceRef("/nl/4th");
        fifth = new ResourceRef("/nl/5th");
        sixth = new ResourceRef("/nl/6th");
        seventh = new ResourceRef("/nl/7th");
        eighth = new ResourceRef("/nl/8th");
        ninth = new ResourceRef("/nl/9th");
        reached = new ResourceRef("/nl/bereikt");
        english = new ResourceRef("/nl/en");
        endAarna = new ResourceRef("/nl/endaarna");
        endAndir = new ResourceRef("/nl/endandir");
        ftU = new ResourceRef("/nl/ft_u");
        gu01 = new ResourceRef("/nl/gu01");
        gu01U = new ResourceRef("/nl/gu01u");
        gu02 = new ResourceRef("/nl/gu02");
        gu02U = new ResourceRef("/nl/gu02u");
        gu04 = new ResourceRef("/nl/gu04");
        gu04U = new ResourceRef("/nl/gu04u");
        gu05 = new ResourceRef("/nl/gu05");
        gu05U = new ResourceRef("/nl/gu05u");
        gu06 = new ResourceRef("/nl/gu06");
        gu06U = new ResourceRef("/nl/gu06u");
        gu08 = new ResourceRef("/nl/gu08");
        gu08U = new ResourceRef("/nl/gu08u");
        gu09 = new ResourceRef("/nl/gu09");
        gu11 = new ResourceRef("/nl/gu11");
        gu14 = new ResourceRef("/nl/gu14");
        gu15 = new ResourceRef("/nl/gu15");
        gu16 = new ResourceRef("/nl/gu16");
        gu20 = new ResourceRef("/nl/gu20");
        new ResourceRef("/nl/gu22");
        gu23 = new ResourceRef("/nl/gu23");
        gu25 = new ResourceRef("/nl/gu25");
        gu26 = new ResourceRef("/nl/gu26");
        gu27 = new ResourceRef("/nl/gu27");
        gu28 = new ResourceRef("/nl/gu28");
        new ResourceRef("/nl/gu30");
        kmU = new ResourceRef("/nl/km_u");
        ls01 = new ResourceRef("/nl/ls01");
        ls02 = new ResourceRef("/nl/ls02");
        ls03 = new ResourceRef("/nl/ls03");
        ls07 = new ResourceRef("/nl/ls07");
        ls08 = new ResourceRef("/nl/ls08");
        mU = new ResourceRef("/nl/m_u");
        mlU = new ResourceRef("/nl/ml_u");
        nr1Sub12U = new ResourceRef("/nl/nr1_1-2u");
        nr1Sub14U = new ResourceRef("/nl/nr1_1-4u");
        nr1Sub34U = new ResourceRef("/nl/nr1_3-4u");
        nr1000U = new ResourceRef("/nl/nr1000u");
        nr100U = new ResourceRef("/nl/nr100u");
        nr10U = new ResourceRef("/nl/nr10u");
        nr11U = new ResourceRef("/nl/nr11u");
        nr12U = new ResourceRef("/nl/nr12u");
        nr1Sub2U = new ResourceRef("/nl/nr1-2u");
        nr13U = new ResourceRef("/nl/nr13u");
        nr14U = new ResourceRef("/nl/nr14u");
        nr1Sub4U = new ResourceRef("/nl/nr1-4u");
        nr150U = new ResourceRef("/nl/nr150u");
        nr15U = new ResourceRef("/nl/nr15u");
        nr16U = new ResourceRef("/nl/nr16u");
        nr17U = new ResourceRef("/nl/nr17u");
        nr18U = new ResourceRef("/nl/nr18u");
        nr19U = new ResourceRef("/nl/nr19u");
        nr1U = new ResourceRef("/nl/nr1u");
        nr2Sub12U = new ResourceRef("/nl/nr2_1-2u");
        nr200U = new ResourceRef("/nl/nr200u");
        nr20U = new ResourceRef("/nl/nr20u");
        nr250U = new ResourceRef("/nl/nr250u");
        nr25U = new ResourceRef("/nl/nr25u");
        nr2U = new ResourceRef("/nl/nr2u");
        nr3Sub12U = new ResourceRef("/nl/nr3_1-2u");
        nr300U = new ResourceRef("/nl/nr300u");
        nr30U = new ResourceRef("/nl/nr30u");
        nr3Sub4U = new ResourceRef("/nl/nr3-4u");
        nr35U = new ResourceRef("/nl/nr35u");
        nr3U = new ResourceRef("/nl/nr3u");
        nr4Sub12U = new ResourceRef("/nl/nr4_1-2u");
        nr400U = new ResourceRef("/nl/nr400u");
        nr40U = new ResourceRef("/nl/nr40u");
        nr45U = new ResourceRef("/nl/nr45u");
        nr4U = new ResourceRef("/nl/nr4u");
        nr500U = new ResourceRef("/nl/nr500u");
        nr50U = new ResourceRef("/nl/nr50u");
        nr5U = new ResourceRef("/nl/nr5u");
        nr600U = new ResourceRef("/nl/nr600u");
        nr60U = new ResourceRef("/nl/nr60u");
        nr6U = new ResourceRef("/nl/nr6u");
        nr700U = new ResourceRef("/nl/nr700u");
        nr70U = new ResourceRef("/nl/nr70u");
        nr7U = new ResourceRef("/nl/nr7u");
        nr800U = new ResourceRef("/nl/nr800u");
        nr80U = new ResourceRef("/nl/nr80u");
        nr8U = new ResourceRef("/nl/nr8u");
        nr900U = new ResourceRef("/nl/nr900u");
        nr90U = new ResourceRef("/nl/nr90u");
        nr9U = new ResourceRef("/nl/nr9u");
        opde = new ResourceRef("/nl/opde");
        over = new ResourceRef("/nl/over");
        pw01 = new ResourceRef("/nl/pw01");
        pw02 = new ResourceRef("/nl/pw02");
        pw03 = new ResourceRef("/nl/pw03");
        pw04 = new ResourceRef("/nl/pw04");
        pw05 = new ResourceRef("/nl/pw05");
        pw08a = new ResourceRef("/nl/pw08a");
        pw09a = new ResourceRef("/nl/pw09a");
        pw10a = new ResourceRef("/nl/pw10a");
        pw11 = new ResourceRef("/nl/pw11");
        sy11U = new ResourceRef("/nl/sy11u");
        sy12 = new ResourceRef("/nl/sy12");
        sy12U = new ResourceRef("/nl/sy12u");
        sy13 = new ResourceRef("/nl/sy13");
        sy13U = new ResourceRef("/nl/sy13u");
        sy14 = new ResourceRef("/nl/sy14");
        sy14U = new ResourceRef("/nl/sy14u");
        sy18 = new ResourceRef("/nl/sy18");
        sy18U = new ResourceRef("/nl/sy18u");
        sy23 = new ResourceRef("/nl/sy23");
        sy29 = new ResourceRef("/nl/sy29");
        sy31 = new ResourceRef("/nl/sy31");
        sy43 = new ResourceRef("/nl/sy43");
        sy57 = new ResourceRef("/nl/sy57");
        uHeeft = new ResourceRef("/nl/uheeft");
        yU = new ResourceRef("/nl/y_u");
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

    public final int writeMessage(short code, short[] out, int offset) {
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
        if (words == null) {
            return 0;
        }
        for (int n = 0; n < words.length; n++) {
            out[offset + n] = words[n];
        }
        return words.length;
    }

    public final int writeTurn(short code, short[] out, int offset) {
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

    public final int writeTurnDetail(short code, short[] out, int offset) {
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

    public final int writePreposition(short code, short[] out, int offset) {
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

    public final int writeOrdinal(short code, short[] out, int offset) {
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

    public final int writeDirection(short code, short[] out, int offset) {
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

    public final int readShortRange(short unitSystem, short index, short form, short[] out, int offset) {
        if (index < 0) {
            return 0;
        }
        int formRow = 0;
        if (form == 0) {
            formRow = 1;
        } else if (form == 3) {
            formRow = 2;
        }
        int systemRow = 0;
        if (unitSystem == 2) {
            systemRow = 1;
        }
        short[] words = distanceTable[systemRow][formRow][index];
        for (int n = 0; n < words.length; n++) {
            out[offset + n] = words[n];
        }
        return words.length;
    }

    public final int writeLane(short code, short[] out, int offset) {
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

    public final int writePathType(short code, short[] out, int offset) {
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

    public final int writeSymbol(short code, short[] out, int offset) {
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

    public final int writeExtraSymbol(short code, short[] out, int offset) {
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

    public final int writeConnective(short code, short[] out, int offset) {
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

    public final short translateCode(short code) {
        return code;
    }

    // Maps the "u" variant of a phrase to its plain variant.
    public final short readShortAlt(short code) {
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
    public final void removeMarker(short[] sequence) {
        for (int pos = 0; sequence[pos] != -1; pos++) {
            if (sequence[pos] == 2052) {
                int next;
                for (next = pos + 1; sequence[next] != -1; next++) {
                    sequence[next - 1] = sequence[next];
                }
                sequence[next - 1] = -1;
                return;
            }
        }
    }

    public final boolean hasSpecialForm(short code) {
        switch (code) {
            case 7:
                return true;
            case 8:
                return true;
            default:
                return false;
        }
    }

    public final ResourceRef getResourceRefShort(short code) {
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
                return null;
        }
    }
}
