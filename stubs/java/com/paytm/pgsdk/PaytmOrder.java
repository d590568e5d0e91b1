/*
 * Stand-in for the Paytm PG SDK's PaytmOrder (com.paytm.pgsdk), which no registry serves: it holds
 * the order's request parameters (MID, ORDER_ID, TXN_AMOUNT, ...).
 */
package com.paytm.pgsdk;

import java.util.HashMap;
import java.util.Map;

public class PaytmOrder {

    private final Map<String, String> requestParamMap;

    public PaytmOrder(HashMap<String, String> requestParamMap) {
        this.requestParamMap = requestParamMap;
    }

    public Map<String, String> getRequestParamMap() {
        return requestParamMap;
    }
}
