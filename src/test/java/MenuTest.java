import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.nio.file.Files;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class MenuTest {

    /** Starts the MIDlet to its menu with the intro's bank sound counting its starts. */
    static int[] startCountingBankSound() throws Exception {
        Phone.start("--rms", "file");
        final int[] starts = {0};
        Object player = Proxy.newProxyInstance(Player.class.getClassLoader(), new Class<?>[] {Player.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("start")) starts[0]++;
                    return null;
                });
        Phone.set(Phone.get(Phone.cls("Earthquake"), "bubbleScreen"), "bankSound", player);
        Phone.endIntro();
        return starts;
    }

    static Object choose(int index) throws Exception {
        final List menu = (List) Phone.get(Phone.midlet, "menuScreen");
        menu.setSelectedIndex(index, true);
        Phone.command(menu, "Accept");
        if (index < 5) Phone.waitUntil("the menu item's screen", () -> Phone.current() != menu);
        return Phone.current();
    }

    static void back(Object screen, String text) throws Exception {
        assertEquals(Phone.call(Phone.cls("Resources"), "getText", text), ((StringItem) ((Form) screen).get(0)).getText());
        Phone.command((Form) screen, "Back");
        Phone.waitUntil("the menu", () -> Phone.current() == Phone.get(Phone.midlet, "menuScreen"));
    }

    @Test
    public void instructionsAboutSoundsAndExit() throws Exception {
        System.setProperty("user.home", Files.createTempDirectory("phone").toString());
        int[] bank = startCountingBankSound();
        assertEquals(2, bank[0]);
        back(choose(2), "Instructions");
        back(choose(3), "About");

        // Sounds off, then Back, stores -1.
        List options = (List) choose(4);
        assertTrue(options.isSelected(0));
        options.setSelectedIndex(0, false);
        Phone.command(options, "Back");
        Phone.waitUntil("the menu", () -> Phone.current() == Phone.get(Phone.midlet, "menuScreen"));
        assertEquals(-1, Phone.call(Phone.cls("RecordCache"), "getInt", "sounds"));

        choose(5);
        Phone.waitUntil("the MIDlet to end", () -> MIDletBridge.getMIDletContext((MIDlet) Phone.midlet) == null);

        // The next start reads the choice back, and its intro stays silent.
        bank = startCountingBankSound();
        assertEquals(0, bank[0]);
        assertFalse(((List) Phone.get(Phone.get(Phone.midlet, "menuScreen"), "optionsList")).isSelected(0));
    }
}
