/*
 * Plays QuizActivity as the menu opens it, with both clocks held by the test: the timer's
 * AsyncTask runs on a paused executor only when runAll is called, and delayed posts on the main
 * looper run only when pass() advances it. Helpers read the asked model by the quiz's
 * temp_model_id, pick a right or wrong answer button by comparing its text with that model's name,
 * and count the models marked used (acc_temp=1). open() and leave() play the host's part in moving
 * between menu and quiz. Config qualifiers set the screen size and density for the layout tests.
 */
package org.pribenia.motogenius;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.pribenia.motogenius.IntroPageActivityTest.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.google.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class QuizActivityTest {

    /**
     * The four answer buttons in layout order; answer() scans them in this order.
     */
    private static final int[] ANSWERS = { R.id.btn_Answer1, R.id.btn_Answer2, R.id.btn_Answer3, R.id.btn_Answer4 };

    /** Holds the quiz timer: its task runs only when a test runs it. */
    private final PausedExecutorService timer = new PausedExecutorService();
    private ActivityController<IntroPageActivity> menu;

    @Before
    public void launch() {
        // This must happen before the menu is built, so that every AsyncTask the quiz starts lands
        // on the held executor instead of running.
        ShadowPausedAsyncTask.overrideExecutor(timer);
        menu = Robolectric.buildActivity(IntroPageActivity.class).setup();
    }

    /** Clicks a menu button, then does the host's part: starts the quiz that it asks for. */
    private ActivityController<QuizActivity> open(int menuButton) {
        menu.get().findViewById(menuButton).performClick();
        // The menu starts the quiz for a result. The intent, with its quiztype extra, is taken
        // from the shadow and used to build the quiz.
        Intent intent = shadowOf(menu.get()).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(QuizActivity.class, intent).setup();
    }

    /** Leaves the quiz and brings the menu back, as the host does once the quiz finishes. */
    private void leave(ActivityController<QuizActivity> quiz) {
        // The menu is paused and stopped while the quiz is on top. The result code is read while
        // the quiz still holds it, then the quiz pauses and the menu comes back. Only then is the
        // result delivered, with the quiz's intent as the request, which Robolectric matches to
        // the startActivityForResult call.
        menu.pause().stop();
        int result = shadowOf(quiz.get()).getResultCode();
        quiz.pause();
        menu.restart().start().resume();
        shadowOf(menu.get()).receiveResult(quiz.get().getIntent(), result, null);
    }

    private static Models asked(QuizActivity quiz) {
        // Reads from the same database the quiz writes to, using the id the quiz keeps in
        // temp_model_id.
        return new DatabaseHandler(quiz).getModel(quiz.temp_model_id);
    }

    /**
     * With right set to true this returns the button showing the asked model's name; with false it
     * returns the first button that does not. It throws if no button matches.
     */
    private static Button answer(QuizActivity quiz, boolean right) {
        String name = asked(quiz).getName();
        for (int id : ANSWERS) {
            Button button = (Button) quiz.findViewById(id);
            if (name.equals(button.getText().toString()) == right) {
                return button;
            }
        }
        throw new AssertionError("no such answer");
    }

    private static int usedCount(Activity activity) {
        // Counts the models marked used in the running game, read straight from tplayerz.
        return (int) DatabaseUtils.longForQuery(new DatabaseHandler(activity).getReadableDatabase(),
                "SELECT COUNT(*) FROM tplayerz WHERE acc_temp=1", null);
    }

    private static int shownPicture(QuizActivity quiz) {
        // Gives the drawable resource id the picture was made from, so it can be compared with the
        // result of getIdentifier.
        return shadowOf(((ImageView) quiz.findViewById(R.id.quiz_image)).getDrawable()).getCreatedFromResId();
    }

    private static int backgroundOf(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    private static void pass(long millis) {
        // Advances the main looper's clock by the given number of milliseconds, running every post
        // that falls due by then.
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    @Test
    public void playShowsAnUnusedModelWithFourNamesAndClearsTheLastGame() {
        DatabaseHandler db = new DatabaseHandler(menu.get());
        // Leaves a previous game behind: model 7 used and 30 points with 3 right and 1 wrong. Play
        // must clear all of it.
        db.markusedTempModels(7);
        db.SaveTempCredits(30, 3, 1);

        QuizActivity quiz = open(R.id.btnPlay).get();

        Models model = asked(quiz);
        assertEquals(10, model.getCredits());
        // The shown picture is the drawable named by the model's photo column.
        assertEquals(quiz.getResources().getIdentifier(model.getPhoto(), "drawable", quiz.getPackageName()),
                shownPicture(quiz));
        Set<String> names = new HashSet<String>();
        for (int id : ANSWERS) {
            names.add(((Button) quiz.findViewById(id)).getText().toString());
        }
        // There must be four distinct names, one of them the right one.
        assertEquals(4, names.size());
        assertTrue(names.contains(model.getName()));
        assertEquals("Current score: 0", text(quiz, R.id.txt_playScore));
        assertEquals("Correct answers: 0", text(quiz, R.id.txt_correctCount));
        assertEquals("Wrong answers: 0", text(quiz, R.id.txt_wrongCount));
        // The progress bar counts 12 timer ticks per question.
        assertEquals(12, ((ProgressBar) quiz.findViewById(R.id.progress)).getMax());
        assertEquals(0, usedCount(quiz));
        assertEquals(0, db.getPlayCredits());
    }

    @Test
    public void rightAnswerScoresTenAndTheNextQuestionComesTwoSecondsLater() {
        QuizActivity quiz = open(R.id.btnPlay).get();
        int first = quiz.temp_model_id;
        Button right = answer(quiz, true);
        right.performClick();

        // The clicked button switches to the correct background and the model is marked used at
        // once, before any wait.
        assertEquals(R.drawable.button_correct, backgroundOf(right));
        assertEquals(1, usedCount(quiz));
        // The next question is posted 2000 ms after the click: at 1999 ms the same model is still
        // asked, and one more ms brings the next.
        pass(1999);
        assertEquals(first, quiz.temp_model_id);
        pass(1);
        assertNotEquals(first, quiz.temp_model_id);
        assertEquals("Current score: 10", text(quiz, R.id.txt_playScore));
        assertEquals("Correct answers: 1", text(quiz, R.id.txt_correctCount));
    }

    @Test
    public void wrongAnswerScoresNothingAndCountsAWrongAnswer() {
        QuizActivity quiz = open(R.id.btnPlay).get();
        int first = quiz.temp_model_id;
        Button wrong = answer(quiz, false);
        wrong.performClick();

        assertEquals(R.drawable.button_wrong, backgroundOf(wrong));
        // After a wrong answer all buttons are disabled, the right one included.
        assertFalse(answer(quiz, true).isEnabled());
        pass(2000);
        assertEquals("Current score: 0", text(quiz, R.id.txt_playScore));
        assertEquals("Wrong answers: 1", text(quiz, R.id.txt_wrongCount));
        assertEquals(1, usedCount(quiz));
        // An answered model is not asked again.
        assertNotEquals(first, quiz.temp_model_id);
    }

    @Test
    public void hintShowsTheHintPictureAndARightAnswerThenScoresThree() {
        QuizActivity quiz = open(R.id.btnPlay).get();
        Models model = asked(quiz);
        // The held timer task is taken to have begun its countdown, as doInBackground marks first.
        quiz.isRunning = true;
        // Clicking the picture uses the hint: it swaps in the drawable named by the photo with "2"
        // appended and disables the answers for 1500 ms.
        quiz.findViewById(R.id.quiz_image).performClick();

        assertEquals(quiz.getResources().getIdentifier(model.getPhoto() + "2", "drawable", quiz.getPackageName()),
                shownPicture(quiz));
        assertEquals("Hint used! For a correct answer now you get 3 points!", ShadowToast.getTextOfLatestToast());
        assertFalse(answer(quiz, true).isEnabled());
        pass(1500);
        assertTrue(answer(quiz, true).isEnabled());

        answer(quiz, true).performClick();
        // A right answer after the hint scores 3 instead of 10.
        pass(2000);
        assertEquals("Current score: 3", text(quiz, R.id.txt_playScore));
    }

    @Test
    public void unansweredQuestionTimesOutAfterTwelveTicks() {
        QuizActivity quiz = open(R.id.btnPlay).get();
        int first = quiz.temp_model_id;
        // runAll lets the held timer task run to the end. Its progress updates and its finish are
        // posted to the main looper, which idleMainLooper then drains.
        timer.runAll();
        ShadowLooper.idleMainLooper();

        // With all 12 ticks counted, the question closes as a wrong answer would: the buttons are
        // disabled, the model is marked used and no points are added.
        assertEquals(12, ((ProgressBar) quiz.findViewById(R.id.progress)).getProgress());
        assertFalse(answer(quiz, true).isEnabled());
        assertEquals(1, usedCount(quiz));
        pass(2000);
        assertNotEquals(first, quiz.temp_model_id);
        assertEquals("Current score: 0", text(quiz, R.id.txt_playScore));
    }

    @Test
    public void leavingSavesTheGameAndContinueResumesIt() {
        // With no game in play, Continue asks for a new quiz, with quiztype set to "new".
        menu.get().findViewById(R.id.btnContinue).performClick();
        assertEquals("new", shadowOf(menu.get()).getNextStartedActivityForResult().intent.getStringExtra("quiztype"));

        ActivityController<QuizActivity> quiz = open(R.id.btnPlay);
        // One right and one wrong answer, each followed by the 2000 ms wait, leave a score of 10,
        // 1 correct, 1 wrong and 2 models used.
        answer(quiz.get(), true).performClick();
        pass(2000);
        answer(quiz.get(), false).performClick();
        pass(2000);
        leave(quiz);
        assertTrue(quiz.get().isFinishing());
        assertEquals("Best score: 10", text(menu.get(), R.id.txt_bestScore));

        // Continue now resumes the saved score, counts and used models instead of starting over.
        QuizActivity resumed = open(R.id.btnContinue).get();
        assertEquals("Current score: 10", text(resumed, R.id.txt_playScore));
        assertEquals("Correct answers: 1", text(resumed, R.id.txt_correctCount));
        assertEquals("Wrong answers: 1", text(resumed, R.id.txt_wrongCount));
        assertEquals(2, usedCount(resumed));
    }

    @Test
    public void lastModelAnsweredEndsTheQuizOnTheGameOverScreen() {
        ActivityController<QuizActivity> quiz = open(R.id.btnPlay);
        // Marks every model used, so after this answer no next model can be drawn.
        new DatabaseHandler(quiz.get()).getWritableDatabase().execSQL("UPDATE tplayerz SET acc_temp=1");
        answer(quiz.get(), true).performClick();
        pass(2000);

        // With no model left the quiz finishes with RESULT_OK. The menu, once it receives that
        // result, starts GameOverActivity.
        assertTrue(quiz.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(quiz.get()).getResultCode());
        leave(quiz);
        Intent started = shadowOf(menu.get()).getNextStartedActivity();
        assertEquals(GameOverActivity.class.getName(), started.getComponent().getClassName());
        GameOverActivity over = Robolectric.buildActivity(GameOverActivity.class, started).setup().get();
        assertTrue(text(over, R.id.txt_quizfinished).contains("finished"));
        // The game over screen shows the ended game's score: one right answer, 10.
        assertEquals("Your score: 10", text(over, R.id.txt_score));
        over.findViewById(R.id.btnBack).performClick();
        assertTrue(over.isFinishing());
        assertEquals("Best score: 10", text(menu.get(), R.id.txt_bestScore));
    }

    @Test
    public void firstAdShrinksThePictureByTheBannerHeightOnce() {
        ActivityController<QuizActivity> controller = open(R.id.btnPlay);
        QuizActivity quiz = controller.get();
        View banner = ((ViewGroup) quiz.findViewById(R.id.admobheader)).getChildAt(0);
        assertTrue(banner instanceof AdView);
        // The banner measures 50 dp, which is 50 px at the default mdpi density.
        assertEquals(50, banner.getHeight());
        ViewGroup.LayoutParams picture = quiz.findViewById(R.id.quiz_image).getLayoutParams();

        // Calling the quiz's handler directly only sizes the picture, since the banner receives no
        // focus this way. This height is the base before the ad takes room.
        quiz.onWindowFocusChanged(true);
        int focused = picture.height;
        // Focusing through the controller also reaches the banner, which reports the ad.
        // onReceiveAd then takes 50 px off the height and sets the width to height / 0.75. For
        // example, 400 px becomes 350 px high and round(466.67) = 467 px wide.
        controller.windowFocusChanged(true);
        assertEquals(focused - 50, picture.height);
        assertEquals(Math.round((focused - 50) / 0.75), picture.width);
        // A second ad report leaves the picture as it is, because the shrink is done only once.
        quiz.onReceiveAd((AdView) banner);
        assertEquals(focused - 50, picture.height);
    }

    @Test
    @Config(qualifiers = "w600dp-h1000dp")
    public void displaysFromSixInchesGetTheSmartBanner() {
        ActivityController<QuizActivity> controller = open(R.id.btnPlay);
        QuizActivity quiz = controller.get();
        quiz.onWindowFocusChanged(true);
        int focused = quiz.findViewById(R.id.quiz_image).getLayoutParams().height;
        controller.windowFocusChanged(true);

        assertEquals(90, ((ViewGroup) quiz.findViewById(R.id.admobheader)).getChildAt(0).getHeight());
        assertEquals(focused - 90, quiz.findViewById(R.id.quiz_image).getLayoutParams().height);
    }

    @Test
    @Config(qualifiers = "h380dp")
    public void displaysUnder400pxShowNoBanner() {
        QuizActivity quiz = open(R.id.btnPlay).get();
        assertEquals(0, ((ViewGroup) quiz.findViewById(R.id.admobheader)).getChildCount());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void focusSizesThePictureToTheRoomAboveTheFooter() {
        ActivityController<QuizActivity> controller = open(R.id.btnPlay);
        View picture = controller.get().findViewById(R.id.quiz_image);
        int before = picture.getHeight();
        controller.windowFocusChanged(true);
        // The next layout pass, as any later change on screen brings, lays the new size out.
        picture.requestLayout();
        ShadowLooper.idleMainLooper();

        assertTrue(picture.getHeight() > before);
        // The width keeps the 0.75 ratio to the height, rounded.
        assertEquals(Math.round(picture.getHeight() / 0.75), picture.getWidth());
        // The picture takes the room down to 10 px above the footer, less the banner that the ad
        // took.
        View banner = ((ViewGroup) controller.get().findViewById(R.id.admobheader)).getChildAt(0);
        assertEquals(10 + banner.getHeight(), controller.get().findViewById(R.id.footer).getTop()
                - controller.get().findViewById(R.id.progress).getBottom());
    }
}
