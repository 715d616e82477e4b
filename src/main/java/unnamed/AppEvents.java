/*
 * Hands out one shared instance each of the request, motion, trail and resume components, creating
 * each one on its first request. Every getter is synchronized on the class, so two concurrent
 * first calls cannot create two instances. The trail and resume objects come from their own
 * getInstance methods rather than from a constructor.
 */
package unnamed;

public final class AppEvents {
  private static RequestManager requestManager;
  private static MotionTracker motionTracker;
  private static TrailRecorder trailRecorder;
  private static ResumeManager resumeManager;
  
  public static final synchronized RequestManager getRequestManager() {
    if( requestManager == null )
      requestManager = new RequestManager();
    
    return requestManager;
  }
  
  public static final synchronized MotionTracker getMotionTracker() {
    if( motionTracker == null )
      motionTracker = new MotionTracker();
    
    return motionTracker;
  }
  
  public static final synchronized TrailRecorder getTrailRecorder() {
    if( trailRecorder == null )
      trailRecorder = TrailRecorder.getInstance();
    
    return trailRecorder;
  }
  
  public static final synchronized ResumeManager getResumeManager() {
    if( resumeManager == null )
      resumeManager = ResumeManager.getInstance();
    
    return resumeManager;
  }
}
