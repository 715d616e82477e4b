/*
 * Builds short arrays of prompt codes for German announcements and resolves each code to a Token
 * for a resource path under /de/. Each write method picks a fixed code sequence by parameter id,
 * copies it into the caller's buffer at an offset and returns the number of shorts written, so a
 * caller can chain calls by advancing the offset. writeDetail instead indexes the nested
 * routeTable by mode, unit system and distance code. mapFirst and mapLast swap a code for a
 * variant code, and finishCommands drops the first 2052 from a -1-terminated list. openChannel
 * resolves the final codes to the Token fields, which the static initializer assigns once and
 * nothing else writes.
 */
package sv.jp.res.de;

import sv.jp.res.ParamArrayBuilder;
import sv.jp.sys.io.Token;

/**
 * Grammar for the German prompts: builds sequences of
 * prompt codes and resolves the codes to the resources
 * under "/de/".
 */
public final class Grammar
    extends ParamArrayBuilder
{
    /**
     * Each Token field is assigned exactly once, in the static initializer, and read only by
     * openChannel; the fields follow the ascending code order of openChannel's cases. This first
     * trio answers codes 2054, 2055 and 2056, and of these only 2054 is emitted by the write
     * methods, for example in front of 4165 in writeCount.
     */
    private static Token res50msp;
    private static Token res100msp;
    private static Token res300msp;
    /**
     * Codes 4097 to 4104 resolve to these eight fields: 4097 alone forms row 0 of every mode-0
     * group in routeTable, 4098 opens every other non-empty mode-0 row up to row 42, and 4099 to
     * 4104 fill rows 45 to 49.
     */
    private static Token resIbitte2;
    private static Token resInach;
    private static Token resIjetzt;
    private static Token resIdemna;
    private static Token resI_amende;
    private static Token resMstrasse;
    private static Token resIimkv;
    private static Token resI_inkur3;
    /**
     * Code 4105 appears only in row 46 of the three mode-1 groups of routeTable, followed there by
     * 2053.
     */
    private static Token resMlange;
    /**
     * Codes 4106 to 4118 are emitted only by writeStatus; 4115 also has the variant 4121 through
     * mapFirst.
     */
    private static Token resFwirdbe;
    private static Token resFnichtbe;
    private static Token resFangezri;
    private static Token resIsiehabe;
    private static Token resFerreich;
    private static Token resFfolgt;
    private static Token resMliegtin;
    private static Token resMnierfa;
    private static Token resFgebiet;
    private static Token resMander;
    private static Token resIstrverl;
    private static Token resFfolgen;
    private static Token resBittewen;
    /**
     * Code 4119 comes only from writeLevelLow id 4, where it precedes 2052 and 4148.
     */
    private static Token resM_ab_;
    /**
     * Code 4120 is the single code of writeFlags ids 1 and 2.
     */
    private static Token resMausfaht;
    /**
     * Code 4121 is never written by a write method directly; it is reached only by passing 4115
     * through mapFirst.
     */
    private static Token resIander;
    /**
     * Codes 4122 to 4124 are the final or middle codes of writeOption ids 1 to 3.
     */
    private static Token resMunddan;
    private static Token resMundsofo;
    private static Token resMund;
    /**
     * Code 4125 is produced only by writeExtra id 8, and codes 4126 to 4128 by writeRoute ids 1 to
     * 3.
     */
    private static Token resIroute;
    private static Token resMautoba2;
    private static Token resMbundstr;
    private static Token resIfkreisv;
    /**
     * Codes 4129 to 4135 belong to writeDistance and to the variant maps: 4130 and 4132 are the
     * mapFirst and mapLast forms of 4129, and 4131 is the mapLast form of 4134.
     */
    private static Token resMziel;
    private static Token resIziel;
    private static Token resFzielgeb;
    private static Token resFziel;
    private static Token resMzielst3;
    private static Token resMzielgeb;
    private static Token resMendrou3;
    /**
     * Codes 4136 and 4137 are the single codes of writeSpeed ids 1 and 2.
     */
    private static Token resMaufaub2;
    private static Token resMaufbund;
    /**
     * Codes 4139 to 4146 serve writeTiming: 4139 to 4141 are written directly, 4142 to 4144 are
     * their mapLast variants, and 4145 and 4146 are the lead codes placed before 4140 or 4141.
     */
    private static Token resMgeradea;
    private static Token resMrechts;
    private static Token resMlinks;
    private static Token resFgeradea;
    private static Token resFrechts;
    private static Token resFlinks;
    private static Token resM_leich2;
    private static Token resMscharf;
    /**
     * Codes 4148 to 4155 are written by writeLevelLow (4153 excepted) and 4156 to 4162 are their
     * mapLast variants, with 4158 shared by 4148 and 4153.
     */
    private static Token resMfahren;
    private static Token resMabbiege;
    private static Token resMhalten;
    private static Token resMausfahn;
    private static Token resMauffahn;
    private static Token resMeinfahr;
    private static Token resMwenden;
    private static Token resMverlass;
    private static Token resFabbiege;
    private static Token resFhalten;
    private static Token resFfahren;
    private static Token resFauffahn;
    private static Token resFwenden;
    private static Token resFverlass;
    private static Token resFausfahn;
    /**
     * Codes 4164 to 4176 are the final codes of writeCount ids 0 to 12, one per id in the same
     * order.
     */
    private static Token resM_naech2;
    private static Token resM1ten;
    private static Token resM2ten;
    private static Token resM3ten;
    private static Token resM4ten;
    private static Token resM5ten;
    private static Token resM6ten;
    private static Token resM7ten;
    private static Token resM8ten;
    private static Token resM9ten;
    private static Token resM10ten;
    private static Token resM11ten;
    private static Token resM12ten;
    /**
     * Codes 4178 to 4213 are the number parts of the routeTable phrases; every routeTable entry
     * other than 2052, 2053 and the lead, unit and fraction codes falls in this range.
     */
    private static Token resMd_2;
    private static Token resMd_3;
    private static Token resMd_4;
    private static Token resMd_5;
    private static Token resMd_6;
    private static Token resMd_7;
    private static Token resMd_8;
    private static Token resMd_9;
    private static Token resMd_10;
    private static Token resMn_11;
    private static Token resMn_12;
    private static Token resMn_13;
    private static Token resMn_14;
    private static Token resMn_15;
    private static Token resMn_16;
    private static Token resMn_17;
    private static Token resMn_18;
    private static Token resMn_19;
    private static Token resMn_20;
    private static Token resMn_30;
    private static Token resMn_40;
    private static Token resMd_50;
    private static Token resMn_60;
    private static Token resMn_70_2;
    private static Token resMn_80;
    private static Token resMn_90;
    private static Token resMd_100;
    private static Token resMd_200;
    private static Token resMd_300;
    private static Token resMd_400;
    private static Token resMd_500;
    private static Token resMd_600;
    private static Token resMd_700;
    private static Token resMd_800;
    private static Token resMd_900;
    private static Token resMd_1000;
    /**
     * Codes 4214 to 4218 open or follow the number in routeTable rows, and 4219 to 4225 are the
     * fractional and extra parts that appear between the number and the unit code.
     */
    private static Token resM_ein;
    private static Token resM_eine;
    private static Token resM_einem;
    private static Token resM_einen;
    private static Token resM_einer;
    private static Token resM1_2e2;
    private static Token resM_1_2;
    private static Token resM1_4;
    private static Token resM1_2n;
    private static Token resM_1_4;
    private static Token resM_3_4;
    private static Token resMn_5u;
    /**
     * Codes 4226 to 4233 are the unit codes that end each routeTable distance row; unit group 0
     * ends in 4226 to 4229, groups 1 and 2 in 4230 to 4233.
     */
    private static Token resMmeter2;
    private static Token resMmetern;
    private static Token resMkilomt2A;
    private static Token resMkilomt2B;
    private static Token resMmeile;
    private static Token resMmeilen;
    private static Token resMyards;
    private static Token resMfuss;
    
    /**
     * Runs once when the class is initialized, so every field that openChannel returns already
     * holds its Token before any method of this class runs; a Token constructor failure here would
     * make the class unusable.
     */
    static
    {
        new Token("/de/30msp");
        res50msp =
            new Token("/de/50msp");
        res100msp =
            new Token("/de/100msp");
        res300msp =
            new Token("/de/300msp");
        resIbitte2 =
            new Token("/de/ibitte2");
        resInach =
            new Token("/de/inach");
        resIjetzt =
            new Token("/de/ijetzt");
        resIdemna =
            new Token("/de/idemna");
        resI_amende =
            new Token("/de/i_amende");
        resMstrasse =
            new Token("/de/mstrasse");
        resIimkv =
            new Token("/de/iimkv");
        resI_inkur3 =
            new Token("/de/i_inkur3");
        resMlange =
            new Token("/de/mlange");
        resFwirdbe =
            new Token("/de/fwirdbe");
        resFnichtbe =
            new Token("/de/fnichtbe");
        resFangezri =
            new Token("/de/fangezri");
        resIsiehabe =
            new Token("/de/isiehabe");
        resFerreich =
            new Token("/de/ferreich");
        resFfolgt =
            new Token("/de/ffolgt");
        resMliegtin =
            new Token("/de/mliegtin");
        resMnierfa =
            new Token("/de/mnierfa");
        resFgebiet =
            new Token("/de/fgebiet");
        resMander =
            new Token("/de/mander");
        resIstrverl =
            new Token("/de/istrverl");
        resFfolgen =
            new Token("/de/ffolgen");
        resBittewen =
            new Token("/de/bittewen");
        resM_ab_ =
            new Token("/de/m_ab_");
        resMausfaht =
            new Token("/de/mausfaht");
        resIander =
            new Token("/de/iander");
        resMunddan =
            new Token("/de/munddan");
        resMundsofo =
            new Token("/de/mundsofo");
        resMund =
            new Token("/de/mund");
        resIroute =
            new Token("/de/iroute");
        resMautoba2 =
            new Token("/de/mautoba2");
        resMbundstr =
            new Token("/de/mbundstr");
        resIfkreisv =
            new Token("/de/ifkreisv");
        resMziel =
            new Token("/de/mziel");
        resIziel =
            new Token("/de/iziel");
        resFzielgeb =
            new Token("/de/fzielgeb");
        resFziel =
            new Token("/de/fziel");
        resMzielst3 =
            new Token("/de/mzielst3");
        resMzielgeb =
            new Token("/de/mzielgeb");
        resMendrou3 =
            new Token("/de/mendrou3");
        resMaufaub2 =
            new Token("/de/maufaub2");
        resMaufbund =
            new Token("/de/maufbund");
        resMgeradea =
            new Token("/de/mgeradea");
        resMrechts =
            new Token("/de/mrechts");
        resMlinks =
            new Token("/de/mlinks");
        resFgeradea =
            new Token("/de/fgeradea");
        resFrechts =
            new Token("/de/frechts");
        resFlinks =
            new Token("/de/flinks");
        resM_leich2 =
            new Token("/de/m_leich2");
        resMscharf =
            new Token("/de/mscharf");
        resMfahren =
            new Token("/de/mfahren");
        resMabbiege =
            new Token("/de/mabbiege");
        resMhalten =
            new Token("/de/mhalten");
        resMausfahn =
            new Token("/de/mausfahn");
        resMauffahn =
            new Token("/de/mauffahn");
        resMeinfahr =
            new Token("/de/meinfahr");
        resMwenden =
            new Token("/de/mwenden");
        resMverlass =
            new Token("/de/mverlass");
        resFabbiege =
            new Token("/de/fabbiege");
        resFhalten =
            new Token("/de/fhalten");
        resFfahren =
            new Token("/de/ffahren");
        resFauffahn =
            new Token("/de/fauffahn");
        resFwenden =
            new Token("/de/fwenden");
        resFverlass =
            new Token("/de/fverlass");
        resFausfahn =
            new Token("/de/fausfahn");
        resM_naech2 =
            new Token("/de/m_naech2");
        resM1ten =
            new Token("/de/m1ten");
        resM2ten =
            new Token("/de/m2ten");
        resM3ten =
            new Token("/de/m3ten");
        resM4ten =
            new Token("/de/m4ten");
        resM5ten =
            new Token("/de/m5ten");
        resM6ten =
            new Token("/de/m6ten");
        resM7ten =
            new Token("/de/m7ten");
        resM8ten =
            new Token("/de/m8ten");
        resM9ten =
            new Token("/de/m9ten");
        resM10ten =
            new Token("/de/m10ten");
        resM11ten =
            new Token("/de/m11ten");
        resM12ten =
            new Token("/de/m12ten");
        resMd_2 =
            new Token("/de/md_2");
        resMd_3 =
            new Token("/de/md_3");
        resMd_4 =
            new Token("/de/md_4");
        resMd_5 =
            new Token("/de/md_5");
        resMd_6 =
            new Token("/de/md_6");
        resMd_7 =
            new Token("/de/md_7");
        resMd_8 =
            new Token("/de/md_8");
        resMd_9 =
            new Token("/de/md_9");
        resMd_10 =
            new Token("/de/md_10");
        resMn_11 =
            new Token("/de/mn_11");
        resMn_12 =
            new Token("/de/mn_12");
        resMn_13 =
            new Token("/de/mn_13");
        resMn_14 =
            new Token("/de/mn_14");
        resMn_15 =
            new Token("/de/mn_15");
        resMn_16 =
            new Token("/de/mn_16");
        resMn_17 =
            new Token("/de/mn_17");
        resMn_18 =
            new Token("/de/mn_18");
        resMn_19 =
            new Token("/de/mn_19");
        resMn_20 =
            new Token("/de/mn_20");
        resMn_30 =
            new Token("/de/mn_30");
        resMn_40 =
            new Token("/de/mn_40");
        resMd_50 =
            new Token("/de/md_50");
        resMn_60 =
            new Token("/de/mn_60");
        resMn_70_2 =
            new Token("/de/mn_70_2");
        resMn_80 =
            new Token("/de/mn_80");
        resMn_90 =
            new Token("/de/mn_90");
        resMd_100 =
            new Token("/de/md_100");
        resMd_200 =
            new Token("/de/md_200");
        resMd_300 =
            new Token("/de/md_300");
        resMd_400 =
            new Token("/de/md_400");
        resMd_500 =
            new Token("/de/md_500");
        resMd_600 =
            new Token("/de/md_600");
        resMd_700 =
            new Token("/de/md_700");
        resMd_800 =
            new Token("/de/md_800");
        resMd_900 =
            new Token("/de/md_900");
        resMd_1000 =
            new Token("/de/md_1000");
        resM_ein =
            new Token("/de/m_ein");
        resM_eine =
            new Token("/de/m_eine");
        resM_einem =
            new Token("/de/m_einem");
        resM_einen =
            new Token("/de/m_einen");
        resM_einer =
            new Token("/de/m_einer");
        resM1_2e2 =
            new Token("/de/m1_2e2");
        resM_1_2 =
            new Token("/de/m_1_2");
        resM1_4 =
            new Token("/de/m1_4");
        resM1_2n =
            new Token("/de/m1_2n");
        resM_1_4 =
            new Token("/de/m_1_4");
        resM_3_4 =
            new Token("/de/m_3_4");
        resMn_5u =
            new Token("/de/mn_5u");
        resMmeter2 =
            new Token("/de/mmeter2");
        resMmetern =
            new Token("/de/mmetern");
        // This and the next assignment pass the same path, giving two separate Token objects that
        // openChannel returns for 4228 and 4229 respectively.
        resMkilomt2A =
            new Token("/de/mkilomt2");
        resMkilomt2B =
            new Token("/de/mkilomt2");
        resMmeile =
            new Token("/de/mmeile");
        resMmeilen =
            new Token("/de/mmeilen");
        resMyards =
            new Token("/de/myards");
        resMfuss =
            new Token("/de/mfuss");
    }
    
    // Distance phrases, indexed by [mode][unit system][distance code].
    private static final short[][][][] routeTable = new short[][][][]
    {
        new short[][][]
        {
            new short[][]
            {
                    new short[]{ 4097 },
                    new short[]{ 4098, 4199, 4227 },
                    new short[]{ 4098, 4204, 4227 },
                    new short[]{ 4098, 4204, 4199, 4227 },
                    new short[]{ 4098, 4205, 4227 },
                    new short[]{ 4098, 4205, 4199, 4227 },
                    new short[]{ 4098, 4206, 4227 },
                    new short[]{ 4098, 4207, 4227 },
                    new short[]{ 4098, 4208, 4227 },
                    new short[]{ 4098, 4209, 4227 },
                    new short[]{ 4098, 4210, 4227 },
                    new short[]{ 4098, 4211, 2053, 4227 },
                    new short[]{ 4098, 4212, 4227 },
                    new short[]{ 4098, 4216, 4228 },
                    new short[]{ 4098, 4214, 4220, 4229 },
                    new short[]{ 4098, 4178, 4229 },
                    new short[]{ 4098, 4178, 4220, 4229 },
                    new short[]{ 4098, 4179, 4229 },
                    new short[]{ 4098, 4180, 4229 },
                    new short[]{ 4098, 4181, 4229 },
                    new short[]{ 4098, 4182, 4229 },
                    new short[]{ 4098, 4183, 4229 },
                    new short[]{ 4098, 4184, 4229 },
                    new short[]{ 4098, 4185, 4229 },
                    new short[]{ 4098, 4186, 4229 },
                    new short[]{ 4098, 4187, 4229 },
                    new short[]{ 4098, 4188, 4229 },
                    new short[]{ 4098, 2052, 4189, 4229 },
                    new short[]{ 4098, 4190, 4229 },
                    new short[]{ 4098, 4191, 4229 },
                    new short[]{ 4098, 2052, 4192, 4229 },
                    new short[]{ 4098, 2052, 4193, 4229 },
                    new short[]{ 4098, 2052, 4194, 4229 },
                    new short[]{ 4098, 2052, 4195, 4229 },
                    new short[]{ 4098, 4196, 4229 },
                    new short[]{ 4098, 4197, 4229 },
                    new short[]{ 4098, 2052, 4198, 4229 },
                    new short[]{ 4098, 4199, 4229 },
                    new short[]{ 4098, 4200, 4229 },
                    new short[]{ 4098, 4201, 4229 },
                    new short[]{ 4098, 4202, 4229 },
                    new short[]{ 4098, 4203, 4229 },
                    new short[]{ 4098, 4204, 4229 },
                    new short[]{ },
                    new short[]{ },
                    new short[]{ 4099 },
                    new short[]{ 4100 },
                    new short[]{ 4101, 4102 },
                    new short[]{ 4103 },
                    new short[]{ 4104 }
            },
            new short[][]
            {
                    new short[]{ 4097 },
                    new short[]{ 4098, 4199, 4232 },
                    new short[]{ 4098, 4204, 4232 },
                    new short[]{ 4098, 4204, 4199, 4232 },
                    new short[]{ 4098, 4205, 4232 },
                    new short[]{ 4098, 4205, 4199, 4232 },
                    new short[]{ 4098, 4206, 4232 },
                    new short[]{ 4098, 4207, 4232 },
                    new short[]{ 4098, 4218, 4221, 4230 },
                    new short[]{ 4098, 4218, 2053, 4222, 4230 },
                    new short[]{ 4098, 4218, 2053, 4224, 4230 },
                    new short[]{ 4098, 4218, 2053, 4230 },
                    new short[]{ 4098, 4214, 4223, 4231 },
                    new short[]{ 4098, 4214, 4220, 4231 },
                    new short[]{ 4098, 4214, 4224, 4231 },
                    new short[]{ 4098, 4178, 4231 },
                    new short[]{ 4098, 4178, 4220, 4231 },
                    new short[]{ 4098, 4179, 4231 },
                    new short[]{ 4098, 4180, 4231 },
                    new short[]{ 4098, 4181, 4231 },
                    new short[]{ 4098, 4182, 4231 },
                    new short[]{ 4098, 4183, 4231 },
                    new short[]{ 4098, 4184, 4231 },
                    new short[]{ 4098, 4185, 4231 },
                    new short[]{ 4098, 4186, 2052, 4231 },
                    new short[]{ 4098, 2052, 4187, 2052, 4231 },
                    new short[]{ 4098, 2052, 4188, 2052, 4231 },
                    new short[]{ 4098, 2052, 4189, 2052, 4231 },
                    new short[]{ 4098, 2052, 4190, 2052, 4231 },
                    new short[]{ 4098, 2052, 4191, 2052, 4231 },
                    new short[]{ 4098, 2052, 4192, 2052, 4231 },
                    new short[]{ 4098, 2052, 4193, 2052, 4231 },
                    new short[]{ 4098, 2052, 4194, 2052, 4231 },
                    new short[]{ 4098, 2052, 4195, 2052, 4231 },
                    new short[]{ 4098, 4196, 2052, 4231 },
                    new short[]{ 4098, 4225, 4196, 4231 },
                    new short[]{ 4098, 4197, 4231 },
                    new short[]{ 4098, 4225, 4197, 4231 },
                    new short[]{ 4098, 4198, 4231 },
                    new short[]{ 4098, 4225, 4198, 4231 },
                    new short[]{ 4098, 4199, 4231 },
                    new short[]{ 4098, 4200, 4231 },
                    new short[]{ 4098, 4201, 4231 },
                    new short[]{ },
                    new short[]{ },
                    new short[]{ 4099 },
                    new short[]{ 4100 },
                    new short[]{ 4101, 4102 },
                    new short[]{ 4103 },
                    new short[]{ 4104 }
            },
            new short[][]
            {
                    new short[]{ 4097 },
                    new short[]{ 4098, 4204, 4199, 4233 },
                    new short[]{ 4098, 4206, 4233 },
                    new short[]{ 4098, 4208, 4233 },
                    new short[]{ 4098, 4209, 4233 },
                    new short[]{ 4098, 4210, 4233 },
                    new short[]{ 4098, 4211, 4233 },
                    new short[]{ 4098, 4213, 4233 },
                    new short[]{ 4098, 4218, 4221, 4230 },
                    new short[]{ 4098, 4218, 2053, 4222, 4230 },
                    new short[]{ 4098, 4218, 2053, 4224, 4230 },
                    new short[]{ 4098, 4218, 2053, 4230 },
                    new short[]{ 4098, 4214, 4223, 4231 },
                    new short[]{ 4098, 4214, 4220, 4231 },
                    new short[]{ 4098, 4214, 4224, 4231 },
                    new short[]{ 4098, 4178, 4231 },
                    new short[]{ 4098, 4178, 4220, 4231 },
                    new short[]{ 4098, 4179, 4231 },
                    new short[]{ 4098, 4180, 4231 },
                    new short[]{ 4098, 4181, 4231 },
                    new short[]{ 4098, 4182, 4231 },
                    new short[]{ 4098, 4183, 4231 },
                    new short[]{ 4098, 4184, 4231 },
                    new short[]{ 4098, 4185, 4231 },
                    new short[]{ 4098, 4186, 2052, 4231 },
                    new short[]{ 4098, 2052, 4187, 2052, 4231 },
                    new short[]{ 4098, 2052, 4188, 2052, 4231 },
                    new short[]{ 4098, 2052, 4189, 2052, 4231 },
                    new short[]{ 4098, 2052, 4190, 2052, 4231 },
                    new short[]{ 4098, 2052, 4191, 2052, 4231 },
                    new short[]{ 4098, 2052, 4192, 2052, 4231 },
                    new short[]{ 4098, 2052, 4193, 2052, 4231 },
                    new short[]{ 4098, 2052, 4194, 2052, 4231 },
                    new short[]{ 4098, 2052, 4195, 2052, 4231 },
                    new short[]{ 4098, 4196, 2052, 4231 },
                    new short[]{ 4098, 4225, 4196, 4231 },
                    new short[]{ 4098, 4197, 4231 },
                    new short[]{ 4098, 4225, 4197, 4231 },
                    new short[]{ 4098, 4198, 4231 },
                    new short[]{ 4098, 4225, 4198, 4231 },
                    new short[]{ 4098, 4199, 4231 },
                    new short[]{ 4098, 4200, 4231 },
                    new short[]{ 4098, 4201, 4231 },
                    new short[]{ },
                    new short[]{ },
                    new short[]{ 4099 },
                    new short[]{ 4100 },
                    new short[]{ 4101, 4102 },
                    new short[]{ 4103 },
                    new short[]{ 4104 }
            }
        },
        new short[][][]
        {
            new short[][]
            {
                    new short[]{ 4204, 4226 },
                    new short[]{ 4204, 4199, 4226 },
                    new short[]{ 4205, 4226 },
                    new short[]{ 4205, 4199, 4226 },
                    new short[]{ 4206, 4226 },
                    new short[]{ 4207, 4226 },
                    new short[]{ 4208, 4226 },
                    new short[]{ 4209, 4226 },
                    new short[]{ 4210, 4226 },
                    new short[]{ 4211, 4226 },
                    new short[]{ 4212, 4226 },
                    new short[]{ 4217, 4228 },
                    new short[]{ 4214, 2052, 4220, 4228 },
                    new short[]{ 4178, 2052, 4228 },
                    new short[]{ 4178, 2052, 4220, 4228 },
                    new short[]{ 4179, 2052, 4228 },
                    new short[]{ 4179, 2052, 4220, 4228 },
                    new short[]{ 4180, 2052, 4228 },
                    new short[]{ 4180, 2052, 4220, 4228 },
                    new short[]{ 4181, 4228 },
                    new short[]{ 4182, 4228 },
                    new short[]{ 4183, 4228 },
                    new short[]{ 4184, 4228 },
                    new short[]{ 4185, 4228 },
                    new short[]{ 4186, 4228 },
                    new short[]{ 4187, 4228 },
                    new short[]{ 4188, 2052, 4228 },
                    new short[]{ 4189, 2052, 4228 },
                    new short[]{ 4190, 2052, 4228 },
                    new short[]{ 4191, 4228 },
                    new short[]{ 4192, 4228 },
                    new short[]{ 4193, 4228 },
                    new short[]{ 4194, 4228 },
                    new short[]{ 4195, 4228 },
                    new short[]{ 4196, 4228 },
                    new short[]{ },
                    new short[]{ },
                    new short[]{ },
                    new short[]{ },
                    new short[]{ },
                    new short[]{ },
                    new short[]{ },
                    new short[]{ },
                    new short[]{ },
                    new short[]{ },
                    new short[]{ },
                    new short[]{ 4105, 2053 },
                    new short[]{ },
                    new short[]{ },
                    new short[]{ }
            },
            new short[][]
            {
                    new short[]{ 4204, 4232 },
                    new short[]{ 4204, 4199, 4232 },
                    new short[]{ 4205, 4232 },
                    new short[]{ 4205, 4199, 4232 },
                    new short[]{ 4206, 4232 },
                    new short[]{ 4207, 4232 },
                    new short[]{ 4215, 2052, 4221, 4230 },
                    new short[]{ 4215, 2053, 4219, 4230 },
                    new short[]{ 4215, 2053, 4224, 4230 },
                    new short[]{ 4215, 4230 },
                    new short[]{ 4214, 2052, 4223, 4231 },
                    new short[]{ 4214, 2052, 4220, 4231 },
                    new short[]{ 4214, 2052, 4224, 4231 },
                    new short[]{ 4178, 2053, 4231 },
                    new short[]{ 4178, 4220, 4231 },
                    new short[]{ 4179, 2052, 4231 },
                    new short[]{ 4179, 2053, 4220, 4231 },
                    new short[]{ 4180, 2053, 4231 },
                    new short[]{ 4180, 2053, 4220, 4231 },
                    new short[]{ 4181, 4231 },
                    new short[]{ 4182, 4231 },
                    new short[]{ 4183, 2052, 4231 },
                    new short[]{ 4184, 4231 },
                    new short[]{ 4185, 2052, 4231 },
                    new short[]{ 4186, 2052, 4231 },
                    new short[]{ 4187, 2052, 4231 },
                    new short[]{ 4188, 2052, 4231 },
                    new short[]{ 4189, 2052, 4231 },
                    new short[]{ 4190, 2052, 4231 },
                    new short[]{ 4191, 2052, 4231 },
                    new short[]{ 4192, 2052, 4231 },
                    new short[]{ 4193, 2052, 4231 },
                    new short[]{ 4194, 2052, 4231 },
                    new short[]{ 4195, 2052, 4231 },
                    new short[]{ 4196, 2052, 4231 },
                    new short[]{ },
                    new short[]{ },
                    new short[]{ },
                    new short[]{ },
                    new short[]{ },
                    new short[]{ },
                    new short[]{ },
                    new short[]{ },
                    new short[]{ },
                    new short[]{ },
                    new short[]{ },
                    new short[]{ 4105, 2053 },
                    new short[]{ },
                    new short[]{ },
                    new short[]{ }
            },
            new short[][]
            {
                    new short[]{ 4206, 4233 },
                    new short[]{ 4208, 4233 },
                    new short[]{ 4209, 4233 },
                    new short[]{ 4210, 4233 },
                    new short[]{ 4211, 4233 },
                    new short[]{ 4213, 4233 },
                    new short[]{ 4215, 2052, 4221, 4230 },
                    new short[]{ 4215, 2053, 4219, 4230 },
                    new short[]{ 4215, 2053, 4224, 4230 },
                    new short[]{ 4215, 4230 },
                    new short[]{ 4214, 2052, 4223, 4231 },
                    new short[]{ 4214, 2052, 4220, 4231 },
                    new short[]{ 4214, 2052, 4224, 4231 },
                    new short[]{ 4178, 2053, 4231 },
                    new short[]{ 4178, 4220, 4231 },
                    new short[]{ 4179, 2052, 4231 },
                    new short[]{ 4179, 2053, 4220, 4231 },
                    new short[]{ 4180, 2053, 4231 },
                    new short[]{ 4180, 2053, 4220, 4231 },
                    new short[]{ 4181, 4231 },
                    new short[]{ 4182, 4231 },
                    new short[]{ 4183, 2052, 4231 },
                    new short[]{ 4184, 4231 },
                    new short[]{ 4185, 2052, 4231 },
                    new short[]{ 4186, 2052, 4231 },
                    new short[]{ 4187, 2052, 4231 },
                    new short[]{ 4188, 2052, 4231 },
                    new short[]{ 4189, 2052, 4231 },
                    new short[]{ 4190, 2052, 4231 },
                    new short[]{ 4191, 2052, 4231 },
                    new short[]{ 4192, 2052, 4231 },
                    new short[]{ 4193, 2052, 4231 },
                    new short[]{ 4194, 2052, 4231 },
                    new short[]{ 4195, 2052, 4231 },
                    new short[]{ 4196, 2052, 4231 },
                    new short[]{ },
                    new short[]{ },
                    new short[]{ },
                    new short[]{ },
                    new short[]{ },
                    new short[]{ },
                    new short[]{ },
                    new short[]{ },
                    new short[]{ },
                    new short[]{ },
                    new short[]{ },
                    new short[]{ 4105, 2053 },
                    new short[]{ },
                    new short[]{ },
                    new short[]{ }
            }
        }
    };
    
    /**
     * Handles only status ids 9, 10, 12, 13, 15, 19, 22 to 27 and 30 to 33; any other id, negative
     * ones included, writes nothing and returns 0. Most sequences mix codes 1025 to 1046 and 2052
     * to 2054, and of those only 2054 resolves to a Token in openChannel, so the others come back
     * null there.
     */
    public final int writeStatus(short param_id,
                                       short[] buffer,
                                       int start)
    {
        // Stays null for ids without a case, which is the signal the check after the switch turns
        // into a return of 0.
        short[] data = null;
        
        switch(param_id)
        {
            case  9:
              data = pack2((short)1043,(short)4106);
              break;
            case  10:
              // Ids 10 and 15 share the lead {1044, 1043, 2053} and differ only in the final code,
              // 4107 versus 4111.
              data = pack4((short)1044,(short)1043,(short)2053,(short)4107);
              break;
            case  12:
              data = pack3((short)1043,(short)2053,(short)4108);
              break;
            case  13:
              data = pack4((short)4109,(short)1035,(short)2053,(short)4110);
              break;
            case  15:
              data = pack4((short)1044,(short)1043,(short)2053,(short)4111);
              break;
            case  19:
              data = pack6((short)1044,(short)1043,(short)2053,(short)4112,(short)4113,(short)4114);
              break;
            case  22:
              // Id 26 below is this sequence with 1039 and 2053 inserted before the final 1027,
              // giving 7 codes instead of 5.
              data = pack5((short)1044,(short)1031,(short)2053,(short)1025,(short)1027);
              break;
            case  23:
              // Id 27 below extends this sequence the same way, inserting 1040 and 2053 before the
              // final 1028.
              data = pack4((short)1045,(short)1046,(short)1026,(short)1028);
              break;
            case  24:
              // Id 30 is this sequence without 1041; both contain 4115, which mapFirst can replace
              // with 4121.
              data = pack8((short)1044,(short)1041,(short)4115,(short)1029,(short)2053,(short)1033,(short)1025,(short)1027);
              break;
            case  25:
              // At ten codes this is the longest sequence in the class, so a caller needs at least
              // start + 10 free slots for this id; id 31 is the same sequence without 2054 and
              // 1042.
              data = pack10((short)1045,(short)2054,(short)1042,(short)4115,(short)1030,(short)2053,(short)1034,(short)1046,(short)1026,(short)1028);
              break;
            case  26:
              data = pack7((short)1044,(short)1031,(short)2053,(short)1025,(short)1039,(short)2053,(short)1027);
              break;
            case  27:
              data = pack6((short)1045,(short)1046,(short)1026,(short)1040,(short)2053,(short)1028);
              break;
            case  30:
              data = pack7((short)1044,(short)4115,(short)1029,(short)2053,(short)1033,(short)1025,(short)1027);
              break;
            case  31:
              data = pack8((short)1045,(short)4115,(short)1030,(short)2053,(short)1034,(short)1046,(short)1026,(short)1028);
              break;
            case  32:
              data = pack6((short)1044,(short)4116,(short)2053,(short)1031,(short)2052,(short)4117);
              break;
            case  33:
              data = pack2((short)1044,(short)4118);
              break;
            default:
              break;
        }
        
        // Returning before the copy leaves the buffer untouched for unhandled ids.
        if(data == null)
          return 0;
        
        // Copies element by element; the caller must leave room for data.length shorts from start,
        // otherwise an ArrayIndexOutOfBoundsException is thrown after part of the sequence has
        // already been written.
        for(int idx = 0;
            idx < data.length;
            idx++)
          buffer[start+idx] = data[idx];
        
        // The count lets the caller advance its write offset; for example id 9 returns 2, so the
        // next write begins at start + 2.
        return data.length;
    }
    
    /**
     * Ids 0 to 3 and 10 build phrases ending in 4139 or 4140, ids 5 to 7 and 11 the matching ones
     * ending in 4141: ids 1 and 7 put 4145 and 2053 first, ids 3 and 5 put 4146 first. Ids 2 and
     * 10 give the same {4140} and ids 6 and 11 the same {4141}. Every final code here has a
     * mapLast variant (4142 to 4144).
     */
    public final int writeTiming(short param_id,
                                     short[] buffer,
                                     int start)
    {
        short[] data = null;
        
        switch(param_id)
        {
            case  0:
              data = pack1((short)4139);
              break;
            case  1:
              data = pack3((short)4145,(short)2053,(short)4140);
              break;
            case  2:
              data = pack1((short)4140);
              break;
            case  3:
              data = pack2((short)4146,(short)4140);
              break;
            case  4:
              // emptyArgs is inherited from ParamArrayBuilder; being non-null it skips the early
              // return, so the copy loop runs over it and the method returns emptyArgs.length
              // rather than the 0 of an unhandled id.
              data = emptyArgs;
              break;
            case  5:
              data = pack2((short)4146,(short)4141);
              break;
            case  6:
              data = pack1((short)4141);
              break;
            case  7:
              data = pack3((short)4145,(short)2053,(short)4141);
              break;
            case  8:
              data = emptyArgs;
              break;
            case  9:
              data = emptyArgs;
              break;
            case  10:
              data = pack1((short)4140);
              break;
            case  11:
              data = pack1((short)4141);
              break;
            default:
              break;
        }
        
        // Ids above 11 and negative ids reach this return with data still null.
        if(data == null)
          return 0;
        
        for(int idx = 0;
            idx < data.length;
            idx++)
          buffer[start+idx] = data[idx];
        
        return data.length;
    }
    
    /**
     * Id 0 gives emptyArgs, ids 1 to 3, 5, 6, 8 and 9 give one code each, and id 4 puts 4119 and
     * 2052 in front of 4148; id 7 has no case and returns 0. Every single code here is a mapLast
     * input, so a caller can swap it for its variant before resolution.
     */
    public final int writeLevelLow(short param_id,
                                    short[] buffer,
                                    int start)
    {
        short[] data = null;
        
        switch(param_id)
        {
            case  0:
              data = emptyArgs;
              break;
            case  1:
              data = pack1((short)4148);
              break;
            case  2:
              data = pack1((short)4149);
              break;
            case  3:
              data = pack1((short)4150);
              break;
            case  4:
              // This reuses id 1's code 4148; the 2052 in the middle is the one finishCommands
              // would remove if no earlier 2052 precedes it in the list it receives.
              data = pack3((short)4119,(short)2052,(short)4148);
              break;
            case  5:
              data = pack1((short)4151);
              break;
            case  6:
              data = pack1((short)4152);
              break;
            case  8:
              data = pack1((short)4154);
              break;
            case  9:
              data = pack1((short)4155);
              break;
            default:
              break;
        }
        
        // Only id 7, ids above 9 and negative ids return 0 here.
        if(data == null)
          return 0;
        
        for(int idx = 0;
            idx < data.length;
            idx++)
          buffer[start+idx] = data[idx];
        
        return data.length;
    }
    
    /**
     * Writes nothing for any id and always returns 0, the same result the other write methods give
     * for an unhandled id, so a caller's offset does not move.
     */
    public final int writeLevelHigh(short param_id,
                                     short[] buffer,
                                     int start)
    {
        return 0;
    }
    
    /**
     * Id n from 0 to 12 always ends with code 4164 + n; for example id 5 gives {2053, 4169} and
     * returns 2. Ids 1, 3 and 11 put 2054 in front, ids 2, 5 to 8, 10 and 12 put 2053 in front,
     * and ids 0, 4 and 9 emit the code alone.
     */
    public final int writeCount(short param_id,
                                   short[] buffer,
                                   int start)
    {
        short[] data = null;
        
        switch(param_id)
        {
            case  0:
              data = pack1((short)4164);
              break;
            case  1:
              data = pack2((short)2054,(short)4165);
              break;
            case  2:
              data = pack2((short)2053,(short)4166);
              break;
            case  3:
              data = pack2((short)2054,(short)4167);
              break;
            case  4:
              data = pack1((short)4168);
              break;
            case  5:
              data = pack2((short)2053,(short)4169);
              break;
            case  6:
              data = pack2((short)2053,(short)4170);
              break;
            case  7:
              data = pack2((short)2053,(short)4171);
              break;
            case  8:
              data = pack2((short)2053,(short)4172);
              break;
            case  9:
              data = pack1((short)4173);
              break;
            case  10:
              data = pack2((short)2053,(short)4174);
              break;
            case  11:
              data = pack2((short)2054,(short)4175);
              break;
            case  12:
              data = pack2((short)2053,(short)4176);
              break;
            default:
              break;
        }
        
        // Ids outside 0 to 12 return 0 without writing.
        if(data == null)
          return 0;
        
        for(int idx = 0;
            idx < data.length;
            idx++)
          buffer[start+idx] = data[idx];
        
        return data.length;
    }
    
    /**
     * Ids 1 and 2 produce the same single code 4120; id 3 gives 4102 followed by 2053, and 4102 is
     * also the second code of row 47 in the mode-0 distance groups.
     */
    public final int writeFlags(short param_id,
                                        short[] buffer,
                                        int start)
    {
        short[] data = null;
        
        switch(param_id)
        {
            case  0:
              data = emptyArgs;
              break;
            case  1:
              data = pack1((short)4120);
              break;
            case  2:
              data = pack1((short)4120);
              break;
            case  3:
              data = pack2((short)4102,(short)2053);
              break;
            default:
              break;
        }
        
        // Ids outside 0 to 3 return 0 without writing.
        if(data == null)
          return 0;
        
        for(int idx = 0;
            idx < data.length;
            idx++)
          buffer[start+idx] = data[idx];
        
        return data.length;
    }
    
    /**
     * Writes the distance phrase from {@link #routeTable}.
     * A mode of 2 selects the second table; unit system 0
     * and 3 select the second and third unit groups.
     */
    public final int writeDetail(short mode,
                                    short distance_code,
                                    short unit_system,
                                    short[] buffer,
                                    int start)
    {
        // Negative codes return 0 with the buffer untouched; there is no upper check, so
        // distance_code must stay below 50, the length of every group in routeTable, or the lookup
        // throws ArrayIndexOutOfBoundsException.
        if(distance_code < 0)
          return 0;
        
        // Any unit_system other than 0 and 3, including 1 and negative values, falls back to group
        // 0, whose rows end in the codes for /de/mmeter2, /de/mmetern or /de/mkilomt2; groups 1
        // and 2 end in /de/myards or /de/mfuss for the smallest distances and /de/mmeile or
        // /de/mmeilen beyond.
        int unit_index = 0;
        if(unit_system == 0)
          unit_index = 1;
        else if(unit_system == 3)
          unit_index = 2;
        
        // Only mode 2 selects the second table; every other mode value, 0 included, reads the
        // first, whose non-empty rows start with 4098 and whose rows 45 to 49 hold 4099 to 4104
        // instead of a distance.
        int mode_index = 0;
        if(mode == 2)
          mode_index = 1;
        
        // Example: mode 2, unit_system 3, distance_code 1 reads routeTable[1][2][1] = {4208,
        // 4233}, writes two codes and returns 2; with mode 0 the same indices give {4098, 4204,
        // 4199, 4233} and return 4.
        short[] data = routeTable[mode_index][unit_index][distance_code];
        
        // Empty rows, such as 43 and 44 in the first table or 35 to 45 and 47 to 49 in the second,
        // copy nothing and return 0, the same as a negative code, so the result alone does not
        // tell the two apart.
        for(int idx = 0;
            idx < data.length;
            idx++)
          buffer[start+idx] = data[idx];
        
        // The returned length varies from 0 to 5 across the table, so callers must advance by it
        // rather than by a fixed step.
        return data.length;
    }
    
    /**
     * Ids 1 to 3 each give one code from 4126 to 4128, with 2053 after 4127; ids 0 and 4 give
     * emptyArgs and any other id returns 0.
     */
    public final int writeRoute(short param_id,
                                    short[] buffer,
                                    int start)
    {
        short[] data = null;
        
        switch(param_id)
        {
            case  0:
              data = emptyArgs;
              break;
            case  1:
              data = pack1((short)4126);
              break;
            case  2:
              data = pack2((short)4127,(short)2053);
              break;
            case  3:
              data = pack1((short)4128);
              break;
            case  4:
              data = emptyArgs;
              break;
            default:
              break;
        }
        
        if(data == null)
          return 0;
        
        for(int idx = 0;
            idx < data.length;
            idx++)
          buffer[start+idx] = data[idx];
        
        return data.length;
    }
    
    /**
     * Id 1 gives 4136 and id 2 gives 4137; id 0 gives emptyArgs and any other id returns 0.
     */
    public final int writeSpeed(short param_id,
                                    short[] buffer,
                                    int start)
    {
        short[] data = null;
        
        switch(param_id)
        {
            case  0:
              data = emptyArgs;
              break;
            case  1:
              data = pack1((short)4136);
              break;
            case  2:
              data = pack1((short)4137);
              break;
            default:
              break;
        }
        
        if(data == null)
          return 0;
        
        for(int idx = 0;
            idx < data.length;
            idx++)
          buffer[start+idx] = data[idx];
        
        return data.length;
    }
    
    /**
     * Ids 1, 2, 5 and 7 each yield one code; 4129 from id 1 has variants in both mapFirst (4130)
     * and mapLast (4132), 4134 from id 5 has one in mapLast (4131), and 4133 and 4135 are
     * unchanged by both maps. Ids 3, 4, 6 and anything above 7 return 0.
     */
    public final int writeDistance(short param_id,
                                       short[] buffer,
                                       int start)
    {
        short[] data = null;
        
        switch(param_id)
        {
            case  0:
              data = emptyArgs;
              break;
            case  1:
              data = pack1((short)4129);
              break;
            case  2:
              data = pack1((short)4133);
              break;
            case  5:
              data = pack1((short)4134);
              break;
            case  7:
              data = pack1((short)4135);
              break;
            default:
              break;
        }
        
        if(data == null)
          return 0;
        
        for(int idx = 0;
            idx < data.length;
            idx++)
          buffer[start+idx] = data[idx];
        
        return data.length;
    }
    
    /**
     * Only ids 0 and 8 are handled; id 8 gives 4125, id 0 gives emptyArgs, and ids 1 to 7 return 0
     * like any other unlisted id.
     */
    public final int writeExtra(short param_id,
                                 short[] buffer,
                                 int start)
    {
        short[] data = null;
        
        switch(param_id)
        {
            case  0:
              data = emptyArgs;
              break;
            case  8:
              data = pack1((short)4125);
              break;
            default:
              break;
        }
        
        if(data == null)
          return 0;
        
        for(int idx = 0;
            idx < data.length;
            idx++)
          buffer[start+idx] = data[idx];
        
        return data.length;
    }
    
    /**
     * Id 0 has no case here and returns 0, unlike most write methods; ids 2 and 3 both start with
     * 2054, the only lead code here that openChannel resolves, and id 3 also ends with 2053.
     */
    public final int writeOption(short param_id,
                                     short[] buffer,
                                     int start)
    {
        short[] data = null;
        
        switch(param_id)
        {
            case  1:
              data = pack2((short)2053,(short)4122);
              break;
            case  2:
              data = pack2((short)2054,(short)4123);
              break;
            case  3:
              data = pack3((short)2054,(short)4124,(short)2053);
              break;
            default:
              break;
        }
        
        if(data == null)
          return 0;
        
        for(int idx = 0;
            idx < data.length;
            idx++)
          buffer[start+idx] = data[idx];
        
        return data.length;
    }
    
    // Maps a code to its alternative form; other codes are returned unchanged.
    public final short mapFirst(short param_id)
    {
        // Neither result is itself a case, so applying mapFirst twice gives the same code as once:
        // 4115 becomes 4121 and 4121 then stays 4121. Both pairs swap a code whose path starts
        // /de/m for the one whose path starts /de/i with the same remainder.
        switch(param_id)
        {
            case  4115:
              return 4121;
            case  4129:
              return 4130;
            default:
              return param_id;
        }
    }
    
    // Maps a code to its second variant; other codes are returned unchanged.
    public final short mapLast(short param_id)
    {
        // No result is itself a case, so the mapping is idempotent. Each pair swaps a /de/m path
        // for the /de/f path with the same remainder, e.g. 4140 (/de/mrechts) becomes 4143
        // (/de/frechts), except that 4153 maps to 4158 just as 4148 does. 4129 is a case here and
        // in mapFirst with different results, so the chosen method decides whether it ends as 4132
        // or 4130.
        switch(param_id)
        {
            case  4129:
              return 4132;
            case  4134:
              return 4131;
            case  4139:
              return 4142;
            case  4140:
              return 4143;
            case  4141:
              return 4144;
            case  4148:
              return 4158;
            case  4149:
              return 4156;
            case  4150:
              return 4157;
            case  4151:
              return 4162;
            case  4152:
              return 4159;
            case  4153:
              return 4158;
            case  4154:
              return 4160;
            case  4155:
              return 4161;
            default:
              return param_id;
        }
    }
    
    /**
     * The list must contain a -1 terminator inside the array, or the scan runs past the end and
     * throws ArrayIndexOutOfBoundsException; an empty list (codes[0] == -1) and a list without
     * 2052 are left unchanged.
     */
    public final void finishCommands(short[] codes)
    {
        // Remove the first 2052 code from the list, which is
        // terminated by -1, by shifting the following codes
        // one place to the left.
        for(int idx = 0;
            codes[idx] != -1;
            idx++)
        {
          // Only the first 2052 is removed, because the method returns right after the shift and
          // any later 2052 stays. Example: {4098, 2052, 4189, 4229, -1} becomes {4098, 4189, 4229,
          // -1, -1}.
          if(codes[idx] == 2052)
          {
            int next;
            for(next = idx + 1;
                codes[next] != -1;
                next++)
              codes[next-1] = codes[next];
            
            // Marks the slot freed by the shift as the new end; the old terminator at index next
            // stays, so nothing beyond the original list is touched.
            codes[next-1] = -1;
            return;
          }
        }
    }
    
    /**
     * Only ids 7 and 8 report true; every other id, including negatives, reports false,
     * independent of the tables and the write methods.
     */
    public final boolean isSupported(short param_id)
    {
        switch(param_id)
        {
            case  7:
              return true;
            case  8:
              return true;
            default:
              return false;
        }
    }
    
    /**
     * Resolves a code to the Token built for it in the static initializer, returning the same
     * object on every call. Codes without a case return null: all of 1025 to 1046 and 2052 and
     * 2053 that writeStatus, writeDetail and other write methods emit, plus the gaps 4138, 4147,
     * 4163 and 4177, so callers must check for null before using the result.
     */
    public final Token openChannel(short param_id)
    {
        switch(param_id)
        {
            case  2054:
              return res50msp;
            case  2055:
              return res100msp;
            case  2056:
              return res300msp;
            case  4097:
              return resIbitte2;
            case  4098:
              return resInach;
            case  4099:
              return resIjetzt;
            case  4100:
              return resIdemna;
            case  4101:
              return resI_amende;
            case  4102:
              return resMstrasse;
            case  4103:
              return resIimkv;
            case  4104:
              return resI_inkur3;
            case  4105:
              return resMlange;
            case  4106:
              return resFwirdbe;
            case  4107:
              return resFnichtbe;
            case  4108:
              return resFangezri;
            case  4109:
              return resIsiehabe;
            case  4110:
              return resFerreich;
            case  4111:
              return resFfolgt;
            case  4112:
              return resMliegtin;
            case  4113:
              return resMnierfa;
            case  4114:
              return resFgebiet;
            case  4115:
              return resMander;
            case  4116:
              return resIstrverl;
            case  4117:
              return resFfolgen;
            case  4118:
              return resBittewen;
            case  4119:
              return resM_ab_;
            case  4120:
              return resMausfaht;
            case  4121:
              return resIander;
            case  4122:
              return resMunddan;
            case  4123:
              return resMundsofo;
            case  4124:
              return resMund;
            case  4125:
              return resIroute;
            case  4126:
              return resMautoba2;
            case  4127:
              return resMbundstr;
            case  4128:
              return resIfkreisv;
            // 4129 resolves to /de/mziel, while its mapFirst and mapLast variants 4130 and 4132
            // resolve to /de/iziel and /de/fziel below.
            case  4129:
              return resMziel;
            case  4130:
              return resIziel;
            case  4131:
              return resFzielgeb;
            case  4132:
              return resFziel;
            case  4133:
              return resMzielst3;
            case  4134:
              return resMzielgeb;
            case  4135:
              return resMendrou3;
            case  4136:
              return resMaufaub2;
            case  4137:
              return resMaufbund;
            case  4139:
              return resMgeradea;
            case  4140:
              return resMrechts;
            case  4141:
              return resMlinks;
            case  4142:
              return resFgeradea;
            case  4143:
              return resFrechts;
            case  4144:
              return resFlinks;
            case  4145:
              return resM_leich2;
            case  4146:
              return resMscharf;
            case  4148:
              return resMfahren;
            case  4149:
              return resMabbiege;
            case  4150:
              return resMhalten;
            case  4151:
              return resMausfahn;
            case  4152:
              return resMauffahn;
            case  4153:
              return resMeinfahr;
            case  4154:
              return resMwenden;
            case  4155:
              return resMverlass;
            case  4156:
              return resFabbiege;
            case  4157:
              return resFhalten;
            case  4158:
              return resFfahren;
            case  4159:
              return resFauffahn;
            case  4160:
              return resFwenden;
            case  4161:
              return resFverlass;
            case  4162:
              return resFausfahn;
            case  4164:
              return resM_naech2;
            case  4165:
              return resM1ten;
            case  4166:
              return resM2ten;
            case  4167:
              return resM3ten;
            case  4168:
              return resM4ten;
            case  4169:
              return resM5ten;
            case  4170:
              return resM6ten;
            case  4171:
              return resM7ten;
            case  4172:
              return resM8ten;
            case  4173:
              return resM9ten;
            case  4174:
              return resM10ten;
            case  4175:
              return resM11ten;
            case  4176:
              return resM12ten;
            case  4178:
              return resMd_2;
            case  4179:
              return resMd_3;
            case  4180:
              return resMd_4;
            case  4181:
              return resMd_5;
            case  4182:
              return resMd_6;
            case  4183:
              return resMd_7;
            case  4184:
              return resMd_8;
            case  4185:
              return resMd_9;
            case  4186:
              return resMd_10;
            case  4187:
              return resMn_11;
            case  4188:
              return resMn_12;
            case  4189:
              return resMn_13;
            case  4190:
              return resMn_14;
            case  4191:
              return resMn_15;
            case  4192:
              return resMn_16;
            case  4193:
              return resMn_17;
            case  4194:
              return resMn_18;
            case  4195:
              return resMn_19;
            case  4196:
              return resMn_20;
            case  4197:
              return resMn_30;
            case  4198:
              return resMn_40;
            case  4199:
              return resMd_50;
            case  4200:
              return resMn_60;
            case  4201:
              return resMn_70_2;
            case  4202:
              return resMn_80;
            case  4203:
              return resMn_90;
            case  4204:
              return resMd_100;
            case  4205:
              return resMd_200;
            case  4206:
              return resMd_300;
            case  4207:
              return resMd_400;
            case  4208:
              return resMd_500;
            case  4209:
              return resMd_600;
            case  4210:
              return resMd_700;
            case  4211:
              return resMd_800;
            case  4212:
              return resMd_900;
            case  4213:
              return resMd_1000;
            case  4214:
              return resM_ein;
            case  4215:
              return resM_eine;
            case  4216:
              return resM_einem;
            case  4217:
              return resM_einen;
            case  4218:
              return resM_einer;
            case  4219:
              return resM1_2e2;
            case  4220:
              return resM_1_2;
            case  4221:
              return resM1_4;
            case  4222:
              return resM1_2n;
            case  4223:
              return resM_1_4;
            case  4224:
              return resM_3_4;
            case  4225:
              return resMn_5u;
            case  4226:
              return resMmeter2;
            case  4227:
              return resMmetern;
            case  4228:
              return resMkilomt2A;
            case  4229:
              return resMkilomt2B;
            case  4230:
              return resMmeile;
            case  4231:
              return resMmeilen;
            case  4232:
              return resMyards;
            case  4233:
              return resMfuss;
            // Any code not listed above, negative values and codes below 2054 included, lands
            // here.
            default:
              return null;
        }
    }
}
