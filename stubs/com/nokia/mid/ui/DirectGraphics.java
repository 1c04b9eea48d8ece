/*
 * Stand-in for the Nokia UI API's DirectGraphics, which no registry serves: the one member the
 * game calls, written from its callers. It draws an MIDP 2.0 RGB image with alpha, which blends
 * over what is below (the emulator's drawRGB replaces the pixels instead).
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class DirectGraphics {

    private final Graphics g;

    DirectGraphics(Graphics g) {
        this.g = g;
    }

    /**
     * Fills the polygon through the nPoints points (xPoints[i]+xOffset, yPoints[i]+yOffset) with
     * argbColor, alpha kept. A pixel is inside when its centre is, by the even-odd rule.
     */
    public void fillPolygon(int[] xPoints, int xOffset, int[] yPoints, int yOffset, int nPoints, int argbColor) {
        int left = Integer.MAX_VALUE, top = Integer.MAX_VALUE, right = Integer.MIN_VALUE, bottom = Integer.MIN_VALUE;
        for (int i = 0; i < nPoints; i++) {
            left = Math.min(left, xPoints[i] + xOffset);
            right = Math.max(right, xPoints[i] + xOffset);
            top = Math.min(top, yPoints[i] + yOffset);
            bottom = Math.max(bottom, yPoints[i] + yOffset);
        }
        int width = right - left;
        int height = bottom - top;
        if (width <= 0 || height <= 0) return;
        int[] rgb = new int[width * height];
        for (int y = 0; y < height; y++) {
            // Centre of the pixel row, in the polygon's coordinates doubled to stay in integers.
            int cy = 2 * (top + y) + 1;
            for (int i = 0, j = nPoints - 1; i < nPoints; j = i++) {
                int y0 = 2 * (yPoints[j] + yOffset), y1 = 2 * (yPoints[i] + yOffset);
                if ((y0 > cy) == (y1 > cy)) continue;
                int x0 = xPoints[j] + xOffset, x1 = xPoints[i] + xOffset;
                // x where the edge crosses the row; pixels whose centre lies right of it flip.
                double cross = x0 + (double) (x1 - x0) * (cy - y0) / (y1 - y0);
                int from = Math.max(0, (int) Math.ceil(cross - 0.5) - left);
                for (int x = from; x < width; x++) rgb[y * width + x] ^= argbColor;
            }
        }
        g.drawImage(Image.createRGBImage(rgb, width, height, true), left, top, Graphics.TOP | Graphics.LEFT);
    }
}
