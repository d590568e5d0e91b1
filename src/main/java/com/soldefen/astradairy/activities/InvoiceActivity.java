/*
 * Shows one order's invoice fetched from the server and lets the user save it as a PDF and a PNG.
 * onCreate reads the order id and stored token, then, when a connection is available, runs the
 * getInvoice task, whose onPostExecute fills the item list, header fields, address and grand
 * total; otherwise a retry panel replaces the invoice card. Tapping download runs saveBitMap,
 * which renders downLayout into a bitmap through getBitmapFromView and hands it to createPdf
 * before writing the same bitmap as a PNG. createPdf stores the PDF path in filePath, and
 * startNotification reads it afterwards to build a notification that opens that PDF.
 */
package com.soldefen.astradairy.activities;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Image;
import com.itextpdf.text.pdf.PdfWriter;
import com.soldefen.astradairy.MainActivity;
import com.soldefen.astradairy.R;
import com.soldefen.astradairy.adapters.OrderSummaryAdapter;
import com.soldefen.astradairy.models.OrderModel;
import com.soldefen.astradairy.utils.ServiceHandler;
import com.soldefen.astradairy.utils.SharedPreference;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InvoiceActivity extends AppCompatActivity {

	protected ImageView imageHistory;
	protected TextView orderIdTextView;
	protected TextView transactionIdTextView;
	protected TextView paymentDateTextView;
	protected TextView paymentModeTextView;
	protected TextView paymentStatusTextView;
	protected TextView textviewGrandTotal;
	protected ListView listviewOrderSummary;
	/**
	 * Relative endpoint path; getInvoice appends the order id to it and sends the stored token
	 * with the GET request.
	 */
	private static final String GET_INVOICE = "list/model/invoicepreview/id/";
	SharedPreference preference;
	String token, orderId;
	/**
	 * Set by createPdf just before startNotification runs, so the notification intent points at
	 * the PDF being written.
	 */
	String filePath;
	/**
	 * Running sum of payment_amount over the invoice rows, reset to zero on each parse before
	 * summing.
	 */
	Double total = 0.0;
	protected	Button btnDownload, buttonRetry;

	Context mcontext;

	protected LinearLayout	downLayout, layoutOrderId, layoutName, layoutPaymentDate, layoutPaymentMode, layoutAddress;
	protected RelativeLayout layoutNoInternet;
	protected CardView cardInvoice;


	NotificationManager manager;
	NotificationCompat.Builder notification;
	PendingIntent pIntent;
	Intent resultIntent;
	TaskStackBuilder stackBuilder;

    LinearLayout.LayoutParams lp3;

	/**
	 * Invoice rows parsed in onPostExecute and handed to OrderSummaryAdapter; it is appended to
	 * and not cleared here.
	 */
	ArrayList<OrderModel> arrayListOrderModel = new ArrayList<OrderModel>();


	@Override
	protected void onCreate (Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, because every findViewById call in initView
		// looks inside it.
		super.setContentView(R.layout.activity_invoice);

		initView();

		//for getting back button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The action bar gets a white background, so the title is wrapped in a black font tag to
        // stay readable on it.
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#ffffff")));
        getSupportActionBar().setTitle(Html.fromHtml("<font color=\"black\">Invoice</font>"));
        final Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.ic_back_btn);
		getSupportActionBar().setHomeAsUpIndicator(upArrow);

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());




        preference = new SharedPreference();
        // Auth token saved under the key "token"; it is sent with the invoice request.
        token = preference.getValue(InvoiceActivity.this, "token");


		Intent intent = getIntent();

		// The launching intent has to carry a string extra named ORDER_ID, since toString is
		// called on it directly.
		orderId = intent.getStringExtra("ORDER_ID").toString();

		Log.e("ORDERIDD", orderId);

        // The invoice is fetched only while a connection is available; otherwise the invoice card
        // is swapped for the no-internet panel.
        if (ServiceHandler.getInstance().isInternetAvailable(InvoiceActivity.this)) {

            new getInvoice().execute();


        } else {
            // do when network is unavailable
            layoutNoInternet.setVisibility(View.VISIBLE);
            cardInvoice.setVisibility(View.GONE);
            Toast.makeText(InvoiceActivity.this, R.string.no_internet_connection_message, Toast.LENGTH_SHORT).show();

            // The retry handler checks the connection again on each tap, either starting a new
            // fetch or putting the no-internet panel back.
            buttonRetry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    layoutNoInternet.setVisibility(View.GONE);
                    cardInvoice.setVisibility(View.VISIBLE);

                    if (ServiceHandler.getInstance().isInternetAvailable(InvoiceActivity.this)) {
                        // do your network stuff here
                        new getInvoice().execute();
                    } else {
                        // do when network is unavailable
                        layoutNoInternet.setVisibility(View.VISIBLE);
                        cardInvoice.setVisibility(View.GONE);
                    }
                }
            });
        }


		btnDownload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {


				// The button is hidden before the capture, and nothing in this class makes it
				// visible again.
				btnDownload.setVisibility(View.GONE);

				// saveBitMap returns null only when the picture folder can't be created; a failed
				// PNG write still returns the File object.
				File file =	saveBitMap(mcontext, downLayout);	//which view you want to pass that view as parameter


				if (file != null) {
					Log.i("TAG", "Drawing saved to the gallery!");
				} else {
					Log.i("TAG", "Oops! Image could not be saved.");
				}


			}
		});

	}

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){

        // Any selected menu item, including the home arrow, closes the screen.
        finish();
        return super.onOptionsItemSelected(item);
    }


	/**
	 * Saves drawView twice, first as a PDF through createPdf and then as a PNG in a "Handcare"
	 * folder under the public Pictures directory. The PNG name is the current time in
	 * milliseconds, so saves made at different moments don't overwrite each other.
	 */
	private File saveBitMap(Context context, View drawView){
		File pictureFileDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Handcare");
		if (!pictureFileDir.exists()) {
			boolean isDirectoryCreated= pictureFileDir.mkdirs();
			if(!isDirectoryCreated) {
				Log.i("ATG","Can't create directory to save the image");
				return null;
			}
		}
		String filename = pictureFileDir.getPath() +File.separator+ System.currentTimeMillis()+".png";
		File picfile = new File(filename);


		// The bitmap is built once and used for both outputs, so the PDF and the PNG show the same
		// pixels.
		Bitmap b = getBitmapFromView(drawView);


        try {
            // PDF errors are only logged, so the PNG is still written even if the PDF step fails.
            createPdf(b);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (DocumentException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }


		try {
			picfile.createNewFile();
			FileOutputStream oStream = new FileOutputStream(picfile);
			// PNG is lossless, so the quality argument of 100 has no effect on the output.
			b.compress(Bitmap.CompressFormat.PNG, 100, oStream);
			oStream.flush();
			oStream.close();
		} catch (IOException e) {
			e.printStackTrace();
			Log.i("TAG","There was an issue saving the image.");
		}

		return picfile;
	}

	//create bitmap from view and returns it
	private Bitmap getBitmapFromView(View view) {
		//Define a bitmap with the same size as the view
		Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		//Bind a canvas to it
		Canvas canvas = new Canvas(returnedBitmap);
		//Get the view's background
		Drawable bgDrawable =view.getBackground();
		// view.draw may leave transparent areas, so a white fill is painted first when the view
		// has no background; the view must already be laid out, because a zero width or height
		// makes createBitmap throw.
		if (bgDrawable!=null) {
			//has background drawable, then draw it on the canvas
			bgDrawable.draw(canvas);
		}   else{
			//does not have background drawable, then draw white background on the canvas
			canvas.drawColor(Color.WHITE);
		}
		// draw the view on the canvas
		view.draw(canvas);
		//return the bitmap
		return returnedBitmap;
	}

	/**
	 * Wraps the bitmap as a PNG-encoded iText image and writes it onto a single page of a new PDF
	 * in a "Report" folder under the public Downloads directory.
	 */
	private void createPdf( Bitmap bitmap  ) throws IOException, DocumentException {

		//convert bitmap to byte
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG , 100, stream);
		Image image = Image.getInstance(stream.toByteArray());


        // iText measures positions in points from the page's lower-left corner, so the image
        // starts 50 points in from the left and 100 points up from the bottom.
        image.setAbsolutePosition(50,100);

		// Draws the image at 60 percent of its natural size, so an image 800 points wide takes up
		// 480 points and, starting at x 50, ends at x 530.
		image.scalePercent(60);

		File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Report");
		Log.e("PDFFOLDER", "--" + mediaStorageDir);

		if (!mediaStorageDir.exists()){
			mediaStorageDir.mkdirs();
			Log.i("Created", "Pdf Directory created");
		}



		Date date = new Date();

		// The file name comes from the time down to the second, so two saves within the same
		// second map to the same PDF path.
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(date);
		File pdf = new File(mediaStorageDir + File.separator + timeStamp + ".pdf");

        filePath = mediaStorageDir + File.separator + timeStamp + ".pdf";

		// The toast and the notification come before the file is opened and written, so they show
		// even if a later step throws.
		Toast.makeText(InvoiceActivity.this, "Downloaded", Toast.LENGTH_SHORT).show();

		startNotification();

		FileOutputStream fOut = new FileOutputStream(pdf);


		com.itextpdf.text.Document document = new com.itextpdf.text.Document();

		// Attaching the writer before open() is needed so that the added content goes into fOut.
		PdfWriter.getInstance(document, fOut);





		//open the document
		document.open();



		document.add(image);



		//close the document
		document.close();
	}



	/**
	 * Posts a notification whose tap opens the PDF at filePath in an app that views PDFs.
	 */
	protected void startNotification() {


		//Create Notification using NotificationCompat.Builder
		notification = new NotificationCompat.Builder(this);
		notification.setContentTitle("Invoice");

		notification.setContentText("Invoice Downloaded Successfully."+"View Downloads ");
		notification.setTicker("New Notification!");
		notification.setSmallIcon(R.drawable.ic_download);


		//Create Stack Builder
		stackBuilder = TaskStackBuilder.create(this);
		//Add parent stack from which the notification will be diplayed
		stackBuilder.addParentStack(MainActivity.class);


		Intent intent = getOpenFileIntent(filePath);
		TaskStackBuilder stackBuilder1 = TaskStackBuilder.create(this);
		stackBuilder1.addParentStack(MainActivity.class);
		stackBuilder1.addNextIntent(intent);

		stackBuilder.addNextIntent(intent);


		//Pending intent that opens the pdf on clicking the notification
		PendingIntent pendingIntent =  PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

		//Add pending intent to notification builder object
		notification.setContentIntent(pendingIntent);
		//Get notification service from system
		manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		//Fire notification
		manager.notify(0, notification.build());
	}


	/**
	 * Initializing Views
	 */
	private void initView() {


		imageHistory= (ImageView) findViewById(R.id.imageHistory);
		orderIdTextView= (TextView) findViewById(R.id.orderIdTextView);
		transactionIdTextView= (TextView) findViewById(R.id.transactionIdTextView);
		paymentDateTextView= (TextView) findViewById(R.id.paymentDateTextView);
		paymentModeTextView= (TextView) findViewById(R.id.paymentModeTextView);
		paymentStatusTextView= (TextView) findViewById(R.id.paymentStatusTextView);

		btnDownload= (Button) findViewById(R.id.btnDownload);
        buttonRetry = (Button) findViewById(R.id.buttonRetry);
		layoutNoInternet= (RelativeLayout) findViewById(R.id.layoutNoInternet);
		cardInvoice= (CardView) findViewById(R.id.cardInvoice);

		downLayout= (LinearLayout) findViewById(R.id.downLayout);
		layoutOrderId= (LinearLayout) findViewById(R.id.layoutOrderId);
		layoutName= (LinearLayout) findViewById(R.id.layoutName);
		layoutPaymentDate= (LinearLayout) findViewById(R.id.layoutPaymentDate);
		layoutPaymentMode= (LinearLayout) findViewById(R.id.layoutPaymentMode);
		layoutAddress= (LinearLayout) findViewById(R.id.layoutAddress);


		textviewGrandTotal= (TextView) findViewById(R.id.textviewGrandTotal);
		listviewOrderSummary= (ListView) findViewById(R.id.listviewOrderSummary);

	}

	/**
	 * Builds a VIEW intent for a local file, typed with the MIME type that MimeTypeMap gives for
	 * the pdf extension.
	 */
	public static Intent getOpenFileIntent(String filePath) {

		File file = new File(filePath);
		Uri path = Uri.fromFile(file);

		// Setting the intent for pdf reader
		String extension = "pdf";
		String myMime          = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
		Intent pdfOpenintent   = new Intent(Intent.ACTION_VIEW);
		pdfOpenintent.setDataAndType(path, myMime);

		return pdfOpenintent;
	}

	/**
	 * Fetches the invoice on a worker thread. onPreExecute and onPostExecute run on the UI thread,
	 * so all view updates happen there.
	 */
	public class getInvoice extends AsyncTask<Void, Void, Void> {
		ProgressDialog progressDialog;
		JSONObject responseProfile;

		@Override
		protected void onPreExecute() {


			progressDialog = new ProgressDialog(InvoiceActivity.this);
			progressDialog.setMessage("Please wait...");
			// The dialog can't be cancelled, so the screen stays blocked until onPostExecute
			// dismisses it.
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		protected Void doInBackground(Void... voids) {

			responseProfile = ServiceHandler.getInstance().contactServerGETUseToken(GET_INVOICE + orderId, token);
			Log.i("RESPONSEPROFILE", "-" + responseProfile);
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// A null response is treated as a server failure and only shows a toast.
			if (responseProfile != null) {


				try {
					if (responseProfile.has("invoicepreview")) {

						try {
							JSONArray responseArray = responseProfile.getJSONArray("invoicepreview");
							Log.i("RESPONSEPROFILE", "-" + responseArray);
							if(responseArray != null){
								total = 0.0;
								for (int i = 0; i < responseArray.length(); i++) {
									OrderModel om = new OrderModel();
									om.setName(responseArray.getJSONObject(i).getString("product_plan_name"));
									om.setQty(responseArray.getJSONObject(i).getString("payment_qty"));
									om.setPrice(responseArray.getJSONObject(i).getString("payment_plan_price"));
									om.setTotal(responseArray.getJSONObject(i).getString("payment_amount"));

									arrayListOrderModel.add(om);

									// Amounts arrive as strings; for example, rows of "120.50" and
									// "80" give a total of 200.5, which shows as "₹ 200.5".
									total= total+Double.parseDouble(responseArray.getJSONObject(i).getString("payment_amount"));

								}

								if (arrayListOrderModel.size() != 0) {
									OrderSummaryAdapter mAdapter = new OrderSummaryAdapter(InvoiceActivity.this, R.layout.item_order_summary, arrayListOrderModel);
									listviewOrderSummary.setAdapter(mAdapter);

								}

                                // The header fields come from the first row only; an empty array
                                // makes getJSONObject(0) throw, which is caught here and leaves
                                // the header and grand total unchanged.
                                try {

                                    // Each header field whose value is empty has its whole row
                                    // hidden rather than shown blank.
                                    if(!responseArray.getJSONObject(0).getString("bank_orderid").equalsIgnoreCase("")){
                                        orderIdTextView.setText(responseArray.getJSONObject(0).getString("bank_orderid"));
                                    }
                                    else{
                                        layoutOrderId.setVisibility(View.GONE);
                                    }

                                    if(!responseArray.getJSONObject(0).getString("customer_name").equalsIgnoreCase("")){
                                        transactionIdTextView.setText(responseArray.getJSONObject(0).getString("customer_name"));
                                    }
                                    else{
                                        layoutName.setVisibility(View.GONE);
                                    }


                                    if(!responseArray.getJSONObject(0).getString("bank_txndate").equalsIgnoreCase("")){

                                        String dateValue =responseArray.getJSONObject(0).getString("bank_txndate");
                                        String[] dt = dateValue.split(" ");

                                        String date = dt[0];

                                        // Reverses the dash-separated date part, so "yyyy-mm-dd
                                        // hh:mm:ss" is shown as "dd-mm-yyyy" and the time is
                                        // dropped.
                                        String newDate = date.split("-")[2] +"-"+ date.split("-")[1] +"-"+ date.split("-")[0];

                                        paymentDateTextView.setText(newDate);
                                    }
                                    else{
                                        layoutPaymentDate.setVisibility(View.GONE);
                                    }


                                    if(!responseArray.getJSONObject(0).getString("bank_paymentmode").equalsIgnoreCase("")){
                                        paymentModeTextView.setText(responseArray.getJSONObject(0).getString("bank_paymentmode"));
                                    }
                                    else{
                                        layoutPaymentMode.setVisibility(View.GONE);
                                    }


                                    // The grand total is written only when the header fields parse
                                    // without error.
                                    textviewGrandTotal.setText("\u20b9 "+ total);

                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                }



							}
							else{
								cardInvoice.setVisibility(View.GONE);
							}


						} catch (JSONException e) {
							e.printStackTrace();
						}

					} else {
						cardInvoice.setVisibility(View.GONE);
					}

					// The customer address is built from area, state and city names joined by
					// commas into paymentStatusTextView; it is processed whether or not
					// invoicepreview was present.
					if(responseProfile.has("customerinfo")){

						JSONObject responsePObject = responseProfile.getJSONObject("customerinfo");
						if(responsePObject != null){

							paymentStatusTextView.setText(responsePObject.getString("area_name") +","+ responsePObject.getString("state_name")+","+ responsePObject.getString("city_name"));
						}
						else{
							layoutAddress.setVisibility(View.GONE);
						}
					}



				} catch ( JSONException e1) {
					e1.printStackTrace();
				}


			} else {
                Toast.makeText(InvoiceActivity.this, R.string.server_error_message, Toast.LENGTH_SHORT).show();
			}
		}
	}

}
