/*
 * Listens for device sync events of type 5050, acknowledges each batch, and starts a QR-code login
 * through LoginManager for the first event in it. When that login succeeds, each AuthListener in
 * the public listener list gets the resulting AuthInfo. Login failures are only logged.
 */
package unnamed;

import com.alibaba.dingtalk.study.idl.login.models.CommonEventModel;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.auth.AuthInfo;
import com.alibaba.wukong.sync.SyncAck;
import com.alibaba.wukong.sync.SyncDataHandler;
import com.alibaba.wukong.sync.SyncType;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class QrLoginSyncHandler extends SyncDataHandler<CommonEventModel> {
    /**
     * CopyOnWriteArrayList lets listeners be added or removed while a success callback is
     * iterating, without a ConcurrentModificationException.
     */
    public List<AuthListener> listeners = new CopyOnWriteArrayList<>();

    public QrLoginSyncHandler() {
        // 5050 通用事件回调
        super(SyncType.SYNC_DEVICE, 5050, CommonEventModel.class);
    }

    @Override
    public final void onReceived(List<CommonEventModel> list, SyncAck syncAck) {
        // The batch is acknowledged before any checks, so empty batches and null models also count
        // as handled.
        if (null != syncAck) {
            syncAck.success();
        }
        if (null == list || list.isEmpty()) {
            return;
        }
        // Only the first model is read and its fields are only logged; later events in the same
        // batch start no further logins.
        final CommonEventModel commonEventModel = list.get(0);
        if (null == commonEventModel) {
            DtLog.debug("receive qr login sync, but model is null");
            return;
        }
        DtLog.debug("receive qr login sync, bizType %s", commonEventModel.bizType);
        LoginManager.getInstance().loginWithQrCode(new Callback() {
            @Override
            public void onSuccess(Object data) {
                // The login result is cast to AuthInfo; a null result is still passed to every
                // listener.
                AuthInfo info = (AuthInfo) data;
                DtLog.debug("auth success %s", null == info ? null : info.getOpenId());
                for (AuthListener listener : listeners) {
                    listener.onAuthSuccess(info);
                }
            }

            @Override
            public void onException(String code, String reason) {
                DtLog.error("auth failed %s %s", code, reason);
            }

            @Override
            public void onProgress(Object data, int progress) {

            }
        });
    }
}
