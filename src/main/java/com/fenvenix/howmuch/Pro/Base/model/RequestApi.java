package com.fenvenix.howmuch.Pro.Base.model;

/**
 * Description: 请求数据的接口
 * 实现该接口，即 实现了请求数据身份的标识
 */
public interface RequestApi {
}
