import java.io.DataInputStream;
import java.util.Vector;

/**
The class <code>Resources</code> contains methods
which enable the game to read all its texts from a file
and return them to different users when needed.
*/
public class Resources {

    /**
     * Parallel lists: the key at index i belongs to the value at index i.
     */
    public static Vector keys, values;

    static {
	keys = new Vector();
	values = new Vector();
    }


    /**
     * Reads UTF-16LE text that starts with bytes FF FE, one key = "value" line per \r. The quotes
     * around the value are stripped, and \n and \\ are escapes. An exception ends loading but
     * keeps the pairs already read.
     */
    public static void load() {
	/**The texts are loaded from the file.*/

	try {
	    String inputFile = "/res/language.txt";
	    DataInputStream input =
		new DataInputStream(inputFile.getClass().getResourceAsStream(inputFile));
	    
	    int rint = input.readUnsignedShort();
	    
	    //Checking if the file is valid UTF-16LE.
	    if(rint != 0xfffe) {
		System.out.println("Not a valid UNICODE file.");
		return;
	    }
	    
	    boolean end = false;
	    //Low byte of the current UTF-16LE character; -1 while none is pending.
	    int firstByte = -1;
	    // The line in progress, handed on at \r or at end of stream.
	    String current = "";
	    
	    //Variable used in reading escaped characters.
	    boolean escaped = false;
	    
	    while(end == false) {
		int c1 = 0;
		String currentLine = null;
		
		//We read one unsigned byte from the stream.
		try {
		    c1 = input.readUnsignedByte();
		}
		catch(Exception e) {
		    end = true;
		    currentLine = current;
		}

		//Reading lines separated by \r\n; the \n is skipped.
		if(c1 != 0xffffffff) {
		    if(firstByte != -1) {
			// Low byte first, so bytes 0x41 0x00 give 'A'.
			char c = (char)(firstByte + (c1 << 8));
				
			if(c == '\r') {
			    currentLine = current;
			    current = new String();
			}			
			else if(c == '\\' && escaped == false) {
			    escaped = true;
			}			
			else if(c == '\n') {
				//Do nothing, but don't include the symbol in the string.
			}			
			else {
			    if(escaped == true) {						
				if(c == 'n') current = current + "\n";
				else if(c == '\\') current = current + '\\';
					
				escaped = false;
			    }
			    else {
				current = current + c;
			    }
			}
			
			firstByte = -1;
		    }
		    
		    else {
			firstByte = c1;
		    }
		}
		else end = true;
		
		if(currentLine != null) {
		    String line = currentLine;
		    
		    line = line.trim();
		    if(!line.equals("")) {
			// A line without '=' throws here, which stops loading.
			String key = line.substring(0, line.indexOf("=")).trim();
			String value = line.substring(line.indexOf("=")+1, line.length()).trim();
			
			// After trimming, the value must be at least 2 characters long, else substring throws.
			value = value.substring(1, value.length() - 1);
			
			keys.addElement(key);
			values.addElement(value);
		    }
		    
		    currentLine = null;
		}
	    }
	}
	
	catch(Exception e) {
	    System.out.println(e);
	}
    }
    
    /**
     * The first match wins for duplicate keys, and an unknown key returns null.
     */
    public static String getText(String key) {
	/**The texts are accessed as keys.*/
	
	int size = keys.size();
	
	for(int i = 0; i < size; i++) {
	    if(((String)(keys.elementAt(i))).equals(key)) {	    
		return (String)(values.elementAt(i));
	    }
	}
	
	return null;
    }
}
