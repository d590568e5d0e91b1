/*
 * Shows the id of a completed payment's order and offers two ways on: the invoice for that same
 * order id, or the home screen.
 */
package com.soldefen.astradairy.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.soldefen.astradairy.MainActivity;
import com.soldefen.astradairy.R;

/**
 * Shown after a payment is recorded: tells the order id (extra "ORDER_ID") and leads to its
 * invoice or back home.
 */
public class PaymentSuccessActivity extends AppCompatActivity {

    protected TextView textviewOrderId;
    protected Button buttonViewInvoice, buttonHome;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_payment_success);

        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#ffffff")));
        getSupportActionBar().setTitle(Html.fromHtml("<font color=\"black\">Payment</font>"));

        // Read once and kept final for both listeners; when the extra is missing it is null, and
        // the label reads "Order ID : null".
        final String orderId = getIntent().getStringExtra("ORDER_ID");
        textviewOrderId = (TextView) findViewById(R.id.textviewOrderId);
        buttonViewInvoice = (Button) findViewById(R.id.buttonViewInvoice);
        buttonHome = (Button) findViewById(R.id.buttonHome);
        textviewOrderId.setText("Order ID : " + orderId);

        buttonViewInvoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent invoice = new Intent(PaymentSuccessActivity.this, InvoiceActivity.class);
                invoice.putExtra("ORDER_ID", orderId);
                // This screen stays open under the invoice, so Back from the invoice returns here.
                startActivity(invoice);
            }
        });

        buttonHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent home = new Intent(PaymentSuccessActivity.this, MainActivity.class);
                // "HOME" is anything but "PRODUCTS", so MainActivity opens on home.
                home.putExtra("ForWhich", "HOME");
                startActivity(home);
                // Finished so Back from home does not reopen this screen.
                finish();
            }
        });
    }
}
