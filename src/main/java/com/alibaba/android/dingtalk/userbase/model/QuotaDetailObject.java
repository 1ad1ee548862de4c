/*
 * Holds a flat set of used, remaining and total counters for calls and dings, plus a role, a
 * saving amount, a URL and an org-id map, and converts them both ways with DetailQuotaModel. Both
 * converters create their result first and fill it only for non-null input. As a result, neither
 * ever returns null, and a null input gives an object with default values. The map is the only
 * field copied into a new container; the rest are plain values or the shared callUrl string.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.android.dingtalk.userbase.idl.DetailQuotaModel;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class QuotaDetailObject implements Serializable{

    public long callPersonalUsed;
    public long callPersonalRemain;
    public long callPubUsed;
    public long callPubRemain;
    public long dingFreeRemain;
    public long dingPersonalRemain;
    public long dingBuyRemain;
    public long dingBuyTotal;
    public long callBuyUsed;
    public long callBuyRemain;
    public long personLimit;
    public long callBuyTotal;
    /**
     * Copied into a new HashMap in both directions, so later changes to one side's map do not
     * reach the other. A null map stays null.
     */
    public Map<String, String> payAuthOrgIds;
    public long callBuyTeleUsed;
    public long callBuyTeleRemain;
    public long callBuyTeleTotal;
    public String callUrl;
    public long callPubTotal;
    public long personLimitTotal;
    public long cloudCallRemain;
    public long cloudCallTotal;
    public int role;
    public long saveMoney;

    /**
     * Reads the boxed model values through ConvertVoUtil into the primitive fields. For a null
     * model every counter and role stay 0, and callUrl and payAuthOrgIds stay null.
     */
    public static QuotaDetailObject fromIDLModel(DetailQuotaModel model) {
        QuotaDetailObject object = new QuotaDetailObject();
        if (model != null) {
            object.callPersonalUsed = ConvertVoUtil.convertLong(model.callPersonalUsed);
            object.callPersonalRemain = ConvertVoUtil.convertLong(model.callPersonalRemain);
            object.callPubUsed = ConvertVoUtil.convertLong(model.callPubUsed);
            object.callPubRemain = ConvertVoUtil.convertLong(model.callPubRemain);
            object.dingFreeRemain = ConvertVoUtil.convertLong(model.dingFreeRemain);
            object.dingPersonalRemain = ConvertVoUtil.convertLong(model.dingPersonalRemain);
            object.dingBuyRemain = ConvertVoUtil.convertLong(model.dingBuyRemain);
            object.dingBuyTotal = ConvertVoUtil.convertLong(model.dingBuyTotal);

            object.callBuyUsed = ConvertVoUtil.convertLong(model.callBuyUsed);
            object.callBuyRemain = ConvertVoUtil.convertLong(model.callBuyRemain);
            object.personLimit = ConvertVoUtil.convertLong(model.personLimit);
            object.callBuyTotal = ConvertVoUtil.convertLong(model.callBuyTotal);
            if (model.payAuthOrgIds != null) {
                object.payAuthOrgIds = new HashMap<String, String>(model.payAuthOrgIds);
            }
            object.callBuyTeleUsed = ConvertVoUtil.convertLong(model.callBuyTeleUsed);
            object.callBuyTeleRemain = ConvertVoUtil.convertLong(model.callBuyTeleRemain);
            object.callBuyTeleTotal = ConvertVoUtil.convertLong(model.callBuyTeleTotal);
            object.callPubTotal = ConvertVoUtil.convertLong(model.callPubTotal);
            object.personLimitTotal = ConvertVoUtil.convertLong(model.personLimitTotal);
            object.cloudCallRemain = ConvertVoUtil.convertLong(model.cloudCallRemain);
            object.cloudCallTotal = ConvertVoUtil.convertLong(model.cloudCallTotal);
            object.role = ConvertVoUtil.convertInteger(model.role);
            object.saveMoney = ConvertVoUtil.convertLong(model.saveMoney);
            object.callUrl = model.callUrl;
        }
        return object;
    }

    /**
     * Assigns the primitives straight into the model fields. For a null object it returns an empty
     * model rather than null, so QuotaObject.toIDLModel always gets a model even when its detail
     * is null.
     */
    public static DetailQuotaModel toIDLModel(QuotaDetailObject object) {
        DetailQuotaModel model = new DetailQuotaModel();
        if (object != null) {
            model.callPersonalUsed = object.callPersonalUsed;
            model.callPersonalRemain = object.callPersonalRemain;
            model.callPubUsed = object.callPubUsed;
            model.callPubRemain = object.callPubRemain;
            model.dingFreeRemain = object.dingFreeRemain;
            model.dingPersonalRemain = object.dingPersonalRemain;
            model.dingBuyRemain = object.dingBuyRemain;
            model.dingBuyTotal = object.dingBuyTotal;

            model.callBuyUsed = object.callBuyUsed;
            model.callBuyRemain = object.callBuyRemain;
            model.personLimit = object.personLimit;
            model.callBuyTotal = object.callBuyTotal;
            if (object.payAuthOrgIds != null) {
                model.payAuthOrgIds = new HashMap<String, String>(object.payAuthOrgIds);
            }
            model.callBuyTeleUsed = object.callBuyTeleUsed;
            model.callBuyTeleRemain = object.callBuyTeleRemain;
            model.callBuyTeleTotal = object.callBuyTeleTotal;
            model.callPubTotal = object.callPubTotal;
            model.personLimitTotal = object.personLimitTotal;
            model.cloudCallRemain = object.cloudCallRemain;
            model.cloudCallTotal = object.cloudCallTotal;
            model.role = object.role;
            model.saveMoney = object.saveMoney;
            model.callUrl = object.callUrl;
        }
        return model;
    }
}
