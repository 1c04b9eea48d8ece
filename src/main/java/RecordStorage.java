/*
 * Keeps a settings table as two parallel static Vectors, where index i of keys (lowercased)
 * matches index i of values (byte arrays). load copies the stored key/value record pairs from the
 * device record store into the table through putBytes, and save writes the table back as record
 * pairs. getInt and putInt add a five-byte encoding with a check byte on top of getBytes and
 * putBytes.
 */
import java.util.Vector;

import javax.microedition.rms.RecordStore;

public class RecordStorage 
{
	public static String storeName = "Earthquake.7210";
	public static Vector keys = new Vector();
	public static Vector values = new Vector();

	private static boolean storeExists() 
	{
		String[] all = RecordStore.listRecordStores();
		if (all == null) return false;
		for (int i=0;i<all.length;i++)
		{
			if (storeName.equals( all[i] )) return true;
		}
		return false;
	}
	/**
	 * Returns false without creating a store when none by this name exists. A read failure also
	 * yields false, though pairs read before it stay in the table.
	 */
	public static boolean load()
    {
        boolean result = false;
        if (!storeExists()) {
            return false;
        }
        try {
            RecordStore store = RecordStore.openRecordStore(storeName, true);
            int i = store.getNumRecords();
            // records come in pairs: key, then value
            for (int j = 0; j < (i >> 1); j++) {
                putBytes(new String(store.getRecord((j << 1) + 0 + 1)),
                        store.getRecord((j << 1) + 1 + 1));
            }
            store.closeRecordStore();
            result = true;
        } catch (Exception e) {
        }
        return result;
    }

	/**
	 * Pairs already in the store are overwritten in place by table index, then later table entries
	 * are appended, keeping the key-then-value order that load expects.
	 */
	public static void save() 
	{
		try 
		{
			RecordStore store = RecordStore.openRecordStore(storeName, true);
			int i = store.getNumRecords();
			for (int j = 0; j< i / 2; j++) {
				byte[] key = ((String) keys.elementAt(j)).getBytes(),
						val = (byte[]) values.elementAt(j);
				store.setRecord(0 + (j << 1) + 1, key, 0, key.length);
				store.setRecord(0 + (j << 1) + 1 + 1, val, 0, val.length);
			}
			for (int j = 0; j < keys.size() - i / 2; j++) {
				byte[] key = ((String) keys.elementAt(j + i / 2)).getBytes(), val = (byte[]) values.elementAt(j + i / 2);
				store.addRecord(key, 0, key.length);
				store.addRecord(val, 0, val.length);
			}
			store.closeRecordStore();
		} 
		catch (Exception e) 
		{
			System.out.println(e);
		}
	}

	public static byte[] getBytes(String key) 
	{
		key = key.toLowerCase();
		for (int i = 0; i < keys.size(); i++) if (((String) keys.elementAt(i)).equals(key)) return (byte[]) values.elementAt(i);
		return null;
	}

	public static String getString(String key) 
	{
		byte[] val = getBytes(key);
		if (val != null) 
		{
			return new String(val);
		}
		return null;
	}

	public static int getInt(String key) 
	{
		byte[] val = getBytes(key);
		if (val != null) 
		{
			// Each byte is taken as 0..255 before the check is recomputed; for putInt(1) the check
			// is 15+64+32+14 = 125, and a mismatch gives 0 just as a missing key does.
			int a = (val[0]<0? val[0]+256 : val[0]) , b = (val[1]<0? val[1]+256 : val[1]) , c = (val[2]<0? val[2]+256 : val[2]) , d = (val[3]<0? val[3]+256 : val[3]), crc = (val[4]<0? val[4]+256 : val[4]);
			if (((0xf - (a & 0xf)) + (0x40 - (b & 0xf)) + (0x20 - (c & 0xf)) + (0xf - (d & 0xf))) != crc) { System.out.println("CRC-fail in variable '"+key+"'"); return 0; }
			return (a<<24)+(b<<16)+(c<<8)+d;
		}
		return 0;
	}

	public static void putInt(String key, int i) 
	{
		// Splits the value into four big-endian bytes and appends the same check byte that getInt
		// verifies.
		int a = (i>>24)&0xff , b = (i>>16)&0xff , c = (i>>8)&0xff , d = (i)&0xff;
		putBytes(key, new byte[] {
				(byte)a,(byte)b,(byte)c,(byte)d, (byte)((( 0xf - ( a & 0xf ) ) + ( 0x40 - ( b & 0xf ) ) + ( 0x20 - ( c & 0xf ) )
						+ ( 0xf - ( d & 0xf ) ))&0xff) });
	}

	/**
	 * Replaces the value of an existing key, otherwise appends a new pair, so keys stay unique.
	 */
	public static void putBytes(String key, byte[] val) 
	{
		key = key.toLowerCase();
		for (int i = 0; i < keys.size(); i++) {
			if (((String) keys.elementAt(i)).equals(key)) {
				values.setElementAt(val, i);
				return;
			}
		}
		keys.addElement(key);
		values.addElement(val);
	}
}
