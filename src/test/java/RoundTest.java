import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RoundTest {

    static int score(Object game) throws Exception {
        return (Integer) Phone.get(game, "score");
    }

    static int time(Object game) throws Exception {
        return (Integer) Phone.get(game, "time");
    }

    @Test
    public void hitPauseResumeAndQuitBackToTheMenu() throws Exception {
        Phone.startToMenu();
        final Object game = Phone.startRound();

        // No note holds a slot before the first spawn: a digit changes nothing.
        boolean[] before = ((boolean[]) Phone.get(game, "occupied")).clone();
        Phone.key('7');
        Thread.sleep(500);
        assertEquals(0, score(game));
        assertArrayEquals(before, (boolean[]) Phone.get(game, "occupied"));
        assertTrue((Boolean) Phone.get(Phone.get(game, "hugoTeam"), "idle"));
        assertTrue((Boolean) Phone.get(Phone.get(game, "jpTeam"), "idle"));

        // A note in its hit window, hit with its digit, scores and frees its slot.
        final Object[] notes = (Object[]) Phone.get(game, "notes");
        final Object[] hit = new Object[1];
        Phone.waitUntil("a note in its hit window", () -> {
            for (Object note : notes)
                if ((Boolean) Phone.get(note, "inHitWindow") && (Integer) Phone.get(note, "slot") != -1) hit[0] = note;
            return hit[0] != null;
        });
        int slot = (Integer) Phone.get(hit[0], "slot");
        Phone.key('0' + slot);
        Phone.waitUntil("the hit to score", () -> score(game) > 0);
        assertEquals(-1, Phone.get(hit[0], "slot"));

        // The right soft key pauses the clock and resumes it.
        Phone.key(-7);
        Phone.waitUntil("the pause", () -> (Boolean) Phone.get(game, "paused"));
        int paused = time(game);
        Thread.sleep(500);
        assertEquals(paused, time(game));
        Phone.key(-7);
        Phone.waitUntil("the clock to run again", () -> time(game) > paused);

        // Right soft, then left soft, ends the round: the lost bubble shows, then a key gives the menu.
        Phone.key(-7);
        Phone.key(-6);
        Phone.waitForBubble(game);
        assertTrue((Boolean) Phone.get(game, "delegated"));
        assertEquals(Phone.call(Phone.cls("Resources"), "getText", "HighscoreLostBubbleText"),
                String.join("", (String[]) Phone.get(Phone.get(Phone.cls("Earthquake"), "bubbleScreen"), "lines")));
        Phone.key(-6);
        Phone.waitForMenu();
        assertFalse((Boolean) Phone.get(game, "delegated"));
    }
}
