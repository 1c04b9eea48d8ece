import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.List;

import org.junit.Test;

public class StartTest {

    @Test
    public void introEndsOnLeftSoftKeyThenMenuListsItsItems() throws Exception {
        Phone.startToMenu();
        List menu = (List) Phone.current();
        String[] items = new String[menu.size()];
        for (int i = 0; i < items.length; i++) items[i] = menu.getString(i);
        assertEquals("Start,Highscore,Instructions,About,Options,Exit", String.join(",", items));
        assertEquals("Earthquake", menu.getTitle());
    }
}
