package com.youku.aliplayercore.media.gles;

/**
 * The texture program used for the panorama sphere.
 */
public class TextureSphereShaderProgram extends TextureShaderProgram {
}
