/*
 * Checks the high-score table's load and save rules through reflection on the MIDlet's HighScores
 * object and the class's static arrays. Clones taken before each step are the expected tables,
 * since table hands back the live arrays; the test later writes into those live arrays and
 * reloads, so a match shows the load replaced them from the store.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class HighScoresRulesTest {

    static String[] table(String which) throws Exception {
        return (String[]) Phone.get(Phone.cls("HighScores"), which);
    }

    @Test
    public void storeShapeScoreDigitsAndEmptyName() throws Exception {
        Phone.start();
        Object highScores = Phone.get(Phone.midlet, "highScores");
        String[] names = table("highScoreNames").clone();
        String[] scores = table("highScoreScores").clone();

        // A store without exactly nine records keeps the defaults.
        RecordStore store = RecordStore.openRecordStore("EarthQuake7560", true);
        byte[] record = {'Z', 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1};
        for (int i = 0; i < 8; i++) store.addRecord(record, 0, record.length);
        store.closeRecordStore();
        Phone.call(highScores, "loadRecords");
        assertArrayEquals(names, table("highScoreNames"));
        assertArrayEquals(scores, table("highScoreScores"));

        // The five score digits and an empty name come back as saved.
        Phone.call(highScores, "addHighScore", "", 12345);
        Phone.call(highScores, "addHighScore", "Ola", 10203);
        Phone.call(highScores, "saveRecords");
        names = table("highScoreNames").clone();
        scores = table("highScoreScores").clone();
        assertEquals("12345,10203,9000", scores[0] + "," + scores[1] + "," + scores[2]);
        assertEquals("", names[0]);
        // Corrupting one name and one score leaves only the reload to bring the saved values back.
        table("highScoreNames")[0] = "x";
        table("highScoreScores")[1] = "1";
        Phone.call(highScores, "loadRecords");
        assertArrayEquals(names, table("highScoreNames"));
        assertArrayEquals(scores, table("highScoreScores"));
    }
}
