/*
 * Plays one bundled audio track with play and pause image buttons and a seek bar that follows
 * playback, and shows a banner ad and an interstitial ad. Pressing play starts the player, sets
 * the seek bar range to the track duration on the first press only, and starts a runnable that
 * copies the play position into the seek bar every 100 ms. Dragging the seek bar records a
 * position, which is applied when the thumb is released, and only while playing. The interstitial
 * is offered two minutes after creation, when the track ends, and when the exit dialog is
 * cancelled.
 */
package com.jalmetix.hanumanchalisa;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class Chalisa extends Activity {
	
	/**
	 * Loaded once in onCreate; displayInterstitial shows it only after loading has finished.
	 */
	private InterstitialAd interstitial;
	
	/**
	 * Positions from MediaPlayer are in milliseconds, and the seek bar range uses the same unit,
	 * so bar values can go straight to seekTo.
	 */
	private double startTime = 0;
	private double finalTime = 0;
	
	/**
	 * 120000 ms is two minutes after onCreate before the single timed attempt to show the
	 * interstitial.
	 */
	long INTERSTITIAL_DELAY = 120000;

	ImageView play, pause;
	private SeekBar seekbar;
	MediaPlayer mp;
	/**
	 * Last seek bar value, set by every change, including the updates from UpdateSongTime, and
	 * read when the user releases the thumb.
	 */
	int progress;

	private Handler myHandler = new Handler();
	/**
	 * Keeps setMax to the first play press, since the duration of the one track does not change.
	 */
	int oneTimeOnly = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chalisa);
		
		// Ad Mob Code
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		
		//Load ad for Banner and interstitial
		 AdView adView = this.findViewById(R.id.adView);
		 AdRequest adRequest = new AdRequest.Builder().build();
		 adView.loadAd(adRequest);	
		 
		 interstitial.loadAd(adRequest);
		//End Ad Mob Code
		
		play = findViewById(R.id.tvplay);
		pause = findViewById(R.id.tvpause);
		seekbar = findViewById(R.id.music_seekbar);
		seekbar.setClickable(false);
		// MediaPlayer.create returns a player that is already prepared, so play can call start on
		// it directly.
		mp = MediaPlayer.create(this, R.raw.hanuman_chalisa);
		
		play.setOnClickListener(listner_play);
		pause.setOnClickListener(listner_pause);
		mp.setOnCompletionListener(onCompletionListener);
		seekbar.setOnSeekBarChangeListener(listner_seekbar);
		
				// If the ad has not loaded when this fires, nothing is shown and the attempt is
				// not repeated.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						displayInterstitial();
					}

				}, INTERSTITIAL_DELAY);
		
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// If audio kept playing while the screen was away, this brings the bar back in line and
		// restarts polling.
		if (mp != null && mp.isPlaying()) {
			seekbar.setProgress(mp.getCurrentPosition());
			myHandler.postDelayed(UpdateSongTime, 100);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mp != null) {
			mp.release();
			mp = null;
		}
		// Drops pending position updates so the runnable is not run again after this point.
		myHandler.removeCallbacks(UpdateSongTime);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (mp != null && mp.isPlaying()) {
			seekbar.setProgress(mp.getCurrentPosition());
			myHandler.postDelayed(UpdateSongTime, 100);
		}
	}
	
    OnCompletionListener onCompletionListener = new OnCompletionListener()
    {
    	public void onCompletion(MediaPlayer mp)
    	{
    		// Rewinding and pausing means the next play press starts from the beginning.
    		mp.seekTo(0);
    		mp.pause();
    		pause.setVisibility(View.GONE);
    		play.setVisibility(View.VISIBLE);
    		displayInterstitial();
    		
    	}

    };
    

	
	OnSeekBarChangeListener listner_seekbar = new OnSeekBarChangeListener() {

		public void onStopTrackingTouch(SeekBar arg0) {
			// A drag made while paused does not move the player; the next play press resets the
			// bar to the real position.
			if (mp.isPlaying()) {
				mp.seekTo(progress);
			}

		}

		public void onStartTrackingTouch(SeekBar arg0) {

		}

		public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
			progress = arg1;
		}
	};
	
	
	OnClickListener listner_play = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			seekbar.setClickable(true);
			play.setVisibility(View.GONE);
			pause.setVisibility(View.VISIBLE);
			Log.i("HAR", "play");
			if (!mp.isPlaying()) {
				mp.start();
			}
			// A 600000 ms track gives the bar a max of 600000, so a progress of 300000 is
			// half-way.
			finalTime = mp.getDuration();
			startTime = mp.getCurrentPosition();

			if (oneTimeOnly == 0) {
				seekbar.setMax((int) finalTime);
				oneTimeOnly = 1;
			}

			seekbar.setProgress((int) startTime);

			myHandler.postDelayed(UpdateSongTime, 100);
			
		}
	};
	
	
	OnClickListener listner_pause = new OnClickListener() {

		public void onClick(View arg0) {
			Log.i("HAR", "stop");
			// An IllegalStateException from the player is caught and printed, and the buttons are
			// left unchanged.
			try {
				if (mp.isPlaying()) {
					
					mp.pause();
					pause.setVisibility(View.GONE);
					play.setVisibility(View.VISIBLE);
					
				}
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}

		}
	};

	private Runnable UpdateSongTime = new Runnable() {
		public void run() {
			startTime = mp.getCurrentPosition();
			seekbar.setProgress((int) startTime);
			// Reschedules itself every 100 ms until removeCallbacks is called.
			myHandler.postDelayed(this, 100);
		}
	};
	
	public void displayInterstitial() {
		if (interstitial.isLoaded()) {
		  interstitial.show();
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back opens a confirm dialog instead of closing the screen straight away.
		final Dialog dialog = new Dialog(Chalisa.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater1 = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater1.inflate(R.layout.dialog_box, null, false);
		dialog.setContentView(layout);
		TextView ok = dialog.findViewById(R.id.tv_ok);
		TextView cancel = dialog.findViewById(R.id.tv_cancel);
		ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				if (mp.isPlaying()) {
					mp.stop();
				}
				// Setting mp to null lets onDestroy skip a second release.
				mp.release();
				mp = null;
				myHandler.removeCallbacks(UpdateSongTime);
				Chalisa.this.finish();
				
			}
		});
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
                // Cancelling keeps the screen open and offers the interstitial if it is ready.
                dialog.dismiss();
                // Display Ads in onBackPress
               Chalisa.this.displayInterstitial();
			}
		});
		
		
		dialog.show();	
	}
	
}
