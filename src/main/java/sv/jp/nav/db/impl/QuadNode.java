package sv.jp.nav.db.impl;

import sv.jp.nav.db.NodeSet;
import sv.jp.nav.fndt.geo.GeoPoint;

/**
 * Quad tree node (stores geometry)
 * 
 */
final class QuadNode extends BaseLinkVisitor implements NodeSet {

	/* Tree */
	private BaseLinkVisitor southEast;
	/**
	 * Child quadrants stay null until a link is first inserted there.
	 */
	private BaseLinkVisitor southWest;
	private BaseLinkVisitor northEast;
	private BaseLinkVisitor northWest;

	
	/**
	 * Default ctor
	 */
	public QuadNode() {
		super();
		this.parent = null; // no parent node
		this.northEast = null;
		this.southEast = null;
		this.northWest = null;
		this.southWest = null;
	}

	/**
	 * Reset node
	 * 
	 * Sub nodes are not cleared by this operation as they're reset before they
	 * can be reused
	 */
	public final void reset() {
		this.northEast = null;
		this.southEast = null;
		this.northWest = null;
		this.southWest = null;
	}

	public final int getLinkCount() {
		return this.linkCount;
	}

	public final NodeSet getParent() {
		return this.parent;
	}

	public final boolean isLeaf() {
		return false;
	}

	public final int select(RoadLink[] buffer, int ofs) {

		if (this.southEast != null) {
			ofs = this.southEast.select(buffer, ofs);
		}
		if (this.southWest != null) {
			ofs = this.southWest.select(buffer, ofs);
		}
		if (this.northEast != null) {
			ofs = this.northEast.select(buffer, ofs);
		}
		if (this.northWest != null) {
			ofs = this.northWest.select(buffer, ofs);
		}
		
		return ofs;
	}

	/**
	 * The new quad node takes the leaf's parent, origin and child slot. If the leaf is not a child
	 * of this node, the node is returned unattached.
	 */
	public final BaseLinkVisitor replaceChild(LeafNode leaf) {

		BaseLinkVisitor node = NavData.getInstance().createNode(0);
		node.reset();
		
		//Source
		node.parent = leaf.parent;
		
		//Set same origin as the leaf
		node.originX = leaf.originX;
		node.originY = leaf.originY;
		
		//Replace
		if (this.southEast == leaf) {
			this.southEast = node;
		}
		else if (this.southWest == leaf) {
			this.southWest = node;
		}
		else if (this.northWest == leaf) {
			this.northWest = node;
		}
		else if (this.northEast == leaf) {
			this.northEast = node;
		}
		
		return node;
	}

	protected final NodeSet findAt(GeoPoint loc) {

		//If the tree has not been split yet
		NodeSet node = null;
		// isSplit always returns true, so lookups always descend.
		if (!this.isSplit()) {
			node = this;
		}
		else {

			//Recurse
			int index = this.quadrantOf(loc);
			switch (index) {
			case 0: // southwest
				if (this.southWest != null) {
					node = this.southWest.findAt(loc);
				}
				else {
					// A missing quadrant resolves to this node's parent, which is null at the
					// root.
					node = this.getParent();
				}
				break;
			case 1: // northwest
				if (this.northWest != null) {
					node = this.northWest.findAt(loc);
				}
				else {
					node = this.getParent();
				}
				break;
			case 2: // northeast
				if (this.northEast != null) {
					node = this.northEast.findAt(loc);
				}
				else {
					node = this.getParent();
				}
				break;
			case 3: // southeast
				if (this.southEast != null) {
					node = this.southEast.findAt(loc);
				}
				else {
					node = this.getParent();
				}
				break;
			}
		}
		return node;
	}
	
	/**
	 * Insert link in tree
	 * 
	 * @param halfWidth half the width of a child tile
	 * @param halfHeight half the height of a child tile
	 * @param loc target point
	 * @param link insertion link
	 * @return number of links added
	 */
	protected final int visit(double halfWidth, double halfHeight, GeoPoint loc, RoadLink link) {
		
		//Compute insertion node
		int index = this.quadrantOf(loc);
		// Quadrant codes are 0 southwest, 1 northwest, 2 northeast and 3 southeast. Each child is
		// created as a leaf offset by halfWidth and halfHeight and visited with half the sizes. For example,
		// origin (0,0) with 100 puts southwest at (-100,-100), visited with 50.
		int added = 0;
		switch (index) {
		case 0: // Southwest

			//Create southWest
			if (this.southWest == null) {
				this.southWest = NavData.getInstance().createNode(1); // leaf
				this.southWest.setOrigin( this.originX - halfWidth, this.originY - halfHeight );
				this.southWest.setParent( this );
			}
			added = this.southWest.visit( halfWidth/2.0, halfHeight/2.0, loc, link );
			break;
		case 1: // NorthWest

			if (this.northWest == null) {
				this.northWest = NavData.getInstance().createNode(1); // leaf
				this.northWest.setOrigin( this.originX - halfWidth, this.originY + halfHeight );
				this.northWest.setParent( this );
			}
			added = this.northWest.visit( halfWidth/2.0, halfHeight/2.0, loc, link );
			break;
		case 2: // NorthEast

			if (this.northEast == null) {
				this.northEast = NavData.getInstance().createNode(1); // leaf
				this.northEast.setOrigin( this.originX + halfWidth, this.originY + halfHeight );
				this.northEast.setParent( this );
			}
			added = this.northEast.visit( halfWidth/2.0, halfHeight/2.0, loc, link );
			break;
		case 3: // Southeast

			if (this.southEast == null) {
				this.southEast = NavData.getInstance().createNode(1); // leaf
				this.southEast.setOrigin( this.originX + halfWidth, this.originY - halfHeight );
				this.southEast.setParent( this );
			}
			added = this.southEast.visit( halfWidth/2.0, halfHeight/2.0, loc, link );
			break;
		}
		
		// linkCount accumulates the links added beneath this node.
		this.linkCount += added;
		return added;
	}

	final void setOrigin(double x, double y) {
		this.originX = x;
		this.originY = y;
	}

	final void setParent(QuadNode parent) {
		this.parent = parent;
	}

	protected final boolean isSplit() {
		return true;
	}
}
