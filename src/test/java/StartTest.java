/*
 * Checks the menu's six items and title after the intro, then reloads Resources from a temporary
 * language file to show that load reads UTF-16LE characters whose low byte is zero.
 */
import static org.junit.Assert.assertEquals;

import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Vector;

import javax.microedition.lcdui.List;

import org.junit.Test;
import org.microemu.app.util.MIDletResourceLoader;

public class StartTest {

    @Test
    public void introEndsOnLeftSoftKeyThenMenuListsItsItems() throws Exception {
        Phone.startToMenu();
        List menu = (List) Phone.current();
        String[] items = new String[menu.size()];
        for (int i = 0; i < items.length; i++) items[i] = menu.getString(i);
        assertEquals("Start,Highscore,Instructions,About,Options,Exit", String.join(",", items));
        assertEquals("Earthquake", menu.getTitle());

        // Texts whose characters have a zero low byte (U+5F00, U+9000) read whole, and so does the next line.
        Path dir = Files.createTempDirectory("texts");
        Files.createDirectories(dir.resolve("res"));
        Files.write(dir.resolve("res/language.txt"),
                "\uFEFFStart = \"\u5F00\u59CB\"\r\nExit = \"\u9000\u51FA\"\r\n".getBytes(StandardCharsets.UTF_16LE));
        MIDletResourceLoader.classLoader = new URLClassLoader(new URL[] { dir.toUri().toURL() }, null);
        Class<?> texts = Phone.cls("Resources");
        // load only appends and getText returns the first match, so fresh Vectors keep the texts
        // read at start from shadowing these.
        Phone.set(texts, "keys", new Vector<Object>());
        Phone.set(texts, "values", new Vector<Object>());
        Phone.call(texts, "load");
        assertEquals("\u5F00\u59CB", Phone.call(texts, "getText", "Start"));
        assertEquals("\u9000\u51FA", Phone.call(texts, "getText", "Exit"));
    }
}
