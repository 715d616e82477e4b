/*
 * Draws the route from the current position onward into a pooled primitive buffer and picks an
 * automatic zoom level. handleEvent records the node the position is on, the distance along it and
 * the projected point; render and renderRoute then cut node paths at that distance and walk on
 * from node to node until a bridge node ends the route. apply turns either a heading point set by
 * showItem/showItemWithLabel or a point from onFix into a zoom that fits the point inside the
 * padded screen, then clamps the result and holds it. bind and unbind attach and detach the layer
 * and position subscriptions for mode bits 4 (active) and 2 (paused). onStart schedules a timer
 * task that clears overrideActive after resumeDelaySec, and handleEvent cancels it when the speed
 * passes the threshold; lock guards that exchange with the timer thread.
 */
package unnamed;

import java.util.Timer;
import java.util.TimerTask;

public final class AutoZoomController
implements Renderable, Styled, RouteEventHandler, Renderer {

  private WorldState dataSource;

  private PositionProvider clock;

  public MapRenderer listener;

  private MapCamera viewport;

  private int mode;

  /**
   * Node the position is on, as passed to handleEvent; null when the data source had no active
   * nodes at construction or the last onStart, which sends apply down its no-segment branch and
   * makes render draw nothing.
   */
  private MapNode currentSegment;

  /**
   * Projected position from the latest handleEvent; emitSegments uses it as the exact cut point on
   * the current node instead of an interpolated one.
   */
  private ProjectedPoint targetPoint = new ProjectedPoint(0, 0, 0.0F);

  private ProjectedPoint lastFix = new ProjectedPoint(0, 0, 0.0F);

  private ProjectedPoint fallbackPoint = new ProjectedPoint(0, 0, 0.0F);

  private Point headingVector = new Point();

  /**
   * Distance along the current node from the latest handleEvent; emitSegments compares it with
   * cumulative piece lengths to find where the node is split.
   */
  private long timestamp;

  private boolean paused = false;

  private boolean noSegments = true;

  public boolean active = false;

  /**
   * Slot array of the pool being filled; every emit writes renderBuffer[outputIndex++], so running
   * past its end throws ArrayIndexOutOfBoundsException, which render and renderRoute catch.
   */
  private Primitive[] renderBuffer;

  private int outputIndex;

  /**
   * Direction state while walking nodes: 1 follows getFromNode when it is not null, any other
   * value follows getToNode, and each step reloads it from the node's direction or hidden field.
   */
  private int segmentMode;

  private boolean finished;

  /**
   * Point apply aims at while overrideActive is set; onFix and refreshFromClock both overwrite it
   * with projected coordinates.
   */
  private Point velocity = new Point();

  private Point scratchVector = new Point();

  private Point targetVector = new Point();

  private Point projection = new Point();

  private Point closestPoint = new Point();

  private int padding = 15;

  public DistanceScale speedLimiter;

  /**
   * Set by showItem when the hint code is -2 and cleared by showItemWithLabel; while set, apply
   * never returns more than the incoming zoom.
   */
  private boolean hasCap = false;

  private double minSpeed = 100.0;

  private double maxSpeed = 1000.0;

  private int speedThresholdKmh = 10;

  private int resumeDelaySec = 10;

  private int holdSeconds = 3;

  /**
   * Time in milliseconds at which the current zoom hold began; 0 means no hold, so the next change
   * in apply is accepted at once.
   */
  private long holdStart;

  public TimerTask resumeTask = null;

  /**
   * Set by onFix and cleared by a fast enough handleEvent or by the resume task; onStart,
   * handleEvent and the task touch it under lock.
   */
  public boolean overrideActive = false;

  private Timer timer = new Timer();

  public Object lock = new Object();

  /**
   * -1 means apply has not run since bind with bit 4; inverse returns its input until then.
   */
  private double lastZoom = -1.0;

  private ProjectedPoint tmpA = new ProjectedPoint(0, 0, 0.0F);

  private ProjectedPoint tmpB = new ProjectedPoint(0, 0, 0.0F);

  private int activeMode;

  private MapNode lastActiveSegment;

  /**
   * Path length read from the data source, with -1 taken as 0; used as the cut distance on
   * lastActiveSegment.
   */
  private long stamp;

  /**
   * Written by pointAt for each point it returns: bit 2 of the node's attribute mask for a node's
   * end point, true otherwise; callers pass it to setSegment for whole pieces.
   */
  private boolean lastFlag;

  public AutoZoomController() {
    dataSource = DataManager.getInstance();
    // With no active nodes, handleEvent stores null as the current segment.
    noSegments = dataSource.getActiveNodes() == 0;
    clock = PositionManager.getInstance();
    ServiceLocator2.getInstance().register(this);
  }

  public final void bind(MapRenderer l, int defaultMode, MapCamera camPos) {
    viewport = camPos;
    listener = l;
    // Bits 4 and 2 attach the same layer and subscription, but each attaches only when the other
    // flag is not already set, so mode 6 attaches once; readPosition seeds targetPoint.
    if ((defaultMode & 4) == 4) {
      active = true;
      holdStart = 0L;
      lastZoom = -1.0;
      if (!paused) {
        LayerHandle.attach(dataSource, listener, this);
        Subscription sub = Subscription.acquire(clock, listener, this);
        sub.readPosition(targetPoint);
      }
    }
    if ((defaultMode & 2) == 2) {
      paused = true;
      if (!active) {
        LayerHandle.attach(dataSource, listener, this);
        Subscription sub = Subscription.acquire(clock, listener, this);
        sub.readPosition(targetPoint);
      }
    }
    refreshFromClock();
  }

  public final void unbind(MapRenderer l, int defaultMode) {
    // Detaching happens only once the other flag is clear too, and clears listener, so a later
    // bind must supply it again.
    if ((defaultMode & 4) == 4) {
      active = false;
      if (!paused) {
        LayerHandle.detach(dataSource, listener, this);
        Subscription.release(clock, listener, this);
        listener = null;
      }
    }
    if ((defaultMode & 2) == 2) {
      paused = false;
      if (!active) {
        LayerHandle.detach(dataSource, listener, this);
        Subscription.release(clock, listener, this);
        listener = null;
      }
      // Clearing bit 1 on every active node removes the drawn marks that render and renderRoute
      // use to draw a node at most once per pass.
      int count = dataSource.getActiveNodes();
      for (int k = 0; k < count; k++) {
        MapNode node;
        if ((node = dataSource.getNode(k)) != null) {
          node.clearAttribute((byte)1);
        }
      }
    }
  }

  /**
   * Values are stored by position: the third parameter becomes the speed threshold, the fourth the
   * resume delay in seconds and the fifth the hold time in seconds.
   */
  public final void setLimits(
      int minBaseSpeed,
      int maxBaseSpeed,
      int drivingMaxRoadSpeed,
      int id,
      int isDynamic) {
    minSpeed = minBaseSpeed;
    maxSpeed = maxBaseSpeed;
    speedThresholdKmh = drivingMaxRoadSpeed;
    resumeDelaySec = id;
    holdSeconds = isDynamic;
  }

  /**
   * derivative and integral hand the zoom back unchanged.
   */
  public final double derivative(double zoom) {
    return zoom;
  }

  public final double integral(double zoom) {
    return zoom;
  }

  /**
   * Returns the zoom recorded by the first apply call since bind, or the input while none is
   * recorded.
   */
  public final double inverse(double zoom) {
    if (lastZoom == -1.0) {
      return zoom;
    }
    return lastZoom;
  }

  public final double apply(double zoom) {
    if (lastZoom == -1.0) {
      lastZoom = zoom;
    }

    // The aim point is the onFix point while overriding, otherwise the heading point; with neither
    // an override nor a current segment the zoom only gets clamped.
    if (overrideActive) {
      targetVector.setLonLat(velocity.lon, velocity.lat);
    } else if (currentSegment == null) {
      if (speedLimiter != null) {
        // snap(minSpeed, true) acts as the upper bound and snap(maxSpeed, false) as the lower
        // bound.
        return Math.max(
            Math.min(zoom, speedLimiter.snap(minSpeed, true)),
            speedLimiter.snap(maxSpeed, false));
      }
      return zoom;
    } else {
      targetVector.setLonLat(headingVector.lon, headingVector.lat);
    }
    // Both the view centre and the target are shifted by padding so they are relative to the
    // corner of the inner rectangle; a width of 480 with padding 15 gives innerW 450.
    int width = viewport.screenWidth;
    int height = viewport.screenHeight;
    int innerW = width - 2 * padding;
    int innerH = height - 2 * padding;
    Point center = viewport.center;
    scratchVector.setGrid(center.gridX - padding, center.gridY - padding);
    viewport.toScreen(targetVector);
    targetVector.setGrid(
        targetVector.gridX - padding,
        targetVector.gridY - padding);
    double result;
    // A target on the view centre gives 0/0 in projectRatio, which is NaN; that case and a zero
    // ratio keep the incoming zoom.
    if (Double.isNaN(result = zoom * projectRatio(scratchVector,
        targetVector, innerW, innerH)) || result == 0.0) {
      result = zoom;
    }
    // Override results skip clamping, the cap and the hold.
    if (!overrideActive) {
      if (speedLimiter != null) {
        result = Math.max(
            Math.min(result, speedLimiter.snap(minSpeed, true)),
            speedLimiter.snap(maxSpeed, false));
      }
      if (hasCap && result > zoom) {
        result = zoom;
      }
      long currentTimeMillis = System.currentTimeMillis();
      // a new zoom level is held back until the hold time has passed
      if (result != zoom) {
        // With holdSeconds 3, a change accepted at 10000 ms sets holdStart to 10000; a different
        // result at 11500 is replaced by the clamped incoming zoom, and one at 13001 is accepted
        // and starts a new hold.
        if (holdStart == 0L || currentTimeMillis > holdStart + holdSeconds * 1000) {
          holdStart = currentTimeMillis;
        } else if (speedLimiter != null) {
          result = Math.max(
              Math.min(zoom, speedLimiter.snap(minSpeed, true)),
              speedLimiter.snap(maxSpeed, false));
        } else {
          result = zoom;
        }
      }
    }
    return result;
  }

  /**
   * Returns the distance from the start to the point LineClipper.clipLine stores in closestPoint,
   * divided by the distance from start to target; from (100,100) to (130,140) the divisor is 50,
   * and a clipped point at (160,180) gives 100/50 = 2.
   */
  private double projectRatio(Point from, Point to, int w, int h) {
    double dx = to.gridX - from.gridX;
    double dy = to.gridY - from.gridY;
    // Stretching the grid step by w + h carries the ray far enough to cross a w by h rectangle
    // from a point inside it.
    projection.setGrid(
        from.gridX + (int) (dx * (w + h)),
        from.gridY + (int) (dy * (w + h)));
    LineClipper.clipLine(closestPoint, from, projection, w, h);
    double segX = from.gridX - to.gridX;
    double segY = from.gridY - to.gridY;
    double segLen;
    segLen = Math.sqrt(segX * segX + segY * segY);
    double distX = from.gridX - closestPoint.gridX;
    double distY = from.gridY - closestPoint.gridY;
    double projDist;
    projDist = Math.sqrt(distX * distX + distY * distY);
    return projDist / segLen;
  }

  /**
   * Returns 20 when bit 2 or bit 4 is set, otherwise -1.
   */
  public final short getGlyph(int id) {
    if ((id & 2) == 2) {
      return 20;
    }
    if ((id & 4) == 4) {
      return 20;
    }
    return -1;
  }

  /**
   * Numbers a node's points from 1: start, then each extra path point, then the end point, then
   * null; with three path points, 1 is the start, 2 to 4 are path[0] to path[2], 5 is the end and
   * 6 is null; with no path, 2 is the end.
   */
  private ProjectedPoint pointAt(int index, MapNode seg, ProjectedPoint[] extra) {
    if (extra == null) {
      if (index == 1) {
        lastFlag = true;
        return seg.position;
      }
      if (index == 2) {
        lastFlag = (seg.attributeMask & 2) != 0;
        return seg.getPosition();
      }
      lastFlag = true;
      return null;
    }
    if (index == 1) {
      lastFlag = true;
      return seg.position;
    }
    if (index < extra.length + 2) {
      lastFlag = true;
      return extra[index - 2];
    }
    if (index == extra.length + 2) {
      lastFlag = (seg.attributeMask & 2) != 0;
      return seg.getPosition();
    }
    lastFlag = true;
    return null;
  }

  /**
   * With no exact point, moves back from aPos toward pos2 by remainDist/segLen of the piece: aPos
   * x 100, pos2 x 0, segLen 100 and remainDist 50 give x 50.
   */
  private void interpolate(
      ProjectedPoint out,
      ProjectedPoint exact,
      ProjectedPoint aPos,
      ProjectedPoint pos2,
      double remainDist,
      double segLen) {
    if (exact == null) {
      out.setProjected(
          (long) (aPos.projX
              - (aPos.projX - pos2.projX) * remainDist / segLen),
          (long) (aPos.projY
              - (aPos.projY - pos2.projY) * remainDist / segLen));
    } else {
      out.setProjected(exact.projX, exact.projY);
    }
  }

  /**
   * Walks the node's pieces, keeping distB as the cumulative length up to endPos, and splits them
   * at two cut distances: pieces before the first cut and after the second are emitted when
   * isAccessible holds, those between only when it does not; invertTail skips the between part and
   * flips the flag for everything after the cut.
   */
  private void emitSegments(
      boolean altType,
      GeodeticArea area,
      boolean isAccessible,
      MapNode seg,
      long dist,
      ProjectedPoint pos,
      long otherDist,
      ProjectedPoint otherPos,
      boolean invertTail) {
    if (seg == null) {
      return;
    }
    long intersectStart = 0L;
    long intersectEnd = 0L;
    ProjectedPoint startCut = null;
    ProjectedPoint setIndexPoint = null;
    // Orders the cuts so the smaller distance is met first, keeping each exact point with its own
    // distance.
    if (dist < otherDist) {
      intersectStart = dist;
      intersectEnd = otherDist;
      startCut = pos;
      setIndexPoint = otherPos;
    } else {
      intersectStart = otherDist;
      intersectEnd = dist;
      startCut = otherPos;
      setIndexPoint = pos;
    }

    int startIdx = 0;
    ProjectedPoint registerPoint;
    ProjectedPoint endPos = null;
    double distA = 0.0;
    double distB = 0.0;
    ProjectedPoint[] path = seg.path;
    byte level = seg.level;
    int pointIndex;
    int type;
    // Type codes: alternate drawing uses 6 for toll roads and 1 otherwise; normal drawing uses 4
    // toll, 5 pedestrian-only and 0 otherwise.
    if (altType) {
      if (seg.isTollRoad()) {
        type = 6;
      } else {
        type = 1;
      }
    } else
    if (seg.isTollRoad()) {
      type = 4;
    } else
    if (seg.isPedestrianOnly()) {
      type = 5;
    } else {
      type = 0;
    }
    // Reads the first piece; distA is the length of the current piece and distB starts equal to
    // it.
    pointIndex = startIdx + 1;
    registerPoint = pointAt(startIdx + 1, seg, path);
    pointIndex++;
    if ((endPos = pointAt(pointIndex, seg, path)) != null) {
      distA = distB = GeoMath.distance(registerPoint, endPos);
    }
    // part of the path before the first cut
    while (true) {
      if (endPos != null) {
        if (distB >= intersectStart) {
          break;
        }
        // Whole pieces before the first cut are drawn only in accessible mode and only when they
        // touch the area.
        if (isAccessible && area.intersectsSegment(registerPoint, endPos)) {
          renderBuffer[outputIndex++].setSegment((byte)type, registerPoint,
              endPos, level, lastFlag);
        }
        registerPoint = endPos;
        pointIndex++;
        if ((endPos = pointAt(pointIndex, seg, path)) != null) {
          distA = GeoMath.distance(registerPoint, endPos);
          distB += distA;
          continue;
        }
      }
      break;
    }
    boolean flag = true;
    // The between-cuts part runs only without invertTail; with invertTail the walk goes straight
    // to the piece holding the cut.
    if (!invertTail && endPos != null) {
      if (distB >= intersectEnd) {
        // both cuts fall on the same piece of the path
        interpolate(tmpA, startCut, endPos, registerPoint, distB
            - intersectStart, distA);
        interpolate(tmpB, setIndexPoint, endPos, registerPoint, distB
            - intersectEnd, distA);
        // In accessible mode the parts of the piece before the first cut and after the second are
        // drawn; otherwise only the span between them.
        if (isAccessible) {
          if (area.intersectsSegment(registerPoint, tmpA)) {
            renderBuffer[outputIndex++].setSegment((byte)type, registerPoint,
                tmpA, level, false);
          }
          if (area.intersectsSegment(tmpB, endPos)) {
            renderBuffer[outputIndex++].setSegment((byte)type, tmpB, endPos,
                level, false);
          }
        } else
        if (area.intersectsSegment(tmpA, tmpB)) {
          renderBuffer[outputIndex++].setSegment((byte)type, tmpA, tmpB,
              level, false);
        }
        registerPoint = endPos;
        pointIndex++;
        endPos = pointAt(pointIndex, seg, path);
        flag = false;
      } else {
        // Only the first cut lies on this piece, so it is split once and the walk goes on to the
        // piece holding the second cut.
        interpolate(tmpA, startCut, endPos, registerPoint, distB
            - intersectStart, distA);
        if (isAccessible) {
          if (area.intersectsSegment(registerPoint, tmpA)) {
            renderBuffer[outputIndex++].setSegment((byte)type, registerPoint,
                tmpA, level, false);
          }
        } else
        if (area.intersectsSegment(tmpA, endPos)) {
          renderBuffer[outputIndex++].setSegment((byte)type, tmpA, endPos,
              level, false);
        }
        registerPoint = endPos;
        pointIndex++;
        if ((endPos = pointAt(pointIndex, seg, path)) != null) {
          distA = GeoMath.distance(registerPoint, endPos);
          distB += distA;
        }
        // Pieces lying wholly between the cuts are drawn only when isAccessible is false.
        while (endPos != null && distB < intersectEnd) {
          if (!isAccessible && area.intersectsSegment(registerPoint, endPos)) {
            renderBuffer[outputIndex++].setSegment((byte)type, registerPoint,
                endPos, level, lastFlag);
          }
          registerPoint = endPos;
          pointIndex++;
          if ((endPos = pointAt(pointIndex, seg, path)) != null) {
            distA = GeoMath.distance(registerPoint, endPos);
            distB += distA;
            continue;
          }
          break;
        }
      }
    }
    if (invertTail) {
      // After the flip, the part after the cut is drawn exactly when the part before it was not.
      isAccessible = !isAccessible;
    }
    // piece holding the second cut
    if (flag && endPos != null) {
      interpolate(tmpB, setIndexPoint, endPos, registerPoint, distB
          - intersectEnd, distA);
      if (isAccessible) {
        if (area.intersectsSegment(tmpB, endPos)) {
          renderBuffer[outputIndex++].setSegment((byte)type, tmpB,
              endPos, level, false);
        }
      } else
      if (area.intersectsSegment(registerPoint, tmpB)) {
        renderBuffer[outputIndex++].setSegment((byte)type, registerPoint,
            tmpB, level, false);
      }
      registerPoint = endPos;
      pointIndex++;
      endPos = pointAt(pointIndex, seg, path);
    }
    // Draws every remaining piece to the node's end when the tail is in accessible mode.
    if (isAccessible) {
      while (endPos != null) {
        if (area.intersectsSegment(registerPoint, endPos)) {
          renderBuffer[outputIndex++].setSegment((byte)type, registerPoint,
              endPos, level, lastFlag);
        }
        registerPoint = endPos;
        pointIndex++;
        endPos = pointAt(pointIndex, seg, path);
      }
    }
  }

  /**
   * Draws only the current and last active nodes for one level, marking each with bit 1 so it is
   * drawn at most once until renderRoute clears the marks, and returns the next free slot.
   */
  public final int render(GeodeticArea intersect, byte level, ObjectPool objects, int startIdx) {
    outputIndex = startIdx;
    if (currentSegment == null) {
      return outputIndex;
    }
    byte currentLevel = currentSegment.level;
    if (currentLevel != level) {
      return outputIndex;
    }
    renderBuffer = objects.slots;
    segmentMode = mode;
    finished = false;
    try {
      // When both are the same node, it is cut at timestamp and at stamp, and the parts outside
      // that range are drawn.
      if (currentSegment == lastActiveSegment) {
        if ((currentSegment.attributeMask & 1) == 0) {
          emitSegments(false, intersect, true, currentSegment,
              timestamp, targetPoint, stamp, null, false);
          currentSegment.setAttribute((byte)1);
        }
      } else {
        if ((currentSegment.attributeMask & 1) == 0) {
          // Otherwise the current node is cut once at the position and the last active node once
          // at stamp, each side chosen by its mode.
          emitSegments(
              false, intersect,
              mode != 1 ||
                  currentSegment.isAccessible() ||
                      !currentSegment.isTurnRestricted(),
              currentSegment, timestamp, targetPoint, timestamp,
              targetPoint, true);
          currentSegment.setAttribute((byte)1);
        }
        if (lastActiveSegment != null &&
            (lastActiveSegment.attributeMask & 1) == 0) {
          emitSegments(false, intersect, activeMode == 1,
              lastActiveSegment, stamp, null, stamp, null, true);
          lastActiveSegment.setAttribute((byte)1);
        }
      }
    } catch (ArrayIndexOutOfBoundsException ex) {
      // The increment in renderBuffer[outputIndex++] runs before the array access throws, so the
      // index is one past the slots; stepping back returns it to the slot count.
      if (outputIndex > 0) {
        outputIndex--;
      }
    }
    return outputIndex;
  }

  /**
   * Clears the drawn marks, then draws the current node and walks the following nodes until a
   * bridge node, appending primitives after the pool's existing slots and one position record.
   */
  public final void renderRoute(GeodeticArea areaVisibleBBox, double maximumTravelDistance, ObjectPool objectPool) {
    int graphGeneration = dataSource.getGeneration();
    long limitInverseScale = viewport.inverseScale;
    int routeSegmentsCount = dataSource.getActiveNodes();
    int prevSegType = -1;
    for (int k = 0; k < routeSegmentsCount; k++) {
      MapNode node;
      if ((node = dataSource.getNode(k)) != null) {
        node.clearAttribute((byte)1);
      }
    }
    lastActiveSegment = null;
    outputIndex = objectPool.slotCount;
    int recordsIndex = objectPool.recordIndex;
    renderBuffer = objectPool.slots;
    int byteSize = 0;
    byte level = 0;
    long distFromStart = 0L;
    ProjectedPoint prevPoint = null;
    segmentMode = mode;
    MapNode seg = currentSegment;
    MapNode lastMerged = null;
    finished = false;
    try {
      if (currentSegment != null) {
        // A bridge node ends the route here: it becomes the last active node and is cut at stamp.
        if (currentSegment.isBridge()) {
          lastActiveSegment = currentSegment;
          activeMode = mode;
          finished = true;
          emitSegments(true, areaVisibleBBox, false, currentSegment,
              timestamp, targetPoint, stamp, null, false);
        } else {
          // Otherwise the current node is cut at the position and the walk moves to its from node
          // in mode 1 when one exists, else to its to node.
          emitSegments(
              true, areaVisibleBBox,
              mode == 1 && !currentSegment.isAccessible() &&
                  currentSegment.isTurnRestricted(), currentSegment, timestamp,
              targetPoint, timestamp, targetPoint, true);
          if (mode == 1 && currentSegment.getFromNode() != null) {
            segmentMode = currentSegment.direction;
            seg = currentSegment.getFromNode();
          } else {
            segmentMode = currentSegment.hidden;
            seg = currentSegment.getToNode();
          }
        }
      }
      int candidateType;
      if (seg == null) {
        candidateType = -1;
      } else
      if (seg.isTollRoad()) {
        candidateType = 6;
      } else {
        candidateType = 1;
      }
      prevSegType = candidateType;
      // Short nodes are merged into one straight line from prevPoint; byteSize 1 means such a run
      // is open and lastMerged holds its last node.
      while (seg != null && !finished) {
        if (seg.isBridge()) {
          finished = true;
          lastActiveSegment = seg;
          activeMode = segmentMode;
          emitSegments(true, areaVisibleBBox, activeMode != 1,
              lastActiveSegment, stamp, null, stamp,
              null, true);
          continue;
        }
        seg.setAttribute((byte)1);
        if (seg.isTollRoad()) {
          candidateType = 6;
        } else {
          candidateType = 1;
        }
        if (byteSize != 0) {
          // a change of level or type closes the run of merged segments
          if (level != seg.level || candidateType != prevSegType) {
            distFromStart = 0L;
            ProjectedPoint segBeginPos = seg.position;
            if (areaVisibleBBox.intersectsSegment(prevPoint, segBeginPos)) {
              renderBuffer[outputIndex++]
                  .setSegment((byte)prevSegType, prevPoint, segBeginPos,
                      level, true);
            }
            level = seg.level;
            prevPoint = seg.position;
          }
        } else {
          level = seg.level;
          prevPoint = seg.position;
        }
        // With inverseScale 500 and node lengths 200, 200 and 300, the first two stay merged (200,
        // 400) and the third reaches 700, so its path points and end are drawn from the start of
        // the run and the count restarts.
        distFromStart += (long) seg.computeLength();
        if (distFromStart < limitInverseScale) {
          byteSize = 1;
          lastMerged = seg;
        } else {
          distFromStart = 0L;
          byteSize = 0;
          ProjectedPoint[] path;
          int length;
          // A run that reaches the limit is drawn through every path point of the node and then to
          // its end, with the end flag taken from bit 2.
          if ((path = seg.path) != null && (length = path.length) > 0) {
            for (int j = 0; j < length; j++) {
              ProjectedPoint segBeginPos = path[j];
              if (areaVisibleBBox.intersectsSegment(prevPoint,
                  segBeginPos)) {
                renderBuffer[outputIndex++]
                    .setSegment((byte)candidateType, prevPoint,
                        segBeginPos, level, true);
              }
              prevPoint = segBeginPos;
            }
          }
          ProjectedPoint segEndPos = seg.getPosition();
          if (areaVisibleBBox.intersectsSegment(prevPoint, segEndPos)) {
            renderBuffer[outputIndex++]
                .setSegment((byte)candidateType, prevPoint, segEndPos,
                    level, (seg.attributeMask & 2) != 0);
          }
        }
        if (seg.isBridge()) {
          finished = true;
          continue;
        }
        if (segmentMode == 1 && seg.getFromNode() != null) {
          segmentMode = seg.direction;
          seg = seg.getFromNode();
        } else {
          segmentMode = seg.hidden;
          seg = seg.getToNode();
        }
        prevSegType = candidateType;
      }
      // A run still open when the walk ends is closed with one line to its last node's end.
      if (byteSize != 0 && lastMerged != null) {
        ProjectedPoint segEndPos = lastMerged.getPosition();
        if (areaVisibleBBox.intersectsSegment(prevPoint, segEndPos)) {
          renderBuffer[outputIndex++]
              .setSegment((byte)prevSegType, prevPoint, segEndPos,
                  level, (lastMerged.attributeMask & 2) != 0);
        }
      }
    } catch (ArrayIndexOutOfBoundsException ex) {
      // Same one-past index correction as in render.
      outputIndex--;
      while (seg != null && !finished) {
        if (seg.isBridge()) {
          finished = true;
          continue;
        }
        if (segmentMode == 1 && seg.getFromNode() != null) {
          segmentMode = seg.direction;
          seg = seg.getFromNode();
        } else {
          segmentMode = seg.hidden;
          seg = seg.getToNode();
        }
      }
    }
    // Adds one type 4 record at the target point when it is visible, else at the onFix point while
    // overriding, and only while a record slot is free.
    if (lastFix != null && areaVisibleBBox.contains(lastFix)) {
      GpsFix2[] records = objectPool.records;
      if (recordsIndex < records.length) {
        GpsFix2 reference = records[recordsIndex++];
        reference.coordinate = lastFix;
        reference.speedCode = 0;
        reference.type = 4;
      }
    } else
    if (overrideActive) {
      GpsFix2[] references = objectPool.records;
      if (recordsIndex < references.length) {
        GpsFix2 reference = references[recordsIndex++];
        reference.coordinate = fallbackPoint;
        reference.speedCode = 0;
        reference.type = 4;
      }
    }

    // Counts are committed only when the data source generation did not change during the pass;
    // otherwise this pass's output is left out of the pool's counts.
    if (graphGeneration == dataSource.getGeneration()) {
      objectPool.slotCount = outputIndex;
      objectPool.recordIndex = recordsIndex;
    }
  }

  /**
   * Stores the fix's motion position and aims apply at it until the override ends.
   */
  public final void onFix(GpsFix fix) {
    GeoPoint motion = fix.getMotion();
    fallbackPoint.setLatLon(motion.latitude, motion.longitude);
    velocity.setLonLat(fallbackPoint.projX, fallbackPoint.projY);
    overrideActive = true;
  }

  /**
   * Copies the data source's target point and path length when a target exists; otherwise the
   * previous values stay.
   */
  private void refreshFromClock() {
    ProjectedPoint target = dataSource.targetPoint;
    if (target != null) {
      lastFix.setLatLon(target.getLatitude(), target.getLongitude());
      velocity.setLonLat(lastFix.projX, lastFix.projY);
      stamp = dataSource.pathLength;
      if (stamp == -1L) {
        stamp = 0L;
      }
    }
  }

  /**
   * Resets the zoom hold and the no-segment flag, clears the current segment without navigation,
   * and returns bit 2 for paused and bit 4 for active.
   */
  public final short onStart(boolean noNavigation) {
    holdStart = 0L;
    noSegments = dataSource.getActiveNodes() == 0;
    if (!noNavigation) {
      currentSegment = null;
    } else
    if (overrideActive) {
      synchronized (lock) {
        if (resumeTask != null) {
          resumeTask.cancel();
        }
        // Each onStart while overriding cancels the pending task and starts a new one, so the
        // override ends resumeDelaySec seconds after the last call, then notifies the listener
        // with state 4 if still bound and active.
        resumeTask = new TimerTask() {

          public final void run() {
            synchronized (lock) {
              overrideActive = false;
              if (resumeTask != null) {
                resumeTask = null;
                if (listener != null
                    && active) {
                  listener.onState(4);
                }
              }
            }
          }
        };
        timer.schedule(resumeTask, resumeDelaySec
            * 1000);
      }
    }
    refreshFromClock();
    return (short) ((paused ? 2 : 0) | (active ? 4 : 0));
  }

  public final int handleEvent(
      ProjectedPoint realPosition, ProjectedPoint projectedPosition,
      MapNode node, boolean atSegmentStart, long segmentLength, float speedKmh,
      float distFromSegmentLen, int locationQuality) {
    synchronized (lock) {
      // The speed is multiplied by 3.6 before the comparison, so 5 becomes 18, above the default
      // threshold of 10, and ends the override and any pending resume.
      if (speedKmh * 3.6 > speedThresholdKmh) {
        overrideActive = false;
        if (resumeTask != null) {
          holdStart = 0L;
          resumeTask.cancel();
          resumeTask = null;
        }
      }
    }
    targetPoint.setProjected(
      projectedPosition.projX,
      projectedPosition.projY);
    timestamp = segmentLength;
    mode = atSegmentStart ? 0 : 1;
    MapNode oldSegment = currentSegment;
    currentSegment = noSegments ? null : node;
    boolean updateNeeded = oldSegment != currentSegment;
    // Bit 2 is set only when paused and the segment changed; bit 4 whenever active.
    return (paused && updateNeeded ? 2 : 0) | (active ? 4 : 0);
  }

  /**
   * A true flag takes the node's getPosition point, a false flag its position field.
   */
  private void updateHeading(MapNode seg, boolean start) {
    ProjectedPoint point;
    if (start) {
      point = seg.getPosition();
    } else {
      point = seg.position;
    }
    headingVector.setLonLat(point.projX, point.projY);
  }

  public final void showItem(
      String caller, StyleParams directionHint, boolean removeFromRoute) {
    MapNode firstNode;
    if ((firstNode = directionHint.first) != null) {
      // A code of -2 turns on the zoom cap in apply; hints without a first node leave both cap and
      // heading unchanged.
      hasCap = directionHint.code == -2;
      updateHeading(firstNode, directionHint.reverse);
    }
  }

  public final void showItemWithLabel(String caller, StyleParams hint, boolean result, String name, StyleParams detailsHint) {
    MapNode firstNode;
    if ((firstNode = detailsHint.first) != null) {
      hasCap = false;
      updateHeading(firstNode, detailsHint.reverse);
    }
  }

  /**
   * These renderer callbacks do nothing, and isReady always reports false.
   */
  public final void begin() {}

  public final void end() {}

  public final void setScale(double zoom) {}

  public final void setMode(int displayMode) {}

  public final void setOffset(double mx, double my) {}

  public final void setPosition(short animationType, int animationNanos) {}

  public final boolean isReady() {
    return false;
  }

  public final void flush() {}
}
