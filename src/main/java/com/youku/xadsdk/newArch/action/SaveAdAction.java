/*
 * Keeps a parameter map given at construction; exec has an empty body, so calling it has no
 * effect.
 */
package com.youku.xadsdk.newArch.action;

import android.support.annotation.NonNull;

import java.util.HashMap;
import java.util.List;

public class SaveAdAction implements IAction {

    private HashMap<String, String> mParams;

    public SaveAdAction(@NonNull HashMap<String, String> params) {
        mParams = params;
    }

    @Override
    public void exec(List<String> args) {
    }
}
