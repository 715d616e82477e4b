/*
 * Provides planar distance between GeoPoint meter coordinates and inverse trigonometric functions
 * built on a hand-rolled arctangent: acos is derived from asin, and asin from atan.
 */
package sv.jp.nav.fndt.geo;

/** Math helpers for angle and distance operations. */
public final class GeoMath
{
    /** Euclidean distance between two points. */
    public static final double distance(GeoPoint point1,
                                        GeoPoint point2)
    {
        double result;
        
        // A null on either side yields 0.0 rather than an exception.
        if ((point1 != null) && (point2 != null))
            result = Math.sqrt((point2.xMeters - point1.xMeters) * (point2.xMeters - point1.xMeters) +
                               (point2.yMeters - point1.yMeters) * (point2.yMeters - point1.yMeters));
        else
            result = 0.0;
        
        return result;
    }
    
    /** Inverse cosine, complementary to asin. */
    public static final double acos(double r)
    {
        double result = asin(r);
        
        if (result != Double.NaN)
            result = Math.PI / 2 - result;
        
        return result;
    }
    
    /** Inverse sine. Delegates to atan. */
    public static final double asin(double r)
    {
        double result;
        
        // Inputs outside [-1, 1] give NaN. The endpoints are answered directly because r / sqrt(1
        // - r*r) would divide by zero there.
        if ((r < -1) || (r > 1))
            result = Double.NaN;
        else if (r == -1)
            result = -Math.PI / 2;
        else if (r == 1)
            result = +Math.PI / 2;
        else
            result = atan(r / Math.sqrt(1 - r * r));
        
        return result;
    }
    
    /** Inverse tangent using polynomial approximation. */
    public static final double atan(double x)
    {
        boolean time  = false;
        boolean sign  = false;
        int     power = 0;
        double  first;
        double  second;
        double  result;
        
        // Odd symmetry, atan(-x) = -atan(x): work with |x| and restore the sign at the end.
        if (x < 0.0)
        {
            sign = true;
            x    = -x;
        }
        
        // For x > 1, atan(x) = π/2 - atan(1/x), which brings x into (0, 1].
        if (x > 1.0)
        {
            time = true;
            x    = 1.0 / x;
        }
        
        // Each pass applies tan(a - π/6) = (√3·x - 1)/(√3 + x), shrinking the angle by π/6 until x
        // ≤ π/12. power counts the passes so that π/6 can be added back once per pass.
        while (x > Math.PI / 12.0)
        {
            power++;
            x = ((Math.sqrt(3) * x) - 1.0) * (1.0 / (Math.sqrt(3) + x));
        }
        
        // A rational approximation of atan on the reduced range.
        first  = 0.55913709 / (1.4087812 + (x * x));
        second = first + 0.60310579;
        second = second - (0.05160454 * (x * x));
        result = second * x;
        
        while (power > 0)
        {
            result = result + (Math.PI / 6.0);
            power--;
        }
        
        if (time)
            result = (Math.PI / 2.0) - result;
        
        if (sign)
            result = -result;
        
        return result;
    }
}
