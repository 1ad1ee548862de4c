package unnamed;

/**
 * The point where the contact name rules run when an org contact becomes a UserIdentityObject.
 * The callers hand it nothing and take nothing back: they set the display name themselves right
 * after, so there is nothing for it to decide.
 */
public class ContactNameRules {

    public static void apply() {
    }
}
