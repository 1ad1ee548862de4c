package unnamed;

/**
 * An IDL enum: it travels as its int value and comes back through its static get(int).
 */
public interface MarshalEnum {

    int getValue();
}
