/*
 * Creates each of the map configuration, map service, canvas, two themes and several plugins on
 * first request, then hands out that one shared instance from static fields. Every getter is
 * synchronized on the class and calls getConfig first, so config exists before its settings are
 * read. The config's initial scale is pushed to the service once, after both start has run and the
 * service exists, in whichever order these happen. applyConfig copies the scale back the other
 * way.
 */
package sv.jp.nav.map;

import sv.jp.nav.map.conf.MapConfig;
import sv.jp.nav.map.impl.MapService;
import sv.jp.nav.map.impl.lcdui.MapCanvas;
import sv.jp.nav.map.plugin.impl.DistanceScaleTable;
import sv.jp.nav.map.plugin.impl.GpsTrailLayer;
import sv.jp.nav.map.plugin.impl.GridPluginImpl;
import sv.jp.nav.map.plugin.impl.HeadingPointPlugin;
import sv.jp.nav.map.plugin.impl.MapPathPlugin;
import sv.jp.nav.map.plugin.impl.MapRotationPlugin;
import sv.jp.nav.map.plugin.impl.RoutePluginImpl;
import sv.jp.sys.lum.Listener;

/**
 * 地図関連のシングルトン（設定、サービス、キャンバス、テーマ、プラグイン）を生成・保持するレジストリ.
 */
public final class MapRegistry
{
    /**
     * started is set only by start; settingsApplied lets applyPendingConfig act at most once.
     */
    private static boolean started = false;
    private static boolean settingsApplied = false;
    private static MapConfig config = null;
    private static MapService mapCore;
    private static MapCanvas canvas;

    private static DistanceScaleTable sliderPlugin;
    private static HeadingPointPlugin panPlugin;
    private static MapPathPlugin trackPlugin;
    private static MapRotationPlugin iconPlugin;
    private static RoutePluginImpl routePlugin;
    private static GridPluginImpl zoomPlugin;
    private static MapTheme normalTheme;
    private static MapTheme altTheme;

    /**
     * マップサービスが初期化の準備ができたことを合図する。
     */
    public static final void start()
    {
        started = true;
        applyPendingConfig();
    }

    /**
     * コアの現在のスケールを設定に書き戻す。
     */
    public static final void applyConfig()
    {
        if ((mapCore != null) && (config != null))
        {
            // Saves the service's filtered scale as the next initial scale; this does nothing
            // until both service and config exist.
            config.setInitScale(mapCore.getFilteredScale());
        }
    }

    /**
     * 保留中の構成をコアサービスに一度だけ適用する。
     */
    private static void applyPendingConfig()
    {
        // Called from both start and getMapCore, so whichever of the two runs last performs the
        // one-time scale push.
        if ((mapCore != null) && (config != null) && started && !settingsApplied)
        {
            mapCore.setScale(config.getInitScale());
            settingsApplied = true;
        }
    }

    /**
     * 地図設定を取得する（未生成なら生成する）。
     *
     * @return 地図設定
     */
    public static final synchronized Listener getConfig()
    {
        if (config == null)
        {
            config = new MapConfig();
        }
        return config;
    }

    /**
     * MapService のシングルトンを取得する（未生成なら設定に従って生成する）。
     *
     * @return MapService インスタンス
     */
    public static final synchronized MapService getMapCore()
    {
        if (mapCore == null)
        {
            getConfig();
            // Capacities come from config.maxSegments and config.maxPoints. The scale set here is
            // set again by applyPendingConfig if start has already run.
            mapCore = new MapService(config.maxSegments, config.maxPoints);
            mapCore.setScale(config.getInitScale());

            // With debugLocationProvider on, a GpsTrailLayer sized by debugLocationHistory is
            // added once, at creation.
            if (config.debugLocationProvider)
            {
                mapCore.addLayer(new GpsTrailLayer(config.debugLocationHistory));
            }

            applyPendingConfig();
        }
        return mapCore;
    }

   /**
     * マップの描画キャンバスを動的な矩形を使用して初期化/更新する。
     *
     * @param originX インターフェイス座標系に従う原点位置 X。
     * @param originY インターフェイス座標系に従う原点位置 Y。
     * @param width   動的キャンバスの幅（ビューポートの幅）。
     * @param height  動的キャンバスの高さ（ビューポートの高さ）。
     * @return 同期された MapCanvas インスタンス。
     */
    public static final synchronized MapCanvas getCanvas(final Runnable onRepaint,
            final int originX, final int originY,
            final int width, final int height,
        	final MapTheme initialStyle )
    {
        // The first call builds the canvas on the shared map service and applies the configured
        // renderer mode. Later calls reuse it and only replace the repaint callback, origin, size
        // and style.
        if (canvas == null)
        {
            getConfig();
            canvas = new MapCanvas(onRepaint, getMapCore(), originX, originY, width, height, initialStyle);
            canvas.setMode(config.getRendererMode()); // レンダリングモードの設定
        }
        else
        {
            canvas.setOnRepaint(onRepaint);
            canvas.setOrigin(originX, originY);
            canvas.setSize(width, height);
            canvas.setStyle(initialStyle);
        }
        return canvas;
    }

    public static final synchronized MapTheme getNormalTheme()
    {
        if (normalTheme == null)
        {
            getConfig();
            // Uses the config's day colors and background paths; getAltTheme does the same with
            // the night ones.
            normalTheme = new MapTheme( config.getDayColors(), config.getDayBackgroundPaths() );
        }
        return normalTheme;
    }

    public static final synchronized MapTheme getAltTheme()
    {
        if (altTheme == null)
        {
            getConfig();
            altTheme = new MapTheme( config.getNightColors(), config.getNightBackgroundPaths() );
        }
        return altTheme;
    }

    public static final synchronized DistanceScaleTable getSliderPlugin( final int currentScale )
    {
        if (sliderPlugin == null)
        {
            getConfig();
            // The metre, yard and feet scale tables are read from config only at creation; later
            // calls only move the reference to currentScale.
            sliderPlugin = new DistanceScaleTable( currentScale,
                            config.getScalesInMeters(),
                            config.getScalesInYards(),
                            config.getScalesInFeet() );
        }
        else
        {
           sliderPlugin.setReference( currentScale );
        }
        return sliderPlugin;
    }

    public static final synchronized GridPluginImpl getZoomPlugin( final int currentZoom )
    {
        if (zoomPlugin == null)
        {
            getConfig();
            zoomPlugin = new GridPluginImpl( currentZoom );
        }
        else
        {
            zoomPlugin.setZoom( currentZoom );
        }
        return zoomPlugin;
    }

    /**
     * パンプラグインを取得/作成する。
     */
    public static final synchronized HeadingPointPlugin getPanPlugin()
    {
        if (panPlugin == null)
        {
            getConfig();
            panPlugin = new HeadingPointPlugin();
        }
        return panPlugin;
    }

    public static final synchronized MapPathPlugin getTrackPlugin()
    {
        if (trackPlugin == null)
        {
            getConfig();
            trackPlugin = new MapPathPlugin();
            // Auto-zoom thresholds are taken from config once, when the track plugin is first
            // built.
            trackPlugin.setThresholds(
                        config.getAutoZoomMinMeters(),
                        config.getAutoZoomMaxMeters(),
                        config.getAutoZoomInitMaxSpeed(),
                        config.getAutoZoomInitMaxDuration(),
                        config.getAutoZoomHysteresisDuration() );
        }
        return trackPlugin;
    }

    public static final synchronized MapRotationPlugin getIconPlugin()
    {
        if (iconPlugin == null)
        {
            getConfig();
            iconPlugin = new MapRotationPlugin();
        }
        return iconPlugin;
    }

    /**
     * ルートプラグインを取得/作成する。
     */
    public static final synchronized RoutePluginImpl getRoutePlugin()
    {
        if (routePlugin == null)
        {
            getConfig();
            routePlugin = new RoutePluginImpl();
        }
        return routePlugin;
    }
}
