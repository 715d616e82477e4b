/*
 * An Item that can also be given a Command under a short type.
 */
package sv.jp.uifwk;

import javax.microedition.lcdui.Command;

public abstract interface CommandItem
 extends Item
{
 public abstract void setCommand(short type, Command command);
}
