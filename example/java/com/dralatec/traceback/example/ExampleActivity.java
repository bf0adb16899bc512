/*
 * Shows one text view as the example's screen and logs under the app's tag once it is created, so
 * the run can spot the activity among the SDK's log lines.
 */
package com.dralatec.traceback.example;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

/**
 * The example's one screen.
 */
public class ExampleActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("Traceback example");
        setContentView(text);
        Log.i(ExampleApp.TAG, "activity created");
    }
}
