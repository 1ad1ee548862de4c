package com.alibaba.bee.impl;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.bee.CipherGenerator;
import com.alibaba.doraemon.Doraemon;

import java.security.SecureRandom;

/**
 * The password of the encrypted databases: random, made once per install and kept in the app's
 * private preferences, so a database opens again with the password it was made with.
 */
public class DefaultCipherGenerator implements CipherGenerator {

    private static final String PREFS = "bee_db";
    private static final String KEY = "cipher";

    @Override
    public synchronized String generate() {
        SharedPreferences prefs = Doraemon.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String password = prefs.getString(KEY, null);
        if (password == null) {
            byte[] bytes = new byte[16];
            new SecureRandom().nextBytes(bytes);
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xff));
            }
            password = sb.toString();
            prefs.edit().putString(KEY, password).commit();
        }
        return password;
    }
}
