/*
 * Projects a target perpendicularly onto the line through start and end, and keeps the outcome in
 * fields that the getters read, so those fields describe only the most recent project call.
 * Coincident endpoints, equal-x lines, equal-y lines and sloped lines each get their own branch.
 * When the foot of the perpendicular falls beyond the segment, the result is clamped to the nearer
 * endpoint and found is false. Bearings are radians clockwise from +y, so a segment heading toward
 * +x has bearing π/2.
 */
package sv.jp.nav.fndt.geo;

/** Projects points onto 2D lines and tracks offsets/bearings. */
public final class PointProjector
{
    /**
     * The endpoint closest to the projection, with ties choosing end. It holds one of the caller's
     * own point references, not a copy.
     */
    GeoPoint nearest;
    public long projX;
    public long projY;
    public double segmentLength;
    /**
     * Reused holder for the projected or clamped point, overwritten by every call except the
     * coincident-endpoint case.
     */
    private GeoPoint projPoint = new GeoPoint(0, 0, 0.0F);
    private GeoPoint scratchPoint = new GeoPoint(0, 0, 0.0F);
    private boolean found;
    private double bearing;
    private double distStart;
    private double distEnd;
    private double slope;
    private double intercept;
    private double perpIntercept;
    private double distance;
    private double offset;
    
    
    /** Projects {@code target} onto the line from {@code start} to {@code end}. */
    public final void project(GeoPoint start, GeoPoint end, GeoPoint target)
    {
        if (start == null ||
            end == null ||
            target == null)
            throw new IllegalArgumentException();
        
        // With coincident endpoints the projection is start itself. distStart, distEnd,
        // segmentLength and projPoint are not updated here and keep their values from an earlier
        // call.
        if ((start.xMeters == end.xMeters) && (start.yMeters == end.yMeters))
        {
            this.projX    = start.xMeters;
            this.projY    = start.yMeters;
            this.found    = true;
            this.nearest  = start;
            this.offset   = 0;
            this.bearing  = 0.0;
            this.distance = GeoMath.distance(target, start);
        }
        else if (start.xMeters == end.xMeters)
        {
            // A line with equal x runs along y: bearing is π when heading toward decreasing y,
            // otherwise 0.
            if (start.yMeters > end.yMeters)
                bearing = Math.PI;
            else
                bearing = 0.0;
            
            this.projX    = start.xMeters;
            this.projY    = target.yMeters;
            this.projPoint.setRaw(this.projX, this.projY);
            this.distStart   = GeoMath.distance(this.projPoint, start);
            this.distEnd     = GeoMath.distance(this.projPoint, end);
            this.segmentLength = GeoMath.distance(start, end);
            
            double dist = Math.abs(target.xMeters - start.xMeters);
            
            // The foot lies on the segment only if neither endpoint is farther from it than the
            // segment is long. E.g. start (0,0), end (0,10), target (5,12): distStart 12 > 10, so
            // the test fails, nearest becomes end, offset is 10 and distance is √29 ≈ 5.39.
            if (Math.max(this.distStart, this.distEnd) <= this.segmentLength)
            {
                this.found    = true;
                this.distance = dist;
                this.offset   = Math.abs(this.projY - start.yMeters);
                
                if (this.distStart >= this.distEnd)
                    this.nearest = end;
                else
                    this.nearest = start;
            }
            else
            {
                this.found = false;
                
                // Out of range: projPoint is clamped to the nearer endpoint, while projX and projY
                // keep the unclamped foot.
                if (this.distStart >= this.distEnd)
                {
                    this.nearest = end;
                    this.projPoint.setRaw(end.xMeters, end.yMeters);
                    this.offset   = this.segmentLength;
                }
                else
                {
                    this.nearest = start;
                    this.projPoint.setRaw(start.xMeters, start.yMeters);
                    this.offset   = 0;
                }
                
                this.distance = GeoMath.distance(target, this.nearest);
            }
        }
        else if (start.yMeters == end.yMeters)
        {
            // Along x, bearing is 3π/2 when x decreases and π/2 when it increases.
            if ((end.xMeters - start.xMeters) < 0)
                bearing = 3 * Math.PI / 2;
            else
                bearing = Math.PI / 2;
            
            this.projX    = target.xMeters;
            this.projY    = start.yMeters;
            this.projPoint.setRaw(this.projX, this.projY);
            this.distStart   = GeoMath.distance(this.projPoint, start);
            this.distEnd     = GeoMath.distance(this.projPoint, end);
            this.segmentLength = GeoMath.distance(start, end);
            
            // The perpendicular distance to a line of constant y is just the y difference.
            double dist = Math.abs(target.yMeters - start.yMeters);
            
            if (Math.max(this.distStart, this.distEnd) <= this.segmentLength)
            {
                this.found    = true;
                this.distance = dist;
                this.offset   = Math.abs(this.projX - start.xMeters);
                
                if (this.distStart >= this.distEnd)
                    this.nearest = end;
                else
                    this.nearest = start;
            }
            else
            {
                this.found = false;
                
                if (this.distStart >= this.distEnd)
                {
                    this.nearest = end;
                    this.projPoint.setRaw(end.xMeters, end.yMeters);
                    this.offset = this.segmentLength;
                }
                else
                {
                    this.nearest = start;
                    this.projPoint.setRaw(start.xMeters, start.yMeters);
                    this.offset = 0;
                }
                
                this.distance = GeoMath.distance(target, this.nearest);
            }
        }
        else
        {
            bearing = angleBetween(start, end);
            // The slope m = dy/dx is nonzero and finite here, because both axis-aligned cases were
            // taken above.
            slope   = ((double) (end.yMeters - start.yMeters) /
                       (end.xMeters - start.xMeters));
            intercept       = end.yMeters - slope * end.xMeters;
            // The perpendicular through the target has slope -1/m, so its intercept c is ty +
            // tx/m. Solving m·x + b = -x/m + c gives x = (c - b)·m/(m² + 1) and y = (b + c·m²)/(m²
            // + 1). E.g. start (0,0), end (10,10), target (10,0): m is 1, b is 0, c is 10, and the
            // foot is (5,5).
            perpIntercept   = target.yMeters + (target.xMeters / slope);
            // Casting to long truncates toward zero, so the stored foot can differ from the exact
            // one by under a meter per axis.
            this.projX      = (long) ((perpIntercept - intercept) * slope / ((slope * slope) + 1));
            this.projY      = (long) ((intercept + (perpIntercept * slope * slope)) / ((slope * slope) + 1));
            this.projPoint.setRaw(this.projX, this.projY);
            this.distStart     = GeoMath.distance(this.projPoint, start);
            this.distEnd       = GeoMath.distance(this.projPoint, end);
            this.segmentLength = GeoMath.distance(start, end);
            
            double dist = GeoMath.distance(target, this.projPoint);
            
            if (Math.max(this.distStart, this.distEnd) <= this.segmentLength)
            {
                this.found    = true;
                this.distance = dist;
                // The offset equals distStart, the distance from start to the foot.
                this.offset   = GeoMath.distance(this.projPoint, start);
                
                if (this.distStart >= this.distEnd)
                    this.nearest = end;
                else
                    this.nearest = start;
            }
            else
            {
                this.found = false;
                
                if (this.distStart >= this.distEnd)
                {
                    this.nearest = end;
                    this.projPoint.setRaw(end.xMeters, end.yMeters);
                    this.offset = this.segmentLength;
                }
                else
                {
                    this.nearest = start;
                    this.projPoint.setRaw(start.xMeters, start.yMeters);
                    this.offset = 0;
                }
                
                this.distance = GeoMath.distance(target, this.nearest);
            }
        }
    }
    
    public final boolean isFound()
    {
        return this.found;
    }
    
    public final GeoPoint getNearest()
    {
        return this.nearest;
    }
    
    public final double getBearing()
    {
        return this.bearing;
    }
    
    /** Distance from source point to projection. */
    public final double getDistance()
    {
        return this.distance;
    }
    
    /** Offset along the line from the start point. */
    public final int getOffset()
    {
        return (int) this.offset;
    }
    
    /**
     * Applies the law of cosines to start, end and a point one meter +y of start. cos = (ab² + 1 -
     * bs²)/(2·ab) gives the angle from +y in [0, π], and segments with decreasing x are mirrored
     * to 2π - angle. E.g. end (3,4) from (0,0): ab is 5, bs is √18, cos is 0.8, angle ≈ 0.644.
     */
    private double angleBetween(GeoPoint start,
                                GeoPoint end)
    {
        this.scratchPoint.setRaw(start.xMeters, start.yMeters + 1);
        
        double ab    = GeoMath.distance(start, end);
        double bs    = GeoMath.distance(end, this.scratchPoint);
        double cos   = (ab * ab + 1 - bs * bs) / (2 * ab);
        double angle = GeoMath.acos(cos);
        
        if ((end.xMeters - start.xMeters) < 0)
            angle = 2 * Math.PI - angle;
        
        return angle;
    }
    
}
