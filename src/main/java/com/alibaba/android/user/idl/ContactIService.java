/*
 * Declares an IdlService with two lookups, one organization by id or a list by ids, each reporting
 * its result through a Callback2.
 */
package com.alibaba.android.user.idl;

import com.alibaba.android.dingtalk.userbase.idl.OrganizationModel;
import com.selrovel.idl.AppName;

import java.util.List;

import unnamed.Callback2;
import unnamed.IdlService;

@AppName(value = "DD")
public interface ContactIService extends IdlService {
    void getOrgInfo(Long orgId, Callback2<OrganizationModel> callback);

    void getOrgInfos(List<Long> orgId, Callback2<List<OrganizationModel>> callback);
}
