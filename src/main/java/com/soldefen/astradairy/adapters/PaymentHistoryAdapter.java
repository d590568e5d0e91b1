/*
 * Shows a RecyclerView list of payment records, one row per PaymentHistoryModel, and opens
 * InvoiceActivity for a row's order id when the row's button is pressed. onBindViewHolder fills
 * each row from the list passed to the constructor. On API 23 and up it checks the storage
 * permissions before opening the invoice. If they are missing, it stores the row's order id in the
 * shared orderId field and asks for them under code REQUEST; onRequestPermissionsResult later
 * reads that field to open the invoice once the grant arrives. The context is cast to Activity for
 * that request, so it must be one.
 */
package com.soldefen.astradairy.adapters;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.soldefen.astradairy.R;
import com.soldefen.astradairy.activities.InvoiceActivity;
import com.soldefen.astradairy.models.PaymentHistoryModel;

import java.util.ArrayList;

public class PaymentHistoryAdapter extends RecyclerView.Adapter<PaymentHistoryAdapter.ViewHolder> {
    /**
     * Backing rows, replaced in the constructor by the caller's list, which is held by reference
     * rather than copied.
     */
    ArrayList<PaymentHistoryModel> arraylistHistoryModel = new ArrayList<PaymentHistoryModel>();
    private LayoutInflater mInflater;
    /**
     * Request code for the combined write and read storage request; onRequestPermissionsResult
     * matches on it to go on and open the invoice.
     */
    private static final int REQUEST = 112;
    Context mcontext;

    /**
     * Codes handled in onRequestPermissionsResult only to report a denial; nothing in this adapter
     * passes them to requestPermissions.
     */
    private static final int REQUEST_WRITE_EXTERNAL = 1;
    private static final int REQUEST_READ_EXTERNAL = 2;


    public PaymentHistoryAdapter(Context context, ArrayList<PaymentHistoryModel> arraylistHistoryModel) {
        super();
        this.arraylistHistoryModel = arraylistHistoryModel;
        this.mcontext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_paymenthistory, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int i) {
        final PaymentHistoryModel rowItem = arraylistHistoryModel.get(i);
        holder.orderIdTextView.setText(rowItem.getBankOrderid());
        holder.transactionIdTextView.setText(rowItem.getBankTxnid());
        holder.transactionAmountTextView.setText("\u20B9 " + rowItem.getBankPaymentamt());
        holder.paymentStatusTextView.setText(rowItem.getBankStatus());
        // Only a status equal to TXN_SUCCESS, ignoring case, turns green, and every other value
        // turns red. Both branches set a color because holders are recycled and would otherwise
        // keep the previous row's color.
        if (rowItem.getBankStatus().equalsIgnoreCase("TXN_SUCCESS"))
            holder.paymentStatusTextView.setTextColor(ContextCompat.getColor(mcontext, R.color.green));
        else
            holder.paymentStatusTextView.setTextColor(ContextCompat.getColor(mcontext, R.color.red));
        holder.paymentModeTextView.setText(rowItem.getBankPaymentmode());
        // Transaction date comes as yyyy-MM-dd HH:mm:ss, shown as dd-MM-yyyy
        String date = rowItem.getBankTxndate().split(" ")[0];
        // Reverses the three dash-separated fields of the date part, turning year-month-day into
        // day-month-year; a value with fewer than three fields throws
        // ArrayIndexOutOfBoundsException.
        String date_str = date.split("-")[2] + "-" + date.split("-")[1] + "-" + date.split("-")[0];
        holder.paymentDateTextView.setText(date_str);
        // Every bind overwrites the shared orderId, so it holds the last bound row until a click
        // sets it again just before a permission request.
        orderId = rowItem.getBankOrderid();
        holder.btnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    // Below API 23 permissions are granted at install time, so the invoice opens
                    // directly.
                    if (Build.VERSION.SDK_INT >= 23) {
                        String permissions[] = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE};

                        if (!hasPermissions(mcontext, permissions)) {
                            // Saved here because the permission result arrives later in
                            // onRequestPermissionsResult, which has no row to read the id from.
                            orderId = rowItem.getBankOrderid();
                            ActivityCompat.requestPermissions((Activity) mcontext, permissions, REQUEST);
                        } else {
                            Intent i = new Intent(mcontext, InvoiceActivity.class);
                            i.putExtra("ORDER_ID", rowItem.getBankOrderid());
                            mcontext.startActivity(i);
                        }
                    } else {
                        Intent i = new Intent(mcontext, InvoiceActivity.class);
                        i.putExtra("ORDER_ID", rowItem.getBankOrderid());
                        mcontext.startActivity(i);
                    }
            }
        });
    }

    @Override
    public int getItemCount() {
        return arraylistHistoryModel.size();
    }

    String orderId;
    /**
     * Returns true below API 23 or when context or permissions is null. Otherwise it returns false
     * at the first permission not granted, and true only when all are granted.
     */
    private static boolean hasPermissions(Context context, String... permissions) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }


    public class ViewHolder extends RecyclerView.ViewHolder {


        TextView orderIdTextView, transactionIdTextView, transactionAmountTextView,
                paymentModeTextView, paymentDateTextView, paymentStatusTextView;
        Button btnView;

        ViewHolder(View convertView) {

            super(convertView);
            orderIdTextView = (TextView) convertView.findViewById(R.id.orderIdTextView);
            transactionIdTextView = (TextView) convertView.findViewById(R.id.transactionIdTextView);
            transactionAmountTextView = (TextView) convertView.findViewById(R.id.transactionAmountTextView);
            paymentModeTextView = (TextView) convertView.findViewById(R.id.paymentModeTextView);
            paymentDateTextView = (TextView) convertView.findViewById(R.id.paymentDateTextView);
            paymentStatusTextView = (TextView) convertView.findViewById(R.id.paymentStatusTextView);
            btnView = (Button) convertView.findViewById(R.id.btnView);
        }


    }


    /**
     * Permission results are delivered by the framework to the Activity, not to an adapter, so
     * this runs only if the Activity passes them on here. For REQUEST it opens the invoice for the
     * saved orderId when the first result is granted. For the two storage codes it only shows a
     * toast when their single result is not granted, and any other code shows a generic prompt.
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_WRITE_EXTERNAL: {
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else {
                    Toast.makeText(mcontext, "Permission denied by user", Toast.LENGTH_SHORT).show();
                }
                break;
            }

            case REQUEST_READ_EXTERNAL: {
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else {
                    Toast.makeText(mcontext, "Permission denied by user", Toast.LENGTH_SHORT).show();
                }
                break;
            }

            case REQUEST: {
                // Looks at the first result only, which is WRITE_EXTERNAL_STORAGE given the order
                // of the array built in the click handler.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent i = new Intent(mcontext, InvoiceActivity.class);
                    i.putExtra("ORDER_ID", orderId);
                    mcontext.startActivity(i);
                } else {
                    Toast.makeText(mcontext, "The app was not allowed to read your store.", Toast.LENGTH_LONG).show();
                }
                break;
            }

            default: {
                Toast.makeText(mcontext, "Enable Permissions", Toast.LENGTH_LONG).show();
            }
        }
    }
}
