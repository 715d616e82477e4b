package unnamed;

/**
   分类：导航模块
   功能描述：路线标签监听器接口
*/
public interface RouteTabListener extends MatchListener{
}
