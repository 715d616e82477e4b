package sv.jp.uifwk;

/**
 * Command listener subtype.
 * 
 * @see CommandListener
 */
public interface ExtendedCommandListener extends CommandListener {
    // nothing to declare here
}
