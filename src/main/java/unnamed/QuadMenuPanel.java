/*
 * Builds and drives a four-item start menu whose item positions, key codes and colours come from
 * Config. create loads those settings into static fields once, builds a header image, a text field
 * and four items laid out in a 2x2 grid, and returns null unless the requested key matches
 * Config.panelKey. isFocusable maps the configured keys to focus moves among indices 0 to 3. paint
 * draws the unfocused item boxes, the header and the focused item's label, then the items
 * themselves. The item count is fixed at four, so editing operations are refused.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A 4-way menu.主菜单4个按钮，包括后面的背景
 */
public final class QuadMenuPanel extends ItemContainer
{
	// Layout and key settings, loaded once from the configuration.
	private static int leftKey;
	private static int rightKey;
	private static int upKey;
	private static int downKey;
	private static int strokeColor;
	private static int fillColor;

	private static int leftColumnX;
	private static int rightColumnX;
	private static int topRowY;
	private static int bottomRowY;

	private static int firstBoxX;
	private static int firstBoxY;
	private static int secondBoxX;
	private static int secondBoxY;

	private static int boxWidth;
	private static int boxHeight;

	/**
	 * Creates the quad menu panel if the key matches the configured panel. 主菜单的创建
	 */
	public static final QuadMenuPanel create(String panelKey)
	{
		QuadMenuPanel quadMenuPanel = null;

		if ((Config.panelKey != null)
				&& (Config.panelKey.equals(panelKey)))
		{
			// Only initialize the settings once.
			if (leftKey == 0)
			{
				leftKey = Config.keyCodes[3];
				rightKey = Config.keyCodes[4];
				upKey = Config.keyCodes[5];
				downKey = Config.keyCodes[6];

				strokeColor = ((Integer)Config.colorMap.get("stroke")).intValue();
				fillColor = ((Integer)Config.colorMap.get("fill")).intValue();
				
				leftColumnX = Config.leftColumnX;
				rightColumnX = Config.rightColumnX;
				topRowY = Config.topRowY;
				bottomRowY = Config.bottomRowY;
				
				firstBoxX = Config.firstBoxX;
				firstBoxY = Config.firstBoxY;
				secondBoxX = Config.secondBoxX;
				secondBoxY = Config.secondBoxY;
				
				boxWidth = Config.boxWidth;
				boxHeight = Config.boxHeight;
				// A height of 0 means square boxes, e.g. a boxWidth of 40 gives 40x40.
				if (boxHeight == 0) 
				{
					boxHeight = boxWidth;
				}
			}

			// Middle bar image of the start menu.
			IconItem headerSprite = new IconItem();
			headerSprite.position = new CoordPair(Config.startMidX, Config.startMidY);
			headerSprite.setImage(0,"/start_middle_bar.png" );

			// Text on the middle bar, showing the label of the focused item.
			ScrollableTextField valueSprite = new ScrollableTextField((short)0, Config.startTextWidth, -1);
			valueSprite.maxLines = 3;
			valueSprite.position = new CoordPair(Config.startTextX, Config.startTextY);
			valueSprite.setFont(0, (Font)Config.fontMap.get("startMid"));
			valueSprite.setColor(0, ((Integer)Config.colorMap.get("txt")).intValue());
			
			Vector menuItems = new Vector(4);

			// The four items: top left, top right, bottom left, bottom right.
			Screen tempTopItem;
			Screen tempRightItem;
			Screen tempLeftItem;
			Screen tempBottomItem;
			
			tempTopItem = Screen.buildStartTop("startItemTop");
			tempTopItem.setLayout(new CoordPair(leftColumnX, topRowY));
			menuItems.addElement(tempTopItem);
			
			tempRightItem = Screen.buildStartTop("startItemTop");
			tempRightItem.setLayout(new CoordPair(rightColumnX, topRowY));
			menuItems.addElement(tempRightItem);
			
			tempBottomItem = Screen.buildStartBottom("startItemBot");
			tempBottomItem.setLayout(new CoordPair(leftColumnX, bottomRowY));
			menuItems.addElement(tempBottomItem);
			
			tempLeftItem = Screen.buildStartBottom("startItemBot");
			tempLeftItem.setLayout(new CoordPair(rightColumnX, bottomRowY));
            menuItems.addElement(tempLeftItem);

			// Items are stored in index order 0 top-left, 1 top-right, 2 bottom-left, 3
			// bottom-right, which isFocusable and paint rely on.
			quadMenuPanel = new QuadMenuPanel(
					Config.panelWidth, Config.panelHeight, headerSprite, valueSprite,
					menuItems);

			quadMenuPanel.layout = new CoordPair(Config.panelX, Config.panelY);
		}

		return quadMenuPanel;
	}

	private IconItem headerSprite;
	private TextLabel valueSprite;

	public QuadMenuPanel(
			int width, int height,
			IconItem headerSprite, TextLabel valueSprite, Vector items)
	{
		super();	
		
		
		this.width = width;
		this.height =height;
		this.headerSprite = headerSprite;
		this.valueSprite = valueSprite;
		this.items = items;
	}

	////////////////////////////////////////////////////////////////////////////
	// ItemContainer
	////////////////////////////////////////////////////////////////////////////

	// Disallow adding/removing items since we assume there are
	// exactly four.
	public final void insertItem(int index, Widget newWidget)
	{
		// Refused because isFocusable and paint address items 0 to 3 directly.
		throw new RuntimeException("Operation not supported");
	}

	public final void removeItem(int index)
	{
		throw new RuntimeException("Operation not supported");
	}

	public final void clear()
	{
		throw new RuntimeException("Operation not supported");
	}

	/**
	 * Returns true for any of the four configured keys, even when focus cannot move; other actions
	 * return false so the caller can handle them.
	 */
	public final boolean isFocusable(int action)
	{
		boolean handled = true;
		int newFocus = -1;

		// Left key.
		if (action == leftKey)
		{
			// Left follows the cycle 0, 3, 1, 2, 0 and right runs the same cycle backwards, e.g.
			// right from 0 goes to 2. With focusIndex -1 no case matches, so focus stays put.
			switch (focusIndex)
			{
			case 0:
				newFocus = 3;
				break;

			case 1:
				newFocus = 2;
				break;

			case 2:
				newFocus = 0;
				break;

			case 3:
				newFocus = 1;
				break;
			}
		}

		// Right key.
		else if (action == rightKey)
		{
			switch (focusIndex)
			{
			case 0:
				newFocus = 2;
				break;

			case 1:
				newFocus = 3;
				break;

			case 2:
				newFocus = 1;
				break;

			case 3:
				newFocus = 0;
				break;
			}
		}

		// Up and down step backwards and forwards through the items.
		else if (action == upKey)
		{
			// Adding 3 instead of subtracting 1 keeps the result in 0..3, so 0 goes to 3; with no
			// focus (-1), up lands on 2 and down on 0.
			newFocus = (focusIndex + 3) % 4;
		}

		else if (action == downKey)
		{
			newFocus = (focusIndex + 1) % 4;
		}

		else
		{
			handled = false;
		}

		if (newFocus != -1)
		{
			setFocusIndex(newFocus);
		}

		return handled;
	}

	public final void paint(Graphics g)
	{
		// Every item except the focused one gets a background box.
		int trX = g.getTranslateX();
		int trY = g.getTranslateY();

		if (focusIndex != 0)
		{
			g.translate(
					trX + leftColumnX - g.getTranslateX(),
					trY + topRowY - g.getTranslateY());

			// The box coordinates in paintFirstBox are relative to the item origin set just above.
			paintFirstBox(g);
		}

		if (focusIndex != 1)
		{
			g.translate(
					trX + rightColumnX - g.getTranslateX(),
					trY + topRowY - g.getTranslateY());

			paintFirstBox(g);
		}

		if (focusIndex != 2)
		{
			g.translate(
					trX + leftColumnX - g.getTranslateX(),
					trY + bottomRowY - g.getTranslateY());

			paintSecondBox(g);
		}

		if (focusIndex != 3)
		{
			g.translate(
					trX + rightColumnX - g.getTranslateX(),
					trY + bottomRowY - g.getTranslateY());

			paintSecondBox(g);
		}

		// Paint the header sprite.
		int spriteX = itemX(headerSprite);
		int spriteY = itemY(headerSprite);

		g.translate(
				trX + spriteX - g.getTranslateX(),
				trY + spriteY - g.getTranslateY());

		headerSprite.paint(g);

		// Update and paint the subheading sprite.
		if (focusIndex < 0)
		{
			valueSprite.setText((String)null);
		}
		else
		{
			PopupTextList item = (PopupTextList)items.elementAt(focusIndex);
			valueSprite.setText(item.getLabel(1));
		}

		int valueX = itemX(valueSprite);
		int valueY = itemY(valueSprite);
		
		

		g.translate(
				trX + valueX - g.getTranslateX(),
				trY + valueY - g.getTranslateY());

		valueSprite.paint(g);

		// Finally, draw the remaining items.
		g.translate(
				trX - g.getTranslateX(),
				trY - g.getTranslateY());

		super.paint(g);
	}

	private void paintFirstBox(Graphics g)
	{
		// Background box of a top row item.
		g.setColor(fillColor);
		
		// Rounded rectangle with arc width and height of 5.
		g.fillRoundRect(firstBoxX, firstBoxY, boxWidth, boxHeight, 5, 5);
		// The stroke is drawn after the fill with the same geometry so the outline stays visible
		// on top.
		g.setColor(strokeColor);
		g.drawRoundRect(firstBoxX, firstBoxY, boxWidth, boxHeight, 5, 5);
	}

	// Background box of a bottom row item.
	private void paintSecondBox(Graphics g)
	{
        g.setColor(fillColor);
		g.fillRoundRect(secondBoxX, secondBoxY, boxWidth, boxHeight, 5, 5);
		
		g.setColor(strokeColor);
		g.drawRoundRect(secondBoxX, secondBoxY, boxWidth, boxHeight, 5, 5);
	}
}
