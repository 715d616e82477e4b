/*
 * Reads the reload thresholds and auto-reload switches once, at construction, from the
 * SERVER.RELOAD config section. For each key, the value attribute overrides the field's default.
 * When the section is missing, all defaults stay in place. The thresholds are 0, which no
 * non-negative distance or time falls below. The off-road distance is Integer.MAX_VALUE. All auto
 * switches are off, so listeners are notified instead of a reload being requested.
 */
package sv.jp.server.reload;

import sv.jp.sys.cfg.AppConfig;
import sv.jp.sys.cfg.ConfigNode;

public final class ReloadSettings {

	private int noDetailDistance = 0;

	private int noDetailTime = 0;

	private int partEndDistance = 0;

	private int partEndTime = 0;

	/**
	 * With this default, updateRoute's accumulation phase lasts until updateLocation ends it, and
	 * in practice no distance to the link counts as off-road.
	 */
	private int offRoadDistance = Integer.MAX_VALUE;

	private boolean autoNoDetail = false;

	private boolean autoPartEnd = false;

	private boolean autoOffRoad = false;

	public ReloadSettings() {
            AppConfig config = AppConfig.getInstance();
            ConfigNode rs = config.getSection("SERVER.RELOAD");
            if (rs != null) {
                noDetailDistance = rs.getInt("D_NO_DETAIL", "value", noDetailDistance);
                noDetailTime = rs.getInt("T_NO_DETAIL", "value", noDetailTime);
                partEndDistance = rs.getInt("D_PART_END", "value", partEndDistance);
                partEndTime = rs.getInt("T_PART_END", "value", partEndTime);
                offRoadDistance = rs.getInt("D_OFF_ROAD", "value", offRoadDistance);
                autoNoDetail = rs.getBoolean("AUTO_NO_DETAIL", "value", autoNoDetail);
                autoPartEnd = rs.getBoolean("AUTO_PART_END", "value", autoPartEnd);
                autoOffRoad = rs.getBoolean("AUTO_OFF_ROAD", "value", autoOffRoad);
        }
    }

	public final boolean isAutoPartEnd() {
		return autoPartEnd;
	}

	public final boolean isAutoNoDetail() {
		return autoNoDetail;
	}

	public final boolean isAutoOffRoad() {
		return autoOffRoad;
	}

	public final int getNoDetailDistance() {
		return noDetailDistance;
	}

	public final int getOffRoadDistance() {
		return offRoadDistance;
	}

	public final int getPartEndTime() {
		return partEndTime;
	}

	public final int getNoDetailTime() {
		return noDetailTime;
	}

	public final int getPartEndDistance() {
		return partEndDistance;
	}

}
