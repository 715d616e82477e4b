/*
 * One index record: an offset and a size, read as two big-endian ints in that order.
 */
package sv.jp.sys.res.impl;

import java.io.DataInputStream;
import java.io.IOException;

/**
* 索引的な情報を扱う
**/
public final class IndexEntry {
	private int offset = 0;
	private int size = 0;

	/**
	* 入力ストリームから項目を読み取る
	* @param stream 入力ストリーム
	**/
	public final void read(DataInputStream stream) {
		// On IOException the trace is printed and the fields keep their earlier values, zero for a
		// new entry.
		try {
			this.offset = stream.readInt();
			this.size = stream.readInt();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
	}

	/**
	* @return サイズ
	**/
	public final int getSize() {
		return this.size;
	}

	/**
	* @return オフセット
	**/
	public final int getOffset() {
		return this.offset;
	}
}
