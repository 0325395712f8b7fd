/*
 * Stand-in for the Easemob helpdesk (Kefu) SDK: not served by the registry and needs its maker's server.
 * Only the members this app and the helpdesk EaseUI stand-in call.
 * An order shown in the chat (as an order message).
 */
package com.hyphenate.helpdesk.model;

import org.json.JSONObject;

public class OrderInfo extends Content {
    OrderInfo(JSONObject content) {
        super(content);
    }

    @Override
    public String getParentName() {
        return "msgtype";
    }

    @Override
    public String getName() {
        return "order";
    }

    public OrderInfo title(String title) {
        put("title", title);
        return this;
    }

    public OrderInfo price(String price) {
        put("price", price);
        return this;
    }

    public OrderInfo desc(String desc) {
        put("desc", desc);
        return this;
    }

    public OrderInfo imageUrl(String imageUrl) {
        put("img_url", imageUrl);
        return this;
    }

    public OrderInfo itemUrl(String itemUrl) {
        put("item_url", itemUrl);
        return this;
    }
}
