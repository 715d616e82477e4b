/*
 * Provider with a 3000 ms timeout that reports two entries. A null result stores its tag in
 * SharedState instead of going to the parent's handling.
 */
package unnamed;

public final class UriProvider extends NmeaParser
{
    private String tag;
    
    public UriProvider(final String s, final String value, final String tag) {
        super(s);
        this.timeoutMs = 3000L;
        this.value = value;
        this.tag = tag;
    }
    
    public final ValueKey getEntries() {
        return new ValueKey(this.name, this.getCount(), this.value, this.tag);
    }
    
    public final int getCount() {
        return 2;
    }
    
    public final void onResult(final String s) {
        if (s != null) {
            super.onResult(s);
            return;
        }
        SharedState.getInstance().setTag(this.tag);
    }
}
