/*
 * Static helpers that put one to ten short values, in argument order, into a new array of exactly
 * that length. Two shared zero-length arrays stand for an empty argument list.
 */
package sv.jp.res;

import sv.jp.nav.gdc.vce.ShortCommandWriter;

/**
 * Base of the language grammars: helpers that build the short arrays of clip ids which the
 * grammar methods copy into the command buffer.
 */
public abstract class ParamArrayBuilder implements ShortCommandWriter {

    /**
     * Shared by every subclass; being zero-length, it holds nothing a caller could change.
     */
    protected static final short[] emptyArgs = new short[0];

    protected static final short[] emptyPack = new short[0];

    /**
     * Each packN helper allocates a fresh array on every call, so a caller may write into the
     * result without affecting any other caller.
     */
    protected static final short[] pack1(short a) {
        return new short[] { a };
    }

    protected static final short[] pack2(short a, short b) {
        return new short[] { a, b };
    }

    protected static final short[] pack3(short a, short b, short c) {
        return new short[] { a, b, c };
    }

    protected static final short[] pack4(short a, short b, short c, short d) {
        return new short[] { a, b, c, d };
    }

    protected static final short[] pack5(short a, short b, short c, short d, short e) {
        return new short[] { a, b, c, d, e };
    }

    protected static final short[] pack6(short a, short b, short c, short d, short e, short f) {
        return new short[] { a, b, c, d, e, f };
    }

    protected static final short[] pack7(short a, short b, short c, short d, short e, short f, short g) {
        return new short[] { a, b, c, d, e, f, g };
    }

    protected static final short[] pack8(short a, short b, short c, short d, short e, short f, short g, short h) {
        return new short[] { a, b, c, d, e, f, g, h };
    }

    /**
     * Index 0 holds a and index 9 holds j.
     */
    protected static final short[] pack10(short a, short b, short c, short d, short e, short f, short g, short h,
            short i, short j) {
        return new short[] { a, b, c, d, e, f, g, h, i, j };
    }
}
