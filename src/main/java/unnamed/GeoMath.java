/*
 * Computes the planar distance between projected points, plus inverse trigonometric functions that
 * all rest on one approximation: acos uses asin, and asin reduces to atan.
 */
package unnamed;

/**
 * Geo calculations.
 */
public final class GeoMath {

    /** Approximation of the projected distance between two points. */
    public final static double distance(ProjectedPoint p1, ProjectedPoint p2) {

	// A null point gives a distance of 0 instead of an exception.
	if (p1 != null && p2 != null) {
	    long dx2 = (p2.projX - p1.projX);
	    dx2 *= dx2;
	    long dy2 = (p2.projY - p1.projY);
	    dy2 *= dy2;

	    return Math.sqrt(dx2 + dy2);
	}
	return 0;
    }

    /** Arc cosine. */
    public final static double acos(double v) {
	double arcsin = asin(v);
	if (arcsin == Double.NaN) {
	    return arcsin;
	} else {
	    return Math.PI/2.0 - arcsin;
	}
    }

    /** Arc sine. */
    public final static double asin(double v) {
	if (v < -1.  ||  v > 1.) {
	    return Double.NaN;
	} else if (v == -1.) {
	    return -Math.PI / 2.;
	} else if (v == 1.) {
	    return Math.PI / 2.;
	}
	// E.g. v = 0.5 gives atan(0.5/sqrt(0.75)) = atan(0.577), about PI/6.
	return atan(v/Math.sqrt(1. - v*v));
    }

    private final static double PI_4  = (Math.PI / 4.);
    private final static double PI_6  = 0.5235987755982988;
    private final static double PI_12 = 0.2617993877991494;
    private final static double SQRT_3 = 1.7320508075688772;
      

    /** Arc tangent. */
    public final static double atan(double v) {
	double asign = 1.0;
	boolean inverted = false;
	int tansign = 0;
      
	if (v < 0.0) {
	    asign = -1.0;
	    v = -v;
	}
	// Above 1, atan(v) = PI/2 - atan(1/v), which is applied at the end when inverted is set.
	if (v > 1.0) {
	    v = 1.0 / v;
	    inverted = true;;
	}
	// Reduce the argument by steps of PI/6.
	while (v > PI_12) {
	    tansign++;
	    // Each pass applies tan(a - PI/6), with tan(PI/6) = 1/sqrt(3), until the value is at most
	    // PI_12; the passes are added back below.
	    v = (v * SQRT_3 - 1.0) * (1.0 / (v + SQRT_3));
	}
      
	double g = 0.55913709 / (v * v + 1.4087812);
	g += 0.60310579;
	g -= v * v * 0.05160454;
	g *= v;
      
	while (tansign > 0) {
	    tansign--;
	    g += PI_6;
	}
	if (inverted) {
	    g = PI_4*2 - g;
	}
	if (asign < 0.0) {
	    g = -g;
	}
	return g;
    }
}
