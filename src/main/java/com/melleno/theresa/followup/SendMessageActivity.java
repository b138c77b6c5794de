/*
 * Composes a text message for the number passed in and sends it with the default SmsManager.
 * SEND_SMS is requested when the screen opens if it is not already granted. A refused permission
 * shows up later as a SecurityException on send.
 */
package com.melleno.theresa.followup;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Sends an SMS to PERSON_NUMBER, one of the numbers of the contact CONTACT_COLUMN_ID.
 */
public class SendMessageActivity extends AppCompatActivity {

    private static final int REQUEST_RUNTIME_PERMISSION = 123;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_message);
        setTitle("Send Message");
        final String number = getIntent().getStringExtra("PERSON_NUMBER");
        final EditText message = findViewById(R.id.editTextMessage);
        ((TextView) findViewById(R.id.textViewPhone)).setText(number);

        // No callback for the request's result is handled here. The button keeps working either
        // way.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.SEND_SMS}, REQUEST_RUNTIME_PERMISSION);
        }

        findViewById(R.id.send_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = message.getText().toString();
                // Text made only of spaces is refused, but accepted text is sent untrimmed.
                if (text.trim().isEmpty()) {
                    shout("Enter a message");
                    return;
                }
                try {
                    // A null service centre uses the default one. The null intents give no report
                    // of sending or delivery, so "sent" only means the SmsManager accepted the
                    // message.
                    SmsManager.getDefault().sendTextMessage(number, null, text, null, null);
                    shout("Message sent to " + number);
                    finish();
                } catch (SecurityException e) {
                    shout("Permission is not granted!");
                }
            }
        });
    }

    public void shout(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }
}
