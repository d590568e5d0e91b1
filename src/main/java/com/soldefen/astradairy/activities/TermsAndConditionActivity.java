/*
 * Shows the app's terms and conditions as a fixed HTML page in a WebView, under a white action bar
 * with a custom back arrow. onCreate sets the layout, binds the WebView through initView, styles
 * the action bar and then loads one hard-coded HTML string. The WebView must be bound before that
 * load, so initView has to run first. The toolbar's menu action and the system back key both end
 * the activity. Nothing is fetched, read from the intent or saved, so the text changes only by
 * editing the string in onCreate.
 */
package com.soldefen.astradairy.activities;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.MenuItem;
import android.webkit.WebView;

import com.soldefen.astradairy.R;

/**
 * A display-only screen: it reads no extras, returns no result and keeps no state beyond its
 * WebView.
 */
public class TermsAndConditionActivity extends AppCompatActivity {
    /**
     * Bound by initView from R.id.webViewContent and null until then, so any use of it earlier in
     * onCreate would throw a NullPointerException.
     */
    protected WebView webViewContent;

    /**
     * The steps run in a fixed order: layout, view lookup, action bar styling, then content. The
     * page text goes through String.format(" %s ", ...), which only puts a space on each side of
     * the HTML. It is then loaded with loadDataWithBaseURL as text/html in utf-8, with a null base
     * URL and a null history URL. Its only links are mailto links.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initView, because findViewById searches only the inflated layout and
        // would return null without it.
        super.setContentView(R.layout.activity_terms_and_condition);
        initView();
        // Every getSupportActionBar() call here and below assumes the activity's theme supplies an
        // action bar; with a theme that has none, each call would throw a NullPointerException.
        getSupportActionBar().setTitle("Terms and Conditions");
        // Shows the up arrow, whose tap reaches onOptionsItemSelected like any other menu item.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Color.parseColor turns "#ffffff" into opaque white for the bar background.
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#ffffff")));
        // Replaces the plain title set above with an HTML one whose font colour is black, so the
        // text stays readable on the white bar; Html.fromHtml turns the font tag into a colour
        // span.
        getSupportActionBar().setTitle(Html.fromHtml("<font color=\"black\">Terms and Conditions</font>"));

        // ContextCompat looks up the drawable in a way that works on older API levels as well as
        // newer ones.
        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.ic_back_btn);
        // After this the hard-coded page is loaded. It has twelve h5 blocks, each with a bold
        // heading followed by paragraphs, and inline styles for normal weight and 150% line
        // height. The page links no stylesheet, so its class attributes have no effect and only
        // the inline styles apply.
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        //Loading the data
        webViewContent.loadDataWithBaseURL(null, String.format(" %s ", "<html>\n" +
                "<div style=\"font-weight: normal; \" color:#ffffff>\n" +
                "                        <h5 color:#ffffff style=\"font-weight: normal;  line-height: 150%!important;\"><b>OVERVIEW</b><br>\n" +
                "This website is operated by Greenmeadow Creamery Pvt. Ltd. Throughout the site, the terms “we”, “us” and “our” refer to Greenmeadow Creamery Pvt. Ltd. Greenmeadow Creamery  offers this website, including all information, tools, products and services available from this site to you, the user, conditioned upon your acceptance of all terms, conditions, policies and notices stated here.<br><br>\n" +
                "\n" +
                "By visiting our site and/ or purchasing something from us, you engage in our “Service” and agree to be bound by the following terms and conditions (“Terms of Service”, “Terms”), including those additional terms and conditions and policies referenced herein and/or available by hyperlink. These Terms of Service apply  to all users of the site, including without limitation users who are browsers, vendors, customers, merchants, and/ or contributors of content.<br><br>\n" +
                "Please read these Terms of Service carefully before accessing or using our website. By accessing or using any part of the site, you agree to be bound by these Terms of Service. If you do not agree to all the terms and conditions of this agreement, then you may not access the website or use any services. If these Terms of Service are considered an offer, acceptance is expressly limited to these Terms of Service.<br><br>\n" +
                "\n" +
                "Any new features or tools which are added to the current store shall also be subject to the Terms of Service. You can review the most current version of the Terms of Service at any time on this page. We reserve the right to update, change or replace any part of these Terms of Service by posting updates and/or changes to our website. It is your responsibility to check this page periodically for changes. Your continued use of or access to the website following the posting of any changes constitutes acceptance of those changes.\n" +
                "\n" +
                "</h5>        \n" +
                "\n" +
                "\n" +
                "                        <h5 class=\"title-caption text-justify black\" style=\"font-weight: normal;  line-height: 150%!important;\"><b>DELIVERY</b><br>\n" +
                "Greenmeadow Creamery began delivering the finest people with locally produced, natural farm fresh milk since 2011.<br><br>\n" +
                "\n" +
                "And ever since then they have their own Milkman. Like the good old days.<br><br>\n" +
                "\n" +
                "Greenmeadow Creamery delivers only within the delivery areas and is delivered early morning between 5.00 Am and 7.30 Am within the respected cities.<br><br>\n" +
                "\n" +
                "We do our best to deliver on the date and time we have committed. However in the event of extreme weather or other events out of our control (eg civil actions, delivery vehicle breakdown, natural calamity, etc) we cannot be responsible for any delivery delays. Please make sure that delivery address &amp; postcode are correct as we cannot be responsible for non delivery due to an incorrect address.<br><br>\n" +
                "\n" +
                "Any changes to your order must be done by our deadlines. Once the deadline hits we are unable to make any changes to your accounts. The deadlines for deliveries are 7 p.m. one day before your delivery. If you attempt to make a change after your deadline and the website accepts it, there's a possibility that those changes won't be made and we won't be responsible. We deliver Cow’s milk every morning before 7.30 Am and dairy/farm products are dispatched during the day between 11am and 6pm.\n" +
                "  \n" +
                "</h5>\n" +
                "                        <h5 class=\"title-caption text-justify black\" style=\"font-weight: normal;  line-height: 150%!important;\"><b>ORDERING</b><br>\n" +
                "Once you place your order, we will review it and put it through for processing. If we notice any missing information or anticipate any issues, we will get in touch with you to ask further questions.\n" +
                "\n" +
                "</h5>\n" +
                "                        <h5 class=\"title-caption text-justify black\" style=\"font-weight: normal;  line-height: 150%!important;\"><b>PRICE</b><br>\n" +
                "Your payment is taken as you place your order so you will always be charged at the rate advertised at the point of ordering. We usually raise prices once a year however if necessary we will adjust prices outside this schedule.\n" +
                "</h5>\n" +
                "                        <h5 class=\"title-caption text-justify black\" style=\"font-weight: normal;  line-height: 150%!important;\">\n" +
                "                        <b>QUALITY CONCERNS</b><br>\n" +
                "We take great pride in providing you all natural products . We celebrate the inconsistency of our products being natural. <br><br>\n" +
                "\n" +
                "Greenmeadow Creamery customers can be sure that the milk delivered to your doorstep came from the cow within the past 12 hours. That’s some fresh dairy. <br><br>\n" +
                "\n" +
                "Please boil raw cow's milk as early as possible to avoid curdling. We don’t use any preservatives for extending the shelf life of our products. The quality and condition of our products should reach you in the best possible condition. When you receive your products, please open it right away, loosen the wrapping around the products and inspect them. If you aren’t happy with what you find, please call us right away on 0123456789 and if possible email pictures to <a href=\"mailto:support@greenmeadow.example\">support@greenmeadow.example</a> and we will do our best to put it right. If you’d like a replacement order, we can send that out for you or if you would rather just have your money back, we can do that too.<br><br>\n" +
                "\n" +
                "Likewise if the box of products has been damaged during delivery, please call us as soon as possible and if possible email us pictures. Risk of damage or deterioration to the goods passes to you, as the buyer, on delivery so please contact us as soon as possible. No claim for damage or deterioration after delivery can be accepted unless we’re informed straight away.\n" +
                " <br><br>Nor can we accept any responsibility for quality deterioration due to the following delivery problems:\n" +
                "<ul><li>Incorrect addresses.</li>\n" +
                "<li>Unopened parcels.</li>\n" +
                "<li>Delayed deliveries due to weather problems.</li>\n" +
                "<li>Gifts to recipients who have gone away or are unable to receive parcels.</li></ul>\n" +
                "</h5>\n" +
                "                        \n" +
                "                        <h5 class=\"title-caption text-justify black\" style=\"font-weight: normal;  line-height: 150%!important;\"><b>OWNERSHIP</b><br>\n" +
                "Greenmeadow Creamery. Retains all rights of ownership and possession of the goods until full payment has been received.\n" +
                "\n" +
                "</h5>\n" +
                "\n" +
                "<h5 class=\"title-caption text-justify black\" style=\"font-weight: normal;  line-height: 150%!important;\">\n" +
                "\n" +
                "<b>AVAILABILITY FOR PICKUP</b><br>\n" +
                "You must be available, or please leave the coupon and empty bottle for us to replace with fresh milk or have someone available to receive for the delivery at the location you have chosen. Greenmeadow Creamery is not responsible and will not refund your order if you have missed your delivery pickup and thereby allowing your delivery of perishable items to be returned.\n" +
                "</h5>\n" +
                "\n" +
                "\n" +
                "\n" +
                "<h5 class=\"title-caption text-justify black\" style=\"font-weight: normal;  line-height: 150%!important;\">\n" +
                "<b>PAYMENT</b><br>\n" +
                "We accept payment online through paytm gateway . Your payment is processed via a fully authorized Payment Service which ensures that all your information remains totally confidential.<br><br>\n" +
                "\n" +
                "Payment is taken as you place your order and if the payment does not authorize successfully, your order will not be successfully processed. Please check that you receive a confirmation of your order.\n" +
                "\n" +
                "\n" +
                "</h5>\n" +
                "\n" +
                "<h5 class=\"title-caption text-justify black\" style=\"font-weight: normal;  line-height: 150%!important;\">\n" +
                "<b>CANCELLATION</b><br>\n" +
                "Greenmeadow Creamery reserves the right not to accept or to cancel any order once accepted, without penalty. You too may cancel an order without penalty as long as we receive the notification a minimum of 1 day before the requested delivery date.\n" +
                "</h5>\n" +
                "\n" +
                "<h5 class=\"title-caption text-justify black\" style=\"font-weight: normal;  line-height: 150%!important;\">\n" +
                "<b>PRIVACY &amp; YOUR INFORMATION</b><br>\n" +
                "We retain details necessary for successful fulfillment of your order and may use them for marketing purposes for example emailing or posting you information about seasonal offers. These include: name, address, telephone number and email address of sender, name, address, telephone number and email address of recipient. We do not sell addresses to any other companies. We will never call you for marketing purposes. Credit card numbers are not retained after payment has been received.\n" +
                "</h5>\n" +
                "\n" +
                "<h5 class=\"title-caption text-justify black\" style=\"font-weight: normal;  line-height: 150%!important;\">\n" +
                "<b>YOUR FEEDBACK</b><br>\n" +
                "\n" +
                "To help us improve our terms &amp; conditions including privacy policies, please give us your feedback. You can email us on <a href=\"mailto:support@greenmeadow.example\"><b>support@greenmeadow.example</b></a>\n" +
                "\n" +
                "</h5>\n" +
                "\n" +
                "<h5 class=\"title-caption text-justify black\" style=\"font-weight: normal;  line-height: 150%!important;\">\n" +
                "<b>THESE TERMS &amp; CONDITIONS MAY CHANGE</b><br>\n" +
                "\n" +
                "We reserve the right to update or modify these Terms and Conditions at any time without prior notice. For this reason, we encourage you to review these Terms and Conditions whenever you purchase products from us or use our Web Site.<br><br>\n" +
                "\n" +
                "THESE TERMS AND CONDITIONS DO NOT AFFECT YOUR STATUTORY RIGHTS AS A CONSUMER.\n" +
                "\n" +
                "\n" +
                "</h5>\n" +
                "</html> "), "text/html", "utf-8", null);
    }


    /**
     * Initialize the view.
     */
    private void initView() {
        // The cast requires webViewContent to be a WebView in activity_terms_and_condition; any
        // other view type would throw a ClassCastException here.
        webViewContent = (WebView) findViewById(R.id.webViewContent);
    }

    /**
     * Toolbar back button action.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The item is never checked, so every selected item, the up arrow included, finishes the
        // activity; up therefore behaves like back.
        finish();
        // Returns the superclass result after finish() has already been requested, so the activity
        // closes whatever that result is.
        return super.onOptionsItemSelected(item);
    }


    /**
     * Back button pressed.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();

    }
}
