/*
 * Resolves the Request artifact from Doraemon. A request map's "artifact" entry names which one to
 * use, and a null map, a missing entry or an empty name falls back to the "REQUEST" artifact.
 */
package com.alibaba.doraemon.impl;

import android.text.TextUtils;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.request.Request;

import java.util.Map;

public class RequestUtils {
    public static Request getRequest(String artifactName) {
        return (Request) Doraemon.getArtifact(TextUtils.isEmpty(artifactName) ? "REQUEST" : artifactName);
    }

    public static String getReqArtifactName(Map<String, String> mapRequest) {
        String requestArtifactName = null;
        if (mapRequest != null) {
            requestArtifactName = mapRequest.get("artifact");
        }
        return requestArtifactName;
    }
}
