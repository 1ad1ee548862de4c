package com.alimm.xadsdk.info;

/**
 * Values that change while the app runs (login cookie and tokens, preview asset, start type); the
 * SDK asks for them on each request.
 */
public interface IRtInfoGetter {
    String getClientCookie();

    String getStoken();

    String getAToken();

    String getPreviewAdAssetId();

    int getAppStartType();
}
