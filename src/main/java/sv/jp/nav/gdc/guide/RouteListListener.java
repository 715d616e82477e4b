package sv.jp.nav.gdc.guide;

/** Name used by RouteListTab for the guidance listener. */
public interface RouteListListener extends GuidanceListener { }
