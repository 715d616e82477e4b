package sv.jp.nav.map.plugin.impl;

import java.util.Timer;
import java.util.TimerTask;

import sv.jp.location.Coordinates;
import sv.jp.location.Location2;
import sv.jp.nav.db.DatabaseHolder;
import sv.jp.nav.db.impl.NavData;
import sv.jp.nav.db.impl.RoadLink;
import sv.jp.nav.fndt.geo.GeoMath;
import sv.jp.nav.fndt.geo.GeoPoint;
import sv.jp.nav.gdc.CodecSetting;
import sv.jp.nav.gdc.GuidanceFactory;
import sv.jp.nav.gdc.GuidanceSink;
import sv.jp.nav.map.GeodeticArea;
import sv.jp.nav.map.MapEntry;
import sv.jp.nav.map.MapPoint;
import sv.jp.nav.map.MapRecord;
import sv.jp.nav.map.RecordBuffer;
import sv.jp.nav.map.impl.MapService;
import sv.jp.nav.map.impl.MapViewport;
import sv.jp.nav.map.plugin.ZoomablePlugin;
import sv.jp.nav.map.plg.impl.util.LineClipper;
import sv.jp.nav.map.plg.impl.util.OverlayManager;
import sv.jp.nav.map.plg.impl.util.PathOverlay;
import sv.jp.nav.map.plg.impl.util.PathRenderer;
import sv.jp.nav.map.plg.impl.util.RouteStage;
import sv.jp.nav.mm.PathSource;
import sv.jp.nav.mm.simu.SimulatedMapMatcher;

/**
 * Draws the route ahead of the matched position into a RecordBuffer and derives a map scale from
 * where a probe point lands against the inset view. Position, link and guidance state arrive
 * through the matcher and guidance callbacks.
 */
public final class MapPathPlugin implements ZoomablePlugin, RouteStage, PathRenderer, GuidanceSink {
	
	// Position of the next guidance node
	private MapPoint mapCenter = new MapPoint();

	// Reference to map view
    protected MapService mapView;
    
	// Viewport
	private MapViewport viewport;
	
	// Position processor
	private PathSource mmService;
	
	// Map data (links)
	private NavData database;
	
	// Current movement direction
	private int direction;
	
	// Current position and link
	private GeoPoint lastInputPosition = new GeoPoint( 0, 0, 0 );
	/**
	 * Route target from the database; visit adds a marker for it when it lies inside the clip
	 * area.
	 */
	private GeoPoint lastKnownPosition = new GeoPoint( 0, 0, 0 );
	/**
	 * Latest location from onLocation; it is the marker fallback while hasLocation is set.
	 */
	private GeoPoint locationPosition = new GeoPoint( 0, 0, 0 );
	/**
	 * Null while the database has no links or after guidance is switched off; apply and visit then
	 * draw nothing.
	 */
	private RoadLink currentLink;
	/**
	 * Offset of the matched position on currentLink, compared with summed segment distances in
	 * emitSegments.
	 */
	private long timestamp;
	
	// Active state
	private boolean active = false;
	
	// No data flag
	private boolean noData = true;
	
	// Guidance state
	protected boolean guiding = false;
	
	/**
	 * Working state shared by apply, visit and emitSegments. outputIndex is the next free slot in
	 * outputBuffer, level uses the same encoding as direction for the link being walked, and
	 * finished stops the walk after a toll link.
	 */
	private MapRecord[] outputBuffer;
	private int outputIndex;
	private int level;
	private boolean finished;
	
	// Anchor point
	private MapPoint anchorPoint = new MapPoint();
	/**
	 * Screen-space scratch points for transform, overwritten on every call.
	 */
	private MapPoint probeStart = new MapPoint();
	private MapPoint probePoint = new MapPoint();

	// Temporary point
	private MapPoint tempPoint = new MapPoint();
	/**
	 * Receives the clipped end point from LineClipper in computeRatio.
	 */
	private MapPoint resultPoint = new MapPoint();
	
	// Margin (pixels)
	private int margin = 15;

	// Distance table
	private DistanceScaleTable limiter;
	
	// Prevents zooming out
	private boolean speedLimited = false;

	// Distance used for the upper scale bound
	private double minSpeed = 100.0;
	
	// Distance used for the lower scale bound
	private double maxSpeed = 1000.0;
	
	// Speed threshold in km/h
	private int speedThreshold = 10;
	
	// Reset timeout in seconds
	private int resetSeconds = 10;
	
	// Hold timeout in seconds
	private int holdSeconds = 3;
	
	// Last change time
	private long lastChangeTime;
	
	// Timer task
	protected TimerTask resetTask = null;

	// Location availability flag
	protected boolean hasLocation = false;

	// Timer
	private Timer timer = new Timer();
	
	// Lock
	protected Object lock = new Object();

	// Last scale
	private double lastValue = -1.0;
	
	// Temporary
	private GeoPoint interpA = new GeoPoint( 0, 0, 0 );
	/**
	 * interpA and interpB hold split points in emitSegments. prevLink and prevDirection remember
	 * the toll link where the last visit stopped, so apply can draw it. prevTimestamp is the
	 * database distance (0 when unknown) used as its split offset. lastFlag is the end flag
	 * pickPoint set for the point it returned last.
	 */
	private GeoPoint interpB = new GeoPoint( 0, 0, 0 );
	private int prevDirection;
	private RoadLink prevLink;
	private long prevTimestamp;
	private boolean lastFlag;
	
	/**
	 * Constructs plugin.
	 * 
	 */	
	public MapPathPlugin() {
		
		// Get database
		database = DatabaseHolder.getInstance();
		
		// Check
		noData = database.getLinkCount() == 0;
		
		// Get service
		mmService = SimulatedMapMatcher.getInstance();
		
		// Register with guidance client(s)
		GuidanceFactory.getInstance().register( this );
		
	}

	/**
	 * Event listener.
	 * 
	 * @param service map service
	 * @param bits event mask
	 * 
	 */
	public final void onStateChanged( MapService service, int bits ) {

		// Check bits
		if( ( bits & 4 ) == 4 ) {

			// Set flag
			guiding = false;

			// Check
			if( !active ) {
	
				// Release 
				OverlayManager.release( database, mapView, this );
				// Bit 4 ends guidance, but the overlays stay while bit 2 (active) still uses them.
				// They are released only when neither state remains.
				PathOverlay.release( mmService, mapView, this );
	
				// Reset
				mapView = null;
	
			}
			
		}
		
		// Check bits
		if( ( bits & 2 ) == 2 ) {
			
			// Set flag
			active = false;

			// Check
			if( !guiding ) {
				
				// Release 
				OverlayManager.release( database, mapView, this );
				// Same rule from the other side: release only if guidance is not running. The loop
				// below clears the drawn bit 0x01 on every link, so the next pass draws them
				// again.
				PathOverlay.release( mmService, mapView, this );

				// Reset
				mapView = null;

			}
			
			// Get link count
			int count = database.getLinkCount();

			// Process all links
			for( int index = 0; index < count; index++ ) {
				
				// Get link
				RoadLink link = database.getLink( index );
				
				// Reset bits
				if( link != null ) link.clearBits( (byte) 0x01 );
				
			}
			
			// Take the shortcut
			return;
			
		}

	}

	/**
	 * Event listener.
	 * 
	 * @param service map service
	 * @param bits event mask
	 * @param port viewport
	 * 
	 */
	public final void handleEvent( MapService service, int bits, MapViewport port ) {
		
		// Set
		viewport = port;
		
		// Set reference
		mapView = service;
		
		// Check bits
		if( ( bits & 4 ) == 4 ) {

			// Set flag
			guiding = true;

			// Set time
			lastChangeTime = 0;
			
			// Reset
			lastValue = -1.0;
			
			// Check
			if( !active ) {
	
				// Obtain 
				OverlayManager.obtain( database, mapView, this );
				// Overlays are obtained only by the first of the two states to start. If bits 4
				// and 2 arrive together, the bit-2 branch sees guiding already set and does not
				// obtain them twice. A new overlay starts at the last matched position.
				PathOverlay overlay = PathOverlay.obtain( mmService, mapView, this );
				
				// Copy position
				overlay.copyPosition( lastInputPosition );
	
			}
			
		}
		
		// Check bits
		if( ( bits & 2 ) == 2 ) {
			
			// Set flag
			active = true;

			// Check
			if( !guiding ) {
				
				// Obtain 
				OverlayManager.obtain( database, mapView, this );
				// Skipped when guidance has already obtained the overlays.
				PathOverlay overlay = PathOverlay.obtain( mmService, mapView, this );
				
				// Copy position
				overlay.copyPosition( lastInputPosition );
				
			}
			
		}
		
		// Get position
		updateLastPosition();

	}

	/**
	 * Sets thresholds.
	 * 
	 * @param minSpeed distance for the upper scale bound
	 * @param maxSpeed distance for the lower scale bound
	 * @param speedThreshold speed threshold
	 * @param resetSeconds reset seconds
	 * @param holdSeconds hold seconds
	 *  
	 */
	public final void setThresholds( int minSpeed, int maxSpeed, int speedThreshold, int resetSeconds, int holdSeconds ) {
		
		// Store
		this.minSpeed = minSpeed;
		// No range checks. The two distances go to limiter.scaleFor, and the seconds become
		// milliseconds later (holdSeconds 3 gives a 3000 ms hold).
		this.maxSpeed = maxSpeed;
		this.speedThreshold = speedThreshold;
		this.resetSeconds = resetSeconds;
		this.holdSeconds = holdSeconds;
		
	}

	/**
	 * Sets limiter.
	 * 
	 * @param limiter table
	 * 
	 */
	public final void setLimiter( DistanceScaleTable limiter ) {
		
		// Set value
		this.limiter = limiter;

	}
	
	/**
	 * Identity mapping.
	 */
	public final double inverseTransform( double value ) {
		
		return value;
		
	}
	
	public final double scaleValue( double value ) {
		
		return value;
		
	}

	/**
	 * Returns the scale latched by the first transform after guidance starts. -1.0 means not
	 * latched yet; handleEvent bit 4 resets it.
	 */
	public final double offsetValue( double value ) {
		
		if( lastValue == -1.0 ) return value;
		return lastValue;
		
	}

	/**
	 * Transforms value.
	 * 
	 * @param value current scale
	 *  
	 */
	public final double transform( double value ) {

		// Check
		if( lastValue == -1.0 ) lastValue = value; 
		
		// Set point
		if( hasLocation ) {
			
			// With a location, the probe is the anchor point: the last location or the route
			// target, whichever was set last. Otherwise the probe is the next guidance node, and
			// with no link only the limiter clamp applies.
			probePoint.setLonLat( anchorPoint.lon, anchorPoint.lat );
			
		} else {
			
			// Check
			if( currentLink == null ) {

				// Use distance table
				if( limiter != null ) return Math.max( Math.min( value, limiter.scaleFor( minSpeed, true )), limiter.scaleFor( maxSpeed, false ));
				
				// Use simple value
				return value;

			}
			
			// Use center
			probePoint.setLonLat( mapCenter.lon, mapCenter.lat );
			
		}
		
		// Get view size		
		int viewWidth = viewport.getWidth();
		// Inset by margin on each side; e.g. 480 × 800 px leaves 450 × 770 px.
		int viewHeight = viewport.getHeight();
		
		// Adjust
		viewWidth = ( viewWidth - 2 * margin );
		viewHeight = ( viewHeight - 2 * margin );
		
		// Get midpoint
		MapPoint midPoint = viewport.getCenter();
		
		// Compute midpoint for viewport + margin 
		probeStart.setXY( midPoint.x - margin, midPoint.y - margin );
		
		// Map point to screen coordinates
		viewport.toScreen( probePoint );
		// Both points are shifted by margin so they are relative to the inset rectangle's corner,
		// matching the width and height passed to computeRatio.
		probePoint.setXY( probePoint.x - margin, probePoint.y - margin );
		
		// Compute scale
		double ratio = value * computeRatio( probeStart, probePoint, viewWidth, viewHeight );
		// NaN arises when the probe sits on the view center (0/0). 0 arises when the clipped end
		// coincides with the start. Either would collapse the scale, so the current one is kept.
		if( Double.isNaN( ratio ) || ratio == 0 ) {
			
			// Fall back to current scale
			ratio = value;
			
		}
		
		// Check
		if( !hasLocation ) {
			
			// Check
			if( limiter != null ) {
				
				// Use limiter
				ratio = Math.max( Math.min( ratio, limiter.scaleFor( minSpeed, true )), limiter.scaleFor( maxSpeed, false ));
				
			}
	
			// Check
			if( speedLimited ) {
				
				// Don't zoom out
				if( ratio > value ) ratio = value;
				
			}
			
			// Get time
			long time = System.currentTimeMillis();
			
			// Check
			if( ratio != value ) {
				
				// Check
				if( lastChangeTime != 0 && time <= lastChangeTime + holdSeconds * 1000 ) {
					
					// Check
					if( limiter != null ) {
						
						// Limit at level
						ratio = Math.max( Math.min( value, limiter.scaleFor( minSpeed, true )), limiter.scaleFor( maxSpeed, false ));
						
					} else {
						
						// Use current
						ratio = value;
						
					}
					
				} else {
					
					// Set time
					lastChangeTime = time;
					
				}
				
			}
			
		}
		
		// Without a location, the result was clamped between limiter.scaleFor(maxSpeed, false) and
		// limiter.scaleFor(minSpeed, true), capped at the current scale when speedLimited, and
		// held. A different scale within holdSeconds of the last accepted change reverts to the
		// current one. lastChangeTime 0 means no change yet, so the first change always passes.
		return ratio;
		
	}

	/**
	 * Computes ratio.
	 * 
	 * @param startPoint start point
	 * @param endPoint end point
	 * @param width view width
	 * @param height view height
	 * 
	 * @return ratio
	 * 
	 */
	private double computeRatio( MapPoint startPoint, MapPoint endPoint, int width, int height ) {
		
		// Compute deltas
		double deltaX = endPoint.x - startPoint.x;
		// Stretches start→end by (width + height), so for any delta of at least 1 px the far end
		// lies beyond the rectangle before clipping. The result is ist / soll; e.g. soll 20 px and
		// ist 200 px give 10.
		double deltaY = endPoint.y - startPoint.y;
		
		// Compute end point
		tempPoint.setXY( startPoint.x + (int) ( deltaX * ( width + height )) , startPoint.y + (int) ( deltaY * ( width + height )) );

		// Clip segment
		LineClipper.clipSegment( resultPoint, startPoint, tempPoint, width, height );
		
		// Compute deltas
		deltaX = startPoint.x - endPoint.x;
		// soll is the distance from start to the probe. It is zero when they coincide, which gives
		// the NaN handled in transform.
		deltaY = startPoint.y - endPoint.y;
		
		// Get soll distance
		double soll = Math.sqrt( deltaX * deltaX + deltaY * deltaY );
		
		// Compute deltas
		deltaX = startPoint.x - resultPoint.x; 
		// ist is the distance from start to the clipped point.
		deltaY = startPoint.y - resultPoint.y;
		
		// Get ist distance
		double ist = Math.sqrt( deltaX * deltaX + deltaY * deltaY );
		
		// Compute ratio
		return ist / soll;
		
	}

	/**
	 * Returns flags.
	 * 
	 * @param flags overlay flags
	 *  
	 */
	public final short getFlags( int flags ) {
		
		// Check
		if( ( flags & 2 ) == 2 ) {
			
			// Return flags
			return 20;
			
		}
	
		// Check
		if( ( flags & 4 ) == 4 ) {
			
			// Return flags
			return 20;
			
		}
	
		// Check
		return -1;
	
	}

	/**
	 * Returns last (next, next plus one) point.
	 * 
	 * @param pass counter (1, 2 ...)
	 * @param link current link
	 * @param shape link shape
	 * 
	 * @return last point
	 * 
	 */
	private GeoPoint pickPoint( int pass, RoadLink link, GeoPoint[] shape ) {

		// Process
		if( shape == null ) {
			
			// Check iteration
			if( pass == 1 ) {
				
				// Set flag
				lastFlag = true; 
				
				// Done
				return link.getStart();
				
			}

			// Check iteration
			if( pass == 2 ) {
				
				// Set flag
				lastFlag = ( link.getBits() & 0x02 ) != 0;
				
				// Done
				return link.getEnd();
				
			}

			// Set flag
			lastFlag = true;
			
			// Link has no shape points
			return null;

		}

		// Check iteration
		if( pass == 1 ) {
			
			// Set flag
			lastFlag = true;
			
			// Done
			return link.getStart();
			
		}
			
		// Check iteration
		if( pass < shape.length + 2) {

			// Set flag
			lastFlag = true;
			
			// Done
			return shape[pass - 2];

		} else if( pass == shape.length + 2 ) {
			
			// Set flag
			lastFlag = ( link.getBits() & 0x02 ) != 0;
			
			// Done
			return link.getEnd();

		}

		// Reset flag
		lastFlag = true;
		
		// All done
		return null;

	}

	/**
	 * Computes a point between two points, or copies the given node.
	 * 
	 * @param result resulting point
	 * @param node node to copy, or null to interpolate
	 * @param start start point (link)
	 * @param end end point (link)
	 * @param measured measured distance from start point
	 * @param length length between start and end point
	 * 
	 */
	private void interpolate( GeoPoint result, GeoPoint node, GeoPoint start, GeoPoint end, double measured, double length ) {

		// Check for simple case
		if( node == null ) {

			// Process
			result.setRaw( (long) ( start.xMeters - ( start.xMeters - end.xMeters ) * measured / length ),
					(long) ( start.yMeters - ( start.yMeters - end.yMeters ) * measured / length ) );
			
		} else {
	
			// Process
			result.setRaw( node.xMeters, node.yMeters );

		}

	}
	
	/**
	 * Emits the segments of a link, split at the two given offsets.
	 * 
	 */
	private void emitSegments( boolean fromStart, GeodeticArea area, boolean clear, RoadLink link, long offset, GeoPoint start, long offset2, GeoPoint end, boolean flag ) {
		
		// Nothing to do
		if( link == null ) return;
	
		// Declare
		GeoPoint currNode;
		// Walks the link from start to end in pickPoint order and emits parts split at the two
		// offsets. With flag false, clear=true emits the parts outside the offset range and false
		// the part between them. With flag true, callers pass equal offsets and clear is flipped
		// before the only split: true emits from the link start up to the offset, false from the
		// offset to the end. Any store can run past outputBuffer; callers catch that.
		GeoPoint prevNode;
		GeoPoint point0;
		GeoPoint point1;
		boolean status;
		double prevLength = 0;
		double totLength = 0;
		byte linkClass = 0;
		long curr;
		long prev;
		int count = 0;
		
		// Order offsets and their nodes
		if( offset < offset2 ) {
			
			// The lower offset goes to curr and the upper to prev. point0 and point1 follow their
			// offsets, so a given node replaces the matching interpolated point.
			curr = offset;
			prev = offset2;
			point0 = start;
			point1 = end;
			
		} else {
			
			curr = offset2;
			prev = offset;
			point1 = start;
			point0 = end;
			
		}
		
		// Get others
		GeoPoint[] shape = link.getShape();
		// Passed to every record of this link.
		byte linkLayer = link.getLayer();
	
		// Forward?
		if( fromStart ) {
			
			// Check
			if( link.isMotorway() ) {
				
				// Class codes: forward gives 6 for motorway and 1 otherwise. Backward gives 4 for
				// motorway, 5 with a traffic light, else 0.
				linkClass = 6;
				
			} else {
				
				linkClass = 1;
				
			}
			
		} else {
			
			// Check
			if( link.isMotorway() ) {
				
				linkClass = 4;
				
			} else {
				
				// Check
				if( link.hasTrafficLight() )
					
					linkClass = 5;
				
			}
			
		}
	
		// Get first two points
		currNode = pickPoint( ++count, link, shape );
		// pickPoint passes: 1 gives the start, 2 to shape.length+1 the shape points,
		// shape.length+2 the end, and later passes null. Without shape, pass 1 is the start and 2
		// the end. Only the end point carries link bit 0x02 in lastFlag; all others carry true.
		prevNode = pickPoint( ++count, link, shape );
	
		// Get length
		if( prevNode != null ) {
			
			// Compute
			prevLength = GeoMath.distance( currNode, prevNode );
			// totLength is the distance from the link start to prevNode; prevLength is the current
			// segment's length.
			totLength = prevLength;
			
		}
	
		// Loop while non-null and less than first offset
		while( prevNode != null && totLength < curr ) {
			
			// Skip if outside 
			if( clear && area.intersectsGeoSegment( currNode, prevNode ) ) {
				
				// Do it
				outputBuffer[outputIndex++].setFromPoints( linkClass, currNode, prevNode, linkLayer, lastFlag );
				
			}
			
			// Next segment
			currNode = prevNode;
			// Whole segments before the lower offset are emitted only when clear.
			prevNode = pickPoint( ++count, link, shape );
			
			// Get next point
			if( prevNode != null ) {
				
				// Compute
				prevLength = GeoMath.distance( currNode, prevNode );
				totLength = totLength + prevLength;
				
			}
			
		}
		
		// Second offset still to be handled
		status = true;
			
		// Check
		if( !flag && prevNode != null ) {

			// Check for second offset
			if( totLength >= prev ) {
					
				// Compute nodes in between
				interpolate( interpA, point0, prevNode, currNode, totLength - curr, prevLength );
				// Both offsets fall on this segment. interpolate measures back from prevNode. E.g.
				// currNode at 40, prevNode at 100 (prevLength 60) and offset 70 give measured 30,
				// a point 30 before prevNode, at 70.
				interpolate( interpB, point1, prevNode, currNode, totLength - prev, prevLength );

				// Skip if outside 
				if( clear ) {
					
					// Check or ..
					if( area.intersectsGeoSegment( currNode, interpA )  ) {
						
						// .. do it
						outputBuffer[outputIndex++].setFromPoints( linkClass, currNode, interpA, linkLayer, false );
						
					}

					// Check or ..
					if( area.intersectsGeoSegment( interpB, prevNode )  ) {
						
						// .. do it
						outputBuffer[outputIndex++].setFromPoints( linkClass, interpB, prevNode, linkLayer, false );
						
					}

				} else if( area.intersectsGeoSegment( interpA, interpB ) ) {
					
					// Generate it
					outputBuffer[outputIndex++].setFromPoints( linkClass, interpA, interpB, linkLayer, false );
					
				}
				
				// Get next point
				currNode = prevNode;
				// Upper offset consumed; status false skips the second split below.
				prevNode = pickPoint( ++count, link, shape );
				
				// Second offset done
				status = false;
				
			} else {
				
				// Compute node in between
				interpolate( interpA, point0, prevNode, currNode, totLength - curr, prevLength );
				
				// Skip if outside 
				if( clear ) {
					
					// Check or ..
					if( area.intersectsGeoSegment( currNode, interpA ) ) {
						
						// .. do it
						outputBuffer[outputIndex++].setFromPoints( linkClass, currNode, interpA, linkLayer, false );
						
					}
						
				} else if( area.intersectsGeoSegment( interpA, prevNode ) ) {
					
					// Generate it
					outputBuffer[outputIndex++].setFromPoints( linkClass, interpA, prevNode, linkLayer, false );
					
				}
				
				// Get next point
				currNode = prevNode;
				// Only the lower offset was split here. The loop below emits whole segments up to
				// the upper offset when clear is false.
				prevNode = pickPoint( ++count, link, shape );
				
				// Get next point
				if( prevNode != null ) {
					
					// Compute
					prevLength = GeoMath.distance( currNode, prevNode );
					totLength = totLength + prevLength;

				}
				
				// Loop while non-null and less than second offset
				while( prevNode != null && totLength < prev ) {

					// Skip if outside 
					if( !clear && area.intersectsGeoSegment( currNode, prevNode ) ) {
						
						// Do it
						outputBuffer[outputIndex++].setFromPoints( linkClass, currNode, prevNode, linkLayer, lastFlag );
						
					}
					
					// Next segment
					currNode = prevNode;
					prevNode = pickPoint( ++count, link, shape );

					// Get next point
					if( prevNode != null ) {
						
						// Compute
						prevLength = GeoMath.distance( currNode, prevNode );
						totLength = totLength + prevLength;
	
					}
					
				}
				
			}
			
		}
		
		// Invert
		if( flag ) clear = !clear;
	
		// Check
		if( status && prevNode != null ) {

			// Compute node in between
			interpolate( interpB, point1, prevNode, currNode, totLength - prev, prevLength );

			// Skip if outside 
			if( clear ) {
				
				// Check or ..
				if( area.intersectsGeoSegment( interpB, prevNode ) ) {
					
					// .. do it
					outputBuffer[outputIndex++].setFromPoints( linkClass, interpB, prevNode, linkLayer, false );
					
				}
				
			} else if( area.intersectsGeoSegment( currNode, interpB ) ) {
				
				// Generate it
				outputBuffer[outputIndex++].setFromPoints( linkClass, currNode, interpB, linkLayer, false );
				
			}
			
			// Get next point
			currNode = prevNode;
			// At the upper offset, clear keeps the part after it, otherwise the part before it.
			prevNode = pickPoint( ++count, link, shape );
			
		}
	
		// Check
		if( clear ) {
			
			// Skip to end of link
			while( prevNode != null ) {
	
				// Skip if outside 
				if( area.intersectsGeoSegment( currNode, prevNode ) ) {
					
					// Do it
					outputBuffer[outputIndex++].setFromPoints( linkClass, currNode, prevNode, linkLayer, lastFlag );
					
				}
				
				// Next segment
				currNode = prevNode;
				// Remainder to the link end, emitted only when clear.
				prevNode = pickPoint( ++count, link, shape );
	
			}
	
		}
	
	}
	
	/**
	 * Applies graphics.
	 * 
	 * @param area clip area
	 * @param showVector layer to draw
	 * @param buffer output buffer
	 * @param index first free segment index
	 * 
	 * @return count
	 *  
	 */
	public final int apply( GeodeticArea area, byte showVector, RecordBuffer buffer, int index ) {

		// Reset
		outputIndex = index;
	    
		// Check
		if( currentLink != null && currentLink.getLayer() == showVector ) {
			
			// Get working copy
			this.outputBuffer = buffer.segments;
			// apply draws only on layer showVector. It draws the current link and the last toll
			// link, each unless bit 0x01 shows it was already drawn. When the current link is that
			// toll link, it is split between the matched offset and the database distance.
			this.level = this.direction;
			this.finished = false;
			
			// Catch exception
			try {
				
				// Check
				if( currentLink == prevLink ) {
					
					// Process current
					if( ( currentLink.getBits() & 0x01 ) == 0 ) {

						// Emit segments
						emitSegments( false, area, true, currentLink, timestamp, lastInputPosition, prevTimestamp, null, false );
						
						// Set flag
						currentLink.addBits( (byte) 0x01 );
						
					}
					
				} else {
					
					// Process current
					if( ( currentLink.getBits() & 0x01 ) == 0 ) {
						
						// Emit segments
						emitSegments( false, area, this.direction == 1 && !currentLink.hasLoop() && currentLink.hasExtra() ? false : true, currentLink, timestamp, lastInputPosition, timestamp, lastInputPosition, true );
						
						// Set flag
						currentLink.addBits( (byte) 0x01 );
						
					}
	
					// Check
					if( prevLink != null && ( prevLink.getBits() & 0x01 ) == 0 ) {
	
						// Process previous
						emitSegments( false, area, prevDirection == 1, prevLink, prevTimestamp, null, prevTimestamp, null, true );
	
						// Set flag
						prevLink.addBits( (byte) 0x01 );
	
					}
					
				}
					
			// Catch
			} catch( ArrayIndexOutOfBoundsException exception ) {
				
				// Fix
				if( outputIndex > 0 ) outputIndex--;
				
			}
			
		}

        // The failing store had already advanced outputIndex past the array end, and the catch
        // stepped back one. So after a run past the end, this equals the number of records
        // written.
        return outputIndex;
        
	}
		
	/**
	 * Notifies callback.
	 * 
	 * @param area clip area
	 * @param factor scale
	 * @param buffer output buffer
	 * 
	 */
	public final void visit( GeodeticArea area, double factor, RecordBuffer buffer ) {
    
		// Get values
		int revision = database.getRevision();
		// revision is read before drawing. Counts are committed to buffer only if it is unchanged
		// at the end, so a pass that overlapped a data change leaves the old counts. zoom, the
		// scale denominator, is the length budget for merging links.
		long zoom = viewport.getScaleDenominator();
		
		// Declare
		GeoPoint currNode = null;
		GeoPoint prevNode;
		byte prevLayer = 0;
		int prevClass = -1;
		boolean hasPrev = false;
		RoadLink lastMerged = null;
		// Summed length of the links since the last drawn one, compared with zoom.
		long totLength = 0;
		RoadLink link;
		GeoPoint[] shape;
		int count;
		int stored;
		
		// Get count
		count = database.getLinkCount();
		
		// Process all links
		for( int index = 0; index < count; index++ ) {
			
			// Get link
			link = database.getLink( index );
			
			// Reset bits
			if( link != null ) link.clearBits( (byte) 0x01 );
			
		}
		
		// Clear
		prevLink = null;

		// Reset
		outputIndex = buffer.segmentCount;	
		// Next free entry slot for the position marker.
		stored = buffer.entryCount;	
	
		// Set
		outputBuffer = buffer.segments;
		
		// Set values
		level = direction;
		// The walk starts after currentLink, which is drawn first. If currentLink is a toll link,
		// the walk stops at once.
		link = currentLink;
		finished = false;
		
		// Catch exception
		try {
			
			// Process current link
			if( currentLink != null ) {
		
				// Check
				if( currentLink.isToll() ) {
					
					// Remember values for later
					prevLink = currentLink;
					// Kept for apply, which draws this link again later.
					prevDirection = this.direction;
					
					// Stop after this link
					finished = true;
					
					// Emit 
					emitSegments( true, area, false, currentLink, timestamp, lastInputPosition, prevTimestamp, null, false );
	
				} else {
					
					// Emit 
					emitSegments( true, area, this.direction == 1 && !currentLink.hasLoop() && currentLink.hasExtra(), currentLink, timestamp, lastInputPosition, timestamp, lastInputPosition, true );
					
					// Check
					if( this.direction == 1 && currentLink.getPrev() != null ) {
						
						// Go backwards
						level = currentLink.getRestriction();
						// Direction rule: level 1 with a previous link walks backwards and takes
						// getRestriction as the next level. Otherwise the walk goes forward with
						// getOneWay. Every step below uses the same rule.
						link = currentLink.getPrev();
						
					} else {
						
						// Go forward
						level = currentLink.getOneWay();
						link = currentLink.getNext();
						
					}
					
				}
			
			}
		
			// Get class of first following link
			if( link != null ) {
				
				// Set
				prevClass = link.isMotorway() ? 6 : 1;
					
			}
		
			// Get entire shape
			while( link != null && !finished ) {
		
				// Check
				if( link.isToll() ) {
					
					// Stop after this link
					finished = true;
					
					// Remember values for later
					prevLink = link;
					// The walk ends at the first toll link. It is drawn split at the database
					// distance and remembered for apply.
					prevDirection = level;
					
					// Emit 
					emitSegments( true, area, prevDirection != 1, prevLink, prevTimestamp, null, prevTimestamp, null, true );

					// Done
					continue;
					
				}

				// Set processed
				link.addBits( (byte) 0x01 );
				
				// Set class
				int linkClass = link.isMotorway() ? 6 : 1;
				
				// Check if we have previous ..
				if( hasPrev ) {
					
					// Check for layer changed or class 
					if( prevLayer != link.getLayer() || linkClass != prevClass ) {

						// Reset
						totLength = 0;
						// A layer or class change ends the merged run. A connecting segment from
						// the run's start to this link's start is drawn with the run's layer and
						// class.
						
						// Create segment to start of link
						prevNode = link.getStart();
						if( area.intersectsGeoSegment( currNode, prevNode ) ) {

							// Store values
							outputBuffer[outputIndex++].setFromPoints( (byte) prevClass, currNode, prevNode, prevLayer, true );
							
						}
						prevLayer = link.getLayer();
						
						// Create new current node
						currNode = link.getStart();
						
					}
					
				} else {
					
					// Set 
					prevLayer = link.getLayer();
					// First link of a run; the run starts at this link's start.
					currNode = link.getStart();
					
				}
				
				// Add length
				totLength += link.getLength();
				
				// Check
				if( totLength < zoom ) {
					
					// Set previous flag
					hasPrev = true;
					lastMerged = link;
					
				} else {
					
					// Reset 
					totLength = 0;
					// Links are merged until their summed length reaches zoom. Then one segment
					// runs from the run's start through this link's shape to its end. E.g. zoom
					// 5000 and links of length 2000: the third link reaches 6000, so the first two
					// become one straight segment into the third link's shape.
					hasPrev = false;
					
					// Get shape
					shape = link.getShape();
					
					// Process shape points
					if( shape != null && shape.length > 0 ) {
						
						// Add points
						for( int i = 0; i < shape.length; i++ ) {
							
							// Another point
							prevNode = shape[i];
							
							// Create segment
							if( area.intersectsGeoSegment( currNode, prevNode ) ) {
								
								// Store values
								outputBuffer[outputIndex++].setFromPoints( (byte) linkClass, currNode, prevNode, prevLayer, true );
								
							}
							
							// Create new current node
							currNode = prevNode;
							
						}
						
					}
					
					// Set to end node
					prevNode = link.getEnd();
					
					// Create segment to end of link
					if( area.intersectsGeoSegment( currNode, prevNode ) ) {

						// Store values
						outputBuffer[outputIndex++].setFromPoints( (byte) linkClass, currNode, prevNode, prevLayer, ( link.getBits() & 0x02 ) != 0 );
						
					}
					
				}
	
				// Check
				if( link.isToll() ) {
					
					// Stop
					finished = true;
					
				} else if( level == 1 && link.getPrev() != null ) {
						
					// Set backwards
					level = link.getRestriction();
					link = link.getPrev();
					
				} else {
						
					// Set forwards
					level = link.getOneWay();
					link = link.getNext();
					
				}
				
				// Remember class
				prevClass = linkClass;
				
			}
			
			// Flush the pending merged run to the end of its last link
			if( hasPrev && lastMerged != null ) {
				
				prevNode = lastMerged.getEnd();
				if( area.intersectsGeoSegment( currNode, prevNode ) ) {
					
					// Store values
					outputBuffer[outputIndex++].setFromPoints( (byte) prevClass, currNode, prevNode, prevLayer, ( lastMerged.getBits() & 0x02 ) != 0 );
					
				}
				
			}
			
		// Catch
		} catch( ArrayIndexOutOfBoundsException exception ) {
				
			// Fix
			outputIndex--;
	
			// Get entire shape
			while( link != null && !finished ) {
		
				// Check
				if( link.isToll() ) {
					
					// Stop
					finished = true;
					
				} else if( level == 1 && link.getPrev() != null ) {
						
					// Set backwards
					level = link.getRestriction();
					link = link.getPrev();
					
				} else {
						
					// Set forwards
					level = link.getOneWay();
					link = link.getNext();
					
				}
				
			}
			
		}	

		// Instead ..
		if( lastKnownPosition != null && area.containsGeoPoint( lastKnownPosition ) ) {
			
			// Check
			if( stored < buffer.entries.length ) {
				
				// Add record 
				MapEntry entry = buffer.entries[stored];
				// entry.point shares the field's object, so a later setRaw on it moves the marker.
				// There is only one marker: the target when inside the area, else the location. A
				// full entries array drops it.
				stored++;
				entry.position = lastKnownPosition;
				entry.kind = 4;
	
			}
			
		} else if( hasLocation ) {
			
			// Check
			if( stored < buffer.entries.length ) {
				
				// Add record 
				MapEntry entry = buffer.entries[stored];
				stored++;
				entry.position = locationPosition;
				entry.kind = 4;
				
			}
			
		}
		
		// Check
		if( revision == database.getRevision() ) {

			// Set count
			buffer.segmentCount = outputIndex;
			
			// Set count
			buffer.entryCount = stored;
			
		}
		
	}

	/**
	 * Receive position from source.
	 * 
	 * @param location position
	 * 
	 */
	public final void onLocation( Location2 location ) {
	
		// Get coordinates
		Coordinates coords = location.getCoordinates();
		
		// Set
		locationPosition.setLatLon( coords.getLatitude(), coords.getLongitude() );
		// The anchor follows the location; transform probes it while hasLocation is set.
		anchorPoint.setLonLat( locationPosition.xMeters, locationPosition.yMeters );
		
		// Set flag
		hasLocation = true;
		
	}

	/**
	 * Updates position. 
	 * 
	 */
	private void updateLastPosition() {
		
		// Get target
		GeoPoint target = database.getTarget();
		
		// Check
		if( target != null ) {
			
			// Set
			lastKnownPosition.setRaw( target.xMeters, target.yMeters );
			// The target also overrides the anchor; whichever of onLocation and this ran last
			// wins. getDistance returns -1 for unknown, which becomes 0.
			anchorPoint.setLonLat( lastKnownPosition.xMeters, lastKnownPosition.yMeters );
			
			// Get distance
			prevTimestamp = database.getDistance();

			// Reset if not available
			if( prevTimestamp == -1L ) prevTimestamp = 0L;

		}
		
	}
	
	/**
	 * Sets flags.
	 * 
	 * @param guiding guidance flag
	 * 
	 * @return flags
	 *  
	 */
	public final short applyFlag( boolean guiding ) {
		
		// Reset
		lastChangeTime = 0L; 

		// Check
		noData = database.getLinkCount() == 0;

		// Remove link?
		if( !guiding ) {
			
			// Remove link
			currentLink = null;
			
		} else if( hasLocation ) {
				
			// Sync
			synchronized( lock ) {
				
				// Check
				if( resetTask != null ) resetTask.cancel();		
	
				// Create task
				resetTask = new TimerTask() {
						
					// Runs on the Timer thread under the same lock as render. It ends
					// location mode and then sends event 4 to the map, but only if still guiding,
					// a map is attached, and render has not cleared resetTask meanwhile.
					public final void run() {
						
						// Sync
						synchronized( lock ) {
	
							hasLocation = false;
							
							// Check
							if( resetTask != null ) {
								
								// Clear
								resetTask = null;
	
								// Check
								if( mapView != null && MapPathPlugin.this.guiding ) {
					            	
									mapView.onEvent( 4 );
									
								}
	
							}
							
						}
						
					}
					
				};
				
				// Schedule task (a new timer after shutdown)
				if( timer == null ) timer = new Timer();
				timer.schedule( resetTask, (long) ( resetSeconds * 1000 ));
				
			}
		
		} 
		
		// Get position
		updateLastPosition();
		
		// Return flags
		return (short) ( ( active ? 2 : 0 ) | ( this.guiding ? 4 : 0 ));
		
	}
	
	/**
	 * Receives a matched position.
	 * 
	 * @param rawPosition raw position
	 * @param position matched position
	 * @param link matched link
	 * @param forward true if moving along the link
	 * @param offset offset on link
	 * @param speed speed
	 * @param heading heading
	 * @param mode mode
	 * 
	 * @return flags
	 * 
	 */
	public final int render( GeoPoint rawPosition, GeoPoint position, RoadLink link, boolean forward, long offset, float speed, float heading, int mode ) {
		
		// Sync
		synchronized( lock ) {
			
			// Moving fast enough: drop location mode
			if( speed * 3.6 > speedThreshold ) {
				
				// speed × 3.6 converts m/s to km/h; e.g. 3 m/s is 10.8 km/h, which exceeds the
				// default 10 and ends location mode.
				hasLocation = false;
				
				// Check
				if( resetTask != null ) {
					
					// Reset
					lastChangeTime = 0L;
					// lastChangeTime is reset only when a reset was pending, so the next scale
					// change is not held.
					resetTask.cancel();
					resetTask = null;
					
				}
				
			}
			
		}
		
		// Store
		lastInputPosition.setRaw( position.xMeters, position.yMeters );
		// Offset on the link, used as the split position by apply and visit.
		this.timestamp = offset;
		// 1 means moving against the link.
		this.direction = forward ? 0 : 1;
		
		// Ignore link without data
		RoadLink newLink = noData ? null : link;
		// A link change is reported as bit 2 only while active; guidance adds bit 4.
		boolean changed = currentLink != newLink;
		currentLink = newLink;
		
		// Return flags
		return ( active && changed ? 2 : 0 ) | ( guiding ? 4 : 0 );
		
	}
	
	/**
	 * Sets client parameter.
	 * 
	 * @param id id field
	 * @param value new value
	 * 
	 */
	public final void setParam( short id, int value ) {
		
	}
	
	/**
	 * Sets client parameter.
	 * 
	 * @param latitude new latitude
	 * @param longitude new longitude
	 * 
	 */
	public final void setPosition( double latitude, double longitude ) {
		
	}
	
	/**
	 * Sets client parameter.
	 * 
	 * @param speed speed
	 * 
	 */
	public final void setSpeed( double speed ) {
		
	}

	/**
	 * Sets client parameter.
	 * 
	 * @param mode new mode
	 * 
	 */
	public final void setMode( int mode ) {
		
	}

	/**
	 * Resets this plugin.
	 * 
	 */
	public final void reset() {
		
		// Nothing to do
		
	}
	
	/**
	 * Shutdown.
	 * 
	 */
	public final void shutdown() {
		
		// Stop the timer thread; applyFlag starts a new one when needed
		synchronized( lock ) {
			if( timer != null ) timer.cancel();
			timer = null;
		}
		
	}

	/**
	 * Returns state.
	 * 
	 * @return true or false
	 *  
	 */
	public final boolean isReady() {
		
		// Return
		return false;
		
	}

	/**
	 * Flushes.
	 * 
	 */
	public final void flush() {
		
	}

	/**
	 * Handles a prompt.
	 * 
	 * @param type prompt type
	 * @param value prompt setting
	 * @param mode mode flag
	 * 
	 */
	public final void playPrompt( String type, CodecSetting value, boolean mode ) {
		
		// Get link
		RoadLink link = value.getPrimary();
		
		// Set position
		if( link != null ) {
			
			// Set flag
			speedLimited = value.getRawCode() == -2;
			
			// Set
			setCenter( link, value.isFlag() );
		
		}
		
	}
	
	/**
	 * Sets center.
	 * 
	 * @param link next link
	 * @param end true if end, false if start
	 * 
	 */
	private void setCenter( RoadLink link, boolean end ) {

		// Get point
		GeoPoint point;
		
		// Check
		if( end ) {
			
			// Get point
			point = link.getEnd();
			
		} else {
			
			// Get point
			point = link.getStart();
			
		}
		
		// Set
		mapCenter.setLonLat( point.xMeters, point.yMeters );

	}

	/**
	 * Handles a prompt with an alternative.
	 * 
	 * @param promptType prompt type
	 * @param primary primary setting
	 * @param mode mode flag
	 * @param promptType2 second prompt type
	 * @param secondary secondary setting
	 * 
	 */
	public final void playPromptWithAlt( String promptType, CodecSetting primary, boolean mode, String promptType2, CodecSetting secondary ) {
		
		// Get link
		RoadLink link = secondary.getPrimary();
		
		// Set position
		if( link != null ) {
			
			// Set flag
			speedLimited = false;
			
			// Set
			setCenter( link, secondary.isFlag() );
		
		}
		
	}

}
