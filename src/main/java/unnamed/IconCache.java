/*
 * Resolves resource names by asking a list of loaders in order, using jar streams for "jar:"
 * locations and archives otherwise, and falls back to a plain ResourceLoader. The constructor adds
 * the default loaders, and loadLocale and loadDefaults append more, so a loader added earlier wins
 * for the same name.
 */
package unnamed;

import java.util.Vector;

import sv.jp.sys.i18n.I18nFactory;

/**
 * IconCache
 */
public final class IconCache {

  /** loaders */
  private Vector loaders = new Vector();
  /** config */
  public ResourceConfig config = new ResourceConfig();
  /** fallbackLoader */
  private ResourceLoader fallbackLoader;

  /**
   * Construct IconCache
   */
  public IconCache() {
    addLoaders(config.defaultLoaders);
    // add fallback resource loader
    fallbackLoader = new ResourceLoader();
  }

  /**
   * addLoaders
   * 
   * @param list
   *          String[]
   * @return void
   */
  private void addLoaders(String list[]) {
    if (list != null) {
      for (int n = 0; n < list.length; n++) {
        addLoader(list[n]);
      }
    }
  }

  /**
   * addLoader
   * 
   * @param location
   *          String
   * @return void
   */
  private void addLoader(String location) {
    if (location.startsWith("jar:")) {
      JarResourceStream loader;
      // A loader that fails to open is dropped without any report.
      if ((loader = new JarResourceStream(location)).opened) {
        loaders.addElement(loader);
      }
    } else {
      StreamArchive archive = new StreamArchive(location);
      if (archive.opened) {
        loaders.addElement(archive);
      }
    }
  }

  /**
   * openResource
   * 
   * @param name
   *          String
   * @return IconRef
   */
  public final IconRef openResource(String name) {
    // strip leading slash
    if (name.substring(0, 1).equals("/")) {
      name = name.substring(1);
    }
    // lookup the appropriate resource loader
    for (int n = 0; n < loaders.size(); n++) {
      ResourceLookup loader;
      if ((loader = (ResourceLookup) loaders.elementAt(n)).hasResource(name)) {
        return loader.openResource(name);
      }
    }
    return fallbackLoader.openResource(name);
  }

  /**
   * loadLocale
   * 
   * @return void
   */
  public final void loadLocale() {
    addLoaders(config.localeLoaders(I18nFactory.getLocale().initialized));
  }

  /**
   * loadDefaults
   * 
   * @return void
   */
  public final void loadDefaults() {
    addLoaders(config.fallbackLoaders);
  }
}
