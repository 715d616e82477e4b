/*
 * Decodes bit-packed map chunks on a dedicated worker thread and loads their road links, names and
 * tags into the shared NavData graph. Callers queue chunks with startLoad, addChunk and endLoad,
 * or with load, which calls all three. onTick takes one request at a time. A reset request clears
 * the graph first. readHeader then parses the chunk through readBlock, readLink, readFlags and
 * readNames in stream order. A request marked last aligns and splits links and recomputes. An
 * exception ends up in stop(), which empties the queue and resets the graph cursors.
 */
package sv.jp.nav.db.impl;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;
import sv.jp.nav.fndt.geo.GeoPoint;
import sv.jp.sys.thr.ErrorReportingThread;

public final class MapLoader implements Runnable {
    /**
     * Bounding box of all decoded points in projected metres. A reset request zeroes it, and
     * readBlock then seeds it from the first block origin.
     */
    private long minX;
    private long maxX;

    private long minY;
    private long maxY;

    /** Input bits stream */
    private BitInputStream in;

    // Region header data
    private int revision;
    private int[] indexes;

    private NavData graph;

    private boolean running = true;
    /**
     * stop() sets this before it takes lock, so a request still being decoded skips its reset and
     * final steps, which both test !abort.
     */
    private boolean abort = false;

    // Reused point for the block origin
    private GeoPoint tmpPoint = new GeoPoint(0L, 0L, 0.0F);

    /**
     * The link being filled by readLink. readFlags writes cost or weight through it, so readFlags
     * can only be called from inside readLink.
     */
    private RoadLink currentLink;

    // Coordinate encoding of the point offsets
    private int coordFormat;

    /**
     * Bit widths of the index fields, each read as a 5-bit value (0–31). readBits(0) returns 0
     * without consuming bits, so a zero width makes that field empty.
     */
    private int linkIndexSize;
    private int nameIndexSize;
    private int refIndexSize;
    private int pointIndexSize;

    private int sequence;
    private int linkCount;

    private int hasNames;
    private int nameCount;
    private int hasTags;
    private int tagCount;
    private int hasPoints;
    private int extraCount;
    private double originLon;
    private double originLat;
    private int baseMinutes;
    private int baseKilometres;
    private int pointCount;

    private int subCount;

    /**
     * Set when the request with id 2 starts. The next readLink makes its link the start link and
     * clears this flag.
     */
    private boolean force = false;

    /**
     * stop() clears the queue only while started is true. accepting is true between startLoad and
     * endLoad, and addChunk and endLoad do nothing outside that span.
     */
    private boolean started = false;
    private boolean accepting = false;

    /**
     * Set to -1 by a reset and not cleared between chunks, so block indexes keep counting across a
     * whole load.
     */
    private int rootIndex;
    private ErrorReportingThread t;

    /**
     * The worker holds this for the whole handling of a request, and stop() takes it too. The
     * queue is guarded by this object instead, so producers can enqueue while a chunk is being
     * decoded.
     */
    private Object lock = new Object();

    /**
     * The id that addChunk and endLoad hand out next. startLoad uses 0 and sets this to 1, and
     * endLoad sets it back to 0.
     */
    private int currentRequestId = 0;

    Vector   requests = new  Vector();

    public MapLoader() {
        t = new ErrorReportingThread("DBParser", this);
        t.setPriority(9);
        t.start();
    }

    public final void run() {
        onTick();
    }
    
    /**
     * Any queued requests are dropped. The reset request is id 0 and is marked last when size is
     * 1, so a one-chunk load also finalizes.
     */
    public final synchronized void startLoad(DataInputStream is, int size) {
    	if (requests.size() > 0) {
			requests.removeAllElements();
		}

        LoadRequest request = new LoadRequest();
        request.reset = true;
        request.id = 0;
        if (size == 1) {
            request.last = true;
        } else {
            request.last = false;
        }
        request.stream = is;

        currentRequestId = 1;
        requests.addElement(request);
        accepting = true;
        this.notify();
    }

    /**
     * Ids come out 1, 2, … in call order.
     */
    public final synchronized void addChunk(DataInputStream is) {
        // Wait for the effective load start
        if (accepting) {
            LoadRequest request = new LoadRequest();
            request.reset = false;
            request.id = currentRequestId++;
            request.last = false;
            request.stream = is;

            requests.addElement(request);
            this.notify();
        }
    }

    /**
     * Closes the load, so further addChunk or endLoad calls are dropped until the next startLoad.
     */
    public final synchronized void endLoad(DataInputStream is) {
        if (accepting) {
            LoadRequest request = new LoadRequest();
            request.reset = false;
            request.id = currentRequestId++;
            request.last = true;
            request.stream = is;
            currentRequestId = 0;
            requests.addElement(request);
            accepting = false;
            this.notify();
        }
    }

    /**
     * A thread other than the worker waits here for the current request to finish. The worker's
     * own call from its exception handler re-enters lock, because Java monitors are reentrant. The
     * graph is closed, its cursors are reset and it is reopened whether or not a load was running.
     */
    final void stop() {
        abort = true;

        synchronized (lock) {
            if (started) {
                // Clear all pending requests
                synchronized (this) {
                    NavData.debug = true;

                    if (requests.size() > 0) {
            			requests.removeAllElements();
            		}
                }
            }

            accepting = false;

            graph.notifyClose();
            graph.resetCursors();
            graph.notifyOpen();

            NavData.debug = false;
            graph.notifyReset();

            abort = false;
        }
    }

    /**
     * For three chunks the ids are 0, 1 and 2, and the last one is marked. A single chunk becomes
     * one reset request that is also last. A null or empty array only clears the queue.
     */
    final synchronized void load(DataInputStream[] chunks) {
        	if (requests.size() > 0) {
    			requests.removeAllElements();
    		}

        if (chunks != null) {
            if (chunks.length > 0) {
                startLoad(chunks[0], chunks.length);
            }

            for (int i = 1; i < chunks.length - 1; ++i) {
                addChunk(chunks[i]);
            }

            if (chunks.length > 1) {
                endLoad(chunks[chunks.length - 1]);
            }
        }
        this.notify();
    }

    /**
     * coordFormat goes back to 0 here. A chunk whose header has no extended part therefore decodes
     * its points with the non-1 formula in readLink.
     */
    private void resetState() {
        coordFormat = 0;
        nameIndexSize = 0;
        refIndexSize = 0;
        pointIndexSize = 0;
        sequence = 0;
        linkCount = 0;
        hasNames = 0;
        nameCount = 0;
        hasTags = 0;
        tagCount = 0;
        hasPoints = 0;
        extraCount = 0;
        originLon = 0D;
        originLat = 0D;
        baseMinutes = 0;
        baseKilometres = 0;
        pointCount = 0;
        subCount = 0;
    }

    /**
     * Never returns. Each pass handles at most one request under lock, then waits on this object
     * when the queue is empty.
     */
    private void onTick() {
        GeoPoint gp1 = new GeoPoint(0L, 0L, 0.0F);
        GeoPoint gp2 = new GeoPoint(0L, 0L, 0.0F);
        
        graph = NavData.getInstance();
        while (true) {
            try {
                if (!running) {
                    continue;
                }

                synchronized (lock) {
                    int size = 0;

                    // The producers synchronize only on this object, not on lock, so the queue is
                    // read under it.
                    synchronized (this) {
                    	size = requests.size();
                    }
                    
                    if (size > 0) {
                    	started = true;

                        LoadRequest request;
                        synchronized (this) {
                            request = (LoadRequest) requests.firstElement();
                            requests.removeElementAt(0);
                        }

                        // End the previous cycle
                        resetState();

                        // Runs only for the first request of a load, and only if stop() has not
                        // raised abort.
                        if (request.reset && !abort) {
                            graph.notifyClose();
                            // Completely reset the indexes
                            NavData.linkBase = 0;
                            NavData.nodeCursor = 0;
                            NavData.leafCursor = 0;
                            NavData.pointCursor = 0;

                            // Invalidate current indexes
                            NavData.revision++;

                            // Links are reset before linkCursor is zeroed below, because this loop
                            // uses it as its bound.
                            for (int i = 0; i < NavData.linkCursor; ++i) {
                                NavData.links[i].reset();
                            }

                            revision = 0;

                            // Raise the priority of this thread
                            t.setPriority(9);

                            NavData.linkCursor = 0;
                            NavData.nameCursor = 0;
                            NavData.tagCursor = 0;
                            NavData.pointCursor = 0;

                            minX = 0;
                            maxX = 0;
                            minY = 0;
                            maxY = 0;

                            graph.clearIndexes();
                            // Starting at -1 makes a first block of n links give index n - 1 in
                            // readHeader.
                            rootIndex = -1;
                            graph.setStartLink(null);
                        } else {
                        	// Set low priority to the map loading thread
                        	t.setPriority(Thread.MIN_PRIORITY);
                        }

                        // The third request of a load sets force.
                        if (request.id == 2) {
                            force = true;
                        }

                        // Initialize input stream
                        in = new BitInputStream(request.stream);
                        boolean decoded = false;
                        // If readHeader throws, the finally block closes and clears both streams
                        // before the exception reaches the handler.
                        try {
                            readHeader();
                            decoded = true;
                        } finally {
                            if (!decoded) {
                                in.close();
                                request.stream.close();
                                request.stream = null;
                                in = null;
                            }
                        }

                        // After the reset chunk, the bounds and link base are published. A
                        // multi-chunk load updates links and recomputes now, while a one-chunk
                        // load only marks the base and leaves the rest to the last-request step
                        // below.
                        if (request.reset && !abort) {
                            gp1.setRaw(minX, minY);
                            gp2.setRaw(maxX, maxY);
                            graph.setEndpoints(gp1, gp2);

                            NavData.linkBase = NavData.linkCursor;
                            NavData.linkCount = NavData.linkBase;

                            graph.notifyOpen();
                            if (!request.last && !abort) {
                                graph.updateLinks(true);
                                graph.recompute();
                            } else {
                                graph.markLinkBase();
                            }
                        } else {
                            gp1.setRaw(minX, minY);
                            gp2.setRaw(maxX, maxY);

                            // Among later requests, only id 1 publishes the grown bounds and calls
                            // markLinkBase.
                            if (request.id == 1) {
                                graph.setEndpoints(gp1, gp2);
                                graph.markLinkBase();
                            }
                        }

                        // A decoding failure closes the streams above before the handler calls stop().
                        in.close();
                        request.stream.close();
                        request.stream = null;
                        in = null;
                        
                        // Final step of a load. It is skipped if stop() raised abort during this
                        // request.
                        if (request.last && !abort) {
                            graph.alignLinks();
                            graph.splitLinks();
                            // Taken only after alignLinks and splitLinks have run.
                            NavData.linkCount = NavData.linkCursor;
                            graph.clearTarget();
                            graph.computeDistance();
                            graph.notifyReset();

                            graph.updateLinks(false);

                            LeafNode.clearPool();
                            graph.recompute();
                        }
                    }
                }
                // The producers notify under this same monitor, so a request added after the size
                // check cannot be missed. lock is already released here, so stop() can run while
                // the worker waits.
                synchronized (this) {
                    if (requests.size() == 0) {
                        started = false;
                        wait();
                    }
                }
            } catch (Exception e) {
                stop();
            }
        }
    }

    /**
     * Every field is a fixed-width bit field read in stream order. Adding, removing or resizing a
     * read shifts everything after it.
     */
    private void readHeader() throws IOException {
        try {
            this.linkIndexSize = in.readBits(5);
                   
            // A zero first field marks an extended header, which is the only place coordFormat is
            // read. The real link index width comes after it.
            if (this.linkIndexSize == 0) {
                in.readBits(5);
                in.readBits(5);
                in.readBits(10);
                in.readBits(3);
                this.coordFormat = in.readBits(2);
                in.readBits(10);
                this.linkIndexSize = in.readBits(5);
            }

            // Remaining index widths
            this.nameIndexSize = in.readBits(5);
            this.refIndexSize = in.readBits(5);
            this.pointIndexSize = in.readBits(5);
            
            this.sequence = in.readBits(8);
            
            // Counts consecutive chunks whose sequence matches it. From 0, sequences 0, 1 and 2
            // give 1, 2 and 3, and a following sequence 7 resets it to 0.
            if (this.revision == this.sequence) {
                this.revision++;
            } else {
                this.revision = 0;
            }
            
            // Skip two bits
            in.readBits(2);
            
            // Read the number of blocks
            this.linkCount = in.readBits(8);

            indexes = new int[this.linkCount];
            
            // For example, after a reset rootIndex is -1, so blocks of 10 and 4 links store 9 and
            // 13.
            for (int i = 0; i < this.linkCount; ++i) {
                readBlock();
                rootIndex += subCount;
                indexes[i] = rootIndex;
            }

            graph.addIndexes(indexes);

            // Decode the names
            hasNames = in.readBits(1);
            // Each table is a presence bit, then a count in the matching index width, then the
            // entries, then one more field of that width that is read and discarded.
            if (hasNames != 0) {
                nameCount = in.readBits(nameIndexSize);
                readNames(nameCount, 0);
                in.readBits(nameIndexSize);
            }

            // Decode the tags
            hasTags = in.readBits(1);
            if (hasTags != 0) {
                tagCount = in.readBits(refIndexSize);
                readNames(tagCount, 1);
                in.readBits(refIndexSize);
            }

            hasPoints = in.readBits(1);
            if (hasPoints != 0) {
                extraCount = in.readBits(pointIndexSize);
                // Type 2 entries are read but not stored.
                readNames(extraCount, 2);
                in.readBits(pointIndexSize);
            }
        } catch (IOException e) {
            throw e;
        }
    }

    /**
     * The origin is two signed 26-bit values in 1/100000 degree. For example, raw 3560000 gives
     * 35.6. Every vertex of the block's links is an offset from it.
     */
    private void readBlock() throws IOException {
        try {
            // Absolute signed A0
            originLon = ((double) in.readSigned(26)) / Double.valueOf("100000");

            // Absolute signed B0
            originLat = ((double) in.readSigned(26)) / Double.valueOf("100000");

            // minX is 0 after a reset, so the first block seeds the bounds with its origin rather
            // than keeping 0 as a corner.
            if (minX == 0) {
            	tmpPoint.setLatLon(originLat, originLon);
                minX = tmpPoint.xMeters;
                maxX = tmpPoint.xMeters;
                minY = tmpPoint.yMeters;
                maxY = tmpPoint.yMeters;
            }

            // Direct unsigned dA
            baseMinutes = in.readBits(13);

            // Direct unsigned dB
            baseKilometres = in.readBits(13);

            // Id given to the links of this block
            pointCount = in.readBits(10);

            // Number of links in this block
            subCount = in.readBits(10);

            // subCount is 10 bits, so a block holds at most 1023 links. readHeader adds it to
            // rootIndex after this method returns.
            for (int i = 0; i < subCount; ++i) {
                readLink();
            }

            in.readBits(8);
        } catch (IOException e) {
            throw e;
        }
    }

    /**
     * Decodes one link in this fixed order: start offsets, optional end, optional shape, level and
     * layer, type, flags, time and distance, name, ref, point and next indexes, direction, cost,
     * and the optional extra section.
     */
    private void readLink() throws IOException {
        int i;

        currentLink = graph.createLink();
        if (force) {
            graph.setStartLink(currentLink);
            force = false;
        }
        
        // Each link of a block gets the block's 10-bit id.
        currentLink.setId((short) pointCount);

        try {
            // dA+
            int dA1 = in.readBits(11);

            // dB+
            int dB1 = in.readBits(11);

            // Start vertex
            GeoPoint gp = graph.createPoint();
            // Format 1 stores offsets in 1/10000 degree, so dB1 = 25 adds 0.0025 to the latitude.
            // Other formats multiply the offset by 10 and a fixed factor, and divide the longitude
            // part by the cosine of the new latitude. dA1 and dB1 are unsigned 11-bit values
            // (0–2047), so the start never lies south or west of the origin.
            if (coordFormat != 1) {
                double dB3 = originLat + (dB1 * 10) * 8.983152841195214e-06;
            	gp.setLatLon(
                		dB3,
                        originLon + (dA1 * 10) * 8.983152841195214e-06 / Math.cos(Math.toRadians(dB3)));
            } else {
            	gp.setLatLon(originLat+(dB1/10000D), originLon+(dA1/10000D));
        	}
            
            // Every decoded vertex can widen the box that the worker publishes through
            // setEndpoints.
            minX = Math.min(minX, gp.xMeters);
            minY = Math.min(minY, gp.yMeters);
            maxX = Math.max(maxX, gp.xMeters);
            maxY = Math.max(maxY, gp.yMeters);

            currentLink.setStart(gp);

            // End vertex used flag
            int endValid = in.readBits(1);
            int EndStart;
            // With no stored end, RoadLink.getEnd later takes the next link's start. The shape
            // flag is read in both branches, after the end offsets when they exist.
            if (endValid == 0) {
                currentLink.setEnd(null); 
                EndStart = in.readBits(1);
            } else {
                // dA2- / dA2+
                int dA2 = in.readSigned(9);
	
                // dB2- / dB2+
                int dB2 = in.readSigned(9);
	
                EndStart = in.readBits(1);
	
                // End vertex
                gp = graph.createPoint();
                if (coordFormat == 1) {
                	gp.setLatLon(
                    		originLat+(dB1+dB2)/10000D,
                    		originLon+(dA1+dA2)/10000D);
                } else {
                	double dB8 = originLat + ((dB1 + dB2) * 10) * 8.983152841195214e-06;
                	gp.setLatLon(
                			dB8,
                			originLon + ((dA1 + dA2) * 10) * 8.983152841195214e-06 / Math.cos(Math.toRadians(dB8)));
                }            
                minX = Math.min(minX, gp.xMeters);
                minY = Math.min(minY, gp.yMeters);
                maxX = Math.max(maxX, gp.xMeters);
                maxY = Math.max(maxY, gp.yMeters);

                currentLink.setEnd(gp);
            }

            // Shape vertices follow
            if (EndStart != 0) {
                // Vertex count
                i = in.readBits(5);
	
                GeoPoint[] vertices = new GeoPoint[i];
                for (int j = 0; j < i; ++j) {
	                // dA+- / dA3+-
	                int dA23 = in.readSigned(9);
	
	                // DB+- / dB3+-
	                int dB23 = in.readSigned(9);
	
	                // Shape vertex
	                gp = graph.createPoint();
	                if (coordFormat == 1) {
	                    	gp.setLatLon(
	                    		originLat+(dB1+dB23)/10000D,
	                    		originLon+(dA1+dA23)/10000D);
	                } else {
	                    double dB8 = originLat + ((dB1 + dB23) * 10) * 8.983152841195214e-06;

	                	gp.setLatLon(
		                		dB8,
		                    	originLon + ((dA1 + dA23) * 10) * 8.983152841195214e-06 / Math.cos(Math.toRadians(dB8)));
	                }
	
	                minX = Math.min(minX, gp.xMeters);
	                minY = Math.min(minY, gp.yMeters);
	                maxX = Math.max(maxX, gp.xMeters);
	                maxY = Math.max(maxY, gp.yMeters);
	
	                vertices[j] = gp;
                }
                currentLink.setShape(vertices);
            } else {
                currentLink.setShape(null);
            }

            // Road level/layer codes
            currentLink.setLevel((byte) in.readBits(3));
            in.readBits(2);
            currentLink.setLayer((byte) in.readBits(3));
           
            // Road type
            currentLink.type = (short) in.readBits(8);

            // DFLAG
            boolean dflag = in.readBits(1) != 0;
            // Without the flag bit all flag bits are 0, so isToll, isFerry and the other flag
            // tests return false.
            if (dflag) {
                currentLink.setFlags((short) in.readBits(8));
            } else {
                currentLink.setFlags((short) 0);
            }

            // remainingMetres example: baseKilometres 3 with raw 5 gives 3 * 1000 + 5 * 100 = 3500.
            currentLink.setRemainingMinutes(baseMinutes + in.readBits(7));
            in.readBits(6);

            currentLink.setRemainingMetres(baseKilometres * 1000 + in.readBits(8) * 100);

            // RoadLink stores one less than the raw value, so a raw 0 means no name. The ref and
            // next indexes follow the same rule.
            currentLink.setNameIndex((short) in.readBits(nameIndexSize));

            // DNAME
            boolean dname = in.readBits(1) != 0;
            if (dname) {
                currentLink.setRefIndex((short) in.readBits(refIndexSize));
            } else {
                currentLink.setRefIndex((short) 0);
            }

            // DPOI
            boolean dpoi = in.readBits(1) != 0;
            // Only the bits of the point index are consumed; the value is dropped.
            if (dpoi) {
                in.readBits(pointIndexSize);
            }

            currentLink.setNextIndex((short) in.readBits(linkIndexSize));

            currentLink.setOneWay((byte) in.readBits(1));
            
            readFlags(0);

            currentLink.hasExtra = (byte) in.readBits(1);
            
            int loop = 0;   
            int previous_index = 0;
            int restriction = 0;
            
            // When the extra bit is set, a loop bit follows. If the loop bit is 0, a previous-link
            // index, a restriction bit and a second flag field stored as weight come next.
            if (currentLink.hasExtra != 0) {
                loop = in.readBits(1);
                if (loop == 0) {
                    previous_index = in.readBits(linkIndexSize);
                    restriction = in.readBits(1);
                    readFlags(1);
                }
            } else {
                // Default value
                currentLink.weight = 0;
            }

            // With no extra section these are all 0, which stores prevIndex as -1 (no previous
            // link).
            currentLink.loop = (byte) loop;
            currentLink.setRestriction((byte) restriction);
            currentLink.setPrevIndex((short) previous_index);
                
        } catch (IOException e) {
            throw e;
        }
    }

    /**
     * Packs a variable-length field into one int, with bit 0 as the presence bit. When it is set,
     * bits 1–4 hold a value; values 1–4 add 16 bits at bit 5 and 4 bits at bit 21, values from 8
     * add 3 bits at bit 5, and 0 or 5–7 add nothing. When it is clear, 2 bits go to bits 1–2. For
     * example, value 3 followed by 2 and 1 gives 1 | 6 | 64 | 2097152 = 2097223.
     */
    private void readFlags(int type) throws IOException {
        int cost = 0;

        int reserved10 = 0;
        int reserved11 = 0;

        try {
            boolean cflag = in.readBits(1) != 0;
            int cost_value = 0;
            if (cflag) {
                cost_value = in.readBits(4);
                cost = cflag ? 1 : 0;
                cost = cost | (cost_value << 1);

                if (cost_value > 0 && cost_value < 5) {
                    reserved10 = in.readBits(16);
                    cost = cost | (reserved10 << (1 + 4));
                    reserved10 = in.readBits(4);
                    cost = cost | (reserved10 << (1 + 16 + 4));
                }
                
                if (cost_value >= 8) {
                    reserved11 = in.readBits(3);
                    cost = cost | (reserved11 << (1 + 4));
                }
            } else {
                cost = cflag ? 1 : 0;
                cost = cost | (in.readBits(2) << 1);
            }

            // Type 0 is the link's cost; any other type is its weight.
            if (type == 0) {
                currentLink.cost = cost;
            } else {
                currentLink.weight = cost;
            }
        } catch (IOException e) {
            throw e;
        }
    }

    /**
     * Each entry is an 8-bit length (0–255) followed by that many bytes, and each byte becomes the
     * char with the same code. Type 0 goes to names, type 1 goes to tags, and any other type is
     * read and dropped.
     */
    private void readNames(int count, int type) throws IOException {
        int i;

        char[] chars;
        String word;

        int length;
        try {
            for (i = 0; i < count; i++) {
                // Word length in bytes
                length = in.readBits(8);

                chars = new char[length];
                for (int pos = 0; pos < length; ++pos) {
                    chars[pos] = (char) in.readBits(8);
                }
                word = new String(chars);

                if (type == 0) {
                	graph.addName(word);
                }
                if (type == 1) {
                	graph.addTag(word);
                }
            }
        } catch (IOException e) {
            throw e;
        }
    }

    /**
     * One queued chunk. id is its position within the load, reset marks the first request, and
     * last marks the one that finalizes.
     */
    private static final class LoadRequest {
        int id;
        boolean reset;
        boolean last;
        DataInputStream stream;
    }
}
