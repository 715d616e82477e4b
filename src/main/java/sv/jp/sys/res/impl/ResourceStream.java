/*
 * Carries one opened resource as an InputStream: a given stream as it is, or in-memory bytes
 * through a ByteArrayInputStream; the no-argument form leaves it null.
 */
package sv.jp.sys.res.impl;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
* リソースストリーム
**/
public final class ResourceStream {
	InputStream stream;

	/**
	* インスタンスを生成する。
	**/
	public ResourceStream() { }

	/**
	* インスタンスを生成する。
	**/
	public ResourceStream(byte[] contents) {
		this.stream = new ByteArrayInputStream(contents);
	}

	/**
	* インスタンスを生成する。
	**/
	public ResourceStream(InputStream stream) {
		this.stream = stream;
	}

	/**
	* 入力ストリームを取得する。
	**/
	public final InputStream getStream() {
		return this.stream;
	}
}
