/*
 * Reads sprite resources into palette-mapped pixel arrays and expands run-length tile data into a
 * shared pixel buffer. loadSprite reads a four-byte header and hands the stream to readSprite,
 * which builds each frame's palette and pixels. drawTiles first clears pixelBuffer to the fill
 * colour and then decodes indexes into it row by row, so every call reuses one static buffer.
 * vibrate consults the "vibra" setting held by RecordStorage.
 */
import com.nokia.mid.ui.DeviceControl;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class TileLoader {

	public static int colorBase = 0x0f;
	public static int fillColor = 0;
	public static int maxWidth, maxHeight;
	public static int mapWidth = 60;
	public static int mapHeight = 75;
	/**
	 * One short per map cell, allocated once for mapWidth by mapHeight cells.
	 */
	public static short[] pixelBuffer = new short[mapWidth*mapHeight];
	
	/**
	 * Maps a signed byte to 0..255, e.g. -1 becomes 255.
	 */
	private static final int unsignedByte(byte val)
	{
		if (val < 0) return val + 256;
	    return val;
	}
	
	
	/**
	 * Returns null when the type byte is neither 0x13 nor 0x14 or when reading fails.
	 */
	public static Sprite loadSprite(String filename)
	{
		System.gc();
		Sprite sprite = null;
		try
		{
			InputStream in = "".getClass().getResourceAsStream("/res/" + filename);
			DataInputStream din;
			din = new DataInputStream(in);
			din.readByte(); // skip first two
			din.readByte(); //
			int sprites = unsignedByte(din.readByte());
			int type = unsignedByte(din.readByte());
			if (type == 0x13 || type == 0x14)
			{
				sprite = readSprite(din, sprites, null, type);
			}
			in.close();
			System.gc();
		}
		catch (Exception ex)
		{
			System.out.println("error ");
			ex.printStackTrace();
		}
		return sprite;
	}
	public static void drawTiles(short[] tiles, int ignoreTile, short[] indexes, int screenWidth, int screenHeight)
	{
		
		// The largest screen size seen is recorded even when tiles is null.
		if (maxHeight < screenHeight) maxHeight = screenHeight;
		if (maxWidth < screenWidth) maxWidth = screenWidth;
		if (tiles == null) return;
		
		int todo = mapWidth*mapHeight;
		int n = 0;
		int c = (short)(fillColor << 12);
		
		
		// Clears ten cells per pass, which covers the 4500-cell buffer exactly.
		for (int i = 0; i < todo/10; i++)
		{
			pixelBuffer[n++] = (short)c; pixelBuffer[n++] = (short)c; pixelBuffer[n++] = (short)c; pixelBuffer[n++] = (short)c; pixelBuffer[n++] = (short)c;
			pixelBuffer[n++] = (short)c; pixelBuffer[n++] = (short)c; pixelBuffer[n++] = (short)c; pixelBuffer[n++] = (short)c; pixelBuffer[n++] = (short)c;
		}
		
		int rep = 1;
		int inc = 0 * mapWidth, x = 0;
		
		int max = screenWidth - 1;
		
		int tileCount = tiles.length;
		int length = indexes.length;
		short pix;
		for (int i = 0; i < length; )
		{
			pix = indexes[i];
			
			// a value past the tile range is a run length followed by the tile index
			rep = 1;
			// For example, with 16 tiles the entries 20 and 3 draw tile 3 four times.
			if (pix >= tileCount) { rep = pix - tileCount ; i++; pix = indexes[i]; }
			
			i++;
			
			try
			{
				// The ignored tile only advances the position, leaving the fill colour showing.
				if (pix == ignoreTile) 
				{
					for (int k=0;k<rep;k++)
					{
						// The row wraps once x passes screenWidth - 1, but each new row starts
						// mapWidth cells further into the buffer.
						if (x > max) { x = 0; inc += mapWidth; }
						x++;
					}
					continue;
				}
			for (int k=0;k<rep;k++)
			{
		 		if (x > max) { x = 0; inc += mapWidth; }
					pixelBuffer[x + inc] = tiles[pix];
				x++;
			}
			
			
			}
			catch (Exception ex)
			{
			// An out-of-range write drops the rest of that run, and decoding continues with the
			// next entry.
			System.out.println(ex);			
			}
			
		}
	}
	public static void vibrate(int duration)
	{
		// A missing key also reads as 0, so vibration runs unless the setting holds another value.
		if (RecordStorage.getInt("vibra") == 0)
		{
			try
			{
				DeviceControl.startVibra(1, duration);
			}
			catch (Exception ex)
			{
			}
		}
	}
	/**
	 * With tiles null, every frame reads its own palette; otherwise the given palettes are used
	 * and the palette bytes are skipped.
	 */
	private static Sprite readSprite(DataInputStream in, int count, short[][] tiles, int type) throws IOException
	{
		short[] vals;
		short sprites, height;
		int x;
		int low, mid, high;
		byte offx, offy, index;
		short ww, hh;
		int allPixels;
		Sprite sprite;
		
		sprites = in.readShort();
		height = in.readShort();
		sprite = new Sprite();
		sprite.width = sprites;
		sprite.height = height;
		sprite.frameCount = count;
		sprite.pixelFrames = new short[count][];
		sprite.offsetX = new int[count];
		sprite.offsetY = new int[count];
		sprite.widths = new int[count];
		sprite.heights = new int[count];
		sprite.packedFrames = new short[count][];
		sprite.frameOffsets = new int[count];
		
		boolean fixedPixels = (tiles != null && tiles.length == 1);
		
		for (int l =0; l < count; l++)
		{
			height = in.readByte(); // number of colors
			// For type 0x14 this is stored as the frame offset; for type 0x13, pixels equal to it
			// take the fill colour instead of a palette entry.
			sprites = in.readShort();
			vals = null;
			if ((fixedPixels == false) && (tiles == null || tiles[l] == null))
			{
				vals = new short[height];
				for ( x = 0; x < height ;x++)	// read pallete
				{
					
					low = ((in.readByte() >> 4)&15);
					mid = ((in.readByte() >> 4)&15);
					high = ((in.readByte() >> 4)&15);
					// Only the upper nibble of each palette byte is kept, e.g. bytes 0xF0, 0x80,
					// 0x10 with colorBase 0x0f give 0xF18F.
					vals[x] = (short)( (colorBase << 12) + (high<<8) + (mid<<4) + low);
				}
			}
			else
			{
				vals = tiles[l];
				in.skip(height*3);
			}
			
			offx = in.readByte();
			offy = in.readByte();
			ww = in.readShort();
			hh = in.readShort();
			sprite.offsetX[l] = offx;
			sprite.offsetY[l] = offy;
			sprite.widths[l] = ww;
			sprite.heights[l] = hh;
			if (type == 0x14)
			{ 
				sprite.packed = true;
				sprite.packedFrames[l] = vals;
				sprite.frameOffsets[l] = sprites;
				allPixels = in.readInt(); 
				
				sprite.pixelFrames[l] = new short[allPixels];
				// Packed frames keep raw unsigned bytes, with their palette held separately in
				// packedFrames.
				for (int i =0;i<allPixels;i++)
				{
					sprite.pixelFrames[l][i] = (short) unsignedByte(in.readByte());
				}
			}
			else if (type == 0x13)
			{
				allPixels = ww*hh;
				sprite.pixelFrames[l] = new short[allPixels];
				for (int i=0;i<allPixels;i++)
				{
					index = in.readByte();
					if (index != sprites)					
						sprite.pixelFrames[l][i] = vals[index];
					else
						sprite.pixelFrames[l][i] = (short)(fillColor << 12);
				}
			}
		}
		return sprite;
	}
	public static void collectGarbage()
	{
		System.gc();
	}
}
