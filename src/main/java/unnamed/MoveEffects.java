/*
 * Turns two StyleParams descriptions into a buffer of short command codes. applyMove resets the
 * public fields and fills a primary set from paramA through applyPrimary, then optionally a
 * secondary set from paramB through applySecondary. buildCommands asks a ShortStringReader to
 * expand mainId, and secondaryId when hasSecondary, into a command list. It replaces each
 * placeholder code with reader output for the matching field and returns an internal buffer reused
 * on every call. saveState and restoreState switch mainId to 42 and back, while setCount and
 * updateLevel refine values after applyMove.
 */
package unnamed;

public final class MoveEffects {

    /**
     * Each public field uses -1 for unset; reset restores that, and buildCommands hands the fields
     * to the reader as they stand.
     */
    public short mainId = -1;
    public short subId = -1;
    public short typeId = -1;
    public short valueA = -1;
    public short valueB = -1;
    public short phase = -1;
    public short param = -1;
    public short timing = -1;
    public short countA = -1;
    public short countB = -1;
    public short flagCode = -1;
    public boolean hasSecondary = false;
    public short stage = -1;
    public short secondaryId = -1;
    public short secondaryType = -1;
    public short secondaryValue = -1;
    public short secondaryCount = -1;
    public short secondaryTiming = -1;
    public short secondaryFlag = -1;
    public short countC = -1;
    /**
     * reset leaves pending, index, extra and the buffers as they were. pending marks that valueA
     * depends on index and must be recomputed by setCount.
     */
    private boolean pending = false;
    /**
     * Packed flags from setCount; while this is -1 or 0, countBitsFrom finds no pairs and returns
     * only its offset.
     */
    private int index = -1;
    private short extra = 0;
    /**
     * cmdBuf receives the reader's command list and outBuf the expanded codes; outBuf has room for
     * 31 codes plus the -1 terminator written by buildCommands.
     */
    private short[] cmdBuf = new short[32];
    private short[] cmdBufBack = new short[32];
    private short savedMainId = -1;
    private short savedSecondaryId = -1;
    private short[] outBuf = new short[32];

    public final void reset() {
        this.mainId = -1;
        this.subId = -1;
        this.typeId = -1;
        this.valueA = -1;
        this.valueB = -1;

        this.phase = -1;
        this.param = -1;
        this.timing = -1;
        this.countA = -1;
        this.countB = -1;
        this.flagCode = -1;
        this.hasSecondary = false;
        this.stage = -1;
        this.secondaryId = -1;
        this.secondaryType = -1;
        this.secondaryValue = -1;
        this.secondaryCount = -1;
        this.secondaryTiming = -1;
        this.secondaryFlag = -1;
        this.countC = -1;
    }

    /**
     * Makes the next buildCommands emit a fixed one-step list in place of the reader's list, with
     * timing 3 feeding that step. Only mainId and secondaryId are saved for restoreState; the new
     * timing stays.
     */
    public final void saveState(boolean flag) {
        this.savedMainId = this.mainId;
        this.savedSecondaryId = this.secondaryId;
        this.mainId = 42;
        this.timing = 3;
    }

    /**
     * Restores the two saved ids and points cmdBuf at cmdBufBack, which the mode-42 branch of
     * buildCommands sets to the same array.
     */
    public final void restoreState() {
        this.cmdBuf = this.cmdBufBack;
        this.mainId = this.savedMainId;
        this.secondaryId = this.savedSecondaryId;
    }

    /**
     * Clears every public field and selects list 33 with no secondary part.
     */
    public final void beginTurn() {
        this.reset();
        this.mainId = 33;
    }

    public final void applyMove(StyleParams paramA, StyleParams paramB, short moveType, int level) {
        this.reset();
        // A move type of 0 or -1, or a level of 0 or less, leaves every public field unset.
        // Otherwise the family numbers and names of paramA's first and second parts go to
        // applyPrimary, with -1 and null standing for a missing part.
        if (moveType != 0 && moveType != -1) {
            if (level <= 0) {
                return;
            }
            short lowFamily = -1;
            short highFamily = -1;
            String lowName = null;
            String highName = null;
            if (paramA.first != null) {
                lowFamily = (short) paramA.first.family;
                lowName = paramA.first.getName();
            }

            if (paramA.second != null) {
                highFamily = (short) paramA.second.family;
                highName = paramA.second.getName();
            }

            applyPrimary(paramA, moveType, level, lowFamily, highFamily, lowName, highName);
            // The secondary part comes from paramB only when applyPrimary has not already filled
            // it, as the type-3, move-type-4 path can; stage becomes 1 even when applySecondary
            // returns false.
            if (paramB != null && !this.hasSecondary) {
                short bSecondId = -1;
                short bSecondType = -1;
                if (paramB.first != null) {
                    bSecondId = (short) paramB.first.family;
                }

                if (paramB.second != null) {
                    bSecondType = (short) paramB.second.family;
                }

                this.hasSecondary = applySecondary(paramB, moveType, bSecondId, bSecondType);
                this.stage = 1;
            }

        } else {
            return;
        }
    }

    public final void updateLevel(int level) {
        // Re-encodes any param other than -1, including 0 and 44, on the scale it came from: phase
        // 2 uses encodeValueAlt, any other phase encodeValue.
        if (level > 0 && this.param != -1) {
            if (this.phase == 2) {
                this.param = encodeValueAlt(level);
            } else {
                this.param = encodeValue(level);
            }
        }
    }

    public final void setCount(int count) {
        // If pending is set, valueA is recomputed from the new flags with the current extra offset
        // and subId, as applyPrimary did with the flags known then.
        this.index = count;
        if (this.pending) {
            this.valueA = countBitsFrom(this.index, this.extra, this.subId);
        }
    }

    private void applyPrimary(StyleParams paramA, short moveType, int level, int lowFamily, int highFamily, String lowName, String highName) {
        int highFamilyId = paramA.familyId;
        int highTypeId = paramA.typeId;
        int highStatus = paramA.statusBits;
        boolean highNegative = paramA.negative;
        int highLevel = paramA.level;
        // An empty description (typeId 0, familyId -1) and families -8, -6, -5 and -1 leave the
        // fields unset.
        if (highTypeId == 0 && highFamilyId == -1) {
            return;
        }

        switch (highFamilyId) {
            case -8:
            case -6:
            case -5:
            case -1:
                return;
        }

        // Move type 1 and families -7 and -9 use list 32 with phase 2, so param is on the
        // encodeValueAlt scale that updateLevel keeps.
        if (moveType == 1 || highFamilyId == -7 || highFamilyId == -9) {
            this.mainId = 32;
            this.phase = 2;
            this.param = encodeValueAlt(level);
            return;
        }

        short lowLevelValue;
        short matchCount;
        boolean valueFlag;
        // Family -2 sets list 13 with countB 1 only for move type 4; for other move types every
        // field stays unset.
        if (highFamilyId == -2) {
            if (moveType == 4) {
                this.mainId = 13;
                this.countB = 1;
            }

            return;
        }

        // Type 3 splits on level: up to 5 gives subId 6, 7 and above subId 2, and exactly 6 the
        // typeId-1 form with subId 0. Levels 5, 6 and 7 do not add the secondary part.
        if (highTypeId == 3) {
            valueFlag = true;
            if (highLevel <= 5) {
                this.mainId = 22;
                this.typeId = 3;
                this.subId = 6;
                if (highLevel == 5) {
                    valueFlag = false;
                }
            } else if (highLevel >= 7) {
                this.mainId = 22;
                this.typeId = 3;
                this.subId = 2;
                if (highLevel == 7) {
                    valueFlag = false;
                }
            } else {
                this.mainId = 22;
                this.typeId = 1;
                this.subId = 0;
                valueFlag = false;
            }

            if (moveType == 4) {
                this.phase = 1;
                this.param = 0;
                if (valueFlag) {
                    this.hasSecondary = true;
                    this.secondaryId = 31;
                    this.secondaryTiming = 2;
                    this.secondaryType = 8;
                    this.secondaryValue = 2;
                    this.stage = 1;
                    // Counts set status bits between 0 and the level, exclusive, then adds one;
                    // e.g. level 4 with bits 1 and 3 set gives 2 matches and secondaryCount 3.
                    // Above 7 the bits from 11 down to level + 1 are counted.
                    if (highLevel < 5) {
                        matchCount = 0;

                        for (lowLevelValue = 1; lowLevelValue < highLevel; ++lowLevelValue) {
                            if ((highStatus & 1 << lowLevelValue) != 0) {
                                ++matchCount;
                            }
                        }

                        this.secondaryCount = (short) (matchCount + 1);
                    } else if (highLevel > 7) {
                        matchCount = 0;

                        for (lowLevelValue = 11; lowLevelValue > highLevel; --lowLevelValue) {
                            if ((highStatus & 1 << lowLevelValue) != 0) {
                                ++matchCount;
                            }
                        }

                        this.secondaryCount = (short) (matchCount + 1);
                    }
                }
            } else {
                this.phase = 1;
                this.param = encodeValue(level);
            }

            return;
        }

        int lowLevel;
        // Counts set status bits met before the level's own bit: upward from 1 to 15 then 0 when
        // negative, downward from 15 otherwise; if that bit is clear, all set bits count. E.g.
        // bits 1, 2, 3 with level 3 give valueA 3 when negative and 1 otherwise.
        if (highTypeId == 1) {
            matchCount = 0;
            if (highNegative) {
                for (lowLevelValue = 1; lowLevelValue <= 16; ++lowLevelValue) {
                    if (lowLevelValue < 16) {
                        lowLevel = lowLevelValue;
                    } else {
                        lowLevel = 0;
                    }

                    if ((highStatus & 1 << lowLevel) != 0) {
                        if (highLevel == lowLevel) {
                            break;
                        }

                        ++matchCount;
                    }
                }
            } else {
                for (lowLevelValue = 15; lowLevelValue >= 0; --lowLevelValue) {
                    if ((highStatus & 1 << lowLevelValue) != 0) {
                        if (highLevel == lowLevelValue) {
                            break;
                        }

                        ++matchCount;
                    }
                }
            }

            this.mainId = 24;
            this.subId = 8;
            this.typeId = 9;
            this.valueA = (short) (matchCount + 1);
            this.valueB = 1;
            this.timing = 3;
            return;
        }

        if (highTypeId == 2) {
            this.extra = 0;
            boolean highEqualLow = false;
            // False when either name is missing, so two zero families without names take the
            // pending branch below, not the list-32 one.
            highEqualLow = lowName != null && highName != null && lowName.equals(highName);
            // Low ≥ 1 with high 0 gives list 26; low 0 with high ≥ 1, or both 0 without equal
            // names, gives the pending lists 30 or 24; both 0 with equal names gives list 32. All
            // else, including a missing first part (low -1), uses the status-bit count below.
            if (lowFamily >= 1 && highFamily == 0) {
                this.mainId = 26;
                // mapCodeEleven gives 0 only for level 8, which is moved to 8 here.
                this.subId = this.mapCodeEleven(highLevel);
                if (this.subId == 0) {
                    this.subId = 8;
                }

                this.typeId = 6;
                this.countA = 1;
            } else if (lowFamily == 0 && (highFamily >= 1 || highFamily == 0 && !highEqualLow)) {
                this.pending = true;
                if (moveType == 4) {
                    this.mainId = 30;
                    this.typeId = 4;
                    this.subId = this.mapCodeEleven(highLevel);
                    if (this.subId == 0) {
                        this.subId = 8;
                    }

                    this.valueB = 2;
                    // Offset 0 because extra was reset above; setCount repeats this once the flags
                    // arrive.
                    this.valueA = countBitsFrom(this.index, (short) 0, this.subId);
                } else if (moveType == 3) {
                    this.mainId = 24;
                    this.typeId = 9;
                    this.timing = 1;
                    this.valueB = 2;
                    this.subId = this.mapCodeEleven(highLevel);
                    if (this.subId == 0) {
                        this.subId = 8;
                    }
                    this.valueA = countBitsFrom(this.index, (short) 0, this.subId);
                }
            } else if (lowFamily == 0 && highFamily == 0) {
                this.mainId = 32;
                this.phase = 1;
                this.param = 44;
                // Returns before the shared phase step, so param 44 is kept for any move type.
                return;
            } else {
                // extra counts the set status bits on the level's side of the range, e.g. level 3
                // with bits 1 and 2 set gives 2, and offsets valueA here and in setCount.
                this.extra = countBitsRange(highStatus, highLevel);
                if (moveType == 3) {
                    this.mainId = 22;
                    if (highLevel != 0) {
                        this.pending = true;
                        this.typeId = 2;
                        // Level 8 maps to 0 and falls back to typeId 1; level 0 uses typeId and
                        // subId 8 instead.
                        this.subId = this.mapCodeFive(highLevel);
                        if (this.subId == 0) {
                            this.typeId = 1;
                        }
                    } else {
                        this.typeId = 8;
                        this.subId = 8;
                    }
                } else if (moveType == 4) {
                    if (highLevel != 0) {
                        this.pending = true;
                        this.mainId = 30;
                        this.typeId = 2;
                        this.subId = this.mapCodeEleven(highLevel);
                        this.valueB = 3;
                        // valueA is computed before the subId test; for level 8 the move falls
                        // back to list 22, typeId 1, phase 1 and param 0.
                        this.valueA = countBitsFrom(this.index, this.extra, this.subId);
                        if (this.subId == 0) {
                            this.mainId = 22;
                            this.typeId = 1;
                            this.phase = 1;
                            this.param = 0;
                        } else if (this.extra == 0 && this.extra == 0 && (this.valueA == 0 || this.valueA == 1) && lowFamily == highFamily && (this.subId == 1 || this.subId == 7)) {
                            this.typeId = 3;
                            if (this.subId == 1) {
                                this.subId = 2;
                            } else {
                                this.subId = 6;
                            }
                        }
                    } else {
                        this.mainId = 33;
                    }
                }
            }

            // Every type-2 path except the list-32 one ends here: phase 1, with param from
            // encodeValue for move type 3, 0 for move type 4, and unchanged otherwise.
            this.phase = 1;
            if (moveType == 3) {
                this.param = encodeValue(level);
            } else if (moveType == 4) {
                this.param = 0;
            }

        }
    }

    /**
     * Takes the same inputs as applyPrimary but for paramB, fills only the secondary fields and
     * returns whether buildCommands should append the secondary list. Family -4 sets secondaryId
     * 33 yet returns false, so that id is not emitted.
     */
    private boolean applySecondary(StyleParams paramA, short moveType, int lowFamily, int highFamily) {
        int highFamilyId = paramA.familyId;
        int highTypeId = paramA.typeId;
        int highStatus = paramA.statusBits;
        boolean highNegative = paramA.negative;
        int highLevel = paramA.level;
        if (highTypeId == 0 && highFamilyId == -1) {
            return false;
        }

        switch (highFamilyId) {
            case -9:
            case -7:
            case -5:
                return false;
            case -8:
            case -6:
            case -1:
                return false;
        }

        if (highFamilyId == -4) {
            this.secondaryId = 33;
            return false;
        }

        if (highFamilyId == -2) {
            this.secondaryId = 13;
            return true;
        }

        if (moveType == 1) {
            return false;
        }

        int lowLevel;
        short matchCount;
        // Type 3 uses only the level: up to 5 gives type 6, 7 and above type 2, and level 6 list
        // 32 without value fields.
        if (highTypeId == 3) {
            if (highLevel <= 5) {
                this.secondaryId = 22;
                this.secondaryValue = 3;
                this.secondaryType = 6;
            } else if (highLevel >= 7) {
                this.secondaryId = 22;
                this.secondaryValue = 3;
                this.secondaryType = 2;
            } else {
                this.secondaryId = 32;
            }

            return true;
        }

        if (highTypeId == 1) {
            // Move type 3 codes the level with mapCodeFive; level 8 gives 0 and the value drops to
            // 1. Move types other than 3 and 4 return true with secondaryId still -1, which
            // buildCommands skips.
            if (moveType == 3) {
                this.secondaryId = 23;
                this.secondaryValue = 2;
                this.secondaryType = this.mapCodeFive(highLevel);
                if (this.secondaryType == 0) {
                    this.secondaryValue = 1;
                }

                return true;
            }

            if (moveType == 4) {
                // Same bit count as the type-1 branch of applyPrimary, stored in secondaryCount.
                matchCount = 0;
                short lowLevelValue;
                if (highNegative) {
                    for (lowLevelValue = 1; lowLevelValue <= 16; ++lowLevelValue) {
                        if (lowLevelValue < 16) {
                            lowLevel = lowLevelValue;
                        } else {
                            lowLevel = 0;
                        }

                        if ((highStatus & 1 << lowLevel) != 0) {
                            if (highLevel == lowLevel) {
                                break;
                            }

                            ++matchCount;
                        }
                    }
                } else {
                    for (lowLevelValue = 15; lowLevelValue >= 0; --lowLevelValue) {
                        if ((highStatus & 1 << lowLevelValue) != 0) {
                            if (highLevel == lowLevelValue) {
                                break;
                            }

                            ++matchCount;
                        }
                    }
                }

                this.secondaryId = 25;
                this.secondaryType = 8;
                this.secondaryValue = 9;
                this.secondaryCount = (short) (matchCount + 1);
                this.secondaryTiming = 1;
                this.secondaryFlag = 3;
            }

            return true;
        }

        if (highTypeId == 2) {
            // A missing first part in paramB counts as family -1, on the ≤ 1 side; families on
            // opposite sides of 1 and 2 select list 27 with value 4 or 6, and everything else list
            // 23.
            if (lowFamily <= 1 && highFamily >= 2) {
                this.secondaryId = 27;
                this.secondaryType = 8;
                this.secondaryValue = 4;
                this.countC = 1;
                return true;
            }

            if (lowFamily >= 2 && highFamily <= 1) {
                this.secondaryId = 27;
                this.secondaryType = 8;
                this.secondaryValue = 6;
                this.countC = 1;
                return true;
            }

            this.secondaryId = 23;
            this.secondaryValue = 2;
            this.secondaryType = this.mapCodeFive(highLevel);
            if (this.secondaryType == 0) {
                this.secondaryValue = 1;
            }

            return true;
        }

        return false;
    }

    /**
     * Levels 1–2 give 5, 3–5 give 6, 6–7 give 7, 8 gives 0, 9–10 give 1, 11–13 give 2, 14–15 give
     * 3; any other value gives -1.
     */
    private short mapCodeFive(int value) {
        int code = -1;
        switch (value) {
            case 1:
            case 2:
                code = 5;
                break;
            case 3:
            case 4:
            case 5:
                code = 6;
                break;
            case 6:
            case 7:
                code = 7;
                break;
            case 8:
                code = 0;
                break;
            case 9:
            case 10:
                code = 1;
                break;
            case 11:
            case 12:
            case 13:
                code = 2;
                break;
            case 14:
            case 15:
                code = 3;
        }

        return (short) code;
    }

    private short mapCodeEleven(int value) {
        // Levels 1–7 give 11, 8 gives 0, 9–15 give 10, and anything else 8; some callers replace 0
        // with 8.
        int code = 8;
        switch (value) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                code = 11;
                break;
            case 8:
                code = 0;
                break;
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
                code = 10;
        }

        return (short) code;
    }

    // Low 3 bits of flags give the number of 2-bit pairs packed above them.
    private short countBitsFrom(int flags, short offset, short typeCode) {
        // Pairs are read from bit 3 up; a pair with its high bit set adds to countB and one with
        // its low bit set adds to countA, so 3 adds to both. Type 10 returns countA + offset + 1
        // and type 11 countB + offset + 1; a zero count or other type returns offset. E.g. flags
        // 106 hold 2 pairs, 01 then 11, giving countA 2 and countB 1, so 3 for type 10 and 2 for
        // type 11 at offset 0.
        short result = (short) (0 + offset);
        if (flags > 0) {
            int steps = flags & 7;
            if (steps > 0) {
                int rest = flags >> 3;
                int countB = 0;
                int countA = 0;

                for (int i = 0; i < steps; ++i) {
                    int pair = rest & 3;
                    rest >>= 2;
                    if (pair == 2 || pair == 3) {
                        ++countB;
                    }

                    if (pair == 1 || pair == 3) {
                        ++countA;
                    }
                }
                switch (typeCode) {
                    case 10:
                        if (countA > 0) {
                            result = (short) (countA + offset + 1);
                        }

                        return result;
                    case 11:
                        if (countB > 0) {
                            result = (short) (countB + offset + 1);
                        }
                }
            }
        }

        return result;
    }

    /**
     * For level 2–7 counts set bits 1 to level - 1, for 9–14 bits level + 1 to 15; other levels
     * give 0. E.g. level 3 with bits 1 and 2 set gives 2.
     */
    private short countBitsRange(int flags, int firstId) {
        short count = 0;
        if (firstId >= 2 && firstId <= 7) {
            for (int i = 1; i < firstId; ++i) {
                if ((flags & 1 << i) != 0) {
                    ++count;
                }
            }

            return count;
        }

        if (firstId >= 9 && firstId <= 14) {
            for (int i = 15; i > firstId; --i) {
                if ((flags & 1 << i) != 0) {
                    ++count;
                }
            }
        }

        return count;
    }

    public final short[] buildCommands(ShortStringReader r, short bitsOrSeed) {
        int cmdCount = 1;
        // Mode 42 from saveState writes the one-step list directly and makes cmdBufBack the same
        // array; otherwise the reader fills cmdBuf for mainId and returns its length.
        if (this.mainId == 42) {
            this.cmdBufBack = this.cmdBuf;
            this.cmdBuf[0] = 1041;
            this.cmdBuf[1] = -1;
        } else {
            cmdCount = r.readShortA(this.mainId, this.cmdBuf, 0);
        }

        // The secondary list is appended after the primary one, and only for ids 0–39.
        if (this.hasSecondary && this.secondaryId >= 0 && this.secondaryId < 40) {
            cmdCount += r.readShortA(this.secondaryId, this.cmdBuf, cmdCount);
        }

        int outIdx = 0;
        int i = 0;

        while (i < cmdCount) {
            short cmd = this.cmdBuf[i];
            // Codes in 2048–3071 and 4096–5119 are copied unchanged; others are placeholders
            // replaced by reader output for the matching field, each call returning how many codes
            // it wrote.
            if ((cmd < 2048 || cmd > 3071) && (cmd < 4096 || cmd > 5119)) {
                switch (cmd) {
                    case 1025:
                        outIdx += r.readShortB(this.subId, this.outBuf, outIdx);
                        break;
                    case 1026:
                        outIdx += r.readShortB(this.secondaryType, this.outBuf, outIdx);
                        break;
                    case 1027:
                        // For subId 1 or 7 the type code is emitted only if the reader accepts 8,
                        // and for 3 or 5 only if it accepts 7; other subIds always emit it.
                        if ((this.subId != 1 && this.subId != 7 || r.isShortValid((short) 8)) && (this.subId != 3 && this.subId != 5 || r.isShortValid((short) 7))) {
                            outIdx += r.readShortC(this.typeId, this.outBuf, outIdx);
                        }
                        break;
                    case 1028:
                        if ((this.secondaryType != 1 && this.secondaryType != 7 || r.isShortValid((short) 8)) && (this.secondaryType != 3 && this.secondaryType != 5 || r.isShortValid((short) 7))) {
                            outIdx += r.readShortC(this.secondaryValue, this.outBuf, outIdx);
                        }
                        break;
                    case 1029:
                        outIdx += r.readShortE(this.valueA, this.outBuf, outIdx);
                        break;
                    case 1030:
                        outIdx += r.readShortE(this.secondaryCount, this.outBuf, outIdx);
                        break;
                    case 1031:
                        outIdx += r.readShortRange(this.phase, this.param, bitsOrSeed, this.outBuf, outIdx);
                        break;
                    // 1044 and 1046 are dropped; 1032, 1036 and any unlisted code pass through
                    // unchanged.
                    case 1044:
                    case 1046:
                        break;
                    case 1032:
                    case 1036:
                    default:
                        this.outBuf[outIdx++] = cmd;
                        break;
                    case 1033:
                        outIdx += r.readShortF(this.valueB, this.outBuf, outIdx);
                        break;
                    case 1034:
                        outIdx += r.readShortF(this.secondaryTiming, this.outBuf, outIdx);
                        break;
                    case 1035:
                        outIdx += r.readShortI(this.countB, this.outBuf, outIdx);
                        break;
                    case 1037:
                        outIdx += r.readShortD(this.typeId, this.outBuf, outIdx);
                        break;
                    case 1038:
                        outIdx += r.readShortD(this.secondaryValue, this.outBuf, outIdx);
                        break;
                    case 1039:
                        outIdx += r.readShortH(this.countA, this.outBuf, outIdx);
                        break;
                    case 1040:
                        outIdx += r.readShortH(this.countC, this.outBuf, outIdx);
                        break;
                    case 1041:
                        outIdx += r.readShortG(this.timing, this.outBuf, outIdx);
                        break;
                    case 1042:
                        outIdx += r.readShortG(this.secondaryFlag, this.outBuf, outIdx);
                        break;
                    case 1043:
                        outIdx += r.readShortJ(this.flagCode, this.outBuf, outIdx);
                        break;
                    case 1045:
                        outIdx += r.readShortK(this.stage, this.outBuf, outIdx);
                        break;
                }
            } else {
                this.outBuf[outIdx++] = this.cmdBuf[i];
            }

            ++i;
        }

        // The -1 terminator follows the last code, then the first and last codes go through the
        // two lookups. With no output, slot 0 is the terminator itself; with one code, both
        // lookups apply to it. The returned array is outBuf, overwritten by the next call.
        this.outBuf[outIdx] = -1;
        this.outBuf[0] = r.lookupShort(this.outBuf[0]);
        if (outIdx >= 1) {
            this.outBuf[outIdx - 1] = r.lookupShortAlt(this.outBuf[outIdx - 1]);
        }

        r.fillShorts(this.outBuf);
        return this.outBuf;
    }

    /**
     * Adds a bias that grows with size, then quantizes in steps of 50, 100, 500, 1000 and 10000;
     * negatives give 0, as do values reaching 110 biased thousands. E.g. 300 + 25 gives 6 fifties,
     * code 6; 350 + 25 gives 7 fifties, also code 6; 1000 + 50 gives 10 hundreds, code 13; 10000 +
     * 500 gives 10 thousands, code 24.
     */
    public static final short encodeValue(int value) {
        if (value < 0) {
            return 0;
        }

        if (value >= 25000) {
            value += 5000;
        } else if (value > 3500) {
            value += 500;
        } else if (value > 1250) {
            value += 250;
        } else if (value > 350) {
            value += 50;
        } else if (value > 25) {
            value += 25;
        }

        int fifties;
        if ((fifties = value / 50) <= 6) {
            return (short) fifties;
        }

        if (fifties == 7) {
            return 6;
        }

        int hundreds;
        if ((hundreds = fifties / 2) <= 10) {
            return (short) (hundreds + 3);
        } else if (hundreds <= 13) {
            return 13;
        } else if (hundreds == 14) {
            return 14;
        } else {
            int fiveHundreds;
            if ((fiveHundreds = hundreds / 5) <= 6) {
                return (short) (fiveHundreds + 11);
            } else if (fiveHundreds == 7) {
                return 17;
            } else {
                int thousands;
                if ((thousands = fiveHundreds / 2) <= 20) {
                    return (short) (thousands + 14);
                } else if (thousands <= 25) {
                    return 34;
                } else if (thousands <= 29) {
                    return 35;
                } else {
                    int tenThousands;
                    return (short) ((tenThousands = thousands / 10) <= 10 ? tenThousands + 32 : 0);
                }
            }
        }
    }

    /**
     * A coarser variant without the negative check: small values lose two fifty steps, clamped at
     * 0, and large ones saturate at 46. E.g. 100 + 25 gives 2 fifties, code 0; 200 + 25 gives 4
     * fifties, code 2; 1000 + 50 gives 10 hundreds, code 11; 50000 + 500 gives 50 thousands, code
     * 46.
     */
    public static final short encodeValueAlt(int value) {
        if (value > 5500) {
            value += 500;
        } else if (value > 1250) {
            value += 250;
        } else if (value > 350) {
            value += 50;
        } else {
            value += 25;
        }

        int fifties;
        if ((fifties = value / 50) <= 6) {
            fifties += -2;
            if (fifties < 0) {
                fifties = 0;
            }

            return (short) fifties;
        } else {
            int hundreds;
            if ((hundreds = fifties / 2) <= 10) {
                return (short) (hundreds + 1);
            } else {
                int fiveHundreds;
                if ((fiveHundreds = hundreds / 5) <= 9) {
                    return (short) (fiveHundreds + 9);
                } else {
                    int thousands;
                    return (short) ((thousands = fiveHundreds / 2) <= 20 ? thousands + 14 : 46);
                }
            }
        }
    }
}
