/*
 * Serializable copy of an EvenWheatBroadCastModel that carries cid, uuid and a cleaned list of
 * uids.
 */
package com.alibaba.android.dingtalk.live.rpc.model;

import com.alibaba.android.dingtalk.live.idl.models.EvenWheatBroadCastModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EvenWheatBroadCastObject implements Serializable {

	private static final long serialVersionUID = 2453436709836918279L;
	public String cid;
	public String uuid;
	public List<Long> uids;

	public static EvenWheatBroadCastObject fromIdl(EvenWheatBroadCastModel object) {
		if (object == null) {
			return null;
		}

		EvenWheatBroadCastObject evenWheatBroadCastObject = new EvenWheatBroadCastObject();
		evenWheatBroadCastObject.cid = object.cid;
		evenWheatBroadCastObject.uuid = object.uuid;
		// A fresh list is always built, so uids is never null in the result. Nulls are dropped and
		// only the first occurrence of each uid is kept, in order, e.g. [3, null, 5, 3] becomes
		// [3, 5].
		List<Long> uids = new ArrayList<>();
		if (object.uids != null) {
			for (Long uid : object.uids) {
				if ((uid != null) && !uids.contains(uid)) {
					uids.add(uid);
				}
			}
		}
		evenWheatBroadCastObject.uids = uids;
		return evenWheatBroadCastObject;
	}
}
