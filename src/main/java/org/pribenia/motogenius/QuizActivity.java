/*
 * Runs a timed picture quiz in which each round shows a random model image from DatabaseHandler
 * and puts its name on one of four buttons, with wrong names on the other three. onResume reloads
 * the saved play score and calls showNextQuestion; after that, an answer click or a countdown
 * timeout from BackgroundAsyncTask schedules the next round two seconds later. The flags
 * isRunning, isAnswered, isHinted, postExec and isPaused are shared by the click handlers, the
 * countdown thread and the timeout handler, and together they decide whether a finished countdown
 * still ends the round. The image size is computed in onWindowFocusChanged, reduced once in
 * shrinkImageForAd when an ad arrives, and reused by showNextQuestion. When no model is returned,
 * a higher score is saved as best and the activity finishes with RESULT_OK.
 */
package org.pribenia.motogenius;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.util.List;
import java.util.Random;

public class QuizActivity extends Activity implements AdListener {

	/**
	 * Running score and answer counts: loaded from stats for a "continue" game and reset to zero
	 * otherwise, then written back by onPause.
	 */
	int my_credits = 0;
	int my_bestScore = 0;
	int my_correct = 0;
	int my_wrong = 0;
	/**
	 * Level passed to getRNDModel for every lookup.
	 */
	int my_playLevel = 10;
	/**
	 * Image size in pixels; onWindowFocusChanged treats the default 77 height as meaning no real
	 * size has been computed yet.
	 */
	int my_img_Height = 77;
	int my_img_Width = 103;
	/**
	 * True while the countdown thread is counting; clearing it from an answer, a hint or onPause
	 * makes doInBackground stop at its next check.
	 */
	boolean isRunning = false;
	boolean isChallenge = false;
	/**
	 * Lets a finished countdown end the round; the hint and answer handlers clear it so that a
	 * stopped task's onPostExecute does nothing.
	 */
	boolean postExec = true;
	boolean isAnswered = false;
	boolean isHinted = false;
	boolean isPaused = false;
	boolean ifSuccess = false;
	boolean imageShrunkForAd = false;
	double screenInches;
	ProgressBar progressBar;
	Button btn_answer1;
	Button btn_answer2;
	Button btn_answer3;
	Button btn_answer4;
	int focusChangeCount = 0;

	/**
	 * Id of the model on screen, which is marked used when the round is answered or times out; it
	 * is zero between rounds.
	 */
	int temp_model_id = 0;
	String hint_pic_name = "";
	String pic_name = "";
	final int FINISHED_VALUE = 1;


	/**
	 * Builds the layout and adds an ad only on displays at least 400 pixels tall. It then loads
	 * the scores: quiztype "continue" keeps the saved score and counts, and any other value resets
	 * them and clears the temporary models and credits. No question is shown here; onResume starts
	 * the first round.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quiz_page);

		String quiztype = getIntent().getStringExtra("quiztype");
		ImageView quiz_image = (ImageView) findViewById(R.id.quiz_image);

		Display d = getWindowManager().getDefaultDisplay();

        // Fills screenInches, which the banner size choice just below depends on.
        checkScreenInches();

		if (d.getHeight() >= 400){
			RelativeLayout layout = (RelativeLayout) findViewById(R.id.admobheader);
			AdView adView;
	        if (screenInches >= 6.0){
	        	adView = new AdView(this, AdSize.SMART_BANNER, "YOUR_AD_UNIT_ID");
	        }
	        else {
	        	adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
	        }
	        layout.addView(adView);
	        AdRequest adRequest = new AdRequest();
	        
	        adView.loadAd(adRequest);
	        adView.setAdListener(this);
		}

		DatabaseHandler db = new DatabaseHandler(this);
		Stats stats = db.getUserStats();

		if (quiztype.equals("continue")) {
			my_bestScore = stats.getBestScore();
			my_credits = stats.getPlayScore();
			my_correct = stats.getCorrectAnswers();
			my_wrong = stats.getWrongAnswers();
		} else {
			my_bestScore = stats.getBestScore();
			my_credits = 0;
			my_correct = 0;
			my_wrong = 0;
			db.clearTempModels();
			db.clearTempCredits();
		}
		
		db.close();

		if (d.getHeight() < 500){
			quiz_image.getLayoutParams().height = 77;
			quiz_image.getLayoutParams().width = 103;
		}
		else {
			quiz_image.getLayoutParams().height = my_img_Height;
			quiz_image.getLayoutParams().width = my_img_Width;
		}	
		
		progressBar = (ProgressBar) findViewById(R.id.progress);
	}

	/**
	 * Starts a round with my_tcredits as the score. insideCredits freezes that score, so the
	 * answer listener adds points to the value from the start of the round rather than to a field
	 * that may have changed since.
	 */
	public void showNextQuestion(int my_tcredits) {
		final int insideCredits = my_tcredits;
		my_credits = my_tcredits;
		btn_answer1 = (Button) findViewById(R.id.btn_Answer1);
		btn_answer2 = (Button) findViewById(R.id.btn_Answer2);
		btn_answer3 = (Button) findViewById(R.id.btn_Answer3);
		btn_answer4 = (Button) findViewById(R.id.btn_Answer4);
		final ImageView quiz_image = (ImageView) findViewById(R.id.quiz_image);

		btn_answer1.setBackgroundResource(R.drawable.button_answer);
		btn_answer2.setBackgroundResource(R.drawable.button_answer);
		btn_answer3.setBackgroundResource(R.drawable.button_answer);
		btn_answer4.setBackgroundResource(R.drawable.button_answer);

        // A 5 ms fade from 0.3 to full opacity, kept after it ends, brings the buttons back to
        // full opacity at the start of each round.
        AlphaAnimation alphaUp = new AlphaAnimation(0.3f, 1.0f);
        alphaUp.setDuration(5);
        alphaUp.setFillAfter(true);
        btn_answer1.startAnimation(alphaUp);
        btn_answer2.startAnimation(alphaUp);
        btn_answer3.startAnimation(alphaUp);
        btn_answer4.startAnimation(alphaUp);
        
		temp_model_id = 0;

		TextView txt_playScore = (TextView) findViewById(R.id.txt_playScore);
		txt_playScore.setText("Current score: " + Integer.toString(my_credits));


		TextView txt_bestScore = (TextView) findViewById(R.id.txt_bestScore);
		txt_bestScore.setText("Best score: " + Integer.toString(my_bestScore));

		TextView txt_correctCount = (TextView) findViewById(R.id.txt_correctCount);
		txt_correctCount.setText("Correct answers: " + Integer.toString(my_correct));

		TextView txt_wrongCount = (TextView) findViewById(R.id.txt_wrongCount);
		txt_wrongCount.setText("Wrong answers: " + Integer.toString(my_wrong));

        
		DatabaseHandler db = new DatabaseHandler(this);

		// A model id of 0 is treated as no model being available, both here and at the end-of-quiz
		// check below.
		Models model = db.getRNDModel(my_playLevel);

		if(model.getID() != 0){
			ifSuccess = true;
		}
		else {
			ifSuccess = false;
		}

		// From level 10 the first increment gives 11, which is above 10, so the loop exits before
		// any second lookup and the model from the first call stays in use.
		if (ifSuccess != true && my_playLevel == 10) {			
			while (ifSuccess != true) {
				my_playLevel++;
				if (my_playLevel > 10) {
					ifSuccess = true;
					break;
				}				
				model = db.getRNDModel(my_playLevel);
				if(model.getID() != 0){
					ifSuccess = true;
				}
				else {
					ifSuccess = false;
				}
			}
		}
		

		db.close();
		
		if(model.getID() != 0){
			isHinted = false;
			temp_model_id = model.getID();
			pic_name = model.getPhoto();
			hint_pic_name = model.getPhoto() + "2";
			String uri = "drawable/" + pic_name;
						
			// getIdentifier looks up the drawable by name and returns 0 when no resource has that
			// name.
			int resID = getResources().getIdentifier(uri, "drawable", getPackageName());

			quiz_image.setImageResource(resID);
			if (focusChangeCount != 0){
			quiz_image.getLayoutParams().height = my_img_Height;
			quiz_image.getLayoutParams().width = my_img_Width;}
			else {
				quiz_image.getLayoutParams().height = 77;
				quiz_image.getLayoutParams().width = 103;	
			}

			Random rand = new Random();

			// Picks the button, 1 to 4, that will hold the correct name.
			final int correctbutton = rand.nextInt(4) + 1;

			List<Models> falsemodels = db.getFalseModels(model.getID());
			db.close();

			// Wrong names fill the buttons in order and skip the correct slot. Example with
			// correctbutton 2 and wrong names A, B, C: pass one gives A to button 1; pass two puts
			// the correct name on button 2 and B on button 3; pass three puts C on button 4.
			int slot = 1;
			for (Models cn : falsemodels) {
				if (slot == 1 && correctbutton == 1) {
					slot++;
					btn_answer1.setText(model.getName());
				} else {
					if (slot == 1) {
						btn_answer1.setText(cn.getName());
					}
				}
				
				if (slot == 2 && correctbutton == 2) {
					slot++;
					btn_answer2.setText(model.getName());
				} else {
					if (slot == 2) {
						btn_answer2.setText(cn.getName());
					}
				}
				
				if (slot == 3 && correctbutton == 3) {
					slot++;
					btn_answer3.setText(model.getName());
				} else {
					if (slot == 3) {
						btn_answer3.setText(cn.getName());
					}
				}
				
				if (slot == 4 && correctbutton == 4) {
					slot++;
					btn_answer4.setText(model.getName());
				} else {
					if (slot == 4) {
						btn_answer4.setText(cn.getName());
					}
				}
				slot++;
			}
			// With correctbutton 4 and three wrong names, the loop ends after filling buttons 1 to
			// 3 without reaching the slot-4 check, so the correct name is placed here.
			if (correctbutton == 4) {
				btn_answer4.setText(model.getName());
			}

			btn_answer1.setEnabled(true);
			btn_answer2.setEnabled(true);
			btn_answer3.setEnabled(true);
			btn_answer4.setEnabled(true);
			isAnswered = false;
			postExec = true;
            // Resets the bar and starts a fresh 12-step countdown for this round.
            progressBar.setProgress(0);
            new BackgroundAsyncTask().execute();

            // A hint is allowed once per round, only while the countdown runs and before an
            // answer. It stops the countdown, shows the image named photo plus "2" and blocks the
            // buttons for 1.5 s. If the round is still unanswered after that, it starts a new
            // countdown from zero with postExec set back to true.
            quiz_image.setOnClickListener(new View.OnClickListener() {

    			@Override
    			public void onClick(View z) {
    				if (isRunning && !isAnswered && !isHinted) {
    					isRunning = false;
    					isHinted = true;
    					postExec = false;
    					
    					String uri2 = "drawable/" + hint_pic_name;
    					int resID2 = getResources().getIdentifier(uri2, "drawable",
    							getPackageName());
    					quiz_image.setImageResource(resID2);
    					btn_answer1.setEnabled(false);
    					btn_answer2.setEnabled(false);
    					btn_answer3.setEnabled(false);
    					btn_answer4.setEnabled(false);

    					Toast.makeText(getApplicationContext(),
    							"Hint used! For a correct answer now you get 3 points!",
    							Toast.LENGTH_SHORT).show();

    					Handler handler = new Handler();
    					handler.postDelayed(new Runnable() {
    						@Override
    						public void run() {
    							if (!isAnswered) {
    								btn_answer1.setEnabled(true);
    								btn_answer2.setEnabled(true);
    								btn_answer3.setEnabled(true);
    								btn_answer4.setEnabled(true);
    								postExec = true;
    								new BackgroundAsyncTask().execute();
    							}
    						}
    					}, 1500L);
    				}

    			}
    		});


			// Shared by all four buttons. It stops the countdown, marks the model used, finds the
			// clicked button by comparing view ids, and scores it: +10 for a correct answer, +3 if
			// a hint was used, nothing for a wrong one. For example, 40 points plus a correct
			// hinted answer gives 43, and that value is passed to the next round after 2 s.
			View.OnClickListener listener = new View.OnClickListener() {
				public void onClick(View view) {
					int buttonClicked = 0;
					isRunning = false;
					isAnswered = true;
					postExec = false;
					markModelAsUsed(temp_model_id);
					if (btn_answer1.getId() == view.getId()) {
						buttonClicked = 1;
					}
					if (btn_answer2.getId() == view.getId()) {
						buttonClicked = 2;
					}
					if (btn_answer3.getId() == view.getId()) {
						buttonClicked = 3;
					}
					if (btn_answer4.getId() == view.getId()) {
						buttonClicked = 4;
					}
					btn_answer1.setEnabled(false);
					btn_answer2.setEnabled(false);
					btn_answer3.setEnabled(false);
					btn_answer4.setEnabled(false);

					int tempCredits;
					if (correctbutton == buttonClicked) {
						view.setBackgroundResource(R.drawable.button_correct);
						if (isHinted){
							tempCredits = insideCredits + 3;
						}
						else {
							tempCredits = insideCredits + 10;
						}
						my_correct++;

					} else {
						view.setBackgroundResource(R.drawable.button_wrong);
						tempCredits = insideCredits;
						my_wrong++;
					}

					final int tempCreditsToForward = tempCredits;
					my_credits = tempCreditsToForward;
					isChallenge = false;

					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						public void run() {
							showNextQuestion(tempCreditsToForward);
						}
					}, 2000L);
					
				}
			};

			btn_answer1.setOnClickListener(listener);
			btn_answer2.setOnClickListener(listener);
			btn_answer3.setOnClickListener(listener);
			btn_answer4.setOnClickListener(listener);

		} else {
            // Quiz over: keeps the score as best only if it beats the stored best.
            if (my_credits > my_bestScore)
            {
            	db.SaveTopCredits(my_credits);
            }
			db.close();
			setResult(RESULT_OK);
            finish();
		}
	}

	@Override
    public void onReceiveAd(Ad ad) {
		if (!imageShrunkForAd){
			shrinkImageForAd();
		}
    }

	@Override
	public void onDismissScreen(Ad ad) {
	}

	@Override
	public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error) {
	}

	@Override
	public void onLeaveApplication(Ad ad) {
	}

	@Override
	public void onPresentScreen(Ad ad) {
	}

	/**
	 * Stores the score and counts through SaveTempCredits.
	 */
	public void SavePlayCredits(int temp_credits, int temp_correct, int temp_wrong ){
		DatabaseHandler db = new DatabaseHandler(this);
		db.SaveTempCredits(temp_credits, temp_correct, temp_wrong);
		db.close();
	}

	public void markModelAsUsed(int my_model){
		DatabaseHandler db = new DatabaseHandler(this);
		db.markusedTempModels(my_model);
	}

	@Override
	protected void onPause() {
	        super.onPause();
	        isRunning = false;
	        isPaused = true;
	        DatabaseHandler db = new DatabaseHandler(this);
	        db.SaveTempCredits(my_credits, my_correct, my_wrong);
	        
            if (my_credits > my_bestScore)
            {
            	db.SaveTopCredits(my_credits);
            }
            if (!isChallenge) {
	            setResult(RESULT_CANCELED);
	            finish();        
	                }
	}

	@Override
	protected void onResume() {
		super.onResume();
		int my_playScore = 0;
		DatabaseHandler db = new DatabaseHandler(this);
		Stats mystats = db.getUserStats();
		db.close();
		my_playScore = mystats.getPlayScore();
		isChallenge = false;
		isPaused = false;
		showNextQuestion(my_playScore);
	}

	@Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        focusChangeCount++;
        // Resizes only while the image still has its default 77 px height, so it normally runs
        // once. showNextQuestion uses the computed size only after the first focus change.
        if (hasFocus && my_img_Height == 77) { 
    	RelativeLayout quizmain = (RelativeLayout) findViewById(R.id.quizmain);
    	ImageView quiz_image =(ImageView) findViewById(R.id.quiz_image);
    	int screenWidth = quizmain.getWidth();

    	// Views are measured by now, so the free space above the footer can be used
    	RelativeLayout footer = (RelativeLayout) findViewById(R.id.footer);
    	progressBar =(ProgressBar) findViewById(R.id.progress);
    	
    	// Free vertical space between the bottom of the progress bar and the top of the footer.
    	int difference = footer.getTop() - progressBar.getBottom();
    	if (difference > 10){
    	
    	int newHeight, newWidth = 0;
    	int realheight = quiz_image.getHeight();
    	// Falls back to 300 when the image has not been measured.
    	if (realheight == 0){
    		realheight = 300;
    	}
    	// Example: height 300 and difference 110 give 400, and the 4:3 width is round(400/0.75) =
    	// 533. On a 480-wide layout the width becomes 460 and the height round(460/1.333) = 345.
    	newHeight = realheight+difference-10;
    	if (newHeight > 520){
    		newHeight = 520;
    	}
    	double proprXY = 0.75;
    	newWidth = (int) Math.round(newHeight / proprXY); 	    	    	
    	
    	if (newWidth > screenWidth){
    		newWidth = screenWidth-20;
    		proprXY = 1.3333333333333333;
    		newHeight = (int) Math.round(newWidth / proprXY); 
    		if (newHeight > 520){
        		newHeight = 520;
        	}
    	}
    	
    	my_img_Height = newHeight;
    	my_img_Width = newWidth;
    	
    	quiz_image.getLayoutParams().height = newHeight;
		quiz_image.getLayoutParams().width = newWidth;
    	}
    	// Shrinks from a 260 px base minus 25 dp of padding. For example, at density 1.5 the
    	// padding is 37, giving 223; a difference of -30 then gives 223 - 30 - 20 = 173 and a
    	// width of 231. A difference of exactly 10 matches neither branch and leaves the size
    	// unchanged.
    	if (difference < 10){
        	
        	float sizeInDip = 25;
        	int  padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, sizeInDip, getResources().getDisplayMetrics());
        	int newHeight, newWidth = 0;
        	newHeight = 260 - padding;
        	if (difference < 0){
        	newHeight = newHeight + difference - 20;
        	} else {
        	newHeight = newHeight - difference;
        	}
        	
        	double proprXY = 0.75;  	
        	newWidth = (int) Math.round(newHeight / proprXY);
        	if (newWidth > screenWidth){
        		newWidth = screenWidth-20;
        		proprXY = 1.3333333333333333;
        		newHeight = (int) Math.round(newWidth / proprXY); 
            		if (newHeight > 520){
            		newHeight = 520;
        			}
        		}
        	
        	my_img_Height = newHeight;
        	my_img_Width = newWidth;
        	
        	quiz_image.getLayoutParams().height = newHeight;
    		quiz_image.getLayoutParams().width = newWidth;
        }
}
	}
	
	/**
	 * Countdown for one round. It runs 12 steps on a background thread, reads isRunning from the
	 * UI thread's handlers, and reports each step to the progress bar.
	 */
	public class BackgroundAsyncTask extends AsyncTask<Void, Integer, Void>
	{
		int myProgress;

        @Override
        protected void onPostExecute(Void result)
        {
        	// Timeout: ends the round only if no hint pause, answer or pause has intervened. The
        	// model is marked used and the next round starts after 2 s with the score unchanged
        	// and no wrong answer counted.
        	if (postExec && !isPaused && !isAnswered){
            btn_answer1 = (Button) findViewById(R.id.btn_Answer1);
            btn_answer2 = (Button) findViewById(R.id.btn_Answer2);
            btn_answer3 = (Button) findViewById(R.id.btn_Answer3);
            btn_answer4 = (Button) findViewById(R.id.btn_Answer4);
            btn_answer1.setEnabled(false);
            btn_answer2.setEnabled(false);
            btn_answer3.setEnabled(false);
            btn_answer4.setEnabled(false);
            markModelAsUsed(temp_model_id);
            
            Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				public void run() {
					showNextQuestion(my_credits);
				}
			}, 2000L);
			
        }
        }

        @Override
        protected void onPreExecute()
        {
            myProgress = 0;
        }

        @Override
        protected Void doInBackground(Void... params)
        {
        	// The first step waits 1.25 s and the rest wait 1 s each, so a full countdown takes
        	// about 12.25 s and publishes 1 to 12. When isRunning is found false, myProgress is
        	// forced to 12 so the loop exits.
        	isRunning = true; 
            myProgress = 0;
            while (myProgress <12) {
                
                if (isRunning){
                	if (myProgress == 0){
                		progressBar.setProgress(myProgress);
                		SystemClock.sleep(1250);
                	} else{
                		SystemClock.sleep(1000);
                	}
                myProgress++;
                
                if (isRunning){
                publishProgress(myProgress);}
                }
                else {
                	myProgress = 12;
                	isRunning = false;
                }            
            }
            isRunning = false;
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer...progress)
        {
        	progressBar.setProgress(progress[0]);
        	
        }
	}
	
	/**
	 * Diagonal in inches from pixels divided by dpi on each axis. For example, 480 px at 240 dpi
	 * is 2 in and 800 px at 240 dpi is 3.33 in, giving sqrt(4 + 11.1) ≈ 3.89.
	 */
	public void checkScreenInches(){
		  DisplayMetrics dm = new DisplayMetrics();
		  getWindowManager().getDefaultDisplay().getMetrics(dm);
		  double x = Math.pow(dm.widthPixels/dm.xdpi,2);
		  double y = Math.pow(dm.heightPixels/dm.ydpi,2);
		  screenInches = Math.sqrt(x+y);
		}
	
/**
 * Removes the banner height from the image: 90 dp on screens of 6 inches or more, otherwise 50 dp.
 * The width is then recomputed at 4:3. For example, height 345 at density 1.5 loses 75 px, giving
 * 270 by 360.
 */
public void shrinkImageForAd() {
		imageShrunkForAd = true;
		ImageView quiz_image =(ImageView) findViewById(R.id.quiz_image);
    	float ADsizeInDip = 0;
    	if (screenInches >= 6.0){
    		ADsizeInDip = 90;
    	}
    	else {
    		ADsizeInDip = 50;
    	}
    	int  adsizer = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ADsizeInDip, getResources().getDisplayMetrics());	
    	int newHeight, newWidth = 0;
    	newHeight = my_img_Height - adsizer;
    	double proprXY = 0.75;  	
    	newWidth = (int) Math.round(newHeight / proprXY);

    	my_img_Height = newHeight;
    	my_img_Width = newWidth;

    	quiz_image.getLayoutParams().height = newHeight;
    	quiz_image.getLayoutParams().width = newWidth;
}

}
