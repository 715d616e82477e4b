/*
 * Keeps a bounded list of Location2 entries in memory and mirrors each change into RecordStore2
 * under the instance's key. The public add, remove and clearAll methods either do the work
 * directly or hand it to a new minimum-priority ErrorReportingThread. The real work sits in
 * synchronized methods, so background and direct calls on one instance take turns. findIndex
 * decides what counts as the same entry, and onPrimary fills the list from storage only once.
 */
package sv.jp.location.db.impl;

import java.util.Vector;

import sv.jp.location.Location2;
import sv.jp.location.db.LocationStore;
import sv.jp.sys.db.RecordStore2;
import sv.jp.sys.lum.Listener;
import sv.jp.sys.thr.ErrorReportingThread;

public final class LocationHistory implements LocationStore,Listener{

	/**
	 * Live list returned by getEntries; onPrimary swaps in a new Vector, so a reference taken
	 * before loading no longer tracks changes.
	 */
	Vector entries = new Vector();
	
	String key;
	
	private int maxSize = 10;
	private boolean matchByName = false;
	
	private boolean loaded = false;
	
	/**
	 * When true, new entries go to index 0 and eviction drops the last slot; otherwise new entries
	 * are appended and index 0 is evicted.
	 */
	private boolean newestFirst;
	
	private boolean matchByDistance;
	
	public LocationHistory(String key, int maxSize, boolean matchByName, boolean newestFirst, boolean matchByDistance){
		this.key = key;
		this.maxSize = maxSize;
		this.matchByName = matchByName;
		this.newestFirst = newestFirst;
		this.matchByDistance = matchByDistance;
	}
	
	public final int getMaxSize(){
		return maxSize;
	}
	
	public final Vector getEntries(){
		return entries;
	}
	
	public final void add(final Location2 l, boolean sync){
		if(sync){
			addLocation(l);
		}else{
			Runnable r = new Runnable(){

				private Location2 target;
				{
					target = l;
				}
				public final void run(){
					addLocation(target);
				}
			};
	     
			ErrorReportingThread t = new ErrorReportingThread("addLoc", r);
			t.setPriority(Thread.MIN_PRIORITY);
			t.start();
		}
	}
	
	public final synchronized void addLocation(Location2 l){
		
		int idx = -1;
		// A matching entry is deleted first, so re-adding moves it to the newest end instead of
		// keeping two copies, and this also frees a slot before the size check.
		if((idx = findIndex(l))!=-1){
			Location2 oldLoc = (Location2)entries.elementAt(idx);
			removeLocation(oldLoc);
		}
		//check maxsize of entires vector
		RecordStore2 store = RecordStore2.getInstance();
		// Example: with maxSize 20, newestFirst true and 20 entries, index 19 is dropped from the
		// list and from storage, then the new entry goes in at 0.
		if(entries.size()>=maxSize){
			Location2 oldLoc = null;
			if(newestFirst){
				oldLoc = (Location2)entries.elementAt(maxSize-1);
				entries.removeElementAt(maxSize-1);
			}else{
				oldLoc = (Location2)entries.elementAt(0);
				entries.removeElementAt(0);
			}
			store.delete(this.key, oldLoc);
		}
		
		store.save(key, l, newestFirst);
		if(newestFirst){
			entries.insertElementAt(l,0);
		}else{
			entries.addElement(l);
		}
	}
	
	public final void remove(final Location2 l, boolean sync){
		if(sync){
			removeLocation(l);
		}else{
			Runnable r = new Runnable(){

				private Location2 target;
				{
					target = l;
				}
				public final void run(){
					removeLocation(target);
				}
			};
	     
			ErrorReportingThread t = new ErrorReportingThread("deleteLoc", r);
			t.setPriority(Thread.MIN_PRIORITY);
			t.start();

		}
	}
	
	public final synchronized void removeLocation(Location2 l){
		if(l == null) return;
		int idx = -1;
		if((idx = findIndex(l))!=-1){
			Location2 oldLoc = (Location2)entries.elementAt(idx);
			entries.removeElementAt(idx);
			RecordStore2 store = RecordStore2.getInstance();
			store.delete(this.key, oldLoc);
		}
	}
	
	public final void clearAll(boolean sync){
		if(sync){
			clearEntries();
		}else{
			Runnable r = new Runnable(){

				public final void run(){
					clearEntries();
				}
			};
	     
			ErrorReportingThread t = new ErrorReportingThread("deleteAllLoc", r);
			t.setPriority(Thread.MIN_PRIORITY);
			t.start();

		}
	}
	public final synchronized void clearEntries(){
		RecordStore2 store = RecordStore2.getInstance();
		store.deleteAll(this.key);
		entries.removeAllElements();
	}
	
	/**
	 * Tries name equality, then sameAs, each only if enabled, and finally Vector.indexOf (equals);
	 * returns -1 if nothing matches.
	 */
	private int findIndex(Location2 l){
		
		if(matchByName){
			int length = entries.size();
			for (int i = 0; i < length; i++) {
				Location2 current = (Location2) entries.elementAt(i);
				
				if(l.getName().equals(current.getName())){
					return i;
				}
			}
		}
		if(matchByDistance){
			int length = entries.size();
			for (int i = 0; i < length; i++) {
				Location2 current = (Location2) entries.elementAt(i);
				
				if(l.sameAs(current)){
					return i;
				}
			}
		}
		return entries.indexOf(l);
	}
	
	public final synchronized void onPrimary() {
		if(loaded){
			return;
		}
		
		RecordStore2 store = RecordStore2.getInstance();
		entries = store.loadAll(key, Location2.class);

		loaded = true;
	}
	
	public final void onSecondary() {

	}

	public void load() {
		onPrimary();	
	}
	
}
