import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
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

        // The menu's Highscore item shows the table, names ending at x = 80 and scores from x = 90;
        // the right soft key returns to the menu.
        Object screen = Phone.choose(1);
        assertEquals(Phone.get(Phone.get(Phone.midlet, "menuScreen"), "highscoreScreen"), screen);
        final Map<String, Integer> drawnAt = new HashMap<>();
        Phone.call(screen, "paint", new Graphics() {
            Font font;
            public void setFont(Font f) { font = f; }
            public Font getFont() { return font; }
            public void setColor(int r, int g, int b) { }
            public void fillRect(int x, int y, int w, int h) { }
            public void drawImage(Image i, int x, int y, int anchor) { }
            public void drawString(String s, int x, int y, int anchor) { drawnAt.put(s, x); }
        });
        assertEquals(90, (int) drawnAt.get(scores[0]));
        assertEquals(80, drawnAt.get(names[0]) + Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM).stringWidth(names[0]));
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
