/*
 * Splash screen that animates four image views for three seconds, then opens Chalisa and finishes
 * itself. A CountDownTimer ticks every 300 ms; each tick moves a phase counter through 0 to 3 and
 * assigns the four drawables to the views, and the finish callback starts the next screen.
 */
package com.jalmetix.hanumanchalisa;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.ImageView;

public class LoadingActivity extends Activity {

	/**
	 * Phase 0 to 3 that selects which view gets drawable b1 on the next tick.
	 */
	int type;
	ImageView iv1, iv2, iv3, iv4;
	long SPLASH_TIME_OUT = 2000;
	CountDownTimer timer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loading_new);
		iv1=findViewById(R.id.blink1);
		iv2=findViewById(R.id.blink2);
		iv3=findViewById(R.id.blink3);
		iv4=findViewById(R.id.blink4);
		// 3000 ms with 300 ms ticks gives about ten ticks, so the cycle of four phases runs
		// roughly two and a half times.
		timer = new CountDownTimer(3000,300) {
			@Override
			public void onFinish() {
				Intent i = new Intent(LoadingActivity.this, Chalisa.class);
				startActivity(i);
				finish();
			}
			@Override
			public void onTick(long millisUntilFinished) {
				// Across phases 0 to 3, b1 lands on iv1, iv2, iv3 and then iv4, and phase 3 wraps
				// back to 0.
				if(type ==0){
					type = 1;
					iv1.setImageResource(R.drawable.b1);
					iv2.setImageResource(R.drawable.b2);
					iv3.setImageResource(R.drawable.b3);
					iv4.setImageResource(R.drawable.b4);
				}else if(type ==1){
					type = 2;
					iv2.setImageResource(R.drawable.b1);
					iv1.setImageResource(R.drawable.b2);
					iv3.setImageResource(R.drawable.b3);
					iv4.setImageResource(R.drawable.b4);
				}else if(type ==2){
					type = 3;
					iv3.setImageResource(R.drawable.b1);
					iv2.setImageResource(R.drawable.b2);
					iv1.setImageResource(R.drawable.b3);
					iv4.setImageResource(R.drawable.b4);
				}else if(type ==3){
					type=0;
					iv4.setImageResource(R.drawable.b1);
					iv1.setImageResource(R.drawable.b2);
					iv2.setImageResource(R.drawable.b3);
					iv3.setImageResource(R.drawable.b4);
				}
				
			}
		}.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops onFinish from opening Chalisa after this screen is gone.
		timer.cancel();
	}

}
