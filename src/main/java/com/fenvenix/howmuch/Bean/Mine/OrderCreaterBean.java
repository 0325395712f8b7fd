package com.fenvenix.howmuch.Bean.Mine;

import java.util.List;

/**
 * Pre-order / created shop order reply {"state","msg","obj"{goodsItems, totalPrice, no}}.
 */
public class OrderCreaterBean {
    private boolean state;
    private String msg;
    private OrderBeam obj;

    public boolean isState() {
        return state;
    }

    public String getMsg() {
        return msg;
    }

    public OrderBeam getObj() {
        return obj;
    }

    public static class OrderBeam {
        private List<GoodsItems> goodsItems;
        private float totalPrice;
        private String no;

        public List<GoodsItems> getGoodsItems() {
            return goodsItems;
        }

        public float getTotalPrice() {
            return totalPrice;
        }

        public String getNo() {
            return no;
        }

        public static class GoodsItems {
            private int _id;
            private String name;
            private String coverUrl;
            private float originalPrice;
            private float originalTotalPrice;
            private int count;

            public String getName() {
                return name;
            }

            public String getCoverUrl() {
                return coverUrl;
            }

            public float getOriginalTotalPrice() {
                return originalTotalPrice;
            }
        }
    }
}
