/*
 * Abstract WKListener base that adds a public token string for implementers.
 */
package unnamed;

import com.alibaba.wukong.WKListener;

public abstract class WKListenerBaseWithToken implements WKListener {

    public String token;
}
