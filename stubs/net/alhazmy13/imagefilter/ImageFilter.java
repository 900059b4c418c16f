// Stand-in for alhazmy13's ImageFilter library (not on Maven Central): small plain-Java versions of its filters.
package net.alhazmy13.imagefilter;

import android.graphics.Bitmap;
import java.util.Arrays;

public final class ImageFilter {
    public enum Filter {
        GRAY, AVERAGE_BLUR, PIXELATE, TV, OLD, SHARPEN, HDR, GAUSSIAN_BLUR, SOFT_GLOW, SKETCH, MOTION_BLUR, GOTHAM
    }

    private ImageFilter() {
    }

    // Returns a new ARGB_8888 bitmap; src is never modified.
    public static Bitmap applyFilter(Bitmap src, Filter filter, Object... options) {
        int w = src.getWidth();
        int h = src.getHeight();
        int[] p = new int[w * h];
        src.getPixels(p, 0, w, 0, 0, w, h);
        // The library runs its filters in native code, but here each filter loops over the int
        // pixel array in Java.
        int[] out = switch (filter) {
            case GRAY -> gray(p);
            case AVERAGE_BLUR -> blur(p, w, h, box(Math.max(1, (int) opt(options, 0, 9)) / 2));
            case PIXELATE -> pixelate(p, w, h, Math.max(1, (int) opt(options, 0, 9)));
            case TV -> tv(p, w);
            case OLD -> old(p);
            case SHARPEN -> sharpen(p, w, h);
            case HDR -> hdr(p, w, h);
            case GAUSSIAN_BLUR -> blur(p, w, h, gauss(opt(options, 0, 1.2)));
            case SOFT_GLOW -> softGlow(p, w, h, opt(options, 0, 0.6));
            case SKETCH -> sketch(p, w, h);
            case MOTION_BLUR -> pass(p, w, h, box(Math.max(1, (int) opt(options, 0, 5))),
                    (int) opt(options, 1, 1) == 1);
            case GOTHAM -> gotham(p);
        };
        Bitmap dst = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        dst.setPixels(out, 0, w, 0, 0, w, h);
        return dst;
    }

    private static double opt(Object[] o, int i, double def) {
        return o != null && i < o.length && o[i] instanceof Number ? ((Number) o[i]).doubleValue() : def;
    }

    private static int argb(double a, double r, double g, double b) {
        return clamp(a) << 24 | clamp(r) << 16 | clamp(g) << 8 | clamp(b);
    }

    private static int clamp(double v) {
        return (int) Math.max(0, Math.min(255, Math.round(v)));
    }

    private static int ch(int c, int shift) {
        return (c >>> shift) & 255;
    }

    private static int lum(int c) {
        return (299 * ch(c, 16) + 587 * ch(c, 8) + 114 * ch(c, 0)) / 1000;
    }

    private static float[] box(int r) {
        float[] k = new float[2 * r + 1];
        Arrays.fill(k, 1f / k.length);
        return k;
    }

    private static float[] gauss(double sigma) {
        int r = Math.max(1, (int) Math.ceil(3 * sigma));
        float[] k = new float[2 * r + 1];
        float sum = 0;
        for (int i = -r; i <= r; i++) {
            k[i + r] = (float) Math.exp(-i * i / (2 * sigma * sigma));
            sum += k[i + r];
        }
        for (int i = 0; i < k.length; i++) {
            k[i] /= sum;
        }
        return k;
    }

    // One weighted pass along a row (or column), clamping at the edges; O(pixels * kernel).
    private static int[] pass(int[] p, int w, int h, float[] k, boolean horizontal) {
        int[] out = new int[p.length];
        int r = k.length / 2;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                double a = 0, rr = 0, g = 0, b = 0;
                for (int i = -r; i <= r; i++) {
                    int c = horizontal ? p[y * w + Math.max(0, Math.min(w - 1, x + i))]
                            : p[Math.max(0, Math.min(h - 1, y + i)) * w + x];
                    float f = k[i + r];
                    a += f * ch(c, 24);
                    rr += f * ch(c, 16);
                    g += f * ch(c, 8);
                    b += f * ch(c, 0);
                }
                out[y * w + x] = argb(a, rr, g, b);
            }
        }
        return out;
    }

    private static int[] blur(int[] p, int w, int h, float[] k) {
        return pass(pass(p, w, h, k, true), w, h, k, false);
    }

    private static int[] gray(int[] p) {
        int[] out = new int[p.length];
        for (int i = 0; i < p.length; i++) {
            int l = lum(p[i]);
            out[i] = argb(ch(p[i], 24), l, l, l);
        }
        return out;
    }

    private static int[] pixelate(int[] p, int w, int h, int bs) {
        int[] out = new int[p.length];
        for (int by = 0; by < h; by += bs) {
            for (int bx = 0; bx < w; bx += bs) {
                int ye = Math.min(h, by + bs), xe = Math.min(w, bx + bs);
                double n = (ye - by) * (xe - bx), a = 0, r = 0, g = 0, b = 0;
                for (int y = by; y < ye; y++) {
                    for (int x = bx; x < xe; x++) {
                        int c = p[y * w + x];
                        a += ch(c, 24);
                        r += ch(c, 16);
                        g += ch(c, 8);
                        b += ch(c, 0);
                    }
                }
                int c = argb(a / n, r / n, g / n, b / n);
                for (int y = by; y < ye; y++) {
                    Arrays.fill(out, y * w + bx, y * w + xe, c);
                }
            }
        }
        return out;
    }

    // More contrast, every other row darkened like scan lines.
    private static int[] tv(int[] p, int w) {
        int[] out = new int[p.length];
        for (int i = 0; i < p.length; i++) {
            int c = p[i];
            double f = (i / w) % 2 == 1 ? 0.55 : 1.0;
            out[i] = argb(ch(c, 24), f * ((ch(c, 16) - 128) * 1.25 + 128),
                    f * ((ch(c, 8) - 128) * 1.25 + 128), f * ((ch(c, 0) - 128) * 1.25 + 128));
        }
        return out;
    }

    // Sepia.
    private static int[] old(int[] p) {
        int[] out = new int[p.length];
        for (int i = 0; i < p.length; i++) {
            int c = p[i], r = ch(c, 16), g = ch(c, 8), b = ch(c, 0);
            out[i] = argb(ch(c, 24), 0.393 * r + 0.769 * g + 0.189 * b,
                    0.349 * r + 0.686 * g + 0.168 * b, 0.272 * r + 0.534 * g + 0.131 * b);
        }
        return out;
    }

    // 3x3 kernel: 5 at the centre, -1 at the four neighbours.
    private static int[] sharpen(int[] p, int w, int h) {
        int[] out = new int[p.length];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = p[y * w + x];
                int up = p[Math.max(0, y - 1) * w + x], down = p[Math.min(h - 1, y + 1) * w + x];
                int left = p[y * w + Math.max(0, x - 1)], right = p[y * w + Math.min(w - 1, x + 1)];
                out[y * w + x] = argb(ch(c, 24), sharp(c, up, down, left, right, 16),
                        sharp(c, up, down, left, right, 8), sharp(c, up, down, left, right, 0));
            }
        }
        return out;
    }

    private static int sharp(int c, int up, int down, int left, int right, int s) {
        return 5 * ch(c, s) - ch(up, s) - ch(down, s) - ch(left, s) - ch(right, s);
    }

    // Local contrast boost against a wide blur, then a little more saturation.
    private static int[] hdr(int[] p, int w, int h) {
        int[] bl = blur(p, w, h, box(Math.max(2, Math.min(w, h) / 60)));
        int[] out = new int[p.length];
        for (int i = 0; i < p.length; i++) {
            int c = p[i];
            double r = ch(c, 16) + 1.5 * (ch(c, 16) - ch(bl[i], 16));
            double g = ch(c, 8) + 1.5 * (ch(c, 8) - ch(bl[i], 8));
            double b = ch(c, 0) + 1.5 * (ch(c, 0) - ch(bl[i], 0));
            double l = 0.299 * r + 0.587 * g + 0.114 * b;
            out[i] = argb(ch(c, 24), l + 1.3 * (r - l), l + 1.3 * (g - l), l + 1.3 * (b - l));
        }
        return out;
    }

    // Screen-blends a blurred, brightened copy over the source by the given amount.
    private static int[] softGlow(int[] p, int w, int h, double amount) {
        int[] bl = blur(p, w, h, box(Math.max(2, Math.min(w, h) / 80)));
        int[] out = new int[p.length];
        for (int i = 0; i < p.length; i++) {
            int c = p[i];
            out[i] = argb(ch(c, 24), glow(c, bl[i], 16, amount), glow(c, bl[i], 8, amount),
                    glow(c, bl[i], 0, amount));
        }
        return out;
    }

    private static double glow(int c, int blurred, int s, double amount) {
        double g = Math.min(255, ch(blurred, s) * 1.2);
        double screen = 255 - (255 - ch(c, s)) * (255 - g) / 255;
        return ch(c, s) + (screen - ch(c, s)) * amount;
    }

    // Grey colour-dodged with its inverted blur: flat areas go white, edges stay dark.
    private static int[] sketch(int[] p, int w, int h) {
        int[] g = new int[p.length];
        for (int i = 0; i < p.length; i++) {
            g[i] = 0xff000000 | lum(p[i]) * 0x010101;
        }
        int[] bl = blur(g, w, h, box(Math.max(2, Math.min(w, h) / 150)));
        int[] out = new int[p.length];
        for (int i = 0; i < p.length; i++) {
            int l = g[i] & 255, m = bl[i] & 255;
            int v = m == 0 ? 255 : Math.min(255, l * 255 / m);
            out[i] = argb(ch(p[i], 24), v, v, v);
        }
        return out;
    }

    // Mostly desaturated, high contrast, shifted toward blue.
    private static int[] gotham(int[] p) {
        int[] out = new int[p.length];
        for (int i = 0; i < p.length; i++) {
            int c = p[i], l = lum(c);
            double r = l + 0.3 * (ch(c, 16) - l), g = l + 0.3 * (ch(c, 8) - l), b = l + 0.3 * (ch(c, 0) - l);
            out[i] = argb(ch(c, 24), (r - 128) * 1.35 + 128 - 12, (g - 128) * 1.35 + 128, (b - 128) * 1.35 + 128 + 20);
        }
        return out;
    }
}
