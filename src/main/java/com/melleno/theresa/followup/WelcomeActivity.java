/*
 * Asks whether to restore saved data and, if chosen, imports it into the app database on a
 * background thread. The skip button just closes the screen. The restore button first checks read
 * access to external storage. If access is granted, RunRestore starts at once; otherwise the
 * permission is requested, and onRequestPermissionsResult starts RunRestore on a grant. RunRestore
 * shows the progress bar, calls DbExportImport.importIntoDb off the main thread, then reports the
 * outcome and closes the screen only on success.
 */
package com.melleno.theresa.followup;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class WelcomeActivity extends AppCompatActivity {

    TextView dontrestore;
    TextView restore;
    DBHelper db;
    SQLiteDatabase helper, helper1;
    ProgressBar progressBar;
    /**
     * Request code that onRequestPermissionsResult matches to recognise the answer to this
     * request.
     */
    private static final int REQUEST_RUNTIME_PERMISSION = 123;


    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);


        dontrestore =  (TextView) findViewById(R.id.dontrestoreBtn);
        restore = (TextView) findViewById(R.id.restoreBtn);

        db = new DBHelper(this);
        // Both connections come from the same helper and are released together by db.close in
        // onDestroy.
        helper = db.getReadableDatabase();
        helper1 = db.getWritableDatabase();
        progressBar = (ProgressBar) findViewById(R.id.progressBar1);
        progressBar.setVisibility(View.INVISIBLE);

        View.OnClickListener radioClickListener1 = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };

        dontrestore.setOnClickListener(radioClickListener1);


        View.OnClickListener radioClickListener2 = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CheckPermission(getApplicationContext(),
                        Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    // An AsyncTask instance can be executed only once, so each tap builds a new
                    // one.
                    new RunRestore(getApplicationContext()).execute();
                } else {
                    RequestPermission(WelcomeActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE,REQUEST_RUNTIME_PERMISSION);
                }
            }
        };

        restore.setOnClickListener(radioClickListener2);


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // the connections opened in onCreate
        db.close();
    }

    public void shout(String message){
        Toast.makeText(WelcomeActivity.this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * The result string is "1" after a successful import and "0" otherwise, and onPostExecute
     * reads it back on the main thread.
     */
    private class RunRestore extends AsyncTask<String, Void, String> {
        Context context;

        public RunRestore(Context c) {
            this.context = c;
        }

        @Override
        protected String doInBackground(String... params) {
            String retour = "1";

            // Runs on the background thread, so the import does not block the UI.
            boolean success = DbExportImport.importIntoDb(this.context);

            if(success)
                retour = "1";
            else
                retour = "0";

            return retour;


        }

        @Override
        protected void onPreExecute() {

            // onPreExecute runs on the main thread before doInBackground, so the bar stays visible
            // for the whole import.
            progressBar.setVisibility(View.VISIBLE);

        }

        @Override
        protected void onPostExecute(String addResult) {

            progressBar.setVisibility(View.INVISIBLE);

            // On success the screen closes; on failure it stays open so the user can retry or
            // skip.
            if(addResult.equals("1")){
                shout("Restore complete");

                finish();
            }
            else if(addResult.equals("0")){
                shout("Error! Data non-Existing or Corrupted");
            }


        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_RUNTIME_PERMISSION: {

                // When request is cancelled, the results array are empty
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                   // Starts the same restore the button would have started, now that access is
                   // granted.
                   new RunRestore(getApplicationContext()).execute();

                } else {
                    // Permission is denied by the user
                    shout("Permission is not granted!");
                }
                return;
            }
        }
    }

    /**
     * Requests only when the permission is not yet held; the answer comes back through
     * onRequestPermissionsResult under Code.
     */
    public  void RequestPermission(Activity thisActivity, String Permission,int Code){
        if (ContextCompat.checkSelfPermission(thisActivity,
                Permission)!= PackageManager.PERMISSION_GRANTED) {
            // Asked whether or not a rationale is called for: a tap after one denial asks again.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(thisActivity,
                    Permission)){
                ActivityCompat.requestPermissions(thisActivity,new String[]{Permission},Code);
            } else {
                ActivityCompat.requestPermissions(thisActivity,new String[]{Permission},Code);
            }
        }
    }
    /**
     * True only when the permission is already granted for the given context.
     */
    public boolean CheckPermission(Context context, String Permission){
        if (ContextCompat.checkSelfPermission(context,
                Permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }
}
