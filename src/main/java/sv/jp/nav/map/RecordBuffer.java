/*
 * Allocates every MapRecord and MapEntry once, so callers fill existing slots rather than
 * allocating new ones. segmentCount and entryCount give the number of leading valid slots.
 */
package sv.jp.nav.map;

/**
 * セグメントとエントリを事前に確保して再利用するバッファ.
 */
public final class RecordBuffer
{
    /**
     * セグメントのバッファ.
     */
    public MapRecord[] segments;

    /**
     * {@link #segments} の有効数.
     */
    public int segmentCount;

    /**
     * エントリのバッファ.
     */
    public MapEntry[] entries;

    /**
     * {@link #entries} の有効数.
     */
    public int entryCount;

    /**
     * 指定数のセグメントとエントリを生成する.
     */
    public RecordBuffer(final int maxSegments, final int maxEntries)
    {
        // A negative size throws NegativeArraySizeException; zero gives empty arrays.
        this.segments = new MapRecord[maxSegments];
        for (int i = 0; i < maxSegments; i++)
        {
            this.segments[i] = new MapRecord();
        }
        this.segmentCount = 0;
        this.entries = new MapEntry[maxEntries];
       for (int i = 0; i < maxEntries; i++)
        {
            entries[i] = new MapEntry();
        }
        this.entryCount = 0;
    }

    /**
     * 各バッファの有効数を0に戻す.
     */
    public final void reset()
    {
        // Slots keep their old field values, so every slot counted again must be overwritten.
        this.segmentCount = 0;
        this.entryCount = 0;
    }
}
