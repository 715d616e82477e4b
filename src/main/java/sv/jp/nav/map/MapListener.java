package sv.jp.nav.map;

import sv.jp.nav.map.impl.MapService;
import sv.jp.nav.map.impl.MapViewport;

/**
 * 地図サービスからの通知を受けるインターフェイス.
 */
public interface MapListener
{
    /**
     * 指定識別子に対応するフラグ値を取得する.
     * @param id 識別子.
     */
    short getFlags(final int id);

    /**
     * 状態変化を通知する.
     * @param source 通知元のサービス.
     * @param id 識別子.
     */
    void onStateChanged(final MapService source, final int id);

    /**
     * イベントを通知する.
     * @param source 通知元のサービス.
     * @param id 識別子.
     * @param viewport 地図ビューポートの状態.
     */
    void handleEvent(final MapService source, final int id, final MapViewport viewport);
}
