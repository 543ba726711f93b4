/*
 * Exercises DatabaseHandler against the database that launching IntroPageActivity copies in, so
 * each test starts from the shipped rows: 104 models worth 10 credits each, a stats row and the
 * challenge teams. modelRows covers reading, adding, renaming and deleting models and the random
 * draw over unused ones. statsRow traces one chain of score writes through the single stats row.
 * challengeTeams draws every team exactly once. Robolectric gives each test a fresh application
 * and fresh files, so no test sees another's writes.
 */
package org.pribenia.motogenius;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** DatabaseHandler's calls on the asset that the menu's first launch puts on disk. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseHandlerTest {

    private DatabaseHandler db;

    @Before
    public void firstLaunch() {
        // setup() takes the menu from onCreate through onResume, and the handler is opened on that
        // activity only afterwards, so it sees the copied file.
        db = new DatabaseHandler(Robolectric.buildActivity(IntroPageActivity.class).setup().get());
    }

    /**
     * Checks the wrong options for a question: there must be three distinct ids and none may be
     * the asked one. A repeated id shrinks the set, so a list with a duplicate also fails the size
     * check.
     */
    private static void assertThreeOthers(List<Models> others, int id) {
        Set<Integer> ids = new HashSet<Integer>();
        for (Models other : others) {
            ids.add(other.getID());
        }
        assertEquals(3, ids.size());
        assertFalse(ids.contains(id));
    }

    @Test
    public void modelRows() {
        List<Models> all = db.getAllModels();
        assertEquals(104, all.size());
        for (Models model : all) {
            assertEquals(10, model.getCredits());
            assertTrue(model.getPhoto().startsWith("quiz_"));
        }
        Models honda = db.getModel(36);
        assertEquals("Honda CBR600RR", honda.getName());
        assertEquals("quiz_hondacbr600rr", honda.getPhoto());
        assertThreeOthers(db.getFalseModels(36), 36);

        // getModel(105) below relies on the new row taking the next id after the 104 shipped rows.
        db.addModelTemp(new Models("Test Bike", "quiz_test"));
        assertEquals(105, db.getModelsCount());
        // The added row takes the table's defaults, which the int columns' readers can parse.
        Models added = db.getModel(105);
        assertEquals(0, added.getCredits());
        assertEquals(105, db.getAllModels().size());

        added.setName("Renamed");
        assertEquals(1, db.updateModel(added));
        assertEquals("Renamed", db.getModel(105).getName());
        db.deleteModel(added);
        assertEquals(104, db.getModelsCount());
        // Once the row is gone, updating it changes no row and returns 0 rather than failing.
        assertEquals(0, db.updateModel(added));

        // Only unused models at the asked level are drawn; with none left the model is empty.
        db.getWritableDatabase().execSQL("UPDATE tplayerz SET acc_temp=1 WHERE id!=9");
        // Every row except id 9 is now marked used, so level 10 always draws 9, while level 11 has
        // no unused row and gives a model with id 0.
        assertEquals(9, db.getRNDModel(10).getID());
        assertEquals(0, db.getRNDModel(11).getID());
        db.markusedTempModels(9);
        // Marking 9 used leaves level 10 with no unused row, so the drawn model has a null name.
        assertNull(db.getRNDModel(10).getName());
        db.clearTempModels();
        // clearTempModels unmarks every row, so a draw at level 10 finds a model again.
        assertNotEquals(0, db.getRNDModel(10).getID());
    }

    @Test
    public void statsRow() {
        // The arguments are, in order, name, uid, best score, play score, correct answers, wrong
        // answers and hints, as the getters below confirm.
        db.UpdateStatsTable("rider", 7, 50, 20, 2, 1, 3);
        Stats stats = db.getUserStats();
        assertEquals("rider", stats.getName());
        assertEquals(7, stats.getUID());
        assertEquals(50, stats.getBestScore());
        assertEquals(20, stats.getPlayScore());
        assertEquals(2, stats.getCorrectAnswers());
        assertEquals(1, stats.getWrongAnswers());
        assertEquals(3, stats.getHints());
        // getUserStatz reads the same row but gives 0 hints where getUserStats gives 3, while both
        // give the best score of 50.
        assertEquals(0, db.getUserStatz().getHints());
        assertEquals(50, db.getUserStatz().getBestScore());

        // addMeCredits adds to the play score: 20 + 15 = 35.
        db.addMeCredits(15);
        assertEquals(35, db.getPlayCredits());
        db.addHintsUsed(5);
        db.SaveChallengeCredits(12);
        assertEquals(12, db.getChallengeScore());
        // getUserStats skips the challenge score's position: the hints stay the hints.
        assertEquals(5, db.getUserStats().getHints());

        // The one-argument SaveTempCredits sets the play score outright, so 35 becomes 40, not 75.
        db.SaveTempCredits(40);
        assertEquals(40, db.getPlayCredits());
        db.SaveTopCredits(90);
        assertEquals(90, db.getTopCredits());
        // QuickUpdateStatsTable(95) raises the best score to 95. The three-argument
        // SaveTempCredits that follows stores the game's counts, with 6 correct answers, and
        // leaves the best score at 95.
        db.QuickUpdateStatsTable(95);
        db.SaveTempCredits(60, 6, 4);
        assertEquals(95, db.getTopCredits());
        assertEquals(6, db.getUserStats().getCorrectAnswers());

        // clearTempCredits zeroes only the current game's play score and answer counts; the best
        // score, hints and challenge score are all kept.
        db.clearTempCredits();
        stats = db.getUserStats();
        assertEquals(0, stats.getPlayScore());
        assertEquals(0, stats.getCorrectAnswers());
        assertEquals(0, stats.getWrongAnswers());
        assertEquals(95, stats.getBestScore());
        assertEquals(5, stats.getHints());
        assertEquals(12, db.getChallengeScore());
    }

    @Test
    public void challengeTeams() {
        Set<String> drawn = new HashSet<String>();
        // Draws until getRNDTeam returns id 0, which means no unused team is left. Each drawn team
        // is marked used, so a repeat would fail the add, and each team's wrong options are
        // checked along the way.
        for (Models team = db.getRNDTeam(); team.getID() != 0; team = db.getRNDTeam()) {
            assertTrue(drawn.add(team.getName()));
            assertThreeOthers(db.getFalseTeams(team.getID()), team.getID());
            db.markusedTempTeam(team.getID());
        }
        // The full draw must include Honda and Yamaha and hold more than four teams.
        assertTrue(drawn.contains("Honda") && drawn.contains("Yamaha") && drawn.size() > 4);

        db.clearChallengeTeams();
        // After clearChallengeTeams, draws succeed again.
        assertNotEquals(0, db.getRNDTeam().getID());
    }
}
