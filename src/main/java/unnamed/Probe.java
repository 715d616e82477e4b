/*
 * Projects a point onto the segment between two projected points and leaves the results in fields.
 * These are the perpendicular foot, whether it lies between the endpoints, the closer endpoint,
 * the candidate's distance to the segment, the foot's offset from src and the segment bearing.
 * Zero-length, vertical and horizontal segments get their own branches, because the general case
 * divides by the x difference and by the slope. Each call overwrites the previous results and the
 * two reused points, so an instance serves one caller at a time.
 */
package unnamed;

public final class Probe {

	/**
	 * In the general case, slope and intercept describe the segment's line y = slope * x +
	 * intercept.
	 */
	private double slope;
	
	private double intercept;
	
	/**
	 * Y intercept of the perpendicular through the candidate; see the foot computation.
	 */
	private double midpoint;

    public long projectedX;

    public long projectedY;

	public double segmentLength;

    /**
     * Temporary reusable point, should not be copied.
     */
    private ProjectedPoint tempPoint = new ProjectedPoint(0, 0, 0);
    
	private ProjectedPoint scratch = new ProjectedPoint(0, 0, 0);

	public boolean onSegment;

	private double distStart;

	/**
	 * Distance from the candidate to the foot when the foot is on the segment, otherwise to the
	 * nearer endpoint.
	 */
	public double distanceAlong;

	/**
	 * Distance of the foot from src, or 0 or segmentLength when the result is clamped to an end.
	 */
	private double offsetAlong;
	
	/**
	 * Radians measured from the positive y direction toward positive x: 0, PI/2, PI or 3PI/2 for
	 * axis-aligned segments.
	 */
	public double bearing;

	private double distEnd;

	public ProjectedPoint nearestPoint;
	
    /**
     * Projects the candidate onto the segment from src to dst.
     *
     * @param src first position of the segment
     * @param dst second position of the segment
     * @param candidate the point to project
     */
    public final void project(ProjectedPoint src, ProjectedPoint dst, ProjectedPoint candidate) {
        if (src == null || dst == null || candidate == null) {
            throw new IllegalArgumentException();
	    }
        // A zero-length segment is reported as on the segment at src, with bearing 0 and the
        // distance to src; segmentLength keeps its earlier value.
        if (src.projX == dst.projX && src.projY == dst.projY) {
            projectedX = (long)src.projX;
            projectedY = (long)src.projY;
            onSegment = true;
            nearestPoint = src;
            offsetAlong = (double)0;
            bearing = 0.0;
            double dist = GeoMath.distance(candidate, src);
            distanceAlong = dist;
	    } else if (src.projX == dst.projX) {
	    	if (src.projY > dst.projY) {
	    		bearing = Math.PI;
	    	} else {
	    		bearing = 0.0;
	    	}
	        projectedX = src.projX;
	        projectedY = candidate.projY;
	        tempPoint.setProjected(projectedX, projectedY);
	        distStart = GeoMath.distance(tempPoint, src);
	        distEnd = GeoMath.distance(tempPoint, dst);
	        segmentLength = GeoMath.distance(src, dst);
	        // In this branch the distance to the line is the raw x difference, not a GeoMath
	        // distance.
	        double dxc = Math.abs(candidate.projX - src.projX);
	        // The foot lies between the endpoints exactly when neither endpoint is farther from it
	        // than the segment is long.
	        if (Math.max(distStart, distEnd) <= segmentLength) {
	            onSegment = true;
	            distanceAlong = dxc;
	            offsetAlong = (double)Math.abs(projectedY - src.projY);
	            // nearestPoint is the closer endpoint even when the foot is on the segment.
	            if (distStart >= distEnd) {
	                nearestPoint = dst;
	            } else {
	                nearestPoint = src;
	            }
	        } else {
                onSegment = false;
                if (distStart >= distEnd) {
                    nearestPoint = dst;
                    tempPoint.setProjected(dst.projX, dst.projY);
                    offsetAlong = (double)(segmentLength);
                } else {
                    nearestPoint = src;
                    tempPoint.setProjected(src.projX, src.projY);
                    offsetAlong = (double)0;
                }
                distanceAlong = GeoMath.distance(candidate, nearestPoint);
            }
        } else if (src.projY == dst.projY) {
	    	if ((dst.projX-src.projX) < 0) {
	    		bearing = Math.PI * 1.5;
	    	} else {
	    		bearing = Math.PI*0.5;
	    	}
	    	// Example: src (0,0), dst (10,0) and candidate (4,3) give foot (4,0) and bearing PI/2,
	    	// and, when on the segment, distanceAlong 3 and offsetAlong 4.
	    	projectedX = candidate.projX;
	    	projectedY = src.projY;
	        tempPoint.setProjected(projectedX, projectedY);
	        distStart = GeoMath.distance(tempPoint, src);
	        distEnd = GeoMath.distance(tempPoint, dst);
	        segmentLength = GeoMath.distance(src, dst);
	        double dyc = Math.abs(candidate.projY - src.projY);
	        if (Math.max(distStart, distEnd) <= segmentLength) {
	            onSegment = true;
	            distanceAlong = dyc;
	            offsetAlong = (double)Math.abs(projectedX - src.projX);
	            if (distStart >= distEnd) {
	                nearestPoint = dst;
	            } else {
	                nearestPoint = src;
	            }
	        } else {
                onSegment = false;
                if (distStart >= distEnd) {
                    nearestPoint = dst;
                    tempPoint.setProjected(dst.projX, dst.projY);
                    offsetAlong = (double)(segmentLength);
                } else {
                    nearestPoint = src;
                    tempPoint.setProjected(src.projX, src.projY);
                    offsetAlong = (double)0;
                }
                double dxc = GeoMath.distance(candidate, nearestPoint);
                distanceAlong = dxc;
            }
        } else {
            bearing = computeBearing(src, dst);
            // foot of the perpendicular from the candidate onto the segment's line
            slope = (double)(dst.projY - src.projY) / (dst.projX - src.projX);
	        intercept = dst.projY - slope * dst.projX;
	        // The perpendicular has slope -1/slope and passes through the candidate, so this value
	        // is its y intercept. Intersecting it with y = slope * x + intercept gives the two
	        // lines below.
	        midpoint = candidate.projY + candidate.projX / slope;
	        // The cast to long truncates the foot coordinates toward zero.
	        this.projectedX = (long)((midpoint - intercept) * slope / (slope * slope + 1));
	        this.projectedY = (long)((intercept + midpoint * slope * slope) / (slope * slope + 1));
	        tempPoint.setProjected(this.projectedX, this.projectedY);
	        distStart = GeoMath.distance(tempPoint, src);
	        distEnd = GeoMath.distance(tempPoint, dst);
	        segmentLength = GeoMath.distance(src, dst);
	        double dc = GeoMath.distance(candidate, tempPoint);
	        if (Math.max(distStart, distEnd) <= segmentLength) {
	            onSegment = true;
	            distanceAlong = dc;
	            offsetAlong = GeoMath.distance(tempPoint, src);
	            if (distStart >= distEnd) {
	                nearestPoint = dst;
	            } else {
	                nearestPoint = src;
	            }
	        } else {
                onSegment = false;
                if (distStart >= distEnd) {
                    nearestPoint = dst;
                    tempPoint.setProjected(dst.projX, dst.projY);
                    offsetAlong = (double)(segmentLength);
                } else {
                    nearestPoint = src;
                    tempPoint.setProjected(src.projX, src.projY);
                    offsetAlong = (double)0;
                }
                double dxc = GeoMath.distance(candidate, nearestPoint);
                distanceAlong = dxc;
            }
        }
    }

	public final int getOffsetInt() {
	    // Truncates toward zero.
	    return (int) offsetAlong;
	}

	/**
     * Calculates the bearing of the segment from src to dst, measured from
     * the positive y direction.
     *
     * @param src link start
     * @param dst link end
     *
     * @return double
     */
    private double computeBearing(ProjectedPoint src, ProjectedPoint dst) {
        // With a unit step up from src, the law of cosines gives the angle at src between that
        // step and dst. That only covers 0 to PI, so a dst with smaller x is mirrored to 2PI minus
        // the angle.
        scratch.setProjected(src.projX, src.projY+1);
        double a = GeoMath.distance(src, dst);
        double b = GeoMath.distance(dst, scratch);
        double c = 1d;
        double angle = GeoMath.acos((a * a + c - b * b) / (2 * a));
        if (dst.projX - src.projX < 0) {
        	angle = 2 * Math.PI - angle;
        }
        return angle;
    }
}
