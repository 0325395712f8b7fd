/*
 * Holds a message, a praise count and two flags, praised and state, each set and read on its own
 * with no checks.
 */
package com.fenvenix.howmuch.Bean.Home;

public class PraiseBean {

    private String msg;
    /**
     * Nothing ties this count to praised; setting one leaves the other unchanged, and an unset
     * bean reads 0 and false.
     */
    private int praises;
    private boolean praised;
    private boolean state;
    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getPraises() {
        return praises;
    }

    public void setPraises(int praises) {
        this.praises = praises;
    }

    public boolean isPraised() {
        return praised;
    }

    public void setPraised(boolean praised) {
        this.praised = praised;
    }

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

}
