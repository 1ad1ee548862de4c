package com.youku.aliplayercore.media.effects;

/**
 * A tweakable parameter of an effect. No effect here declares any: each init clears its list.
 */
public class Parameter {
}
