/*
 * Maps dangerous and special permission names to string resources and returns the message for a
 * denied one. The static table is filled once at class load. Permissions that need a newer API
 * level are added only on devices that have it (call log and external-storage read at 16, body
 * sensors at 20, install packages at 26), so on older devices they get no message.
 * getDeniedPermissionMessage asks PermissionGrantChecker about each permission in order and keeps
 * the resource id of the last denied one it finds in the table.
 */
package unnamed;

import android.content.Context;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

public final class PermissionMessages {
    /**
     * Holds 23 to 27 entries, depending on the device's API level.
     */
    private static final Map<String, Integer> permissionMessageIds = new HashMap(32);

    static {
        permissionMessageIds.put("android.permission.READ_CALENDAR", Integer.valueOf(ResourceIds2.StringIds.dt_permission_read_calendar));
        permissionMessageIds.put("android.permission.WRITE_CALENDAR", Integer.valueOf(ResourceIds2.StringIds.dt_permission_write_calendar));
        permissionMessageIds.put("android.permission.CAMERA", Integer.valueOf(ResourceIds2.StringIds.dt_permission_camera));
        permissionMessageIds.put("android.permission.READ_CONTACTS", Integer.valueOf(ResourceIds2.StringIds.dt_permission_read_contacts));
        permissionMessageIds.put("android.permission.WRITE_CONTACTS", Integer.valueOf(ResourceIds2.StringIds.dt_permission_write_contacts));
        permissionMessageIds.put("android.permission.GET_ACCOUNTS", Integer.valueOf(ResourceIds2.StringIds.dt_permission_get_accounts));
        permissionMessageIds.put("android.permission.ACCESS_FINE_LOCATION", Integer.valueOf(ResourceIds2.StringIds.dt_permission_access_fine_location));
        permissionMessageIds.put("android.permission.ACCESS_COARSE_LOCATION", Integer.valueOf(ResourceIds2.StringIds.dt_permission_access_coarse_location));
        permissionMessageIds.put("android.permission.RECORD_AUDIO", Integer.valueOf(ResourceIds2.StringIds.dt_permission_record_audio));
        permissionMessageIds.put("android.permission.READ_PHONE_STATE", Integer.valueOf(ResourceIds2.StringIds.dt_permission_read_phone_state));
        permissionMessageIds.put("android.permission.CALL_PHONE", Integer.valueOf(ResourceIds2.StringIds.dt_permission_call_phone));
        if (Build.VERSION.SDK_INT >= 16) {
            permissionMessageIds.put("android.permission.READ_CALL_LOG", Integer.valueOf(ResourceIds2.StringIds.dt_permission_read_call_log));
            permissionMessageIds.put("android.permission.WRITE_CALL_LOG", Integer.valueOf(ResourceIds2.StringIds.dt_permission_write_call_log));
        }
        permissionMessageIds.put("com.android.voicemail.permission.ADD_VOICEMAIL", Integer.valueOf(ResourceIds2.StringIds.dt_permission_add_voicemail));
        permissionMessageIds.put("android.permission.USE_SIP", Integer.valueOf(ResourceIds2.StringIds.dt_permission_use_sip));
        permissionMessageIds.put("android.permission.PROCESS_OUTGOING_CALLS", Integer.valueOf(ResourceIds2.StringIds.dt_permission_process_outgoing_calls));
        if (Build.VERSION.SDK_INT >= 20) {
            permissionMessageIds.put("android.permission.BODY_SENSORS", Integer.valueOf(ResourceIds2.StringIds.dt_permission_body_sensors));
        }
        permissionMessageIds.put("android.permission.SEND_SMS", Integer.valueOf(ResourceIds2.StringIds.dt_permission_send_sms));
        permissionMessageIds.put("android.permission.RECEIVE_SMS", Integer.valueOf(ResourceIds2.StringIds.dt_permission_receive_sms));
        permissionMessageIds.put("android.permission.READ_SMS", Integer.valueOf(ResourceIds2.StringIds.dt_permission_read_sms));
        permissionMessageIds.put("android.permission.RECEIVE_WAP_PUSH", Integer.valueOf(ResourceIds2.StringIds.dt_permission_receive_wap_push));
        permissionMessageIds.put("android.permission.RECEIVE_MMS", Integer.valueOf(ResourceIds2.StringIds.dt_permission_receive_mms));
        if (Build.VERSION.SDK_INT >= 16) {
            permissionMessageIds.put("android.permission.READ_EXTERNAL_STORAGE", Integer.valueOf(ResourceIds2.StringIds.dt_permission_read_external_storage));
        }
        permissionMessageIds.put("android.permission.WRITE_EXTERNAL_STORAGE", Integer.valueOf(ResourceIds2.StringIds.dt_permission_write_external_storage));
        permissionMessageIds.put("android.permission.SYSTEM_ALERT_WINDOW", Integer.valueOf(ResourceIds2.StringIds.dt_permission_system_alert_window));
        permissionMessageIds.put("android.permission.WRITE_SETTINGS", Integer.valueOf(ResourceIds2.StringIds.dt_permission_write_settings));
        if (Build.VERSION.SDK_INT >= 26) {
            permissionMessageIds.put("android.permission.REQUEST_INSTALL_PACKAGES", Integer.valueOf(ResourceIds2.StringIds.dt_permission_request_install_packages));
        }
    }

    /**
     * The last denied permission with a known message wins: with CAMERA and RECORD_AUDIO both
     * denied, in that order, the RECORD_AUDIO text is returned. Returns "" when the array is null,
     * when nothing is denied, or when no denied permission is in the table.
     */
    public static String getDeniedPermissionMessage(Context context, String[] permissions) {
        int denyMsgId = 0;
        if (permissions != null) {
            for (String permission : permissions) {
                // A null context makes every check return true, so nothing counts as denied and
                // getString below is never called on it.
                if (!PermissionGrantChecker.hasSelfPermission(context, permission)) {
                    // A denied permission without an entry leaves the id found so far unchanged.
                    Integer result = permissionMessageIds.get(permission);
                    if (result != null) {
                        denyMsgId = result.intValue();
                    }
                }
            }
        }
        // Zero is the "no message" marker, since no resource id was recorded.
        return denyMsgId != 0 ? context.getString(denyMsgId) : "";
    }
}
