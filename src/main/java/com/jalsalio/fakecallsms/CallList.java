/*
 * Shows a list of selectable callers, each with a picture, name and number, and turns a tap into
 * the launch of the call-setup screen. Each time the screen becomes visible, a background task
 * shows a loader for two seconds. It then dismisses the loader and shows an interstitial ad, but
 * only if the ad requested in onCreate has loaded by then. A tap decodes the chosen picture into
 * the inherited bitmapPerson2 field and records a value in AppConstants.selectedPositionCallList.
 * It then passes the name, number and row index to CreateFakeCall and closes the list. Back
 * returns to MenuScreen.
 */
package com.jalsalio.fakecallsms;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class CallList extends MainActivity {
    AdRequest adRequest;
    InterstitialAd mInterstitialAd;
    ListView listView;

    IndeterminateTransparentProgressDialog indeterminateTransparentProgressDialog;

    BitmapDrawable bitmapDrawable[];
    /**
     * listPictures, listData, listContactNo and the switch in onItemClick are all read at the same
     * row index. Adding or reordering a row means updating each of them together.
     */
    int listPictures[] = new int[]{
            R.drawable.trump, R.drawable.trump1, R.drawable.obama, R.drawable.hillary_clinton, R.drawable.arnald,
            R.drawable.biber, R.drawable.kat, R.drawable.kim, R.drawable.taylor, R.drawable.desi, R.drawable.bill_gates,
            R.drawable.president_russia, R.drawable.amir_khan_name, R.drawable.grand_mother, R.drawable.grand_father2,
            R.drawable.unknown, R.drawable.my_friend, R.drawable.ronaldo_name};

    String listContactNo[] = new String[]{
            "00001 000 000 0000", "00001 000 000 0000", "00001 000 000 0000", "00001 000 000 0000",
            "00001 000 000 0000", "00001 000 000 0000", "00001 000 000 0000", "00001 000 000 0000",
            "00001 000 000 0000", "00001 000 000 0000", "00001 000 000 0000", "00001 000 000 0000",
            "00001 000 000 0000", "00001 000 000 0000", "00001 000 000 0000", "00001 000 000 0000",
            "00001 000 000 0000", "00001 000 000 0000", "00001 000 000 0000"};
    String listData[] = new String[]{
            "Donald Trump", "Donald Trump", "Obama", "Hillary Clinton", "Arnold Schwarzenegger",
            "Justin Bieber", "Katy-Perry", "Kim Kardashian", "Taylor Swift", "Desi Girl Friend", "Bill Gates",
            "President of Russia", "Amir Khan", "Grand Mother", "Grand Father", "Unknown", "My Friend", "Ronaldo"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.call_list);
        listView = findViewById(R.id.listView_callList);
        // The activity itself is the click listener, so taps arrive in the onItemClick override
        // below.
        listView.setOnItemClickListener(this);
        ListCallAdapter listCallAdapter = new ListCallAdapter(this, listPictures, listData, listContactNo);
        listView.setAdapter(listCallAdapter);

        // Requesting the ad here gives it the length of the loader delay to finish loading before
        // showInterstitial checks it.
        initInterstial();

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every onStart, not only the first, so returning to this screen repeats the
        // two-second loader and the ad check.
        new ProgressAsyn().execute();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int positionFromList, long id) {
        super.onItemClick(parent, view, positionFromList, id);
        String name = listData[positionFromList];
        String contactno = listContactNo[positionFromList];

        // Each case decodes that row's own drawable into bitmapPerson2. Rows 4 to 8, 10, 12 and 17
        // store their own index in selectedPositionCallList, and every other row stores 0. For
        // example, tapping row 9 decodes its picture but stores 0, while tapping row 10 stores 10.
        switch (positionFromList) {
            case 0:
                bitmapPerson2 = BitmapFactory.decodeResource(this.getResources(),
                        R.drawable.trump);
                AppConstants.selectedPositionCallList = 0;
                break;

            case 1:
                bitmapPerson2 = BitmapFactory.decodeResource(this.getResources(),
                        R.drawable.trump1);
                AppConstants.selectedPositionCallList = 0;
                break;

            case 2:
                bitmapPerson2 = BitmapFactory.decodeResource(this.getResources(),
                        R.drawable.obama);
                AppConstants.selectedPositionCallList = 0;
                break;

            case 3:
                bitmapPerson2 = BitmapFactory.decodeResource(this.getResources(),
                        R.drawable.hillary_clinton);
                AppConstants.selectedPositionCallList = 0;
                break;

            case 4:
                bitmapPerson2 = BitmapFactory.decodeResource(this.getResources(),
                        R.drawable.arnald);
                AppConstants.selectedPositionCallList = 4;
                break;

            case 5:
                bitmapPerson2 = BitmapFactory.decodeResource(this.getResources(),
                        R.drawable.biber);
                AppConstants.selectedPositionCallList = 5;
                break;

            case 6:
                bitmapPerson2 = BitmapFactory.decodeResource(this.getResources(),
                        R.drawable.kat);
                AppConstants.selectedPositionCallList = 6;
                break;

            case 7:
                bitmapPerson2 = BitmapFactory.decodeResource(this.getResources(),
                        R.drawable.kim);
                AppConstants.selectedPositionCallList = 7;
                break;

            case 8:
                bitmapPerson2 = BitmapFactory.decodeResource(this.getResources(),
                        R.drawable.taylor);
                AppConstants.selectedPositionCallList = 8;
                break;

            case 9:
                bitmapPerson2 = BitmapFactory.decodeResource(this.getResources(),
                        R.drawable.desi);
                AppConstants.selectedPositionCallList = 0;
                break;

            case 10:
                bitmapPerson2 = BitmapFactory.decodeResource(this.getResources(),
                        R.drawable.bill_gates);
                AppConstants.selectedPositionCallList = 10;
                break;

            case 11:
                bitmapPerson2 = BitmapFactory.decodeResource(this.getResources(),
                        R.drawable.president_russia);
                AppConstants.selectedPositionCallList = 0;
                break;

            case 12:
                bitmapPerson2 = BitmapFactory.decodeResource(this.getResources(),
                        R.drawable.amir_khan_name);
                AppConstants.selectedPositionCallList = 12;
                break;

            case 13:
                bitmapPerson2 = BitmapFactory.decodeResource(this.getResources(),
                        R.drawable.grand_mother);
                AppConstants.selectedPositionCallList = 0;
                break;

            case 14:
                bitmapPerson2 = BitmapFactory.decodeResource(this.getResources(),
                        R.drawable.grand_father2);
                AppConstants.selectedPositionCallList = 0;
                break;

            case 15:
              bitmapPerson2 = BitmapFactory.decodeResource(this.getResources(),
                        R.drawable.unknown);
                AppConstants.selectedPositionCallList = 0;
                break;

            case 16:
                bitmapPerson2 = BitmapFactory.decodeResource(this.getResources(),
                        R.drawable.my_friend);
                AppConstants.selectedPositionCallList = 0;
                break;

            case 17:
                bitmapPerson2 = BitmapFactory.decodeResource(this.getResources(),
                        R.drawable.ronaldo_name);
                AppConstants.selectedPositionCallList = 17;
                break;

        }


        // The position extra carries the raw row index, 0 to 17, under the same key that CallStart
        // reads to pick its recorded voice.
        Intent callStart = new Intent(this, CreateFakeCall.class);
        callStart.putExtra("contactName", name);
        callStart.putExtra("contactNumber", contactno);
        callStart.putExtra("status", true);
        callStart.putExtra("position", positionFromList);
        startActivity(callStart);

        // Finishing removes the list from the back stack, so leaving the next screen goes to
        // whatever lies below this one.
        finish();
    }

    @Override
    public void onBackPressed() {
        // super finishes this activity, and MenuScreen is then started explicitly in its place.
        super.onBackPressed();
        startActivity(new Intent(this, MenuScreen.class));
    }

    public void initInterstial()
    {
        adRequest = new AdRequest.Builder()
                .build();
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.Inter));
        mInterstitialAd.loadAd(adRequest);

    }

    /**
     * Only adds a delay. onPreExecute and onPostExecute run on the main thread around a two-second
     * sleep on a worker thread, so the UI stays responsive while the loader is up.
     */
    public class ProgressAsyn extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loaderstart();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early and is only logged.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            loaderfinish();
            showInterstitial();
        }
    }


    private void showInterstitial() {
        // If the ad has not loaded by the end of the delay, nothing is shown, and no new load is
        // requested here.
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    public void loaderstart() {
        // Skipped while a dialog is showing; loaderfinish clears it, so each start shows one.
        if(indeterminateTransparentProgressDialog == null) {
            indeterminateTransparentProgressDialog = IndeterminateTransparentProgressDialog.show(this,false,false);
        }
    }


    public void loaderfinish() {
        // While the activity is finishing, the dialog and the field are left as they are, and
        // onDestroy dismisses the dialog.
        if (isFinishing()) {
            return;
        }
        if (indeterminateTransparentProgressDialog != null) {
            indeterminateTransparentProgressDialog.dismiss();
            indeterminateTransparentProgressDialog = null;
        }
    }

    // A caller picked while the loader shows finishes the list, and the loader goes with it.
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses without clearing the field, which covers a dialog left behind by
        // loaderfinish's early return.
        if (indeterminateTransparentProgressDialog != null) {
            indeterminateTransparentProgressDialog.dismiss();
        }
    }

}
