/*
 * Supplies the IM client's server addresses according to the environment reported by Config. In
 * DAILY and PRE, the two fixed getters return environment-specific long-connection and
 * short-connection addresses; in any other environment both return null. defaultServerURI returns
 * the same address in every environment.
 */
package com.alibaba.dingtalk.study;

import android.content.Context;

import com.alibaba.dingtalk.study.constants.Config;
import com.alibaba.wukong.auth.AuthExtension;

import java.net.URI;

public class ExtensionImpl extends AuthExtension {
    public ExtensionImpl(Context context) {
        super(context);
    }

    @Override
    public URI fixedServerURI() {
        if (Config.getEnv() == Config.Env.DAILY) {
            return URI.create("lws://lws-daily.im.example:443?sni=test");
        } else if (Config.getEnv() == Config.Env.PRE) {
            return URI.create("lws://lws-pre.im.example:443");
        } else {
            return null;
        }
    }

    @Override
    public URI fixedShortServerURI() {
        if (Config.getEnv() == Config.Env.DAILY) {
            return URI.create("lws://lws-short-daily.im.example:7000?sni=test");
        } else if (Config.getEnv() == Config.Env.PRE) {
            return URI.create("lws://lws-short-pre.im.example:443");
        } else {
            return null;
        }
    }

    @Override
    public URI defaultServerURI() {
        return URI.create("lws://lws.im.example:443");
    }
}
