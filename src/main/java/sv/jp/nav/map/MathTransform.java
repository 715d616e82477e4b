/*
 * Declares a map listener that also converts double values forward and back.
 */
package sv.jp.nav.map;

/**
 * 数値変換インターフェイス.
 */
public interface MathTransform extends MapListener
{
 	double transform( double value );
 	double inverseTransform( double value );
 	double scaleValue( double value );
 	double offsetValue( double value );
}
