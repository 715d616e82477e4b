/*
 * Abstract ShortCommandWriter base that keeps one preallocated short array for each length from 0
 * to 10. Each fill method overwrites its array and returns that same instance, so a result stays
 * valid only until the next fill of that length. A caller that keeps the values must copy them
 * first.
 */
package sv.jp.nav.gdc.vce;

public abstract class ShortBufferPool implements ShortCommandWriter {
	private short[] empty = new short[0];
	private short[] one = new short[1];
	private short[] two = new short[2];
	private short[] three = new short[3];
	private short[] four = new short[4];
	private short[] five = new short[5];
	private short[] six = new short[6];
	private short[] seven = new short[7];
	private short[] eight = new short[8];
	private short[] nine = new short[9];
	private short[] ten = new short[10];

	public final short[] emptyBuffer() {
		return empty;
	}

	/**
	 * Later fillOne calls change the array this returns.
	 */
	public final short[] fillOne(short a) {
		one[0] = a;
		return one;
	}

	public final short[] fillTwo(short a, short b) {
		two[0] = a;
		two[1] = b;
		return two;
	}

	public final short[] fillThree(short a, short b, short c) {
		three[0] = a;
		three[1] = b;
		three[2] = c;
		return three;
	}

	public final short[] fillFour(short a, short b, short c, short d) {
		four[0] = a;
		four[1] = b;
		four[2] = c;
		four[3] = d;
		return four;
	}

	public final short[] fillFive(short a, short b, short c, short d, short e) {
		five[0] = a;
		five[1] = b;
		five[2] = c;
		five[3] = d;
		five[4] = e;
		return five;
	}

	public final short[] fillSix(short a, short b, short c, short d, short e, short f) {
		six[0] = a;
		six[1] = b;
		six[2] = c;
		six[3] = d;
		six[4] = e;
		six[5] = f;
		return six;
	}

	public final short[] fillSeven(short a, short b, short c, short d, short e, short f, short g) {
		seven[0] = a;
		seven[1] = b;
		seven[2] = c;
		seven[3] = d;
		seven[4] = e;
		seven[5] = f;
		seven[6] = g;
		return seven;
	}

	public final short[] fillEight(short a, short b, short c, short d, short e, short f, short g, short h) {
		eight[0] = a;
		eight[1] = b;
		eight[2] = c;
		eight[3] = d;
		eight[4] = e;
		eight[5] = f;
		eight[6] = g;
		eight[7] = h;
		return eight;
	}

	public final short[] fillNine(short a, short b, short c, short d, short e, short f, short g, short h, short i) {
		nine[0] = a;
		nine[1] = b;
		nine[2] = c;
		nine[3] = d;
		nine[4] = e;
		nine[5] = f;
		nine[6] = g;
		nine[7] = h;
		nine[8] = i;
		return nine;
	}

	public final short[] fillTen(short a, short b, short c, short d, short e, short f, short g, short h, short i,
			short j) {
		ten[0] = a;
		ten[1] = b;
		ten[2] = c;
		ten[3] = d;
		ten[4] = e;
		ten[5] = f;
		ten[6] = g;
		ten[7] = h;
		ten[8] = i;
		ten[9] = j;
		return ten;
	}
}
