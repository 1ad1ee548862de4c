package unnamed;

/**
 * Registered with CloudSettingDispatcher to hear of changed cloud settings.
 */
public interface CloudSettingListener {
}
