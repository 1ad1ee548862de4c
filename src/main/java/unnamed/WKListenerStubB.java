/*
 * Another abstract WKListener without members; all behavior comes from subclasses.
 */
package unnamed;

import com.alibaba.wukong.WKListener;

public abstract class WKListenerStubB implements WKListener {
}
