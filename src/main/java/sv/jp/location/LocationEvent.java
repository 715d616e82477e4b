package sv.jp.location;

import sv.jp.sys.lum.Listener;

/**
 * Marker interface for location events.
 */
public interface LocationEvent extends Listener {
    // Marker Interface
}
