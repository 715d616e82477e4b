/*
 * Turns small numeric codes from several categories into short sequences of word codes, and
 * resolves each word code to a Token built from an "/es/" resource path. Each write method takes a
 * category code, an output array and a start offset, copies its word codes into the array and
 * returns how many it wrote; 0 means nothing was written. writeDetail reads its sequences from a
 * four-level table indexed by mode, variant and entry instead of a switch. mapFirst and mapLast
 * swap some word codes for others, finishCommands strips a 2052 marker from a -1 terminated
 * sequence, and openChannel turns a word code into a Token. All Tokens are static and are created
 * once when the class initialises, so every instance shares them.
 */
package sv.jp.res.es;

import sv.jp.res.ParamArrayBuilder;
import sv.jp.sys.io.Token;

/**
 * Final class whose write methods rely on the pack1 to pack8 helpers and the emptyArgs array
 * inherited from ParamArrayBuilder.
 */
public final class Grammar
  extends ParamArrayBuilder
{
  /**
   * Writes the word codes for a status code starting at out[offset] and returns their count. For
   * example, code 13 writes 4111 and 1035 to out[offset] and out[offset+1] and returns 2, and
   * openChannel turns 4111 into promptFind3. Codes with no case, such as 11, 14 or 16, return 0
   * and leave out untouched. There is no bounds check, so out must have room for the longest
   * sequence, eight codes for code 25, or the copy throws ArrayIndexOutOfBoundsException part way
   * through.
   */
  public final int writeStatus(short code, short[] out, int offset)
  {
    // Stays null when no case matches, which the check below reports as zero words written.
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
      // Codes 24, 25, 30 and 31 all carry 4114 (promptTake2 in openChannel) and 4115
      // (meterParaBn). Codes 24 and 25 add a trailing 1041 or 1042, which openChannel does not
      // map.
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
    // openChannel has no cases in the 1025 to 1046 range, so those codes in the sequences above
    // come back from it as null.
    if (parts == null) {
      return 0;
    }
    // Copies in order with no length check against out, so any overflow surfaces as an array index
    // exception, possibly after some entries are already written.
    for (int i = 0; i < parts.length; i++) {
      out[(offset + i)] = parts[i];
    }
    return parts.length;
  }
  
  /**
   * Timing codes 1, 3, 5 and 7 pair a lead word (4139 or 4140) with 4141 or 4142. For example,
   * code 1 writes 4139 then 4141, which openChannel resolves to meterOutsideTo then
   * feedbackLaDere, and returns 2. Codes 4, 8 and 9 copy emptyArgs instead of a packed list, and
   * codes outside 0 to 11 return 0.
   */
  public final int writeTiming(short code, short[] out, int offset)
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
      // emptyArgs stops the null check from firing, so the returned count is whatever length
      // emptyArgs has.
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
  
  /**
   * Level codes 0 to 9, except 7, produce a sequence. Code 7 and any other code return 0. Case 3
   * is the one that emits the 2052 marker after 4148, which finishCommands later removes from a
   * terminated sequence.
   */
  public final int writeLevelLow(short code, short[] out, int offset)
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
      // 4150 is one of the codes mapLast replaces, here with 4136, so the spoken ending can differ
      // from the default meterSlidaa.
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
  
  /**
   * Returns 0 for every input and never writes to out, so callers always see "nothing written" for
   * this category.
   */
  public final int writeLevelHigh(short code, short[] out, int offset)
  {
    return 0;
  }
  
  /**
   * Each code from 0 to 12 writes a single word equal to 4155 plus the code. For example, 3 writes
   * 4158, which openChannel resolves to meterThird. Any other code returns 0.
   */
  public final int writeCount(short code, short[] out, int offset)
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
  
  /**
   * Codes 1 and 2 both yield 4121, which mapLast turns into 4136 (feedbackExit). Code 3 writes
   * 2053 then 4122, and openChannel has no case for 2053.
   */
  public final int writeFlags(short code, short[] out, int offset)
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
  
  /**
   * Looks up a ready-made sequence in sequenceTable[modeIndex][variantIndex][entry] and copies it
   * to out. A negative entry returns 0 at once. An entry past the end of the selected row throws,
   * and empty rows return 0 without writing.
   */
  public final int writeDetail(short mode, short entry, short variant, short[] out, int offset)
  {
    // Guards the array index below, since a negative short would otherwise throw
    // ArrayIndexOutOfBoundsException.
    if (entry < 0) {
      return 0;
    }
    // variant 0 selects column 1, variant 3 selects column 2, and every other variant falls to
    // column 0.
    int variantIndex = 0;
    if (variant == 0) {
      variantIndex = 1;
    } else if (variant == 3) {
      variantIndex = 2;
    }
    // Only mode 2 selects the second table half, whose sequences start with 4099 (promptPara).
    // Every other mode selects the first half, which starts with 4097 or 4098.
    int modeIndex = 0;
    if (mode == 2) {
      modeIndex = 1;
    }
    // Example: mode 2, variant 5, entry 0 gives indices [1][0][0], so 4099, 4198, 4212 are written
    // and 3 is returned. Mode 1, variant 0, entry 1 gives [0][1][1], so 4098, 4193, 4216 are
    // written.
    short[] parts = sequenceTable[modeIndex][variantIndex][entry];
    for (int k = 0; k < parts.length; k++) {
      out[(offset + k)] = parts[k];
    }
    return parts.length;
  }
  
  /**
   * Route codes 0 and 4 copy emptyArgs, 1 writes 4123 and 3 writes 4125. Code 2 writes 4124 behind
   * a leading 2053, and other codes return 0.
   */
  public final int writeRoute(short code, short[] out, int offset)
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
  
  /**
   * Uses the same words as writeRoute codes 1 and 2, but code 2 here writes 4124 alone without the
   * 2053 prefix.
   */
  public final int writeSpeed(short code, short[] out, int offset)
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
  
  /**
   * Codes 1 and 2 both write 4126 (feedbackAhead3) and code 7 writes two words. Codes 3, 4 and 6
   * have no case, so they return 0 just like out-of-range values.
   */
  public final int writeDistance(short code, short[] out, int offset)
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
  
  /**
   * Only codes 0 and 8 are recognised. Code 8 writes 4130, which mapFirst can swap for 4133.
   */
  public final int writeExtra(short code, short[] out, int offset)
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
  
  /**
   * Every recognised option starts with 2054, which openChannel resolves to pause50ms. Code 2
   * writes both 4132 and 4131, while codes 1 and 3 write just one of them. Code 0 has no case and
   * returns 0.
   */
  public final int writeOption(short code, short[] out, int offset)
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
    // Static initialisers run in source order, so this runs before the field initialisers below,
    // once per class load.
    new Token("/es/30msp");
  }
  
  /**
   * openChannel returns these three pause Tokens for codes 2054, 2055 and 2056. Among the write
   * methods, only writeOption emits one of them (2054).
   */
  private static Token pause50ms = new Token("/es/50msp");
  private static Token pause100ms = new Token("/es/100msp");
  private static Token pause300ms = new Token("/es/300msp");
  private static Token promptPlease = new Token("/es/i_porfav");
  private static Token promptA = new Token("/es/i_a");
  private static Token promptPara = new Token("/es/i_para");
  private static Token promptNow = new Token("/es/i_ahora");
  private static Token promptNext = new Token("/es/i_proxim");
  private static Token promptFinal = new Token("/es/i_alfin2");
  private static Token promptRerouting = new Token("/es/i_enroto");
  private static Token promptUturn = new Token("/es/i_durubr");
  private static Token promptSpeedProblem = new Token("/es/i_sespro");
  private static Token promptInSmo = new Token("/es/i_enesmo");
  private static Token routeMessage = new Token("/es/m_ruta");
  private static Token feedbackAvailable = new Token("/es/f_dispon");
  private static Token meterEncounter3 = new Token("/es/m_seenc3");
  
  private static Token meterCamSen = new Token("/es/m_camsen");
  private static Token feedbackItinerary = new Token("/es/f_itine");
  private static Token feedbackPrincipal = new Token("/es/f_princi");
  private static Token promptSeaPr3 = new Token("/es/i_seapr3");
  private static Token feedbackUcapture = new Token("/es/f_ucaptr");
  private static Token feedbackOnRight = new Token("/es/f_enladi");
  private static Token feedbackAhead3 = new Token("/es/f_aldes3");
  private static Token feedbackDefrenAt = new Token("/es/f_defren");
  private static Token feedbackLeft4 = new Token("/es/f_alade4");
  private static Token feedbackLeftAhead = new Token("/es/f_alaisq");
  private static Token feedbackLaneOver = new Token("/es/f_lautov");
  private static Token feedbackLaRoto = new Token("/es/f_laroto");
  private static Token feedbackLaCarretera = new Token("/es/f_lacare");
  private static Token meterUnKilo = new Token("/es/m_unkilo");
  private static Token meterKilos2 = new Token("/es/m_kilos2");
  private static Token meterMetro6 = new Token("/es/m_metro6");
  private static Token meterYards = new Token("/es/m_yardas");
  private static Token meterMile2 = new Token("/es/m_milla2");
  private static Token meterMiles2 = new Token("/es/m_mills2");
  private static Token meterFeet = new Token("/es/m_pies");
  private static Token feedbackExit = new Token("/es/f_salida");
  private static Token meterHalfMile = new Token("/es/m_medmil");
  private static Token meterAndHalf = new Token("/es/m_ymedia");
  private static Token meterAndHalfAlt = new Token("/es/m_ymedio");
  private static Token meterAndQuarter = new Token("/es/m_y1_4");
  private static Token meterAndThreeQuarters = new Token("/es/m_y3_4");
  private static Token meterQuarterMile = new Token("/es/m_14dmil");
  private static Token meterThreeQuarterMile = new Token("/es/m_34dmil");
  
  private static Token feedbackZonDig = new Token("/es/f_zondig");
  private static Token meterAfter = new Token("/es/m_despue");
  
  private static Token promptLaRut2 = new Token("/es/i_larut2");
  private static Token promptTake2 = new Token("/es/i_tome2");
  private static Token meterExitPrompt = new Token("/es/m_salga");
  
  private static Token promptFind3 = new Token("/es/i_halle3");
  private static Token meterAllTo = new Token("/es/m_todoa");
  private static Token meterOutsideTo = new Token("/es/m_tueraa");
  private static Token meterParaBn = new Token("/es/m_parabn");
  private static Token meterCiTos = new Token("/es/m_cietos");
  private static Token meterStreet = new Token("/es/m_calle");
  
  private static Token meterContinue = new Token("/es/m_contin");
  private static Token meterFollowing = new Token("/es/m_lasigu");
  private static Token meterFirst = new Token("/es/m_laprim");
  private static Token meterSecond = new Token("/es/m_lasegu");
  private static Token meterThird = new Token("/es/m_laterc");
  private static Token meterFourth = new Token("/es/m_lacuar");
  private static Token meterFifth = new Token("/es/m_laquin");
  private static Token meterSixth = new Token("/es/m_lasext");
  private static Token meterSeventh = new Token("/es/m_lasept");
  private static Token meterEighth = new Token("/es/m_laocta");
  private static Token meterNinth = new Token("/es/m_lanove");
  private static Token meterTenth = new Token("/es/m_ladeci");
  private static Token meterEleventh = new Token("/es/m_launde");
  private static Token meterTwelfth = new Token("/es/m_laduod");
  private static Token feedbackExitAlt = new Token("/es/f_salga");
  private static Token meterContinue2 = new Token("/es/m_contp2");
  private static Token meterEnter = new Token("/es/m_entren");
  private static Token meterNowAt = new Token("/es/m_incora");
  private static Token meterExit = new Token("/es/m_salida");
  private static Token meterAnd = new Token("/es/m_y");
  private static Token meterPerVia2 = new Token("/es/m_porvi2");
  private static Token meterInOne = new Token("/es/m_auna");
  
  private static Token feedbackIfPossible = new Token("/es/f_siposb");
  /**
   * The distance and number Tokens below are reached through codes 4169 to 4211 in openChannel and
   * are mostly used by the sequenceTable rows that writeDetail copies.
   */
  private static Token distanceOne = new Token("/es/md_una");
  private static Token distance2 = new Token("/es/md_2");
  private static Token distance3 = new Token("/es/md_3");
  private static Token distance4 = new Token("/es/md_4");
  private static Token distance5 = new Token("/es/md_5new");
  private static Token distance6 = new Token("/es/md_6");
  private static Token distance7 = new Token("/es/md_7");
  private static Token distance8 = new Token("/es/md_8");
  private static Token distance9 = new Token("/es/md_9");
  private static Token distance10 = new Token("/es/md_10");
  private static Token distance50Point5 = new Token("/es/md_50_5");
  private static Token distance100 = new Token("/es/md_100");
  /**
   * Shares its resource path with distance2 but is a separate Token returned for code 4203,
   * whereas distance2 is returned for 4169. The same holds for the other Alt fields.
   */
  private static Token distance2Alt = new Token("/es/md_2");
  private static Token distance3Alt = new Token("/es/md_3");
  private static Token distance4Alt = new Token("/es/md_4");
  private static Token distance500 = new Token("/es/md_500");
  private static Token distance6Alt = new Token("/es/md_6");
  private static Token distance7Alt = new Token("/es/md_7");
  private static Token distance8Alt = new Token("/es/md_8");
  private static Token distance9Alt = new Token("/es/md_9");
  private static Token distanceThousand = new Token("/es/md_mil");
  /**
   * Returned by openChannel for codes 4178 to 4187 and for the tens codes 4189 to 4197 that are
   * not mapped to distance fields.
   */
  private static Token function11 = new Token("/es/fn_11");
  private static Token function12 = new Token("/es/fn_12");
  private static Token function13 = new Token("/es/fn_13");
  private static Token function14 = new Token("/es/fn_14");
  private static Token function15 = new Token("/es/fn_15");
  private static Token function16 = new Token("/es/fn_16");
  private static Token function17 = new Token("/es/fn_17");
  private static Token function18 = new Token("/es/fn_18");
  private static Token function19 = new Token("/es/fn_19");
  private static Token function20 = new Token("/es/fn_20");
  private static Token function30 = new Token("/es/fn_30");
  private static Token function40 = new Token("/es/fn_40");
  private static Token function60 = new Token("/es/fn_60");
  private static Token function70 = new Token("/es/fn_70");
  private static Token function80 = new Token("/es/fn_80");
  private static Token function90 = new Token("/es/fn_90");
  private static Token functionHundred = new Token("/es/fn_cien");
  private static Token functionThousand = new Token("/es/fn_mil");
  /**
   * The three tens Tokens answer codes 4188, 4190 and 4192, which the tables always follow with
   * 4172.
   */
  private static Token tensTwenty = new Token("/es/mn_20y");
  
  private static Token tensThirty = new Token("/es/mn_30y");
  private static Token tensForty = new Token("/es/mn_40y");
  
  private static Token feedbackZonDes = new Token("/es/f_zondes");
  
  private static Token distanceHundred = new Token("/es/md_ciento");
  private static Token feedbackLaDere = new Token("/es/f_ladere");
  private static Token feedbackLaIsqu = new Token("/es/f_laisqu");
  private static Token meterGirea = new Token("/es/m_girea");
  private static Token meterSlidaa = new Token("/es/m_slidaa");
  private static Token promptSalgen = new Token("/es/i_salgen");
  /**
   * Reachable only as 4228, which mapLast produces from 4206. openChannel maps 4206 itself to
   * distance500.
   */
  private static Token function500 = new Token("/es/fn_500");
  private static Token feedbackCiTos = new Token("/es/f_cietos");
  private static Token meterCietas = new Token("/es/m_cietas");
  private static Token promptTomela = new Token("/es/i_tomela");
  
  // word sequences selected by writeDetail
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
  

  /**
   * Swaps 4130 for 4133 and 4151 for 4134 and returns any other code unchanged. Through
   * openChannel this turns feedbackItinerary into promptLaRut2 and meterExitPrompt into
   * promptSalgen.
   */
  public final short mapFirst(short code)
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
  
  /**
   * Swaps seven codes for alternates and returns all others unchanged. For example, 4200 becomes
   * 4226, so openChannel gives feedbackCiTos instead of meterCiTos, and 4198 becomes 4227, giving
   * functionHundred instead of distance100. Both 4150 and 4121 map to the same 4136.
   */
  public final short mapLast(short code)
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
  public final void finishCommands(short[] sequence)
  {
    // Scans up to the -1 terminator, so a sequence without -1 reads past its end and throws. When
    // no 2052 appears, the array is left unchanged.
    for (int i = 0; sequence[i] != -1; i++) {
      if (sequence[i] == 2052)
      {
        // Shifts every later entry one place left over the marker. For example, {4148, 2052, 4116,
        // -1} becomes {4148, 4116, -1, -1}.
        int j = i + 1;
        for (; sequence[j] != -1; j++) {
          sequence[(j - 1)] = sequence[j];
        }
        // Rewrites the terminator one slot earlier, and the return stops at the first marker, so
        // any later 2052 stays in place.
        sequence[(j - 1)] = -1;
        return;
      }
    }
  }
  
  /**
   * Returns true only for codes 7 and 8 and false for every other value.
   */
  public final boolean isSupported(short code)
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
  
  /**
   * Resolves a word code to the shared static Token for it and returns null for any code without a
   * case. That includes 2052, 2053 and the 1025 to 1046 codes that writeStatus emits, so callers
   * must handle null.
   */
  public final Token openChannel(short code)
  {
    switch (code)
    {
    case 2056: 
      return pause300ms;
    case 2055: 
      return pause100ms;
    case 2054: 
      return pause50ms;
    // Codes 4097 to 4099 are the lead words of the sequenceTable rows, selected by mode in
    // writeDetail.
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
    // Codes 4169 to 4177 return the first distance fields, while 4202 to 4211 further down return
    // the Alt fields loaded from the same paths.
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
    // Codes 4212 to 4225 return the unit and fraction Tokens that end most sequenceTable rows.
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
    // Codes 4226 to 4229 are not emitted by any write method or table row. They are reached only
    // after mapLast has rewritten a final code.
    case 4226: 
      return feedbackCiTos;
    case 4227: 
      return functionHundred;
    case 4228: 
      return function500;
    case 4229: 
      return functionThousand;
    }
    // Reached for unmapped codes, including 4137, 4145, 4146, 4154 and 4168, which fall in the
    // gaps between the cases.
    return null;
  }
}
