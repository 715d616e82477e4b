package sv.jp.nav.db;

import sv.jp.nav.db.impl.RoadLink;

/** 
 * Interface for database quad tree nodes
 */
public interface NodeSet {
	
	int getLinkCount();
	
	NodeSet getParent();
	
	boolean isLeaf();
	
	/**
	 * Copies this node's links into array starting at ofs and returns the next free offset.
	 */
	int select(RoadLink[] array, int ofs);

}
