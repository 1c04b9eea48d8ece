/*
 * Holds string keys and byte-array values in two parallel static Vectors that share indexes, and
 * mirrors them to a record store whose records alternate key, then value. loadAll reads the store
 * into memory and saveAll writes memory back. Keys are lowercased on both put and get. getInt and
 * put(int) store four big-endian bytes followed by a checksum byte.
 */
import java.util.Vector;

import javax.microedition.rms.RecordStore;

public class RecordCache {
	public static String storeName = "EarthQuake.7650";
	public static Vector keys = new Vector();
	public static Vector values = new Vector();
	
	/**
	 * listRecordStores returns null when the MIDlet has no stores, which is treated as the store
	 * being absent.
	 */
	private static boolean storeExists() {		
		String[] stores = RecordStore.listRecordStores();	
		if (stores==null) return false;
		for (int i=0;i<stores.length;i++)	
			if (storeName.equals(stores[i])) 
				return true;
		return false;
	}	
	public static boolean loadAll() {		
		if (!storeExists()) return false;
			
		try {			
			RecordStore record =RecordStore.openRecordStore(storeName,true);
			
			// Records alternate: key, value
			int count = record.getNumRecords();		
			// Pair i sits at record ids 2i+1 and 2i+2; with an odd count, the final record is
			// ignored.
			for (int i=0;i<(count>>1);i++) 
				put(new String(record.getRecord((i<<1)+0+1)),				
						record.getRecord((i<<1)+1+1));			
			record.closeRecordStore();
			return true;
		} catch (Exception e) { 
			return false;
		}		
	}
	/**
	 * Overwrites the first count/2 pairs in place and appends the rest. This relies on the Vectors
	 * keeping the stored order, which loadAll's in-order puts and put's appending of new keys
	 * preserve. Errors are only printed.
	 */
	public static void saveAll() {
		try {			
			RecordStore record =RecordStore.openRecordStore(storeName,true);			
			int count = record.getNumRecords();					
			int stored = count>>1;
			for (int i=0;i<stored;i++) {
				byte[] key = ((String)keys.elementAt(i)).getBytes();
				byte[] value = (byte[])values.elementAt(i);
				record.setRecord((i<<1)+0+1,key,0,key.length);
				record.setRecord((i<<1)+1+1,value,0,value.length);
			}
			for (int i=0;i<keys.size()-stored;i++) {
				byte[] key = ((String)keys.elementAt(i+stored)).getBytes();
				byte[] value = (byte[])values.elementAt(i+stored);
				record.addRecord(key,0,key.length);
				record.addRecord(value,0,value.length);
			}
			record.closeRecordStore();
		} catch (Exception e) {	
			System.out.println(e);
		}		
	}
	
	public static byte[] get(String key) {
		key = key.toLowerCase();
		for (int i=0;i<keys.size();i++) 
			if (((String)keys.elementAt(i)).equals(key)) 
				return (byte[])values.elementAt(i);
		return null;
	}
	public static String getString(String key) {
		byte[] data = get(key);
		if (data!=null)
			return new String(data);
		return null;
	}
	public static int getInt(String key) {
		byte[] data = get(key);
		if (data!=null) {
			// Negative bytes are made unsigned by adding 256. A checksum mismatch and a missing
			// key both return 0.
			int b0 = data[0]<0?data[0]+256:data[0];
			int b1 = data[1]<0?data[1]+256:data[1];
			int b2 = data[2]<0?data[2]+256:data[2];
			int b3 = data[3]<0?data[3]+256:data[3];
			int crc = data[4]<0?data[4]+256:data[4];
			int crcsb = (15-(b0&15))+(64-(b1&15))+(32-(b2&15))+(15-(b3&15));
			if (crcsb!=crc) { 
				System.out.println("CRC-fail in variable '"+key+"'");
				return 0;
			}
			return (b0<<24) |
			             (b1<<16) |
			             (b2<<8) |
			             (b3<<0);
		} 
		return 0;		
	}
	public static void put(String key,String value) {
		put(key,value.getBytes());
	}
	/**
	 * Example: 1 gives bytes 0,0,0,1 and checksum 15+64+32+14 = 125. The sum always lies between
	 * 66 and 126, so it fits in one byte.
	 */
	public static void put(String key,int var) {
		int b0 = (var>>24)&0xFF;
		int b1 = (var>>16)&0xFF;
		int b2 = (var>>8)&0xFF;
		int b3 = (var>>0)&0xFF;
		
		int crc = ((15-(b0&15))+(64-(b1&15))+(32-(b2&15))+(15-(b3&15)));
		
		byte[] data = new byte[] {
			(byte)b0,
			(byte)b1,
			(byte)b2,
			(byte)b3,
			(byte)(crc&0xFF)};
		put(key,data);
	}
	/**
	 * Replaces the value of an existing key in place; otherwise appends to both Vectors so their
	 * indexes stay aligned.
	 */
	public static void put(String key,byte[] data) {
		key = key.toLowerCase();
		for (int i=0;i<keys.size();i++) 
			if (((String)keys.elementAt(i)).equals(key)) {
				values.setElementAt(data,i);
				return;
			}
		keys.addElement(key);
		values.addElement(data);		
	}
}
