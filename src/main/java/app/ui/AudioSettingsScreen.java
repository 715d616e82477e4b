/*
 * Builds the audio tab inside a host screen's tab holder, with one row for voice volume and one
 * for the mute time level. init must run first: it creates the rows and attaches the list, and
 * loadVolume and loadMute then fill the row values from UiSettings. Change opens a gauge popup
 * that is created on first use and reset to the stored level each time. Moving the volume gauge
 * applies the level to the voice engine at once, while settings are written only on save or OK.
 */
package app.ui;

import javax.microedition.lcdui.Command;

import sv.jp.nav.gdc.GuidanceFactory;
import sv.jp.nav.gdc.rndr.voice.VoicePlayer;
import sv.jp.sys.i18n.I18nFactory;
import sv.jp.sys.i18n.LocalizedStrings;
import sv.jp.uifwk.CommandListener;
import sv.jp.uifwk.Container;
import sv.jp.uifwk.Gauge;
import sv.jp.uifwk.InvalidateListener;
import sv.jp.uifwk.Item;
import sv.jp.uifwk.ItemHolder;
import sv.jp.uifwk.Panel;
import sv.jp.uifwk.Screen;
import sv.jp.uifwk.TextItem;
import sv.jp.uifwk.TitleBar;
import sv.jp.uifwk.cfg.LookFactory;

/**
 * Audio settings screen: volume level and mute timeout.
 */
final class AudioSettingsScreen implements CommandListener, InvalidateListener {

    private static final LocalizedStrings i18n = I18nFactory.getStringTable();

    private static AudioSettingsScreen instance;

    /**
     * Host screen passed to init; used to show, close and redraw the popups.
     */
    private Screen screen;
    private Container tabList;
    private LookFactory configs;
    /**
     * Last saved level. Each popup gauge starts from the saved level, so an unsaved change is
     * dropped the next time the popup opens.
     */
    private int volumeLevel;

    // Volume tab
    private TitleBar volumeItem;
    private Panel volumePopup;
    private Gauge volumeGauge;
    private TextItem volumeText;

    // Mute tab
    private int muteLevel;
    private TitleBar muteItem;
    private Panel mutePopup;
    private Gauge muteGauge;
    private TextItem muteText;

    // Screen commands
    Command[] tabCommands = {
            UiCommands.changeCommand,
            UiCommands.changeSoftkey,
            UiCommands.backCommand
    };

    public static final synchronized AudioSettingsScreen getInstance() {
        if (instance == null) {
            instance = new AudioSettingsScreen();
        }
        return instance;
    }

    /**
     * Only fetches the layout factory; the rows are built later in init.
     */
    private AudioSettingsScreen() {
        configs = LookFactory.getInstance();
    }

    /**
     * Handle command events.
     */
    public final void onCommand(Item src, Command cmd) {
        // Popup commands are handled first and return early, so they never reach the tab-command
        // handling below. Either saveCommand or okSoftkey saves the gauge value; any other popup
        // command, such as cancelCommand, closes without writing settings.
        if (src == volumePopup) {
            if (cmd == UiCommands.saveCommand
                    || cmd == UiCommands.okSoftkey) {
                saveVolume();
            }
            screen.closePopup();
            return;
        } else if (src == mutePopup) {
            if (cmd == UiCommands.saveCommand
                    || cmd == UiCommands.okSoftkey) {
                saveMute();
            }
            screen.closePopup();
            return;
        }

        if (cmd == UiCommands.backCommand) {
            MIDletUI.setScreen(MainScreen.getInstance());
        } else if (cmd == UiCommands.changeSoftkey
                || cmd == UiCommands.changeCommand) {
            // Row 0 is volume and row 1 is mute, matching the insert order in init.
            switch (tabList.getFocusIndex()) {
                case 0:
                    showVolumePopup();
                    break;
                case 1:
                    showMutePopup();
                    break;
            }
        } else {
            UiCommands.handleCommand(cmd);
        }
    }

    /**
     * Must run before loadVolume, loadMute or any command, since those use the rows it creates. It
     * inserts tabList at position index of tabs and sets that tab's text and image paths.
     */
    public final void init(Screen view, ItemHolder tabs, int index) {
        screen = view;
        tabList = configs.getPanel("tabList2");

        // Add volume item
        volumeItem = configs.getGroup("txt2");
        volumeItem.setLabel(0, i18n.getStringById((short) 147));
        tabList.insertItem(0, volumeItem);

        // Add mute item
        muteItem = configs.getGroup("txt2");
        muteItem.setLabel(0, i18n.getStringById((short) 149));
        tabList.insertItem(1, muteItem);

        tabs.insertItem(index, tabList);
        tabs.setItemText(index, i18n.getStringById((short) 146));
        tabs.setItemValue(index, 0, "/tab_audio.png");
        tabs.setItemValue(index, 2, "/tab_audio_sel.png");
        tabs.setItemValue(index, 6, "/tab_audio_sel.png");

        tabList.setCommands(tabCommands);
        tabList.setFocusIndex(0);
    }

    public final void onInvalidate(Item src) {
        if (src == volumeGauge) {
            // The text still holds the previous value at this point, so it is parsed before being
            // overwritten. showVolumePopup sets it to the stored level before showing, and this
            // branch keeps it an integer string.
            int oldVolume = Integer.parseInt(volumeText.getText());
            volumeText.setText(String.valueOf(volumeGauge.getValue()));
            applyVolume(oldVolume, volumeGauge.getValue());
        } else if (src == muteGauge) {
            // The mute gauge only updates its text; nothing is applied until it is saved.
            muteText.setText(formatVolume(muteGauge.getValue()));
        }
        screen.refresh();
    }

    /**
     * Engine volume control.
     */
    private void applyVolume(int oldVolume, int newVolume) {
        VoicePlayer tts = GuidanceFactory.getVoiceEngine();
        // Maps gauge levels 1 to 5 onto engine volume 40 to 100 in steps of 15; for example, level
        // 3 gives 70. pause receives true only when the level went up.
        tts.setVolume(newVolume * 15 + 25);
        tts.pause(oldVolume < newVolume);
    }

    final void loadVolume() {
        volumeLevel = UiSettings.getVolumeLevel();
        // Shows the label string, a space and the level; for example, level 4 ends in " 4".
        volumeItem.setLabel(1, new StringBuffer().append(
                i18n.getStringById((short) 148))
                .append(' ').append(volumeLevel).toString());
    }

    final void saveVolume() {
        // Reads the gauge, so it needs showVolumePopup to have created it.
        int value = volumeGauge.getValue();
        volumeLevel = value;
        UiSettings.setVolumeLevel(value);
        volumeItem.setLabel(1, new StringBuffer().append(
                i18n.getStringById((short) 148))
                .append(' ').append(value).toString());
    }

    private void showVolumePopup() {
        // Built once and reused; later calls only reset the gauge and its text.
        if (volumePopup == null) {
            Container list = configs.getPanel("panVolPop");

            volumeGauge = (Gauge) configs.getItem("gaugeVolPop");
            // Range 1 to 5, which applyVolume maps to engine volume.
            volumeGauge.setMinValue(1);
            volumeGauge.setMaxValue(5);
            list.insertItem(0, volumeGauge);

            volumeText = (TextItem) configs.getItem("txtVolPop");
            list.insertItem(1, volumeText);
            list.setFocusIndex(0);

            volumePopup = UiCommands.createSoftPopup(i18n
                    .getStringById((short) 147), list);
            volumePopup.setCommands(new Command[]{
                    UiCommands.saveCommand,
                    UiCommands.okSoftkey,
                    UiCommands.cancelCommand
            });
            volumePopup.setCommandListener(this);
            // Gauge changes reach onInvalidate through this handler.
            volumeGauge.setHandler(this);
        }

        volumeGauge.setValue(volumeLevel);
        volumeText.setText(String.valueOf(volumeLevel));
        screen.showPopup(volumePopup, true, true);
    }

    /**
     * Convert mute timeout range to display string.
     */
    private String formatVolume(int value) {
        // Shows a fifth of the level with a decimal point, computed as (float) 2*value / 10; level
        // 3 gives 0.6 and level 10 gives 2.0. A label string follows.
        return new StringBuffer()
                .append(String.valueOf((float) (2 * value) / 10))
                .append(" ")
                .append(i18n.getStringById((short) 150))
                .toString();
    }

    final void loadMute() {
        muteLevel = UiSettings.getMuteTimeLevel();
        muteItem.setLabel(1, formatVolume(muteLevel));
    }

    final void saveMute() {
        int value = muteGauge.getValue();
        // The setting is written before muteLevel, so the next popup opens at the saved value.
        UiSettings.setMuteTimeLevel(value);
        muteLevel = value;
        muteItem.setLabel(1, formatVolume(muteLevel));
    }

    private void showMutePopup() {
        if (mutePopup == null) {
            Container list = configs.getPanel("panMutePop");

            muteGauge = (Gauge) configs.getItem("gaugeMutePop");
            muteGauge.setMinValue(1);
            // Range 1 to 10, shown as 0.2 to 2.0 by formatVolume.
            muteGauge.setMaxValue(10);
            list.insertItem(0, muteGauge);

            muteText = (TextItem) configs.getItem("txtMutePop");
            list.insertItem(1, muteText);
            list.setFocusIndex(0);

            mutePopup = UiCommands.createSoftPopup(i18n
                    .getStringById((short) 149), list);
            mutePopup.setCommands(new Command[]{
                    UiCommands.saveCommand,
                    UiCommands.okSoftkey,
                    UiCommands.cancelCommand
            });
            mutePopup.setCommandListener(this);
            muteGauge.setHandler(this);
        }

        muteGauge.setValue(muteLevel);
        // The text is derived from the gauge after it is set, so both show the stored level.
        muteText.setText(formatVolume(muteGauge.getValue()));

        screen.showPopup(mutePopup, true, true);
    }
}
