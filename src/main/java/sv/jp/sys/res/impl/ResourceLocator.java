package sv.jp.sys.res.impl;

import java.util.Vector;

import sv.jp.sys.i18n.I18nFactory;

/**
* リソース所在ロケータ
**/
public final class ResourceLocator {
	/**
	 * Searched in insertion order: resource files first, then language and image files as they are
	 * loaded.
	 */
	private Vector sources = new Vector();
	public ResourceConfig config = new ResourceConfig();
	private ClassResourceSource fallback;

	/**
	* インスタンスを生成する。
	**/
	public ResourceLocator() {
		this.addSources(this.config.getResourceFiles());
		this.fallback = new ClassResourceSource();
	}

	/**
	* リソースソースを追加する。
	**/
	private void addSources(String[] names) {
		if (names == null) return;
		for (int i = 0; i < names.length; i++) this.addSource(names[i]);
	}

	/**
	* リソースソースを追加する。
	**/
	private void addSource(String name) {
		StreamResourceSource s = new StreamResourceSource(name);
		if (s.isReady()) this.sources.addElement(s);
	}

	/**
	* リソースを取得する。
	**/
	public final ResourceStream getResource(String name) {
		// Strips one leading slash. An empty name throws StringIndexOutOfBoundsException.
		if (name.substring(0, 1).equals("/")) name = name.substring(1);

		for (int i = 0; i < this.sources.size(); i++) {
			ResourceSource s = (ResourceSource)this.sources.elementAt(i);
			// The first source that indexes the name wins. If its open returns null, no other
			// source is tried.
			if (s.accepts(name)) return s.open(name);
		}
		// Class resources are only reached when no indexed source knows the name.
		return this.fallback.open(name);
	}

	/**
	* 言語リソースをロードする。
	**/
	public final void loadLanguages() {
		String locale = I18nFactory.getInstance().getLocale();
		// Does nothing when the locale has no configured files.
		this.addSources(this.config.getLanguageFiles(locale));
	}

	/**
	* イメージリソースをロードする。
	**/
	public final void loadImages() {
		this.addSources(this.config.getImageFiles());
	}
}
