/*
 * Checks the payment history list and the invoice it opens. firstHistoryRow reaches the history
 * through the drawer and expects exactly one row, the seeded order ORD1000, and openSeededInvoice
 * taps that row's View button to reach InvoiceActivity. The tests compare the row and invoice
 * fields with the seeded payment. They also download the invoice as a PDF file with a
 * notification, and check the history with the server stopped and then without a connection.
 */
package com.soldefen.astradairy;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.soldefen.astradairy.activities.InvoiceActivity;
import com.soldefen.astradairy.fragments.PaymentHistoryFragment;

import org.junit.Test;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InvoiceTest extends AppTestBase {

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Payment history's first row, as drawn. */
    private static View firstHistoryRow(MainActivity main) {
        // drawer returns the shown fragment, whose view holds the history list.
        View history = drawer(main, R.id.nav_payment_history).getView();
        RecyclerView list = (RecyclerView) history.findViewById(R.id.paymentHistoryRecylerView);
        // Exactly one drawn row, the customer's single seeded payment.
        assertEquals(1, list.getChildCount());
        return list.getChildAt(0);
    }

    private InvoiceActivity openSeededInvoice() {
        MainActivity main = login(PLAN_MOBILE, PLAN_PASSWORD);
        click(firstHistoryRow(main).findViewById(R.id.btnView));
        InvoiceActivity invoice = follow(main, InvoiceActivity.class);
        // The order id reaches the invoice in the ORDER_ID extra.
        assertEquals("ORD1000", invoice.getIntent().getStringExtra("ORDER_ID"));
        return invoice;
    }

    @Test
    public void historyRowOpensTheInvoice() {
        MainActivity main = login(PLAN_MOBILE, PLAN_PASSWORD);
        View row = firstHistoryRow(main);
        assertEquals("ORD1000", text(row, R.id.orderIdTextView));
        assertEquals("PTM7000011000", text(row, R.id.transactionIdTextView));
        assertEquals("₹ 3540", text(row, R.id.transactionAmountTextView));
        assertEquals("TXN_SUCCESS", text(row, R.id.paymentStatusTextView));

        // The decor view lets the view-based text helper read the activity's fields.
        View invoice = openSeededInvoice().getWindow().getDecorView();
        assertEquals("ORD1000", text(invoice, R.id.orderIdTextView));
        // The invoice reuses the history row's ids: transactionIdTextView holds the customer name,
        // paymentModeTextView the mode and paymentStatusTextView the address.
        assertEquals("Priya Raman", text(invoice, R.id.transactionIdTextView));
        assertEquals("DC", text(invoice, R.id.paymentModeTextView));
        assertEquals("Adyar,Tamil Nadu,Chennai", text(invoice, R.id.paymentStatusTextView));
        ListView lines = (ListView) invoice.findViewById(R.id.listviewOrderSummary);
        // The adapter count is checked rather than drawn children, since the rows are built by
        // getView below.
        assertEquals(2, lines.getAdapter().getCount());
        View milk = lines.getAdapter().getView(0, null, lines); // the default small screen leaves the list no height
        assertEquals("Cow Milk 1 Ltr", text(milk, R.id.textviewDescription));
        assertEquals("₹ 3360", text(milk, R.id.textviewTotal));
        assertEquals("Paneer 200 g", text(lines.getAdapter().getView(1, null, lines), R.id.textviewDescription));
        // The grand total is written with one decimal, unlike "₹ 3540" in the history row.
        assertEquals("₹ 3540.0", text(invoice, R.id.textviewGrandTotal));
    }

    @Test
    public void downloadWritesThePdfAndNotifies() throws Exception {
        InvoiceActivity invoice = openSeededInvoice();
        click(invoice, R.id.btnDownload);
        assertEquals("Downloaded", toast());
        // The PDF goes to a Report folder under public Downloads, and exactly one file is expected
        // there; listFiles gives null if the folder is missing, which fails on length.
        File[] pdfs = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Report").listFiles();
        assertEquals(1, pdfs.length);
        assertTrue(pdfs[0].getName().endsWith(".pdf"));
        // The first four bytes of a PDF file are "%PDF", so this checks the content and not just
        // the file name.
        byte[] head = new byte[4];
        FileInputStream in = new FileInputStream(pdfs[0]);
        assertEquals(4, in.read(head));
        in.close();
        assertEquals("%PDF", new String(head, "US-ASCII"));
        // Exactly one notification, titled Invoice, is posted for the download.
        List<Notification> posted = shadowOf((NotificationManager) invoice.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Invoice", shadowOf(posted.get(0)).getContentTitle().toString());
    }

    @Test
    public void historyWithoutServerOrConnection() {
        MainActivity main = login(PLAN_MOBILE, PLAN_PASSWORD);
        server.stop();
        drawer(main, R.id.nav_payment_history);
        // With the server down the history toasts this message.
        assertEquals("Something went wrong", toast());

        disconnect();
        PaymentHistoryFragment history = (PaymentHistoryFragment) drawer(main, R.id.nav_payment_history);
        // Without a connection the history hides its content behind the no-internet layout.
        assertTrue(history.getView().findViewById(R.id.layoutNoInternet).isShown());
        assertTrue(!history.getView().findViewById(R.id.layoutContent).isShown());
    }
}
