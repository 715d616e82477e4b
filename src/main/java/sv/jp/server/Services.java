/*
 * Lazily creates and caches one shared instance of each of four services, so every call returns
 * the same object. Each getter is static synchronized on this class, so two threads cannot both
 * see null and create two instances. PositionHistory and ResumeManager come from their own
 * getInstance factories.
 */
package sv.jp.server;

import sv.jp.xmlpayload.PositionHistory;
import sv.jp.xmlpayload.TransitClient;
import sv.jp.server.reload.ReloadController;
import sv.jp.server.resume.ResumeManager;

public final class Services {

	private static TransitClient ptvInstance;

	private static ReloadController reloadInstance;

	private static PositionHistory mapInstance;

	private static ResumeManager resumeInstance;

	public static final synchronized TransitClient getPtvInstance() {
		if (ptvInstance == null) {
			ptvInstance = new TransitClient();
		}
		return ptvInstance;
	}

	public static final synchronized ReloadController getReloadInstance() {
		if (reloadInstance == null) {
			reloadInstance = new ReloadController();
		}
		return reloadInstance;
	}

	public static final synchronized PositionHistory getMapInstance() {
		if (mapInstance == null) {
			mapInstance = PositionHistory.getInstance();
		}
		return mapInstance;
	}

	public static final synchronized ResumeManager getResumeInstance() {
		if (resumeInstance == null) {
			// ResumeManager.getInstance is not synchronized itself, so calling it under this class
			// lock is what serializes its creation for callers of this getter.
			resumeInstance = ResumeManager.getInstance();
		}
		return resumeInstance;
	}
}
