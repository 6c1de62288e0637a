/*
 * Stand-in for the native MRC engine (libmrc) behind com.dranotia.imaging.mrc.JniFuncs, which
 * exists only as an Android native library: a Robolectric shadow that does the plain work in Java.
 * ca runs the "mrc" command line (page images with -E rotation, -T/-C crop, -L1 clean, -d depth,
 * -w white point and -t page size, into a PDF with one JPEG image per page, a TIFF with -Ot, or a JPEG or
 * PNG image); cd recompresses a JPEG with the same page options; da splits a TIFF into JPEG files;
 * fc counts the pages of a PDF; bb tests a quad for convexity; bc cuts a quad out of a Pix; ce
 * measures sharpness (mean gradient) in a region. bi (a Pix) and bg (an NV21 preview frame) find the
 * page's corners against its background; bh finds none, nor do they in an image without a page, so
 * the callers keep the whole image. PDF pages into images (fa) and into a PWG raster file (fb) are
 * rendered by PDFBox; PDF to PostScript or text (fd, fe) answers -1. The other natives answer
 * with nothing done (false, 0, null).
 * Used with ShadowLibMrcLoader: @Config(shadows = {ShadowJniFuncs.class, ShadowLibMrcLoader.class}).
 */
package com.dranotia.imaging.mrc;

import android.graphics.Bitmap;

import com.googlecode.leptonica.android.Pix;
import com.googlecode.leptonica.android.ReadFile;
import com.googlecode.leptonica.android.WriteFile;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

@Implements(className = "com.dranotia.imaging.mrc.JniFuncs", isInAndroidSdk = false)
public class ShadowJniFuncs {

    /** One page: its image and the options given before it. */
    private static final class Page {
        BufferedImage image;
        float widthPt;
        float heightPt;
    }

    @Implementation
    protected static String cg() {
        return "mrc stand-in 1.0";
    }

    @Implementation
    protected static boolean ca(String[] args) {
        try {
            List<Page> pages = new ArrayList<Page>();
            List<String> pageOpts = new ArrayList<String>();
            String version = "1.4";
            String title = null;
            boolean tiff = false;
            String output = null;
            for (int i = 0; i < args.length; i++) {
                String a = args[i];
                if ("--compat".equals(a) && i + 1 < args.length) {
                    version = args[++i];
                } else if ("--title".equals(a) && i + 1 < args.length) {
                    title = args[++i];
                } else if (a.startsWith("-Ot")) {
                    tiff = true;
                } else if (a.startsWith("-")) {
                    pageOpts.add(a);
                } else if (i == args.length - 1) {
                    output = a;
                } else {
                    pages.add(page(ImageIO.read(new File(a)), pageOpts));
                    pageOpts.clear();
                }
            }
            if (output == null || pages.isEmpty() || pages.contains(null)) {
                return false;
            }
            String lower = output.toLowerCase(Locale.ROOT);
            if (tiff || lower.endsWith(".tif") || lower.endsWith(".tiff")) {
                writeTiff(pages, new File(output));
            } else if (lower.endsWith(".pdf")) {
                writePdf(pages, new File(output), version.matches("1\\.[2-7]") ? version : "1.4", title);
            } else {
                ImageIO.write(pages.get(0).image, lower.endsWith(".png") ? "png" : "jpeg", new File(output));
            }
            return true;
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }

    @Implementation
    protected static byte[] cd(byte[] jpeg, int offset, int length, String[] args) {
        try {
            BufferedImage in = ImageIO.read(new ByteArrayInputStream(jpeg, offset, length));
            List<String> opts = new ArrayList<String>();
            for (String a : args) {
                opts.add(a);
            }
            Page p = page(in, opts);
            if (p == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(p.image, "jpeg", out);
            return out.toByteArray();
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    @Implementation
    protected static int da(String srcTiff, String[] outputs) {
        int written = 0;
        try (ImageInputStream in = ImageIO.createImageInputStream(new File(srcTiff))) {
            ImageReader reader = ImageIO.getImageReaders(in).next();
            reader.setInput(in);
            for (int i = 0; i < outputs.length; i++) {
                if (ImageIO.write(rgb(reader.read(i)), "jpeg", new File(outputs[i]))) {
                    written++;
                }
            }
        } catch (IOException | RuntimeException e) {
            // pages written so far are counted
        }
        return written;
    }

    @Implementation
    protected static int fc(String pdfPath, String resourcePath) {
        try {
            String text = new String(Files.readAllBytes(new File(pdfPath).toPath()), StandardCharsets.ISO_8859_1);
            if (!text.startsWith("%PDF")) {
                return -1;
            }
            Matcher m = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])").matcher(text);
            int n = 0;
            while (m.find()) {
                n++;
            }
            return n;
        } catch (IOException e) {
            return -1;
        }
    }

    /**
     * PDF pages (numbered from 1) into JPEG or PPM images, one file each, rendered by PDFBox: the
     * number of pages written, or -1.
     */
    @Implementation
    protected static int fa(String src, String[] out, int[] pages, String tmp, String res, int dpi) {
        try (org.apache.pdfbox.pdmodel.PDDocument doc = org.apache.pdfbox.pdmodel.PDDocument.load(new File(src))) {
            org.apache.pdfbox.rendering.PDFRenderer renderer = new org.apache.pdfbox.rendering.PDFRenderer(doc);
            int n = 0;
            for (; n < out.length && n < pages.length; n++) {
                BufferedImage image = renderer.renderImageWithDPI(pages[n] - 1, dpi,
                        org.apache.pdfbox.rendering.ImageType.RGB);
                if (!out[n].toLowerCase(Locale.ROOT).endsWith(".ppm")) {
                    ImageIO.write(image, "jpg", new File(out[n]));
                    continue;
                }
                try (OutputStream ppm = new FileOutputStream(out[n])) {
                    ppm.write(("P6\n" + image.getWidth() + " " + image.getHeight() + "\n255\n")
                            .getBytes(StandardCharsets.US_ASCII));
                    for (int y = 0; y < image.getHeight(); y++) {
                        for (int x = 0; x < image.getWidth(); x++) {
                            int rgb = image.getRGB(x, y);
                            ppm.write(new byte[] {(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
                        }
                    }
                }
            }
            return n;
        } catch (IOException | RuntimeException e) {
            return -1;
        }
    }

    /**
     * PDF pages, in the given order (numbered from 1), rendered by PDFBox at dpi onto the media
     * (width and height in points, the page's own size when not given) and written as one PWG
     * raster file after the PJL block: "RaS2", then per page a 1796-byte header and its lines,
     * grey when mono, 24-bit colour otherwise, with duplex 2 (long edge) or 3 (short edge) set in
     * each header. The number of pages written, or -1.
     */
    @Implementation
    protected static int fb(String src, String out, int[] pages, String tmp, String res, String pjl, int dpi,
            double width, double height, boolean mono, int rotation, int duplex) {
        try (org.apache.pdfbox.pdmodel.PDDocument doc = org.apache.pdfbox.pdmodel.PDDocument.load(new File(src));
                java.io.DataOutputStream pwg = new java.io.DataOutputStream(
                        new java.io.BufferedOutputStream(new FileOutputStream(out)))) {
            org.apache.pdfbox.rendering.PDFRenderer renderer = new org.apache.pdfbox.rendering.PDFRenderer(doc);
            pwg.write((pjl == null ? "" : pjl).getBytes(StandardCharsets.ISO_8859_1));
            pwg.writeBytes("RaS2");
            int bpp = mono ? 1 : 3;
            for (int page : pages) {
                BufferedImage image = renderer.renderImageWithDPI(page - 1, dpi,
                        org.apache.pdfbox.rendering.ImageType.RGB);
                int w = width > 0 ? (int) Math.round(width * dpi / 72) : image.getWidth();
                int h = height > 0 ? (int) Math.round(height * dpi / 72) : image.getHeight();
                BufferedImage media = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
                java.awt.Graphics2D g = media.createGraphics();
                g.setColor(java.awt.Color.WHITE);
                g.fillRect(0, 0, w, h);
                double s = Math.min((double) w / image.getWidth(), (double) h / image.getHeight());
                int dw = (int) Math.round(image.getWidth() * s);
                int dh = (int) Math.round(image.getHeight() * s);
                g.drawImage(image, (w - dw) / 2, (h - dh) / 2, dw, dh, null);
                g.dispose();
                java.nio.ByteBuffer header = java.nio.ByteBuffer.allocate(1796);
                header.put("PwgRaster".getBytes(StandardCharsets.US_ASCII));
                header.putInt(272, duplex == 2 || duplex == 3 ? 1 : 0).putInt(276, dpi).putInt(280, dpi);
                header.putInt(352, w * 72 / dpi).putInt(356, h * 72 / dpi).putInt(368, duplex == 3 ? 1 : 0);
                header.putInt(372, w).putInt(376, h).putInt(384, 8).putInt(388, 8 * bpp).putInt(392, w * bpp);
                header.putInt(400, mono ? 18 : 19).putInt(420, bpp).putInt(452, pages.length);
                header.putInt(456, 1).putInt(460, 1).putInt(472, w).putInt(476, h);
                pwg.write(header.array());
                for (int y = 0; y < h;) {
                    byte[] line = pwgLine(media, y, mono);
                    int repeat = 1;
                    while (y + repeat < h && repeat < 256 && java.util.Arrays.equals(line, pwgLine(media, y + repeat, mono))) {
                        repeat++;
                    }
                    pwg.write(repeat - 1);
                    packBits(pwg, line, bpp);
                    y += repeat;
                }
            }
            return pages.length;
        } catch (IOException | RuntimeException e) {
            return -1;
        }
    }

    /** One line of the image: one grey byte a pixel when mono, else red, green and blue. */
    private static byte[] pwgLine(BufferedImage image, int y, boolean mono) {
        int w = image.getWidth();
        byte[] line = new byte[w * (mono ? 1 : 3)];
        for (int x = 0; x < w; x++) {
            int c = image.getRGB(x, y);
            if (mono) {
                line[x] = (byte) luma(c);
            } else {
                line[3 * x] = (byte) (c >> 16);
                line[3 * x + 1] = (byte) (c >> 8);
                line[3 * x + 2] = (byte) c;
            }
        }
        return line;
    }

    /** PWG's PackBits for a line: n (0-127) repeats the next pixel n + 1 times, 257 - n (129-255) copies n pixels. */
    private static void packBits(OutputStream out, byte[] line, int bpp) throws IOException {
        int n = line.length / bpp;
        for (int i = 0; i < n;) {
            int run = 1;
            while (i + run < n && run < 128 && samePixel(line, i, i + run, bpp)) {
                run++;
            }
            if (run > 1) {
                out.write(run - 1);
                out.write(line, i * bpp, bpp);
                i += run;
                continue;
            }
            int copy = 1;
            while (i + copy < n && copy < 128 && !(i + copy + 1 < n && samePixel(line, i + copy, i + copy + 1, bpp))) {
                copy++;
            }
            out.write(copy == 1 ? 0 : 257 - copy);
            out.write(line, i * bpp, copy * bpp);
            i += copy;
        }
    }

    private static boolean samePixel(byte[] line, int a, int b, int bpp) {
        for (int k = 0; k < bpp; k++) {
            if (line[a * bpp + k] != line[b * bpp + k]) {
                return false;
            }
        }
        return true;
    }

    @Implementation
    protected static int fd(String src, String out, int[] pages, String tmp, String res, int dpi) {
        return -1;
    }

    @Implementation
    protected static int fe(String src, String out, int[] pages, String tmp, String res) {
        return -1;
    }

    /** Convexity of a quad given as x,y pairs of its corners in drawing order. */
    @Implementation
    protected static boolean bb(float[] p) {
        int sign = 0;
        for (int i = 0; i < 4; i++) {
            float ax = p[2 * ((i + 1) % 4)] - p[2 * i];
            float ay = p[2 * ((i + 1) % 4) + 1] - p[2 * i + 1];
            float bx = p[2 * ((i + 2) % 4)] - p[2 * ((i + 1) % 4)];
            float by = p[2 * ((i + 2) % 4) + 1] - p[2 * ((i + 1) % 4) + 1];
            float cross = ax * by - ay * bx;
            int s = cross > 0 ? 1 : (cross < 0 ? -1 : 0);
            if (s != 0 && sign != 0 && s != sign) {
                return false;
            }
            sign = s != 0 ? s : sign;
        }
        return sign != 0;
    }

    /** The page's corners in a Pix: see corners. */
    @Implementation
    protected static boolean bi(long nativePix, String[] modeArray, CropInfo cropInfo) {
        Bitmap b = WriteFile.writeBitmap(new Pix(nativePix));
        if (b == null) {
            return false;
        }
        int w = b.getWidth();
        int h = b.getHeight();
        int[] lum = new int[w * h];
        b.getPixels(lum, 0, w, 0, 0, w, h);
        for (int i = 0; i < lum.length; i++) {
            lum[i] = luma(lum[i]);
        }
        return corners(lum, w, h, cropInfo);
    }

    /** The page's corners in an NV21 preview frame, whose first width*height bytes are its luminance. */
    @Implementation
    protected static boolean bg(byte[] nv21, int width, int height, String[] modeArray, CropInfo cropInfo) {
        if (nv21 == null || width <= 0 || height <= 0 || nv21.length < width * height) {
            return false;
        }
        int[] lum = new int[width * height];
        for (int i = 0; i < lum.length; i++) {
            lum[i] = nv21[i] & 0xff;
        }
        return corners(lum, width, height, cropInfo);
    }

    /**
     * Finds the page as the pixels that differ from the background (the median luminance of the
     * image's outer ring) and takes its outermost points towards each image corner as the quad.
     * Fills cropInfo with the corners, normalised, in the order TL, BL, BR, TR, and their aspect
     * ratio; false when no page covering a twentieth to all but a twentieth of the image is found.
     */
    private static boolean corners(int[] lum, int w, int h, CropInfo cropInfo) {
        int[] ring = new int[2 * (w + h)];
        for (int x = 0; x < w; x++) {
            ring[2 * x] = lum[x];
            ring[2 * x + 1] = lum[(h - 1) * w + x];
        }
        for (int y = 0; y < h; y++) {
            ring[2 * w + 2 * y] = lum[y * w];
            ring[2 * w + 2 * y + 1] = lum[y * w + w - 1];
        }
        java.util.Arrays.sort(ring);
        int background = ring[ring.length / 2];
        // outermost page pixel towards TL (min x+y), BL (min x-y), BR (max x+y), TR (max x-y)
        int[] best = {Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE};
        int[][] at = new int[4][2];
        long count = 0;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if (Math.abs(lum[y * w + x] - background) < 48) {
                    continue;
                }
                count++;
                for (int k = 0; k < 4; k++) {
                    int key = k % 2 == 0 ? x + y : x - y;
                    if (k < 2 ? key < best[k] : key > best[k]) {
                        best[k] = key;
                        at[k][0] = x;
                        at[k][1] = y;
                    }
                }
            }
        }
        if (count * 20 < (long) w * h || count * 20 > 19L * w * h) {
            return false;
        }
        for (int k = 0; k < 4; k++) {
            // the far edge of a right or bottom pixel
            cropInfo.quadX[k] = (at[k][0] + (k >= 2 ? 1 : 0)) / (float) w;
            cropInfo.quadY[k] = (at[k][1] + (k == 1 || k == 2 ? 1 : 0)) / (float) h;
        }
        cropInfo.aspect_ratio = (cropInfo.quadX[2] - cropInfo.quadX[0]) * w / ((cropInfo.quadY[2] - cropInfo.quadY[0]) * h);
        return true;
    }

    /** Cuts the quad (pixels: TL, TR, BL, BR as x,y) out of a Pix and straightens it. */
    @Implementation
    protected static long bc(long nativePix, int[] c) {
        Bitmap src = WriteFile.writeBitmap(new Pix(nativePix));
        if (src == null || c == null || c.length < 8) {
            return 0;
        }
        int w = (int) Math.round((Math.hypot(c[2] - c[0], c[3] - c[1]) + Math.hypot(c[6] - c[4], c[7] - c[5])) / 2);
        int h = (int) Math.round((Math.hypot(c[4] - c[0], c[5] - c[1]) + Math.hypot(c[6] - c[2], c[7] - c[3])) / 2);
        if (w <= 0 || h <= 0) {
            return 0;
        }
        int sw = src.getWidth();
        int sh = src.getHeight();
        int[] in = new int[sw * sh];
        src.getPixels(in, 0, sw, 0, 0, sw, sh);
        int[] out = new int[w * h];
        for (int y = 0; y < h; y++) {
            float v = (y + 0.5f) / h;
            for (int x = 0; x < w; x++) {
                float u = (x + 0.5f) / w;
                float fx = (1 - v) * ((1 - u) * c[0] + u * c[2]) + v * ((1 - u) * c[4] + u * c[6]);
                float fy = (1 - v) * ((1 - u) * c[1] + u * c[3]) + v * ((1 - u) * c[5] + u * c[7]);
                int sx = Math.max(0, Math.min(sw - 1, (int) fx));
                int sy = Math.max(0, Math.min(sh - 1, (int) fy));
                out[y * w + x] = in[sy * sw + sx];
            }
        }
        Pix result = ReadFile.readBitmap(Bitmap.createBitmap(out, w, h, Bitmap.Config.ARGB_8888));
        return result.getNativePix();
    }

    /** Mean absolute luminance gradient in the region (normalised x, y, w, h), 0 to 1. */
    @Implementation
    protected static float ce(long nativePix, boolean sharpAtCenter, float x, float y, float w, float h) {
        Bitmap b = WriteFile.writeBitmap(new Pix(nativePix));
        if (b == null) {
            return -1f;
        }
        int x0 = Math.max(0, (int) (x * b.getWidth()));
        int y0 = Math.max(0, (int) (y * b.getHeight()));
        int x1 = Math.min(b.getWidth(), (int) ((x + w) * b.getWidth()));
        int y1 = Math.min(b.getHeight(), (int) ((y + h) * b.getHeight()));
        if (x1 - x0 < 2 || y1 - y0 < 1) {
            return -1f;
        }
        int rw = x1 - x0;
        int[] row = new int[rw];
        double sum = 0;
        long n = 0;
        for (int yy = y0; yy < y1; yy++) {
            b.getPixels(row, 0, rw, x0, yy, rw, 1);
            for (int i = 1; i < rw; i++) {
                sum += Math.abs(luma(row[i]) - luma(row[i - 1]));
                n++;
            }
        }
        return (float) (sum / n / 255.0);
    }

    private static int luma(int c) {
        return (299 * ((c >> 16) & 0xff) + 587 * ((c >> 8) & 0xff) + 114 * (c & 0xff)) / 1000;
    }

    private static BufferedImage rgb(BufferedImage img) {
        if (img.getType() == BufferedImage.TYPE_INT_RGB) {
            return img;
        }
        BufferedImage out = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_INT_RGB);
        out.getGraphics().drawImage(img, 0, 0, null);
        return out;
    }

    /**
     * Applies the page options in their order (-E, the input's orientation, comes before a crop),
     * then clean and depth; reads the page size.
     */
    private static Page page(BufferedImage img, List<String> opts) {
        if (img == null) {
            return null;
        }
        Page p = new Page();
        img = rgb(img);
        int depth = 24;
        boolean clean = false;
        float cleanFactor = 100;
        for (String o : opts) {
            float[] v = numbers(o.substring(2));
            if (o.startsWith("--cleanparms=")) {
                v = numbers(o.substring(13));
                cleanFactor = v.length >= 7 ? v[6] : cleanFactor;
            } else if (o.startsWith("-L")) {
                clean = o.equals("-L1");
            } else if (o.startsWith("-w") && v.length >= 3) {
                img = whitePoint(img, v[1], v[2]);
            } else if (o.startsWith("-T") && v.length >= 4) {
                img = crop(img, v[0], v[1], v[2], v[3]);
            } else if (o.startsWith("-C") && v.length >= 8) {
                img = crop(img, Math.min(Math.min(v[0], v[2]), Math.min(v[4], v[6])),
                        Math.min(Math.min(v[1], v[3]), Math.min(v[5], v[7])),
                        Math.max(Math.max(v[0], v[2]), Math.max(v[4], v[6])),
                        Math.max(Math.max(v[1], v[3]), Math.max(v[5], v[7])));
            } else if (o.startsWith("-E") && v.length >= 1) {
                int code = (int) v[0];
                int quarterTurns = code == 6 ? 1 : code == 3 ? 2 : code == 8 ? 3 : 0;
                for (int i = 0; i < quarterTurns; i++) {
                    img = rotateClockwise(img);
                }
            } else if (o.startsWith("-d") && v.length >= 1) {
                depth = (int) v[0];
            } else if (o.startsWith("-t") && v.length >= 2) {
                // -t gives the page size in inches (StandardPageSize)
                p.widthPt = v[0] * 72f;
                p.heightPt = v[1] * 72f;
            }
        }
        if (clean) {
            clean(img, cleanFactor / 100f);
        }
        if (depth <= 8) {
            for (int yy = 0; yy < img.getHeight(); yy++) {
                for (int xx = 0; xx < img.getWidth(); xx++) {
                    int g = luma(img.getRGB(xx, yy));
                    if (depth == 1) {
                        g = g < 128 ? 0 : 255;
                    }
                    img.setRGB(xx, yy, (g << 16) | (g << 8) | g);
                }
            }
        }
        p.image = img;
        return p;
    }

    private static float[] numbers(String s) {
        String[] parts = s.split("[,\\s]+");
        List<Float> out = new ArrayList<Float>();
        for (String part : parts) {
            try {
                out.add(Float.parseFloat(part));
            } catch (NumberFormatException e) {
                // not a number: skipped
            }
        }
        float[] r = new float[out.size()];
        for (int i = 0; i < r.length; i++) {
            r[i] = out.get(i);
        }
        return r;
    }

    private static BufferedImage crop(BufferedImage img, float x0, float y0, float x1, float y1) {
        int l = Math.max(0, Math.round(x0 * img.getWidth()));
        int t = Math.max(0, Math.round(y0 * img.getHeight()));
        int r = Math.min(img.getWidth(), Math.round(x1 * img.getWidth()));
        int b = Math.min(img.getHeight(), Math.round(y1 * img.getHeight()));
        if (r - l < 1 || b - t < 1 || (l == 0 && t == 0 && r == img.getWidth() && b == img.getHeight())) {
            return img;
        }
        return rgb(img.getSubimage(l, t, r - l, b - t));
    }

    /**
     * Clean (-L1): the background, the brightest luminance of each tile and its neighbours, is
     * lifted to white by dividing each pixel by it, then levels below a fifth of full scale become
     * black and those above four fifths white; strength (the clean factor, 0 to 1) blends the
     * result with the page as it was.
     */
    private static void clean(BufferedImage img, float strength) {
        int w = img.getWidth();
        int h = img.getHeight();
        int tile = Math.max(8, Math.min(w, h) / 24);
        int tw = (w + tile - 1) / tile;
        int th = (h + tile - 1) / tile;
        int[] brightest = new int[tw * th];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int t = (y / tile) * tw + x / tile;
                brightest[t] = Math.max(brightest[t], luma(img.getRGB(x, y)));
            }
        }
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int bg = 1;
                for (int ty = Math.max(0, y / tile - 1); ty <= Math.min(th - 1, y / tile + 1); ty++) {
                    for (int tx = Math.max(0, x / tile - 1); tx <= Math.min(tw - 1, x / tile + 1); tx++) {
                        bg = Math.max(bg, brightest[ty * tw + tx]);
                    }
                }
                int c = img.getRGB(x, y);
                int out = 0;
                for (int shift = 16; shift >= 0; shift -= 8) {
                    int v = (c >> shift) & 0xff;
                    float level = Math.max(0, Math.min(255, (v * 255f / bg - 51) * 255 / 153));
                    out |= Math.round(v + (level - v) * strength) << shift;
                }
                img.setRGB(x, y, out);
            }
        }
    }

    private static BufferedImage rotateClockwise(BufferedImage img) {
        BufferedImage out = new BufferedImage(img.getHeight(), img.getWidth(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) {
                out.setRGB(img.getHeight() - 1 - y, x, img.getRGB(x, y));
            }
        }
        return out;
    }

    private static BufferedImage whitePoint(BufferedImage img, float a, float b) {
        float[] m = new float[9];
        WhiteBalance.calculateWhiteMatrix(a, b, m);
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) {
                int c = img.getRGB(x, y);
                int r = Math.min(255, Math.round(((c >> 16) & 0xff) * m[0]));
                int g = Math.min(255, Math.round(((c >> 8) & 0xff) * m[4]));
                int bl = Math.min(255, Math.round((c & 0xff) * m[8]));
                img.setRGB(x, y, (r << 16) | (g << 8) | bl);
            }
        }
        return img;
    }

    private static void writeTiff(List<Page> pages, File out) throws IOException {
        ImageWriter writer = ImageIO.getImageWritersByFormatName("tiff").next();
        out.delete();
        try (ImageOutputStream ios = ImageIO.createImageOutputStream(out)) {
            writer.setOutput(ios);
            writer.prepareWriteSequence(null);
            for (Page p : pages) {
                writer.writeToSequence(new javax.imageio.IIOImage(p.image, null, null), null);
            }
            writer.endWriteSequence();
        } finally {
            writer.dispose();
        }
    }

    /** A PDF with one page per image, each image a JPEG (DCTDecode) filling its page. */
    private static void writePdf(List<Page> pages, File file, String version, String title) throws IOException {
        ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        List<Integer> offsets = new ArrayList<Integer>();
        int n = pages.size();
        int infoObj = 3 + 3 * n;
        ascii(pdf, "%PDF-" + version + "\n%\u00e2\u00e3\u00cf\u00d3\n");
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < n; i++) {
            kids.append(3 + 3 * i).append(" 0 R ");
        }
        obj(pdf, offsets, 1, "<< /Type /Catalog /Pages 2 0 R >>");
        obj(pdf, offsets, 2, "<< /Type /Pages /Kids [" + kids + "] /Count " + n + " >>");
        for (int i = 0; i < n; i++) {
            Page p = pages.get(i);
            int w = p.image.getWidth();
            int h = p.image.getHeight();
            float pw = p.widthPt > 0 ? p.widthPt : w * 72f / 150f;
            float ph = p.heightPt > 0 ? p.heightPt : h * 72f / 150f;
            float s = Math.min(pw / w, ph / h);
            float dw = w * s;
            float dh = h * s;
            int pageObj = 3 + 3 * i;
            obj(pdf, offsets, pageObj, "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + num(pw) + " " + num(ph)
                    + "] /Resources << /XObject << /Im0 " + (pageObj + 2) + " 0 R >> >> /Contents "
                    + (pageObj + 1) + " 0 R >>");
            String content = "q " + num(dw) + " 0 0 " + num(dh) + " " + num((pw - dw) / 2) + " "
                    + num((ph - dh) / 2) + " cm /Im0 Do Q";
            obj(pdf, offsets, pageObj + 1, "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream");
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            ImageIO.write(p.image, "jpeg", jpeg);
            offsets.add(pdf.size());
            ascii(pdf, (pageObj + 2) + " 0 obj\n<< /Type /XObject /Subtype /Image /Width " + w + " /Height " + h
                    + " /ColorSpace /DeviceRGB /BitsPerComponent 8 /Filter /DCTDecode /Length " + jpeg.size()
                    + " >>\nstream\n");
            jpeg.writeTo(pdf);
            ascii(pdf, "\nendstream\nendobj\n");
        }
        obj(pdf, offsets, infoObj, "<< /Producer (mrc stand-in)" + (title != null ? " /Title (" + escape(title) + ")" : "") + " >>");
        int xref = pdf.size();
        StringBuilder sb = new StringBuilder("xref\n0 " + (offsets.size() + 1) + "\n0000000000 65535 f \n");
        for (int off : offsets) {
            sb.append(String.format(Locale.ROOT, "%010d 00000 n \n", off));
        }
        sb.append("trailer\n<< /Size ").append(offsets.size() + 1).append(" /Root 1 0 R /Info ").append(infoObj)
                .append(" 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        ascii(pdf, sb.toString());
        try (OutputStream out = new FileOutputStream(file)) {
            pdf.writeTo(out);
        }
    }

    private static void obj(ByteArrayOutputStream pdf, List<Integer> offsets, int id, String body) throws IOException {
        offsets.add(pdf.size());
        ascii(pdf, id + " 0 obj\n" + body + "\nendobj\n");
    }

    private static void ascii(ByteArrayOutputStream out, String s) throws IOException {
        out.write(s.getBytes(StandardCharsets.ISO_8859_1));
    }

    private static String num(float f) {
        return String.format(Locale.ROOT, "%.2f", f);
    }

    private static String escape(String s) {
        return s.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
    }
}
