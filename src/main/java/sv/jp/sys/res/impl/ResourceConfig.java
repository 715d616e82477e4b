/*
 * Reads the Ressources section of the application configuration once, at construction, into
 * general resource files, image files and language files grouped by language code. Each language
 * code sits in languages at the same position as its Vector of file names in languageFiles, filled
 * in configuration order. getLanguageFiles copies one group into a new array for an exact locale
 * string.
 */
package sv.jp.sys.res.impl;

import java.util.Vector;

import sv.jp.sys.cfg.AppConfig;
import sv.jp.sys.cfg.ConfigNode;

/**
* リソース設定
**/
public final class ResourceConfig {
	String[] resourceFiles;
	Vector languages = new Vector();
	Vector languageFiles = new Vector();
	String[] imageFiles;

	/**
	* インスタンスを生成する。
	**/
	public ResourceConfig() {
		AppConfig appConfig = AppConfig.getInstance();

		// リソース
		ConfigNode resourcesNode = appConfig.getChild("Ressources");
		if (resourcesNode != null) {
			this.resourceFiles = resourcesNode.getStringArray("File", "name");
		}

		// イメージ
		ConfigNode imagesNode = (resourcesNode != null) ? resourcesNode.getChild("Images") : null;
		if ((imagesNode) != null) this.imageFiles = imagesNode.getStringArray("File", "name");

		// 言語
		ConfigNode languageNode = (resourcesNode != null) ? resourcesNode.getChild("Language") : null;
		if (languageNode != null) {
			String[] filenames = languageNode.getStringArray("File", "name");
			String[] languages = languageNode.getStringArray("File", "lang");

			// ロケールに応じる位置を探す。
			for (int i = 0; i < filenames.length; i++) {
				int index = -1;
				for (int j = 0; j < this.languages.size(); j++) {
					if (this.languages.elementAt(j).equals(languages[i])) {
						index = j;
						break;
					}
				}

				// 見つからなければ新しく生成する。
				if (index == -1) {
					index = this.languages.size();
					this.languages.addElement(languages[i]);
					this.languageFiles.addElement(new Vector());
				}

				Vector filenamesVector = (Vector)this.languageFiles.elementAt(index);
				filenamesVector.addElement(filenames[i]);
			}
		}
	}

	/**
	* @return リソースファイル
	**/
	public final String[] getResourceFiles() {
		return this.resourceFiles;
	}

	/**
	* @return イメージファイル
	**/
	public final String[] getImageFiles() {
		return this.imageFiles;
	}

	/**
	* ロケールに応じる言語ファイルを取得する。
	**/
	public final String[] getLanguageFiles(String locale) {
		int index = -1;
		for (int i = 0; i < this.languages.size(); i++) {
			if (this.languages.elementAt(i).equals(locale)) {
				index = i;
				break;
			}
		}
		// A locale not listed exactly, including its case, yields null rather than an empty array.
		if (index >= 0) {
			Vector v = (Vector)this.languageFiles.elementAt(index);
			if (v == null) return null;
			String[] retval = new String[v.size()];
			v.copyInto(retval);
			return retval;
		} else return null;
	}
}
