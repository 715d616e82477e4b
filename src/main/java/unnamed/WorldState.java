/*
 * Holds the map's working data in one instance and in mostly static arrays: pooled road nodes,
 * projected points, quadtree tiles, segment lists, names and labels. The new... methods hand out
 * pooled objects at the current counter and grow the arrays on overflow. resetCounters rewinds the
 * counters so the next load reuses those objects, and resetPools then drops any objects past the
 * live counts. Loading is passed on to a StreamLoader. After loading, splitNodes and relaxNodes
 * repair the links between nodes using the segment boundaries given to addIndices. layoutTiles
 * builds the quadtree that findHit searches, and both use one lock.
 */
package unnamed;

import java.io.DataInputStream;
import java.util.Vector;

public final class WorldState
    {
    private static WorldState instance = null;
    public static StreamLoader loader;
    /**
     * Ascending-order is not enforced; findSegment treats each entry as the exclusive upper bound
     * of one segment.
     */
    public int[] indices;
    public static int maxNodes;
    public static int maxPoints;
    public static int maxTiles;
    public static int maxBlocks;
    public static int generation;
    public static MapNode[] nodes;
    public static short nodeCount;
    public static short savedNodeCount;
    public static short currentNodeMark;
    public static short activeNodes;
    public static QuadTreeNode[] tiles;
    public static short tileCount;
    public static SegmentList[] blocks;
    public static short blockCount;
    private static String[] names;
    public static int nameCount;
    private static String[] labels;
    public static int labelCount;
    private static ProjectedPoint[] points;
    public static int pointCount;
    private Vector listeners;
    public static boolean enabled;
    public static String mode;
    private ProjectedPoint startPoint;
    private ProjectedPoint endPoint;
    public ProjectedPoint targetPoint;
    public MapNode firstNode;
    public MapNode selectedNode;
    public int pathLength;
    private QuadTreeNode currentTile;
    /**
     * Guards currentTile, so a hit search cannot run while a new tree is being laid out.
     */
    private final Object tileLock = new Object();
    public static int viewWidth;
    public static int viewHeight;

    static 
    {
	// Capacities are set before initArrays reads them to size the pools.
	maxNodes = 2000;
	maxPoints = 3000;
	maxTiles = 400;
	maxBlocks = 800;
	generation = 0;
	activeNodes = 0;
	pointCount = 0;
	enabled = false;
	mode = "U";
	viewWidth = 50;
	viewHeight = 50;
	instance = new WorldState();
	initArrays();
    }

    public static final WorldState getInstance()
    {
	return instance;
    }

    public final int getGeneration()
    {
	return generation;
    }

    public final void addListener(Lifecycle listener)
    {
	listeners.addElement(listener);
    }

    public final void removeListener(Lifecycle listener)
    {
	listeners.removeElement(listener);
    }

    public final ProjectedPoint[] getEndpoints()
    {
	ProjectedPoint[] endpoints;

	(endpoints = new ProjectedPoint[2])[0] = startPoint;
	endpoints[1] = endPoint;
	return endpoints;
    }

    /**
     * mode is static, so this assignment changes the mode seen by every caller; only this loading
     * entry is synchronized.
     */
    public final synchronized void loadStreams(DataInputStream[] streams, String mode) 
    {
	this.mode = mode;
	loader.loadStreams(streams);
    }

    public final void loadStream(DataInputStream stream, int count, String mode)
    {
	this.mode = mode;
	loader.loadStream(stream, count);
    }

    public final void loadData(DataInputStream stream) 
    {
	loader.loadData(stream);
    }

    public final void loadExtra(DataInputStream stream)
    {
	loader.loadExtra(stream);
    }

    /**
     * An index outside the array gives null instead of an exception, as does a slot that was never
     * filled.
     */
    public final MapNode getNode(int index)
    {
	try
	{
	    return nodes[index];
	}
	catch(IndexOutOfBoundsException ex)
	{
	    return null;
	}
    }

    public final int getActiveNodes()
    {
	return activeNodes;
    }

    public final SelectionCursor findHit(ProjectedPoint point)
    {
	SelectionCursor cursor;

	synchronized(tileLock)
	{
	    cursor = currentTile.childFor(point);
	}

	return cursor;
    }

    public final void flushLoader()
    {
	loader.flush();
    }

    public final String getMode()
    {
	return mode;
    }

    /**
     * Sets pathLength to the distance along the selected node's path up to targetPoint, or to -1
     * when there is no selected node, no target, or, for a node without a path, no hit.
     */
    public final void computePathLength()
    {
	int spare = 0;

	if(selectedNode == null)
	{
	    // With no selection, the first bridge among the active nodes is chosen; setting index to
	    // activeNodes ends the search.
	    for(int index = 0; index < activeNodes; index++)
	    {
		if(nodes[index].isBridge())
		{
		    selectedNode = nodes[index];
		    index = activeNodes;
		}
	    }
	}

	int total;

	if (selectedNode != null && targetPoint != null)
	    {
		Probe probe = new Probe();
		ProjectedPoint[] path;

		if ((path = selectedNode.path) != null)
		    {
			total = 0;
			// A path of n points gives n+1 legs: position to path[0], path[i-1] to path[i], and
			// the last point to getPosition(), e.g. 2 points give steps 0, 1 and 2.
			for (int step = 0; step <= path.length; step++)
			    {
				ProjectedPoint point;

				if (step == 0)
				    {
					point = path[0];
					probe.trace(selectedNode.position, 
							    point, targetPoint);
				    }
				else if (step == path.length)
				    {
					point = selectedNode.getPosition();
					probe.trace(path[step - 1], point, targetPoint);
				    }
				else
				    {
					point = path[step];
					probe.trace(path[step - 1], point, targetPoint);
				    }
				// A hit adds the probe length and ends the walk. A probe that reached this leg's
				// end point adds the partial length and goes on. Anything else ends the walk and
				// keeps the sum so far.
				if (probe.found)
				    {
					total += probe.getLength();
					step = path.length + 1;
				    }
				else if (probe.hitPoint == point)
				    total += probe.partialLength;
				else
				    step = path.length + 1;
			    }
		    }
		else
		    {
			probe.trace(selectedNode.position, 
					selectedNode.getPosition(), 
					targetPoint);
			if (probe.found)
			    total = probe.getLength();
			else
			    total = -1;
		    }
	    }
	else
	    total = -1;
	this.pathLength = total;
    }

    public final void saveNodeMark()
    {
	currentNodeMark = nodeCount;
    }

    /**
     * Does nothing in mode "B". The saved count first rewinds the tile pool; the current mark lays
     * out without rewinding, so each call takes more tiles from the pool.
     */
    public final void restoreNodes(boolean useSaved)
    {
	if (!mode.equals("B"))
	    if (useSaved)
		{ 
		    tileCount = 0;
		    layoutTiles(savedNodeCount);
		} 
	    else 
	    	layoutTiles(currentNodeMark);
    }

    public final void refresh()
    {
	notifyUpdate();
    }

    public final String getName(int index)
    {
	return names[index];
    }

    public final void notifyBegin()
    {
	// Going from the last listener to the first means a listener that removes itself in its
	// callback does not make another listener be skipped.
	for(int index = listeners.size() - 1; index >= 0; index--)
	{
	    Lifecycle listener;

	    (listener = (Lifecycle)listeners.elementAt(index)).begin();
	}
    }

    /**
     * Listeners reset first. Then every pool slot at or above its live counter is nulled, so only
     * objects below the counters stay for reuse.
     */
    public final void resetPools()
    {
        int nodeIndex;
        int pointIndex;
        int tileIndex;
        int blockIndex;

        for(int index = listeners.size() - 1; index >= 0; index--)
        {
            Lifecycle listener;

            (listener = (Lifecycle)listeners.elementAt(index)).reset();
        }

        for(nodeIndex = nodeCount; nodeIndex < nodes.length; nodeIndex++)
            nodes[nodeIndex] = null;

        for(pointIndex = pointCount; pointIndex < points.length; pointIndex++)
            points[pointIndex] = null;

        for(tileIndex = tileCount; tileIndex < tiles.length; tileIndex++)
            tiles[tileIndex] = null;

        for(blockIndex = blockCount; blockIndex < blocks.length; blockIndex++)
            blocks[blockIndex] = null;
    }

    public final void notifyEnd()
    {
	for(int index = listeners.size() - 1; index >= 0; index--)
	{
	    Lifecycle listener;

	    (listener = (Lifecycle)listeners.elementAt(index)).end();
	}
    }

    public final void notifyUpdate()
    {
	for(int index = listeners.size() - 1; index >= 0; index--)
	{
	    Lifecycle listener;

	    (listener = (Lifecycle)listeners.elementAt(index)).update();
	}
    }

    /**
     * Type 0 gives a quadtree tile and type 1 a segment list, each taken from its pool at the
     * counter and reset before being returned.
     */
    public final SpatialNode getTile(int type)
    {
	SpatialNode node = null;
	SpatialNode spare = null;
	SpatialNode spare1 = null;
	switch(type)
	{
	case 0:
	    QuadTreeNode tile;
	    try
	    {
		// A full array throws here, and the handler grows it by 20, e.g. 400 tiles with tileCount
		// 400 become 420, and slot 400 gets the new tile.
		if(tiles[tileCount] == null)
		{
		    tile = new QuadTreeNode();
		    tiles[tileCount] = tile;
		}
		else
		    tile = tiles[tileCount];
		tileCount++;
	    }
	    catch(IndexOutOfBoundsException ex)
	    {
		QuadTreeNode[] tile2 = new QuadTreeNode[tiles.length + 20];
		System.arraycopy(tiles, 0, tile2, 0, tiles.length);
		tiles = tile2;
		tile = new QuadTreeNode();
		tiles[tileCount] = tile;
		tileCount++;
	    }
	    node = tile;
	    break;
	    
	case 1:
	    SegmentList block;
	    try
	    {
		if(blocks[blockCount] == null)
		{
		    block = new SegmentList();
		    blocks[blockCount] = block;
		}
		else
		    block = blocks[blockCount];
		blockCount++;
	    }
	    catch(IndexOutOfBoundsException ex)
	    {
		SegmentList[] block2 = new SegmentList[blocks.length + 20];
		System.arraycopy(blocks, 0, block2, 0, blocks.length);
		blocks = block2;
		block = new SegmentList();
		blocks[blockCount] = block;
		blockCount++;
	    }
	    node = block;
	    break;
	    
	default:
	    break;
	}
	node.reset();
	return (SpatialNode)node;
    }

    /**
     * Reuses the pooled node at nodeCount or builds one with that index. A full array grows by
     * half, e.g. 2000 to 3000.
     */
    public final MapNode newNode()
    {
	MapNode node = null;
	MapNode spare = null;
	try
	{
	    if(nodes[nodeCount] == null)
	    {
		node = new MapNode(nodeCount);
		nodes[nodeCount] = node;
	    }
	    else
		node = nodes[nodeCount];
	    nodeCount++;
	}
	catch(IndexOutOfBoundsException ex)
	{
	    MapNode[] node2 = new MapNode[(int)((double)nodes.length * (double)1.5)];
	    System.arraycopy(nodes, 0, node2, 0, nodes.length);
	    nodes = node2;
	    node = new MapNode(nodeCount);
	    nodes[nodeCount] = node;
	    nodeCount++;
	}
	return node;
    }

    public final ProjectedPoint newPoint()
    {
	ProjectedPoint point = null;
	ProjectedPoint spare = null;
	try
	{
	    if(points[pointCount] == null)
	    {
		point = new ProjectedPoint(0L, 0L, 0.0F);
		points[pointCount] = point;
	    }
	    else
		point = points[pointCount];
	    pointCount++;
	    // Reused points are cleared; new points already start at zero.
	    point.clear();
	}
	catch(IndexOutOfBoundsException ex)
	{
	    ProjectedPoint[] point2 = new ProjectedPoint[(int)((double)points.length * (double)1.5)];
	    System.arraycopy(points, 0, point2, 0, points.length);
	    points = point2;
	    point = new ProjectedPoint(0L, 0L, 0.0F);
	    points[pointCount] = point;
	    pointCount++;
	}
	return point;
    }

    /**
     * Rewinds every pool counter so the next load reuses existing objects. It drops the target and
     * selection and increments the value returned by getGeneration.
     */
    public final void resetCounters()
    {
	nodeCount = 0;
	savedNodeCount = 0;
	currentNodeMark = 0;
	tileCount = 0;
	blockCount = 0;
	pointCount = 0;
	activeNodes = 0;
	targetPoint = null;
	selectedNode = null;
	generation++;
    }

    /**
     * On overflow the array grows by 40, e.g. 600 to 640, and the name goes into the first new
     * slot.
     */
    public final void addName(String name)
    {
	try
	{
	    names[nameCount] = name;
	    nameCount++;
	}
	catch(IndexOutOfBoundsException ex)
	{
	    String[] names2 = new String[names.length + 40];
	    System.arraycopy(names, 0, names2, 0, names.length);
	    names = names2;
	    names[nameCount] = name;
	    nameCount++;
	}
    }

    public final void addLabel(String label)
    {
	try
	{
	    labels[labelCount] = label;
	    labelCount++;
	}
	catch(IndexOutOfBoundsException ex)
	{
	    String[] labels2 = new String[labels.length + 40];
	    System.arraycopy(labels, 0, labels2, 0, labels.length);
	    labels = labels2;
	    labels[labelCount] = label;
	    labelCount++;
	}
    }

    public final void setEndpoints(ProjectedPoint start, ProjectedPoint end)
    {
	startPoint = start;
	endPoint = end;
    }

    /**
     * Appends in order, e.g. [10,20] plus [35] gives [10,20,35].
     */
    public final void addIndices(int[] added)
    {
	if(indices == null)
	    indices = added;
	else
	{
	    int length;
	    int[] merged = new int[(length = indices.length) + added.length];
	    System.arraycopy(indices, 0, merged, 0, length);
	    System.arraycopy(added, 0, merged, length, added.length);
	    indices = merged;
	}
    }

    /**
     * Returns the index of the first entry greater than value. With [10,20,35]: 5 gives 0, 10 and
     * 15 give 1, and 40 gives 0, the same as the first segment. addIndices must have been called
     * since the last clearIndices.
     */
    public final int findSegment(int value)
    {
	int spare = 0;
	for(int index = 0; index < indices.length; index++)
	    if(value < indices[index])
		return index;
	return 0;
    }

    public final void clearIndices()
    {
	indices = null;
    }

    /**
     * For each node link, to or from, whose ends lie in different segments: if the node's two
     * positions coincide, the linked node takes that position. Otherwise, if the gap to the linked
     * node exceeds 2, the node takes the linked node's position. The hidden and direction values
     * choose which position fields are used. The second pass lets values copied late in the first
     * pass reach nodes visited earlier.
     */
    public final void relaxNodes()
    {
    	for (int pass = 0; pass < 2; pass++) {
	    for(int nodeIndex = 0; nodeIndex < nodeCount; nodeIndex++) {
		MapNode node;
		int segment = findSegment((node = nodes[nodeIndex]).nodeId);
		if(node.getToNode() != null) {
		    MapNode other;
		    if(segment != findSegment((other = (MapNode)node.getToNode()).nodeId)) {
			if(node.hidden == 0) {
			    if(GeoMath.distance(node.getPosition(), node.position) == 0.0D)
				other.position = node.getPosition();
			    else if(GeoMath.distance(node.getPosition(), other.position) > 2D)
				node.resolvedPosition = other.position;
			} else if(GeoMath.distance(node.getPosition(), node.position) == 0.0D)
			    other.resolvedPosition = node.getPosition();
			else if(GeoMath.distance(node.getPosition(), other.getPosition()) > 2D)
			    node.resolvedPosition = other.getPosition();
		    }
		}
		if(node.getFromNode() != null) {
		    MapNode other;
		    if(segment != findSegment((other = (MapNode)node.getFromNode()).nodeId)) {
			if(node.direction == 1) {
			    if(GeoMath.distance(node.getPosition(), node.position) == 0.0D)
				other.resolvedPosition = node.position;
			    else if(GeoMath.distance(node.position, other.getPosition()) > 2D)
				node.position = other.getPosition();
			} else if(GeoMath.distance(node.getPosition(), node.position) == 0.0D)
			    other.position = node.position;
			else if(GeoMath.distance(node.position, other.position) > 2D)
			    node.position = other.position;
		    }
		}
	    }

	}
    }

    // Inserts a connecting node wherever linked nodes of the same segment lie more than 5 apart.
    public final void splitNodes()
    {	
    	// nodeCount is read again on each pass, so nodes created by newNode inside the loop are
    	// checked as well; nodes is also read again, because newNode may replace the array.
    	for(int i = 0; i < nodeCount; i++) {
	    MapNode node;
	    short nodeId = (node = nodes[i]).nodeId;
	    int segment = findSegment(nodeId);
	    // Node references are passed as an id plus one, as in the setToNodeRef and setFromNodeRef
	    // calls below.
	    short nextId = (short)(nodeId + 1);
	    if(node.getToNode() != null) {
		MapNode other;
		short otherId = (other = (MapNode)node.getToNode()).nodeId;
		int otherSegment = findSegment(otherId);
		short otherNextId = (short)(otherId + 1);
		if(segment == otherSegment)
		    if(node.hidden == 0) {
			double dist;
			// A gap over 5 inserts a new node, so that node links to created and created links to
			// other. The new node copies node's attributes, keeps only the flags both share, and
			// takes node's cost minus node's computed length. A smaller nonzero gap just snaps
			// resolvedPosition to other.
			if((dist = GeoMath.distance(node.getPosition(), other.position)) > 5D) {
			    MapNode created;
			    short createdId;
			    short newNextId = (short)((createdId = (created = newNode()).nodeId) + 1);
			    created.position = node.getPosition();
			    created.resolvedPosition = other.position;
			    node.setToNodeRef(newNextId);
			    created.setToNodeRef(otherNextId);
			    created.hidden = node.hidden;
			    created.cost = node.cost - node.computeLength();
			    created.lengthMeters = node.lengthMeters;
			    created.flags = (short)(node.flags & other.flags);
			    created.highwayType = node.highwayType;
			    created.level = node.level;
			    created.layer = node.layer;
			    created.roundaboutFlag = node.roundaboutFlag;
			    created.accessFlag = node.accessFlag;
			    created.score = 0;
			    created.index = 0;
			    // If other links back to node, that back link is also routed through the new node.
			    if(other.getFromNode() != null && other.getFromNode() == node) {
				other.setFromNodeRef(newNextId);
				created.setFromNodeRef(nextId);
				created.direction = other.direction;
			    }
			} else if(dist != 0.0D)
			    node.resolvedPosition = other.position;
		    } else {
			double dist;
			if((dist = GeoMath.distance(node.getPosition(), other.getPosition())) > 5D) {
			    MapNode created;
			    short createdId;
			    short newNextId = (short)((createdId = (created = newNode()).nodeId) + 1);
			    created.position = other.getPosition();
			    created.resolvedPosition = node.getPosition();
			    node.setToNodeRef(newNextId);
			    created.setFromNodeRef(otherNextId);
			    created.direction = node.direction;
			    created.cost = node.cost - node.computeLength();
			    created.lengthMeters = node.lengthMeters;
			    created.flags = (short)(node.flags & other.flags);
			    created.highwayType = node.highwayType;
			    created.level = node.level;
			    created.layer = node.layer;
			    created.roundaboutFlag = node.roundaboutFlag;
			    created.accessFlag = node.accessFlag;
			    created.index = 0;
			    created.score = 0;
			    if(other.getToNode() != null && other.getToNode() == node) {
				other.setToNodeRef(newNextId);
				created.setToNodeRef(nextId);
				created.hidden = other.hidden;
				// The hidden value moves from other to the new node, which now holds that back
				// link.
				other.hidden = 0;
			    }
			} else if(dist != 0.0D)
			    node.resolvedPosition = other.getPosition();
		    }
	    	}
	    if(node.getFromNode() != null) {
		MapNode other;
		short otherId = (other = (MapNode)node.getFromNode()).nodeId;
		int otherSegment = findSegment(otherId);
		short otherNextId = (short)(otherId + 1);
		if(segment == otherSegment) {
		    if(node.direction == 1) {
			double dist;
			// Same splice for the from link: node's from link goes to the new node, which links on
			// to other.
			if((dist = GeoMath.distance(node.position, other.getPosition())) > 5D) {
			    MapNode created;
			    short createdId;
			    short newNextId = (short)((createdId = (created = newNode()).nodeId) + 1);
			    created.position = other.getPosition();
			    created.resolvedPosition = node.position;
			    node.setFromNodeRef(newNextId);
			    created.setFromNodeRef(otherNextId);
			    created.direction = node.direction;
			    created.cost = node.cost - node.computeLength();
			    created.lengthMeters = node.lengthMeters;
			    created.flags = (short)(node.flags & other.flags);
			    created.highwayType = node.highwayType;
			    created.level = node.level;
			    created.layer = node.layer;
			    created.roundaboutFlag = node.roundaboutFlag;
			    created.accessFlag = node.accessFlag;
			    created.index = 0;
			    created.score = 0;
			    if(other.getToNode() != null && other.getToNode() == node) {
				other.setToNodeRef(newNextId);
				created.setToNodeRef(nextId);
				created.hidden = other.hidden;
			    }
			} else if(dist > 0.0D)
			    node.position = other.getPosition();
		    } else {
			double dist;
			if((dist = GeoMath.distance(node.position, other.position)) > 5D) {
			    MapNode created;
			    short createdId;
			    short newNextId = (short)((createdId = (created = newNode()).nodeId) + 1);
			    created.position = node.position;
			    created.resolvedPosition = other.position;
			    node.setFromNodeRef(newNextId);
			    created.setToNodeRef(otherNextId);
			    created.hidden = 0;
			    created.cost = node.cost - node.computeLength();
			    created.lengthMeters = node.lengthMeters;
			    created.flags = (short)(node.flags & other.flags);
			    created.highwayType = node.highwayType;
			    created.level = node.level;
			    created.layer = node.layer;
			    created.roundaboutFlag = node.roundaboutFlag;
			    created.accessFlag = node.accessFlag;
			    created.index = 0;
			    created.score = 0;
			    if(other.getFromNode() != null && other.getFromNode() == node) {
				other.setFromNodeRef(newNextId);
				created.setFromNodeRef(nextId);
				created.direction = other.direction;
				// The new node takes other's direction, and other is reset to direction 1.
				other.direction = 1;
			    }
			} else if(dist > 0.0D)
			    node.position = other.position;
		    }
		}
	    }
	}
	return;
    }

    public final void clearSelection()
    {
	selectedNode = null;
    }

    /**
     * Allocates every pool at its starting size; an OutOfMemoryError is thrown again unchanged.
     */
    private static void initArrays() throws OutOfMemoryError
    {
	try
	{
	    nodes = new MapNode[maxNodes];
	    names = new String[600];
	    labels = new String[50];
	    points = new ProjectedPoint[maxPoints];
	    tiles = new QuadTreeNode[maxTiles];
	    blocks = new SegmentList[maxBlocks];
	    loader = new StreamLoader();
	}
	catch(OutOfMemoryError ex)
	{
	    OutOfMemoryError ex1 = ex;
	    throw ex;
	}
    }

    public final void layoutTiles(int count)
    {
	synchronized(tileLock)
	{
	QuadTreeNode root = (QuadTreeNode)getTile(0);
	ProjectedPoint[] endpoints;
	// The root is centred on the midpoint of the two endpoints, with half-extents of half the
	// distance from the start to the centre, e.g. projX 0 and 400 give centre 200 and halfX 100.
	// setEndpoints must have been called first.
	double centerX = ((endpoints = getEndpoints())[0].projX + endpoints[1].projX) / 2L;
	double centerY = (endpoints[0].projY + endpoints[1].projY) / 2L;
	double halfX = (centerX - endpoints[0].projX) / 2D;
	double halfY = (centerY - endpoints[0].projY) / 2D;
	root.setPosition(centerX, centerY);
	root.setOwner((QuadTreeNode)null);
	// Only the first count node slots are inserted, and empty slots are skipped.
	for(int index = 0; index < count; index++)
	    if(getNode(index) != null)
		root.processNode(halfX, halfY, getNode(index));

	// The finished tree becomes searchable only here, still under the lock.
	currentTile = root;
	}
    }

    /**
     * Private, so the one instance built in the static initializer is reached through getInstance.
     */
    private WorldState()
    {
	listeners = new Vector(2);
	firstNode = null;
	selectedNode = null;
	currentTile = new QuadTreeNode();
    }
    }
