/*
 * Wraps a fake-rate response as plain data: an envelope holds a DetailObj payload, a boolean flag
 * and a message. DetailObj holds truth and fake floats plus a list of FrmsObj brand entries, each
 * with its own fake rate. Unlike HomeLastBean, nothing here is Serializable. Both nested classes
 * are inner, so a FrmsObj needs a DetailObj, which in turn needs a JDFakeRateBean.
 */
package com.fenvenix.howmuch.Bean.Home;

import java.util.List;

public class JDFakeRateBean {

    /**
     * Null until setObj is called; callers reach the rates through it, so they must check it
     * first.
     */
    private DetailObj obj;
    private boolean state;
    private String msg;

    public DetailObj getObj() {
        return obj;
    }

    public void setObj(DetailObj obj) {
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

    public class DetailObj {

        /**
         * truth and fake are separate floats; nothing here checks that they stay within a range or
         * relate to each other.
         */
        private float truth;
        private float fake;
        /**
         * Null until set, not an empty list; the getter returns the stored list itself.
         */
        private List<FrmsObj> frms;

        public float getTruth() {
            return truth;
        }

        public void setTruth(float truth) {
            this.truth = truth;
        }

        public float getFake() {
            return fake;
        }

        public void setFake(float fake) {
            this.fake = fake;
        }

        public List<FrmsObj> getFrms() {
            return frms;
        }

        public void setFrms(List<FrmsObj> frms) {
            this.frms = frms;
        }

        /**
         * An inner class of an inner class: outside code builds one with detailObj.new FrmsObj(),
         * where detailObj was itself created as bean.new DetailObj().
         */
        public class FrmsObj {

            private int _id;
            private String brandName;
            private String brandIcon;
            private String brandE;
            /**
             * A float with no range check, set independently of DetailObj.fake.
             */
            private float fakeRate;

            public int get_id() {
                return _id;
            }

            public void set_id(int _id) {
                this._id = _id;
            }

            public String getBrandName() {
                return brandName;
            }

            public void setBrandName(String brandName) {
                this.brandName = brandName;
            }

            public String getBrandIcon() {
                return brandIcon;
            }

            public void setBrandIcon(String brandIcon) {
                this.brandIcon = brandIcon;
            }

            public String getBrandE() {
                return brandE;
            }

            public void setBrandE(String brandE) {
                this.brandE = brandE;
            }

            public float getFakeRate() {
                return fakeRate;
            }

            public void setFakeRate(float fakeRate) {
                this.fakeRate = fakeRate;
            }
        }
    }
}
