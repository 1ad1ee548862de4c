package unnamed;

/**
 * Switches of the MessagePack writer. With useDateObject off a Date is sent as its epoch millis.
 */
public final class SerializerConfig {

    public static boolean useDateObject = false;
}
