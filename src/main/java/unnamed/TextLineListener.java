/*
 * Callback delivering edited text together with an integer cursor selection position.
 */
package unnamed;

public interface TextLineListener {
    void onText(String newText, int currentSelection);
}
