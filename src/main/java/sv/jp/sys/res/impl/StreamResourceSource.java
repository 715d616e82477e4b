/*
 * Serves resources from one pack opened through the Generic Connection Framework. The constructor
 * connects and reads the index from the stream start; ready becomes true only once a connection
 * has opened. open rewinds to the start, skips to the entry's offset and copies its bytes into
 * memory. When the stream cannot mark or reset, the pack is reread up to the index's total length
 * into a byte array and served from there.
 */
package sv.jp.sys.res.impl;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

/**
* ストリームリソースの情報源
**/
public final class StreamResourceSource implements ResourceSource {
	protected ResourceIndex index = new ResourceIndex();
	private DataInputStream stream;
	private StreamConnection connection;
	private String url;
	private boolean ready = false;
	private DataInputStream previousStream;

	/**
	* 空のインスタンスを生成する。
	**/
	public StreamResourceSource() { }

	/**
	* インスタンスを生成する
	**/
	public StreamResourceSource(String url) {
		this.url = url;
		this.connect();
		if (this.stream != null) this.index.readIndex(this.stream);
	}

	/**
	* 接続を再度行う。
	**/
	private void connect() {
		// 前回の接続を終了しておく。
		if (this.stream != null) {
			try {
				this.connection.close();
				this.stream.close();
			} catch (Throwable t) { }
		}

		// 接続を開始する。
		try {
			this.connection = (StreamConnection)Connector.open(this.url);
			this.stream = this.connection.openDataInputStream();
			// The mark precedes the index, so reset returns to the file start and entry offsets
			// count from there.
			if (this.stream.markSupported()) this.stream.mark(0);
			this.ready = true;
		} catch (Throwable t) { }
	}

	/**
	* リソースが受け入れられるかどうか判断する。
	**/
	public final boolean accepts(String name) {
		if (this.index.getEntry(name) != null) return true;
		else return false;
	}

	/**
	* リソースを開く。
	**/
	public final synchronized ResourceStream open(String name) {
		IndexEntry indexEntry;
		if ((indexEntry = this.index.getEntry(name)) != null) {
			byte[] contents = new byte[indexEntry.getSize()];

			// マークがサポートされなければ、メモリーにロードする。
			if (!this.stream.markSupported()) this.loadIntoMemory();

			// 接続の先頭に戻す。
			try {
				this.stream.reset();
			} catch (Throwable t) {
				this.loadIntoMemory();
			}

			// 該当するオフセットまでジャンプする。
			try {
				long remaining = indexEntry.getOffset();
				while (remaining > 0) {
					long skipped = this.stream.skip(remaining);
					// skip may move nothing; one byte is then read to make progress, and end of
					// stream gives null. E.g. offset 10 with skips of 4 and then 0 reads one byte,
					// leaving 5.
					if (skipped <= 0) {
						if (this.stream.read() < 0) return null;
						skipped = 1;
					}
					remaining -= skipped;
				}
			} catch (Throwable t) {
				return null;
			}
			try {
				this.stream.readFully(contents, 0, indexEntry.getSize());
			} catch (Throwable t) {
				return null;
			}
			return new ResourceStream(contents);
		} else return null;
	}

	/**
	* 全リソースファイルのデータをメモリーにロードする。
	**/
	private void loadIntoMemory() {
		this.connect();
		int totalLength = this.index.getTotalLength();
		byte[] contents = new byte[totalLength];
		try {
			this.stream.readFully(contents, 0, totalLength);

			// Once swapped, the stream supports reset, so later opens rewind in memory.
			this.previousStream = this.stream;
			this.stream = new DataInputStream(new ByteArrayInputStream(contents));
			this.previousStream.close();
			this.connection.close();
			this.previousStream = null;
			this.connection = null;
		} catch (Throwable t) {
			// メモリーロードに失敗、
		}
	}

	/**
	* @return 準備があるかどうか
	**/
	public final boolean isReady() {
		return this.ready;
	}
}
