package sv.jp.location.impl;

import java.util.Vector;

import unnamed.BluetoothDeviceScanner;
import unnamed.GeoPoint;
import unnamed.GpsStatusScreen;
import unnamed.LocationObserver;
import unnamed.LocationProxy;
import unnamed.ModuleConfig;
import unnamed.NmeaParser;
import unnamed.SimulatorThread;
import unnamed.StorageException;
import unnamed.StorageRecord;
import unnamed.Storage;
import unnamed.StreamReaderThread;
import unnamed.TimeoutPopup;
import unnamed.UriProvider;
import unnamed.ValueKey;
import unnamed.DataSource;
import unnamed.DebugLog;
import unnamed.Fix;
import unnamed.StateListener;
import unnamed.muteOnCommand;

public final class LocationProviderMgrImpl
  implements LocationObserver, StateListener
{
  private ModuleConfig config = null;
  public LocationProxy tracker = new LocationProxy();
  private boolean initialized = false;
  private Vector providerCache = new Vector(); private Vector descriptors = new Vector(); private Vector listeners =
    new Vector();

  private Object registryCallback;

  private BluetoothDeviceScanner monitor;
  private ValueKey lastDescriptor = null; private boolean awaitingFix = false;

  public LocationProviderMgrImpl() {
    initialize();
    tracker.addListener(this);
  }

  public final void initialize() {
    if (!initialized) {
      loadDefaultProviders();
      DataSource provider;

      if ((provider = createNativeProvider()) != null)
      {
        addDescriptorWithProvider(new ValueKey(provider.getName(), 0, ""), provider);
      }

      initialized = true;
    }
  }

  private void loadDefaultProviders() {
    if (config == null) {
      config = new ModuleConfig();
    }

    int[] types = config.getModuleTypes();
    String[] urls = config.getModuleUrls();
    String[] names = config.getModuleNames();

    for (int i = 0; i < types.length; i++) {
      addDescriptor(new ValueKey(names[i], types[i], urls[i]));
    }
  }

  public final ValueKey[] getDescriptors() {
    ValueKey[] result = new ValueKey[descriptors.size()];
    descriptors.copyInto(result);
    return result;
  }

  // Creates the provider for the descriptor at index on first use and caches it
  private DataSource createProvider(int index) {
    DataSource provider = (DataSource)providerCache.elementAt(index);

    if (provider == null) {
      ValueKey descriptor = (ValueKey)descriptors.elementAt(index);

      if (descriptor.type == 0) {
        provider = createNativeProvider();
        providerCache.removeElementAt(index);
        providerCache.insertElementAt(provider, index); return provider;
      }
      if (descriptor.type == 1) {
        provider = new SimulatorThread(descriptor.name);
        providerCache.removeElementAt(index);
        providerCache.insertElementAt(provider, index); return provider;
      }
      if (descriptor.type == 2) {
        provider = new UriProvider(descriptor.name, descriptor.value, descriptor.extra);
        providerCache.removeElementAt(index);
        providerCache.insertElementAt(provider, index); return provider;
      }
      if (descriptor.type == 3) {
        provider = new TimeoutPopup(descriptor.name, descriptor.value);
        providerCache.removeElementAt(index);
        providerCache.insertElementAt(provider, index); return provider;
      }
      if (descriptor.type == 120) {
        provider = new StreamReaderThread(descriptor.name, descriptor.value);
        providerCache.removeElementAt(index);
        providerCache.insertElementAt(provider, index); return provider;
      }

      provider = new NmeaParser(descriptor.name);
      providerCache.removeElementAt(index);
      providerCache.insertElementAt(provider, index);
    }

    return provider;
  }

  private DataSource createNativeProvider() {
    DataSource provider = null;

    if (config.activated) {
      try {
        provider = (DataSource)Class.forName("iz").newInstance();
      } catch (Throwable e) {}
    }

    return provider;
  }

  public final DataSource getProviderByType(int type) {
    try {
      if (descriptors == null) return null;

      for (int i = 0; i < descriptors.size(); i++) {
        if (((ValueKey)descriptors.elementAt(i)).type == type) {
          return selectProvider(i);
        }
      }
    } catch (Throwable e) {}

    return null;
  }

  private void addDescriptor(ValueKey descriptor) {
    addDescriptorWithProvider(descriptor, null);
  }

  private void addDescriptorWithProvider(ValueKey descriptor, DataSource provider) {
    if (!containsDescriptor(descriptor, provider)) {
      descriptors.addElement(descriptor);
      providerCache.addElement(provider);
    }
  }

  private boolean containsDescriptor(ValueKey descriptor, DataSource provider) {
    if (provider != null && providerCache.contains(provider)) {
      return true;
    }

    for (int i = 0; i < descriptors.size(); i++) {
      ValueKey existing = (ValueKey)descriptors.elementAt(i);

      if (descriptor.type == existing.type) {
        switch (descriptor.type) {
          case 0:
            return true;

          case 2:
            if (descriptor.extra.equals(existing.extra)) {
              return true;
            }
            break;

          case 3:
            if (descriptor.value.equals(existing.value))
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

  public final DataSource getProviderFor(ValueKey descriptor) {
    if (descriptors == null) return null;
    if (descriptor == null) return null;

    for (int i = 0; i < descriptors.size(); i++) {
      if (descriptors.elementAt(i).equals(descriptor)) {
        return selectProvider(i);
      }
    }

    return null;
  }

  public final DataSource selectProvider(int index) {
    lastDescriptor = null;
    notifyStateChanged(0);
    DataSource provider = null;

    if ((provider = createProvider(index)) == null) {

      notifyStateChanged(1);

      return null;
    }

    tracker.setProvider(provider, (ValueKey)descriptors.elementAt(index));
    provider.setTitle(((ValueKey)descriptors.elementAt(index)).value);

    return tracker;
  }

  public final void stop2() {
    lastDescriptor = null;
    tracker.flush();
    tracker.reset();
  }

  private DataSource restoreProvider(String name, int type, String uri, String info) {
    int foundIndex = 0;
    DataSource found = null;

    for (int i = 0; i < providerCache.size(); i++) {
      DataSource provider;
      if ((provider = (DataSource)providerCache.elementAt(i)) != null && provider.getName() != null && provider
        .getName().equals(name)) {

        found = provider;
        foundIndex = i;
      }
    }

    if (found != null) {
      if (found.getCount() == type) {
        selectProvider(foundIndex);

        if (!uri.equals(found.getLabel())) {
          tracker.setTitle(uri);
        }
      } else {
        found = null;
      }
    }

    if (found == null) {

      ValueKey descriptor = new ValueKey(name, type, uri, info);
      addDescriptor(descriptor);
      getProviderFor(descriptor);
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
      Storage storage;
      StorageRecord providerRecord = (storage = Storage.getInstance()).openRecord("lastprovider", 0);

      String name = providerRecord.getString("name", "");
      String info = providerRecord.getString("info", "");
      int type = providerRecord.getInt("type", -1);
      String uri = providerRecord.getString("uri", "");

      StorageRecord positionRecord = storage.openRecord("lastposition", 0);

      double lat = positionRecord.getDouble("lat", -1.0D);
      double lon = positionRecord.getDouble("long", -1.0D);

      if (type != -1) {

        DebugLog.log(new StringBuffer().append("LUM: restart ").append(name).toString());

        restoreProvider(name, type, uri, info);
      }

      if (lat != -1.0D && lat != 0.0D) {
        GeoPoint point = new GeoPoint(lat, lon, 0.0F);
        Fix fix = new Fix(point);

        tracker.setLastValidLocation(fix);
      }
    }
    catch (StorageException e) {
      e.printStackTrace();
    }
  }

  public final void addListener(GpsStatusScreen listener) {
    if (listener != null && !listeners.contains(listener)) {
      listeners.addElement(listener);
    }
  }

  public final void start() {
    restoreLastProvider();
  }

  public final void stop() {
    shutdown();
  }

  public final void startTracking() {
    if (registryCallback == null) {
      registryCallback = new Object() { private final LocationProviderMgrImpl outer = LocationProviderMgrImpl.this;

          public final void onSensorMode(int mode) { switch (mode)
            {
              case 0:
              case 2:
                LocationProviderMgrImpl.notifyStateChangedFor(outer, 1);
                return;
              case 1:
                LocationProviderMgrImpl.notifyStateChangedFor(outer, 0); return; }  } public final void onProviderDiscovered(String name, String extra, String value) { ValueKey discovered = new ValueKey(name, 2, value, extra);
          for (int i = 0; i < LocationProviderMgrImpl.getDescriptorVector(outer).size(); i++) {
            if (LocationProviderMgrImpl.getDescriptorVector(outer).elementAt(i).equals(discovered)) {
              ValueKey existing = (ValueKey)LocationProviderMgrImpl.getDescriptorVector(outer).elementAt(i);
              if (!existing.name.equals(name)) {
                existing.name = name;
                LocationProviderMgrImpl.notifyDescriptorAddedFor(outer, discovered);
              }
              return;
            }
          }
          LocationProviderMgrImpl.addDescriptorFor(outer, discovered);
          LocationProviderMgrImpl.notifyDescriptorAddedFor(outer, discovered); } public final void onStatusChange(int status) { if ((status == 3 || status == 1) && LocationProviderMgrImpl.getLastDescriptor(outer) != null) {
            outer.getProviderFor(LocationProviderMgrImpl.getLastDescriptor(outer));
          }
          LocationProviderMgrImpl.notifyStatusFor(outer, status); }
        public final void onProviderRenamed(String extra, String value) {
          for (int i = 0; i < LocationProviderMgrImpl.getDescriptorVector(outer).size(); i++) {
            ValueKey existing = (ValueKey)LocationProviderMgrImpl.getDescriptorVector(outer).elementAt(i);
            if (existing.type == 2 && existing.extra.equals(extra)) {
              ValueKey renamed = new ValueKey(existing.name, 2, value, existing.extra);
              LocationProviderMgrImpl.getDescriptorVector(outer).removeElementAt(i);
              LocationProviderMgrImpl.getDescriptorVector(outer).insertElementAt(renamed, i);
              outer.getProviderFor(renamed);
            }
          }
        } }
      ;
    }

    if (monitor == null) {
      monitor = muteOnCommand.getInstance();
      monitor.addListener(registryCallback);
    }

    // discovered providers are dropped before a new discovery
    for (int i = 0; i < descriptors.size(); i++) {
      ValueKey descriptor;
      if ((descriptor = (ValueKey)descriptors.elementAt(i)).type == 2) {
        descriptors.removeElementAt(i);
        providerCache.removeElementAt(i);

        i--;
      }
    }

    notifyReady();
    DataSource current = tracker;

    if (current.getCount() == 2) {
      if (current.getSize() != 3) {

        awaitingFix = true;
        current.addListener(new StateListener() { private final LocationProviderMgrImpl outer = LocationProviderMgrImpl.this;

              public final void onLocationChanged(DataSource source, Fix fix) {} public final void onProviderStateChanged(DataSource source, int state) { if (state == 3) {
                  if (LocationProviderMgrImpl.isAwaitingFix(outer))
                    LocationProviderMgrImpl.getMonitor(outer).startDiscovery();
                  LocationProviderMgrImpl.setAwaitingFixFor(outer, false);
                }  } }
          );

        current.flush();
      } else {

        current.flush();
        monitor.startDiscovery();
      }

      lastDescriptor = current.getEntries();
    } else {
      lastDescriptor = null;
      monitor.startDiscovery();
    }
  }

  public final void pauseTracking() {
    awaitingFix = false;

    if (monitor != null) {

      monitor.cancelDiscovery();
      return;
    }
  }

  private void notifyStatus(int status) {
    for (int i = 0; i < listeners.size(); i++) {
      GpsStatusScreen listener;
      (listener = (GpsStatusScreen)listeners.elementAt(i)).onEvent(status);
    }
  }

  private void notifyReady() {
    for (int i = 0; i < listeners.size(); i++) {
      GpsStatusScreen listener;
      (listener = (GpsStatusScreen)listeners.elementAt(i)).reload();
    }
  }

  private void notifyDescriptorAdded(ValueKey descriptor) {
    for (int i = 0; i < listeners.size(); i++) {
      GpsStatusScreen listener;
      (listener = (GpsStatusScreen)listeners.elementAt(i)).onProviderUpdate(descriptor);
    }
  }

  // walks the listeners without calling them
  private void notifyStateChanged(int state) {
    for (int i = 0; i < listeners.size(); i++) {
      listeners.elementAt(i);
    }
  }

  public final void onLocationChanged(DataSource source, Fix fix) {}

  public final void onProviderStateChanged(DataSource source, int state) {
    switch (state)
    { case 1:
        notifyStateChanged(1); return;
      case 2:
        notifyStateChanged(0); return;
      case 3:
        notifyStateChanged(1); return; }
  }

  public static final void notifyStateChangedFor(LocationProviderMgrImpl impl, int state) {
    impl.notifyStateChanged(state);
  }

  public static final Vector getDescriptorVector(LocationProviderMgrImpl impl) {
    return impl.descriptors;
  }

  public static final void notifyDescriptorAddedFor(LocationProviderMgrImpl impl, ValueKey descriptor) {
    impl.notifyDescriptorAdded(descriptor);
  }

  public static final void addDescriptorFor(LocationProviderMgrImpl impl, ValueKey descriptor) {
    impl.addDescriptor(descriptor);
  }

  public static final ValueKey getLastDescriptor(LocationProviderMgrImpl impl) {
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
