/*
 * Decodes a bit-packed map stream into map nodes, points, index offsets and strings on a dedicated
 * worker thread, and feeds them into the shared WorldState. Callers queue a batch of streams
 * through parseStreams, or through enqueueStream, enqueueChunk and enqueueLast called in that
 * order; each entry records whether it resets the world, its sequence number and whether it
 * finishes the batch. processQueue takes entries one at a time while holding lock, clears the
 * world for a reset entry, parses the header, records and items, and runs WorldState
 * post-processing after the finishing entry. The queue, accepting and seqCounter are guarded by
 * the object monitor. The bounds, offset and parse fields are worker-only state that persists
 * across the entries of one batch. cancel takes lock, so it waits for the entry being parsed and
 * then resets the renderer.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

public final class StreamLoader implements Runnable
{
    /**
     * Projected bounding box of every point parsed since the last reset entry; zero means no point
     * has been seen yet.
     */
    private long minX, maxX, minY, maxY;
    private BitInputStream reader;
    private WorldState renderer;
    private boolean running = true;
    private boolean cancelled = false;

    private ProjectedPoint anchor = new ProjectedPoint(0L, 0L, 0.0F);
    private MapNode currentItem;

    /**
     * Per-stream header fields. nameBits, lonBits and latBits are bit widths for string counts and
     * references, and headerFlags is the width of node references.
     */
    private int coordMode, headerFlags, nameBits, lonBits, latBits;
    private int itemCount, recordCount;
    private int nameCount, midCount, labelCount;
    private double baseLat, baseLon;
    private int baseX, baseY, itemStride, recordItems;
    private int seqCnt;

    /**
     * Set for the entry with sequence number 2, so that the first node parsed from it becomes
     * renderer.firstNode.
     */
    private boolean firstItem = false;
    /**
     * True from the moment the worker starts taking entries until it finds the queue empty; cancel
     * clears the queue only in this state.
     */
    private boolean busy = false;
    /**
     * Open between enqueueStream and enqueueLast or cancel; chunks offered while it is false are
     * dropped.
     */
    private boolean accepting = false;
    /**
     * Running index of the last node parsed; reset entries set it to -1, so it counts from 0
     * across all the streams of a batch.
     */
    private int offset;
    private int[] indexBuf;

    // ## Types

    private static final class QueueEntry
    {
        public boolean reset, finish;
        public int seq;
        public DataInputStream stream;
    }

    private NamedThread worker;
    private Object lock = new Object();

    public Vector queue = new Vector();
    private int seqCounter = 0;

    public StreamLoader()
    {
        // The worker starts immediately and blocks in processQueue until the first entry is
        // queued.
        worker = new NamedThread("DBParser", this);
        worker.setPriority(Thread.MAX_PRIORITY - 1);
        worker.start();
    }

    public final void run()
    {
        processQueue();
    }

    // #mtd enqueueStream(java.io.DataInputStream,int)
    public final synchronized void enqueueStream(DataInputStream stream, int streamCount)
    {
        int size;
        // A new batch discards any entries still pending from an earlier batch.
        if ((size = queue.size()) > 0)
            discardQueue();
        QueueEntry entry;
        (entry = new QueueEntry()).reset = true;
        entry.seq = 0;
        // A batch of one stream both resets and finishes in a single entry.
        if (streamCount == 1)
            entry.finish = true;
        else
            entry.finish = false;
        entry.stream = stream;
        // Following chunks are numbered from 1 upward.
        seqCounter = 1;
        queue.addElement(entry);
        accepting = true;
        // Wakes the worker if it is waiting for an empty queue to fill.
        notify();
    } // #endmtd enqueueStream(java.io.DataInputStream,int)

    // #mtd enqueueChunk(java.io.DataInputStream)
    public final synchronized void enqueueChunk(DataInputStream stream)
    {
        if (accepting)
        {
            QueueEntry entry;
            (entry = new QueueEntry()).reset = false;
            entry.seq = seqCounter++;
            entry.finish = false;
            entry.stream = stream;
            queue.addElement(entry);
            notify();
        }
    } // #endmtd enqueueChunk(java.io.DataInputStream)

    // #mtd enqueueLast(java.io.DataInputStream)
    public final synchronized void enqueueLast(DataInputStream stream)
    {
        if (accepting)
        {
            QueueEntry entry;
            (entry = new QueueEntry()).reset = false;
            entry.seq = seqCounter++;
            entry.finish = true;
            entry.stream = stream;
            // Closes the batch: the sequence counter restarts and further chunks are ignored until
            // the next enqueueStream.
            seqCounter = 0;
            queue.addElement(entry);
            accepting = false;
            notify();
        }
    } // #endmtd enqueueLast(java.io.DataInputStream)

    // #mtd cancel()
    public final void cancel()
    {
        // Set before taking lock so that an entry already being parsed skips its reset and finish
        // steps while cancel waits.
        cancelled = true;
        synchronized (lock)
        {
            if (busy)
            {
                synchronized (this)
                {
                    // The enabled flag is set and the queue emptied under the object monitor, so
                    // that enqueue calls and the worker's queue checks cannot interleave.
                    WorldState.enabled = true;
                    int size;
                    if ((size = queue.size()) > 0)
                        discardQueue();
                }
            }
            // The renderer is ended, its counters are reset and it is restarted with enabled
            // false, leaving an empty world; cancelled is cleared only at the end, so later
            // entries parse normally.
            accepting = false;
            renderer.notifyEnd();
            renderer.resetCounters();
            renderer.notifyBegin();
            WorldState.enabled = false;
            renderer.resetPools();
            cancelled = false;
        }
    } // #endmtd cancel()

    // #mtd parseStreams(java.io.DataInputStream[])
    public final synchronized void parseStreams(DataInputStream[] streams)
    {
        int size;
        if ((size = queue.size()) > 0)
            discardQueue();
        if (streams != null)
        {
            // Example: with 3 streams the entries are seq 0 (reset), seq 1 (chunk) and seq 2
            // (last, finish); with 2 streams they are seq 0 and seq 1 (finish); with 1 stream only
            // seq 0 is queued, with both reset and finish set.
            if (streams.length > 0)
                enqueueStream(streams[0], streams.length);
            for (int idx = 1; idx < streams.length - 1; ++idx)
                enqueueChunk(streams[idx]);
            if (streams.length > 1)
                enqueueLast(streams[streams.length - 1]);
        }
        // With a null or empty array the queue is simply left empty.
        notify();
    } // #endmtd parseStreams(java.io.DataInputStream[])

    private void discardQueue()
    {
        for (int i = 0; i < queue.size(); ++i)
        {
            QueueEntry pending = (QueueEntry) queue.elementAt(i);
            try
            {
                if (pending.stream != null)
                    pending.stream.close();
            }
            catch (IOException ex)
            {
                // do nothing
            }
        }
        queue.removeAllElements();
    }

    // #mtd resetState()
    private void resetState()
    {
        coordMode = 0;
        nameBits = 0;
        lonBits = 0;
        latBits = 0;
        itemCount = 0;
        recordCount = 0;
        nameCount = 0;
        midCount = 0;
        labelCount = 0;
        baseLat = 0.0D;
        baseLon = 0.0D;
        baseX = 0;
        baseY = 0;
        itemStride = 0;
        recordItems = 0;
    } // #endmtd resetState()

    // #mtd processQueue()
    private void processQueue()
    {
        ProjectedPoint mn = new ProjectedPoint(0L, 0L, 0.0F);
        ProjectedPoint mx = new ProjectedPoint(0L, 0L, 0.0F);
        // The renderer is fetched on the worker thread before any entry is parsed.
        renderer = WorldState.getInstance();

        while (true)
        {
            try
            {
                do
                {
                    if (!running)
                        continue;
                    synchronized (lock)
                    {
                        int size = 0;
                        // Queue access always uses the object monitor, while parsing runs under
                        // lock; the two are separate, so producers can keep enqueuing during a
                        // parse.
                        synchronized (this)
                        {
                            size = queue.size();
                        }
                        if (size > 0)
                        {
                            busy = true;
                            QueueEntry entry;
                            synchronized (this)
                            {
                                entry = (QueueEntry) queue.firstElement();
                                queue.removeElementAt(0);
                            }
                            // Header widths and record bases are per stream, so they are cleared
                            // for every entry; bounds and offset are not cleared here.
                            resetState();

                            if (entry.reset && !cancelled)
                            {
                                // A reset entry ends the current rendering, resets every existing
                                // node, zeroes the WorldState counters and bounds, and bumps
                                // generation before any new data is parsed.
                                renderer.notifyEnd();

                                WorldState.savedNodeCount = 0;
                                WorldState.tileCount = 0;
                                WorldState.blockCount = 0;
                                WorldState.pointCount = 0;
                                WorldState.generation++;

                                for (int i = 0; i < WorldState.nodeCount; ++i)
                                    WorldState.nodes[i].reset();
                                seqCnt = 0;
                                // The first stream of a batch is parsed at high priority and later
                                // chunks at minimum priority.
                                worker.setPriority(Thread.MAX_PRIORITY - 1);

                                WorldState.nodeCount = 0;
                                WorldState.nameCount = 0;
                                WorldState.labelCount = 0;
                                WorldState.pointCount = 0;
                                minX = 0;
                                maxX = 0;
                                minY = 0;
                                maxY = 0;
                                renderer.clearIndices();
                                offset = -1;
                                renderer.firstNode = null;
                            }
                            else
                                worker.setPriority(Thread.MIN_PRIORITY);

                            if (entry.seq == 2)
                                firstItem = true;
                            reader = new BitInputStream(entry.stream);
                            boolean parsed = false;
                            try
                            {
                                parseHeader();
                                parsed = true;
                            }
                            finally
                            {
                                if (!parsed)
                                {
                                    try
                                    {
                                        reader.close();
                                        entry.stream.close();
                                    }
                                    catch (IOException ex)
                                    {
                                        // do nothing
                                    }
                                }
                            }

                            // For a reset entry, the bounds gathered so far become the renderer
                            // endpoints. A batch with more streams to come shows its partial data
                            // right away, while a single-stream batch only marks its node count.
                            if (entry.reset && !cancelled)
                            {
                                mn.setProjected(minX, minY);
                                mx.setProjected(maxX, maxY);
                                renderer.setEndpoints(mn, mx);

                                WorldState.savedNodeCount = WorldState.nodeCount;
                                WorldState.activeNodes = WorldState.savedNodeCount;

                                renderer.notifyBegin();

                                if (!entry.finish && !cancelled)
                                {
                                    renderer.restoreNodes(true);
                                    renderer.refresh();
                                }
                                else
                                    renderer.saveNodeMark();
                            }
                            else
                            {
                                mn.setProjected(minX, minY);
                                mx.setProjected(maxX, maxY);

                                // A later chunk updates the endpoints and the node mark only for
                                // sequence number 1.
                                if (entry.seq == 1)
                                {
                                    renderer.setEndpoints(mn, mx);
                                    renderer.saveNodeMark();
                                }
                            }

                            // Close failures are ignored, because the data has already been
                            // parsed.
                            try
                            {
                                reader.close();
                                entry.stream.close();
                            }
                            catch (IOException ex)
                            {
                                // do nothing
                            }
                            entry.stream = null;
                            reader = null;

                            // After the last stream, the world nodes are post-processed, pools are
                            // cleared and a final refresh is requested.
                            if (entry.finish && !cancelled)
                            {
                                renderer.relaxNodes();
                                renderer.splitNodes();

                                WorldState.activeNodes = WorldState.nodeCount;
                                renderer.clearSelection();
                                renderer.computePathLength();
                                renderer.resetPools();
                                renderer.restoreNodes(false);
                                SegmentList.clearPool();
                                renderer.refresh();
                            }
                        }
                    }
                    synchronized (this)
                    {
                        // The worker waits only when the queue is empty; notify from the enqueue
                        // methods wakes it.
                        if (queue.size() == 0)
                        {
                            busy = false;
                            wait();
                        }
                    }
                }
                    while (true);
            }
            catch (Exception ex)
            {
                // Any parse or runtime failure resets the renderer through cancel, and the outer
                // loop resumes reading the queue.
                cancel();
            }
        }
    } // #endmtd processQueue()

    // #mtd parseHeader()
    private void parseHeader()
        throws IOException
    {
        try
        {
            // A width of 0 introduces an extended header that carries coordMode and then the real
            // node-reference width.
            headerFlags = reader.readBits(5);
            if (headerFlags == 0)
            {
                reader.readBits(5);
                reader.readBits(5);
                reader.readBits(10);
                reader.readBits(3);
                coordMode = reader.readBits(2);
                reader.readBits(10);
                headerFlags = reader.readBits(5);
            }
            nameBits = reader.readBits(5);
            lonBits = reader.readBits(5);
            latBits = reader.readBits(5);

            itemCount = reader.readBits(8);
            // seqCnt counts consecutive streams that report the same itemCount value and drops to
            // 0 when the value differs.
            if (seqCnt == itemCount)
                ++seqCnt;
            else
                seqCnt = 0;
            reader.readBits(2);
            recordCount = reader.readBits(8);
            indexBuf = new int[recordCount];
            for (int idx = 0; idx < recordCount; ++idx)
            {
                parseRecord();
                // Example: with offset -1 after a reset and records of 3 and 2 items, indexBuf
                // becomes {2, 4}, the index of the last node of each record.
                offset += recordItems;
                indexBuf[idx] = offset;
            }
            renderer.addIndices(indexBuf);

            // Three optional string tables follow, each with a presence bit, a count in the
            // matching width and a trailing field of the same width that is read and discarded.
            int hasNames = reader.readBits(1);
            if (hasNames != 0)
            {
                nameCount = reader.readBits(nameBits);
                parseStrings(nameCount, 0);
                reader.readBits(nameBits);
            }
            int hasSecondary = reader.readBits(1);
            if (hasSecondary != 0)
            {
                midCount = reader.readBits(lonBits);
                parseStrings(midCount, 1);
                reader.readBits(lonBits);
            }
            int hasLabels = reader.readBits(1);
            if (hasLabels != 0)
            {
                labelCount = reader.readBits(latBits);
                parseStrings(labelCount, 2);
                reader.readBits(latBits);
            }
        }
        catch (IOException ex)
        {
            throw ex;
        }
    } // #endmtd parseHeader()

    // #mtd parseRecord()
    private void parseRecord()
        throws IOException
    {
        try
        {
            // Signed 26-bit values scaled by 1e-5; for example, a raw 5234567 gives 52.34567.
            baseLat = reader.readSignedBits(26) / 100000.0D;
            baseLon = reader.readSignedBits(26) / 100000.0D;
            // The first record after a reset seeds the bounds with its base point, so that min and
            // max do not start from 0.
            if (minX == 0)
            {
                anchor.setLatLon(baseLon, baseLat);
                minX = anchor.projX;
                maxX = anchor.projX;
                minY = anchor.projY;
                maxY = anchor.projY;
            }
            // baseX is later added to each item's length, baseY scales each item's cost, and
            // itemStride is stored as every item's highwayType.
            baseX = reader.readBits(13);
            baseY = reader.readBits(13);
            itemStride = reader.readBits(10);
            recordItems = reader.readBits(10);
            for (int i = 0; i < recordItems; ++i)
                parseItem();
            // Each record ends with an 8-bit field that is skipped.
            reader.readBits(8);
        }
        catch (IOException ex)
        {
            throw ex;
        }
    } // #endmtd parseRecord()

    // #mtd parseItem()
    private void parseItem()
        throws IOException
    {
        int toNodeRefValue = 0;
        int accessFlagBits = 0;
        int fromNodeRefValue = 0;
        int directionValue = 0;
        // Every item takes a fresh node from the renderer's pool, in stream order.
        currentItem = renderer.newNode();
        if (firstItem)
        {
            renderer.firstNode = currentItem;
            firstItem = false;
        }
        currentItem.highwayType = (short) itemStride;

        try
        {
            int latDelta = reader.readBits(11);
            int lonDelta = reader.readBits(11);

            ProjectedPoint pos;
            pos = renderer.newPoint();
            // In mode 0 the 11-bit deltas are multiplied by 10 and a fixed factor, and the second
            // coordinate offset is divided by the cosine of the computed first coordinate. Other
            // modes add delta/10000, for example 250 gives 0.025.
            if (coordMode == 0)
            {
                double lon = baseLon + lonDelta * 10 * 8.983152841195214E-6D;
                pos.setLatLon(lon, baseLat + latDelta * 10 * 8.983152841195214E-6D / Math.cos(Math.toRadians(lon)));
            }
            else
            {
                pos.setLatLon(baseLon + lonDelta / 10000.0D, baseLat + latDelta / 10000.0D);
            }
            // Every decoded point, including resolved and path points, widens the running bounding
            // box.
            minX = Math.min(minX, pos.projX);
            minY = Math.min(minY, pos.projY);
            maxX = Math.max(maxX, pos.projX);
            maxY = Math.max(maxY, pos.projY);
            currentItem.position = pos;
            int linkFlag;
            if (reader.readBits(1) == 0)
            {
                currentItem.resolvedPosition = null;
                linkFlag = reader.readBits(1);
            }
            else
            {
                // An optional second position uses two signed 9-bit offsets relative to the item
                // deltas. The second value read is added to lonDelta and the first to latDelta.
                int lon = reader.readSignedBits(9);
                int lat = reader.readSignedBits(9);
                linkFlag = reader.readBits(1);
                pos = renderer.newPoint();
                // For these offset points only mode 1 uses the /10000 form; every other mode uses
                // the scaled form.
                if (coordMode == 1)
                    pos.setLatLon(baseLon + (lonDelta + lat) / 10000.0D, baseLat + (latDelta + lon) / 10000.0D);
                else
                {
                    double lat0 = baseLon + (lonDelta + lat) * 10 * 8.983152841195214E-6D;
                    pos.setLatLon(lat0, baseLat + (latDelta + lon) * 10 * 8.983152841195214E-6D / Math.cos(Math.toRadians(lat0)));
                }
                minX = Math.min(minX, pos.projX);
                minY = Math.min(minY, pos.projY);
                maxX = Math.max(maxX, pos.projX);
                maxY = Math.max(maxY, pos.projY);
                currentItem.resolvedPosition = pos;
            }
            if (linkFlag != 0)
            {
                // A 5-bit count allows up to 31 path points, each decoded the same way as the
                // resolved position.
                int pathSize = reader.readBits(5);
                ProjectedPoint[] path;
                path = new ProjectedPoint[pathSize];
                for (int pIdx = 0; pIdx < pathSize; ++pIdx)
                {
                    int lon = reader.readSignedBits(9);
                    int lat = reader.readSignedBits(9);
                    pos = renderer.newPoint();
                    if (coordMode == 1)
                        pos.setLatLon(baseLon + (lonDelta + lat) / 10000.0D, baseLat + (latDelta + lon) / 10000.0D);
                    else
                    {
                        double lat0 = baseLon + (lonDelta + lat) * 10 * 8.983152841195214E-6D;
                        pos.setLatLon(lat0, baseLat + (latDelta + lon) * 10 * 8.983152841195214E-6D / Math.cos(Math.toRadians(lat0)));
                    }
                    minX = Math.min(minX, pos.projX);
                    minY = Math.min(minY, pos.projY);
                    maxX = Math.max(maxX, pos.projX);
                    maxY = Math.max(maxY, pos.projY);
                    path[pIdx] = pos;
                }
                currentItem.path = path;
            }
            else
            {
                currentItem.path = null;
            }
            currentItem.layer = (byte) reader.readBits(3);
            reader.readBits(2);
            currentItem.level = (byte) reader.readBits(3);
            currentItem.flags = (short) reader.readBits(8);
            if (reader.readBits(1) != 0)
                currentItem.attributes = (short) reader.readBits(8);
            else
                currentItem.attributes = 0;
            // Example: with baseX 40 and a 7-bit value of 12, lengthMeters is 52.
            currentItem.lengthMeters = baseX + reader.readBits(7);
            reader.readBits(6);
            // Example: with baseY 3 and an 8-bit value of 7, cost is 3000 + 700 = 3700.
            currentItem.cost = baseY * 1000 + reader.readBits(8) * 100;
            currentItem.setNameRef((short) reader.readBits(nameBits));
            if (reader.readBits(1) != 0)
                currentItem.setLinkRef((short) reader.readBits(lonBits));
            else
                currentItem.setLinkRef((short) 0);
            // An optional reference in the latBits width is read and discarded.
            if (reader.readBits(1) != 0)
                reader.readBits(latBits);
            // Node references are headerFlags bits wide, as set by the stream header.
            toNodeRefValue = reader.readBits(headerFlags);
            currentItem.setToNodeRef((short) toNodeRefValue);
            currentItem.hidden = (byte) reader.readBits(1);
            parseFlags(0);
            int roundabout = reader.readBits(1);
            currentItem.roundaboutFlag = (byte) roundabout;
            // When the roundabout bit is set and the access bit is 0, a from-node reference, a
            // direction bit and a second flag block follow. With the access bit set, those stay 0
            // and score is not assigned here.
            if (roundabout != 0)
            {
                accessFlagBits = reader.readBits(1);
                if (accessFlagBits == 0)
                {
                    fromNodeRefValue = reader.readBits(headerFlags);
                    directionValue = reader.readBits(1);
                    parseFlags(1);
                }
            }
            else
            {
                currentItem.score = 0;
            }
            currentItem.accessFlag = (byte) accessFlagBits;
            currentItem.direction = (byte) directionValue;
            currentItem.setFromNodeRef((short) fromNodeRefValue);
        }
        catch (IOException ex)
        {
            throw ex;
        }
    } // #endmtd parseItem()

    // #mtd parseFlags(int)
    private void parseFlags(int target)
        throws IOException
    {
        int value = 0;

        try
        {
            int bit = reader.readBits(1);
            int flagLength = bit;
            // Packs a variable-length field into one int: bit 0 is the lead bit, and a set lead
            // bit is followed by a 4-bit mode in bits 1 to 4.
            if (bit == 1)
            {
                int mode = reader.readBits(4);
                value = flagLength | mode << 1;
                // Modes 1 to 4 add 16 bits at bit 5 and 4 bits at bit 21; for example, mode 2
                // starts the value at 1|2<<1 = 5. Modes above 7 add only 3 bits at bit 5, and
                // modes 0 and 5 to 7 add nothing.
                if (mode > 0 && mode < 5)
                {
                    int bits16 = reader.readBits(16);
                    int bits4 = reader.readBits(4);
                    value = value | bits16 << 5 | bits4 << 21;
                }
                if (mode > 7)
                {
                    int bits3 = reader.readBits(3);
                    value |= bits3 << 5;
                }
            }
            else
            {
                // A clear lead bit is followed by only 2 bits, stored in bits 1 and 2.
                value = flagLength | reader.readBits(2) << 1;
            }
            if (target == 0)
            {
                currentItem.index = value;
            }
            else
            {
                currentItem.score = value;
            }
        }
        catch (IOException ex)
        {
            throw ex;
        }
    } // #endmtd parseFlags(int)

    // #mtd parseStrings(int,int)
    private void parseStrings(int count, int kind)
        throws IOException
    {
        int strLen;
        char[] chars;
        int j;
        try
        {
            for (int idx = 0; idx < count; ++idx)
            {
                // Each string is an 8-bit length followed by one 8-bit character code per
                // character, so characters are limited to codes 0 to 255.
                chars = new char[strLen = reader.readBits(8)];
                for (j = 0; j < strLen; ++j)
                    chars[j] = (char) reader.readBits(8);
                // Kind 0 goes to names and kind 1 to labels; kind 2 is read and then dropped.
                if (kind == 0)
                    renderer.addName(new String(chars));
                if (kind == 1)
                    renderer.addLabel(new String(chars));
            }
        }
        catch (IOException ex)
        {
            throw ex;
        }
    } // #endmtd parseStrings(int,int)
}
