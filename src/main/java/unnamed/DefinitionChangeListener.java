/*
 * Reports whether a definition change succeeded, along with the resulting code.
 */
package unnamed;

/**
 * @apiNote 清晰度切换回调
 */
public interface DefinitionChangeListener {
    void onDefinitionChange(boolean result, int currentCode);
}
