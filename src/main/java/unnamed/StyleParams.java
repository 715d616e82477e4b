/*
 * Decodes a packed integer code into style fields: a kind, a flags mask and a depth, alongside the
 * two nodes and the reverse flag. The low 4 bits choose a sub-type; sub-types 1 to 4 carry flags
 * and depth inside the code, while 8 to 14 carry a 3-bit option that picks a preset pair from one
 * of the lookup tables below. Fields a call does not write keep their earlier values.
 */
package unnamed;

public final class StyleParams {

    public int   code;
    public int   kind;
    public int   depth;
    public int   flags;
    public MapNode  first;
    public MapNode  second;
    public boolean signed;
    public boolean reverse;

    // ------------------------------------------------ //

    public final void configure(int code, MapNode n1, MapNode n2, boolean rev) {
        this.code    = code;
        this.first   = n1;
        this.second  = n2;
        this.reverse = rev;

        // A code of zero or below stores only code, nodes and reverse; kind, flags and depth keep
        // what an earlier call left.
        if (code <= 0)
            return;

        int sub  = code & 0xF;
        int opt  = -1;
        int flag = -1;
        int dep  = -1;

        // Bits 4 to 19 give flags and bits 20 to 23 depth. Example: 0x00A12342 has sub 2, flags
        // 0x1234 and depth 10.
        if (sub >= 1 && sub <= 4) {
            flag = (code >> 4)  & 0xFFFF;
            dep  = (code >> 20) & 0xF;

        } else if (sub >= 8) {
            // Only bits 4 to 6; for example 0x18 gives sub 8 and option 1.
            opt = (code >> 4) & 0x7;
        }

        applyKind(sub, opt, flag, dep);
    }

    // ------------------------------------------------ //

    private void applyKind(int sub, int opt, int flag, int dep) {

        // Sub-types 5 to 7 and 15 fall to default and set only kind 0; signed is written only for
        // 2 and 3.
        switch (sub) {

            case 0:
                kind = 0;
                return;

            case 1:
                kind = 2;
                flags = flag;
                depth = dep;
                return;

            case 2:
                kind = 1;
                flags = flag;
                signed = false;
                depth  = dep;
                return;

            case 3:
                kind = 1;
                flags = flag;
                signed = true;
                depth  = dep;
                return;

            case 4:
                kind = 3;
                flags = flag;
                depth = dep;
                return;

            case 8:
                kind = 2;
                // Example: option 1 yields flags 0x1101 and depth 12.
                applyWidth(opt);
                return;

            case 9:
                kind = 2;
                applyHeight(opt);
                return;

            case 10:
                kind = 2;
                applyStride(opt);
                return;

            case 11:
                kind = 2;
                applyMode(opt);
                return;

            case 12:
                kind = 2;
                applyTier(opt);
                return;

            case 13:
                kind = 2;
                applyVariant(opt);
                return;

            case 14:
                kind = 2;
                applyLevel(opt);
                return;

            default:
                kind = 0;
        }
    }

    // ------------------------------------------------ //

    private void applyWidth(int opt) {

        // Options not listed, such as 6 or 7, leave flags and depth unchanged; the same holds for
        // every table below.
        switch (opt) {

            case 0: flags = 0x1101; depth = 8;  return;
            case 1: flags = 0x1101; depth = 12; return;
            case 2: flags = 0x0111; depth = 8;  return;
            case 3: flags = 0x0111; depth = 4;  return;
            case 4: flags = 0x1011; depth = 12; return;
            case 5: flags = 0x1011; depth = 4;  return;
        }
    }

    private void applyHeight(int opt) {

        switch (opt) {

            case 0: flags = 0x0501; depth = 8;  return;
            case 1: flags = 0x0501; depth = 10; return;
            case 2: flags = 0x0105; depth = 8;  return;
            case 3: flags = 0x0105; depth = 2;  return;
            case 4: flags = 0x4041; depth = 6;  return;
            case 5: flags = 0x4041; depth = 14; return;
        }
    }

    private void applyStride(int opt) {

        switch (opt) {

            case 0: flags = 0x0141; depth = 8;  return;
            case 1: flags = 0x0141; depth = 6;  return;
            case 2: flags = 0x4101; depth = 8;  return;
            case 3: flags = 0x4101; depth = 14; return;
            case 4: flags = 0x0405; depth = 10; return;
            case 5: flags = 0x0405; depth = 2;  return;
        }
    }

    private void applyMode(int opt) {

        switch (opt) {

            case 0: flags = 0x0441; depth = 10; return;
            case 1: flags = 0x0441; depth = 6;  return;
            case 2: flags = 0x0411; depth = 10; return;
            case 3: flags = 0x0411; depth = 4;  return;
            case 4: flags = 0x1041; depth = 6;  return;
            case 5: flags = 0x1041; depth = 12; return;
        }
    }

    /**
     * Only options 0 and 1 are defined here, and applyTier has only 0 to 2.
     */
    private void applyLevel(int opt) {

        switch (opt) {

            case 0: flags = 0x0281; depth = 9; return;
            case 1: flags = 0x0281; depth = 7; return;
        }
    }

    private void applyTier(int opt) {

        switch (opt) {

            case 0: flags = 0x1111; depth = 8;  return;
            case 1: flags = 0x1111; depth = 12; return;
            case 2: flags = 0x1111; depth = 4;  return;
        }
    }

    private void applyVariant(int opt) {

        switch (opt) {

            case 0: flags = 0x0505; depth = 8;  return;
            case 1: flags = 0x0505; depth = 10; return;
            case 2: flags = 0x0505; depth = 2;  return;
            case 3: flags = 0x4141; depth = 8;  return;
            case 4: flags = 0x4141; depth = 14; return;
            case 5: flags = 0x4141; depth = 6;  return;
        }
    }
}
