/*
 * Callbacks for selection, info strings, GpsFix batches, progress, errors and a long range.
 */
package unnamed;

public interface TrackListener {
    void onSelect(final int p0);

    void onInfo(final String p0, final String p1, final String p2);

    void onBatch(final GpsFix[] p0, final int p1);

    void onProgress(final int p0);

    void onError(final int p0);

    void onRange(final long p0, final long p1);
}
