/*
 * Holds a message, a state flag and a NumRed object, which itself holds two groups of int
 * counters: UserInfo with five and UsereXpert with three. The counters are plain fields, and no
 * totals or cross-checks are computed here. NumRed, UserInfo and UsereXpert are inner rather than
 * static classes, so each instance carries a hidden reference to its enclosing object. Creating
 * one from outside needs that object, as in mineNumRed.new NumRed() followed by numRed.new
 * UserInfo().
 */
package com.fenvenix.howmuch.Bean.Mine;

public class MineNumRed {

    private String msg;
    private NumRed obj;
    private boolean state;

    public NumRed getObj() {
        return obj;
    }

    public void setObj(NumRed obj) {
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
     * Non-static, so it cannot be created with new NumRed() from a static context or from another
     * class without a MineNumRed instance.
     */
    public class NumRed {

        private UserInfo user;
        private UsereXpert expert;




        public UsereXpert getExpert() {
            return expert;
        }

        public void setExpert(UsereXpert expert) {
            this.expert = expert;
        }

        public UserInfo getUser() {
            return user;
        }

        public void setUser(UserInfo user) {
            this.user = user;
        }

        public class UserInfo {

            private int waitEval;
            /**
             * Each counter starts at 0 and accepts any int, including negatives; nothing here
             * keeps the counts consistent with one another.
             */
            private int hasEval;
            private int waitCash;
            private int hasCash;
            private int reject;

            public int getWaitEval() {
                return waitEval;
            }

            public void setWaitEval(int waitEval) {
                this.waitEval = waitEval;
            }

            public int getHasEval() {
                return hasEval;
            }

            public void setHasEval(int hasEval) {
                this.hasEval = hasEval;
            }

            public int getWaitCash() {
                return waitCash;
            }

            public void setWaitCash(int waitCash) {
                this.waitCash = waitCash;
            }

            public int getHasCash() {
                return hasCash;
            }

            public void setHasCash(int hasCash) {
                this.hasCash = hasCash;
            }

            public int getReject() {
                return reject;
            }

            public void setReject(int reject) {
                this.reject = reject;
            }
        }

        public class UsereXpert {

            /**
             * Has the same waitEval, hasEval and reject counters as UserInfo but no cash counters.
             */
            private int waitEval;
            private int hasEval;
            private int reject;

            public int getWaitEval() {
                return waitEval;
            }

            public void setWaitEval(int waitEval) {
                this.waitEval = waitEval;
            }

            public int getHasEval() {
                return hasEval;
            }

            public void setHasEval(int hasEval) {
                this.hasEval = hasEval;
            }

            public int getReject() {
                return reject;
            }

            public void setReject(int reject) {
                this.reject = reject;
            }
        }
    }
}
