/*
 * Adds nothing to PagedMessageApi, but gives reward notices their own model type and page counter.
 */
package com.fenvenix.howmuch.Pro.Message.model;

public class RewardMessageApi extends PagedMessageApi {
}
