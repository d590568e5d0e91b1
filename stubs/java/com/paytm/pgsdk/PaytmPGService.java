/*
 * Stand-in for the Paytm PG SDK's PaytmPGService (com.paytm.pgsdk), a billing service that no
 * registry serves and that is not rebuilt here. It takes no payment: every transaction answers
 * unpaid (STATUS TXN_FAILURE) on the main thread, unless a test's own call to answerPaid(true)
 * makes it answer paid, with the keys of a successful transaction built from the order's ORDER_ID
 * and TXN_AMOUNT. No start, setting or app code sets that.
 */
package com.paytm.pgsdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class PaytmPGService {

    private static boolean paid = false;
    private PaytmOrder order;

    public static PaytmPGService getProductionService() {
        return new PaytmPGService();
    }

    /** For tests only: whether the next transactions answer paid. */
    public static void answerPaid(boolean answerPaid) {
        paid = answerPaid;
    }

    public void initialize(PaytmOrder order, Object certificate) {
        this.order = order;
    }

    public void startPaymentTransaction(Context context, boolean hideHeader, boolean sendAllChecksumResponseParamsToPG,
                                        final PaytmPaymentTransactionCallback callback) {
        // The SDK opens Paytm's payment page; this stub takes no payment and answers from fixed
        // values.
        Map<String, String> params = order.getRequestParamMap();
        final Bundle response = new Bundle();
        response.putString("ORDERID", params.get("ORDER_ID"));
        response.putString("TXNAMOUNT", params.get("TXN_AMOUNT"));
        response.putString("CURRENCY", "INR");
        if (paid) {
            String stamp = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
            response.putString("STATUS", "TXN_SUCCESS");
            response.putString("RESPCODE", "01");
            response.putString("RESPMSG", "Txn Success");
            response.putString("TXNID", "TXN" + params.get("ORDER_ID") + stamp);
            response.putString("TXNDATE", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S", Locale.US).format(new Date()));
            response.putString("GATEWAYNAME", "WALLET");
            response.putString("BANKTXNID", "BANK" + stamp);
            response.putString("BANKNAME", "WALLET");
            response.putString("PAYMENTMODE", "PPI");
            // Hex hash of ORDER_ID and TXN_AMOUNT, unlike Paytm's server-signed checksum.
            response.putString("CHECKSUMHASH", Integer.toHexString((params.get("ORDER_ID") + params.get("TXN_AMOUNT")).hashCode()));
        } else {
            response.putString("STATUS", "TXN_FAILURE");
            response.putString("RESPCODE", "141");
            response.putString("RESPMSG", "No payment was taken");
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onTransactionResponse(response);
            }
        });
    }
}
