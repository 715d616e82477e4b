package sv.jp.location.impl.serial.nmea;

/**
 * GPS that relays the emulation of a GPS receiver (for development purposes)
 */
public final class NmeaSimulator extends NmeaParser {

   /**
    * Pause after each update, which paces the simulated data.
    */
   protected int intervalMillis = 1000;

   /**
    * Creates a simulator named "Simulator" without a connection url.
    */
   public NmeaSimulator() {
      this("Simulator");
   }

   /**
    * Creates a simulator with the given name.
    */
   public NmeaSimulator(String name) {
      this(name, null);
   }

   /**
    * Creates a simulator with the given name and connection url.
    */
   public NmeaSimulator(String name, String url) {
      super(name, true);
      // Waits one second before reconnecting after a pass ends or fails.
      retryDelay = 1 * 1000;

      this.url = url;
   }

   /**
    * The sleep runs on the thread that calls fireUpdate, so that thread is held for intervalMillis
    * after every update.
    */
   final protected void fireUpdate() {
      super.fireUpdate();
      try {
         Thread.currentThread().sleep(intervalMillis);
      } catch(InterruptedException ex) {
         ex.printStackTrace();
      }
   }

   /**
    * Type 1, the NMEA simulator; getMode returns the source's tracked state.
    */
   public final int getType() {
      return 1;
   }

}
