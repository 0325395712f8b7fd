package com.fenvenix.howmuch.Bean.Mine;

import android.os.Parcel;

import com.fenvenix.howmuch.Bean.Common.ChoseCouponBean;

/**
 * Reply {"state","msg","items":[coupon]} of the coupon lists (unused, used, expired): the same
 * shape as the coupon picker's reply, so its items are ChoseCouponBean.CouponsDetails.
 */
public class MyCoupon extends ChoseCouponBean {

    protected MyCoupon(Parcel in) {
        super(in);
    }
}
