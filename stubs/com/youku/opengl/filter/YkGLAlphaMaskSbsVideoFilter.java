/*
 * Stand-in for the GL video SDK's alpha-mask side-by-side filter (a GL renderer part, not served
 * by any registry): it only marks that the view blends the video's mask half; nothing is drawn.
 */
package com.youku.opengl.filter;

public class YkGLAlphaMaskSbsVideoFilter {
}
