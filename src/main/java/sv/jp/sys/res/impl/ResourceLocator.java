/*
 * Finds resources by name across a list of indexed pack sources, then on the class path. The
 * constructor opens each configured resource file and keeps only those that connected. load
 * appends image packs, initialize appends the packs for the current locale, and release empties
 * the list. Sources are asked in the order they were added, so on a duplicate name the earliest
 * pack wins.
 */
package sv.jp.sys.res.impl;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import sv.jp.sys.i18n.I18nFactory;
import sv.jp.sys.trc.TraceController;

/**
* リソース所在ロケータ
**/
public final class ResourceLocator {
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
		// Strips one leading slash so names match index keys; an empty name throws
		// StringIndexOutOfBoundsException.
		if (name.substring(0, 1).equals("/")) name = name.substring(1);

		for (int i = 0; i < this.sources.size(); i++) {
			ResourceSource s = (ResourceSource)this.sources.elementAt(i);
			// The first source whose index holds the name answers, and its result is returned even
			// when it is null.
			if (s.accepts(name)) return s.open(name);
		}
		return this.fallback.open(name);
	}

	/**
	* 言語リソースをロードする。
	**/
	public final void loadLanguages() {
		String locale = I18nFactory.getLocale().toString();
		this.addSources(this.config.getLanguageFiles(locale));
	}

	/**
	* イメージリソースをロードする。
	**/
	public final void loadImages() {
		this.addSources(this.config.getImageFiles());
	}

	/** Loads the image packs (start-up). */
	public final void load() { this.loadImages(); }

	/** Loads the language packs, which carry the voice prompts. */
	public final void initialize() { this.loadLanguages(); }

	/** Drops the loaded packs; later lookups fall back to class resources. */
	public final void release() { this.sources.removeAllElements(); }

	/**
	* Shows the named image on the MIDlet's display.
	**/
	public final void showSplash(String name) {
		InputStream in = null;
		try {
			in = this.getResource(name).getStream();
			// The alert has no title, no text and no timeout, so the image stays until another
			// screen replaces it; any failure is ignored and the stream is still closed.
			Alert splash = new Alert(null, null, Image.createImage(in), null);
			splash.setTimeout(Alert.FOREVER);
			Display.getDisplay(TraceController.midlet).setCurrent(splash);
		} catch (Throwable t) {
		} finally {
			if (in != null) {
				try { in.close(); } catch (IOException e) { }
			}
		}
	}
}
