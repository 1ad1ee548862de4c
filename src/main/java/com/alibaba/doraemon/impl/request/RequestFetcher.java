package com.alibaba.doraemon.impl.request;

import android.content.Context;

import com.alibaba.doraemon.ArtifactFetcher;
import com.alibaba.doraemon.DoraemonSwitch;

/**
 * Artifact "REQUEST": a new request on every call (RequestClientV2 while the request queue switch
 * is on, else RequestClient, matching the queue Volley runs).
 */
public class RequestFetcher implements ArtifactFetcher {

    @Override
    public void init(Context context) {
        Volley.instance(context);
    }

    @Override
    public Object getArtifact() {
        if (DoraemonSwitch.isRequestQueueOptEnable()) {
            return new RequestClientV2() {
            };
        }
        return new RequestClient() {
        };
    }
}
