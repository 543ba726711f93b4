/*
 * Drives the menu activity under Robolectric. A first launch copies the database asset and fills
 * in the best score, the model count and the banner. A stored database of a different version is
 * replaced by the asset, with only the best score carried over. Instructions starts
 * InstructionsActivity, and About opens a dialog that OK closes. text() is shared with
 * QuizActivityTest.
 */
package org.pribenia.motogenius;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class IntroPageActivityTest {

    /**
     * Casts the view with the given id to TextView, so it throws ClassCastException for any other
     * view type and NullPointerException when the id is not in the layout.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void firstLaunchCopiesTheAssetAndShowsTheMenu() {
        IntroPageActivity intro = Robolectric.buildActivity(IntroPageActivity.class).setup().get();

        // The copy lands in the app's database folder under this name.
        assertTrue(intro.getDatabasePath("CodeLoad_motoGenius").exists());
        assertEquals("Best score: 0", text(intro, R.id.txt_bestScore));
        assertEquals("Players listed: 104", text(intro, R.id.txt_modelsCount));
        ViewGroup banner = (ViewGroup) intro.findViewById(R.id.admobheader);
        // The banner is added in code as the first child of the admobheader container.
        assertTrue(banner.getChildAt(0) instanceof AdView);
    }

    @Test
    public void storedDatabaseOfAnotherVersionIsReplacedKeepingTheBestScore() {
        // A first launch followed by destroy leaves a copied database on disk with no live
        // activity, so the handler below is built on the application.
        Robolectric.buildActivity(IntroPageActivity.class).setup().destroy();
        DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
        db.UpdateStatsTable("rider", 5, 77, 40, 4, 2, 1);
        // Setting dbversion to 0 makes the stored file count as another version. Deleting model 1
        // marks the stored copy, so the count of 104 below proves the asset was copied over it.
        db.getWritableDatabase().execSQL("UPDATE statz SET dbversion=0");
        db.deleteModel(db.getModel(1));
        db.close();

        // This second launch sees the version mismatch and replaces the file.
        IntroPageActivity intro = Robolectric.buildActivity(IntroPageActivity.class).setup().get();

        assertEquals("Best score: 77", text(intro, R.id.txt_bestScore));
        assertEquals("Players listed: 104", text(intro, R.id.txt_modelsCount));
        DatabaseHandler after = new DatabaseHandler(intro);
        assertEquals(1, after.getDBVersion());
        // Only the best score survives: the game in play is gone, so Continue starts anew.
        assertEquals(0, after.getPlayCredits());
    }

    @Test
    public void instructionsOpenAndBackReturnsToTheMenu() {
        IntroPageActivity intro = Robolectric.buildActivity(IntroPageActivity.class).setup().get();
        // Robolectric records the requested activity without starting it; getNextStartedActivity
        // hands back the intent, which is then started by hand.
        intro.findViewById(R.id.btnInstructions).performClick();
        Intent started = shadowOf(intro).getNextStartedActivity();
        assertEquals(InstructionsActivity.class.getName(), started.getComponent().getClassName());

        InstructionsActivity instructions =
                Robolectric.buildActivity(InstructionsActivity.class, started).setup().get();
        // The instruction text is found as the first child of the Back button's parent, so it must
        // stay first in that layout.
        ViewGroup page = (ViewGroup) instructions.findViewById(R.id.btnBack).getParent();
        String shown = ((TextView) page.getChildAt(0)).getText().toString();
        // Only key phrases are checked, so rewording elsewhere in the text does not break the
        // test.
        assertTrue(shown.contains("four names") && shown.contains("10 points") && shown.contains("3 points"));
        instructions.findViewById(R.id.btnBack).performClick();
        assertTrue(instructions.isFinishing());
    }

    @Test
    public void aboutShowsTheAboutTextWithOk() {
        IntroPageActivity intro = Robolectric.buildActivity(IntroPageActivity.class).setup().get();
        intro.findViewById(R.id.btnAbout).performClick();

        // getLatestAlertDialog returns the last dialog created during this test.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("Thank you for using Moto Genius Quiz."));
        assertEquals("OK", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Clicking OK posts the dismiss to the main looper, so the looper is drained before
        // checking that the dialog is gone.
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
    }
}
