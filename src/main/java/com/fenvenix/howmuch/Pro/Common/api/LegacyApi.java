/*
 * Declares an API class that inherits everything from BaseRequest and adds nothing of its own.
 */
package com.fenvenix.howmuch.Pro.Common.api;

import com.fenvenix.howmuch.Pro.Base.model.impl.BaseRequest;

public class LegacyApi extends BaseRequest {
}
