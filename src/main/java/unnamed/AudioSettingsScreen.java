/*
 * Builds the audio tab of a tabbed settings panel, with one entry for a volume level and one for a
 * mute-time level, each edited through a small popup holding a gauge. The single shared instance
 * needs buildTabs first, since it creates the entries the other methods write to and records the
 * navigator that shows and closes popups. Popups and gauges are made on first use and reused;
 * gauge moves preview the value, and two popup commands store it in NavSettings and update the tab
 * entry.
 */
package unnamed;

import javax.microedition.lcdui.Command;

import sv.jp.sys.i18n.I18nFactory;
import sv.jp.ui.MIDletUI;

public final class AudioSettingsScreen
implements CommandHandler, ScreenSelectListener {
    /**
     * Last stored levels, loaded by the refresh methods and used as the starting gauge values when
     * a popup opens.
     */
    private int currentMute;
    private int currentVolume;

    private static final StringTable messages = I18nFactory.getStringTable();

    private static AudioSettingsScreen instance = null;
    private Screen2 navigator;

    private ItemContainer tabList;
    private PopupList volumePopup;
    private PopupList mutePopup;

    private EntryHandler volumeText;
    private RangeItem volumeGauge;
    private Item volumeValueText;

    private EntryHandler muteText;
    private RangeItem muteGauge;
    private Item muteValueText;

    private UiFactory uiFactory;

    /**
     * Attached to the tab list by buildTabs; handleCommand picks its action by comparing against
     * these same objects.
     */
    public Command[] tabCommands = new Command[]{
        PopupCommands.addCommand, 
        PopupCommands.changeSoftkey, 
        PopupCommands.confirmCommand
    };

    public static final synchronized AudioSettingsScreen getInstance() {
        if (instance == null) {
            instance = new AudioSettingsScreen();
        }
        return instance;
    }

    private AudioSettingsScreen() {
        uiFactory = UiFactory.getInstance();
    }

    /**
     * Each entry keeps its caption in text slot 0; slot 1 is filled later with the current level
     * by the refresh and save methods.
     */
    public final void buildTabs(Screen2 screen2, FormContainer tabPanel, int tabIndex) {
        navigator = screen2;

        tabList = uiFactory.createPanel("tabList2");

        volumeText = uiFactory.createEntry("txt2");
        volumeText.setEntryText(0, messages.getString((short)147));
        tabList.insertItem(0, volumeText);

        muteText = uiFactory.createEntry("txt2");
        muteText.setEntryText(0, messages.getString((short)149));
        tabList.insertItem(1, muteText);

        tabPanel.insertChild(tabIndex, tabList);
        tabPanel.setItemText(tabIndex, messages.getString((short)146));
        tabPanel.setItemValue(tabIndex, 0, "/tab_audio.png");
        tabPanel.setItemValue(tabIndex, 2, "/tab_audio_sel.png");
        tabPanel.setItemValue(tabIndex, 6, "/tab_audio_sel.png");

        tabList.setCommands(tabCommands);
        tabList.setFocusIndex(0);
    }

    /**
     * Every command from a popup closes it with goBack; only cancelActionCommand and okSoftkey
     * first store the gauge value. Commands from the tab list open the popup for the focused
     * entry, 0 for volume and 1 for mute, show the MidletHolder screen, or go to PopupCommands.
     */
    public final void handleCommand(Widget widget, Command command) {
        if (widget == volumePopup) {
            if (command == PopupCommands.cancelActionCommand || command == PopupCommands.okSoftkey) {
                saveVolume();
            }

            navigator.goBack();
        } else if (widget == mutePopup) {
            if (command == PopupCommands.cancelActionCommand || command == PopupCommands.okSoftkey) {
                saveMute();
            }

            navigator.goBack();
        } else {
            if (command == PopupCommands.confirmCommand) {
                MIDletUI.show(MidletHolder.getInstance());
            } else if (command == PopupCommands.changeSoftkey || command == PopupCommands.addCommand) {
                switch (tabList.getFocusIndex()) {
                    case 0:
                        showVolumePopup();
                        break;
                    case 1:
                        showMutePopup();
                }
            } else {
                PopupCommands.dispatchCommand(command);
            }
        }

    }

    /**
     * Called as the gauges' handler when a value changes. The old volume is parsed back from the
     * value text, which showVolumePopup and this method keep as a plain integer, so the preview
     * knows whether the level rose.
     */
    public final void onSelect(Widget w) {
        if (w == volumeGauge) {
            int oldVolume = Integer.parseInt(volumeValueText.text);
            volumeValueText.setText(String.valueOf(volumeGauge.value));
            applyVolume(oldVolume, volumeGauge.value);
        } else if (w == muteGauge) {
            muteValueText.setText(formatVolume(muteGauge.value));
        }

        navigator.refreshScreen();
    }

    // Plays a preview at the new level; the flag tells whether the level went up
    private void applyVolume(int oldLevel, int newLevel) {
        AudioConfig audioConfig = ServiceLocator2.getAudioConfig();
        // Maps gauge levels 1 to 5 onto 40 to 100 in steps of 15; level 3 gives 25 + 45 = 70.
        audioConfig.setVolume(25 + newLevel * 15);
        audioConfig.setIncreasing(oldLevel < newLevel);
    }

    /**
     * Shows a level as level times 0.2, a space and a localized unit; level 3 gives "0.6 " plus
     * the unit, level 10 gives "2.0 " plus it.
     */
    private String formatVolume(int level) {
        return (new StringBuffer()).append(String.valueOf((float)(level * 2) / 10.0F)).append(" ").append(messages.getString((short)150)).toString();
    }

    public final void refreshVolume() {
        currentVolume = NavSettings.getVolumeLevel();
        volumeText.setEntryText(1, (new StringBuffer()).append(messages.getString((short)148)).append(' ').append(currentVolume).toString());
    }

    /**
     * Updates the in-memory level, the stored setting and the entry text together, so the next
     * popup opens at the saved value.
     */
    public final void saveVolume() {
        int level = volumeGauge.value;
        currentVolume = level;
        NavSettings.setVolumeLevel(level);
        volumeText.setEntryText(1, (new StringBuffer()).append(messages.getString((short)148)).append(' ').append(level).toString());
    }

    /**
     * Built once; later calls only reset the gauge and value text to the saved level, dropping any
     * unsaved move from the previous opening.
     */
    private void showVolumePopup() {
        if (volumePopup == null) {
            ItemContainer container = uiFactory.createPanel("panVolPop");

            volumeGauge = (RangeItem)uiFactory.createComponent("gaugeVolPop");
            volumeGauge.setMinValue(1);
            volumeGauge.setMaxValue(5);
            container.insertItem(0, volumeGauge);

            volumeValueText = (Item)uiFactory.createComponent("txtVolPop");
            container.insertItem(1, volumeValueText);
            container.setFocusIndex(0);

            volumePopup = PopupCommands.createSmallPopup(messages.getString((short)147), container);
            volumePopup.setCommands(new Command[]{
                PopupCommands.cancelActionCommand, 
                PopupCommands.okSoftkey, 
                PopupCommands.retryCommand
            });
            volumePopup.setHandler((CommandHandler)this);
            ((RangeItem)volumeGauge).handler = this;
        }

        volumeGauge.setValue(currentVolume);
        // Must hold a plain integer, because onSelect parses it to find the previous level.
        volumeValueText.setText(String.valueOf(currentVolume));
        navigator.show(volumePopup, true, true);
    }

    /**
     * Loads the stored mute level into currentMute, which showMutePopup uses as the gauge's
     * starting value.
     */
    public final void refreshMute() {
        currentMute = NavSettings.getMuteTimeLevel();
        muteText.setEntryText(1, formatVolume(currentMute));
    }

    public final void saveMute() {
        int level;
        NavSettings.setMuteTimeLevel(level = muteGauge.value);
        currentMute = level;
        muteText.setEntryText(1, formatVolume(currentMute));
    }

    /**
     * Same lazy construction as the volume popup, but the gauge runs from 1 to 10 and the value
     * text shows the scaled form from formatVolume.
     */
    private void showMutePopup() {
        if (mutePopup == null) {
            ItemContainer container = uiFactory.createPanel("panMutePop");

            muteGauge = (RangeItem)uiFactory.createComponent("gaugeMutePop");
            muteGauge.setMinValue(1);
            muteGauge.setMaxValue(10);
            container.insertItem(0, muteGauge);

            muteValueText = (Item)uiFactory.createComponent("txtMutePop");
            container.insertItem(1, muteValueText);
            container.setFocusIndex(0);

            mutePopup = PopupCommands.createSmallPopup(messages.getString((short)149), container);
            mutePopup.setCommands(new Command[]{
                PopupCommands.cancelActionCommand, 
                PopupCommands.okSoftkey, 
                PopupCommands.retryCommand
            });
            mutePopup.setHandler((CommandHandler)this);
            ((RangeItem)muteGauge).handler = this;
        }

        muteGauge.setValue(currentMute);
        muteValueText.setText(formatVolume(muteGauge.value));
        navigator.show(mutePopup, true, true);
    }
}
