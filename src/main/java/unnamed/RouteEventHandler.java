package unnamed;

/**
   分类：导航模块
   功能描述：路线事件处理接口
*/
public interface RouteEventHandler {
	/**
	 * 函数名：handleEvent()
	 * 函数描述：路线事件处理的回调函数
	 *
	 * @ 参数 ProjectedPoint：投影点对象
	 * @ 参数 ProjectedPoint：投影点对象
	 * @ 参数 MapNode：地图中的结点对象
	 * @ 参数 boolean：偏航标记
	 * @ 参数 long：初始化时间
	 * @ 参数 float：速度
	 * @ 参数 float：航向数据
	 * @ 参数 int：状态参数
	 *
	 * @ 返回 int：事件类型
	 */
	public int handleEvent(
			ProjectedPoint projNode, ProjectedPoint projPos2, MapNode segment,
			boolean offRoute, long timestamp, float course, float elevation, int fixCount);
}
