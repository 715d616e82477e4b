/*
 * Parses a pack header into a name-to-entry table and tracks the end of the furthest entry. The
 * header is a big-endian int byte count, then that many bytes. Those bytes hold an entry count
 * and, for each entry, offset, size, name length and name bytes decoded with the platform default
 * charset. Parsing stops at the first I/O error or invalid value and keeps the entries already
 * read. StreamResourceSource uses the table to match names and uses totalLength to size its
 * in-memory copy.
 */
package sv.jp.sys.res.impl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;

/**
* リソースの索引
**/
public final class ResourceIndex {
	private Hashtable entries = new Hashtable();
	private int totalLength = 0;

	/**
	* 名前に応じて項目を登録する
	**/
	public final void putEntry(String name, IndexEntry entry) {
		this.entries.put(name, entry);
	}

	/**
	* 名前に応じる項目を取得する
	**/
	public final IndexEntry getEntry(String name) {
		return (IndexEntry)this.entries.get(name);
	}

	/**
	* 索引を読み込む。
	**/
	public final void readIndex(DataInputStream stream) {
		try {
			int indexSize = stream.readInt();
			if (indexSize < 0) throw new IOException("invalid index size: " + indexSize);
			// The bytes are read in chunks rather than allocated at the declared size; a short
			// stream yields fewer bytes, and reading past them throws EOFException.
			byte[] indexContents = readBytes(stream, indexSize);

			ByteArrayInputStream indexStream = new ByteArrayInputStream(indexContents);
			DataInputStream indexDataStream = new DataInputStream(indexStream);
			int filesCount = indexDataStream.readInt();

			for (int i = 0; i < filesCount; i++) {
				IndexEntry indexEntry = new IndexEntry();
				indexEntry.read(indexDataStream);
				// Rejects negative values and any entry whose end, offset plus size, would pass
				// Integer.MAX_VALUE.
				if (indexEntry.getOffset() < 0 || indexEntry.getSize() < 0
						|| indexEntry.getOffset() > Integer.MAX_VALUE - indexEntry.getSize()) {
					throw new IOException("invalid index entry");
				}

				int nameLength = indexDataStream.readInt();
				if (nameLength < 0 || nameLength > indexDataStream.available()) {
					throw new IOException("invalid name length: " + nameLength);
				}
				byte[] indexNameContents = new byte[nameLength];
				indexDataStream.read(indexNameContents, 0, nameLength);

				// A duplicate name replaces the earlier entry, though totalLength still counts
				// both.
				this.putEntry(new String(indexNameContents), indexEntry);
				// Example: entries (0, 100) and (100, 50) give totalLength 150.
				if (this.totalLength < indexEntry.getOffset() + indexEntry.getSize()) {
					this.totalLength = indexEntry.getOffset() + indexEntry.getSize();
				}
			}
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
	}

	/**
	* ストリームから最大 length バイトを読み取る。
	**/
	private static byte[] readBytes(DataInputStream in, int length) throws IOException {
		int chunk = Math.min(length, 8192);
		ByteArrayOutputStream out = new ByteArrayOutputStream(chunk);
		byte[] buffer = new byte[chunk];
		int remaining = length;
		while (remaining > 0) {
			int n = in.read(buffer, 0, Math.min(remaining, buffer.length));
			if (n < 0) break;
			out.write(buffer, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}

	/**
	* @return 全体の長さ
	**/
	public final int getTotalLength() {
		return this.totalLength;
	}
}
