/*
 * Unpacks an int into a kind, a code, a bit count and a signedness flag, and keeps the raw int,
 * two road links and a boolean alongside for the getters. configure stores the inputs first and
 * decodes only when the int is positive. applyMode then sets the fields either from the unpacked
 * bit fields or, for modes 8 to 14, from fixed preset tables. Fields that a given mode or preset
 * does not set keep their values from earlier configure calls.
 */
package sv.jp.nav.gdc;

import sv.jp.nav.db.impl.RoadLink;

/** Decodes a bit-packed guidance value and keeps the road links given with it. */
public final class CodecSetting
{
    /**
     * 0 for modes 0, 5 to 7 and 15; 1 for modes 2 and 3; 2 for mode 1 and modes 8 to 14; 3 for
     * mode 4.
     */
    private int kind;
    private int code;
    private int bits;
    /**
     * Written only by mode 2 (false) and mode 3 (true).
     */
    private boolean signed;
    private int rawCode;
    private RoadLink primary;
    private RoadLink secondary;
    private boolean flag;
    
    
    public final int getKind()
    {
        return this.kind;
    }
    
    public final int getCode()
    {
        return this.code;
    }
    
    public final int getBits()
    {
        return this.bits;
    }
    
    public final boolean isSigned()
    {
        return this.signed;
    }
    
    /**
     * Stores the raw value and road links, then decodes the
     * bit-packed value when it is positive.
     */
    public final void configure(int codecCode, RoadLink roadA, RoadLink roadB,
                                boolean enabled)
    {
        this.rawCode   = codecCode;
        this.primary   = roadA;
        this.secondary = roadB;
        this.flag      = enabled;
        
        // Zero and negative ints skip decoding, which leaves kind, code, bits and signed as they
        // were.
        if (codecCode > 0)
        {
            // Bits 0–3 select the mode. The -1 values stay in fields a mode does not carry, and
            // applyMode never reads them.
            int       mode = codecCode & 0x0F;
            int       octetValue = -1;
            int       codeValue = -1;
            int       bitsValue = -1;
            
            if ((mode >= 1) && (mode <= 4))
            {
                // Modes 1 to 4 carry a 16-bit code in bits 4–19 and a 4-bit count in bits 20–23.
                // E.g. 0x812342 decodes to mode 2, code 0x1234 and bits 8, giving kind 1,
                // unsigned.
                codeValue = (codecCode >> 4) & 0xFFFF;
                bitsValue = (codecCode >> 20) & 0x0F;
            }
            else if (mode >= 8)
            {
                // Modes 8 and up carry a 3-bit preset index in bits 4–6. E.g. 0x29 gives mode 9
                // and index 2, which yields code 0x0105 and bits 8.
                octetValue = (codecCode >> 4) & 0x07;
            }
            
            applyMode(mode, octetValue, codeValue, bitsValue);
        }
    }
    
    public final int getRawCode()
    {
        return this.rawCode;
    }
    
    public final RoadLink getPrimary()
    {
        return this.primary;
    }
    
    public final RoadLink getSecondary()
    {
        return this.secondary;
    }
    
    public final boolean isFlag()
    {
        return this.flag;
    }
    
    /**
     * Dispatches on the mode decoded by configure. Modes 1 to 4 copy the unpacked fields, modes 8
     * to 14 set kind 2 and look up a preset, and every other mode only sets kind 0.
     */
    private void applyMode(int mode, int octetValue, int codeValue, int bitsValue)
    {
        switch(mode)
        {
            case 1:
                this.kind = 2;
                this.code       = codeValue;
                this.bits       = bitsValue;
                break;
            case 2:
                this.kind = 1;
                this.code       = codeValue;
                this.signed     = false;
                this.bits       = bitsValue;
                break;
            case 3:
                this.kind = 1;
                this.code       = codeValue;
                this.signed     = true;
                this.bits       = bitsValue;
                break;
            case 4:
                this.kind = 3;
                this.code       = codeValue;
                this.bits       = bitsValue;
                break;
            case 8:
                this.kind = 2;
                applyMode8Preset(octetValue);
                break;
            case 9:
                this.kind = 2;
                applyMode9Preset(octetValue);
                break;
            case 10:
                this.kind = 2;
                applyMode10Preset(octetValue);
                break;
            case 11:
                this.kind = 2;
                applyMode11Preset(octetValue);
                break;
            case 12:
                this.kind = 2;
                applyMode12Preset(octetValue);
                break;
            case 13:
                this.kind = 2;
                applyMode13Preset(octetValue);
                break;
            case 14:
                this.kind = 2;
                applyMode14Preset(octetValue);
                break;
            // Mode 15 also lands here, even though configure unpacked an index for it.
            case 0:
                default:
                    this.kind = 0;
                break;
        }
    }
    
    /**
     * Preset index 0 to 5 picks a code and a bit count, with each pair of indexes sharing one
     * code. Indexes 6 and 7 match no case and leave both fields unchanged.
     */
    private void applyMode8Preset(int octetValue)
    {
        switch(octetValue)
        {
            case 0:
                this.code = 0x11_01;
                this.bits = 8;
                break;
            case 1:
                this.code = 0x11_01;
                this.bits = 12;
                break;
            case 2:
                this.code = 0x01_11;
                this.bits = 8;
                break;
            case 3:
                this.code = 0x01_11;
                this.bits = 4;
                break;
            case 4:
                this.code = 0x10_11;
                this.bits = 12;
                break;
            case 5:
                this.code = 0x10_11;
                this.bits = 4;
                break;
        }
    }
    
    /**
     * Same pairing as mode 8, with three codes over indexes 0 to 5. Indexes 6 and 7 change
     * nothing.
     */
    private void applyMode9Preset(int octetValue)
    {
        switch(octetValue)
        {
            case 0:
                this.code = 0x05_01;
                this.bits = 8;
                break;
            case 1:
                this.code = 0x05_01;
                this.bits = 10;
                break;
            case 2:
                this.code = 0x01_05;
                this.bits = 8;
                break;
            case 3:
                this.code = 0x01_05;
                this.bits = 2;
                break;
            case 4:
                this.code = 0x40_41;
                this.bits = 6;
                break;
            case 5:
                this.code = 0x40_41;
                this.bits = 14;
                break;
        }
    }
    
    /**
     * Same pairing as modes 8 and 9. Indexes 6 and 7 change nothing.
     */
    private void applyMode10Preset(int octetValue)
    {
        switch(octetValue)
        {
            case 0:
                this.code = 0x01_41;
                this.bits = 8;
                break;
            case 1:
                this.code = 0x01_41;
                this.bits = 6;
                break;
            case 2:
                this.code = 0x41_01;
                this.bits = 8;
                break;
            case 3:
                this.code = 0x41_01;
                this.bits = 14;
                break;
            case 4:
                this.code = 0x04_05;
                this.bits = 10;
                break;
            case 5:
                this.code = 0x04_05;
                this.bits = 2;
                break;
        }
    }
    
    /**
     * Same pairing as modes 8 to 10. Indexes 6 and 7 change nothing.
     */
    private void applyMode11Preset(int octetValue)
    {
        switch(octetValue)
        {
            case 0:
                this.code = 0x04_41;
                this.bits = 10;
                break;
            case 1:
                this.code = 0x04_41;
                this.bits = 6;
                break;
            case 2:
                this.code = 0x04_11;
                this.bits = 10;
                break;
            case 3:
                this.code = 0x04_11;
                this.bits = 4;
                break;
            case 4:
                this.code = 0x10_41;
                this.bits = 6;
                break;
            case 5:
                this.code = 0x10_41;
                this.bits = 12;
                break;
        }
    }
    
    /**
     * Only indexes 0 and 1 are defined. Indexes 2 to 7 leave code and bits unchanged.
     */
    private void applyMode14Preset(int octetValue)
    {
        switch(octetValue)
        {
            case 0:
                this.code = 0x02_81;
                this.bits = 9;
                break;
            case 1:
                this.code = 0x02_81;
                this.bits = 7;
                break;
        }
    }
    
    /**
     * Indexes 0 to 2 share one code and differ only in bit count. Indexes 3 to 7 change nothing.
     */
    private void applyMode12Preset(int octetValue)
    {
        switch(octetValue)
        {
            case 0:
                this.code = 0x10_91;
                this.bits = 8;
                break;
            case 1:
                this.code = 0x10_91;
                this.bits = 12;
                break;
            case 2:
                this.code = 0x10_91;
                this.bits = 4;
                break;
        }
    }
    
    /**
     * Indexes 0 to 2 and 3 to 5 each share one code, with bit counts 8, 10, 2 and 8, 14, 6.
     * Indexes 6 and 7 change nothing.
     */
    private void applyMode13Preset(int octetValue)
    {
        switch(octetValue)
        {
            case 0:
                this.code = 0x05_05;
                this.bits = 8;
                break;
            case 1:
                this.code = 0x05_05;
                this.bits = 10;
                break;
            case 2:
                this.code = 0x05_05;
                this.bits = 2;
                break;
            case 3:
                this.code = 0x41_41;
                this.bits = 8;
                break;
            case 4:
                this.code = 0x41_41;
                this.bits = 14;
                break;
            case 5:
                this.code = 0x41_41;
                this.bits = 6;
                break;
        }
    }
}
