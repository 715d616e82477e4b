/*
 * Declares no members of its own beyond those of StorageRecord.
 */
package unnamed;

public interface TrackingListener extends StorageRecord {
	
}
