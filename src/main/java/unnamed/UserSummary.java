package unnamed;

/**
 * The short form of a user: id, avatar media id, nick and whether the account is active.
 */
public class UserSummary {
    public long uid;
    public String mediaId;
    public String nick;
    public boolean isActive;
}
