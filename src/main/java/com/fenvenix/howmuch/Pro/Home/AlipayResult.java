package com.fenvenix.howmuch.Pro.Home;

import java.util.Map;

/**
 * The result map that Alipay's PayTask.payV2 returns: resultStatus "9000" is paid, "6001" cancelled.
 */
public class AlipayResult {
    private String resultStatus;

    public AlipayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
