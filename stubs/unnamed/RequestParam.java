/*
 * Stands for the anet network SDK's request parameter (as the player's code names it).
 */
package unnamed;

public interface RequestParam {
    String getKey();

    String getValue();
}
