/*
 * Fallback source that accepts every name and reads it from the class-path root by prefixing a
 * slash; a missing resource yields null.
 */
package sv.jp.sys.res.impl;

import java.io.InputStream;

/**
* リソースソース
**/
public final class ClassResourceSource implements ResourceSource {
	/**
	* リソースが受け入れられるかどうかを判断する
	**/
	public final boolean accepts(String name) {
		return true;
	}

	/**
	* リソースを開く
	**/
	public final ResourceStream open(String name) {
		InputStream is;
		if ((is = getClass().getResourceAsStream("/" + name)) != null) {
			return new ResourceStream(is);
		} else return null;
	}
}
