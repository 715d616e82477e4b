/*
 * Shares one listener on a PositionProvider among the RouteEventHandlers that use the same
 * MapRenderer, keeping one pooled instance per provider and renderer pair. acquire reuses or
 * creates that instance and adds the handler. release removes the handler and, once none remain,
 * drops the instance from the pool and from the provider. Provider callbacks feed update, which
 * stores the motion values, fans them out to the handlers and passes the OR of their results to
 * onState; suspend holds the latest values until resume replays them.
 */
package unnamed;

public final class Subscription implements MatchListener {
	private boolean loop;

    private PositionProvider owner;

	  private MapRenderer target;

    private boolean suspended;

	private ProjectedPoint currentPosition; // set by update()

	private ProjectedPoint targetPosition;

    private MapNode easing; // set by update()

    private boolean flag; // set by update()

   private float progress; // set by update()

    private long startTime; // set by update()

    private float speed; // set by update()

	private RouteEventHandler[] listeners;

	private int listenerCapacity;

	private int listenerCount;

	private boolean pendingUpdate;

    private int lastKind;

    private int mode;

   private static Subscription[] pool = new Subscription[1];

   private static int poolSize = 0;
	
	/**
	 * The loop ends with index equal to poolSize, which is where a new instance goes; the pool
	 * grows two slots at a time.
	 */
	public static final Subscription acquire(PositionProvider provider, MapRenderer renderer, RouteEventHandler handler) {
		int index;
		Subscription found = null;

		for (index = 0; index < poolSize; ++index) {
			if (pool[index].matches(provider, renderer)) {
				found = pool[index];
			}
      }

		Subscription subscription;
		if ((subscription = found) == null) {
			if (poolSize + 1 > pool.length) {
				Subscription[] grown = new Subscription[pool.length + 2];
         	System.arraycopy(pool, 0, grown, 0, pool.length);
			  pool = grown;
      }

			subscription = (pool[index] = new Subscription(provider, renderer));
			++poolSize;
      }

		subscription.addListener(handler);

		return subscription;
	}

   /**
    * A matching instance always loses the handler, but it leaves the pool only when that empties
    * it; later entries then shift down one slot to keep the pool contiguous.
    */
   public static final void release(PositionProvider provider, MapRenderer renderer, RouteEventHandler handler) {
	  boolean removed = false;
      int count = poolSize;
      for (int index = 0; index < count; index++) {
         Subscription subscription = pool[index];
         if (removed) {
            pool[index - 1] = subscription;
            pool[index] = null;
         } else if (subscription.matches(provider, renderer) && subscription.removeListener(handler)) {
        	subscription.owner.removeListener(subscription);
        	pool[index] = null;
            --poolSize;
            removed = true;
         }
      }
	}
	
	/**
	 * The provider's position is copied into two new points, so update writes only into this
	 * instance's points; loop starts true when the provider status is 3, 4 or 5.
	 */
	private Subscription(PositionProvider owner, MapRenderer target) {
		this.listenerCapacity = 2;
		this.listeners = new RouteEventHandler[this.listenerCapacity];
		this.listenerCount = 0;
		this.suspended = false;
		this.mode = 2;
		this.loop = false;
		this.lastKind = 0;
		this.owner = owner;
		this.target = target;
		ProjectedPoint position;
		this.currentPosition = new ProjectedPoint((position = this.owner.getPosition()).projX, position.projY, position.getAccuracy());
		this.targetPosition = new ProjectedPoint(position.projX, position.projY, position.getAccuracy());
		int status = owner.getStatus();
		this.lastKind = 0;
		this.loop = status == 5 || status == 3 || status == 4;
		owner.addListener(this);
	}
	
	private void addListener(RouteEventHandler listener) {
		if (this.listenerCount >= this.listenerCapacity) {
			this.listenerCapacity += 2;
			RouteEventHandler[] grown = new RouteEventHandler[this.listenerCapacity];
			System.arraycopy(this.listeners, 0, grown, 0, this.listenerCount);
			this.listeners = grown;
		}
		this.listeners[this.listenerCount++] = listener;
	}
	
	/**
	 * Removes the first equal listener and shifts the rest down; the result tells whether the list
	 * is now empty, not whether anything was removed.
	 */
	private boolean removeListener(RouteEventHandler listener) {
       boolean removedAnything = false;
		for (int index = 0, count = listenerCount; index < count; ++index) {
	      if (removedAnything) {
	         listeners[index - 1] = listeners[index];
    	     listeners[index] = null;
	      } else if (this.listeners[index].equals(listener)) {
	         this.listeners[index] = null;
    	     --this.listenerCount;
       	  removedAnything = true;
		  }
	   }

	   return this.listenerCount == 0;
	}
	
	private boolean matches(PositionProvider provider, MapRenderer renderer) {
		return this.owner == provider && this.target == renderer;
	}
	
	public final void suspend() {
		this.suspended = true;
		this.pendingUpdate = false;
	}
	
    /**
     * suspend clears pendingUpdate, so only updates received while suspended are replayed here,
     * with the stored values.
     */
    public final void resume() {
        suspended = false;
        if(pendingUpdate) {
            update(currentPosition, targetPosition, easing, flag, startTime, speed, progress, mode);
            pendingUpdate = false;
        }
        return;
    }

    /**
     * Values are stored before the suspended check so resume can replay them. Handler results are
     * ORed: results 1 and 4 reach the renderer as onState(5), and 0 from every handler sends
     * nothing.
     */
    public final void update(ProjectedPoint from, ProjectedPoint to, MapNode node, boolean newFlag, long time, float newSpeed, float newProgress, int newMode) {
        currentPosition.setProjected(from.projX, from.projY);
        easing = node;
        flag = newFlag;
        progress = newProgress;
        startTime = time;
        speed = newSpeed;
        targetPosition.setProjected(to.projX, to.projY);
        mode = newMode;
        if(suspended) {
            pendingUpdate = true;
            return;
        }
        int change = 0;
        for(int i = 0; i < listenerCount; i++)
            change |= listeners[i].handleEvent(currentPosition, targetPosition, easing, flag, startTime, speed, progress, mode);
        if(change != 0)
            target.onState(change);
        return;
    }

   /**
    * The mode sent is 2 while loop holds, else lastKind, here 1; loop is dropped first once the
    * provider status is 1.
    */
   public final void startBetween(ProjectedPoint from, ProjectedPoint to, MapNode node, double unusedValue, boolean newFlag, long time, float newSpeed, float newProgress, boolean unusedFlag) {
	   if(this.loop && this.owner.getStatus() == 1) {
	         this.loop = false;
	   }

	   this.lastKind = 1;
	   this.update(from, to, node, newFlag, time, newSpeed, newProgress, this.loop?2:this.lastKind);
   }

   /**
    * Same as startBetween, but with lastKind 0 and one point as both ends.
    */
   public final void startFrom(ProjectedPoint position, MapNode node, boolean newFlag, long unusedTime, long time, float newSpeed, float newProgress, boolean unusedFlag) {
	   this.lastKind = 0;
	   if(this.loop && this.owner.getStatus() == 1) {
	         this.loop = false;
	   }

	   this.update(position, position, node, newFlag, time, newSpeed, newProgress, this.loop?2:this.lastKind);
   }
	
	public final void onStart(ProjectedPoint position, MapNode node) {
	}
	
	public final void onStop(int code) {
	}
	
	/**
	 * Only kind 6 is handled, as a jump to position with no node, flag true and time 0.
	 */
	public final void onKey(ProjectedPoint position, float newSpeed, float newProgress, int kind) {
		if(kind == 6) {
			if(this.loop && this.owner.getStatus() == 1) {
				this.loop = false;
			}

			this.lastKind = 1;
			this.update(position, position, (MapNode)null, true, 0L, newSpeed, newProgress, this.loop?2:this.lastKind);
		}
	}
	
	/**
	 * Statuses 3, 4 and 5 turn loop on and replay the stored values with mode 2; status 1 turns it
	 * off and replays with lastKind; other statuses are ignored.
	 */
	public final void onEvent(int status) {
		if(status != 5 && status != 3 && status != 4) {
			if(status == 1) {
				this.loop = false;
				this.update(this.currentPosition, this.targetPosition, this.easing, this.flag, this.startTime, this.speed, this.progress, this.lastKind);
			}

		} else {
			this.loop = true;
			this.update(this.currentPosition, this.targetPosition, this.easing, this.flag, this.startTime, this.speed, this.progress, 2);
		}
	}
	
	public final void readPosition(ProjectedPoint position) {
		position.setProjected(this.currentPosition.projX, this.currentPosition.projY);
	}
}
