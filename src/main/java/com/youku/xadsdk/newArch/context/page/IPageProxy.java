/*
 * Supplies a page's string parameters as a key-to-value map.
 */
package com.youku.xadsdk.newArch.context.page;

import java.util.HashMap;

public interface IPageProxy {
    HashMap<String, String> getParams();
}
