/*
 * Drives the main menu on a file record store under a new temporary user.home: the Instructions
 * and About screens, and the sounds option, whose choice must survive an exit and a new start.
 * Each start swaps in a counting Player for the intro's bank sound, so whether the intro plays
 * sound shows as a count.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.nio.file.Files;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.media.Player;

import org.junit.Test;

public class MenuTest {

    /** Starts the MIDlet to its menu with the intro's bank sound counting its starts. */
    static int[] startCountingBankSound() throws Exception {
        Phone.start("--rms", "file");
        final int[] starts = {0};
        // The proxy returns null for every Player method and counts only calls named start; it is
        // set before endIntro so the starts made during the intro are counted.
        Object player = Proxy.newProxyInstance(Player.class.getClassLoader(), new Class<?>[] {Player.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("start")) starts[0]++;
                    return null;
                });
        Phone.set(Phone.get(Phone.cls("Earthquake"), "bubbleScreen"), "bankSound", player);
        Phone.endIntro();
        return starts;
    }

    static void back(Object screen, String text) throws Exception {
        // The screen's first item must hold the text Resources keeps under that key.
        assertEquals(Phone.call(Phone.cls("Resources"), "getText", text), ((StringItem) ((Form) screen).get(0)).getText());
        Phone.command((Form) screen, "Back");
        Phone.waitForMenu();
    }

    @Test
    public void instructionsAboutSoundsAndExit() throws Exception {
        System.setProperty("user.home", Files.createTempDirectory("phone").toString());
        int[] bank = startCountingBankSound();
        assertEquals(2, bank[0]);
        back(Phone.choose(2), "Instructions");
        back(Phone.choose(3), "About");

        // Sounds off, then Back, stores -1.
        List options = (List) Phone.choose(4);
        // Index 0 of the options list is the sounds switch, on at the first start.
        assertTrue(options.isSelected(0));
        options.setSelectedIndex(0, false);
        Phone.command(options, "Back");
        Phone.waitForMenu();
        assertEquals(-1, Phone.call(Phone.cls("RecordCache"), "getInt", "sounds"));

        Phone.exit();

        // The next start reads the choice back, and its intro stays silent.
        bank = startCountingBankSound();
        assertEquals(0, bank[0]);
        assertFalse(((List) Phone.get(Phone.get(Phone.midlet, "menuScreen"), "optionsList")).isSelected(0));
    }
}
