package com.fenvenix.howmuch.Bean.Mine;

import java.util.List;

/**
 * Shop order detail reply {"state","msg","obj"}; also the Alipay pay reply, whose obj carries attachInfo (the
 * signed order string).
 */
public class MyOrderDetalisBean {
    private boolean state;
    private String msg;
    private Items obj;

    public boolean isState() {
        return state;
    }

    public String getMsg() {
        return msg;
    }

    public Items getObj() {
        return obj;
    }

    public static class Items {
        private String no;
        private String orderState;
        private String platform;
        private String createTime;
        private String payTime;
        private String payOverTime;
        private String attachInfo;
        private float convertActualPrice;
        private float convertOriginalPrice;
        private float convertPostage;
        private List<GoodsItems> goodsItems;
        private List<MyOrderAllBean.Items.Btns> btns;
        private ExpressInfo expressInfo;
        private AddressBean receiptAddressMini;

        public String getNo() {
            return no;
        }

        public String getOrderState() {
            return orderState;
        }

        public String getPlatform() {
            return platform;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getPayTime() {
            return payTime;
        }

        public String getPayOverTime() {
            return payOverTime;
        }

        public String getAttachInfo() {
            return attachInfo;
        }

        public float getConvertActualPrice() {
            return convertActualPrice;
        }

        public float getConvertOriginalPrice() {
            return convertOriginalPrice;
        }

        public float getConvertPostage() {
            return convertPostage;
        }

        public List<GoodsItems> getGoodsItems() {
            return goodsItems;
        }

        public List<MyOrderAllBean.Items.Btns> getBtns() {
            return btns;
        }

        public ExpressInfo getExpressInfo() {
            return expressInfo;
        }

        public AddressBean getReceiptAddressMini() {
            return receiptAddressMini;
        }

        public static class GoodsItems {
            private int _id;
            private String name;
            private String coverUrl;
            private float originalPrice;
            private int count;

            public String getName() {
                return name;
            }

            public String getCoverUrl() {
                return coverUrl;
            }

            public float getOriginalPrice() {
                return originalPrice;
            }
        }

        public static class ExpressInfo {
            private String number;
            private String type;
            private String deliverystatus;
            private String issign;
            private List<MXList> list;

            public String getNumber() {
                return number;
            }

            public String getType() {
                return type;
            }

            public String getDeliverystatus() {
                return deliverystatus;
            }

            public List<MXList> getList() {
                return list;
            }

            public static class MXList {
                private String status;
                private String time;

                public String getStatus() {
                    return status;
                }

                public String getTime() {
                    return time;
                }
            }
        }
    }
}
