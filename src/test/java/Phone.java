import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs the Earthquake MIDlet in MicroEmulator's headless mode, as the phone runs it, and works it
 * the way a player does: keys and commands. The game's classes live in the emulator's class
 * loader, so their state is read by reflection.
 */
public class Phone {

    public static Object midlet;

    /** Starts the MIDlet; args go to the emulator before the MIDlet's name (e.g. --rms file). */
    public static void start(String... args) throws Exception {
        String[] all = new String[args.length + 1];
        System.arraycopy(args, 0, all, 0, args.length);
        all[args.length] = "Earthquake";
        Headless.main(all);
        midlet = MIDletBridge.getMIDletAccess().midlet;
    }

    /** Starts the MIDlet and ends its intro. */
    public static void startToMenu(String... args) throws Exception {
        start(args);
        endIntro();
    }

    /** Ends the intro with the left soft key once its speech bubble shows, and waits for the menu. */
    public static void endIntro() throws Exception {
        waitForBubble(get(cls("Earthquake"), "bubbleScreen"));
        key(-6);
        waitForMenu();
    }

    public static void waitForMenu() throws Exception {
        waitUntil("the main menu", () -> current() == get(midlet, "menuScreen"));
    }

    /** Chooses a main-menu item with the Accept command; returns the screen it opens (Exit opens none). */
    public static Object choose(int index) throws Exception {
        final List menu = (List) get(midlet, "menuScreen");
        menu.setSelectedIndex(index, true);
        command(menu, "Accept");
        if (index < 5) waitUntil("the menu item's screen", () -> current() != menu);
        return current();
    }

    /** Chooses Exit and waits until the emulator has destroyed the MIDlet. */
    public static void exit() throws Exception {
        choose(5);
        waitUntil("the MIDlet to end", () -> MIDletBridge.getMIDletContext((MIDlet) midlet) == null);
    }

    /** Chooses Start in the menu and waits for the round to run; returns the GameView. */
    public static Object startRound() throws Exception {
        command(current(), "Accept");
        final Object game = get(midlet, "gameScreen");
        waitUntil("the round", () -> current() == game && (Boolean) get(game, "running") && (Integer) get(game, "time") > 2);
        return game;
    }

    /** Waits for the intro's speech bubble on this screen: the intro itself, or the round it is painted over. */
    public static void waitForBubble(final Object screen) throws Exception {
        final Object intro = get(cls("Earthquake"), "bubbleScreen");
        waitUntil("the speech bubble", () -> {
            Object bubble = get(intro, "bubbleSprite");
            return current() == screen && bubble != null && (Boolean) get(bubble, "visible");
        });
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    public static Displayable current() {
        return display().getCurrent();
    }

    /** Presses and releases a key; the emulator delivers both on its event thread. */
    public static void key(int code) {
        display().keyPressed(code);
        display().keyReleased(code);
    }

    /** Chooses the command with this label among those the displayable holds. */
    public static void command(Displayable d, String label) throws Exception {
        for (Object c : ((java.util.Vector<?>) call(d, "getCommands")).toArray()) {
            if (((Command) c).getLabel().equals(label)) {
                display().commandAction((Command) c, d);
                return;
            }
        }
        throw new AssertionError("no command " + label);
    }

    public static Class<?> cls(String name) throws Exception {
        return Class.forName(name, true, midlet.getClass().getClassLoader());
    }

    /** A field of an object, or a static field when target is a Class. */
    public static Object get(Object target, String name) throws Exception {
        Field f = field(target, name);
        return f.get(target instanceof Class ? null : target);
    }

    public static void set(Object target, String name, Object value) throws Exception {
        field(target, name).set(target instanceof Class ? null : target, value);
    }

    static Field field(Object target, String name) throws Exception {
        for (Class<?> c = target instanceof Class ? (Class<?>) target : target.getClass(); c != null; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getName().equals(name)) {
                    f.setAccessible(true);
                    return f;
                }
            }
        }
        throw new NoSuchFieldException(name);
    }

    /** Calls the method of that name that takes these arguments (static when target is a Class). */
    public static Object call(Object target, String name, Object... args) throws Exception {
        for (Class<?> c = target instanceof Class ? (Class<?>) target : target.getClass(); c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
                    m.setAccessible(true);
                    try {
                        return m.invoke(target instanceof Class ? null : target, args);
                    } catch (IllegalArgumentException otherOverload) {
                    }
                }
            }
        }
        throw new NoSuchMethodException(name);
    }

    public static void waitUntil(String what, Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            Thread.sleep(20);
        }
    }
}
