/*
 * Keeps a list of location-provider descriptors and a parallel cache of providers that are created
 * on first use, and routes the chosen provider through one shared LocationProxy. Descriptors come
 * from LocationConfig, from an internal provider when it is activated, from Bluetooth discovery
 * through the scanner callback, and from the persisted "lastprovider" record. Selecting a provider
 * always goes through setInterval with an index; lookups by type or by ProviderId resolve to that
 * index first. start and stop drive Bluetooth inquiry and pass scanner events on to the registered
 * LocationTracker listeners. descriptors and providerCache are kept the same length, so an index
 * means the same entry in both.
 */
package sv.jp.location.impl;

import java.util.Vector;

import sv.jp.bt.BluetoothHolder;
import sv.jp.bt.impl.BluetoothDeviceScanner;
import sv.jp.location.Coordinates;
import sv.jp.location.Location2;
import sv.jp.location.LocationListener2;
import sv.jp.location.LocationProvider2;
import sv.jp.location.LocationTracker;
import sv.jp.location.ProviderId;
import sv.jp.location.impl.serial.nmea.NmeaParser;
import sv.jp.location.impl.serial.nmea.NmeaSimulator;
import sv.jp.location.impl.serial.nmea.bt.BluetoothNmeaParser;
import sv.jp.location.impl.serial.nmea.cable.CableNmeaParser;
import sv.jp.location.impl.serial.nmea.cable.WiredNmeaParser;
import sv.jp.sys.prs.PrefException;
import sv.jp.sys.prs.PrefFactory;
import sv.jp.sys.prs.PrefStore;
import sv.jp.sys.trc.TraceLog;

/**
 * Knows the configured and discovered location providers (by ProviderId), creates each one on
 * first use and plugs the picked one into the single LocationProxy. Provider types: 0 internal
 * (JSR-179), 1 NMEA simulator, 2 Bluetooth NMEA, 3 wired NMEA, 120 cable NMEA, others plain NMEA.
 */
public final class LocationProviderMgrImpl
  implements LocationListener2
{
  /**
   * Bluetooth scanner callbacks: a device found (with its btspp url on channel 1), the inquiry
   * state, the service search status and the url of the serial port service selected on a device.
   */
  public interface ProviderDeviceListener {
    public void deviceFound(String name, String address, String url);

    public void stateChanged(int state);

    public void deviceStatusChanged(int status);

    public void serviceSelected(String address, String url);
  }

  /**
   * Created lazily in loadDefaultProviders; createNativeProvider reads isActivated from it, so it
   * must exist before any native provider is built.
   */
  private LocationConfig config = null;
  /**
   * Holds the only proxy; getProxy, getProvider, getProviderId and setInterval all hand out this
   * same object.
   */
  public LocationProxy tracker = new LocationProxy();
  private boolean initialized = false;
  /**
   * providerCache holds null for a descriptor until its provider is first built; listeners holds
   * the LocationTracker objects told about discovery events.
   */
  private Vector providerCache = new Vector(); private Vector descriptors = new Vector(); private Vector listeners =
    new Vector();

  /**
   * Created once in start and registered with the scanner, so events keep arriving across later
   * discoveries.
   */
  private ProviderDeviceListener registryCallback;

  private BluetoothDeviceScanner monitor;
  /**
   * lastDescriptor is the Bluetooth provider that was active when discovery began, and it is
   * selected again when the scanner reports status 3 or 1; awaitingFix defers the inquiry until
   * that provider reports state 3.
   */
  private ProviderId lastDescriptor = null; private boolean awaitingFix = false;
  /**
   * Added to the proxy only once, because the field keeps the instance across calls to start.
   */
  private LocationListener2 fixListener = null;

  public LocationProviderMgrImpl() {
    // initialize runs before the listener registration, so this object hears state changes only
    // for providers selected afterwards.
    initialize();
    tracker.addListener(this);
  }

  public final void initialize() {
    if (!initialized) {
      loadDefaultProviders();
      LocationProvider2 provider;

      // The internal provider is added with type 0 and an empty key; if the config already listed
      // a type-0 descriptor, containsDescriptor rejects this one and the configured entry is
      // instead built on demand.
      if ((provider = createNativeProvider()) != null)
      {
        addDescriptorWithProvider(new ProviderId(provider.getInfo(), 0, ""), provider);
      }

      // Set only after both steps, so repeated calls add nothing twice.
      initialized = true;
    }
  }

  private void loadDefaultProviders() {
    if (config == null) {
      config = new LocationConfig();
    }

    // The three arrays are read in parallel, so names and urls must be at least as long as types.
    int[] types = config.getModuleTypes();
    String[] urls = config.getModuleUrls();
    String[] names = config.getModuleNames();

    for (int i = 0; i < types.length; i++) {
      // Each entry starts with a null provider, and duplicates are filtered by containsDescriptor.
      addDescriptor(new ProviderId(names[i], types[i], urls[i]));
    }
  }

  /** The proxy every component reads positions from. */
  public final LocationProxy getProxy() {
    return tracker;
  }

  /**
   * getProvider and getProviderId return the same proxy as getProxy.
   */
  public final LocationProxy getProvider() {
    return tracker;
  }

  public final LocationProxy getProviderId() {
    return tracker;
  }

  public final ProviderId[] getProviderInfos() {
    // The returned array is a new snapshot, but it holds the same ProviderId objects as the list.
    ProviderId[] result = new ProviderId[descriptors.size()];
    descriptors.copyInto(result);
    return result;
  }

  // Creates the provider for the descriptor at index on first use and caches it
  private LocationProvider2 createProvider(int index) {
    LocationProvider2 provider = (LocationProvider2)providerCache.elementAt(index);

    // A cached provider is returned at once; only a null slot triggers creation.
    if (provider == null) {
      ProviderId descriptor = (ProviderId)descriptors.elementAt(index);

      if (descriptor.getType() == 0) {
        // This can yield null when the internal provider is not activated or cannot be loaded;
        // null is then stored, so the next call tries again.
        provider = createNativeProvider();
        // Removing and inserting at the same index replaces the slot in place and keeps the two
        // vectors aligned.
        providerCache.removeElementAt(index);
        providerCache.insertElementAt(provider, index); return provider;
      }
      if (descriptor.getType() == 1) {
        provider = new NmeaSimulator(descriptor.getName());
        providerCache.removeElementAt(index);
        providerCache.insertElementAt(provider, index); return provider;
      }
      if (descriptor.getType() == 2) {
        provider = new BluetoothNmeaParser(descriptor.getName(), descriptor.getKey(), descriptor.getDescription());
        providerCache.removeElementAt(index);
        providerCache.insertElementAt(provider, index); return provider;
      }
      if (descriptor.getType() == 3) {
        provider = new WiredNmeaParser(descriptor.getName(), descriptor.getKey());
        providerCache.removeElementAt(index);
        providerCache.insertElementAt(provider, index); return provider;
      }
      if (descriptor.getType() == 120) {
        provider = new CableNmeaParser(descriptor.getName(), descriptor.getKey());
        providerCache.removeElementAt(index);
        providerCache.insertElementAt(provider, index); return provider;
      }

      // Any type not matched above, for example 5, falls through to a plain NmeaParser.
      provider = new NmeaParser(descriptor.getName());
      providerCache.removeElementAt(index);
      providerCache.insertElementAt(provider, index);
    }

    return provider;
  }

  private LocationProvider2 createNativeProvider() {
    LocationProvider2 provider = null;

    // The class is loaded by name only when activated; any Throwable while loading or
    // instantiating leaves the result null.
    if (config.isActivated()) {
      try {
        provider = (LocationProvider2)Class.forName("sv.jp.location.impl.internal.InternalLocationProvider").newInstance();
      } catch (Throwable e) {}
    }

    return provider;
  }

  public final LocationProvider2 getProviderByType(int type) {
    try {
      if (descriptors == null) return null;

      // The first descriptor with a matching type is selected, which also switches the proxy to
      // it.
      for (int i = 0; i < descriptors.size(); i++) {
        if (((ProviderId)descriptors.elementAt(i)).getType() == type) {
          return setInterval(i);
        }
      }
    } catch (Throwable e) {}

    return null;
  }

  private void addDescriptor(ProviderId descriptor) {
    addDescriptorWithProvider(descriptor, null);
  }

  private void addDescriptorWithProvider(ProviderId descriptor, LocationProvider2 provider) {
    // A rejected descriptor leaves both vectors unchanged.
    if (!containsDescriptor(descriptor, provider)) {
      descriptors.addElement(descriptor);
      providerCache.addElement(provider);
    }
  }

  /**
   * A descriptor counts as present if its provider instance is already cached, if any entry of
   * type 0 or 1 exists with the same type, if a type-2 entry has the same description, or if a
   * type-3 entry has the same key. Type 120 and all other types are never treated as duplicates,
   * so two type-120 descriptors with the same key are both added.
   */
  private boolean containsDescriptor(ProviderId descriptor, LocationProvider2 provider) {
    if (provider != null && providerCache.contains(provider)) {
      return true;
    }

    for (int i = 0; i < descriptors.size(); i++) {
      ProviderId existing = (ProviderId)descriptors.elementAt(i);

      if (descriptor.getType() == existing.getType()) {
        switch (descriptor.getType()) {
          case 0:
          case 1:
            return true;

          case 2:
            if (descriptor.getDescription().equals(existing.getDescription())) {
              return true;
            }
            break;

          case 3:
            if (descriptor.getKey().equals(existing.getKey()))
            {
              return true;
            }
            break;

          default:
            break;
        }
      }
    }

    return false;
  }

  public final LocationProvider2 getProviderByInfo(ProviderId descriptor) {
    if (descriptors == null) return null;
    if (descriptor == null) return null;

    for (int i = 0; i < descriptors.size(); i++) {
      // Matching uses ProviderId.equals, and the first equal descriptor wins.
      if (descriptors.elementAt(i).equals(descriptor)) {
        return setInterval(i);
      }
    }

    return null;
  }

  /**
   * Selects the provider at index (the default-GPS index of the settings): creates it, plugs it
   * into the proxy and gives it its key. Returns the proxy, or null if it cannot be created.
   */
  public final LocationProvider2 setInterval(int index) {
    // Clearing lastDescriptor stops a pending re-selection after discovery from overriding this
    // choice.
    lastDescriptor = null;
    notifyStateChanged(0);
    LocationProvider2 provider = null;

    // On failure the proxy keeps whatever provider it already had.
    if ((provider = createProvider(index)) == null) {

      notifyStateChanged(1);

      return null;
    }

    // The proxy receives the provider and its descriptor before the key is applied from that
    // descriptor.
    tracker.setProvider(provider, (ProviderId)descriptors.elementAt(index));
    provider.setKey(((ProviderId)descriptors.elementAt(index)).getKey());

    return tracker;
  }

  public final void reset() {
    // Clearing lastDescriptor here means a discovery that ends later does not reselect the old
    // provider.
    lastDescriptor = null;
    tracker.stop();
    tracker.reset();
  }

  private LocationProvider2 restoreProvider(String name, int type, String uri, String info) {
    int foundIndex = 0;
    LocationProvider2 found = null;

    // Every cached provider whose info equals name is checked, and the last match wins; its index
    // is valid in descriptors because the vectors are aligned.
    for (int i = 0; i < providerCache.size(); i++) {
      LocationProvider2 provider;
      if ((provider = (LocationProvider2)providerCache.elementAt(i)) != null && provider.getInfo() != null && provider
        .getInfo().equals(name)) {

        found = provider;
        foundIndex = i;
      }
    }

    if (found != null) {
      if (found.getType() == type) {
        setInterval(foundIndex);

        // The saved uri overrides the key that setInterval applied whenever it differs from the
        // provider's name.
        if (!uri.equals(found.getName())) {
          tracker.setKey(uri);
        }
      } else {
        // A provider with the same info but a different type is not reused.
        found = null;
      }
    }

    if (found == null) {

      // The new descriptor may be rejected by containsDescriptor; getProviderByInfo then selects
      // the first equal descriptor, if there is one. In this path the method returns null.
      ProviderId descriptor = new ProviderId(name, type, uri, info);
      addDescriptor(descriptor);
      getProviderByInfo(descriptor);
    }

    return found;
  }

  public final void shutdown() {
    if (tracker != null) {
      tracker.saveLastPosition();
    }
  }

  public final void restoreLastProvider() {
    try {
      PrefFactory storage;
      // Reads the "lastprovider" and "lastposition" stores; a missing value gives the default
      // passed to each getter.
      PrefStore providerRecord = (storage = PrefFactory.getInstance()).open("lastprovider", 0);

      String name = providerRecord.getString("name", "");
      String info = providerRecord.getString("info", "");
      int type = providerRecord.getInt("type", -1);
      String uri = providerRecord.getString("uri", "");

      PrefStore positionRecord = storage.open("lastposition", 0);

      double lat = positionRecord.getDouble("lat", -1.0D);
      double lon = positionRecord.getDouble("long", -1.0D);

      // A type of -1 means no provider was saved, so the provider selection is left alone.
      if (type != -1) {

        TraceLog.print(new StringBuffer().append("LUM: restart ").append(name).toString());

        restoreProvider(name, type, uri, info);
      }

      // A latitude of -1 or 0 is treated as "no saved position"; the longitude is not checked, and
      // the altitude is set to 0.
      if (lat != -1.0D && lat != 0.0D) {
        Coordinates point = new Coordinates(lat, lon, 0.0F);
        Location2 fix = new Location2(point);

        tracker.setLastLocation(fix);
      }
    }
    catch (PrefException e) {
      e.printStackTrace();
    }
  }

  public final void addListener(LocationTracker listener) {
    // Null and duplicate listeners are ignored, and no method removes them.
    if (listener != null && !listeners.contains(listener)) {
      listeners.addElement(listener);
    }
  }

  /** Restores the last used provider and position; the result is not used. */
  public final long getTimestamp() {
    restoreLastProvider();
    return tracker.getTimestamp();
  }

  public final void releaseLocation() {
    // Same as shutdown: the proxy saves its last position.
    shutdown();
  }

  /**
   * Starts a Bluetooth discovery for the provider picker; discovered providers of an earlier
   * discovery are dropped first.
   */
  public final void start() {
    if (registryCallback == null) {
      // The anonymous callback reaches private state only through the static accessors at the end
      // of the class, using outer.
      registryCallback = new ProviderDeviceListener() { private final LocationProviderMgrImpl outer = LocationProviderMgrImpl.this;

          // Scanner status 0 and 2 map to state 1, and 1 maps to state 0; any other value is
          // ignored.
          public final void deviceStatusChanged(int mode) { switch (mode)
            {
              case 0:
              case 2:
                LocationProviderMgrImpl.notifyStateChangedFor(outer, 1);
                return;
              case 1:
                // A discovered device becomes a type-2 descriptor whose key is the url and whose
                // description is the address; an equal existing entry only has its name updated,
                // and listeners hear about it only when the name actually changed.
                LocationProviderMgrImpl.notifyStateChangedFor(outer, 0); return; }  } public final void deviceFound(String name, String extra, String value) { ProviderId discovered = new ProviderId(name, 2, value, extra);
          for (int i = 0; i < LocationProviderMgrImpl.getDescriptorVector(outer).size(); i++) {
            if (LocationProviderMgrImpl.getDescriptorVector(outer).elementAt(i).equals(discovered)) {
              ProviderId existing = (ProviderId)LocationProviderMgrImpl.getDescriptorVector(outer).elementAt(i);
              if (!existing.getName().equals(name)) {
                existing.setName(name);
                LocationProviderMgrImpl.notifyDescriptorAddedFor(outer, discovered);
              }
              return;
            }
          }
          // containsDescriptor can still reject this entry when another type-2 entry has the same
          // address.
          LocationProviderMgrImpl.addDescriptorFor(outer, discovered);
          // When the scanner reports status 3 or 1 and a Bluetooth provider was active at start,
          // that provider is selected again before the status reaches the listeners.
          LocationProviderMgrImpl.notifyDescriptorAddedFor(outer, discovered); } public final void stateChanged(int status) { if ((status == 3 || status == 1) && LocationProviderMgrImpl.getLastDescriptor(outer) != null) {
            outer.getProviderByInfo(LocationProviderMgrImpl.getLastDescriptor(outer));
          }
          LocationProviderMgrImpl.notifyStatusFor(outer, status); }
        // Each type-2 descriptor with the given address is replaced in place by one keyed with the
        // selected service url and then selected. The cached provider in that slot is kept, and
        // setInterval gives it the new key.
        public final void serviceSelected(String extra, String value) {
          for (int i = 0; i < LocationProviderMgrImpl.getDescriptorVector(outer).size(); i++) {
            ProviderId existing = (ProviderId)LocationProviderMgrImpl.getDescriptorVector(outer).elementAt(i);
            if (existing.getType() == 2 && extra.equals(existing.getDescription())) {
              ProviderId renamed = new ProviderId(existing.getName(), 2, value, existing.getDescription());
              LocationProviderMgrImpl.getDescriptorVector(outer).removeElementAt(i);
              LocationProviderMgrImpl.getDescriptorVector(outer).insertElementAt(renamed, i);
              outer.getProviderByInfo(renamed);
            }
          }
        } }
      ;
    }

    if (monitor == null) {
      // The scanner is fetched and the callback registered only on the first call.
      monitor = BluetoothHolder.getInstance();
      monitor.addListener(registryCallback);
    }

    // discovered providers are dropped before a new discovery
    for (int i = 0; i < descriptors.size(); i++) {
      if (((ProviderId)descriptors.elementAt(i)).getType() == 2) {
        descriptors.removeElementAt(i);
        providerCache.removeElementAt(i);

        // Stepping i back rechecks the slot that moved into place; for types [0,2,2,3], index 1 is
        // removed twice and the loop ends on the type-3 entry.
        i--;
      }
    }

    // Listeners are told to start before any inquiry begins.
    notifyReady();
    LocationProvider2 current = tracker;

    // When the proxy is running a Bluetooth provider that is not stopped, the inquiry waits until
    // fixListener sees state 3 after stop. An already stopped one is stopped again and the inquiry
    // starts at once.
    if (current.getType() == 2) {
      if (current.getMode() != LocationProvider2.STOPPED) {

        awaitingFix = true;
        if (fixListener == null) {
        fixListener = new LocationListener2() { private final LocationProviderMgrImpl outer = LocationProviderMgrImpl.this;

              // The inquiry starts only if awaitingFix is still set, so a stop in between cancels
              // it; clearing the flag keeps later state-3 events from starting another inquiry.
              public final void onLocationChanged(LocationProvider2 source, Location2 fix) {} public final void onStateChanged(LocationProvider2 source, int state) { if (state == 3) {
                  if (LocationProviderMgrImpl.isAwaitingFix(outer))
                    LocationProviderMgrImpl.getMonitor(outer).startInquiry2();
                  LocationProviderMgrImpl.setAwaitingFixFor(outer, false);
                }  } }
          ;
          current.addListener(fixListener);
        }

        current.stop();
      } else {

        current.stop();
        monitor.startInquiry2();
      }

      // The provider's descriptor is remembered so stateChanged can select it again once the
      // inquiry ends.
      lastDescriptor = current.getProviderId();
    } else {
      lastDescriptor = null;
      monitor.startInquiry2();
    }
  }

  /** Cancels a running Bluetooth discovery. */
  public final void stop() {
    // Clearing awaitingFix keeps a deferred inquiry from starting after this call.
    awaitingFix = false;

    // The scanner exists only after start, so before that there is nothing to cancel.
    if (monitor != null) {

      monitor.cancelInquiry();
      return;
    }
  }

  private void notifyStatus(int status) {
    // Scanner status values reach each listener through setInterval.
    for (int i = 0; i < listeners.size(); i++) {
      ((LocationTracker)listeners.elementAt(i)).setInterval(status);
    }
  }

  private void notifyReady() {
    for (int i = 0; i < listeners.size(); i++) {
      ((LocationTracker)listeners.elementAt(i)).start();
    }
  }

  private void notifyDescriptorAdded(ProviderId descriptor) {
    // Each listener receives the descriptor through setProvider.
    for (int i = 0; i < listeners.size(); i++) {
      ((LocationTracker)listeners.elementAt(i)).setProvider(descriptor);
    }
  }

  // walks the listeners without calling them
  private void notifyStateChanged(int state) {
    for (int i = 0; i < listeners.size(); i++) {
      listeners.elementAt(i);
    }
  }

  /**
   * Positions from the proxy are not used here; only state changes are handled.
   */
  public final void onLocationChanged(LocationProvider2 source, Location2 fix) {}

  public final void onStateChanged(LocationProvider2 source, int state) {
    // Provider states 1 and 3 map to 1, and state 2 maps to 0; other states are ignored.
    switch (state)
    { case 1:
        notifyStateChanged(1); return;
      case 2:
        notifyStateChanged(0); return;
      case 3:
        notifyStateChanged(1); return; }
  }

  /**
   * These static accessors let the anonymous listeners read and change private members through
   * their outer reference.
   */
  public static final void notifyStateChangedFor(LocationProviderMgrImpl impl, int state) {
    impl.notifyStateChanged(state);
  }

  public static final Vector getDescriptorVector(LocationProviderMgrImpl impl) {
    return impl.descriptors;
  }

  public static final void notifyDescriptorAddedFor(LocationProviderMgrImpl impl, ProviderId descriptor) {
    impl.notifyDescriptorAdded(descriptor);
  }

  public static final void addDescriptorFor(LocationProviderMgrImpl impl, ProviderId descriptor) {
    impl.addDescriptor(descriptor);
  }

  public static final ProviderId getLastDescriptor(LocationProviderMgrImpl impl) {
    return impl.lastDescriptor;
  }

  public static final void notifyStatusFor(LocationProviderMgrImpl impl, int status) {
    impl.notifyStatus(status);
  }

  public static final boolean isAwaitingFix(LocationProviderMgrImpl impl) {
    return impl.awaitingFix;
  }

  public static final BluetoothDeviceScanner getMonitor(LocationProviderMgrImpl impl) {
    return impl.monitor;
  }

  public static final void setAwaitingFixFor(LocationProviderMgrImpl impl, boolean awaitingFix) {
    impl.awaitingFix = awaitingFix;
  }
}
