/*
 * Keeps the links of one leaf cell of the geometry quad tree in an array that doubles when full,
 * reusing released arrays from a static pool shared by all leaves. visit either stores a link,
 * ignoring one already held by identity, or, once the leaf holds more than ten links and the cell
 * sizes still exceed NavData's leaf size, asks the parent to put a quad node in its place and
 * reinserts every stored link, then the new one, there.
 */
package sv.jp.nav.db.impl;

import java.util.Vector;
import sv.jp.nav.db.NodeSet;
import sv.jp.nav.fndt.geo.GeoPoint;

/**
 * A leaf bucket of links. linkCount is the number of links stored.
 */
final class LeafNode extends BaseLinkVisitor implements NodeSet {

	private static Vector pool = new Vector();
	
	/* Attributes */
	private RoadLink[] links = this.allocateLinks(10);

	public LeafNode() {
	}

	private RoadLink[] allocateLinks(int size) {
		RoadLink[] aLinks = null;
		// Only a pooled array of exactly the requested length is reused; it is removed from the
		// pool and its slots are nulled first.
		for (int i = 0; i < pool.size() && aLinks == null; i++) {
			RoadLink[] buff = (RoadLink[]) pool.elementAt(i);
			if (buff.length == size) {
				pool.removeElementAt(i);
				for (int j = 0; j < size; j++) {
					buff[j] = null;
				}
				aLinks = buff;
			}
		}
		if (aLinks == null) {
			aLinks = new RoadLink[size];
		}
		return aLinks;
	}

	public final void reset() {
		this.clearLinks();
	}

	public final int getLinkCount() {
		return this.linkCount;
	}

	public final boolean isLeaf() {
		return true;
	}

	public final int select(RoadLink[] buffer, int ofs) {
		for (int i = 0; i < this.linkCount; i++) {
			buffer[ofs++] = this.links[i];
		}
		return ofs;
	}

	// Splits into a quad node when the leaf is full and still larger than a leaf cell
	protected final int visit(double x, double y, GeoPoint loc, RoadLink link) {
		if (this.linkCount > 10 && (x > NavData.leafWidth || y > NavData.leafHeight)) {
			BaseLinkVisitor root = this.parent.replaceChild(this);
			for (int i = 0; i < this.linkCount; i++) {
				root.visitLinks( x, y, this.links[i] );
			}
			root.visit( x, y, loc, link );
			// Subtracting this leaf's count reports only the links beyond those moved from this
			// leaf.
			return root.getLinkCount() - this.linkCount;
		}
		else {
			return this.addLink( link );
		}
	}

	private int addLink(RoadLink item) {
		try {
			if (this.containsLink( item )) {
				return 0;
			}
			else {
				this.links[ this.linkCount ] = item;
				this.linkCount++;
				return 1;
			}
		}
		catch (IndexOutOfBoundsException e) {
			// A full array lands here: for example, a 10-slot array goes to the pool and a 20-slot
			// one replaces it.
			LeafNode.pool.addElement( this.links );
			RoadLink[] nuLinks = this.allocateLinks( this.links.length * 2 );
			System.arraycopy( this.links, 0, nuLinks, 0, this.links.length );
			this.links = nuLinks;
			this.links[ this.linkCount ] = item;
			this.linkCount++;
			return 1;
		}
	}

	private boolean containsLink(RoadLink item) {
		for (int i = 0; i < this.linkCount; i++) {
			if (links[i] == item) {
				return true;
			}
		}
		return false;
	}

	private void clearLinks() {
		if (this.links != null) {
			for (int i = 0; i < this.links.length; i++) {
				this.links[i] = null;
			}
			this.linkCount = 0;
		}
	}

	protected final NodeSet findAt(GeoPoint loc) {
		return this;
	}


	public static final void clearPool() {
		LeafNode.pool.removeAllElements();
	}
}
