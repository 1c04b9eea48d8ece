/*
 * Keeps a nine-entry high-score table as two parallel static string arrays, names and scores,
 * sorted from highest to lowest, and saves it in a record store. The constructor loads saved
 * entries over the defaults. addHighScore replaces the lowest entry and sorts again, and
 * saveRecords rewrites the whole store. Each record is 13 bytes: eight name bytes followed by the
 * score as five decimal digits, one digit per byte.
 */
import javax.microedition.rms.RecordStore;

public class HighScores
{
	public String recordStoreName = "EarthQuake7560";

    /**
     * Static, so every instance shares one table; the defaults stay in place when no store exists
     * or its record count is not nine.
     */
    public static String[] highScoreNames = { Resources.getText("MenuHighScoreElement1"), Resources.getText("MenuHighScoreElement2"), Resources.getText("MenuHighScoreElement3"), Resources.getText("MenuHighScoreElement4"), Resources.getText("MenuHighScoreElement5"), Resources.getText("MenuHighScoreElement6"), Resources.getText("MenuHighScoreElement7"), Resources.getText("MenuHighScoreElement8"), Resources.getText("MenuHighScoreElement9") };
    public static String[] highScoreScores = { "9000", "8000", "7000", "6000", "5000", "4000", "3000", "2000", "1000" };
    public int entryCount = 0;

    public HighScores()
    {
    	loadRecords();
    }

    /**
     * Returns false when the store does not exist (it is opened without create) or when any step
     * fails. Entries are replaced only when exactly nine records exist, and a failure partway
     * leaves the earlier entries already overwritten.
     */
    private boolean loadRecords()
    {
    	RecordStore recordStore = null;
        try
        {
            recordStore = RecordStore.openRecordStore(recordStoreName, false);
        }
        catch (Exception error)
        {
            return false;
        }
        int numRecords = 0;
        try
        {
            numRecords = recordStore.getNumRecords();
        }
        catch (Exception error)
        {
            return false;
        }
        byte[] buffer = new byte[13];
        if (numRecords == 9)
        {
            try
            {
                for (int i = 0; i < numRecords; i++)
                {
                    // Record ids start at 1, so entry i lives in record i+1. For example, digit
                    // bytes 0,4,5,0,0 concatenate to "04500", which parses to 4500.
                    recordStore.getRecord(i + 1,buffer,0);

                    highScoreNames[i]="";
                    // Bytes below 31 are skipped, which drops the zero padding after a short name.
                    for (int j=0;j<8;j++)
                        if (buffer[j]>=31)
                        	highScoreNames[i]+=(char)buffer[j];

                    // Score is stored as five decimal digits, one per byte
                    highScoreScores[i]=""+(Integer.parseInt(""+buffer[8]+buffer[9]+buffer[10]+buffer[11]+buffer[12]));


                }
            }
            catch (Exception error)
            {
                return false;
            }
        }
        try
        {
            recordStore.closeRecordStore();
            return true;
        }
        catch (Exception error)
        {
            return false;
        }
    }

    /**
     * Deletes the store first so it is recreated empty and filled with addRecord. The setRecord
     * branch runs only if the store still holds records, such as after a failed delete. Returns
     * false on any failure.
     */
    public boolean saveRecords()
    {
        try
        {
            RecordStore.deleteRecordStore(recordStoreName);
        }
        catch (Exception e)
        {  }

        RecordStore recordStore = null;
        try
        {
            recordStore = RecordStore.openRecordStore(recordStoreName, true);
        }
        catch (Exception error)
        {
            return false;
        }
        byte[][] records = new byte[highScoreScores.length][13];


        for (int i = 0; i < highScoreScores.length; i++)
        {
            int score = Integer.parseInt(highScoreScores[i]);


            // Each char is cast to a single byte, keeping only its low byte. Unused name bytes
            // stay zero from the array allocation.
            for (int j=0;j<highScoreNames[i].length();j++)
            	records[i][j]=(byte)highScoreNames[i].charAt(j);

            // Splits the score into five decimal digits: 4500 gives 0, 4, 5, 0, 0 in bytes 8 to
            // 12.
            records[i][8] = (byte) (score / 10000);
            score %= 10000;
            records[i][9] = (byte) (score / 1000);
            score %= 1000;
            records[i][10] = (byte) (score / 100);
            score %= 100;
            records[i][11] = (byte) (score / 10);
            score %= 10;
            records[i][12] = (byte) score;
        }
        int numRecords = 0;
        try
        {
            numRecords = recordStore.getNumRecords();
        }
        catch (Exception error)
        {
            return false;
        }
        if (numRecords != 0)
        {
            try
            {
                for (int i = 0; i < records.length; i++)
                {
                    recordStore.setRecord(i + 1, records[i], 0, records[i].length);
                }
            }
            catch (Exception error)
            {
                return false;
            }
        }
        else
        {
            try
            {
                for (int i = 0; i < records.length; i++)
                {
                    recordStore.addRecord(records[i], 0, records[i].length);
                }
            }
            catch (Exception error)
            {
                return false;
            }
        }
        try
        {
            recordStore.closeRecordStore();
            return true;
        }
        catch (Exception error)
        {
            return false;
        }
    }

    /**
     * The last entry is the lowest because the table is kept sorted, so a score equal to it also
     * qualifies.
     */
    public boolean qualifiesForHighScore(int score)
    {
    	if (score >= Integer.parseInt(highScoreScores[highScoreScores.length - 1]))
        	return true;
    	return false;
    }

    /**
     * Overwrites the lowest entry, then sorts both arrays together in descending order by swapping
     * pairs. Example: with scores 9000 down to 1000, adding 4500 replaces 1000 at index 8, and the
     * swaps move it to index 5.
     */
    public void addHighScore(String name,int score)
    {
    	highScoreScores[highScoreScores.length - 1] = ""+score;
    	highScoreNames[highScoreScores.length-1]=""+name;

        for (int i = 0; i < highScoreScores.length; i++)
        {
            for (int j = i + 1; j < highScoreScores.length; j++)
            {
                if (Integer.parseInt(highScoreScores[i]) < Integer.parseInt(highScoreScores[j]))
                {
                    String tempString = highScoreScores[i];
                    highScoreScores[i] = highScoreScores[j];
                    highScoreScores[j] = tempString;
                    tempString = highScoreNames[i];
                    highScoreNames[i] = highScoreNames[j];
                    highScoreNames[j] = tempString;
                }
            }
        }

    }
}
