package com.fenvenix.howmuch.AddNew.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/**
 * The service list (charge type, prices, service items and the service settings with the customer service ids)
 * and the appraiser list of the choice screens. Read by Gson or filled by hand from the service list.
 */
public class ImgInfoBean implements Serializable {
    private boolean state;
    private boolean success;
    private String msg;
    private String message;
    private List<Items> items;
    private List<Items> data;

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<Items> getItems() {
        return items;
    }

    public void setItems(List<Items> items) {
        this.items = items;
    }

    /**
     * The list under "data", or the one under "items" when the reply has only that.
     */
    public List<Items> getData() {
        return data != null ? data : items;
    }

    /**
     * Handed between the choice screens in a Bundle; parcelled as its serialized form.
     */
    public static class Items implements Serializable, Parcelable {
        public static final Creator<Items> CREATOR = new Creator<Items>() {
            @Override
            public Items createFromParcel(Parcel in) {
                return (Items) in.readSerializable();
            }

            @Override
            public Items[] newArray(int size) {
                return new Items[size];
            }
        };

        private int id;
        private int euid;
        private int classId;
        private String className;
        private String classEN;
        private String classIcon;
        private String secondName;
        private String referId;
        private String seriesName;
        private String brandName;
        private String imgUrl;
        private String serviceKind;
        private String chargeType;
        private int mallId;
        private double price;
        private int orginPrice;
        private int originPrice;
        private boolean selected;
        private ServiceCfg serviceCFG;
        private List<ServiceItem> serviceItems;
        private Extra extra;
        private Value config;
        private ExpInfoE expertInfo;
        private ExpInfoE expert;

        public int getId() {
            return id;
        }

        public int getEuid() {
            return euid;
        }

        public int getClassId() {
            return classId;
        }

        public void setClassId(int classId) {
            this.classId = classId;
        }

        public String getClassName() {
            return className;
        }

        public void setClassName(String className) {
            this.className = className;
        }

        public void setClassEN(String classEN) {
            this.classEN = classEN;
        }

        public void setClassIcon(String classIcon) {
            this.classIcon = classIcon;
        }

        public void setSecondName(String secondName) {
            this.secondName = secondName;
        }

        public void setReferId(String referId) {
            this.referId = referId;
        }

        public String getSeriesName() {
            return seriesName;
        }

        public String getBrandName() {
            return brandName;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getServiceKind() {
            return serviceKind;
        }

        public String getChargeType() {
            return chargeType;
        }

        public void setChargeType(String chargeType) {
            this.chargeType = chargeType;
        }

        public int getMallId() {
            return mallId;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public void setOrginPrice(int orginPrice) {
            this.orginPrice = orginPrice;
            this.originPrice = orginPrice;
        }

        public int getOriginPrice() {
            return originPrice;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public ServiceCfg getServiceCFG() {
            return serviceCFG;
        }

        public ServiceCfg getServiceCfg() {
            return serviceCFG;
        }

        public void setServiceCFG(ServiceCfg serviceCFG) {
            this.serviceCFG = serviceCFG;
        }

        public void setServiceCfg(ServiceCfg serviceCfg) {
            this.serviceCFG = serviceCfg;
        }

        public List<ServiceItem> getServiceItems() {
            return serviceItems;
        }

        public void setServiceItems(List<ServiceItem> serviceItems) {
            this.serviceItems = serviceItems;
        }

        /**
         * The customer service ids ("imId,serviceId") of the service settings.
         */
        public Value getKefuData() {
            return new Value(serviceCFG == null ? null : serviceCFG.getCustomerService());
        }

        public Value getCustomerService() {
            return getKefuData();
        }

        public Extra getExtra() {
            return extra;
        }

        /**
         * The item's configured value; for a service that is its customer service ids.
         */
        public Value getConfig() {
            return config != null ? config : getKefuData();
        }

        public ExpInfoE getExpertInfo() {
            return expertInfo;
        }

        public ExpInfoE getExpert() {
            return expert;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeSerializable(this);
        }

        public static class ServiceCfg implements Serializable {
            private String customerService;
            private String payConfirmlImg;
            private String payListUnSel;
            private String payListSel;

            public String getCustomerService() {
                return customerService;
            }

            public void setCustomerService(String customerService) {
                this.customerService = customerService;
            }

            public void setPayConfirmlImg(String payConfirmlImg) {
                this.payConfirmlImg = payConfirmlImg;
            }

            public void setPayListUnSel(String payListUnSel) {
                this.payListUnSel = payListUnSel;
            }

            public void setPayListSel(String payListSel) {
                this.payListSel = payListSel;
            }
        }

        public static class ServiceItem implements Serializable {
            private String icon;
            private int sort;
            private String text;

            public String getIcon() {
                return icon;
            }

            public String getText() {
                return text;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }

            public void setSort(int sort) {
                this.sort = sort;
            }

            public void setText(String text) {
                this.text = text;
            }
        }

        public static class Extra implements Serializable {
            private String kefu;
            private String selectedImg;
            private String normalImg;
            private String topImage;

            public String getKefu() {
                return kefu;
            }

            public String getSelectedImg() {
                return selectedImg;
            }

            public String getNormalImg() {
                return normalImg;
            }

            public String getTopImage() {
                return topImage;
            }
        }

        public static class Value implements Serializable {
            private String value;

            public Value(String value) {
                this.value = value;
            }

            public String getValue() {
                return value;
            }
        }

        /**
         * An appraiser: name, avatar, score, introduction, specialties and shows.
         */
        public static class ExpInfoE implements Serializable, Parcelable {
            public static final Creator<ExpInfoE> CREATOR = new Creator<ExpInfoE>() {
                @Override
                public ExpInfoE createFromParcel(Parcel in) {
                    return (ExpInfoE) in.readSerializable();
                }

                @Override
                public ExpInfoE[] newArray(int size) {
                    return new ExpInfoE[size];
                }
            };

            private String name;
            private String avatar;
            private String flag;
            private String intro;
            private String goodDescribe;
            private double score;
            private List<String> detailItems;
            private List<String> specialties;
            private List<String> shows;

            public String getName() {
                return name;
            }

            public String getAvatar() {
                return avatar;
            }

            public String getFlag() {
                return flag;
            }

            public String getIntro() {
                return intro;
            }

            public String getGoodDescribe() {
                return goodDescribe;
            }

            public double getScore() {
                return score;
            }

            public List<String> getDetailItems() {
                return detailItems;
            }

            public List<String> getSpecialties() {
                return specialties;
            }

            public List<String> getShows() {
                return shows;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeSerializable(this);
            }
        }
    }
}
