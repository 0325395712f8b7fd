package com.fenvenix.howmuch.Pro.Common.model;

import com.fenvenix.howmuch.Pro.Common.api.CommonApi;

/**
 * Model of the coupon pickers and the newer publish screens (description, photos): the common requests.
 */
public class CouponModel extends CommonApi {
}
