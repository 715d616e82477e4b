package sv.jp.sys.res.impl;

/**
* リソースソース
**/
public interface ResourceSource {
	/**
	* リソースが受け入れられるかどうか判断する。
	**/
	public boolean accepts(String name);

	/**
	* リソースを開く。
	**/
	public ResourceStream open(String name);
}
