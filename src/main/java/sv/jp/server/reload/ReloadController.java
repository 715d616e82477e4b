/*
 * Decides when to request a new route, using guidance ranges, map-matched positions and database
 * lifecycle events. There are three triggers: part-end from onRange, no-detail from
 * updateLocation, and off-road from updateRoute after four consecutive samples far from the link.
 * Each trigger sets a latch so it fires once. onUpdate clears all three latches, while
 * updateLocation clears only the off-road latch. When a trigger fires, its auto setting chooses
 * between a location request through TransitClient and notifying the registered GuidanceListeners.
 */
package sv.jp.server.reload;

import java.util.Vector;

import sv.jp.location.Location2;
import sv.jp.nav.db.DatabaseHolder;
import sv.jp.nav.db.DatabaseListener;
import sv.jp.nav.db.impl.NavData;
import sv.jp.nav.db.impl.RoadLink;
import sv.jp.nav.fndt.geo.GeoPoint;
import sv.jp.nav.gdc.GuidanceFactory;
import sv.jp.nav.gdc.InfoDisplayListener;
import sv.jp.nav.mm.LocationListener2;
import sv.jp.nav.mm.simu.SimulatedMapMatcher;
import sv.jp.xmlpayload.TransitClient;
import sv.jp.server.Services;

public final class ReloadController implements InfoDisplayListener, LocationListener2, DatabaseListener {
	
	/**
	 * Listeners in registration order; addListener skips null and any listener already present by
	 * equals.
	 */
	private Vector listeners = new Vector();

	private ReloadSettings settings;

	private RoadLink currentRoute;

	private int startRemainingMinutes;

	private TransitClient routeService;

	/**
	 * Off-road latch, set by notifyOffRoad and cleared by every updateLocation and by onUpdate.
	 */
	private boolean offRoadTriggered = false;

	/**
	 * Part-end latch, set by notifyDeviation and cleared only by onUpdate, so onRange fires at
	 * most once per database update.
	 */
	private boolean detourTriggered = false;

	/**
	 * No-detail latch, set by notifyDetour and cleared only by onUpdate.
	 */
	private boolean trafficTriggered = false;

	/**
	 * Cleared by onClose and set again only by onUpdate.
	 */
	private boolean active = true;

	private NavData database;

	/**
	 * Cleared by onClose and set by onReset. onUpdate does nothing while this is false, so after a
	 * close, onReset must come before onUpdate for the controller to work again.
	 */
	private boolean enabled = true;
	
	/**
	 * Consecutive updateRoute samples beyond the off-road distance. It is reset by updateLocation,
	 * onOpen, onClose, any near sample and each off-road notification.
	 */
	private int counter = 0;
	
	// set to 0 by onOpen and to 1 by the next updateLocation
	private int passCount = 0;
	
	// distance accumulated between onOpen and the next updateLocation
	private int accumulatedDistance = 0;

	/**
	 * Registers with the database, the guidance engine and the simulated map matcher, so callbacks
	 * can start arriving once construction finishes.
	 */
	public ReloadController() {
		this.settings = new ReloadSettings();

		this.database = DatabaseHolder.getInstance();
		this.currentRoute = this.database.getStartLink();
		// startRemainingMinutes is the start link's getRemainingMinutes, or 0 when there is no start link.
		if (this.currentRoute != null)
			this.startRemainingMinutes = this.currentRoute.getRemainingMinutes();
		else
			this.startRemainingMinutes = 0;
		this.database.addListener( this );
		GuidanceFactory.getInstance().addListener( this );
		SimulatedMapMatcher.getInstance().addObserver(this);

		this.routeService = Services.getPtvInstance();
	
	}

	public final void addListener(sv.jp.server.GuidanceListener l){
		if ((l != null) && (!this.listeners.contains(l)))
			this.listeners.addElement(l);
	}

	// send the location request; a failure ends this attempt
	public final void retryReload() {
		// Sends the request once. A Throwable is printed and the attempt ends, so the caller is not
		// blocked; the next re-armed trigger sends the request again.
		try {
			// The request is sent with a null Location2.
			this.routeService.sendLocationRequest((Location2) null);
		} catch (Throwable ex) {
			ex.printStackTrace();
		}
	}

	// InfoDisplayListener.onRange(int,int)
	public final void onRange(int distance, int time) {
		// Fires the part-end trigger when distance is below the part-end distance or time is below
		// the part-end time. For example, with a part-end distance of 500, a distance of 300 fires
		// whatever the time. A distance of 800 fires only if time is under the part-end time.
		if (!this.active || !this.enabled)
			return;
		if ((distance < 0))
			return;
		// A busy route service suppresses the trigger without setting the latch, so a later
		// onRange can still fire.
		if ((!this.detourTriggered) && (!this.routeService.isBusy())) {
			if (distance < this.settings.getPartEndDistance()) {
				this.notifyDeviation(distance, time);
				return;
			} 
			if (time < this.settings.getPartEndTime() )
				this.notifyDeviation(distance, time);
		}
	}
	
	// InfoDisplayListener.onProgress(int,int,int)
	public final void onProgress(int nextDistance, int remainingDistance, int remainingMinutes) {}
	
	// InfoDisplayListener.onMessage(String)
	public final void onMessage(String message) {}

	// LocationListener2.updateLocation(GeoPoint,RoadLink,boolean,long,long,float,float,boolean)
	public final void updateLocation(GeoPoint guidancePoint, RoadLink currLink, boolean outside, long time, long speed, float currSpeed, float currSpeedLimit, boolean currDestReached) {
		// These resets run before the active/enabled check, so even an inactive controller clears
		// the off-road latch and counter. Setting passCount to 1 ends updateRoute's accumulation
		// phase.
		this.counter = 0;
		this.passCount = 1;
		this.accumulatedDistance = 0;
		this.offRoadTriggered = false;
		if (!this.active || !this.enabled)
			return;
		// The start link is re-read on every update, so the minutes comparison below always uses
		// the current start link.
		this.currentRoute = this.database.getStartLink();
		if (this.currentRoute != null)
			this.startRemainingMinutes = this.currentRoute.getRemainingMinutes();
		else
			this.startRemainingMinutes = 0;
		if ((this.currentRoute == null) || (this.trafficTriggered) || (this.routeService.isBusy()))
			return;

		int rightTravelDistance = currLink.getRemainingMetres();
		int remainingMinutes = currLink.getRemainingMinutes();
		// Skipped when the current link's getRemainingMinutes exceeds the start link's.
		if (remainingMinutes > this.startRemainingMinutes)
			return;
		// Checks getRemainingMetres against the no-detail distance first, then getRemainingMinutes against the
		// no-detail time.
		if (rightTravelDistance < this.settings.getNoDetailDistance()) {
			notifyDetour(rightTravelDistance,remainingMinutes);
			return;
		}
		// Example: with a no-detail distance of 1000 and a no-detail time of 5, 1200 m with 4
		// minutes fires through the time test, but 1200 m with 6 minutes does not fire.
		if ( remainingMinutes < this.settings.getNoDetailTime()) 
			notifyDetour(rightTravelDistance,remainingMinutes);
	}

	// LocationListener2.updateRoute(GeoPoint,GeoPoint,RoadLink,double,boolean,long,float,float,boolean)
	public final void updateRoute(GeoPoint guidancePoint, GeoPoint link, RoadLink currLink, double distanceToLink, boolean outside, long time, float currSpeed, float currSpeedLimit, boolean currLocationReached) {
		if (!this.active || !this.enabled)
			return;
		if ((this.offRoadTriggered) || (this.routeService.isBusy()))
			return;
		
		// after onOpen, accumulate distance before checking for off-road
		if (this.passCount == 0 && this.accumulatedDistance < this.settings.getOffRoadDistance()) {
			// The compound assignment truncates the sum to int. With an off-road distance of 200
			// and currSpeed of 50, four samples raise the total to 200 and return; the fifth
			// sample reaches the check below.
			this.accumulatedDistance += currSpeed;
			return;
		}

		// The counter starts at 0, so three far samples raise it to 3 and the fourth calls
		// notifyOffRoad. A near sample in between starts the count over.
		if ( distanceToLink > this.settings.getOffRoadDistance()) {
			if (this.counter >= 3) {
				notifyOffRoad(distanceToLink);
				this.counter = 0;
			} else {
				this.counter ++;
			}
		} else
			this.counter = 0;
	}

	// LocationListener2.updateAt(GeoPoint,float,float,int)
	public final void updateAt(GeoPoint l, float a, float b, int c) {}
	// LocationListener2.onStateChanged(int)
	public final void onStateChanged(int state) {}
	// LocationListener2.onModeChanged(int)
	public final void onModeChanged(int mode) {} 

	/**
	 * Sets the latch first, then either sends the request itself (auto part-end) or passes
	 * distance and time to each listener's onNodeReached. Listeners are not told when the request
	 * goes out automatically.
	 */
	private void notifyDeviation(int distance,int time){
		this.detourTriggered = true;
		if (this.settings.isAutoPartEnd()) {
			this.retryReload();
		} else {
			for (int i = 0; i < this.listeners.size(); ++i) {
				sv.jp.server.GuidanceListener l = (sv.jp.server.GuidanceListener) this.listeners.elementAt(i);
				l.onNodeReached(distance,time);
			}
		}
	}

	/**
	 * Follows the same pattern as notifyDeviation, for the no-detail latch, the auto no-detail
	 * setting and onNodeLeft, passing the link's remaining metres and minutes.
	 */
	private void notifyDetour(int distance,int time) {
		this.trafficTriggered = true;
		if (settings.isAutoNoDetail())
			this.retryReload();
		else {
			for (int i = 0; i < this.listeners.size(); ++i) {
				sv.jp.server.GuidanceListener l = (sv.jp.server.GuidanceListener) this.listeners.elementAt(i);
				l.onNodeLeft(distance,time); 
			}
		}
	}

	/**
	 * Follows the same pattern, for the off-road latch, the auto off-road setting and
	 * onDistanceUpdate with the distance to the link.
	 */
	private void notifyOffRoad(double distanceToLink) {
		this.offRoadTriggered = true;
		if (this.settings.isAutoOffRoad()) {
			this.retryReload();
		} else {
			for (int i = 0; i < this.listeners.size(); ++i) {
				sv.jp.server.GuidanceListener l = (sv.jp.server.GuidanceListener) this.listeners.elementAt(i);
				l.onDistanceUpdate(distanceToLink);
			}
		}
	}

	// DatabaseListener.onClose()
	public final void onClose() {
		// Clearing both flags means two later events are needed: onReset restores enabled, and
		// then onUpdate restores active.
		this.counter = 0;
		this.active = false;
		this.currentRoute = null;
		this.enabled = false;
	}

	// DatabaseListener.onOpen()
	public final void onOpen() {
                // Restarts updateRoute's accumulation phase only; the latches, active and enabled
                // are left unchanged.
                this.counter = 0;
		this.passCount = 0;
		this.accumulatedDistance = 0;
	}
    	
	// DatabaseListener.onReset()
	public final void onReset() { this.enabled = true; }

	// DatabaseListener.onUpdate()
	public final void onUpdate() {
		// An update that arrives after onClose without an onReset in between leaves the controller
		// inactive.
		if (!this.enabled)
			return;
		// Clearing all three latches lets each trigger fire once more for the new data.
		this.offRoadTriggered = false;
		this.detourTriggered = false;
		this.trafficTriggered = false;
		this.currentRoute = this.database.getStartLink();
		if ( this.currentRoute != null)
			this.startRemainingMinutes = this.currentRoute.getRemainingMinutes();
		else
			this.startRemainingMinutes = 0;
		this.active = true;
	}

}
