/*
 * Callback that receives an ad state change and answers with a boolean.
 */
package unnamed;

import com.yunos.tv.player.entity.AdState;

public interface AdStateListener2 {
    public boolean onAdStateChange(AdState currentState);
}
