/*
 * Adds nothing to PagedMessageApi, but gives private notices their own model type and page
 * counter.
 */
package com.fenvenix.howmuch.Pro.Message.model;

public class PrivateMessageApi extends PagedMessageApi {
}
