/*
 * Handles account-list pushes on the biz/n topic: each entry's type and content become a
 * StatusPayload, and the whole list goes to MessageDispatcher.
 */
package com.alibaba.wukong.auth;

import com.selrovel.idl.client.push.ReceiverMessageHandler;

import java.util.ArrayList;

import unnamed.AckUtils;
import unnamed.StatusPayload;

public class BizMessageHandler extends ReceiverMessageHandler {

	public BizMessageHandler() {
		super("biz/n", AccountListResponse.class);
	}

	@Override
	public void onReceived(Object data, ReceiverMessageHandler.MessageCallback callback) {
        handleMessage((AccountListResponse) data, callback);
	}

	public void handleMessage(AccountListResponse data,
			ReceiverMessageHandler.MessageCallback callback) {
		// Null data or a null account list is neither acked nor dispatched; otherwise the ack step
		// runs before the payloads are built.
		if (data != null && data.accounts != null) {
			AckUtils.ackIfLoggedIn(callback, false);
			ArrayList<StatusPayload> dataList = new ArrayList<StatusPayload>();
			for (AccountEntry entry : data.accounts) {
				StatusPayload payload = new StatusPayload();
				payload.code = entry.type;
				payload.data = entry.content;
				dataList.add(payload);
			}
			MessageDispatcher.dispatchMessages(dataList);
		}
	}
}
