/*
 * Holds a discount reply: a success flag, a message and one PriceWithCoupon result. It uses the
 * same Parcelable pattern as the coupon-choice bean, writing state then msg and reading them back
 * in that order. As a result, obj is null on any bean built by CREATOR.
 */
package com.fenvenix.howmuch.Bean.Common;

import android.os.Parcel;
import android.os.Parcelable;

public class DiscountMallBean implements Parcelable {

    private boolean state;
    private String msg;
    private PriceWithCoupon obj;

    /**
     * Reads the state byte before msg to mirror writeToParcel; a nonzero byte means true.
     */
    protected DiscountMallBean(Parcel in) {
        state = in.readByte() != 0;
        msg = in.readString();
    }

    public static final Creator<DiscountMallBean> CREATOR = new Creator<DiscountMallBean>() {
        @Override
        public DiscountMallBean createFromParcel(Parcel in) {
            return new DiscountMallBean(in);
        }

        @Override
        public DiscountMallBean[] newArray(int size) {
            return new DiscountMallBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Only state and msg are written; a new field that must cross the Parcel has to be added here
     * and in the constructor at the same position.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeByte((byte) (state ? 1 : 0));
        parcel.writeString(msg);
    }

    public PriceWithCoupon getObj() {
        return obj;
    }

    public void setObj(PriceWithCoupon obj) {
        this.obj = obj;
    }

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * This is separate from the nested class of the same name in ChoseCouponBean and, unlike that
     * one, is not Serializable. Instances of the two cannot be assigned to each other.
     */
    public class PriceWithCoupon {

        private String no;
        private int orginPrice;
        private int discountPrice;
        private String style;

        public String getNo() {
            return no;
        }

        public void setNo(String no) {
            this.no = no;
        }

        public int getOrginPrice() {
            return orginPrice;
        }

        public void setOrginPrice(int orginPrice) {
            this.orginPrice = orginPrice;
        }

        public int getDiscountPrice() {
            return discountPrice;
        }

        public void setDiscountPrice(int discountPrice) {
            this.discountPrice = discountPrice;
        }

        public String getStyle() {
            return style;
        }

        public void setStyle(String style) {
            this.style = style;
        }
    }
}
