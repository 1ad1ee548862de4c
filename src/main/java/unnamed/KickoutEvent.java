package unnamed;

/**
 * Posted when the account is logged in elsewhere; open screens finish.
 */
public class KickoutEvent {
}
