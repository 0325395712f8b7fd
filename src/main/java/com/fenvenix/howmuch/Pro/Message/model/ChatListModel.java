package com.fenvenix.howmuch.Pro.Message.model;

import com.fenvenix.howmuch.Pro.Base.model.RequestApi;

/**
 * 客服会话列表的 Model：会话由客服 SDK 保存在本地，不请求服务器
 */
public class ChatListModel implements RequestApi {
}
