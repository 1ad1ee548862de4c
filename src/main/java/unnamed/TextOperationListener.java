/*
 * Receives the text path layer involved in each add or delete operation.
 */
package unnamed;

/**
 *  处理增加文本，删除文本的动作
 */
public interface TextOperationListener {
    void onAddText(TextPathLayer action);
    void onDeleteText(TextPathLayer action);
}
