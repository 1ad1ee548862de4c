package unnamed;

/**
 * The settings of an OttAdClient, made fresh by each init.
 */
public final class AdSdkSettings {
}
