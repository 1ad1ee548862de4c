/*
 * Callback that receives the text path layer chosen by a selection.
 */
package unnamed;

public interface TextSelectListener {
    void onSelect(TextPathLayer textItem);
}
