/*
 * Opens an ordering web page inside a WebView for a customer passed in by the caller. onCreate
 * reads the distributor, customer and login values from Intent extras, finds the views, configures
 * the WebView and then loads a login URL built from those values plus the current CRM user id. The
 * order matters, because setUpWebView and placeOrder both use the webView that init assigns.
 */
package com.evbezo.crm_android_app.views.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.evbezo.crm_android_app.R;
import com.evbezo.crm_android_app.model.User;

public class PlaceOrderActivity extends AppCompatActivity {
    WebView webView;
    /**
     * Filled from Intent extras in getIntentData, and null for any extra the caller did not
     * supply.
     */
    String dist_id,cust_erpid,cust_erpcode,login_id,user_pwd;
    ImageView backbtn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_place_order);

        getIntentData();
        init();
        setUpWebView();
        placeOrder(login_id,user_pwd,dist_id,cust_erpid,cust_erpcode,User.getCurrentUser(this).getUserId());
    }

    /**
     * Each value is URL-encoded into the query string. crmuserid is sent twice, once as crmuserid
     * and once as salesman_erpcode.
     */
    public void placeOrder(String login_id,String user_pwd,String dist_id, String customer_erpid,String customer_erpcode, String crmuserid){
        String url = "https://crm.order-portal.example/login?email="+Uri.encode(login_id)+"&password="+Uri.encode(user_pwd)+"&distributor="
                +Uri.encode(dist_id)+"&customer_erpid="+Uri.encode(customer_erpid)+"&customer_erpcode="+Uri.encode(customer_erpcode)+"&crmuserid="+Uri.encode(crmuserid)+"&salesman_erpcode="+Uri.encode(crmuserid);

        webView.loadUrl(url);
    }



    public void getIntentData(){
        Intent intent= getIntent();
        dist_id = intent.getStringExtra("dist_id");
        cust_erpid = intent.getStringExtra("cust_erpid");
        cust_erpcode = intent.getStringExtra("cust_erpcode");
        login_id = intent.getStringExtra("login_id");
        user_pwd = intent.getStringExtra("user_pwd");

    }


    /**
     * JavaScript and DOM storage are turned on so the page's scripts and client-side storage can
     * run inside the WebView.
     */
    public void setUpWebView() {
        //allow javascript
        webView.getSettings().setJavaScriptEnabled(true);
        //allow windows to be opened by javascript
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        //cache
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        //to save values and read values
        webView.getSettings().setDomStorageEnabled(true);

        //zoom feature
        webView.getSettings().setSupportZoom(true);

        //images
        webView.getSettings().setLoadsImagesAutomatically(true);

        // SINGLE_COLUMN reflows page content into one column to fit the screen width.
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

    }
    public void init(){
        backbtn = findViewById(R.id.backbtn);
        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlaceOrderActivity.this.finish();
            }
        });
        // webView is assigned only here, so setUpWebView and placeOrder must run after init.
        webView = findViewById(R.id.web_view);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
