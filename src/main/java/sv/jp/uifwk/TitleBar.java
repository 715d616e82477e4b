package sv.jp.uifwk;

/**
 * Title bar of a screen, holding icons and labels.
 * 
 * @see Item
 */
public interface TitleBar extends Item {
    /**
     * Sets an icon of the bar.
     * @param index index of the icon
     * @param flags state the icon is shown for
     * @param imageName resource path and file name of the icon
     */
    void setIcon(int index, int flags, String imageName);
    
    /**
     * Returns the text item of a label.
     * @param index index of the label
     * @return the label's text item
     */
    TextItem getTextWidget(int index);
    
    /**
     * Returns the text of a label.
     * @param index index of the label
     */
    String getLabel(int index);
    
    /**
     * Sets the text of a label.
     * @param index index of the label
     * @param label the text
     */
    void setLabel(int index, String label);


}
