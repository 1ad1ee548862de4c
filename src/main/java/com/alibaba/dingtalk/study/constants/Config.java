/*
 * Holds the environment as a static Env fixed to ONLINE with no setter, and exposes each
 * constant's lowercase string value.
 */
package com.alibaba.dingtalk.study.constants;

public final class Config {
    public enum Env {
        ONLINE("online"),//线上
        DAILY("daily"),//日常
        PRE("pre"),//预发
        ;

        private final String value;

        Env(String value) {
            this.value = value;
        }

        public final String getValue() {
            return value;
        }
    }

    private static Env env = Env.ONLINE;

    public static Env getEnv() {
        return env;
    }
}
