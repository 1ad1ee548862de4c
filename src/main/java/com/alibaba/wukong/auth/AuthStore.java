/*
 * Persists the signed-in user's session in one private SharedPreferences file. The single shared
 * instance needs init with a Context before anything else, because each method checks prefs and
 * does nothing, or returns null, 0 or UNKNOWN, while it is unset. Nickname and tokens pass through
 * StringCodec on the way in and out. The open id is kept as a plain decimal string, and the login
 * state as an int beside them. The writing entry points catch and discard exceptions, so callers
 * never learn that a save failed.
 */
package com.alibaba.wukong.auth;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import unnamed.CodecUtils;

public class AuthStore {

    private SharedPreferences prefs;

    private static AuthStore instance;

    private AuthStore() {
    }

    /**
     * Lazily creates the one instance; synchronized so that two threads racing on first use cannot
     * each build a separate store.
     */
    public static synchronized AuthStore getInstance() {
        if (instance == null) {
            instance = new AuthStore();
        }
        return instance;
    }

    /**
     * Until this runs, prefs is null and every other method returns early.
     */
    void init(Context context) {
        prefs = context.getSharedPreferences("au_preferences",
                                             Context.MODE_PRIVATE);
    }

    /**
     * Stores the profile first and then marks login success; if putUser throws, the exception
     * skips saveLoginState and the state is not updated.
     */
    void saveUser(AuthInfoImpl user) {
        if (user != null) {
            try {
                putUser(user);
                saveLoginState(true);
            } catch (Exception e) {
            }
        }
    }

    private void putUser(AuthInfoImpl user) {
        if (prefs == null || user == null) {
            return;
        }
        Editor edit = prefs.edit();
        edit.putString("DD_CS_ANDROID_D", StringCodec.encode(user.nickname));
        edit.putString("DD_CS_ANDROID_A", StringCodec.encode(user.accessToken));
        edit.putString("DD_CS_ANDROID_B", StringCodec.encode(user.refreshToken));
        // The open id is written unencoded through String.valueOf, so getOpenId can parse it back
        // directly.
        edit.putString("DD_CS_ANDROID_G", String.valueOf(user.openId));
        edit.putLong("DD_CS_ANDROID_H", user.expireTime);
        // apply updates the in-memory map at once and writes to disk in the background, so a
        // following read in this process already sees the new values.
        edit.apply();
    }

    /**
     * Returns 0 when no id is stored, and loadUser treats 0 as signed out.
     */
    long getOpenId() {
        long openId = 0;
        if (prefs == null) {
            return openId;
        }
        String openIdString = prefs.getString("DD_CS_ANDROID_G", null);
        if (!TextUtils.isEmpty(openIdString)) {
            openId = CodecUtils.parseLong(openIdString);
        } else {
            // fall back to the legacy encoded id and migrate it to the plain key
            openId = CodecUtils.parseLong(StringCodec.decode(prefs
                                                                     .getString("DD_CS_ANDROID_C", null)));
            // Only a positive result is copied to the plain key, so a missing or non-positive
            // legacy id is re-read from the legacy key on every call.
            if (openId > 0) {
                Editor edit = prefs.edit();
                edit.putString("DD_CS_ANDROID_G", String.valueOf(openId));
                edit.apply();
            }
        }
        return openId;
    }

    /**
     * Rebuilds the user only when a non-zero open id is stored. getOpenId runs outside the try, so
     * its exceptions reach the caller, while any exception in the later fields gives null instead
     * of a half-filled object.
     */
    AuthInfoImpl loadUser() {
        if (prefs == null) {
            return null;
        }
        long openId = getOpenId();
        if (openId == 0) {
            return null;
        }
        AuthInfoImpl user = null;
        try {
            user = new AuthInfoImpl();
            user.openId = openId;
            user.nickname = StringCodec.decode(prefs.getString("DD_CS_ANDROID_D", null));
            user.accessToken = StringCodec.decode(prefs.getString("DD_CS_ANDROID_A", null));
            user.refreshToken = StringCodec.decode(prefs.getString("DD_CS_ANDROID_B", null));
            // Defaults to 0 when no expiry was saved.
            user.expireTime = prefs.getLong("DD_CS_ANDROID_H", 0);
        } catch (Exception e) {
            user = null;
        }
        return user;
    }

    /**
     * Also removes the legacy open-id key, so a later getOpenId cannot bring the session back
     * through the migration path.
     */
    private void clearSession() {
        if (prefs != null) {
            Editor edit = prefs.edit();
            edit.remove("DD_CS_ANDROID_C");
            edit.remove("DD_CS_ANDROID_D");
            edit.remove("DD_CS_ANDROID_A");
            edit.remove("DD_CS_ANDROID_B");
            edit.remove("DD_CS_ANDROID_G");
            edit.remove("DD_CS_ANDROID_H");
            edit.apply();
        }
    }

    /**
     * Marks the state failed before clearing the keys; if saveLoginState throws, clearSession is
     * skipped.
     */
    void logout() {
        try {
            saveLoginState(false);
            clearSession();
        } catch (Exception e) {
        }
    }

    /**
     * Stores the status code of SUCCESS or FAILED, and getLoginStatus reads the same key with
     * UNKNOWN as its default.
     */
    private void saveLoginState(boolean loginState) {
        if (prefs != null) {
            Editor edit = prefs.edit();
            edit.putInt("lgst", loginState ? AuthManager.LoginState.SUCCESS.getStatus()
                    : AuthManager.LoginState.FAILED.getStatus());
            edit.apply();
        }
    }

    int getLoginStatus() {
        if (prefs == null) {
            return AuthManager.LoginState.UNKNOWN.getStatus();
        }
        int status = AuthManager.LoginState.UNKNOWN.getStatus();
        // getInt throws ClassCastException when the key holds a non-int value; that case also
        // yields UNKNOWN.
        try {
            status = prefs.getInt("lgst", AuthManager.LoginState.UNKNOWN.getStatus());
        } catch (Exception e) {
            status = AuthManager.LoginState.UNKNOWN.getStatus();
        }
        return status;
    }

    /**
     * Drops only the access token. Refresh token, expiry, open id and login state stay, so
     * loadUser still returns a user, just without a stored access token.
     */
    void clearAccessToken() {
        if (prefs != null) {
            try {
                Editor edit = prefs.edit();
                edit.remove("DD_CS_ANDROID_A");
                edit.apply();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Null or empty nicknames are ignored and do not overwrite the saved one.
     */
    void saveNickname(String nickname) {
        if (!TextUtils.isEmpty(nickname) && prefs != null) {
            try {
                Editor edit = prefs.edit();
                edit.putString("DD_CS_ANDROID_D", StringCodec.encode(nickname));
                edit.apply();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Login success is applied before the token writes, so the state changes even if they fail
     * afterwards.
     */
    void saveTokens(String accessToken, String refreshToken, long expiredTime) {
        if (prefs != null) {
            try {
                saveLoginState(true);
                Editor edit = prefs.edit();
                edit.putString("DD_CS_ANDROID_A", StringCodec.encode(accessToken));
                edit.putString("DD_CS_ANDROID_B", StringCodec.encode(refreshToken));
                edit.putLong("DD_CS_ANDROID_H", expiredTime);
                edit.apply();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Reads the raw stored text with no StringCodec decoding, unlike getSecureString; values from
     * putString come back exactly as written.
     */
    public String getString(String key) {
        if (prefs != null) {
            try {
                return prefs.getString(key, null);
            } catch (Exception e) {
            }
        }
        return null;
    }

    @TargetApi(9)
    public void putString(String key, String value) {
        if (prefs != null) {
            try {
                Editor edit = prefs.edit();
                edit.putString(key, value);
                edit.apply();
            } catch (Exception e) {
            }
        }
    }

    void saveKickInfo(String token, String kickMsg) {
        if (prefs != null) {
            try {
                Editor edit = prefs.edit();
                edit.putString("tempToken", StringCodec.encode(token));
                edit.putString("kickMsg", StringCodec.encode(kickMsg));
                edit.apply();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Decodes with StringCodec, matching values that saveKickInfo wrote under tempToken and
     * kickMsg. Returns null when prefs is unset or decoding throws.
     */
    public String getSecureString(String key) {
        String value = null;
        if (prefs != null) {
            try {
                value = StringCodec.decode(prefs.getString(key, null));
            } catch (Exception e) {
            }
        }
        return value;
    }

    public void clearKickInfo() {
        if (prefs != null) {
            try {
                Editor edit = prefs.edit();
                edit.remove("tempToken");
                edit.remove("kickMsg");
                edit.apply();
            } catch (Exception e) {
            }
        }
    }
}
