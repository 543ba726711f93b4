package org.pribenia.motogenius;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.io.File;
import java.io.IOException;

/**
 * Start screen. It puts the asset database on disk on first launch, and recopies it when the
 * stored dbversion is not 1 while keeping the best score. It shows the best score and the row
 * count.
 */
public class IntroPageActivity extends Activity implements AdListener {
  
	int my_bestScore = 0;
	int my_playScore = 0;
	int models_count = 0;
	double screenInches;
	private static final String DATABASE_NAME = "CodeLoad_motoGenius";
    // Database Version
    private static final int DATABASE_VERSION = 1;
    /**
     * Shown as the row count while isInitRun is set, instead of querying the database.
     */
    private static final int M_COUNT = 104;
    boolean isInitRun = false;
    boolean shouldUpdateBestScore = false;
    boolean reCheckDown=false;
    final int FINISHED_VALUE = 1;
    
    
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.intro_page);
        
        //get screen size
        checkScreenInches();
       
        
        //////////////////////////////
        //[ADMOB]
        //admob init
	    RelativeLayout layout = (RelativeLayout)findViewById(R.id.admobheader);
	
	     // Create the adView
		if (screenInches >= 6.0) { //pick smart or normal frame
			// A diagonal of 6 inches or more gets the smart banner; smaller screens get the
			// standard one.
			AdView adView = new AdView(this, AdSize.SMART_BANNER, "YOUR_AD_UNIT_ID");
			layout.addView(adView);
	        AdRequest adRequest = new AdRequest();
	        adView.loadAd(adRequest);
	        adView.setAdListener(this);
		} else {
			AdView adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
			layout.addView(adView);
	        AdRequest adRequest = new AdRequest();
	        adView.loadAd(adRequest);
	        adView.setAdListener(this);
		}
        ///////////
                    
        //handle db file
        // Creating the helper does not open the file. That happens at the first get*Database call.
        DatabaseHandler db = new DatabaseHandler(this);
    
        //first check path for db file
        File database = getApplicationContext().getDatabasePath(DATABASE_NAME);
    		
        // This check must come before any get*Database call, because opening through the helper
        // creates a file at this path and the check would then always pass.
        if(database.exists())  
        {
        	//we have a db file in place, check VERSION for it and update carefully
        	isInitRun = false;

        	//get version
            int dbversion = db.getDBVersion();
            //close db
            db.close();	
    		
    		//in case the version differs from 1
    		if (DATABASE_VERSION != dbversion)
    		{
        		Stats stats;
        		if (dbversion == DATABASE_VERSION) {
        			stats = db.getUserStatz();
        			db.close();
        		} else {
	        		//get best & play score from dB and write to Java vars
	        		stats = db.getUserStats();
	            	//close db
	                db.close();
        		}
        		// Only the best score survives the recopy. Play score drops to 0, so Continue
        		// starts a new game.
        		my_bestScore = stats.getBestScore();
        		my_playScore = 0; 
        		
        		//copy the new database over the old one, best score is written back later
        		try {
        	    	db.copyDataBase();
        	    	// Makes onStart and onResume write my_bestScore into the fresh row before
        	    	// reading stats. Without it, the best score from the asset would show.
        	    	shouldUpdateBestScore=true;
        		} catch (IOException e) {
        	    	// A failed copy ends the activity with an Error; there is no retry.
        	    	throw new Error("Error copying database");
        		}
    		
    		}//END IF for update section
          
        } //end if db file exists
        else //we need to copy a new file over
        {
        	isInitRun = true;
		 	//Copy db from assets to phone memory
        	try {
        	    	db.copyDataBase();
        	    	//now close again
        	    	db.close();
        	    	// Cleared once the copy succeeds, so onStart reads real values from the
        	    	// database.
        	    	isInitRun = false;
        	}
		 	catch (IOException e) 
        	{ 	    	
        	    throw new Error("Error copying database");
        	}
        } //end else - db file create but no insert
        	
        Button btn_quiz = (Button) findViewById(R.id.btnPlay);
        Button btn_continue = (Button) findViewById(R.id.btnContinue);
        Button btn_instructions = (Button) findViewById(R.id.btnInstructions);
        Button btn_about = (Button) findViewById(R.id.btnAbout);
        
        
        btn_quiz.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
			  	Intent i = new Intent(getApplicationContext(), QuizActivity.class);
        	  	i.putExtra("quiztype", "new" );
        	  	// Request code 1 is the only code onActivityResult acts on.
        	  	startActivityForResult(i, 1);
			}
        });
        
        btn_continue.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View view) {
			  	Intent i = new Intent(getApplicationContext(), QuizActivity.class);
        	  	// Resumes only when a nonzero play score is stored; otherwise starts a new quiz.
        	  	if (my_playScore != 0) { i.putExtra("quiztype", "continue" ); } else { i.putExtra("quiztype", "new" ); }
        		startActivityForResult(i, 1);
        	}
        });
        
        btn_instructions.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View view) {
			  	Intent i = new Intent(getApplicationContext(), InstructionsActivity.class);
        	  	startActivity(i);
        	}
        });
        
        btn_about.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View view) {
	    		AlertDialog alertDialog = new AlertDialog.Builder(IntroPageActivity.this).create();
	 	    	alertDialog.setTitle("About....");
	 	    	alertDialog.setMessage("Thank you for using Moto Genius Quiz. I hope you are enjoying this app, as there will be many others to come. All images are the property and copyright of their respective owners. A.B. studio.example");
	 	    	alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
	 	    		public void onClick(DialogInterface dialog, int which) { }});
	 	    	alertDialog.show();
        	}
        });
        
    } //////////END ONCREATE
    
    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data) {

        switch(requestCode)
        {
        	case (1):
        		// Only RESULT_OK from the quiz opens the game over screen. Any other result
        		// returns to this menu.
        		if (resultCode == Activity.RESULT_OK) 
        		{
        			Intent i = new Intent(getApplicationContext(), GameOverActivity.class);
        			startActivity(i);
        			
        		}		
        		   		
        }
    	
    } //end of on result method    

    
    //init runner base score
    @Override
	protected void onStart() {
    	super.onStart();
    	// onStart and onResume both run on every show. The flag is cleared on first use, so the
    	// kept best score is written only once.
    	if ( isInitRun) { my_bestScore = 0; my_playScore = 0; models_count = M_COUNT; }
    	else { //check DB
	    	
		    DatabaseHandler db = new DatabaseHandler(this);

		    //write back the best score kept across a database update
		    if (shouldUpdateBestScore) {shouldUpdateBestScore=false; db.QuickUpdateStatsTable(my_bestScore);}
		
		    //get best & play score from dB and write to Java vars
	        Stats stats = db.getUserStats();
	        my_bestScore = stats.getBestScore();
	        my_playScore = stats.getPlayScore();
	        
	        //get model count and update java
	        models_count = db.getModelsCount();
	        //close db
	        db.close();
    	}
    	//write update to screen
        TextView txt_bestScore = (TextView) findViewById(R.id.txt_bestScore);
        txt_bestScore.setText("Best score: " + Integer.toString(my_bestScore));
        TextView txt_modelsCount = (TextView) findViewById(R.id.txt_modelsCount);
        txt_modelsCount.setText("Players listed: " + Integer.toString(models_count));         
    }

    
    //init runner
    @Override
    public void onResume() {
           super.onResume();
       	if ( isInitRun) { my_bestScore = 0; my_playScore = 0; models_count = M_COUNT; }
    	else { //check DB
	    	
		    DatabaseHandler db = new DatabaseHandler(this);
		    
		    //write back the best score kept across a database update
		    if (shouldUpdateBestScore) {shouldUpdateBestScore=false; db.QuickUpdateStatsTable(my_bestScore);}

		    //get best & play score from dB and write to Java vars
	        Stats stats = db.getUserStats();
	        my_bestScore = stats.getBestScore();
	        my_playScore = stats.getPlayScore();
	        
	        //get model count and update java
	        models_count = db.getModelsCount();
	        //close db
	        db.close();
    	}
    	//write update to screen
        TextView txt_bestScore = (TextView) findViewById(R.id.txt_bestScore);
        txt_bestScore.setText("Best score: " + Integer.toString(my_bestScore));
        TextView txt_modelsCount = (TextView) findViewById(R.id.txt_modelsCount);
        txt_modelsCount.setText("Players listed: " + Integer.toString(models_count));         
    }

	
	// AdListener callbacks, not used

	public void onDismissScreen(Ad arg0) {
		
	}
	
	public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1) {
		
	}
	
	public void onLeaveApplication(Ad arg0) {
		
	}
	
	public void onPresentScreen(Ad arg0) {
		
	}
	
	public void onReceiveAd(Ad arg0) {
		
	}	

	// screen diagonal in inches
	public void checkScreenInches()
	{
	       DisplayMetrics dm = new DisplayMetrics();
	       getWindowManager().getDefaultDisplay().getMetrics(dm);

	       int screenWidth = dm.widthPixels;
	       int screenHeight = dm.heightPixels;
	       // Diagonal in inches from pixel size and dpi. For example, 720×1280 px at 320 dpi on
	       // both axes gives 2.25 and 4.0 inches, and √(5.0625 + 16) ≈ 4.59.
	       double wi=screenWidth/dm.xdpi;
	       double hi=screenHeight/dm.ydpi;
	       double x = Math.pow(wi,2);
	       double y = Math.pow(hi,2);
	       this.screenInches = Math.sqrt(x+y);

	}

}
