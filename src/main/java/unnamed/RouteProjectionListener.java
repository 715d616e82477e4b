package unnamed;

/**
   分类：导航模块
   功能描述：路线投影监听器接口
*/
public interface RouteProjectionListener extends GlyphSource {

	/**
	 * 回调函数
	 * 
	 * @ 参数 GeodeticArea：地理区域对象
	 * @ 参数 double：距离
	 * @ 参数 ObjectPool：对象池
	 */
	public void onProjected(GeodeticArea position, double distance, ObjectPool store);
}
