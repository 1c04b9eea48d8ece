import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;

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
        final Object menu = Phone.get(Phone.midlet, "menuScreen");
        Phone.waitUntil("the menu", () -> Phone.current() == menu);
        // A tie sorts below the older entry.
        String[] names = table("highScoreNames");
        String[] scores = table("highScoreScores");
        assertEquals("Tester", names[5]);
        assertEquals("5000", scores[4]);
        assertEquals("5000", scores[5]);
        assertEquals("2000", scores[8]);

        // The menu's Highscore item shows the table; the right soft key returns to the menu.
        ((List) menu).setSelectedIndex(1, true);
        Phone.command((List) menu, "Accept");
        Phone.waitUntil("the table", () -> Phone.current() == Phone.get(menu, "gameScreen"));
        Phone.key(-7);
        Phone.waitUntil("the menu again", () -> Phone.current() == menu);

        // Exit, then a second start on the same record store reads the table back.
        ((List) menu).setSelectedIndex(5, true);
        Phone.command((List) menu, "Accept");
        Phone.waitUntil("the MIDlet to end", () -> MIDletBridge.getMIDletContext((MIDlet) Phone.midlet) == null);
        Phone.startToMenu("--rms", "file");
        assertArrayEquals(names, table("highScoreNames"));
        assertArrayEquals(scores, table("highScoreScores"));

        // A round under the lowest entry leaves the table as it was.
        round(0);
        Phone.waitUntil("the menu", () -> Phone.current() == Phone.get(Phone.midlet, "menuScreen"));
        assertArrayEquals(names, table("highScoreNames"));
        assertArrayEquals(scores, table("highScoreScores"));
    }
}
