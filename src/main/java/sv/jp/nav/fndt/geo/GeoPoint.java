package sv.jp.nav.fndt.geo;

import sv.jp.location.Coordinates;

/**
 * Lightweight lat/lon pair expressed in meters.
 * Degrees are scaled by 111319.49079327358 meters per degree (at the equator);
 * longitudes are additionally scaled by the cosine of the latitude.
 */
public final class GeoPoint
{
    /** Internal x coordinate in meters. */
    public long xMeters;
    /** Internal y coordinate in meters. */
    public long yMeters;
    
    
    /**
     * Altitude is accepted but not stored.
     */
    public GeoPoint(long xMeters, long yMeters, float altitudeMeters)
    {
        this.xMeters = xMeters;
        this.yMeters = yMeters;
    }
    
    /** Construct from longitude/latitude (degrees). */
    public GeoPoint(double longitude, double latitude, float altitudeMeters)
    {
        // The long cast truncates toward zero, so only whole meters are kept. Example: latitude
        // 60, longitude 10 gives y 6679169 and x 556597, because cos 60 halves x.
        this.yMeters = (long) (latitude * 111319.49079327358);
        this.xMeters = (long) (longitude * 111319.49079327358 * Math.cos(Math.toRadians(latitude)));
    }
    
    /** Construct from Coordinates. */
    public GeoPoint(Coordinates coordinates)
    {
        this.yMeters = (long) (coordinates.getLatitude() * 111319.49079327358);
        this.xMeters = (long) (coordinates.getLongitude() * 111319.49079327358 *
                               Math.cos(Math.toRadians(coordinates.getLatitude())));
    }
    
    /** Convert to longitude in degrees. */
    public final double getLongitude()
    {
        double lat = getLatitude();
        
        // 8.983152841195214e-06 is 1 / 111319.49079327358. Latitude is recovered first because x
        // was scaled by its cosine, and near +-90 degrees that cosine approaches zero.
        return xMeters * 8.983152841195214e-06 / Math.cos(Math.toRadians(lat));
    }
    
    /** Convert to latitude in degrees. */
    public final double getLatitude()
    {
        return yMeters * 8.983152841195214e-06;
    }
    
    /** Altitude is ignored. */
    public final float getAltitude()
    {
        return 0.0F;
    }
    
    /** Assign lat/lon using degree values. */
    public final void setLatLon(double latitude, double longitude)
    {
        // Latitude comes first here, unlike the constructor.
        this.yMeters = (long) (latitude * 111319.49079327358);
        this.xMeters = (long) (longitude * 111319.49079327358 *
                               Math.cos(Math.toRadians(latitude)));
    }
    
    /** Assign internal meter coordinates directly. */
    public final void setRaw(long xMeters,
                             long yMeters)
    {
        // Values are stored as given, with no degree conversion.
        this.yMeters = yMeters;
        this.xMeters = xMeters;
    }
    
    /** Zero the coordinates in-place. */
    public final void clear()
    {
        this.xMeters = 0;
        this.yMeters = 0;
    }
}
