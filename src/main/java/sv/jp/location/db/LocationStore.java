/*
 * Common contract for location lists: read the entries and capacity, add, remove or clear with a
 * sync flag, and load.
 */
package sv.jp.location.db;

import java.util.Vector;

import sv.jp.location.Location2;

public interface LocationStore {

	public int getMaxSize();
	
	public Vector getEntries();

	public void add(Location2 l,boolean sync) throws IllegalAccessException ;

	public void remove(Location2 l,boolean sync)throws IllegalAccessException ;

	public void clearAll(boolean sync) throws IllegalAccessException ;
	
	public void load();
}
