package sv.jp.nav.map;

/**
 * 領域とバッファを受け取って処理するインターフェース.
 */
public interface AreaVisitor extends MapListener
{
    /**
     * 指定範囲を処理する.
     *
     * @param area 地理座標の範囲.
     * @param scale 現在のスケール.
     * @param buffer レコードバッファ.
     */
    void visit( final GeodeticArea area,
            final double scale,
            final RecordBuffer buffer );
}
