/*
 * Replays the map's node tracks on its own thread as a stream of simulated positions sent to
 * registered MatchListeners. run waits on the shared lock until DataManager reports active nodes,
 * then walks a chain of nodes from the chosen start index. It splits each node's geometry into
 * steps sized by the node's layer. dispatchInterpolated emits each interpolated point with a
 * bearing and an offset along the node, waiting stepDelayMs between points. Every wait uses the
 * lock monitor, so stop, skip and selectBestTrack wake the thread through it.
 */
package unnamed;

import java.util.Vector;

public final class MapSimulator implements Runnable, PositionProvider, Lifecycle {
	private NamedThread thread;
	private volatile boolean running = true;   
	private Object lock = new Object();
	private Vector listeners = new Vector(); // list of MatchListener
	private boolean paused = false;
	private int stepDelayMs = 0; 
	private boolean singleTrack;
	private int bestTrackIndex;
	private volatile boolean skipRequested = false;
	private int trackSleepMs = 6000;
	private ProjectedPoint currentPosition = new ProjectedPoint(0, 0, 0);

	/**
	 * Clears the flag before notifying, so a thread woken from any wait on lock sees running false
	 * and leaves its loops.
	 */
	public void stop() {
		running = false;
		synchronized (lock) {
			lock.notifyAll();
		}
	}

	public MapSimulator() {
		// Defaults to 1000 ms between emitted points and a 6000 ms pause after each finished
		// track.
		this(1000, 6000);
	}

	public MapSimulator(int stepDelayMs, int trackSleepMs) {
		thread = new NamedThread("MapMatcherSimu", this);

		this.stepDelayMs = stepDelayMs;
		this.trackSleepMs = trackSleepMs;

		// With singleTrack set, each walk in run begins at bestTrackIndex instead of index 0.
		singleTrack = true;

		int activeNodes = DataManager.getInstance().getActiveNodes();
		if (activeNodes > 0) {
			selectBestTrack();
		}
	}

	public void start() {
		thread.start(); 
	}

	public int getStatus() {
		return 1;
	}

	public void run() {
		DataManager dm = DataManager.getInstance();

		dm.addListener(this);

		while (running) { 
			synchronized (lock) {
				try {
					int activeNodes = dm.getActiveNodes();
					// Blocks until notified, for example by selectBestTrack or stop.
					if (activeNodes == 0 && running) {
						lock.wait();
					}

					// Resets the skip from the previous walk so a fresh track can run.
					skipRequested = false;
					int index = 0;
					if (singleTrack) {
						index = bestTrackIndex;
					}

					MapNode currNode = null;
					boolean forward = true;
					boolean goOn = true;

					while (running && goOn && !skipRequested) {
						try {

							if (currNode == null) {
								currNode = dm.getNode(index);
								index ++;
								forward = true;
							}

							MapNode nextNode = currNode.getToNode();
							MapNode prevNode = currNode.getFromNode();

							boolean isBridge = currNode.isBridge();
							boolean isTunnel = currNode.isTunnel();

							int trackLen = currNode.computeLength();

							// Zero-length nodes or missing endpoints emit no points, but the
							// navigation below still moves on from them.
							if (trackLen != 0 && currNode.position != null &&
									currNode.getPosition() != null) {                

								int minLengthPerSecond = 25;

								// Layer plus 2 for an odd index (forward) or score (backward)
								// picks the distance per step. For example, layer 1 with an odd
								// value gives 3, which maps to 22.
								int oneway = currNode.layer;
								int floor = 0;
								if (forward)
									floor = currNode.index;
								else
									floor = currNode.score;

								if ((floor & 1) == 1) {
									oneway += 2;
								}

								switch (oneway) {
								case 0: 
								case 1: 
									minLengthPerSecond = 35;
									break;
								case 2: 
									minLengthPerSecond = 25;
									break;
								case 3: 
									minLengthPerSecond = 22;
									break;
								case 4: 
									minLengthPerSecond = 20;
									break;
								case 5: 
									minLengthPerSecond = 17;
									break;
								case 6: 
									minLengthPerSecond = 14;
									break;
								case 7: 
									minLengthPerSecond = 10;
									break;
								case 8: 
									minLengthPerSecond = 7;
									break;
								default:
									break;
								}

								// Example: trackLen 100 at 22 per step gives 4 steps, so
								// maxDistPerUpdate is 25. A track shorter than one step is emitted
								// in a single piece.
								int steps = trackLen/minLengthPerSecond;

								int maxDistPerUpdate;
								if (steps == 0) { 
									maxDistPerUpdate = trackLen;
								} else { 
									maxDistPerUpdate = trackLen/steps;
								}

								int trackLenSoFar = 0;

								int way = 0;

								if (currNode.path != null) {
									way = currNode.path.length;
								}
								if (way != 0) {
									ProjectedPoint lastCoord = currNode.position;
									// A path of n points gives n+1 segments: position to path[0],
									// through the path, and path[n-1] to getPosition().
									// trackLenSoFar carries the offset across segments.
									way = way+1;
									for (int w = 0; w < way; w++) {
										ProjectedPoint coord;
										if (w == way-1) {
											coord = currNode.getPosition();
										} else {
											coord = currNode.path[w];
										}

										dispatchInterpolated(forward, currNode, lastCoord, coord, maxDistPerUpdate, trackLenSoFar);
										trackLenSoFar += GeoMath.distance(lastCoord, coord);
										lastCoord = coord;
									}
								} else {
									dispatchInterpolated(forward, currNode, currNode.position, currNode.getPosition(), maxDistPerUpdate, 0);
								}
							} 


							// A bridge ends the track. In single-track mode it also ends this
							// walk, pausing trackSleepMs before the outer loop restarts at the
							// best track.
							if (isBridge) {
								currNode = null; 
								if (singleTrack) {
									goOn = false;
									if (trackSleepMs > 0) {
										lock.wait(trackSleepMs);
									}
								}
							} else if (nextNode == null && prevNode == null) {
								// Clearing currNode makes the next iteration load the node at the
								// following index.
								currNode = null; 
							} else if (isTunnel) { 
								currNode = null; 
							} else {

								if (forward) { 
									// When hidden is 1, the walk turns back after stepping to the
									// to-node.
									if (currNode.hidden == 1) {
										forward = false;
									}
									if (nextNode != null) {
										currNode = nextNode; 
									}
								}	else { // backward
									// Backward, an accessible node flips to forward without
									// moving. Otherwise the walk steps to the from-node, and
									// direction 0 flips it forward.
									if (currNode.isAccessible()) {
										forward = true;
									} else {
										if (currNode.direction == 0) {
											forward = true;
										}

										if (prevNode != null) {
											currNode = prevNode; // move on
										}
									}
								}
							}

						} catch (NullPointerException e) {
							// Any NullPointerException in a step, such as from a null node, ends
							// this walk. The outer loop then starts over after the track pause.
							skipRequested = true;
							if (trackSleepMs > 0) {
								lock.wait(trackSleepMs);
							}
						}
					}

				} catch (InterruptedException e) {
					// ignore
				} catch (Throwable t) {
					t.printStackTrace();
				}
			}
		}
	}

	/**
	 * Must run while holding lock, because it calls lock.wait. run calls it only inside its
	 * synchronized block, and the wait releases the monitor while it lasts.
	 */
	private void dispatchInterpolated(boolean forward, MapNode node, ProjectedPoint from, ProjectedPoint to, int maxDistPerUpdate, int offset) {
		int dist = (int)GeoMath.distance(from, to);

		int steps = 0;
		int nodeStepDist = 0;

		// Example: dist 60 with maxDistPerUpdate 25 gives 2 steps of 30. Points land halfway and
		// at the end, and the last point is the segment's end.
		steps = dist/maxDistPerUpdate;
		if (steps == 0) {
			steps = 1;
			nodeStepDist = dist;
		} else {
			nodeStepDist = dist/steps;
		}

		int trackLength = node.computeLength();

		for (int s=1; s<=steps; s++) {

			long x = ((to.projX -from.projX)*s/steps)+from.projX;
			long y = ((to.projY -from.projY)*s/steps)+from.projY;

			ProjectedPoint coord = new ProjectedPoint(x, y, 0);

			float bearing = 0;
			double dy = to.projY -from.projY;
			double dx = to.projX -from.projX;
			// Compass-style bearing, with 0 for positive y and 90 for positive x. dx and dy both
			// positive and equal give 90 - 45 = 45. A zero-length segment falls into the 270
			// branch.
			if (dy == 0) {
				if (dx > 0) {
					bearing = 90;
				} else {
					bearing = 270;
				}
			} else if (dx == 0) {
				if (dy > 0) {
					bearing = 0;
				} else {
					bearing = 180;
				}
			} else {
				double arctan = GeoMath.atan(dy / dx);       
				float angle = (float) Math.toDegrees(arctan);
				if (dx < 0) {
					angle = 270 - angle;
				} else {
					angle = 90 - angle;
				}
				bearing = angle;
			}

			// Backward walks report trackLength minus offset. Example: offset 30 on a 100-long
			// node reports 70.
			offset += nodeStepDist;
			if(forward) {
				if (listeners != null) {
					for (int l = 0; l < listeners.size(); l++) {
						MatchListener elm = (MatchListener)listeners.elementAt(l);
						elm.onPosition(
								coord, node, forward, 
								offset, offset, 
								nodeStepDist, bearing, 
								true);
					}
				}
			} else {
				if (listeners != null) {
					for (int l = 0; l < listeners.size(); l++) {
						MatchListener elm = (MatchListener)listeners.elementAt(l);
						elm.onPosition(
								coord, node, forward, 
								trackLength-offset, trackLength-offset, 
								nodeStepDist, bearing, 
								true);
					}
				}
			}

			// A skip request suppresses these waits, so the remaining points of a segment are sent
			// at once.
			if (stepDelayMs > 10 && !skipRequested) {
				try {
					lock.wait(stepDelayMs);
				} catch(InterruptedException e) {
				}
			}
		}
	}

	public void resume() {
		paused = false;
	}

	public void skip() {
		// Ends the current walk and its step waits, then picks the track to replay next.
		skipRequested = true;
		selectBestTrack();
	}

	public void idle() {
	}

	public void pause() {
		if (!paused) {
			// Only the first call after a resume sends notifyMode(100).
			for (int l = 0; l < listeners.size(); l++) {
				MatchListener elm = (MatchListener)listeners.elementAt(l);
				elm.notifyMode(100);
			}
			paused = true;
		}
	}

	/**
	 * Scans every active node and keeps the index of the oneway node with the highest cost. Strict
	 * comparison keeps the earlier index on ties. It then notifies lock to wake run if it is
	 * waiting.
	 */
	private void selectBestTrack() {
		int activeNodes = 0;
		int poiCount = 0;
		int ferryCount = 0;
		int unpavedCount = 0;
		int pioneerCount = 0; 
		int offroadCount = 0; 
		int tunnelCount = 0;
		int bridgeCount = 0;
		int onewayCount = 0;
		int cityCount = 0;

		DataManager dm = DataManager.getInstance();
		activeNodes = dm.getActiveNodes();

		int bestCost = -1;

		for (int index = 0; index < activeNodes; index ++) {
			MapNode n = dm.getNode(index);
			if (n != null) {
				boolean isOneway = n.isOneway();
				int trackLen = n.computeLength();

				int cost = n.cost;
				if (isOneway) {
					// oneway
					if (bestTrackIndex==-1) {
						bestTrackIndex = index;
						bestCost = cost;
					} else {
						if (cost > bestCost) {
							bestTrackIndex = index;
							bestCost = cost;
						}
					}
				}
			}
		}

		synchronized (lock) {
			lock.notify();
		}
	}

	public void addListener(MatchListener l) {
		// Null and duplicate listeners are ignored.
		if (l != null && !listeners.contains(l)) {
			listeners.addElement(l);
		}
	}

	public void removeListener(MatchListener l) {
		listeners.removeElement(l);
	}

	public ProjectedPoint getPosition() {
		// Copies the motion coordinates of the current location fix into one reused point. Each
		// call overwrites the object returned earlier.
		GpsFix pos = LocationProviderHolder.getProvider().source.getFix();

		double x = pos.getMotion().projX;
		double y = pos.getMotion().projY;

		currentPosition.setLatLon(x, y);

		return currentPosition;
	}
}
