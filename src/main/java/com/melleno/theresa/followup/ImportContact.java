/*
 * Activity that, when created, only sets R.layout.activity_main as its content view and does
 * nothing more.
 */
package com.melleno.theresa.followup;

import android.app.Activity;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.widget.SimpleCursorAdapter;

public class ImportContact extends Activity {

    SimpleCursorAdapter mAdapter;
    MatrixCursor mMatrixCursor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
    }

}
