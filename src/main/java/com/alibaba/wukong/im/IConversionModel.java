/*
 * Read-only view of a conversation's id, title and extension map.
 */
package com.alibaba.wukong.im;

import java.util.Map;

public interface IConversionModel {

    public Map<String, String> getExtensition();

    public String getCid();

    public String getTitle();
}
