package com.fenvenix.howmuch.Bean.Mine;

import java.util.List;

/**
 * Shop order list reply {"state","msg","items"}: each order with its goods, price and the buttons the buyer
 * (btns) or the merchant (mallBtns) may press.
 */
public class MyOrderAllBean {
    private boolean state;
    private String msg;
    private List<Items> items;

    public boolean isState() {
        return state;
    }

    public String getMsg() {
        return msg;
    }

    public List<Items> getItems() {
        return items;
    }

    public static class Items {
        private String no;
        private String orderState;
        private float convertActualPrice;
        private List<GoodsItems> goodsItems;
        private List<Btns> btns;
        private List<Btns> mallBtns;
        private ExpressInfo expressInfo;

        public String getNo() {
            return no;
        }

        public String getOrderState() {
            return orderState;
        }

        public float getConvertActualPrice() {
            return convertActualPrice;
        }

        public List<GoodsItems> getGoodsItems() {
            return goodsItems;
        }

        public List<Btns> getBtns() {
            return btns;
        }

        public List<Btns> getMallBtns() {
            return mallBtns;
        }

        public ExpressInfo getExpressInfo() {
            return expressInfo;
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

        public static class Btns {
            private String title;
            private String func;

            public String getTitle() {
                return title;
            }

            public String getFunc() {
                return func;
            }
        }

        public static class ExpressInfo {
            private String number;

            public String getNumber() {
                return number;
            }
        }
    }
}
