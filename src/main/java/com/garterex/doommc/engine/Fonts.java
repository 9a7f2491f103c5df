package com.garterex.doommc.engine;

/**
 * A 5x7 bitmap font for the HUD, messages, title and overlays, drawn straight into an int[]
 * frame buffer. Lower-case letters draw as capitals; any character without a glyph advances as
 * a space.
 */
public final class Fonts {

    private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789:%/=!.-";
    // Seven rows per glyph in CHARS order, one base-32 digit per row with bit 4 as the leftmost
    // column: "A" starts with e = 01110 and h = 10001.
    private static final String ROWS =
            "ehhvhhhuhhuhhuehgggheuhhhhhuvgguggvvggugggehgnhhfhhhvhhhe44444e"
            + "72222ichikokihggggggvhrllhhhhhpljhhehhhhheuhhugggehhhliduhhukih"
            + "fgge11uv444444hhhhhhehhhhha4hhhlllahha4ahhhha4444v1248gvehjlphe"
            + "4c4444eeh1248vv2421he26aiv22vgu11he68guhhev124888ehhehheehhf12c"
            + "0440440op248j301248g000v0v00444440400000cc000v000";

    private Fonts() {
    }

    /** Pixel width of text: 6 columns a character, minus the gap after the last one. */
    public static int width(String text, int scale) {
        return text.isEmpty() ? 0 : (text.length() * 6 - 1) * scale;
    }

    public static void draw(int[] fb, int W, int H, String text, int x, int y, int color, int scale) {
        for (int n = 0; n < text.length(); n++, x += 6 * scale) {
            int g = CHARS.indexOf(Character.toUpperCase(text.charAt(n)));
            if (g < 0) continue;
            for (int r = 0; r < 7; r++) {
                int bits = Character.digit(ROWS.charAt(g * 7 + r), 32);
                for (int c = 0; c < 5; c++)
                    if ((bits >> (4 - c) & 1) != 0) block(fb, W, H, x + c * scale, y + r * scale, scale, color);
            }
        }
    }

    public static void drawCentered(int[] fb, int W, int H, String text, int y, int color, int scale) {
        draw(fb, W, H, text, (W - width(text, scale)) / 2, y, color, scale);
    }

    /** The text over a dark copy of itself set one scaled pixel down and right. */
    public static void drawShadow(int[] fb, int W, int H, String text, int x, int y, int color, int scale) {
        draw(fb, W, H, text, x + scale, y + scale, Art.mul(color, 0.2f), scale);
        draw(fb, W, H, text, x, y, color, scale);
    }

    /** One scale x scale font pixel, clipped to the buffer. */
    private static void block(int[] fb, int W, int H, int x, int y, int s, int c) {
        for (int j = Math.max(0, y); j < Math.min(H, y + s); j++)
            for (int i = Math.max(0, x); i < Math.min(W, x + s); i++) fb[j * W + i] = c;
    }
}
