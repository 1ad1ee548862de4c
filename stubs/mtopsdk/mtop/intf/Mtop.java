/*
 * Stands for the Mtop client SDK (mtopsdk): a named client instance. Its calls go over HTTP to
 * the Mtop side of the gateway, whose address is the setting "lwp.http" (a system property,
 * else the app's manifest meta-data of that name).
 */
package mtopsdk.mtop.intf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.EnvModeEnum;

public class Mtop {
    private static final Map<String, Mtop> INSTANCES = new HashMap<String, Mtop>();

    private final String instanceId;
    private final Context context;
    private final String ttid;
    private volatile EnvModeEnum envMode = EnvModeEnum.ONLINE;

    private Mtop(String instanceId, Context context, String ttid) {
        this.instanceId = instanceId;
        this.context = context == null ? null : context.getApplicationContext();
        this.ttid = ttid;
    }

    /**
     * The instance of that id, made on first use.
     */
    public static Mtop instance(String instanceId, Context context, String ttid) {
        synchronized (INSTANCES) {
            Mtop mtop = INSTANCES.get(instanceId);
            if (mtop == null) {
                mtop = new Mtop(instanceId, context, ttid);
                INSTANCES.put(instanceId, mtop);
            }
            return mtop;
        }
    }

    public Mtop switchEnvMode(EnvModeEnum envMode) {
        this.envMode = envMode;
        return this;
    }

    public EnvModeEnum getEnvMode() {
        return envMode;
    }

    public String getInstanceId() {
        return instanceId;
    }

    /**
     * A call of the request: an MtopRequest, or a request object whose API_NAME and VERSION
     * fields name the API and whose other public fields are its parameters.
     */
    public MtopBuilder build(Object request, String ttid) {
        return new MtopBuilder(this, request, ttid == null ? this.ttid : ttid);
    }

    /**
     * The gateway's base URL.
     */
    String baseUrl() {
        String url = System.getProperty("lwp.http");
        if ((url == null || url.length() == 0) && context != null) {
            try {
                ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                        context.getPackageName(), PackageManager.GET_META_DATA);
                url = info.metaData == null ? null : info.metaData.getString("lwp.http");
            } catch (Exception ignored) {
                // no setting: the call fails as a network error
            }
        }
        return url;
    }
}
