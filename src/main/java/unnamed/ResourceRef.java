package unnamed;

/**
 * Reference to a resource.
 */
public final class ResourceRef {

    /** Resource protocol handler specific data */
    public Object data = null;

    /** 
     * Represents the state of this Resource Reference.
     * Positive once data holds an opened stream that supports reset,
     * zero or negative otherwise.
     */
    public int   state = 0;

    /** 
     * Creates an empty reference.
     */
    public ResourceRef() {
    }

    /** 
     * Creates a reference to the given URL.
     */
    public ResourceRef(String url) {
	data = url;
    }

    /** 
     * Returns the absolute value of the state. 
     */
    public final int getCount() {
	return (state < 0) ? -state : state;
    }

    public final String toString() {
	return (data != null) ? data.toString(): null;
    }
    
}
