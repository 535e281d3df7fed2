package com.norribex.ir.file.image.irdata;

/**
 * The palettes that map a level 0..255 to a colour, numbered as in the palette lists.
 */
public class ColorData {

    /**
     * The palette's 256 rows of {r, g, b}, darkest/coldest level first. Numbers outside 0..9 give
     * palette 0.
     * 0 white hot, 1 black hot, 2 iron, 3 rainbow, 4 hot metal, 5 blue hot, 6 green,
     * 7 amber, 8 cold-hot, 9 double rainbow.
     */
    public static int[][] gettColorData(int palette) {
        int[][] rows = new int[256][3];
        for (int i = 0; i < 256; i++) {
            double t = i / 255.0;
            double r, g, b;
            switch (palette) {
                case 1:
                    r = g = b = 1 - t;
                    break;
                case 2:
                    r = Math.sqrt(t);
                    g = t * t * t;
                    b = Math.sin(2 * Math.PI * t);
                    break;
                case 3:
                    rows[i] = hue(240 * (1 - t));
                    continue;
                case 4:
                    r = 3 * t;
                    g = 3 * t - 1;
                    b = 3 * t - 2;
                    break;
                case 5:
                    r = 3 * t - 2;
                    g = 3 * t - 1;
                    b = 3 * t;
                    break;
                case 6:
                    r = b = 2 * t - 1;
                    g = 2 * t;
                    break;
                case 7:
                    r = t;
                    g = 0.75 * t;
                    b = 0.35 * t;
                    break;
                case 8:
                    r = 2 * t;
                    b = 2 - 2 * t;
                    g = Math.min(r, b);
                    break;
                case 9:
                    rows[i] = hue((720 - 720 * t) % 360);
                    continue;
                default:
                    r = g = b = t;
                    break;
            }
            rows[i][0] = level(r);
            rows[i][1] = level(g);
            rows[i][2] = level(b);
        }
        return rows;
    }

    /** 0..1 to 0..255, values outside clipped. */
    private static int level(double v) {
        return (int) Math.round(255 * Math.max(0, Math.min(1, v)));
    }

    /** Full-saturation, full-value colour of the hue (degrees, 0 red, 120 green, 240 blue). */
    private static int[] hue(double h) {
        double x = h / 60;
        return new int[]{
                level(Math.abs(x - 3) - 1),
                level(2 - Math.abs(x - 2)),
                level(2 - Math.abs(x - 4))};
    }
}
