/*
 * Reads distance, time and auto-flag settings from the SERVER.RELOAD config node once, at
 * construction.
 */
package unnamed;

public final class ReloadConfig {
    public int noDetailDistance = 0;
    public int noDetailTime = 0;
    public int partEndDistance = 0;
    public int partEndTime = 0;
    public int offRoadDistance = Integer.MAX_VALUE;
    public boolean autoNoDetail = false;
    public boolean autoPartEnd = false;
    public boolean autoOffRoad = false;

    public ReloadConfig() {
        ConfigNodeWrapper reloadNode;
        // Each key's value attribute is read with the field's current value as its fallback, so a
        // missing key keeps the initializer.
        ConfigLoader loader = ConfigLoader.getInstance();
        // Without the node, every field keeps its initializer: zeros, false flags, and
        // Integer.MAX_VALUE for the off-road distance.
        if ((reloadNode = loader.getNode("SERVER.RELOAD")) != null) {
            noDetailDistance = reloadNode.getInt("D_NO_DETAIL", "value", noDetailDistance);
            noDetailTime = reloadNode.getInt("T_NO_DETAIL", "value", noDetailTime);
            partEndDistance = reloadNode.getInt("D_PART_END", "value", partEndDistance);
            partEndTime = reloadNode.getInt("T_PART_END", "value", partEndTime);
            offRoadDistance = reloadNode.getInt("D_OFF_ROAD", "value", offRoadDistance);
            autoNoDetail = reloadNode.getBoolean("AUTO_NO_DETAIL", "value", autoNoDetail);
            autoPartEnd = reloadNode.getBoolean("AUTO_PART_END", "value", autoPartEnd);
            autoOffRoad = reloadNode.getBoolean("AUTO_OFF_ROAD", "value", autoOffRoad);
        }
    }
}
