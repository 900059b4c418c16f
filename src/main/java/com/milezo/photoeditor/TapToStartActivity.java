/*
 * Start screen with a single button; tapping it opens MainActivity and finishes this screen, so
 * Back from MainActivity does not return here.
 */
package com.milezo.photoeditor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;

public class TapToStartActivity extends Activity {
    public static ArrayList<String> appList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tap_to_start);
        findViewById(R.id.btnStart).setOnClickListener(new StartClickListener());
    }

    final class StartClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            startActivity(new Intent(TapToStartActivity.this, MainActivity.class));
            finish();
        }
    }
}
