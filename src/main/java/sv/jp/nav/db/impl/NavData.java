package sv.jp.nav.db.impl;

import java.io.DataInputStream;
import java.util.Vector;
import sv.jp.nav.db.DatabaseListener;
import sv.jp.nav.db.NodeSet;
import sv.jp.nav.fndt.geo.GeoMath;
import sv.jp.nav.fndt.geo.GeoPoint;
import sv.jp.nav.fndt.geo.PointProjector;

/**
 * Main interface for the navigation database
 */
public final class NavData {

	//Singleton instance
	private static NavData instance = null;
	
	//Loader
	static MapLoader loader = null; 
	
	//Persistent arrays
	int[] indexes; //chunk indexes
	/**
	 * These are the initial capacities of the persistent arrays. The arrays grow when they
	 * overflow: links and points by half, nodes and leaves by 20 slots.
	 */
	static int maxLinks = 2000, maxNodes = 3000;
	static int maxTrees = 400, maxLeaves = 800;
	static int revision = 0;
	private Vector listeners = new Vector(2);
	static RoadLink[] links = null;
	/**
	 * Cursors give the next free slot. Slots below a cursor are in use, and slots above it may
	 * hold objects left from earlier loads for reuse.
	 */
	public static short linkCursor;
	public static short linkBase;
	public static short linkMark;
	public static short linkCount = 0;
	static QuadNode[] nodes = null;
	public static short nodeCursor;
	static LeafNode[] leaves = null;
	public static short leafCursor;
	private static String[] names = null;
	public static int nameCursor;
	private static String[] tags = null;
	public static int tagCursor;
	private static GeoPoint[] points = null;
	public static int pointCursor = 0;
	public static boolean debug=false; //debug mode if true
	/**
	 * Mode "B" skips the geometry tree rebuild in updateLinks.
	 */
	public static String mode = "U";
	
	//Root node
	private GeoPoint startPoint, endPoint;
	private GeoPoint target;
	RoadLink startLink = null, targetLink = null;
	private int distance; //distance to target from start
	private QuadNode rootNode = new QuadNode();

	//Static initializer
	static {
		// The instance is created before the arrays exist. The constructor only builds an empty
		// QuadNode, which does not touch them.
		instance = new NavData();
		initArrays();
	}
	
	//Dimensions of the leaf nodes: determines precision of search
	public static int leafWidth = 50, leafHeight = 50;
	
	/**
	 * Gets the single instance of navigation data.
	 */
	public final static NavData getInstance() {
		return instance;
	}
	
	//Private ctor
	private NavData() {
	}

	/**
	 * Gets the revision number
	 */
	public final int getRevision() {
		return revision;
	}

	/**
	 * Adds a the given listener
	 * 
	 * @param l the listener to add
	 */
	public final void addListener(DatabaseListener l) {
		listeners.addElement( l );
	}
	
	/**
	 * Removes the given listener
	 * 
	 * @param l the listener to remove
	 */
	public final void removeListener(DatabaseListener l) {
		listeners.removeElement( l );
	}

	/**
	 * Gets the two endpoints of the database
	 * 
	 * @return an aray of size 2
	 */
	public final GeoPoint[] getEndpoints() {
		// Returns a new array on each call. The points themselves are the stored fields.
		return new GeoPoint[] {startPoint, endPoint};
	}
	
	/**
	 * Gets the destination point
	 */
	public final GeoPoint getTarget() {
		return target;
	}
	
	/**
	 * Sets the destination point
	 * 
	 * @param targer
	 */
	public final void setTarget(GeoPoint targer) {
		this.target = targer;
	}
	
	/**
	 * Load files 
	 * 
	 * @param in array of streams
	 */
	public synchronized final void load(DataInputStream[] in, String modes) {
		mode=modes;
		loader.load( in );
	}
	
	/**
	 * Starts a partial load
	 * 
	 * @param in stream
	 */
	public final void loadPartial(DataInputStream in, int cnt, String modes) {
		mode=modes;
		loader.startLoad( in, cnt );
	}

	/**
	 * Load data from streams
	 * 
	 * @param in stream
	 */
	public final void loadStream(DataInputStream in) {
		loader.addChunk( in );
	}
	
	/**
	 * Ends loading with the given stream
	 * 
	 * @param in stream
	 */
	public final void loadIndex(DataInputStream in) {
		loader.endLoad( in );
	}
	
	/**
	 * Gets a link by ID
	 * 
	 * @param i index of the link
	 */
	public final RoadLink getLink(int i) {
		// Any index outside the array, negative or too large, gives null instead of an exception.
		// Slots past the cursor may still hold reused links.
		try {
			return NavData.links[ i ];
		}
		catch (IndexOutOfBoundsException e) {
			return null;
		}
	}
	
	/**
	 * Gets the number of links currently in the database
	 */
	public final int getLinkCount() {
		return NavData.linkCount;
	}
	
	/**
	 * Get the start link for route guidance
	 */
	public final RoadLink getStartLink() {
		return startLink;
	}

	/**
	 * Gets the node for the given point
	 * 
	 * @param loc
	 */
	public final NodeSet findNode(GeoPoint loc) {
		
		// Locks the current root. rebuildTree swaps the root while holding the old root's monitor,
		// so a lookup sees either the whole old tree or the whole new one.
		synchronized (this.rootNode) {
			return rootNode.findAt( loc );
		}
	}

	/**
	 * Stops the loader
	 */
	public final void clear() {
		loader.stop();
	}
	
	/**
	 * Gets mode
	 */
	public final String getMode(){
		return mode;
	}
	
	/**
	 * Gets distance to target
	 */
	public final int getDistance(){
		return distance;
	}
	
	/**
	 * Compute distance to target
	 */
	public final void computeDistance() {
		// With no target link yet, the first toll link below linkCount becomes the target link and
		// is kept until clearTarget or resetCursors.
		if(this.targetLink == null){
			for (int i=0; i< NavData.linkCount; i++) {
				if(links[i].isToll()){
					this.targetLink = links[i];
					break;
				}
			}
		}
		
		// The distance is -1 when either the target link or the target point is missing.
		if (this.targetLink != null && this.target != null) {
			int d = 0;
			PointProjector pt2 = new PointProjector();
			GeoPoint[] shape = this.targetLink.getShape();
			if (shape != null) {
				GeoPoint p, q = null;
				// Walks shape.length + 1 segments: start to shape[0], each shape pair, then the
				// last shape point to the end. For example, 2 shape points give 3 segments.
				for (int i = 0; i <= shape.length; i++) {
					if (i == 0) {
						q = shape[0];
						pt2.project(this.targetLink.getStart(), q, this.target);
					} else if (i == shape.length) {
						q = this.targetLink.getEnd();
						p = shape[i-1];
						pt2.project(p, q, this.target);
					} else {
						q = shape[i];
						p = shape[i-1];
						pt2.project(p, q, this.target);
					}
					// The target projects inside this segment, so its offset is added and i is set
					// past the end to leave the loop.
					if (pt2.isFound()) {
						d += pt2.getOffset();
						i = shape.length + 1;
					} else if (pt2.getNearest() == q) {
						d += pt2.segmentLength;
					} else {
						break;
					}
				}
			} else {
				pt2.project(this.targetLink.getStart(), this.targetLink.getEnd(), this.target);
				if (pt2.isFound()) {
					d = pt2.getOffset();
				} else {
					// A straight link whose projection misses the target gives -1.
					d = -1;
				}
			}
			this.distance = d;
		} else {
			this.distance = -1;
		}
	}
	
	/**
	 * Marks the current link cursor
	 */
	final void markLinkBase() {
		NavData.linkMark = NavData.linkCursor;
	}
	
	/**
	 * Updates links in geometry trees
	 * 
	 * @param full rebuild from the link base if true, else from the mark
	 */
	final void updateLinks(boolean full){
		// A full rebuild restarts quad node allocation at slot 0, so nodes from the previous tree
		// are reused.
		if (!mode.equals("B")) {
			if(full){
				synchronized (this.rootNode) {
					NavData.nodeCursor=0;
					this.rebuildTree(NavData.linkBase);
				}
			}
			else{
				this.rebuildTree(NavData.linkMark);
			}
		}
	}
	
	/**
	 * Notifies listeners on update
	 */
	final void recompute() {
		//Notify listeners on update
		this.notifyUpdate();
	}
	
	/**
	 * Gets a name by ID
	 * 
	 * @param id
	 */
	final String getName(int id) {
		// There is no bounds check here, unlike getLink. The id must be below the names array
		// length.
		return names[ id ];
	}

	/**
	 * Notifies listeners on open
	 */
	final void notifyOpen() {
		// Iterates backwards so a listener that removes itself during the callback does not cause
		// the next listener to be skipped.
		for (int i = listeners.size() - 1; i >= 0; i--) {
			((DatabaseListener) listeners.elementAt( i )).onOpen();
		}
	}

	/**
	 * Notifies listeners on reset
	 */
	final void notifyReset() {
		for (int i = listeners.size() - 1; i >= 0; i--) {
			((DatabaseListener) listeners.elementAt( i )).onReset();
		}
		
		//Clear array slots beyond the cursors
		for (int i = NavData.linkCursor; i < links.length; i++) {
			NavData.links[ i ] = null;
		}
		for (int i = NavData.pointCursor; i < points.length; i++) {
			NavData.points[ i ] = null;
		}
		for (int i = NavData.nodeCursor; i < nodes.length; i++) {
			NavData.nodes[ i ] = null;
		}
		for(int i=NavData.leafCursor; i<NavData.leaves.length; i++) {
			NavData.leaves[i] = null;
		}
	}

	/**
	 * Notifies listener on close
	 */
	final void notifyClose() {
		for (int i = listeners.size() - 1; i >= 0; i--) {
			((DatabaseListener) listeners.elementAt( i )).onClose();
		}
	}
	
	/**
	 * Notifies listeners after update
	 */
	final void notifyUpdate() {
		for (int i = listeners.size() - 1; i >= 0; i--) {
			((DatabaseListener) listeners.elementAt( i )).onUpdate();
		}
	}

	/**
	 * Creates a new node
	 * 
	 * @param type 0 for quad node, 1 for leaf node
	 */
	final BaseLinkVisitor createNode(int type) {

		// type must be 0 or 1. Any other value leaves node null.
		QuadNode qNode;
		LeafNode lNode;
		
		BaseLinkVisitor node = null;	
		switch (type) {
		case 0: //quad node
			try {
				// Reuses the object already in the slot if there is one, otherwise allocates one
				// and stores it. Either way the node is reset before return.
				qNode = (NavData.nodes[ NavData.nodeCursor ] != null ? 
						NavData.nodes[ NavData.nodeCursor ] : new QuadNode());
				if(NavData.nodes[NavData.nodeCursor] == null){
					NavData.nodes[NavData.nodeCursor]=qNode;
				}
				nodeCursor++;
			}
			catch (IndexOutOfBoundsException e) {
				// The array has overflowed, so it grows by 20 slots, for example from 400 to 420.
				QuadNode[] nuArr = new QuadNode[nodes.length + 20];
				System.arraycopy( nodes, 0, nuArr, 0, nodes.length );
				nodes = nuArr;
				qNode = new QuadNode();
				nodes[ nodeCursor ] = qNode;
				nodeCursor++;
			}
			node=qNode;
			break;
		case 1: //leaf node
			try {
				lNode = (NavData.leaves[ NavData.leafCursor ] != null ? 
						NavData.leaves[ NavData.leafCursor] : new LeafNode());
				if(NavData.leaves[NavData.leafCursor] == null){
					NavData.leaves[NavData.leafCursor]=lNode;
				}
				NavData.leafCursor++;
			}
			catch (IndexOutOfBoundsException e) {
				LeafNode[] nuArr = new LeafNode[NavData.leaves.length + 20];
				System.arraycopy( NavData.leaves, 0, nuArr, 0, NavData.leaves.length );
				NavData.leaves = nuArr;
				lNode = new LeafNode();
				NavData.leaves[ NavData.leafCursor ] = lNode;
				NavData.leafCursor++;
				
			}
			node=lNode;
			break;
		}
		node.reset();
		return node;
	}

	/**
	 * Creates a new link
	 */
	final RoadLink createLink() {
		RoadLink link = null;
		try {
			// A new link is constructed with its slot number as index. A reused link comes from
			// the same slot.
			link = (NavData.links[ NavData.linkCursor ] != null ? 
					NavData.links[ NavData.linkCursor ] : 
						new RoadLink( NavData.linkCursor));
			if(NavData.links[NavData.linkCursor] == null){
				NavData.links[NavData.linkCursor]=link;
			};
			NavData.linkCursor++;
		}
		catch (IndexOutOfBoundsException e) {	
			// Grows by half, truncated. For example, 2000 slots become 3000.
			RoadLink[] nuArr = new RoadLink[ (int) (1.5 * links.length) ];
			System.arraycopy( links, 0, nuArr, 0, links.length );
			links = nuArr;
			link = new RoadLink( NavData.linkCursor);
			links[ NavData.linkCursor ] = link;
			NavData.linkCursor++;
		}
		return link;
	}
	
	/**
	 * Creates a new geo point
	 */
	final GeoPoint createPoint() {
		GeoPoint pt = null;
		try {
			pt = (NavData.points[ NavData.pointCursor ] != null ? 
					NavData.points[ NavData.pointCursor ] : new GeoPoint( 0L, 0L, 0.0f ));
			if(NavData.points[NavData.pointCursor] == null){
				NavData.points[NavData.pointCursor]=pt;
			};
			NavData.pointCursor++;
			// Reused points are cleared. Fresh points already start at zero.
			pt.clear();
		}
		catch (IndexOutOfBoundsException e) {
			GeoPoint[] nuArr = new GeoPoint[ (int) (1.5 * points.length) ];
			System.arraycopy( points, 0, nuArr, 0, points.length );
			points = nuArr;
			pt = new GeoPoint( 0L, 0L, 0.0f );
			points[ NavData.pointCursor ] = pt;
			NavData.pointCursor++;
		}
		return pt;
	}
	
	/**
	 * Sets the start link for route guidance
	 * 
	 * @param link
	 */
	public final void setStartLink(RoadLink link) {
		this.startLink = link;
	}
	
	/**
	 * Resets the link array cursor
	 */
	final void resetCursors() {
		// All cursors return to 0, so later create calls reuse the existing objects from slot 0.
		NavData.linkCursor = NavData.linkBase =  NavData.linkMark =  0;
		NavData.nodeCursor = NavData.leafCursor = 0;
		NavData.pointCursor = 0;
		this.targetLink=null;
		this.target=null;
		NavData.linkCount=0;
		// The revision increases on every reset, letting callers detect a new data set by
		// comparing getRevision.
		NavData.revision++;
	}

	/**
	 * Adds a name 
	 * 
	 * @param s
	 */
	final void addName(String s) {
		try {
			NavData.names[ NavData.nameCursor ] = s;
			NavData.nameCursor++;
		}
		catch (IndexOutOfBoundsException e) {
			// Grows by 40 slots when full, for example from 600 to 640.
			String[] nuNames = new String[ NavData.names.length + 40 ];
			System.arraycopy( NavData.names, 0, nuNames, 0, NavData.names.length );
			NavData.names = nuNames;
			NavData.names[ NavData.nameCursor ] = s;
			NavData.nameCursor++;
		}
	}
	
	/**
	 * Adds a tag 
	 * 
	 * @param s
	 */
	final void addTag(String s) {
		try {
			NavData.tags[ NavData.tagCursor ] = s;
			NavData.tagCursor++;
		}
		catch (IndexOutOfBoundsException e) {
			String[] nuTags = new String[ NavData.tags.length + 40 ];
			System.arraycopy( NavData.tags, 0, nuTags, 0, NavData.tags.length );
			NavData.tags = nuTags;
			NavData.tags[ NavData.tagCursor ] = s;
			NavData.tagCursor++;
		}
	}

	/**
	 * Sets the receiver's endpoints
	 * 
	 * @param nw
	 * @param se
	 */
	final void setEndpoints(GeoPoint nw, GeoPoint se) {
		this.startPoint = nw;
		this.endPoint = se;
	}
	
	/**
	 * Appends chunk indexes
	 * 
	 * @param vlinderIndexes indexes to add
	 */
	final void addIndexes(int[] vlinderIndexes) {
		// The first call keeps the caller's array itself. Later calls append into a new array.
		if (this.indexes == null) {
			this.indexes = vlinderIndexes;
		} else {
			int olen = this.indexes.length;
			int[] buf = new int[olen + vlinderIndexes.length];
			System.arraycopy( this.indexes, 0, buf, 0, olen );
			System.arraycopy( vlinderIndexes, 0, buf, olen, vlinderIndexes.length );
			this.indexes = buf;
		}
	}
	
	/**
	 * Gets the chunk holding the given link id (0 if none)
	 */
	final int findIndex(int id) {
		// Returns the first chunk whose bound exceeds id. For example, with {100, 250}, id 120
		// gives 1 and id 300 gives 0, the same as the first chunk. addIndexes must have been
		// called first.
		for (int i = 0; i < this.indexes.length; i++) {
			if (id < this.indexes[i]) {
				return i;
			}
		}
		return 0;
	}
	
	/**
	 * Clears index
	 */
	final void clearIndexes() {
		this.indexes = null;
	}

	/**
	 * Aligns the ends of neighbouring links that lie in different chunks
	 * (two passes)
	 */
	final void alignLinks() {

		// The second pass runs the alignment again over ends already moved by the first pass.
		for (int pass = 0; pass < 2; pass++) {
			for (int i = 0; i < NavData.linkCursor; i++) {
				RoadLink link = links[ i ];
				int chunk = this.findIndex(link.index);
				if (link.getNext() != null) {
					RoadLink nextLink = link.getNext();
					if (chunk != this.findIndex(nextLink.index)) {
						// For two-way links (one way 0), the link end is matched against the next
						// link's start. Otherwise it is matched against the next link's end.
						if (link.getOneWay() == 0) {
							// A zero-length link pulls its neighbour onto itself. Otherwise the
							// link end snaps only when the gap exceeds 2.0, and smaller gaps stay.
							if (GeoMath.distance( link.getEnd(), link.getStart() ) == 0.0) {
								nextLink.setStart( link.getEnd() );
							}
							else if (GeoMath.distance( link.getEnd(), nextLink.getStart() ) > 2.0) {
								link.setEnd( nextLink.getStart() );
							}
						}
						else if (GeoMath.distance( link.getEnd(), link.getStart() ) == 0.0) {
							nextLink.setEnd( link.getEnd() );
						}
						else if (GeoMath.distance( link.getEnd(), nextLink.getEnd() ) > 2.0) {
							link.setEnd( nextLink.getEnd() );
						}
					}
				}
				if (link.getPrev() != null) {
					RoadLink prevLink = link.getPrev();
					if (chunk != this.findIndex(prevLink.index)) {
						// Restriction 1 matches this link's start against the previous link's end.
						// Otherwise it is matched against the previous link's start.
						if (link.getRestriction() == 1) {
							if (GeoMath.distance( link.getEnd(), link.getStart() ) == 0.0) {
								prevLink.setEnd( link.getStart() );
							}
							else if (GeoMath.distance( link.getStart(), prevLink.getEnd() ) > 2.0) {
								link.setStart( prevLink.getEnd() );
							}
						}
						else if (GeoMath.distance( link.getEnd(), link.getStart() ) == 0.0) {
							prevLink.setStart( link.getStart() );
						}
						else if (GeoMath.distance( link.getStart(), prevLink.getStart() ) > 2.0) {
							link.setStart( prevLink.getStart() );
						}
					}
				}
			}
		}
	}

	/**
	 * Inserts connecting links where neighbouring links of the same chunk
	 * are more than 5 apart, or snaps the ends together otherwise
	 */
	final void splitLinks() {

		// linkCursor is read on each pass, so connecting links created below are visited too.
		for (int i = 0; i < NavData.linkCursor; i++) {
			RoadLink link = links[ i ];
			short id = link.index;
			int chunk = this.findIndex(id);
			// Next and prev indexes are stored as index plus one. For example, a link in slot 41
			// is referenced as 42.
			short succ = (short) (id + 1);
			if (link.getNext() != null) {
				RoadLink overlink = link.getNext();
				short oid = overlink.index;
				int ochunk = this.findIndex(oid);
				short oSucc = (short) (oid + 1);
				
				if (chunk == ochunk) {
					if (link.getOneWay() == 0) {
						
						//Compute difference between end of link and start of next link
						double delta = GeoMath.distance( link.getEnd(), overlink.getStart() );
						// A gap over 5.0 gets a connecting link that copies this link's
						// attributes, with type as the bitwise AND of both types and with zero
						// cost and weight. A gap in (0, 5.0] is closed by snapping instead.
						if (delta > 5.0) {
							RoadLink auxLink = createLink();
							short auxSucc = auxLink.index;
							short auxPred = (short) (auxSucc + 1);
							
							auxLink.setStart( link.getEnd() );
							auxLink.setEnd( overlink.getStart() );
							link.setNextIndex( auxPred );
							auxLink.setNextIndex( oSucc );
							auxLink.setOneWay( link.getOneWay() );
							auxLink.setRemainingMetres( link.getRemainingMetres() - link.getLength() );
							auxLink.setRemainingMinutes( link.getRemainingMinutes() );
							auxLink.type = (short) (link.type & overlink.type);
							auxLink.setId( link.getId() );
							auxLink.setLayer( link.getLayer() );
							auxLink.setLevel( link.getLevel() );
							auxLink.hasExtra = link.hasExtra;
							auxLink.loop = link.loop;
							auxLink.cost = 0;
							auxLink.weight = 0;
							// The next link's back reference is routed through the new link only
							// when it pointed at this link.
							if (overlink.getPrev() != null) {
								if (overlink.getPrev() == link) {
									overlink.setPrevIndex( auxPred );
									auxLink.setPrevIndex( succ );
									auxLink.setRestriction( overlink.getRestriction() );
								}
							}
						}
						else if (delta != 0.0) {
							link.setEnd( overlink.getStart() );
						}
					}
					else {
					
						double delta = GeoMath.distance( link.getEnd(), overlink.getEnd() );
						if (delta > 5.0) {
							RoadLink auxLink = createLink();
							short auxSucc = auxLink.index;
							short auxPred = (short) (auxSucc + 1);
							
							auxLink.setStart( overlink.getEnd() );
							auxLink.setEnd( link.getEnd() );
							link.setNextIndex( auxPred );
							auxLink.setPrevIndex( oSucc );
							auxLink.setRestriction( link.getRestriction() );
							auxLink.setRemainingMetres( link.getRemainingMetres() - link.getLength() );
							auxLink.setRemainingMinutes( link.getRemainingMinutes() );
							auxLink.type = (short) (link.type & overlink.type);
							auxLink.setId( link.getId() );
							auxLink.setLayer( link.getLayer() );
							auxLink.setLevel( link.getLevel() );
							auxLink.hasExtra = link.hasExtra;
							auxLink.loop = link.loop;
							auxLink.cost = 0;
							auxLink.weight = 0;
							if (overlink.getNext() != null) {
								if (overlink.getNext() == link) {
									overlink.setNextIndex( auxPred );
									auxLink.setNextIndex( succ );
									auxLink.setOneWay( overlink.getOneWay() );
									overlink.setOneWay( (byte) 0 );
								}
							}
						}
						else if (delta != 0.0) {
							link.setEnd( overlink.getEnd() );
						}
					}
				}
			}
			
			if (link.getPrev() != null) {
				
				RoadLink prevLink = link.getPrev();
				short id1 = prevLink.index;
				int chunk1 = this.findIndex(id1);
				short succ1 = (short) (id1+1);
				if (chunk == chunk1) {
					
					if (link.getRestriction() == 1) {
						double delta = GeoMath.distance( link.getStart(), prevLink.getEnd() );
						if (delta > 5.0) {
							RoadLink auxLink = createLink();
							short auxSucc = auxLink.index;
							short auxPred = (short) (auxSucc + 1);
							
							auxLink.setStart( prevLink.getEnd() );
							auxLink.setEnd( link.getStart() );
							link.setPrevIndex( auxPred );
							auxLink.setPrevIndex( succ1 );
							auxLink.setRestriction( link.getRestriction() );
							auxLink.setRemainingMetres( link.getRemainingMetres() - link.getLength() );
							auxLink.setRemainingMinutes( link.getRemainingMinutes() );
							auxLink.type = (short) (link.type & prevLink.type);
							auxLink.setId( link.getId() );
							auxLink.setLayer( link.getLayer() );
							auxLink.setLevel( link.getLevel() );
							auxLink.hasExtra = link.hasExtra;
							auxLink.loop = link.loop;
							auxLink.cost = 0;
							auxLink.weight = 0;
							if (prevLink.getNext() != null) {
								if (prevLink.getNext() == link) {
									prevLink.setNextIndex( auxPred );
									auxLink.setNextIndex( succ );
									auxLink.setOneWay( prevLink.getOneWay() );
								}
							}
						}
						else if (delta > 0.0) {
							link.setStart( prevLink.getEnd() );
						}
					}
					else {
						
						double delta = GeoMath.distance( link.getStart(), prevLink.getStart() );
						if (delta > 5.0) {
							RoadLink auxLink = createLink();
							short auxSucc = auxLink.index;
							short auxPred = (short) (auxSucc + 1);
							
							auxLink.setStart( link.getStart() );
							auxLink.setEnd( prevLink.getStart() );
							link.setPrevIndex( auxPred );
							auxLink.setNextIndex( succ1 );
							auxLink.setOneWay( (byte) 0 );
							auxLink.setRemainingMetres( link.getRemainingMetres() - link.getLength() );
							auxLink.setRemainingMinutes( link.getRemainingMinutes() );
							auxLink.type = (short) (link.type & prevLink.type);
							auxLink.setId( link.getId() );
							auxLink.setLayer( link.getLayer() );
							auxLink.setLevel( link.getLevel() );
							auxLink.hasExtra = link.hasExtra;
							auxLink.loop = link.loop;
							auxLink.cost = 0;
							auxLink.weight = 0;
							if (prevLink.getPrev() != null) {
								if (prevLink.getPrev() == link) {
									prevLink.setPrevIndex( auxPred );
									auxLink.setPrevIndex( succ );
									auxLink.setRestriction( prevLink.getRestriction() );
									prevLink.setRestriction( (byte) 1 );
								}
							}
						}
						else if (delta > 0.0) {
							link.setStart( prevLink.getStart() );
						}
					}
				}
			}
		}
	}
	
	
	/**
	 * Clears the target link
	 */
	final void clearTarget() {
		this.targetLink = null;
	}

	/**
	 * Initialize persistent arrays
	 * 
	 * @throws OutOfMemoryError
	 */
	private static void initArrays() throws OutOfMemoryError {
		
		try {
			NavData.links = new RoadLink[ NavData.maxLinks ];
			NavData.names = new String[ 600 ];
			NavData.tags = new String[ 50 ];
			NavData.points = new GeoPoint[ NavData.maxNodes ];
			NavData.nodes = new QuadNode[ NavData.maxTrees ];
			NavData.leaves = new LeafNode[ NavData.maxLeaves ];
			NavData.loader = new MapLoader();
		}
		catch (OutOfMemoryError o) {
			throw o;
		}
	}

	/**
	 * Rebuilds the geometry tree
	 * 
	 * @param filtered the number of links to insert
	 */
	final void rebuildTree(int filtered) {

		//Create a new set of geometry trees
		QuadNode rootNode = (QuadNode) this.createNode( 0 );

		GeoPoint[] endpoints = this.getEndpoints();
		
		// The root origin is the midpoint of the endpoints, and halfWidth and halfHeight are a quarter of
		// the extent. For example, x at 0 and 1000 gives origin 500 and halfWidth 250.
		double originX = (endpoints[0].xMeters + endpoints[1].xMeters)/2;
		double originY = (endpoints[0].yMeters + endpoints[1].yMeters)/2;
		
		double halfWidth = (originX - endpoints[0].xMeters)/2;
		double halfHeight = (originY - endpoints[0].yMeters)/2;
		rootNode.setOrigin( originX, originY );
		
		rootNode.setParent( null );
		
		//Insert
		for (int i = 0; i < filtered; i++) {
			// Null slots and indexes beyond the array are skipped.
			if(getLink(i) != null){
				rootNode.visitLinks( halfWidth, halfHeight, this.getLink(i));
			}
		}
		synchronized (this.rootNode) {
			this.rootNode = rootNode;
		}
	}
	
}
