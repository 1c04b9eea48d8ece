import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.nio.file.Files;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

public class HighScoreTest {

    /** Plays a round from the menu that ends, quit from pause, with this score added. */
    static void round(int points) throws Exception {
        Object game = Phone.startRound();
        Phone.call(game, "addScore", points);
        Phone.key(-7);
        Phone.key(-6);
        Phone.waitForBubble(game);
        Phone.key(-6);
    }

    static String[] table(String which) throws Exception {
        return ((String[]) Phone.get(Phone.cls("HighScores"), which)).clone();
    }

    @Test
    public void qualifyingRoundEntersTheNameAndTheTableOutlivesARestart() throws Exception {
        System.setProperty("user.home", Files.createTempDirectory("phone").toString());
        Phone.startToMenu("--rms", "file");
        round(5000);
        Phone.waitUntil("the name form", () -> Phone.current() instanceof Form);
        Form form = (Form) Phone.current();
        ((TextField) form.get(0)).setString("Tester");
        Phone.command(form, "Accept");
        Phone.waitForMenu();
        // A tie sorts below the older entry.
        String[] names = table("highScoreNames");
        String[] scores = table("highScoreScores");
        assertEquals("Tester", names[5]);
        assertEquals("5000", scores[4]);
        assertEquals("5000", scores[5]);
        assertEquals("2000", scores[8]);

        // The menu's Highscore item shows the table; the right soft key returns to the menu.
        assertEquals(Phone.get(Phone.get(Phone.midlet, "menuScreen"), "gameScreen"), Phone.choose(1));
        Phone.key(-7);
        Phone.waitForMenu();

        // Exit, then a second start on the same record store reads the table back.
        Phone.exit();
        Phone.startToMenu("--rms", "file");
        assertArrayEquals(names, table("highScoreNames"));
        assertArrayEquals(scores, table("highScoreScores"));

        // A round under the lowest entry leaves the table as it was.
        round(0);
        Phone.waitForMenu();
        assertArrayEquals(names, table("highScoreNames"));
        assertArrayEquals(scores, table("highScoreScores"));
    }
}
