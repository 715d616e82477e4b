package sv.jp.nav.gdc;

/** Name used by ReloadController for the guidance listener. */
public interface InfoDisplayListener extends GuidanceListener { }
