package com.fenvenix.howmuch.update.choicemoney.bean;

/**
 * The price the server computes for the chosen charge type and add-ons.
 */
public class SubmitMoneyResult {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private int price;

        public int getPrice() {
            return price;
        }
    }
}
