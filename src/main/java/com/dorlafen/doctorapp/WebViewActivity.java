/*
 * Shows one HTML text chosen by the intent. onCreate reads a scope and a title, then
 * getTermsCondition fetches a single JSON and loads the "data" field that matches the scope into
 * the WebView. Pull-to-refresh runs the same fetch again, network failures open a dismissible
 * bottom sheet, and the up arrow acts like back.
 */
package com.dorlafen.doctorapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.dorlafen.doctorapp.AppUrl.AllUrl;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewActivity extends AppCompatActivity {

    WebView webView;
    /**
     * getScope selects which of "about", "terms" or "privacy" is shown, and getTitle sets the
     * screen title.
     */
    private String getScope, getTitle;
    private SwipeRefreshLayout webSwipe;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.activity_web_view);

        webSwipe = findViewById(R.id.web_swipe_id);
        webSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // The swipe spinner is stopped immediately, while the progress dialog from
                // getTermsCondition shows the loading instead.
                getTermsCondition();
                webSwipe.setRefreshing(false);
            }
        });

        Intent webIntent = getIntent();
        getScope = webIntent.getStringExtra("scopeKey");
        getTitle = webIntent.getStringExtra("titleKey");
        setTitle(getTitle);
        webView = findViewById(R.id.webviewId);
        // The first fetch runs after webView has been found, because the response writes into it.
        getTermsCondition();

    }

    /**
     * Makes one GET request for all three texts. The response handler picks the field that matches
     * getScope, and errors end in a toast or the bottom sheet.
     */
    private void getTermsCondition() {

        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.fetching));
        progressDialog.setCancelable(false);
        progressDialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.GET, AllUrl.termsConditionUrl(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                try {
                    JSONObject mainObject = new JSONObject(response);
                    JSONObject dataObject = mainObject.getJSONObject("data");


                    // A scope other than the three names leaves the WebView unchanged and shows no
                    // message.
                    if (getScope.equals("about")) {

                        // With a null base URL, the HTML string is rendered as it is, and relative
                        // links have no base to resolve against.
                        webView.loadDataWithBaseURL(null, dataObject.getString("about"), "text/html", "utf-8", null);
                    }
                    else if (getScope.equals("terms")) {

                        webView.loadDataWithBaseURL(null, dataObject.getString("terms"), "text/html", "utf-8", null);
                    }
                    else if (getScope.equals("privacy")) {

                        webView.loadDataWithBaseURL(null, dataObject.getString("privacy"), "text/html", "utf-8", null);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(WebViewActivity.this, getResources().getString(R.string.something_is_wrong), Toast.LENGTH_SHORT).show();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                progressDialog.dismiss();
                NetworkResponse response = error.networkResponse;

                // No connection and timeouts open the retry sheet. Otherwise the status code
                // chooses the toast; with no response it is the 422 one.
                if (error instanceof NoConnectionError ||error instanceof TimeoutError){
                    bottomSheet(getResources().getString(R.string.net_error_bottom_text));
                }else {


                    if (response == null || response.statusCode == 422){

                        Toast.makeText(WebViewActivity.this, getResources().getString(R.string.something_is_wrong), Toast.LENGTH_SHORT).show();
                    }else
                        Toast.makeText(WebViewActivity.this, getResources().getString(R.string.server_problem), Toast.LENGTH_SHORT).show();

                }

            }
        });
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        stringRequest.setShouldCache(false);
        requestQueue.add(stringRequest);

    }

    /**
     * Shows msg in a bottom sheet that closes from its dismiss button or from a tap outside it.
     */
    private void bottomSheet(String msg) {
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);
        bottomSheetDialog.setContentView(R.layout.network_error_bottom_sheet);
        bottomSheetDialog.setCanceledOnTouchOutside(true);

        TextView dismiss_btn = bottomSheetDialog.findViewById(R.id.bottom_sheet_dismiss_btn);
        TextView text = bottomSheetDialog.findViewById(R.id.bottom_sheet_text_id);
        text.setText(msg);
        dismiss_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
            }
        });

        bottomSheetDialog.show();

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // The up arrow, turned on in onCreate, goes through onBackPressed, so it closes the screen
        // the same way as the back key.
        if(id==android.R.id.home){
            onBackPressed();
            return true;}
        return super.onOptionsItemSelected(item);
    }

    /**
     * This override only calls the default back handling.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
