/*
 * Exercises the static RecordCache through reflection: key lookup ignores case, a tampered value
 * fails its check, and a second save after a replaced and a new key leaves one store that reloads
 * to the latest values.
 */
import static org.junit.Assert.assertEquals;

import java.util.Vector;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class RecordCacheRulesTest {

    @Test
    public void checkByteAndPositionalSave() throws Exception {
        Phone.start();
        Class<?> cache = Phone.cls("RecordCache");

        // A value whose check byte does not match reads as 0.
        Phone.call(cache, "put", "level", 258);
        assertEquals(258, Phone.call(cache, "getInt", "LEVEL"));
        byte[] stored = (byte[]) Phone.call(cache, "get", "level");
        // get hands back the stored array itself, so bumping its fifth byte changes what getInt
        // checks.
        stored[4]++;
        assertEquals(0, Phone.call(cache, "getInt", "level"));

        // A replaced key keeps its place, so the save over the stored pairs stays aligned.
        Phone.call(cache, "put", "level", 7);
        Phone.call(cache, "put", "volume", 3);
        Phone.call(cache, "saveAll");
        // Level differs from level only in case, so it replaces the 7 in place.
        Phone.call(cache, "put", "Level", 9);
        Phone.call(cache, "put", "name", "Ola".getBytes());
        Phone.call(cache, "saveAll");
        ((Vector<?>) Phone.get(cache, "keys")).clear();
        ((Vector<?>) Phone.get(cache, "values")).clear();
        Phone.call(cache, "loadAll");
        assertEquals(9, Phone.call(cache, "getInt", "level"));
        assertEquals(3, Phone.call(cache, "getInt", "volume"));
        assertEquals("Ola", Phone.call(cache, "getString", "name"));
        RecordStore store = RecordStore.openRecordStore("EarthQuake.7650", false);
        assertEquals(6, store.getNumRecords());
        // Keys sit in records 1, 3 and 5, in the order they were first put.
        assertEquals("level volume name", new String(store.getRecord(1)) + " " + new String(store.getRecord(3)) + " " + new String(store.getRecord(5)));
        store.closeRecordStore();
    }
}
