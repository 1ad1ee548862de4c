/*
 * Single-method callback that hands an UpsCmd object to its implementer.
 */
package unnamed;

public interface Callback3 {

    void onEvent(UpsCmd upsCmd);
}
