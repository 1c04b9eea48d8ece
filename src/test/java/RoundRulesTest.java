import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RoundRulesTest {

    @Test
    public void keyTwoLevelsAndLives() throws Exception {
        Phone.startToMenu();
        final Object game = Phone.startRound();

        // Key '2' hits the note in slot 2 (before the first spawn, so no other note holds a slot).
        final Object note = ((Object[]) Phone.get(game, "notes"))[1];
        for (int i = 0; i < 200 && (Integer) Phone.get(note, "slot") != 2; i++) {
            Phone.call(note, "reset");
            Phone.call(note, "activate", 20000);
        }
        assertEquals(2, Phone.get(note, "slot"));
        Phone.key('2');
        Phone.waitUntil("the hit on slot 2", () -> (Integer) Phone.get(game, "score") > 0);
        assertEquals(-1, Phone.get(note, "slot"));
        assertFalse(((boolean[]) Phone.get(game, "occupied"))[1]);

        // A note hit while it still rises scores the whole window (paused, so it cannot rise).
        Phone.key(-7);
        Thread.sleep(500);
        Object rising = ((Object[]) Phone.get(game, "notes"))[0];
        Phone.call(rising, "activate", 4000);
        int before = (Integer) Phone.get(game, "score");
        Phone.call(rising, "release", Phone.get(game, "time"));
        assertEquals(before + 100, Phone.get(game, "score"));
        Phone.key(-7);

        // The level rises once the score reaches level*750, and spawns come sooner.
        Phone.call(game, "addScore", 749 - (Integer) Phone.get(game, "score"));
        Thread.sleep(500);
        assertEquals(1, Phone.get(game, "level"));
        Phone.call(game, "addScore", 1);
        Phone.waitUntil("level 2", () -> (Integer) Phone.get(game, "level") == 2);
        assertEquals(4850L, Phone.get(game, "tickMillis"));

        // A team's third lost life ends the round, not the first two.
        Object team = Phone.get(game, "hugoTeam");
        Phone.call(team, "loseLife");
        Phone.call(team, "loseLife");
        Thread.sleep(500);
        assertEquals(0, Phone.get(game, "state"));
        assertTrue((Boolean) Phone.get(game, "running"));
        Phone.call(team, "loseLife");
        Phone.waitForBubble(game);
        assertTrue((Boolean) Phone.get(game, "delegated"));
    }
}
