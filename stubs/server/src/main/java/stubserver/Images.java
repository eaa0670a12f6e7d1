package stubserver;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Base64;
import java.util.Random;

import javax.imageio.ImageIO;

/**
 * What the server stand-in draws: solid placeholder PNGs named by the app's image URLs, captcha
 * images with their text (a 5x7 bitmap font, so no system font is needed) and small H5 pages.
 */
final class Images {
    static {
        if (System.getProperty("java.awt.headless") == null) System.setProperty("java.awt.headless", "true");
    }

    /** Digits 0-9, seven rows of five bits each. */
    private static final String[] DIGITS = {
            "01110100011001110101110011000101110", "00100011000010000100001000010001110",
            "01110100010000100010001000100011111", "11111000100010000010000011000101110",
            "00010001100101010010111110001000010", "11111100001111000001000011000101110",
            "00110010001000011110100011000101110", "11111000010001000100010000100001000",
            "01110100011000101110100011000101110", "01110100011000101111000010001001100"};

    /** A solid image whose colour comes from its name; start pictures are portrait. */
    static byte[] placeholder(String name) {
        boolean tall = name.startsWith("start");
        BufferedImage img = new BufferedImage(tall ? 180 : 96, tall ? 320 : 96, BufferedImage.TYPE_INT_RGB);
        int rgb = 0x404040 | (name.hashCode() & 0xbfbfbf);
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) img.setRGB(x, y, rgb);
        }
        return png(img);
    }

    /** The captcha image with its digits drawn in, as the base64 text the app decodes. */
    static String captcha(String text, Random random) {
        int scale = 4;
        BufferedImage img = new BufferedImage(text.length() * 6 * scale + 2 * scale, 9 * scale, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) img.setRGB(x, y, random.nextInt(12) == 0 ? 0xb0b0b0 : 0xf4f4f4);
        }
        for (int i = 0; i < text.length(); i++) {
            String glyph = DIGITS[text.charAt(i) - '0'];
            int dy = random.nextInt(scale);
            for (int b = 0; b < 35; b++) {
                if (glyph.charAt(b) != '1') continue;
                int x0 = scale + (i * 6 + b % 5) * scale, y0 = scale / 2 + (b / 5) * scale + dy;
                for (int y = y0; y < y0 + scale && y < img.getHeight(); y++) {
                    for (int x = x0; x < x0 + scale; x++) img.setRGB(x, y, 0x1a3d7c);
                }
            }
        }
        return Base64.getEncoder().encodeToString(png(img));
    }

    private static byte[] png(BufferedImage img) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Any H5 path: a small page whose title names the path, with the query kept. */
    static String page(String path, String query) {
        String q = query == null ? "" : escape(query);
        String p = escape(path);
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + p + "</title></head><body><h1>" + p
                + "</h1><p>" + q + "</p></body></html>";
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
