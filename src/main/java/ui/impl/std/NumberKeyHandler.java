/*
 * Moves the focus of a ScrollableList with the number keys, using a table of characters for each
 * digit. cycleChar takes the first character of the focused item to choose where in the key's list
 * to start, then asks findIndex, for each candidate in turn, for an item that begins with it.
 * textOf supplies the text compared, and onAttach must bind the list before any key arrives.
 */
package ui.impl.std;

import javax.microedition.lcdui.Canvas;
import sv.jp.uifwk.Container;
import sv.jp.uifwk.Item;
import sv.jp.uifwk.KeyHandler;
import sv.jp.uifwk.PanelListener;
import sv.jp.uifwk.TextItem;
import sv.jp.uifwk.TitleBar;

/**
 * KeyHandler for a ScrollableList: a number key moves the focus to the next
 * item whose text starts with one of the characters of that key.
 */

final class NumberKeyHandler implements KeyHandler {
  static char[][] keyChars = StdResources.numberKeyChars;

  private Container menu;

  static final NumberKeyHandler create(final String templateName) {
    // equals is called on the argument, so a null name throws NullPointerException.
    if (templateName.equals(StdResources.numberKeyHandlerTemplate)) {
      return new NumberKeyHandler();
    }

    return null;
  }

  public final void onAttach(final Item content, final PanelListener display) {
    // Content other than a ScrollableList fails the cast.
    menu = (ScrollableList) content;
  }

  public final boolean handleKey(final int key) {
    boolean consumed = false;

    switch (key) {
      case Canvas.KEY_NUM0:
      case Canvas.KEY_NUM1:
      case Canvas.KEY_NUM2:
      case Canvas.KEY_NUM3:
      case Canvas.KEY_NUM4:
      case Canvas.KEY_NUM5:
      case Canvas.KEY_NUM6:
      case Canvas.KEY_NUM7:
      case Canvas.KEY_NUM8:
      case Canvas.KEY_NUM9:
        cycleChar(key - '0');
        consumed = true;
        break;
    }

    return consumed;
  }

  private void cycleChar(int index) {
    char[] chars;

    // A digit with no table entry is still consumed but changes nothing.
    if ((chars = NumberKeyHandler.keyChars[index]) != null) {
      char firstChar = 0;
      String text;
      int focusIndex;

      if (((focusIndex = menu.getFocusIndex()) >= 0)
          && ((text = textOf(menu.getItem(focusIndex))) != null)
          && (text.length() > 0)) {
        firstChar = Character.toLowerCase(text.charAt(0));
      }

      // start after the character of the focused item, if it belongs to this key
      int startIndex = 0;

      // If the table held {'a','b','c'} and the focused item began with 'B', the match at 1 would
      // make the search try 'c', then 'a', then 'b'; only lower-case entries can match, since item
      // text is lower-cased.
      for (int i = 0; i < chars.length; i++) {
        if (chars[i] == firstChar) {
          startIndex = (i + 1) % chars.length;
          break;
        }
      }

      int index2 = -1;

      for (int i = 0; i < chars.length; i++, startIndex = (startIndex + 1) % chars.length) {
        if ((index2 = findIndex(chars[startIndex])) != -1) {
          break;
        }
      }

      if (index2 != -1) {
        menu.setFocusIndex(index2);
      }
    }
  }

  private int findIndex(final char chr) {
    int index = -1;

    // The search always starts at the top, so it returns the first item with that initial.
    for (int i = 0; i < menu.getCount(); i++) {
      final String text;
      final char curChar;

      if (((text = textOf(menu.getItem(i))) != null)
          && (text.length() > 0)) {
        if ((curChar = Character.toLowerCase(text.charAt(0))) == chr) {
          index = i;
          break;
        }
      }
    }

    return index;
  }

  private String textOf(final Item item) {
    String text = null;

    // Items that are neither a TitleBar nor a TextItem yield null and are skipped.
    if (item instanceof TitleBar) {
      text = ((TitleBar) item).getLabel(0);
    } else if (item instanceof TextItem) {
      text = ((TextItem) item).getText();
    }

    return text;
  }
}
