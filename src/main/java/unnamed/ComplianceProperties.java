package unnamed;

import com.alimm.xadsdk.info.DeviceInfo;
import com.ut.device.UTDevice;
import com.yunos.tv.player.OTTPlayer;

/**
 * The device identities the requests may carry: the device id (the analytics device id) and the
 * network hardware address.
 */
public final class ComplianceProperties {
    private ComplianceProperties() {
    }

    public static String getDeviceId() {
        return UTDevice.getUtdid(OTTPlayer.getInstance().sdkContext);
    }

    public static String getMac() {
        return DeviceInfo.SystemInfo.getMacAddress();
    }
}
