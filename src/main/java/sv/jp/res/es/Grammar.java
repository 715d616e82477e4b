package sv.jp.res.es;

import unnamed.ParamArrayBuilder;
import unnamed.ResourceRef;

public final class Grammar
  extends ParamArrayBuilder
{
  public final int readShortA(short code, short[] out, int offset)
  {
    short[] parts = null;
    switch (code)
    {
    case 9: 
      parts = pack2((short)4105, (short)1043);
      break;
    case 10: 
      parts = pack4((short)1044, (short)4106, (short)4107, (short)4108);
      break;
    case 12: 
      parts = pack4((short)1043, (short)4109, (short)2053, (short)4110);
      break;
    case 13: 
      parts = pack2((short)4111, (short)1035);
      break;
    case 19: 
      parts = pack4((short)1044, (short)1043, (short)4109, (short)4113);
      break;
    case 15: 
      parts = pack3((short)1044, (short)4112, (short)1043);
      break;
    case 22: 
      parts = pack5((short)1044, (short)1031, (short)2053, (short)1027, (short)1025);
      break;
    case 23: 
      parts = pack4((short)1045, (short)1046, (short)1028, (short)1026);
      break;
    case 24: 
      parts = pack7((short)1044, (short)4114, (short)1029, (short)1033, (short)1025, (short)4115, (short)1041);
      
      break;
    case 25: 
      parts = pack8((short)1045, (short)1046, (short)4114, (short)1030, (short)1034, (short)1026, (short)4115, (short)1042);
      
      break;
    case 26: 
      parts = pack6((short)1044, (short)1031, (short)2054, (short)1027, (short)1039, (short)1025);
      
      break;
    case 27: 
      parts = pack5((short)1045, (short)1046, (short)1028, (short)1040, (short)1026);
      
      break;
    case 30: 
      parts = pack5((short)1044, (short)4114, (short)1029, (short)1033, (short)1025);
      
      break;
    case 31: 
      parts = pack6((short)1045, (short)1046, (short)4114, (short)1030, (short)1034, (short)1026);
      
      break;
    case 32: 
      parts = pack7((short)1044, (short)1031, (short)2053, (short)4116, (short)2053, (short)4117, (short)4118);
      
      break;
    case 33: 
      parts = pack3((short)1044, (short)4119, (short)4120);
    }
    if (parts == null) {
      return 0;
    }
    for (int i = 0; i < parts.length; i++) {
      out[(offset + i)] = parts[i];
    }
    return parts.length;
  }
  
  public final int readShortB(short code, short[] out, int offset)
  {
    short[] parts = null;
    switch (code)
    {
    case 0: 
      parts = pack1((short)4138);
      break;
    case 1: 
      parts = pack2((short)4139, (short)4141);
      break;
    case 3: 
      parts = pack2((short)4140, (short)4141);
      break;
    case 2: 
      parts = pack1((short)4141);
      break;
    case 4: 
      parts = emptyArgs;
      break;
    case 5: 
      parts = pack2((short)4140, (short)4142);
      break;
    case 6: 
      parts = pack1((short)4142);
      break;
    case 7: 
      parts = pack2((short)4139, (short)4142);
      break;
    case 8: 
      parts = emptyArgs;
      break;
    case 9: 
      parts = emptyArgs;
      break;
    case 10: 
      parts = pack1((short)4143);
      break;
    case 11: 
      parts = pack1((short)4144);
    }
    if (parts == null) {
      return 0;
    }
    for (int i = 0; i < parts.length; i++) {
      out[(offset + i)] = parts[i];
    }
    return parts.length;
  }
  
  public final int readShortC(short code, short[] out, int offset)
  {
    short[] parts = null;
    switch (code)
    {
    case 0: 
      parts = emptyArgs;
      break;
    case 1: 
      parts = pack1((short)4116);
      break;
    case 4: 
      parts = pack2((short)4149, (short)4150);
      break;
    case 5: 
      parts = pack1((short)4151);
      break;
    case 6: 
      parts = pack1((short)4152);
      break;
    case 2: 
      parts = pack1((short)4147);
      break;
    case 3: 
      parts = pack2((short)4148, (short)2052);
      break;
    case 8: 
      parts = pack1((short)4119);
      break;
    case 9: 
      parts = pack1((short)4115);
    }
    if (parts == null) {
      return 0;
    }
    for (int i = 0; i < parts.length; i++) {
      out[(offset + i)] = parts[i];
    }
    return parts.length;
  }
  
  public final int readShortD(short code, short[] out, int offset)
  {
    return 0;
  }
  
  public final int readShortE(short code, short[] out, int offset)
  {
    short[] parts = null;
    switch (code)
    {
    case 0: 
      parts = pack1((short)4155);
      break;
    case 1: 
      parts = pack1((short)4156);
      break;
    case 2: 
      parts = pack1((short)4157);
      break;
    case 3: 
      parts = pack1((short)4158);
      break;
    case 4: 
      parts = pack1((short)4159);
      break;
    case 5: 
      parts = pack1((short)4160);
      break;
    case 6: 
      parts = pack1((short)4161);
      break;
    case 7: 
      parts = pack1((short)4162);
      break;
    case 8: 
      parts = pack1((short)4163);
      break;
    case 9: 
      parts = pack1((short)4164);
      break;
    case 10: 
      parts = pack1((short)4165);
      break;
    case 11: 
      parts = pack1((short)4166);
      break;
    case 12: 
      parts = pack1((short)4167);
    }
    if (parts == null) {
      return 0;
    }
    for (int i = 0; i < parts.length; i++) {
      out[(offset + i)] = parts[i];
    }
    return parts.length;
  }
  
  public final int readShortF(short code, short[] out, int offset)
  {
    short[] parts = null;
    switch (code)
    {
    case 0: 
      parts = emptyArgs;
      break;
    case 1: 
      parts = pack1((short)4121);
      break;
    case 2: 
      parts = pack1((short)4121);
      break;
    case 3: 
      parts = pack2((short)2053, (short)4122);
    }
    if (parts == null) {
      return 0;
    }
    for (int i = 0; i < parts.length; i++) {
      out[(offset + i)] = parts[i];
    }
    return parts.length;
  }
  
  public final int readShortRange(short mode, short entry, short variant, short[] out, int offset)
  {
    if (entry < 0) {
      return 0;
    }
    int variantIndex = 0;
    if (variant == 0) {
      variantIndex = 1;
    } else if (variant == 3) {
      variantIndex = 2;
    }
    int modeIndex = 0;
    if (mode == 2) {
      modeIndex = 1;
    }
    short[] parts = sequenceTable[modeIndex][variantIndex][entry];
    for (int k = 0; k < parts.length; k++) {
      out[(offset + k)] = parts[k];
    }
    return parts.length;
  }
  
  public final int readShortG(short code, short[] out, int offset)
  {
    short[] parts = null;
    switch (code)
    {
    case 0: 
      parts = emptyArgs;
      break;
    case 1: 
      parts = pack1((short)4123);
      break;
    case 2: 
      parts = pack2((short)2053, (short)4124);
      break;
    case 3: 
      parts = pack1((short)4125);
      break;
    case 4: 
      parts = emptyArgs;
    }
    if (parts == null) {
      return 0;
    }
    for (int i = 0; i < parts.length; i++) {
      out[(offset + i)] = parts[i];
    }
    return parts.length;
  }
  
  public final int readShortH(short code, short[] out, int offset)
  {
    short[] parts = null;
    switch (code)
    {
    case 0: 
      parts = emptyArgs;
      break;
    case 1: 
      parts = pack1((short)4123);
      break;
    case 2: 
      parts = pack1((short)4124);
    }
    if (parts == null) {
      return 0;
    }
    for (int i = 0; i < parts.length; i++) {
      out[(offset + i)] = parts[i];
    }
    return parts.length;
  }
  
  public final int readShortI(short code, short[] out, int offset)
  {
    short[] parts = null;
    switch (code)
    {
    case 0: 
      parts = emptyArgs;
      break;
    case 1: 
      parts = pack1((short)4126);
      break;
    case 2: 
      parts = pack1((short)4126);
      break;
    case 7: 
      parts = pack2((short)4128, (short)4129);
      break;
    case 5: 
      parts = pack1((short)4127);
    }
    if (parts == null) {
      return 0;
    }
    for (int i = 0; i < parts.length; i++) {
      out[(offset + i)] = parts[i];
    }
    return parts.length;
  }
  
  public final int readShortJ(short code, short[] out, int offset)
  {
    short[] parts = null;
    switch (code)
    {
    case 0: 
      parts = emptyArgs;
      break;
    case 8: 
      parts = pack1((short)4130);
    }
    if (parts == null) {
      return 0;
    }
    for (int i = 0; i < parts.length; i++) {
      out[(offset + i)] = parts[i];
    }
    return parts.length;
  }
  
  public final int readShortK(short code, short[] out, int offset)
  {
    short[] parts = null;
    switch (code)
    {
    case 1: 
      parts = pack2((short)2054, (short)4131);
      break;
    case 3: 
      parts = pack2((short)2054, (short)4132);
      break;
    case 2: 
      parts = pack3((short)2054, (short)4132, (short)4131);
    }
    if (parts == null) {
      return 0;
    }
    for (int i = 0; i < parts.length; i++) {
      out[(offset + i)] = parts[i];
    }
    return parts.length;
  }
  
  // constructed without keeping a reference
  static
  {
    new ResourceRef("/es/30msp");
  }
  
  private static ResourceRef pause50ms = new ResourceRef("/es/50msp");
  private static ResourceRef pause100ms = new ResourceRef("/es/100msp");
  private static ResourceRef pause300ms = new ResourceRef("/es/300msp");
  private static ResourceRef promptPlease = new ResourceRef("/es/i_porfav");
  private static ResourceRef promptA = new ResourceRef("/es/i_a");
  private static ResourceRef promptPara = new ResourceRef("/es/i_para");
  private static ResourceRef promptNow = new ResourceRef("/es/i_ahora");
  private static ResourceRef promptNext = new ResourceRef("/es/i_proxim");
  private static ResourceRef promptFinal = new ResourceRef("/es/i_alfin2");
  private static ResourceRef promptRerouting = new ResourceRef("/es/i_enroto");
  private static ResourceRef promptUturn = new ResourceRef("/es/i_durubr");
  private static ResourceRef promptSpeedProblem = new ResourceRef("/es/i_sespro");
  private static ResourceRef promptInSmo = new ResourceRef("/es/i_enesmo");
  private static ResourceRef routeMessage = new ResourceRef("/es/m_ruta");
  private static ResourceRef feedbackAvailable = new ResourceRef("/es/f_dispon");
  private static ResourceRef meterEncounter3 = new ResourceRef("/es/m_seenc3");
  
  private static ResourceRef meterCamSen = new ResourceRef("/es/m_camsen");
  private static ResourceRef feedbackItinerary = new ResourceRef("/es/f_itine");
  private static ResourceRef feedbackPrincipal = new ResourceRef("/es/f_princi");
  private static ResourceRef promptSeaPr3 = new ResourceRef("/es/i_seapr3");
  private static ResourceRef feedbackUcapture = new ResourceRef("/es/f_ucaptr");
  private static ResourceRef feedbackOnRight = new ResourceRef("/es/f_enladi");
  private static ResourceRef feedbackAhead3 = new ResourceRef("/es/f_aldes3");
  private static ResourceRef feedbackDefrenAt = new ResourceRef("/es/f_defren");
  private static ResourceRef feedbackLeft4 = new ResourceRef("/es/f_alade4");
  private static ResourceRef feedbackLeftAhead = new ResourceRef("/es/f_alaisq");
  private static ResourceRef feedbackLaneOver = new ResourceRef("/es/f_lautov");
  private static ResourceRef feedbackLaRoto = new ResourceRef("/es/f_laroto");
  private static ResourceRef feedbackLaCarretera = new ResourceRef("/es/f_lacare");
  private static ResourceRef meterUnKilo = new ResourceRef("/es/m_unkilo");
  private static ResourceRef meterKilos2 = new ResourceRef("/es/m_kilos2");
  private static ResourceRef meterMetro6 = new ResourceRef("/es/m_metro6");
  private static ResourceRef meterYards = new ResourceRef("/es/m_yardas");
  private static ResourceRef meterMile2 = new ResourceRef("/es/m_milla2");
  private static ResourceRef meterMiles2 = new ResourceRef("/es/m_mills2");
  private static ResourceRef meterFeet = new ResourceRef("/es/m_pies");
  private static ResourceRef feedbackExit = new ResourceRef("/es/f_salida");
  private static ResourceRef meterHalfMile = new ResourceRef("/es/m_medmil");
  private static ResourceRef meterAndHalf = new ResourceRef("/es/m_ymedia");
  private static ResourceRef meterAndHalfAlt = new ResourceRef("/es/m_ymedio");
  private static ResourceRef meterAndQuarter = new ResourceRef("/es/m_y1_4");
  private static ResourceRef meterAndThreeQuarters = new ResourceRef("/es/m_y3_4");
  private static ResourceRef meterQuarterMile = new ResourceRef("/es/m_14dmil");
  private static ResourceRef meterThreeQuarterMile = new ResourceRef("/es/m_34dmil");
  
  private static ResourceRef feedbackZonDig = new ResourceRef("/es/f_zondig");
  private static ResourceRef meterAfter = new ResourceRef("/es/m_despue");
  
  private static ResourceRef promptLaRut2 = new ResourceRef("/es/i_larut2");
  private static ResourceRef promptTake2 = new ResourceRef("/es/i_tome2");
  private static ResourceRef meterExitPrompt = new ResourceRef("/es/m_salga");
  
  private static ResourceRef promptFind3 = new ResourceRef("/es/i_halle3");
  private static ResourceRef meterAllTo = new ResourceRef("/es/m_todoa");
  private static ResourceRef meterOutsideTo = new ResourceRef("/es/m_tueraa");
  private static ResourceRef meterParaBn = new ResourceRef("/es/m_parabn");
  private static ResourceRef meterCiTos = new ResourceRef("/es/m_cietos");
  private static ResourceRef meterStreet = new ResourceRef("/es/m_calle");
  
  private static ResourceRef meterContinue = new ResourceRef("/es/m_contin");
  private static ResourceRef meterFollowing = new ResourceRef("/es/m_lasigu");
  private static ResourceRef meterFirst = new ResourceRef("/es/m_laprim");
  private static ResourceRef meterSecond = new ResourceRef("/es/m_lasegu");
  private static ResourceRef meterThird = new ResourceRef("/es/m_laterc");
  private static ResourceRef meterFourth = new ResourceRef("/es/m_lacuar");
  private static ResourceRef meterFifth = new ResourceRef("/es/m_laquin");
  private static ResourceRef meterSixth = new ResourceRef("/es/m_lasext");
  private static ResourceRef meterSeventh = new ResourceRef("/es/m_lasept");
  private static ResourceRef meterEighth = new ResourceRef("/es/m_laocta");
  private static ResourceRef meterNinth = new ResourceRef("/es/m_lanove");
  private static ResourceRef meterTenth = new ResourceRef("/es/m_ladeci");
  private static ResourceRef meterEleventh = new ResourceRef("/es/m_launde");
  private static ResourceRef meterTwelfth = new ResourceRef("/es/m_laduod");
  private static ResourceRef feedbackExitAlt = new ResourceRef("/es/f_salga");
  private static ResourceRef meterContinue2 = new ResourceRef("/es/m_contp2");
  private static ResourceRef meterEnter = new ResourceRef("/es/m_entren");
  private static ResourceRef meterNowAt = new ResourceRef("/es/m_incora");
  private static ResourceRef meterExit = new ResourceRef("/es/m_salida");
  private static ResourceRef meterAnd = new ResourceRef("/es/m_y");
  private static ResourceRef meterPerVia2 = new ResourceRef("/es/m_porvi2");
  private static ResourceRef meterInOne = new ResourceRef("/es/m_auna");
  
  private static ResourceRef feedbackIfPossible = new ResourceRef("/es/f_siposb");
  private static ResourceRef distanceOne = new ResourceRef("/es/md_una");
  private static ResourceRef distance2 = new ResourceRef("/es/md_2");
  private static ResourceRef distance3 = new ResourceRef("/es/md_3");
  private static ResourceRef distance4 = new ResourceRef("/es/md_4");
  private static ResourceRef distance5 = new ResourceRef("/es/md_5new");
  private static ResourceRef distance6 = new ResourceRef("/es/md_6");
  private static ResourceRef distance7 = new ResourceRef("/es/md_7");
  private static ResourceRef distance8 = new ResourceRef("/es/md_8");
  private static ResourceRef distance9 = new ResourceRef("/es/md_9");
  private static ResourceRef distance10 = new ResourceRef("/es/md_10");
  private static ResourceRef distance50Point5 = new ResourceRef("/es/md_50_5");
  private static ResourceRef distance100 = new ResourceRef("/es/md_100");
  private static ResourceRef distance2Alt = new ResourceRef("/es/md_2");
  private static ResourceRef distance3Alt = new ResourceRef("/es/md_3");
  private static ResourceRef distance4Alt = new ResourceRef("/es/md_4");
  private static ResourceRef distance500 = new ResourceRef("/es/md_500");
  private static ResourceRef distance6Alt = new ResourceRef("/es/md_6");
  private static ResourceRef distance7Alt = new ResourceRef("/es/md_7");
  private static ResourceRef distance8Alt = new ResourceRef("/es/md_8");
  private static ResourceRef distance9Alt = new ResourceRef("/es/md_9");
  private static ResourceRef distanceThousand = new ResourceRef("/es/md_mil");
  private static ResourceRef function11 = new ResourceRef("/es/fn_11");
  private static ResourceRef function12 = new ResourceRef("/es/fn_12");
  private static ResourceRef function13 = new ResourceRef("/es/fn_13");
  private static ResourceRef function14 = new ResourceRef("/es/fn_14");
  private static ResourceRef function15 = new ResourceRef("/es/fn_15");
  private static ResourceRef function16 = new ResourceRef("/es/fn_16");
  private static ResourceRef function17 = new ResourceRef("/es/fn_17");
  private static ResourceRef function18 = new ResourceRef("/es/fn_18");
  private static ResourceRef function19 = new ResourceRef("/es/fn_19");
  private static ResourceRef function20 = new ResourceRef("/es/fn_20");
  private static ResourceRef function30 = new ResourceRef("/es/fn_30");
  private static ResourceRef function40 = new ResourceRef("/es/fn_40");
  private static ResourceRef function60 = new ResourceRef("/es/fn_60");
  private static ResourceRef function70 = new ResourceRef("/es/fn_70");
  private static ResourceRef function80 = new ResourceRef("/es/fn_80");
  private static ResourceRef function90 = new ResourceRef("/es/fn_90");
  private static ResourceRef functionHundred = new ResourceRef("/es/fn_cien");
  private static ResourceRef functionThousand = new ResourceRef("/es/fn_mil");
  private static ResourceRef tensTwenty = new ResourceRef("/es/mn_20y");
  
  private static ResourceRef tensThirty = new ResourceRef("/es/mn_30y");
  private static ResourceRef tensForty = new ResourceRef("/es/mn_40y");
  
  private static ResourceRef feedbackZonDes = new ResourceRef("/es/f_zondes");
  
  private static ResourceRef distanceHundred = new ResourceRef("/es/md_ciento");
  private static ResourceRef feedbackLaDere = new ResourceRef("/es/f_ladere");
  private static ResourceRef feedbackLaIsqu = new ResourceRef("/es/f_laisqu");
  private static ResourceRef meterGirea = new ResourceRef("/es/m_girea");
  private static ResourceRef meterSlidaa = new ResourceRef("/es/m_slidaa");
  private static ResourceRef promptSalgen = new ResourceRef("/es/i_salgen");
  private static ResourceRef function500 = new ResourceRef("/es/fn_500");
  private static ResourceRef feedbackCiTos = new ResourceRef("/es/f_cietos");
  private static ResourceRef meterCietas = new ResourceRef("/es/m_cietas");
  private static ResourceRef promptTomela = new ResourceRef("/es/i_tomela");
  
  // word sequences selected by readShortRange
  private static final short[][][][] sequenceTable = new short[][][][]{{{{4097}, {4098, 4193, 4212}, {4098, 4198, 4212}, {4098, 4199, 4193, 4212},
          {4098, 4203, 4200, 4212}, {4098, 4203, 4200, 4193, 4212}, {4098, 4204, 4200, 4212},
          {4098, 4205, 4200, 4212}, {4098, 4206, 4212}, {4098, 4207, 4200, 4212}, {4098, 4208, 4200, 4212},
          {4098, 4209, 4200, 4212}, {4098, 4210, 4200, 4212}, {4098, 4213}, {4098, 4213, 4215},
          {4098, 4169, 4214}, {4098, 4169, 4214, 4215}, {4098, 4170, 4214}, {4098, 4171, 2053, 4214},
          {4098, 4172, 2053, 4214}, {4098, 4173, 4214}, {4098, 4174, 4214}, {4098, 2053, 4175, 4214},
          {4098, 4176, 2053, 4214}, {4098, 4177, 4214}, {4098, 4178, 4214}, {4098, 4179, 4214},
          {4098, 4180, 4214}, {4098, 4181, 4214}, {4098, 4182, 4214}, {4098, 4183, 4214}, {4098, 4184, 4214},
          {4098, 4185, 4214}, {4098, 4186, 4214}, {4098, 4187, 4214}, {4098, 4189, 4214}, {4098, 4191, 4214},
          {4098, 4193, 4214}, {4098, 4194, 4214}, {4098, 4195, 4214}, {4098, 4196, 4214}, {4098, 4197, 4214},
          {4098, 4198, 4214}, new short[0], new short[0], {4100, 2053}, {4101}, {4102}, {4103},
          {4098, 4193, 4212}},
          {{4097}, {4098, 4193, 4216}, {4098, 4198, 4216}, {4098, 4199, 4193, 4216}, {4098, 4203, 4201, 4216},
          {4098, 4203, 4201, 4193, 4216}, {4098, 4204, 4201, 4216}, {4098, 4205, 4201, 4216}, {4098, 4217},
          {4098, 4218}, {4098, 4221}, {4098, 4202, 4219}, {4098, 4202, 4219, 4222}, {4098, 4202, 4219, 4224},
          {4098, 4202, 4219, 4225}, {4098, 4169, 4220}, {4098, 4169, 4220, 4224}, {4098, 4170, 4220},
          {4098, 4171, 4220}, {4098, 4172, 2053, 4220}, {4098, 4173, 4220}, {4098, 4174, 4220},
          {4098, 2053, 4175, 4220}, {4098, 4176, 2053, 4220}, {4098, 4177, 4220}, {4098, 4178, 4220},
          {4098, 4179, 4220}, {4098, 4180, 4220}, {4098, 4181, 4220}, {4098, 4182, 4220}, {4098, 4183, 4220},
          {4098, 4184, 4220}, {4098, 4185, 4220}, {4098, 4186, 4220}, {4098, 4187, 4220},
          {4098, 4188, 4172, 4220}, {4098, 4189, 4220}, {4098, 4190, 4172, 4220}, {4098, 4191, 4220},
          {4098, 4192, 4172, 4220}, {4098, 4193, 4220}, {4098, 4194, 4220}, {4098, 4195, 4220}, new short[0],
          new short[0], {4100, 2053}, {4101}, {4102}, {4103}, {4098, 4193, 4216}},
          {{4097}, {4098, 4199, 4193, 4223}, {4098, 4204, 4200, 4223}, {4098, 4206, 4223},
          {4098, 4207, 4200, 4223}, {4098, 4208, 4200, 4223}, {4098, 4209, 4200, 4223}, {4098, 4211, 4223},
          {4098, 4217}, {4098, 4218}, {4098, 4221}, {4098, 4202, 4219}, {4098, 4202, 4219, 4222},
          {4098, 4202, 4219, 4224}, {4098, 4202, 4219, 4225}, {4098, 4169, 4220}, {4098, 4169, 4220, 4224},
          {4098, 4170, 4220}, {4098, 4171, 4220}, {4098, 4172, 2053, 4220}, {4098, 4173, 4220},
          {4098, 4174, 4220}, {4098, 2053, 4175, 4220}, {4098, 4176, 2053, 4220}, {4098, 4177, 4220},
          {4098, 4178, 4220}, {4098, 4179, 4220}, {4098, 4180, 4220}, {4098, 4181, 4220}, {4098, 4182, 4220},
          {4098, 4183, 4220}, {4098, 4184, 4220}, {4098, 4185, 4220}, {4098, 4186, 4220}, {4098, 4187, 4220},
          {4098, 4188, 4172, 4220}, {4098, 4189, 4220}, {4098, 4190, 4172, 4220}, {4098, 4191, 4220},
          {4098, 4192, 4172, 4220}, {4098, 4193, 4220}, {4098, 4194, 4220}, {4098, 4195, 4220}, new short[0],
          new short[0], {4100, 2053}, {4101}, {4102}, {4103}, {4098, 4199, 4193, 4223}}},
          {{{4099, 4198, 4212}, {4099, 4199, 4193, 4212}, {4099, 4203, 4200, 4212},
          {4099, 4203, 4200, 4193, 4212}, {4099, 2053, 4204, 4200, 4212}, {4099, 2053, 4205, 4200, 4212},
          {4099, 2053, 4206, 4212}, {4099, 4207, 4200, 4212}, {4099, 4208, 4200, 4212},
          {4099, 2053, 4209, 4200, 4212}, {4099, 2053, 4210, 4200, 4212}, {4099, 2053, 4213},
          {4099, 2053, 4213, 4215}, {4099, 2053, 4169, 4214}, {4099, 2053, 4169, 4214, 4215},
          {4099, 2053, 4170, 4214}, {4099, 2053, 4170, 4214, 4215}, {4099, 2053, 4171, 2053, 4214},
          {4099, 4171, 2053, 4214, 4215}, {4099, 4172, 2053, 4214}, {4099, 4173, 4214}, {4099, 4174, 4214},
          {4099, 2053, 4175, 4214}, {4099, 4176, 2053, 4214}, {4099, 4177, 4214}, {4099, 4178, 4214},
          {4099, 4179, 4214}, {4099, 4180, 4214}, {4099, 4181, 4214}, {4099, 4182, 4214}, {4099, 4183, 4214},
          {4099, 4184, 4214}, {4099, 4185, 4214}, {4099, 4186, 4214}, {4099, 4187, 4214}, new short[0],
          new short[0], new short[0], new short[0], new short[0], new short[0], new short[0], new short[0],
          new short[0], new short[0], new short[0], {4104}, new short[0], new short[0], new short[0]},
          {{4099, 4198, 4216}, {4099, 4199, 4193, 4216}, {4099, 4203, 4201, 4216}, {4099, 4203, 4201, 4193, 4216},
          {4099, 2053, 4204, 4201, 4216}, {4099, 2053, 4205, 4201, 4216}, {4099, 4217}, {4099, 4218},
          {4099, 4221}, {4099, 4202, 4219}, {4099, 4202, 4219, 4222}, {4099, 4202, 4219, 4224},
          {4099, 4202, 4219, 4225}, {4099, 2053, 4169, 4220}, {4099, 2053, 4169, 4220, 4224},
          {4099, 2053, 4170, 4220}, {4099, 2053, 4170, 4220, 4224}, {4099, 4171, 4220}, {4099, 4171, 4220, 4224},
          {4099, 4172, 4220}, {4099, 4173, 4220}, {4099, 4174, 4220}, {4099, 2053, 4175, 4220},
          {4099, 4176, 2053, 4220}, {4099, 4177, 4220}, {4099, 4178, 4220}, {4099, 4179, 4220},
          {4099, 4180, 4220}, {4099, 4181, 4220}, {4099, 4182, 4220}, {4099, 4183, 4220}, {4099, 4184, 4220},
          {4099, 4185, 4220}, {4099, 4186, 4220}, {4099, 4187, 4220}, new short[0], new short[0], new short[0],
          new short[0], new short[0], new short[0], new short[0], new short[0], new short[0], new short[0],
          new short[0], {4104}, new short[0], new short[0], new short[0]},
          {{4099, 2053, 4204, 4200, 4223}, {4099, 2053, 4206, 4223}, {4099, 4207, 4200, 4223},
          {4099, 4208, 4200, 4223}, {4099, 2053, 4209, 4200, 4223}, {4099, 4211, 4223}, {4099, 4217},
          {4099, 4218}, {4099, 4221}, {4099, 4202, 4219}, {4099, 4202, 4219, 4222}, {4099, 4202, 4219, 4224},
          {4099, 4202, 4219, 4225}, {4099, 2053, 4169, 4220}, {4099, 2053, 4169, 4220, 4224},
          {4099, 2053, 4170, 4220}, {4099, 2053, 4170, 4220, 4224}, {4099, 4171, 4220}, {4099, 4171, 4220, 4224},
          {4099, 4172, 4220}, {4099, 4173, 4220}, {4099, 4174, 4220}, {4099, 2053, 4175, 4220},
          {4099, 4176, 2053, 4220}, {4099, 4177, 4220}, {4099, 4178, 4220}, {4099, 4179, 4220},
          {4099, 4180, 4220}, {4099, 4181, 4220}, {4099, 4182, 4220}, {4099, 4183, 4220}, {4099, 4184, 4220},
          {4099, 4185, 4220}, {4099, 4186, 4220}, {4099, 4187, 4220}, new short[0], new short[0], new short[0],
          new short[0], new short[0], new short[0], new short[0], new short[0], new short[0], new short[0],
          new short[0], {4104}, new short[0], new short[0], new short[0]}}};
  

  public final short lookupShort(short code)
  {
    switch (code)
    {
    case 4130: 
      return 4133;
    case 4151: 
      return 4134;
    }
    return code;
  }
  
  public final short lookupShortAlt(short code)
  {
    switch (code)
    {
    case 4150: 
      return 4136;
    case 4151: 
      return 4135;
    case 4200: 
      return 4226;
    case 4198: 
      return 4227;
    case 4206: 
      return 4228;
    case 4211: 
      return 4229;
    case 4121: 
      return 4136;
    }
    return code;
  }
  
  // removes the first 2052 marker from a -1 terminated sequence
  public final void fillShorts(short[] sequence)
  {
    for (int i = 0; sequence[i] != -1; i++) {
      if (sequence[i] == 2052)
      {
        int j = i + 1;
        for (; sequence[j] != -1; j++) {
          sequence[(j - 1)] = sequence[j];
        }
        sequence[(j - 1)] = -1;
        return;
      }
    }
  }
  
  public final boolean isShortValid(short code)
  {
    switch (code)
    {
    case 8: 
      return true;
    case 7: 
      return true;
    }
    return false;
  }
  
  public final ResourceRef getRecord(short code)
  {
    switch (code)
    {
    case 2056: 
      return pause300ms;
    case 2055: 
      return pause100ms;
    case 2054: 
      return pause50ms;
    case 4097: 
      return promptPlease;
    case 4098: 
      return promptA;
    case 4099: 
      return promptPara;
    case 4100: 
      return promptNow;
    case 4101: 
      return promptNext;
    case 4102: 
      return promptFinal;
    case 4103: 
      return promptRerouting;
    case 4104: 
      return promptUturn;
    case 4105: 
      return promptSpeedProblem;
    case 4106: 
      return promptInSmo;
    case 4107: 
      return routeMessage;
    case 4108: 
      return feedbackAvailable;
    case 4109: 
      return meterEncounter3;
    case 4110: 
      return feedbackOnRight;
    case 4111: 
      return promptFind3;
    case 4112: 
      return promptSeaPr3;
    case 4113: 
      return feedbackZonDig;
    case 4114: 
      return promptTake2;
    case 4115: 
      return meterParaBn;
    case 4116: 
      return meterContinue;
    case 4117: 
      return meterPerVia2;
    case 4118: 
      return feedbackPrincipal;
    case 4119: 
      return meterCamSen;
    case 4120: 
      return feedbackIfPossible;
    case 4121: 
      return meterExit;
    case 4122: 
      return meterStreet;
    case 4123: 
      return feedbackLaneOver;
    case 4124: 
      return feedbackLaCarretera;
    case 4125: 
      return feedbackLaRoto;
    case 4126: 
      return feedbackAhead3;
    case 4127: 
      return feedbackZonDes;
    case 4128: 
      return meterInOne;
    case 4129: 
      return feedbackUcapture;
    case 4130: 
      return feedbackItinerary;
    case 4131: 
      return meterAfter;
    case 4132: 
      return meterAnd;
    case 4133: 
      return promptLaRut2;
    case 4134: 
      return promptSalgen;
    case 4135: 
      return feedbackExitAlt;
    case 4136: 
      return feedbackExit;
    case 4138: 
      return feedbackDefrenAt;
    case 4139: 
      return meterOutsideTo;
    case 4140: 
      return meterAllTo;
    case 4141: 
      return feedbackLaDere;
    case 4142: 
      return feedbackLaIsqu;
    case 4143: 
      return feedbackLeft4;
    case 4144: 
      return feedbackLeftAhead;
    case 4147: 
      return meterGirea;
    case 4148: 
      return meterContinue2;
    case 4149: 
      return promptTomela;
    case 4150: 
      return meterSlidaa;
    case 4151: 
      return meterExitPrompt;
    case 4152: 
      return meterNowAt;
    case 4153: 
      return meterEnter;
    case 4155: 
      return meterFollowing;
    case 4156: 
      return meterFirst;
    case 4157: 
      return meterSecond;
    case 4158: 
      return meterThird;
    case 4159: 
      return meterFourth;
    case 4160: 
      return meterFifth;
    case 4161: 
      return meterSixth;
    case 4162: 
      return meterSeventh;
    case 4163: 
      return meterEighth;
    case 4164: 
      return meterNinth;
    case 4165: 
      return meterTenth;
    case 4166: 
      return meterEleventh;
    case 4167: 
      return meterTwelfth;
    case 4169: 
      return distance2;
    case 4170: 
      return distance3;
    case 4171: 
      return distance4;
    case 4172: 
      return distance5;
    case 4173: 
      return distance6;
    case 4174: 
      return distance7;
    case 4175: 
      return distance8;
    case 4176: 
      return distance9;
    case 4177: 
      return distance10;
    case 4178: 
      return function11;
    case 4179: 
      return function12;
    case 4180: 
      return function13;
    case 4181: 
      return function14;
    case 4182: 
      return function15;
    case 4183: 
      return function16;
    case 4184: 
      return function17;
    case 4185: 
      return function18;
    case 4186: 
      return function19;
    case 4187: 
      return function20;
    case 4188: 
      return tensTwenty;
    case 4189: 
      return function30;
    case 4190: 
      return tensThirty;
    case 4191: 
      return function40;
    case 4192: 
      return tensForty;
    case 4193: 
      return distance50Point5;
    case 4194: 
      return function60;
    case 4195: 
      return function70;
    case 4196: 
      return function80;
    case 4197: 
      return function90;
    case 4198: 
      return distance100;
    case 4199: 
      return distanceHundred;
    case 4200: 
      return meterCiTos;
    case 4201: 
      return meterCietas;
    case 4202: 
      return distanceOne;
    case 4203: 
      return distance2Alt;
    case 4204: 
      return distance3Alt;
    case 4205: 
      return distance4Alt;
    case 4206: 
      return distance500;
    case 4207: 
      return distance6Alt;
    case 4208: 
      return distance7Alt;
    case 4209: 
      return distance8Alt;
    case 4210: 
      return distance9Alt;
    case 4211: 
      return distanceThousand;
    case 4212: 
      return meterMetro6;
    case 4213: 
      return meterUnKilo;
    case 4214: 
      return meterKilos2;
    case 4215: 
      return meterAndHalfAlt;
    case 4216: 
      return meterYards;
    case 4217: 
      return meterQuarterMile;
    case 4218: 
      return meterHalfMile;
    case 4219: 
      return meterMile2;
    case 4220: 
      return meterMiles2;
    case 4221: 
      return meterThreeQuarterMile;
    case 4222: 
      return meterAndQuarter;
    case 4223: 
      return meterFeet;
    case 4224: 
      return meterAndHalf;
    case 4225: 
      return meterAndThreeQuarters;
    case 4226: 
      return feedbackCiTos;
    case 4227: 
      return functionHundred;
    case 4228: 
      return function500;
    case 4229: 
      return functionThousand;
    }
    return null;
  }
}
