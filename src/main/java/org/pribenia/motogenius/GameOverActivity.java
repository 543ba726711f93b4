/*
 * Reads the play score of the game just ended from the database once in onCreate and shows it as
 * "Your score: N". The Back button only finishes the activity, so whichever screen started it
 * comes back on top.
 */
package org.pribenia.motogenius;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * Shown when the quiz has no unused model left: says the quiz is finished and shows the score of
 * the game just ended. Back returns to the menu.
 */
public class GameOverActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gameover);

        DatabaseHandler db = new DatabaseHandler(this);
        // The score is read once; the text is not refreshed if the stored score changes while this
        // screen is up.
        int my_playScore = db.getPlayCredits();
        db.close();

        TextView txt_score = (TextView) findViewById(R.id.txt_score);
        txt_score.setText("Your score: " + Integer.toString(my_playScore));

        Button btn_back = (Button) findViewById(R.id.btnBack);
        btn_back.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View view) {
        		finish();
        	}
        });
    }
}
