/*
 * Turns a current and an optional next CodecSetting into numeric guidance fields, then expands
 * those fields into a -1-terminated short command list. The caller fills the fields with
 * encodeRoute, beginSequence or saveState. It may then adjust them with updateDistanceCode and
 * setDistance before calling buildCommands. buildCommands asks a ShortCommandWriter for a status
 * template per mode and swaps placeholder entries for field values. Public fields hold -1 while
 * unset; the plain fields come from the first pass and the alt fields from the second.
 */
package sv.jp.nav.gdc.vce;

import sv.jp.nav.gdc.CodecSetting;

public final class RouteGuidanceEncoder {
	public short mode = -1;
	public short pattern = -1;
	public short kindCode = -1;
	public short length = -1;
	public short subType = -1;
	public short stage = -1;
	public short code = -1;
	public short option = -1;
	public short extraCode = -1;
	public short zone = -1;
	public short level = -1;
	/**
	 * Gates whether buildCommands appends the altMode template; set by a kind-3 first pass with a
	 * name change or by the second pass result.
	 */
	public boolean hasSecond = false;
	public short enabled = -1;
	/**
	 * The alt fields feed placeholders 1026, 1028, 1030, 1034, 1038, 1040 and 1042, and are read
	 * only when hasSecond is true.
	 */
	public short altMode = -1;
	public short altPrimary = -1;
	public short altKind = -1;
	public short altLength = -1;
	public short altSubType = -1;
	public short altOption = -1;
	public short altExtraCode = -1;
	/**
	 * Set by the kind-2 paths that derive length from step data, so a later setDistance recomputes
	 * length; reset does not clear it.
	 */
	private boolean pending = false;
	/**
	 * Step data decoded by countSteps; only setDistance writes it, and it is separate from the
	 * metre distance passed to encodeRoute.
	 */
	private int distance = -1;
	/**
	 * Count of set code bits from countBits, added into length by countSteps.
	 */
	private short offset = 0;
	/**
	 * Holds the status template from writeStatus; prevBuf keeps the reference captured on a
	 * mode-42 build so restoreState can put it back.
	 */
	private short[] commandBuf = new short[32];
	private short[] prevBuf = new short[32];
	private short savedMode = -1;
	private short savedAltMode = -1;
	/**
	 * Final output, returned by buildCommands and overwritten on the next call; 32 slots, one of
	 * which goes to the -1 terminator.
	 */
	private short[] outBuf = new short[32];

	/**
	 * Clears only the public fields; pending, distance, offset and the buffers keep their values.
	 */
	public final void reset() {
		mode = -1;
		pattern = -1;
		kindCode = -1;
		length = -1;
		subType = -1;
		stage = -1;
		code = -1;
		option = -1;
		extraCode = -1;
		zone = -1;
		level = -1;
		hasSecond = false;
		enabled = -1;
		altMode = -1;
		altPrimary = -1;
		altKind = -1;
		altLength = -1;
		altSubType = -1;
		altOption = -1;
		altExtraCode = -1;
	}

	/**
	 * Mode 42 makes buildCommands emit a single route entry filled from option 3 in place of a
	 * status template.
	 */
	public final void saveState(boolean rh) {
		savedMode = mode;
		savedAltMode = altMode;
		mode = 42;
		option = 3;
	}

	public final void restoreState() {
		commandBuf = prevBuf;
		mode = savedMode;
		altMode = savedAltMode;
	}

	public final void beginSequence() {
		reset();
		mode = 33;
	}

	/**
	 * Runs a first pass over currentSetting and, if needed, a second pass over nextSetting that
	 * fills the alt fields.
	 */
	public final void encodeRoute(CodecSetting currentSetting, CodecSetting nextSetting, short mstat, int distance) {
		int nextPrimaryLevel;
		String lName1;
		int primaryLevel;
		String lName2;
		int secondaryLevel;
		reset();
		// Returning here leaves every public field -1, so buildCommands asks the writer for status
		// -1.
		if (mstat == 0 || mstat == -1 || distance <= 0) {
			return;
		}
		primaryLevel = -1;
		secondaryLevel = -1;
		lName1 = null;
		lName2 = null;
		if (currentSetting.getPrimary() != null) {
			primaryLevel = currentSetting.getPrimary().getLevel();
			lName1 = currentSetting.getPrimary().getName();
		}
		if (currentSetting.getSecondary() != null) {
			secondaryLevel = currentSetting.getSecondary().getLevel();
			lName2 = currentSetting.getSecondary().getName();
		}
		encodeFirstPass(currentSetting, mstat, distance, primaryLevel, secondaryLevel, lName1, lName2);
		// Skipped when the first pass already set hasSecond, so its alt fields survive; enabled
		// becomes 1 whenever a next setting is processed, even if the pass returns false.
		if (nextSetting != null && !hasSecond) {
			nextPrimaryLevel = -1;
			int nextSecondaryLevel = -1;
			if (nextSetting.getPrimary() != null) {
				nextPrimaryLevel = nextSetting.getPrimary().getLevel();
			}
			if (nextSetting.getSecondary() != null) {
				nextSecondaryLevel = nextSetting.getSecondary().getLevel();
			}
			hasSecond = encodeSecondPass(nextSetting, mstat, nextPrimaryLevel, nextSecondaryLevel);
			enabled = 1;
		}
	}

	/**
	 * Re-encodes code for a new distance, keeping the speed or distance form chosen earlier; does
	 * nothing when no code was set.
	 */
	public final void updateDistanceCode(int distance) {
		if (distance <= 0) {
			return;
		}
		if (code == -1) {
			return;
		}
		if (stage == 2) {
			code = toSpeedCode(distance);
		} else {
			code = toDistanceCode(distance);
		}
	}

	/**
	 * When a step-based length is pending, length is recomputed with the stored offset and
	 * pattern.
	 */
	public final void setDistance(int distance) {
		this.distance = distance;
		if (pending) {
			length = countSteps(this.distance, offset, pattern);
		}
	}

	/**
	 * Cases are chosen by raw code, kind, bits and mstat; raw codes -8, -6, -5 and -1 leave the
	 * fields unset.
	 */
	private void encodeFirstPass(CodecSetting info, short mstat, int distance, int primaryLevel, int secondaryLevel, String lName1,
			String lName2) {
		boolean ghasNameChange = true;
		int gbits;
		int gcode;
		int gcount;
		boolean signed;
		int rgcCode = info.getRawCode();
		int gnumDirs = info.getKind();
		gcode = info.getCode();
		signed = info.isSigned();
		gbits = info.getBits();

		if (gnumDirs == 0 && rgcCode == -1)
			return;
		switch (rgcCode) {
		case -8:
		case -6:
		case -5:
		case -1:
			return;
		default:
			break;
		}
		// Speed-code form, for example 1000 gives toSpeedCode 11 with stage 2.
		if (mstat == 1 || rgcCode == -7 || rgcCode == -9) {
			mode = 32;
			stage = 2;
			code = toSpeedCode(distance);
			return;
		}
		if (rgcCode == -2) {
			if (mstat == 4) {
				mode = 13;
				zone = 1;
			}
			return;
		}
		// Kind 3: bits up to 5 give pattern 6, bits 7 and up give pattern 2, and bits 6 gives kind
		// 1 pattern 0 with no second step.
		if (gnumDirs == 3) {
			if (gbits <= 5) {
				mode = 22;
				kindCode = 3;
				pattern = 6;
				if (gbits == 5) {
					ghasNameChange = false;
				}
			} else if (gbits >= 7) {
				mode = 22;
				kindCode = 3;
				pattern = 2;
				if (gbits == 7) {
					ghasNameChange = false;
				}
			} else {
				ghasNameChange = false;
				mode = 22;
				kindCode = 1;
				pattern = 0;
			}
			if (mstat == 4) {
				stage = 1;
				code = 0;
				if (ghasNameChange) {
					hasSecond = true;
					altMode = 31;
					altSubType = 2;
					altPrimary = 8;
					altKind = 2;
					enabled = 1;
					// Example: bits 3 with code bits 1 and 2 set counts 2, so altLength is 3.
					if (gbits < 5) {
						gcount = 0;
						for (int i = 1; i < gbits; i++) {
							if ((gcode & (1 << i)) != 0) {
								gcount++;
							}
						}
						altLength = (short) (gcount + 1);
					} else if (gbits > 7) {
						gcount = 0;
						for (int i = 11; i > gbits; i--) {
							if ((gcode & (1 << i)) != 0) {
								gcount++;
							}
						}
						altLength = (short) (gcount + 1);
					}
				}
			} else {
				stage = 1;
				code = toDistanceCode(distance);
			}
			return;
		}
		// Counts set code bits met before the bit numbered gbits; if that bit is clear, every set
		// bit counts. Unsigned example: bits 15, 12 and 9 set, gbits 9, gives length 3.
		if (gnumDirs == 1) {
			gcount = 0;
			if (signed) {
				// The signed scan goes through bits 1 to 15 and then bit 0 (i 16 maps to e 0).
				for (int i = 1; i <= 16; i++) {
					int e = 0;
					if (i < 16) {
						e = i;
					}
					if ((gcode & (1 << e)) != 0) {
						if (gbits == e) {
							break;
						}
						gcount++;
					}
				}
			} else {
				for (int i = 15; i >= 0; i--) {
					if ((gcode & (1 << i)) != 0) {
						if (gbits == i) {
							break;
						}
						gcount++;
					}
				}
			}
			mode = 24;
			pattern = 8;
			kindCode = 9;
			length = (short) (gcount + 1);
			subType = 1;
			option = 3;
			return;
		}
		if (gnumDirs != 2)
			return;
		offset = 0;
		// 1 only when both names are present and equal.
		int lIsSameName = ((lName1 != null) && (lName2 != null) && lName1.equals(lName2)) ? 1 : 0;
		if ((primaryLevel >= 1) && (secondaryLevel == 0)) {
			mode = 26;
			pattern = toSide(gbits);
			if (pattern == 0) {
				pattern = 8;
			}
			kindCode = 6;
			extraCode = 1;
		} else if ((primaryLevel == 0) && ((secondaryLevel >= 1) || ((secondaryLevel == 0) && (lIsSameName == 0)))) {
			pending = true;
			if (mstat == 4) {
				mode = 30;
				kindCode = 4;
				pattern = toSide(gbits);
				if (pattern == 0) {
					pattern = 8;
				}
				subType = 2;
				length = countSteps(this.distance, (short) 0, pattern);
			} else if (mstat == 3) {
				mode = 24;
				kindCode = 9;
				option = 1;
				subType = 2;
				pattern = toSide(gbits);
				if (pattern == 0) {
					pattern = 8;
				}
				length = countSteps(this.distance, (short) 0, pattern);
			}
		} else {
			// Reached with both levels 0 only when the names match; this gives code 44 and skips
			// the shared tail.
			if ((primaryLevel == 0) && (secondaryLevel == 0)) {
				mode = 32;
				stage = 1;
				code = 44;
				return;
			}
			// For bits 2 to 7 this counts code bits below bits; for 9 to 14 it counts bits above.
			offset = countBits(gcode, gbits);
			if (mstat == 3) {
				mode = 22;
				if (gbits != 0) {
					pending = true;
					kindCode = 2;
					pattern = toDirection(gbits);
					// toDirection returns 0 only for bits 8, which is then coded as kind 1.
					if (pattern == 0) {
						kindCode = 1;
					}
				} else {
					kindCode = 8;
					pattern = 8;
				}
			} else if (mstat == 4)
				if (gbits != 0) {
					pending = true;
					mode = 30;
					kindCode = 2;
					pattern = toSide(gbits);
					subType = 3;
					length = countSteps(this.distance, offset, pattern);
					if (pattern == 0) {
						mode = 22;
						kindCode = 1;
						stage = 1;
						code = 0;
					} else if ((offset == 0) && (offset == 0) && ((length == 0) || (length == 1))) {
						rgcCode = primaryLevel;
						gnumDirs = secondaryLevel;
						if ((rgcCode == gnumDirs) && ((pattern == 1) || (pattern == 7))) {
							kindCode = 3;
							if (pattern == 1) {
								pattern = 2;
							} else {
								pattern = 6;
							}
						}
					}
				} else {
					mode = 33;
				}
		}
		// Shared tail: mstat 3 gets a distance code and mstat 4 gets 0; any other mstat leaves
		// code at -1.
		stage = 1;
		if (mstat == 3) {
			code = toDistanceCode(distance);
		} else if (mstat == 4) {
			code = 0;
		}
	}

	/**
	 * Returns whether the alt fields describe a step to emit; raw code -4 sets altMode 33 but
	 * returns false, so buildCommands skips it.
	 */
	private boolean encodeSecondPass(CodecSetting info, short mstat, int primaryLevel, int secondaryLevel) {
		int gcode;
		boolean signed;
		int rgcCode = info.getRawCode();
		int gnumDirs = info.getKind();
		gcode = info.getCode();
		signed = info.isSigned();
		int gbits = info.getBits();

		if (gnumDirs == 0 && rgcCode == -1)
			return false;
		switch (rgcCode) {
		case -9:
		case -7:
		case -5:
			return false;
		case -8:
		case -6:
		case -1:
			return false;
		default:
			break;
		}
		if (rgcCode == -4) {
			altMode = 33;
			return false;
		}
		if (rgcCode == -2) {
			altMode = 13;
			return true;
		}
		if (mstat == 1) {
			return false;
		}
		// Bits 6 gives altMode 32 without any other alt field.
		if (gnumDirs == 3) {
			if (gbits <= 5) {
				altMode = 22;
				altKind = 3;
				altPrimary = 6;
			} else if (gbits >= 7) {
				altMode = 22;
				altKind = 3;
				altPrimary = 2;
			} else {
				altMode = 32;
			}
			return true;
		}
		if (gnumDirs == 1) {
			if (mstat == 3) {
				altMode = 23;
				altKind = 2;
				altPrimary = toDirection(gbits);
				if (altPrimary == 0) {
					altKind = 1;
				}
				return true;
			}
			// For mstat other than 3 or 4 this returns true with altMode still -1, which
			// buildCommands filters out.
			if (mstat == 4) {
				int ggCount = 0;
				if (signed) {
					for (int i = 1; i <= 16; i++) {
						int e = 0;
						if (i < 16) {
							e = i;
						}
						if ((gcode & (1 << e)) != 0) {
							if (gbits == e) {
								break;
							}
							ggCount++;
						}
					}
				} else {
					for (int i = 15; i >= 0; i--) {
						if ((gcode & (1 << i)) != 0) {
							if (gbits == i) {
								break;
							}
							ggCount++;
						}
					}
				}
				altMode = 25;
				altPrimary = 8;
				altKind = 9;
				altLength = (short) (ggCount + 1);
				altSubType = 1;
				altOption = 3;
			}
			return true;
		}
		if (gnumDirs == 2) {
			// Crossing the level boundary between 1 and 2 in either direction gives mode 27; kind
			// 4 means moving up, kind 6 moving down.
			if ((primaryLevel <= 1) && (secondaryLevel >= 2)) {
				altMode = 27;
				altPrimary = 8;
				altKind = 4;
				altExtraCode = 1;
				return true;
			}
			if ((primaryLevel >= 2) && (secondaryLevel <= 1)) {
				altMode = 27;
				altPrimary = 8;
				altKind = 6;
				altExtraCode = 1;
				return true;
			}
			altMode = 23;
			altKind = 2;
			altPrimary = toDirection(gbits);
			if (altPrimary == 0) {
				altKind = 1;
			}
			return true;
		}
		return false;
	}

	/**
	 * Example: 11 maps to 2 and 8 to 0; values outside 1..15 give -1.
	 */
	private short toDirection(int p) {
		int result = -1;
		switch (p) {
		case 1:
		case 2:
			result = 5;
			break;
		case 3:
		case 4:
		case 5:
			result = 6;
			break;
		case 6:
		case 7:
			result = 7;
			break;
		case 8:
			result = 0;
			break;
		case 9:
		case 10:
			result = 1;
			break;
		case 11:
		case 12:
		case 13:
			result = 2;
			break;
		case 14:
		case 15:
			result = 3;
		}

		return (short) result;
	}

	/**
	 * 1 to 7 give 11, 9 to 15 give 10, 8 gives 0, and anything else gives 8; callers replace 0 by
	 * 8.
	 */
	private short toSide(int p) {
		int result = 8;
		switch (p) {
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
			result = 11;
			break;
		case 8:
			result = 0;
			break;
		case 9:
		case 10:
		case 11:
		case 12:
		case 13:
		case 14:
		case 15:
			result = 10;
			break;
		}

		return (short) result;
	}

	// The low 3 bits of distance hold an entry count; each following 2-bit entry is counted per side.
	private short countSteps(int distance, short offset2, short ghDir) {
		short length2 = offset2;
		int lBits1;
		int lLeftTurns;
		int lRightTurns;
		int k;
		if ((distance > 0) && ((lBits1 = distance & (8 - 1)) > 0)) {
			distance >>= 3;
			lLeftTurns = 0;
			lRightTurns = 0;
			for (int i = 0; i < lBits1; i++) {
				k = distance & (4 - 1);
				distance >>= 2;
				if ((k == 2) || (k == 3)) {
					lLeftTurns++;
				}
				if ((k == 1) || (k == 3)) {
					lRightTurns++;
				}
			}
			switch (ghDir) {
			case 10:
				if (lRightTurns > 0)
					length2 = (short) (lRightTurns + offset2 + 1);
				break;
			case 11:
				if (lLeftTurns > 0)
					length2 = (short) (lLeftTurns + offset2 + 1);
				break;
			}
		}
		return length2;
	}

	/**
	 * Example: flag with bits 15 and 10 set and bits 9 counts 2; bits 0, 1, 8 or above 14 give 0.
	 */
	private short countBits(int flag, int bits) {
		short count = 0;
		if ((bits >= 2) && (bits <= 7)) {
			for (int i = 1; i < bits; i++) {
				if ((flag & (1 << i)) != 0) {
					count++;
				}
			}
		} else if ((bits >= 9) && (bits <= 14)) {
			for (int i = 15; i > bits; i--) {
				if ((flag & (1 << i)) != 0) {
					count++;
				}
			}
		}
		return count;
	}

	/**
	 * Builds into commandBuf and outBuf, so the returned array is overwritten by the next call.
	 */
	public final short[] buildCommands(ShortCommandWriter writer, short detail) {
		int lCommandLength = 1;
		if (mode == 42) {
			prevBuf = commandBuf;
			commandBuf[0] = 1041;
			commandBuf[1] = -1;
		} else {
			lCommandLength = writer.writeStatus(mode, commandBuf, 0);
		}
		// The alt template is appended after the primary one, and its length adds to the entry
		// count.
		if (hasSecond && ((altMode >= 0) && (altMode < 40))) {
			lCommandLength += writer.writeStatus(altMode, commandBuf, lCommandLength);
		}
		short lCommand = 0;
		int lCommandIndex = 0;
		for (int i = 0; i < lCommandLength; i++) {
			lCommand = commandBuf[i];
			// Entries in 2048..3071 and 4096..5119 are copied as they are; 1025..1045 are
			// placeholders that the writer expands.
			if (((lCommand >= 2048) && (lCommand <= 3071)) || ((lCommand >= 4096) && (lCommand <= 5119))) {
				outBuf[lCommandIndex++] = commandBuf[i];
				continue;
			}
			switch (lCommand) {
			case 1025:
				lCommandIndex += writer.writeTiming(pattern, outBuf, lCommandIndex);
				break;
			case 1026:
				lCommandIndex += writer.writeTiming(altPrimary, outBuf, lCommandIndex);
				break;
			case 1031:
				lCommandIndex += writer.writeDetail(stage, code, detail, outBuf, lCommandIndex);
				break;
			case 1034:
				lCommandIndex += writer.writeFlags(altSubType, outBuf, lCommandIndex);
				break;
			case 1037:
				lCommandIndex += writer.writeLevelHigh(kindCode, outBuf, lCommandIndex);
				break;
			case 1033:
				lCommandIndex += writer.writeFlags(subType, outBuf, lCommandIndex);
				break;
			case 1030:
				lCommandIndex += writer.writeCount(altLength, outBuf, lCommandIndex);
				break;
			case 1029:
				lCommandIndex += writer.writeCount(length, outBuf, lCommandIndex);
				break;
			case 1042:
				lCommandIndex += writer.writeRoute(altOption, outBuf, lCommandIndex);
				break;
			case 1038:
				lCommandIndex += writer.writeLevelHigh(altKind, outBuf, lCommandIndex);
				break;
			case 1045:
				lCommandIndex += writer.writeOption(enabled, outBuf, lCommandIndex);
				break;
			case 1039:
				lCommandIndex += writer.writeSpeed(extraCode, outBuf, lCommandIndex);
				break;
			case 1040:
				lCommandIndex += writer.writeSpeed(altExtraCode, outBuf, lCommandIndex);
				break;
			case 1043:
				lCommandIndex += writer.writeExtra(level, outBuf, lCommandIndex);
				break;
			case 1041:
				lCommandIndex += writer.writeRoute(option, outBuf, lCommandIndex);
				break;
			case 1035:
				lCommandIndex += writer.writeDistance(zone, outBuf, lCommandIndex);
				break;
			case 1028:
				// Patterns 1 and 7 need writer feature 8, patterns 3 and 5 need feature 7;
				// otherwise the level entry is dropped.
				if (((altPrimary != 1) && (altPrimary != 7)) || (writer.isSupported((short) 8))) {
					if (((altPrimary != 3) && (altPrimary != 5)) || (writer.isSupported((short) 7))) {
						lCommandIndex += writer.writeLevelLow(altKind, outBuf, lCommandIndex);
					}
				}
				break;
			case 1027:
				if (((pattern != 1) && (pattern != 7)) || (writer.isSupported((short) 8))) {
					if (((pattern != 3) && (pattern != 5)) || (writer.isSupported((short) 7))) {
						lCommandIndex += writer.writeLevelLow(kindCode, outBuf, lCommandIndex);
					}
				}
				break;
			// Placeholders 1046 and 1044 produce no output.
			case 1025 + 21:
				break;
			case 1025 + 19:
				break;
			default:
				outBuf[lCommandIndex++] = lCommand;
			}

		}
		// The terminator is written before mapFirst, so with no entries mapFirst receives -1.
		outBuf[lCommandIndex] = -1;
		outBuf[0] = writer.mapFirst(outBuf[0]);
		if (lCommandIndex >= 1) {
			outBuf[lCommandIndex - 1] = writer.mapLast(outBuf[(lCommandIndex - 1)]);
		}
		writer.finishCommands(outBuf);
		return outBuf;
	}

	/**
	 * Rounds up by half a step, then buckets. Examples: 100 gives 2, 400 gives 7, 2000 gives 15,
	 * 100000 gives 42, while 110000 overflows the last bucket and gives 0.
	 */
	public static final short toDistanceCode(int lMeters) {
		short big1 = 0;
		int big = 0;
		if (lMeters < 0) {
			return big1;
		}
		if (lMeters >= 25000) {
			lMeters += 5000;
		} else if (lMeters > 3500) {
			lMeters += 500;
		} else if (lMeters > 1250) {
			lMeters += 250;
		} else if (lMeters > 350) {
			lMeters += 50;
		} else if (lMeters > 25) {
			lMeters += 25;
		}

		if ((big = lMeters / 50) <= 6) {
			big1 = (short) big;
			return big1;
		}
		if (big == 7) {
			big = 6;
			return (short) big;
		}
		if ((big = big / 2) <= 10) {
			big += 3;
			return (short) big;
		}
		if (big <= 13) {
			big = 13;
			return (short) big;
		}
		if (big == 14) {
			big = 14;
			return (short) big;
		}
		if ((big = big / 5) <= 6) {
			big += 11;
			return (short) big;
		}
		if (big == 7) {
			big = 17;
			return (short) big;
		}
		if ((big = big / 2) <= 20) {
			big += 14;
			return (short) big;
		}
		if (big <= 25) {
			big = 34;
			return (short) big;
		}
		if (big <= 29) {
			big = 35;
			return (short) big;
		}
		if ((big = big / 10) <= 10) {
			big += 32;
			return (short) big;
		}
		return 0;
	}

	/**
	 * Examples: 0 clamps to 0, 1000 gives 11, and 30000 passes every bucket and gives 46.
	 */
	public static final short toSpeedCode(int distance) {
		int big = 0;
		if (distance > 5500) {
			distance += 500;
		} else if (distance > 1250) {
			distance += 250;
		} else if (distance > 350) {
			distance += 50;
		} else {
			distance += 25;
		}
		if ((big = distance / 50) <= 6) {
			big -= 2;
			if (big < 0) {
				big = 0;
			}
			return (short) big;
		}
		if ((big = big / 2) <= 10) {
			big += 1;
			return (short) big;
		}
		if ((big = big / 5) <= 9) {
			big += 9;
			return (short) big;
		}
		if ((big = big / 2) <= 20) {
			big += 14;
			return (short) big;
		}
		big = 46;
		return (short) big;
	}
}
