package com.fenvenix.howmuch.Bean.Home;

/**
 * Reply to the collect toggle: favorite is the new state.
 */
public class GetOrSetCollectBean {
    private boolean state;
    private String msg;
    private boolean favorite;

    public boolean isState() {
        return state;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isFavorite() {
        return favorite;
    }
}
