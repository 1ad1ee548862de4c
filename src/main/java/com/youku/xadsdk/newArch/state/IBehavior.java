/*
 * State passes each action to exec and Transition passes each condition to judge. Each call names
 * a context that was registered with putContext.
 */
package com.youku.xadsdk.newArch.state;

import android.support.annotation.NonNull;

import java.util.List;

public interface IBehavior {

    void putContext(@NonNull String context, @NonNull IContext contextImpl);

    boolean judge(String context, String behavior, List<String> params);

    void exec(String context, String behavior, List<String> params);
}
