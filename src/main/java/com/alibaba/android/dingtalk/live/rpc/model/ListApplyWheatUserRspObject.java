/*
 * Converts a ListApplyWheatUserRspModel into a holder of uids with nulls and repeats removed.
 */
package com.alibaba.android.dingtalk.live.rpc.model;

import com.alibaba.android.dingtalk.live.idl.models.ListApplyWheatUserRspModel;

import java.util.ArrayList;
import java.util.List;

public class ListApplyWheatUserRspObject {
	public List<Long> uids;

	public static ListApplyWheatUserRspObject fromIdl(ListApplyWheatUserRspModel object) {
		if (object == null) {
			return null;
		}

		ListApplyWheatUserRspObject listApplyWheatUserRspObject = new ListApplyWheatUserRspObject();
		// The list is always created, so uids is empty rather than null when the model has none.
		// First occurrences keep their order, e.g. [7, 7, null, 2] becomes [7, 2].
		listApplyWheatUserRspObject.uids = new ArrayList<>();
		if (object.uids != null) {
			for (Long uid : object.uids) {
				if ((uid != null) && !listApplyWheatUserRspObject.uids.contains(uid)) {
					listApplyWheatUserRspObject.uids.add(uid);
				}
			}
		}
		return listApplyWheatUserRspObject;
	}
}
