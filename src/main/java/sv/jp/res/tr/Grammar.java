package sv.jp.res.tr;

import unnamed.ResourceRef;
import unnamed.ParamArrayBuilder;

public final class Grammar extends ParamArrayBuilder {
	private static ResourceRef resource50msp;
	private static ResourceRef resource100msp;
	private static ResourceRef resource300msp;
	private static ResourceRef resourceSy02a;
	private static ResourceRef resourceSy14;
	private static ResourceRef resourceSy19;
	private static ResourceRef resourceSy20;
	private static ResourceRef resourceSy30;
	private static ResourceRef resourceSy32;
	private static ResourceRef resourceSy54;
	private static ResourceRef resourceSy59;
	private static ResourceRef resourceGu01;
	private static ResourceRef resourceGu02;
	private static ResourceRef resourceGu02Alt;
	private static ResourceRef resourceGu03;
	private static ResourceRef resourceGu04;
	private static ResourceRef resourceGu05;
	private static ResourceRef resourceGu06;
	private static ResourceRef resourceGu06Alt;
	private static ResourceRef resourceGu09u;
	private static ResourceRef resourceGu14;
	private static ResourceRef resourceGu14Alt;
	private static ResourceRef resourceGu15;
	private static ResourceRef resourceGu16;
	private static ResourceRef resourceGu16Alt;
	private static ResourceRef resourceGu19;
	private static ResourceRef resourceGu19Alt;
	private static ResourceRef resourceGu25;
	private static ResourceRef resourceGu26;
	private static ResourceRef resourceGu26Alt;
	private static ResourceRef resourceGu27;
	private static ResourceRef resourceGu28;
	private static ResourceRef resourceGu32;
	private static ResourceRef resourceGu34;
	private static ResourceRef resourceGu34Alt;
	private static ResourceRef resourceGu35;
	private static ResourceRef resourceGu35u;
	private static ResourceRef resourceLs01;
	private static ResourceRef resourceLs02;
	private static ResourceRef resourceLs02Alt;
	private static ResourceRef resourceLs02a;
	private static ResourceRef resourceLs03;
	private static ResourceRef resourceLs03Alt;
	private static ResourceRef resourceLs03a;
	private static ResourceRef resourceLs08;
	private static ResourceRef resourceLs10a;
	private static ResourceRef resource0th;
	private static ResourceRef resource1stb;
	private static ResourceRef resource2nd;
	private static ResourceRef resource3rd;
	private static ResourceRef resource4th;
	private static ResourceRef resource5th;
	private static ResourceRef resource6th;
	private static ResourceRef resource7th;
	private static ResourceRef resource8th;
	private static ResourceRef resource9th;
	private static ResourceRef resource10th;
	private static ResourceRef resource11th;
	private static ResourceRef resource12th;
	private static ResourceRef resourceKmu;
	private static ResourceRef resourceSapi;
	private static ResourceRef resourceSapiU;
	private static ResourceRef resourceGiri;
	private static ResourceRef resourceGiriU;
	private static ResourceRef resourceVesonra;
	private static ResourceRef resourceVehemen;
	private static ResourceRef resourceDumduz;
	private static ResourceRef resourceDumduzAlt;
	private static ResourceRef resourceSonra;
	private static ResourceRef resourceMu;
	private static ResourceRef resourceRota;
	private static ResourceRef resourceYu;
	private static ResourceRef resourceSaga;
	private static ResourceRef resourceSola;
	private static ResourceRef resourceSag1;
	private static ResourceRef resourceSol1;
	private static ResourceRef resourceSag;
	private static ResourceRef resourceSol;
	private static ResourceRef resourceMlu;
	private static ResourceRef resourceFtu;
	private static ResourceRef resourceVe;
	private static ResourceRef resourceNr13_4u;
	private static ResourceRef resourceNr13_4uAlt;
	private static ResourceRef resourceNr11_4u;
	private static ResourceRef resourceNr11_4uAlt;
	private static ResourceRef resourceNr41_2u;
	private static ResourceRef resourceNr250u;
	private static ResourceRef resourceNr250uAlt;
	private static ResourceRef resourceNr1u;
	private static ResourceRef resourceNr1uAlt;
	private static ResourceRef resourceNr2u;
	private static ResourceRef resourceNr2uAlt;
	private static ResourceRef resourceNr5u;
	private static ResourceRef resourceNr5uAlt;
	private static ResourceRef resourceNr100u;
	private static ResourceRef resourceNr100uAlt;
	private static ResourceRef resourceNr1000u;
	private static ResourceRef resourceNr1000uAlt;
	private static ResourceRef resourceNr4u;
	private static ResourceRef resourceNr4uAlt;
	private static ResourceRef resourceNr6u;
	private static ResourceRef resourceNr6uAlt;
	private static ResourceRef resourceNr7u;
	private static ResourceRef resourceNr7uAlt;
	private static ResourceRef resourceNr13u;
	private static ResourceRef resourceNr13uAlt;
	private static ResourceRef resourceNr30u;
	private static ResourceRef resourceNr40u;
	private static ResourceRef resourceNr50u;
	private static ResourceRef resourceNr3_4u;
	private static ResourceRef resourceNr3_4uAlt;
	private static ResourceRef resourceNr1_1_2u;
	private static ResourceRef resourceNr1_1_2uAlt;
	private static ResourceRef resourceNr2_1_2u;
	private static ResourceRef resourceNr2_1_2uAlt;
	private static ResourceRef resourceNr65u;
	private static ResourceRef resourceNr3u;
	private static ResourceRef resourceNr3uAlt;
	private static ResourceRef resourceNr10u;
	private static ResourceRef resourceNr10uAlt;
	private static ResourceRef resourceNr3_1_2u;
	private static ResourceRef resourceNr25u;
	private static ResourceRef resourceNr800u;
	private static ResourceRef resourceNr800uAlt;
	private static ResourceRef resourceNr900u;
	private static ResourceRef resourceNr900uAlt;
	private static ResourceRef resourceNr18u;
	private static ResourceRef resourceNr18uAlt;
	private static ResourceRef resourceNr19u;
	private static ResourceRef resourceNr35u;
	private static ResourceRef resourceNr45u;
	private static ResourceRef resourceNr55u;
	private static ResourceRef resourceNr150u;
	private static ResourceRef resourceNr150uAlt;
	private static ResourceRef resourceNr400u;
	private static ResourceRef resourceNr400uAlt;
	private static ResourceRef resourceNr600u;
	private static ResourceRef resourceNr600uAlt;
	private static ResourceRef resourceNr700u;
	private static ResourceRef resourceNr700uAlt;
	private static ResourceRef resourceNr1_4u;
	private static ResourceRef resourceNr1_4uAlt;
	private static ResourceRef resourceNr14u;
	private static ResourceRef resourceNr16u;
	private static ResourceRef resourceNr16uAlt;
	private static ResourceRef resourceNr17u;
	private static ResourceRef resourceNr17uAlt;
	private static ResourceRef resourceNr60u;
	private static ResourceRef resourceNr70u;
	private static ResourceRef resourceNr80u;
	private static ResourceRef resourceNr90u;
	private static ResourceRef resourceNr200u;
	private static ResourceRef resourceNr200uAlt;
	private static ResourceRef resourceNr500u;
	private static ResourceRef resourceNr500uAlt;
	private static ResourceRef resourceNr1_2u;
	private static ResourceRef resourceNr1_2uAlt;
	private static ResourceRef resourceNr8u;
	private static ResourceRef resourceNr7uB;
	private static ResourceRef resourceNr9u;
	private static ResourceRef resourceNr9uAlt;
	private static ResourceRef resourceNr11u;
	private static ResourceRef resourceNr12u;
	private static ResourceRef resourceNr12uAlt;
	private static ResourceRef resourceNr15u;
	private static ResourceRef resourceNr15uAlt;
	private static ResourceRef resourceNr20u;
	private static ResourceRef resourceNr20uAlt;
	private static ResourceRef resourceNr300u;
	private static final short[][][][] forms;

	public final int readShortA(final short key, final short[] out, final int offset) {
        final short[] shorts = null;
        short[] grammar = shorts;
        switch (key) {
            default: {
                return 0;
            }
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
        if (grammar == null) {
            return 0;
        }
        for (int index = 0; index < grammar.length; ++index) {
            out[offset + index] = grammar[index];
        }
        return grammar.length;
    }
    public final int readShortB(final short key, final short[] out, final int offset) {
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
    public final int readShortC(final short key, final short[] out, final int offset) {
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
    public final int readShortD(final short key, final short[] out, final int offset) {
        return 0;
    }
    public final int readShortE(final short key, final short[] out, final int offset) {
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
    public final int readShortF(final short key, final short[] out, final int offset) {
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
    public final int readShortRange(final short kind, final short index, final short variant, final short[] out, final int offset) {
        if (index < 0) {
            return 0;
        }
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
        byte kindSet;
        if (kind == 2) {
            kindSet = 1;
        }
        else {
            kindSet = 0;
        }
        final short[] form = Grammar.forms[kindSet][variantSet][index];
        for (int i = 0; i < form.length; ++i) {
            out[offset + i] = form[i];
        }
        return form.length;
    }
    public final int readShortG(final short key, final short[] out, final int offset) {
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
    public final int readShortH(final short key, final short[] out, final int offset) {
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
    public final int readShortI(final short key, final short[] out, final int offset) {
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
    public final int readShortJ(final short key, final short[] out, final int offset) {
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
    public final int readShortK(final short key, final short[] out, final int offset) {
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
    @Override
	public final short lookupShort(final short key) {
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
    @Override
	public final short lookupShortAlt(final short key) {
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
	public final void fillShorts(final short[] tokens) {
        int position = 0;
        while (tokens[position] != -1) {
            if (tokens[position] == 2052) {
                int i;
                for (i = position + 1; tokens[i] != -1; ++i) {
                    tokens[i - 1] = tokens[i];
                }
                tokens[i - 1] = -1;
                return;
            }
            ++position;
        }
    }
    @Override
	public final boolean isShortValid(final short key) {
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
    @Override
	public final ResourceRef getRecord(final short key) {
        switch (key) {
            default: {
                return null;
            }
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
                return Grammar.resourceNr7uB;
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
        new ResourceRef("/tr/30msp");
        Grammar.resource50msp = new ResourceRef("/tr/50msp");
        Grammar.resource100msp = new ResourceRef("/tr/100msp");
        Grammar.resource300msp = new ResourceRef("/tr/300msp");
        Grammar.resourceSy02a = new ResourceRef("/tr/sy02a");
        Grammar.resourceSy14 = new ResourceRef("/tr/sy14");
        Grammar.resourceSy19 = new ResourceRef("/tr/sy19");
        Grammar.resourceSy20 = new ResourceRef("/tr/sy20");
        Grammar.resourceSy30 = new ResourceRef("/tr/sy30");
        Grammar.resourceSy32 = new ResourceRef("/tr/sy32");
        Grammar.resourceSy54 = new ResourceRef("/tr/sy54");
        Grammar.resourceSy59 = new ResourceRef("/tr/sy59");
        Grammar.resourceGu01 = new ResourceRef("/tr/gu01");
        Grammar.resourceGu02 = new ResourceRef("/tr/gu02");
        Grammar.resourceGu02Alt = new ResourceRef("/tr/gu02");
        Grammar.resourceGu03 = new ResourceRef("/tr/gu03");
        Grammar.resourceGu04 = new ResourceRef("/tr/gu04");
        Grammar.resourceGu05 = new ResourceRef("/tr/gu05");
        Grammar.resourceGu06 = new ResourceRef("/tr/gu06");
        Grammar.resourceGu06Alt = new ResourceRef("/tr/gu06");
        Grammar.resourceGu09u = new ResourceRef("/tr/gu09u");
        Grammar.resourceGu14 = new ResourceRef("/tr/gu14");
        Grammar.resourceGu14Alt = new ResourceRef("/tr/gu14");
        Grammar.resourceGu15 = new ResourceRef("/tr/gu15");
        Grammar.resourceGu16 = new ResourceRef("/tr/gu16");
        Grammar.resourceGu16Alt = new ResourceRef("/tr/gu16");
        Grammar.resourceGu19 = new ResourceRef("/tr/gu19");
        Grammar.resourceGu19Alt = new ResourceRef("/tr/gu19");
        Grammar.resourceGu25 = new ResourceRef("/tr/gu25");
        Grammar.resourceGu26 = new ResourceRef("/tr/gu26");
        Grammar.resourceGu26Alt = new ResourceRef("/tr/gu26");
        Grammar.resourceGu27 = new ResourceRef("/tr/gu27");
        Grammar.resourceGu28 = new ResourceRef("/tr/gu28");
        Grammar.resourceGu32 = new ResourceRef("/tr/gu32");
        Grammar.resourceGu34 = new ResourceRef("/tr/gu34");
        Grammar.resourceGu34Alt = new ResourceRef("/tr/gu34");
        Grammar.resourceGu35 = new ResourceRef("/tr/gu35");
        Grammar.resourceGu35u = new ResourceRef("/tr/gu35u");
        Grammar.resourceLs01 = new ResourceRef("/tr/ls01");
        Grammar.resourceLs02 = new ResourceRef("/tr/ls02");
        Grammar.resourceLs02Alt = new ResourceRef("/tr/ls02");
        Grammar.resourceLs02a = new ResourceRef("/tr/ls02a");
        Grammar.resourceLs03 = new ResourceRef("/tr/ls03");
        Grammar.resourceLs03Alt = new ResourceRef("/tr/ls03");
        Grammar.resourceLs03a = new ResourceRef("/tr/ls03a");
        Grammar.resourceLs08 = new ResourceRef("/tr/ls08");
        Grammar.resourceLs10a = new ResourceRef("/tr/ls10a");
        Grammar.resource0th = new ResourceRef("/tr/0th");
        Grammar.resource1stb = new ResourceRef("/tr/1stb");
        Grammar.resource2nd = new ResourceRef("/tr/2nd");
        Grammar.resource3rd = new ResourceRef("/tr/3rd");
        Grammar.resource4th = new ResourceRef("/tr/4th");
        Grammar.resource5th = new ResourceRef("/tr/5th");
        Grammar.resource6th = new ResourceRef("/tr/6th");
        Grammar.resource7th = new ResourceRef("/tr/7th");
        Grammar.resource8th = new ResourceRef("/tr/8th");
        Grammar.resource9th = new ResourceRef("/tr/9th");
        Grammar.resource10th = new ResourceRef("/tr/10th");
        Grammar.resource11th = new ResourceRef("/tr/11th");
        Grammar.resource12th = new ResourceRef("/tr/12th");
        Grammar.resourceKmu = new ResourceRef("/tr/kmu");
        Grammar.resourceSapi = new ResourceRef("/tr/sapi");
        Grammar.resourceSapiU = new ResourceRef("/tr/sapi_u");
        Grammar.resourceGiri = new ResourceRef("/tr/giri");
        Grammar.resourceGiriU = new ResourceRef("/tr/giri_u");
        Grammar.resourceVesonra = new ResourceRef("/tr/vesonra");
        Grammar.resourceVehemen = new ResourceRef("/tr/vehemen");
        Grammar.resourceDumduz = new ResourceRef("/tr/dumduz");
        Grammar.resourceDumduzAlt = new ResourceRef("/tr/dumduz");
        Grammar.resourceSonra = new ResourceRef("/tr/sonra");
        Grammar.resourceMu = new ResourceRef("/tr/mu");
        Grammar.resourceRota = new ResourceRef("/tr/rota");
        Grammar.resourceYu = new ResourceRef("/tr/yu");
        Grammar.resourceSaga = new ResourceRef("/tr/saga");
        Grammar.resourceSola = new ResourceRef("/tr/sola");
        Grammar.resourceSag1 = new ResourceRef("/tr/sag_1");
        Grammar.resourceSol1 = new ResourceRef("/tr/sol_1");
        Grammar.resourceSag = new ResourceRef("/tr/sag");
        Grammar.resourceSol = new ResourceRef("/tr/sol");
        Grammar.resourceMlu = new ResourceRef("/tr/mlu");
        Grammar.resourceFtu = new ResourceRef("/tr/ftu");
        Grammar.resourceVe = new ResourceRef("/tr/ve");
        Grammar.resourceNr13_4u = new ResourceRef("/tr/nr1_3-4u");
        Grammar.resourceNr13_4uAlt = new ResourceRef("/tr/nr1_3-4u");
        Grammar.resourceNr11_4u = new ResourceRef("/tr/nr1_1-4u");
        Grammar.resourceNr11_4uAlt = new ResourceRef("/tr/nr1_1-4u");
        Grammar.resourceNr41_2u = new ResourceRef("/tr/nr4_1-2u");
        Grammar.resourceNr250u = new ResourceRef("/tr/nr250u");
        Grammar.resourceNr250uAlt = new ResourceRef("/tr/nr250u");
        Grammar.resourceNr1u = new ResourceRef("/tr/nr1u");
        Grammar.resourceNr1uAlt = new ResourceRef("/tr/nr1u");
        Grammar.resourceNr2u = new ResourceRef("/tr/nr2u");
        Grammar.resourceNr2uAlt = new ResourceRef("/tr/nr2u");
        Grammar.resourceNr5u = new ResourceRef("/tr/nr5u");
        Grammar.resourceNr5uAlt = new ResourceRef("/tr/nr5u");
        Grammar.resourceNr100u = new ResourceRef("/tr/nr100u");
        Grammar.resourceNr100uAlt = new ResourceRef("/tr/nr100u");
        Grammar.resourceNr1000u = new ResourceRef("/tr/nr1000u");
        Grammar.resourceNr1000uAlt = new ResourceRef("/tr/nr1000u");
        Grammar.resourceNr4u = new ResourceRef("/tr/nr4u");
        Grammar.resourceNr4uAlt = new ResourceRef("/tr/nr4u");
        Grammar.resourceNr6u = new ResourceRef("/tr/nr6u");
        Grammar.resourceNr6uAlt = new ResourceRef("/tr/nr6u");
        Grammar.resourceNr7u = new ResourceRef("/tr/nr7u");
        Grammar.resourceNr7uAlt = new ResourceRef("/tr/nr7u");
        Grammar.resourceNr13u = new ResourceRef("/tr/nr13u");
        Grammar.resourceNr13uAlt = new ResourceRef("/tr/nr13u");
        Grammar.resourceNr30u = new ResourceRef("/tr/nr30u");
        Grammar.resourceNr40u = new ResourceRef("/tr/nr40u");
        Grammar.resourceNr50u = new ResourceRef("/tr/nr50u");
        Grammar.resourceNr3_4u = new ResourceRef("/tr/nr3-4u");
        Grammar.resourceNr3_4uAlt = new ResourceRef("/tr/nr3-4u");
        Grammar.resourceNr1_1_2u = new ResourceRef("/tr/nr1_1-2u");
        Grammar.resourceNr1_1_2uAlt = new ResourceRef("/tr/nr1_1-2u");
        Grammar.resourceNr2_1_2u = new ResourceRef("/tr/nr2_1-2u");
        Grammar.resourceNr2_1_2uAlt = new ResourceRef("/tr/nr2_1-2u");
        Grammar.resourceNr65u = new ResourceRef("/tr/nr65u");
        Grammar.resourceNr3u = new ResourceRef("/tr/nr3u");
        Grammar.resourceNr3uAlt = new ResourceRef("/tr/nr3u");
        Grammar.resourceNr10u = new ResourceRef("/tr/nr10u");
        Grammar.resourceNr10uAlt = new ResourceRef("/tr/nr10u");
        Grammar.resourceNr3_1_2u = new ResourceRef("/tr/nr3_1-2u");
        Grammar.resourceNr25u = new ResourceRef("/tr/nr25u");
        Grammar.resourceNr800u = new ResourceRef("/tr/nr800u");
        Grammar.resourceNr800uAlt = new ResourceRef("/tr/nr800u");
        Grammar.resourceNr900u = new ResourceRef("/tr/nr900u");
        Grammar.resourceNr900uAlt = new ResourceRef("/tr/nr900u");
        Grammar.resourceNr18u = new ResourceRef("/tr/nr18u");
        Grammar.resourceNr18uAlt = new ResourceRef("/tr/nr18u");
        Grammar.resourceNr19u = new ResourceRef("/tr/nr19u");
        Grammar.resourceNr35u = new ResourceRef("/tr/nr35u");
        Grammar.resourceNr45u = new ResourceRef("/tr/nr45u");
        Grammar.resourceNr55u = new ResourceRef("/tr/nr55u");
        Grammar.resourceNr150u = new ResourceRef("/tr/nr150u");
        Grammar.resourceNr150uAlt = new ResourceRef("/tr/nr150u");
        Grammar.resourceNr400u = new ResourceRef("/tr/nr400u");
        Grammar.resourceNr400uAlt = new ResourceRef("/tr/nr400u");
        Grammar.resourceNr600u = new ResourceRef("/tr/nr600u");
        Grammar.resourceNr600uAlt = new ResourceRef("/tr/nr600u");
        Grammar.resourceNr700u = new ResourceRef("/tr/nr700u");
        Grammar.resourceNr700uAlt = new ResourceRef("/tr/nr700u");
        Grammar.resourceNr1_4u = new ResourceRef("/tr/nr1-4u");
        Grammar.resourceNr1_4uAlt = new ResourceRef("/tr/nr1-4u");
        Grammar.resourceNr14u = new ResourceRef("/tr/nr14u");
        Grammar.resourceNr16u = new ResourceRef("/tr/nr16u");
        Grammar.resourceNr16uAlt = new ResourceRef("/tr/nr16u");
        Grammar.resourceNr17u = new ResourceRef("/tr/nr17u");
        Grammar.resourceNr17uAlt = new ResourceRef("/tr/nr17u");
        Grammar.resourceNr60u = new ResourceRef("/tr/nr60u");
        Grammar.resourceNr70u = new ResourceRef("/tr/nr70u");
        Grammar.resourceNr80u = new ResourceRef("/tr/nr80u");
        Grammar.resourceNr90u = new ResourceRef("/tr/nr90u");
        Grammar.resourceNr200u = new ResourceRef("/tr/nr200u");
        Grammar.resourceNr200uAlt = new ResourceRef("/tr/nr200u");
        Grammar.resourceNr500u = new ResourceRef("/tr/nr500u");
        Grammar.resourceNr500uAlt = new ResourceRef("/tr/nr500u");
        Grammar.resourceNr1_2u = new ResourceRef("/tr/nr1-2u");
        Grammar.resourceNr1_2uAlt = new ResourceRef("/tr/nr1-2u");
        Grammar.resourceNr8u = new ResourceRef("/tr/nr8u");
        Grammar.resourceNr7uB = new ResourceRef("/tr/nr7u");
        Grammar.resourceNr9u = new ResourceRef("/tr/nr9u");
        Grammar.resourceNr9uAlt = new ResourceRef("/tr/nr9u");
        Grammar.resourceNr11u = new ResourceRef("/tr/nr11u");
        Grammar.resourceNr12u = new ResourceRef("/tr/nr12u");
        Grammar.resourceNr12uAlt = new ResourceRef("/tr/nr12u");
        Grammar.resourceNr15u = new ResourceRef("/tr/nr15u");
        Grammar.resourceNr15uAlt = new ResourceRef("/tr/nr15u");
        Grammar.resourceNr20u = new ResourceRef("/tr/nr20u");
        Grammar.resourceNr20uAlt = new ResourceRef("/tr/nr20u");
        Grammar.resourceNr300u = new ResourceRef("/tr/nr300u");
        forms = new short[][][][] { { { { 4191 }, { 4513, 4319, 4318 }, { 4497, 4319, 4318 }, { 4559, 4319, 4318 }, { 4583, 4319, 4318 }, { 4483, 4319, 4318 }, { 4603, 4319, 4318 }, { 4561, 4319, 4318 }, { 4586, 4319, 4318 }, { 4563, 4319, 4318 }, { 4565, 4319, 4318 }, { 4544, 4319, 4318 }, { 4546, 4319, 4318 }, { 4491, 4306, 4318 }, { 4517, 4306, 4318 }, { 4493, 4306, 4318 }, { 4519, 4306, 4318 }, { 4535, 4306, 4318 }, { 4501, 4306, 4318 }, { 4495, 4306, 4318 }, { 4503, 4306, 4318 }, { 4505, 4306, 4318 }, { 4592, 4306, 4318 }, { 4594, 4306, 4318 }, { 4537, 4306, 4318 }, { 4596, 4306, 4318 }, { 4597, 4306, 4318 }, { 4507, 4306, 4318 }, { 4570, 4306, 4318 }, { 4599, 4306, 4318 }, { 4599, 4306, 4318 }, { 4573, 4306, 4318 }, { 4550, 4306, 4318 }, { 4552, 4306, 4318 }, { 4601, 4306, 4318 }, { 4509, 4306, 4318 }, { 4511, 4306, 4318 }, { 4513, 4306, 4318 }, { 4579, 4306, 4318 }, { 4577, 4306, 4318 }, { 4579, 4306, 4318 }, { 4581, 4306, 4318 }, { 4497, 4306, 4318 }, new short[0], new short[0], { 4192 }, { 4189 }, { 4193 }, { 4194 }, { 4192 } }, { { 4191 }, { 4513, 4323, 4318 }, { 4497, 4323, 4318 }, { 4559, 4323, 4318 }, { 4583, 4323, 4318 }, { 4483, 4323, 4318 }, { 4603, 4323, 4318 }, { 4561, 4323, 4318 }, { 4567, 4331, 4318 }, { 4590, 4331, 4318 }, { 4515, 4331, 4318 }, { 4491, 4331, 4318 }, { 4479, 4331, 4318 }, { 4517, 4331, 4318 }, { 4471, 4331, 4318 }, { 4493, 4331, 4318 }, { 4519, 4331, 4318 }, { 4535, 4331, 4318 }, { 4501, 4331, 4318 }, { 4495, 4331, 4318 }, { 4503, 4331, 4318 }, { 4505, 4331, 4318 }, { 4592, 4331, 4318 }, { 4594, 4331, 4318 }, { 4537, 4331, 4318 }, { 4596, 4331, 4318 }, { 4597, 4331, 4318 }, { 4507, 4331, 4318 }, { 4570, 4331, 4318 }, { 4599, 4331, 4318 }, { 4571, 4331, 4318 }, { 4573, 4331, 4318 }, { 4550, 4331, 4318 }, { 4552, 4331, 4318 }, { 4601, 4331, 4318 }, { 4542, 4331, 4318 }, { 4509, 4331 }, { 4553, 4331, 4318 }, { 4511, 4331, 4318 }, { 4555, 4331, 4318 }, { 4513, 4331, 4318 }, { 4575, 4331, 4318 }, { 4577, 4331, 4318 }, new short[0], new short[0], { 4192 }, { 4189 }, { 4193 }, { 4194 }, { 4192 } }, { { 4191 }, { 4559, 4332, 4318 }, { 4603, 4332, 4318 }, { 4586, 4332, 4318 }, { 4563, 4332, 4318 }, { 4565, 4332, 4318 }, { 4544, 4332, 4318 }, { 4499, 4332, 4318 }, { 4568, 4331, 4318 }, { 4590, 4331, 4318 }, { 4471, 4331, 4318 }, { 4491, 4331, 4318 }, { 4479, 4331, 4318 }, { 4517, 4331, 4318 }, { 4515, 4331, 4318 }, { 4493, 4331, 4318 }, { 4519, 4331, 4318 }, { 4535, 4331, 4318 }, { 4501, 4331, 4318 }, { 4495, 4331, 4318 }, { 4503, 4331, 4318 }, { 4505, 4331, 4318 }, { 4592, 4331, 4318 }, { 4594, 4331, 4318 }, { 4537, 4331, 4318 }, { 4596, 4331, 4318 }, { 4597, 4331, 4318 }, { 4507, 4331, 4318 }, { 4570, 4331, 4318 }, { 4599, 4331, 4318 }, { 4571, 4331, 4318 }, { 4573, 4331, 4318 }, { 4550, 4331, 4318 }, { 4552, 4331, 4318 }, { 4601, 4331, 4318 }, { 4542, 4331, 4318 }, { 4509, 4331, 4318 }, { 4553, 4331, 4318 }, { 4511, 4331 }, { 4555, 4331, 4318 }, { 4513, 4331, 4318 }, { 4557, 4331, 4318 }, { 4521, 4331, 4318 }, new short[0], new short[0], { 4192 }, { 4189 }, { 4193 }, { 4194 }, { 4192 } } }, { { { 4498, 4319 }, { 4560, 4319 }, { 4584, 4319 }, { 4484, 4319 }, { 4536, 4498, 4319 }, { 4562, 4319 }, { 4587, 4319 }, { 4564, 4319 }, { 4566, 4319 }, { 4545, 4319 }, { 4547, 4319 }, { 4492, 4306 }, { 4518, 4306 }, { 4494, 4306 }, { 4520, 4306 }, { 4536, 4306 }, { 4540, 4306 }, { 4502, 4306 }, { 4482, 4306 }, { 4496, 4306 }, { 4504, 4306 }, { 4506, 4306 }, { 4593, 4306 }, { 4595, 4306 }, { 4538, 4306 }, { 4538, 4492, 4306 }, { 4598, 4306 }, { 4508, 4306 }, { 4538, 4502, 4306 }, { 4600, 4306 }, { 4572, 4306 }, { 4574, 4306 }, { 4551, 4306 }, { 4538, 4595, 4306 }, { 4602, 4306 }, new short[0], new short[0], new short[0], new short[0], new short[0], new short[0], new short[0], new short[0], new short[0], new short[0], new short[0], { 4256 }, new short[0], new short[0], new short[0] }, { { 4498, 4323 }, { 4560, 4323 }, { 4584, 4323 }, { 4484, 4323 }, { 4536, 4498, 4323 }, { 4562, 4323 }, { 4567, 4331 }, { 4591, 4331 }, { 4516, 4331 }, { 4492, 4331 }, { 4480, 4331 }, { 4518, 4331 }, { 4472, 4331 }, { 4494, 4331 }, { 4520, 4331 }, { 4536, 4331 }, { 4540, 4331 }, { 4502, 4331 }, { 4482, 4331 }, { 4496, 4331 }, { 4504, 4331 }, { 4506, 4331 }, { 4593, 4331 }, { 4595, 4331 }, { 4538, 4331 }, { 4538, 4492, 4331 }, { 4598, 4331 }, { 4508, 4331 }, { 4538, 4502, 4331 }, { 4600, 4331 }, { 4572, 4331 }, { 4574, 4331 }, { 4551, 4331 }, { 4538, 4595, 4331 }, { 4602, 4331 }, new short[0], new short[0], new short[0], new short[0], new short[0], new short[0], new short[0], new short[0], new short[0], new short[0], new short[0], { 4256 }, new short[0], new short[0], new short[0] }, { { 4536, 4498, 4332 }, { 4587, 4332 }, { 4564, 4332 }, { 4566, 4332 }, { 4545, 4332 }, { 4500, 4332 }, { 4568, 4331 }, { 4591, 4331 }, { 4516, 4331 }, { 4492, 4331 }, { 4480, 4331 }, { 4518, 4331 }, { 4472, 4331 }, { 4494, 4331 }, { 4520, 4331 }, { 4536, 4331 }, { 4540, 4331 }, { 4502, 4331 }, { 4482, 4331 }, { 4496, 4331 }, { 4504, 4331 }, { 4506, 4331 }, { 4593, 4331 }, { 4595, 4331 }, { 4538, 4331 }, { 4538, 4492, 4331 }, { 4598, 4331 }, { 4508, 4331 }, { 4538, 4502, 4331 }, { 4600, 4331 }, { 4572, 4331 }, { 4574, 4331 }, { 4551, 4331 }, { 4538, 4595, 4331 }, { 4602, 4331 }, new short[0], new short[0], new short[0], new short[0], new short[0], new short[0], new short[0], new short[0], new short[0], new short[0], new short[0], { 4256 }, new short[0], new short[0], new short[0] } } };
    }
}
