/*
 * Models a coupon-choice reply: a success flag and message, one priced result in obj, a list of
 * coupon records in items, and a local isRefresh flag. The class is Parcelable, but the Parcel
 * path carries only state and msg. After writeToParcel and then CREATOR, obj and items come back
 * null and isRefresh comes back false. The two nested record types are plain field holders with
 * accessors and no logic.
 */
package com.fenvenix.howmuch.Bean.Common;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class ChoseCouponBean implements Parcelable {

    /**
     * Success flag of the reply; it is sent through the Parcel as one byte, 1 for true and 0 for
     * false.
     */
    private boolean state;
    private String msg;
    private PriceWithCoupon obj;
    private List<CouponsDetails> items;
    private boolean isRefresh;

    /**
     * Reads the values in exactly the order writeToParcel writes them: first the state byte, then
     * msg. Swapping the two reads would misread both values. Any nonzero byte counts as true.
     */
    protected ChoseCouponBean(Parcel in) {
        state = in.readByte() != 0;
        msg = in.readString();
    }

    /**
     * Lets Android rebuild beans from a Parcel; newArray only allocates an array of the requested
     * size, filled with nulls.
     */
    public static final Creator<ChoseCouponBean> CREATOR = new Creator<ChoseCouponBean>() {
        @Override
        public ChoseCouponBean createFromParcel(Parcel in) {
            return new ChoseCouponBean(in);
        }

        @Override
        public ChoseCouponBean[] newArray(int size) {
            return new ChoseCouponBean[size];
        }
    };

    /**
     * Returns 0 because no file descriptors are written into the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes state as one byte (true gives 1, false gives 0), then msg. A field added here needs a
     * matching read in the Parcel constructor, at the same position.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeByte((byte) (state ? 1 : 0));
        parcel.writeString(msg);
    }

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public PriceWithCoupon getObj() {
        return obj;
    }

    public void setObj(PriceWithCoupon obj) {
        this.obj = obj;
    }

    public List<CouponsDetails> getItems() {
        return items;
    }

    public void setItems(List<CouponsDetails> items) {
        this.items = items;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Whether the page replaces the list (a refresh) or is appended to it; set by the presenter, not sent.
     */
    public boolean isRefresh() {
        return isRefresh;
    }

    public void setRefresh(boolean refresh) {
        isRefresh = refresh;
    }

    /**
     * This is an inner, non-static class, so creating one with new needs an enclosing
     * ChoseCouponBean instance. Both prices are ints, so fractional amounts cannot be held.
     */
    public class PriceWithCoupon implements Serializable {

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

    /**
     * Like PriceWithCoupon, this is an inner class tied to an enclosing ChoseCouponBean. Its flags
     * are boxed Booleans, so each getter returns null when the value was never set, and unboxing
     * that null into a boolean throws NullPointerException.
     */
    public class CouponsDetails implements Serializable {
        private Boolean isOccupy;
        private String occupyOrderNo;
        private int _id;
        private int createUID;
        /**
         * createTime, sDate and eDate are kept as raw Strings; nothing here parses or validates
         * them.
         */
        private String createTime;
        private String no;
        private String style;
        private int point;
        private int smid;
        private String name;
        private String couponTypeStr;
        private String sDate;
        private String eDate;
        private String usage;
        private Boolean isCalDate;
        private Boolean isUsage;
        private Boolean isKind;
        private Boolean isOverdue;

        public String getOccupyOrderNo() {
            return occupyOrderNo;
        }

        public void setOccupyOrderNo(String occupyOrderNo) {
            this.occupyOrderNo = occupyOrderNo;
        }

        public String getCouponTypeStr() {
            return couponTypeStr;
        }

        public void setCouponTypeStr(String couponTypeStr) {
            this.couponTypeStr = couponTypeStr;
        }

        public Boolean getOccupy() {
            return isOccupy;
        }

        public void setOccupy(Boolean occupy) {
            isOccupy = occupy;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getNo() {
            return no;
        }

        public void setNo(String no) {
            this.no = no;
        }

        public String getStyle() {
            return style;
        }

        public void setStyle(String style) {
            this.style = style;
        }

        /**
         * Returns the usage text; the isUsage flag has no getter in this class.
         */
        public String getUsage() {
            return usage;
        }

        /**
         * This overload stores the isUsage flag, while setUsage(String) stores the usage text that
         * getUsage returns. The overload chosen depends on the argument's static type. A bare null
         * literal matches both overloads and does not compile.
         */
        public void setUsage(Boolean usage) {
            isUsage = usage;
        }

        public Boolean getKind() {
            return isKind;
        }

        public void setKind(Boolean kind) {
            isKind = kind;
        }

        public Boolean getCalDate() {
            return isCalDate;
        }

        public void setCalDate(Boolean calDate) {
            isCalDate = calDate;
        }

        public String getsDate() {
            return sDate;
        }

        public void setsDate(String sDate) {
            this.sDate = sDate;
        }

        public String geteDate() {
            return eDate;
        }

        public void seteDate(String eDate) {
            this.eDate = eDate;
        }

        public void setUsage(String usage) {
            this.usage = usage;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getCreateUID() {
            return createUID;
        }

        public void setCreateUID(int createUID) {
            this.createUID = createUID;
        }

        public int getSmid() {
            return smid;
        }

        public void setSmid(int smid) {
            this.smid = smid;
        }

        public int getPoint() {
            return point;
        }

        public void setPoint(int point) {
            this.point = point;
        }

        public Boolean getOverdue() {
            return isOverdue;
        }

        public void setOverdue(Boolean overdue) {
            isOverdue = overdue;
        }

        public int get_id() {
            return _id;
        }

        public void set_id(int _id) {
            this._id = _id;
        }
    }
}
