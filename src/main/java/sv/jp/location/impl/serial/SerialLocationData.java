package sv.jp.location.impl.serial;

import sv.jp.location.Address;
import sv.jp.location.Coordinates;
import sv.jp.location.Location2;

/**
 * GPS data that were obtained from serial GPS data
 */
public final class SerialLocationData extends Location2 {

   /**
    * Creates new SerialLocationData that refers to an existing Coordinates data structure
    */
   public SerialLocationData(Coordinates data) {
      // The given Coordinates object is shared, not copied; changes made through it show up in
      // this location.
      super(data);
   }
   /**
    * Creates new SerialLocationData
    */
   public SerialLocationData() {
      super();
   }

   /**
    * Serial data has no address, so this is always null.
    */
   public final Address getAddress() {
      return null;
   }

   public final void setCourse(float course) {this.course = course; }

   public final void setValid(boolean valid) {this.valid = valid; }

   public final void setSpeed(float speed) {this.speed = speed; }

   public final void setTimestamp(long timestamp) {this.timestamp = timestamp; }

}
