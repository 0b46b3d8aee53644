/*
 * Shows a full-screen, untitled page with one white centred message and, when given a positive
 * duration, closes itself after that time, returning RESULT_OK with an extra keyed by the stored
 * "comprises" value. On creation it writes the stored "sorted" value into "vasistha", the marker
 * that nelly's onResume treats as a reason to stay open.
 */
package com.hd.Islandwallpaper.island.background.images;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.TypedValue;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class yield_ extends Activity {

	String message;
    long durationMs;
    String extraKey;
    SharedPreferences prefs;
    Bundle extras ;
    CountDownTimer countDownTimer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        extras = getIntent().getExtras();

        // With no extras the duration is 0, so no timer is started and the page stays until closed
        // some other way.
        if(extras ==null){
            durationMs=0;
            message="";
        }
        else {
            // getLong returns 0 when "personal" is absent, which also leaves the timer off.
            durationMs = extras.getLong("personal");
            message = extras.getString("darlington");
        }

        prefs = getSharedPreferences("buchanan", MODE_PRIVATE);
        extraKey = prefs.getString("comprises","");
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("vasistha", prefs.getString("sorted","") );
        editor.apply();

        // requestWindowFeature has to run before setContentView below, or the window feature
        // request fails.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);

        RelativeLayout layout = new  RelativeLayout(this);
        TextView textView = new TextView(this);

        layout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT));
        textView.setText(message);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        textView.setTextColor(Color.WHITE);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        layout.addView(textView, params);
        setContentView(layout);

        if(durationMs >0){
            // The tick interval equals the whole duration, so onTick does nothing useful and
            // onFinish fires once; for example 3000 closes the page after about three seconds.
            countDownTimer = new CountDownTimer(durationMs, durationMs) {
                @Override
                public void onTick(long millisUntilFinished) {
                }
                @Override
                public void onFinish() {
                	Intent intent = new Intent();
                    // The extra carries an empty string, so the caller can only use whether the
                    // key is present.
                    intent.putExtra(extraKey,"");
                	setResult(RESULT_OK,intent);
                    finish();
                }
            };
            countDownTimer.start();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops onFinish from calling setResult and finish after the page was already
        // closed, for example by Back before the timer ran out.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
