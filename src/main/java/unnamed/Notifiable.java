package unnamed;

/**
 * Marker interface extending SettingsAccess.
 */
public interface Notifiable extends SettingsAccess {
}
