/*
 * Callback that receives a text string when editing of it starts.
 */
package unnamed;

public interface EditTextListener {
    void onStartEditText(String text);
}
