/*
 * Abstract item container giving subclasses a lock, grid dimensions, and model and cell setters.
 */
package unnamed;

public abstract class Panel extends ItemContainer {

	public Object lock = new Object();

	public int columnCount = 0;
	public int rowCount = 0;

    public abstract void setModel(RouteListTab model);

    public abstract void setCell(int column, int row, int value);
}
