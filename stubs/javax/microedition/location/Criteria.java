/*
 * Stand-in for JSR-179 (Location API) javax.microedition.location.Criteria,
 * with only the members the program calls. The requirements are recorded, not used.
 */
package javax.microedition.location;

public class Criteria {
    public static final int NO_REQUIREMENT = 0;

    private boolean altitudeRequired;
    private boolean speedAndCourseRequired;
    private int powerConsumption = NO_REQUIREMENT;

    public void setAltitudeRequired(boolean altitudeRequired) {
        this.altitudeRequired = altitudeRequired;
    }

    public void setSpeedAndCourseRequired(boolean speedAndCourseRequired) {
        this.speedAndCourseRequired = speedAndCourseRequired;
    }

    public void setPreferredPowerConsumption(int level) {
        this.powerConsumption = level;
    }
}
