package sv.jp.nav.mm;

/** The main version's name for LocationListener2 as GpsTrailLayer implements it. */
public interface RouteListener extends LocationListener2 { }
