/*
 * Groups one audio language with its definitions and, under integer keys, the H.264 and H.265
 * stream info. Both collections start empty rather than null, and both stream slots start null.
 */
package com.yunos.tv.player.entity;

import com.youku.ups.bean.StreamInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * <p>音轨及视频流URL封装
 *
 */
public class  LanguageInfo {
     public List<Definition> definitions = new ArrayList<Definition>();
     public Audiolang audiolang;
     public Map<Integer, LanguageStreamInfo> definitionUrlMap = new HashMap<Integer, LanguageStreamInfo>();

     public static class LanguageStreamInfo {
          public StreamInfo mH264StreamInfo = null;
          public StreamInfo mH265StreamInfo = null;
     }
}
