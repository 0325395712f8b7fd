package com.fenvenix.howmuch.Pro.Common.presenter;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * The pay-order body the order presenters send (as PublishResultPresenter builds it):
 * root's own fields, then "reward": {referID, referName, fromID, amount, toUserID, orderNO?, couponNo?}.
 */
public final class PayOrderBody {
    private PayOrderBody() {
    }

    /**
     * Adds the reward to root and returns root as a UTF-8 JSON body. referName "Appraisal" when null; orderNO and
     * couponNo are left out when null or empty.
     */
    public static RequestBody of(JSONObject root, String referId, String referName, int fromId, int amount, int toUserId,
                                 String orderNo, String couponNo) {
        JSONObject reward = new JSONObject();
        try {
            reward.put("referID", referId);
            reward.put("referName", referName == null ? "Appraisal" : referName);
            reward.put("fromID", fromId);
            reward.put("amount", amount);
            reward.put("toUserID", toUserId);
            if (orderNo != null && !"".equals(orderNo)) {
                reward.put("orderNO", orderNo);
            }
            if (couponNo != null && !"".equals(couponNo)) {
                reward.put("couponNo", couponNo);
            }
            root.put("reward", reward);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), root.toString());
    }
}
