/*
 * Adapts a JSR-179 LocationProvider to the LocationProvider2 interface. setKey registers this
 * object as the platform listener and stop removes it. Each platform fix reaches locationUpdated,
 * which copies it into a SerialLocationData snapshot, keeps it as lastFix when valid and hands it
 * to every registered LocationListener2. Every state change goes through setState, which counts
 * consecutive waiting reports and notifies listeners only on a real change. getMode merges the
 * platform provider's state with this tracked state.
 */
package sv.jp.location.impl.internal;

import java.util.Vector;

import javax.microedition.location.Criteria;
import javax.microedition.location.Location;
import javax.microedition.location.LocationException;
import javax.microedition.location.LocationListener;
import javax.microedition.location.LocationProvider;

import sv.jp.location.Coordinates;
import sv.jp.location.LocationListener2;
import sv.jp.location.Location2;
import sv.jp.location.LocationProvider2;
import sv.jp.location.ProviderId;
import sv.jp.location.impl.serial.SerialLocationData;
import sv.jp.sys.i18n.I18nFactory;

/**
 * LocationProvider based on the JSR-179 location API
 */
final public class InternalLocationProvider
implements LocationProvider2, LocationListener
{
   /**
    * Stays null if getInstance threw or found no matching provider; getMode then reports STOPPED,
    * and setKey and stop skip listener registration.
    */
   LocationProvider provider = null;

   private String cachedName = null;

   private Vector listeners = new Vector();

   private int state = LocationProvider2.STOPPED;
   Location2 lastFix = null;
   private int failCount;

   private long lastFixTime = 0;
   private boolean started;

   public InternalLocationProvider() {
      try {
         Criteria c = new Criteria();
         c.setAltitudeRequired(false);
         c.setSpeedAndCourseRequired(true);
         c.setPreferredPowerConsumption(Criteria.NO_REQUIREMENT);
         provider = LocationProvider.getInstance(c);
      } catch (LocationException ex) {
         ex.printStackTrace();
      }
   }

   public final int getMode() {
      if(provider == null) {return LocationProvider2.STOPPED;}

      switch(provider.getState())
      {
         case LocationProvider.TEMPORARILY_UNAVAILABLE:
         case LocationProvider.AVAILABLE:
            // While the platform provider is usable, a STOPPED internal state is reported as
            // LOCATION_WAITING, so only an out-of-service platform provider yields STOPPED here.
            return (state == LocationProvider2.STOPPED) ? LocationProvider2.LOCATION_WAITING : state;
         default:
            return LocationProvider2.STOPPED;
      }
   }

   public final int getType() {
      return 0;
   }

   public final String getInfo() {
      if(cachedName == null) {
         cachedName = I18nFactory.getStringTable().getStringById((short) 156);
      }
      return cachedName;
   }


   /**
    * Each conversion returns its own new object, so callers and lastFix hold a snapshot, not a
    * live reference.
    */
   private Location2 toLocationData(Location l) {

      Coordinates coords = new Coordinates();
      SerialLocationData fix = new SerialLocationData(coords);

      fix.setCourse(l.getCourse());
      fix.setSpeed(l.getSpeed());
      fix.setTimestamp(l.getTimestamp());
      fix.setValid(l.isValid());
      coords.setAccuracy(l.getQualifiedCoordinates().getHorizontalAccuracy());
      coords.setLongitude(l.getQualifiedCoordinates().getLongitude());
      coords.setLatitude(l.getQualifiedCoordinates().getLatitude());
      return fix;
   }


   public final void addListener(LocationListener2 gpsListener) {
      if(listeners.contains(gpsListener)) {return;}
      listeners.addElement(gpsListener);
   }

   public final void removeListener(LocationListener2 gpsListener) {
      listeners.removeElement(gpsListener);
   }

   public final void stop() {
      started = false;
      // A null listener cancels updates; the -1 timeout and maxAge ask the platform for its
      // defaults.
      if(provider != null) {provider.setLocationListener(null, 1, -1, -1);}
      setState(LocationProvider2.STOPPED);
   }

   public final void setKey(String urlKey) {
      // urlKey is not used; the call registers for an update about every second and marks the
      // provider started.
      if(provider != null) {provider.setLocationListener(this, 1, -1, -1);}
      started = true;
      setState(LocationProvider2.LOCATION_WAITING);
   }

   public final String getName() {
      return null;
   }

   public final Location2 getLocation() {
      try {
         // If no location is known yet, the conversion throws on null, and the catch falls back to
         // lastFix or null.
         Location l = LocationProvider.getLastKnownLocation();
         Location2 cl = toLocationData(l);
         if(cl.isValid()) {lastFix = cl;}
         return cl;
      } catch(Throwable t) {
         if(lastFix != null) {return lastFix;}
      }
      return null;
   }

   public final long getTimestamp() {
      // Milliseconds since the last valid fix from locationUpdated, or -1 if none; getLocation
      // updates lastFix but not lastFixTime.
      return (lastFix != null && lastFixTime != 0) ? System.currentTimeMillis() - lastFixTime : -1;
   }

   public final void locationUpdated(LocationProvider provider, Location location) {
      // The state is set before listeners get the data, so a listener reading getMode during
      // onLocationChanged sees the new state.
      if(location.isValid())
      {
         setState(LocationProvider2.LOCATION_AVAILABLE);
      } else {
         setState(LocationProvider2.LOCATION_WAITING);
      }

      Location2 data;

      data = toLocationData(location);

      if(data.isValid()) {
         lastFix = data;
         lastFixTime = System.currentTimeMillis();
      }

      // Listeners get each converted location, valid or not.
      for(int i = 0; i < listeners.size(); i++) {
         ((LocationListener2)listeners.elementAt(i)).onLocationChanged(this, data);
      }
   }

   public final void providerStateChanged(LocationProvider provider, int newState) {
      switch(newState) {
         case LocationProvider.AVAILABLE:
         case LocationProvider.TEMPORARILY_UNAVAILABLE:
            // A platform recovery only lifts a stopped provider to waiting; a running state is
            // left as it is.
            if(state == LocationProvider2.STOPPED) {setState(LocationProvider2.LOCATION_WAITING);}
            break;
         default:
            setState(LocationProvider2.STOPPED);
            break;
      }

   }

   /* more than 4 waiting states in a row switch to STUCK */
   private void setState(int newState) {
      // Example: setKey from STOPPED makes failCount 1 (WAITING); invalid updates raise it to 2,
      // 3, 4; the fifth waiting report has failCount 5 with state WAITING, so it becomes STUCK.
      // Any non-waiting state resets the count.
      if(newState == LocationProvider2.LOCATION_WAITING) {
         failCount++;
         if((state == LocationProvider2.STUCK)
               || (state == LocationProvider2.LOCATION_WAITING && failCount > 4)) {
            newState = LocationProvider2.STUCK;
         }
      } else {
         failCount = 0;
      }

      // Repeated states are dropped here, so listeners see each transition only once.
      if(state == newState) {return;}
      state = newState;
      for(int l = 0; l < listeners.size(); l++) {
         ((LocationListener2)listeners.elementAt(l)).onStateChanged(this, newState);
      }
   }

   public final ProviderId getProviderId() {
      return new ProviderId(getInfo(), 0, "");
   }

   public final boolean isRunning() {
      return started;
   }
}
