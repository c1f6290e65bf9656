// Part of the stand-in for the broker's backend (which routes orders and feeds market data and can't be had here):
// draws a text (an invitation link) as a QR code PNG: byte mode, error correction L, versions 1-5, mask 0
// (headless AWT), as the club's savereferral reply carries it (Base64 in qrCode).
package stubs.backend;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import javax.imageio.ImageIO;

final class QrImage {
    /** Codewords per version (index) and their error-correction codewords at level L (one block up to version 5). */
    private static final int[] TOTAL = {0, 26, 44, 70, 100, 134};
    private static final int[] EC = {0, 7, 10, 15, 20, 26};

    private final int size;
    private final boolean[][] dark;
    private final boolean[][] function;

    private QrImage(int version) {
        size = 17 + 4 * version;
        dark = new boolean[size][size];
        function = new boolean[size][size];
    }

    /** The PNG of the text's QR code (scale pixels per module, a 4-module quiet zone). */
    static byte[] png(String text, int scale) {
        if (System.getProperty("java.awt.headless") == null) System.setProperty("java.awt.headless", "true");
        boolean[][] m = encode(text.getBytes(StandardCharsets.UTF_8));
        int n = m.length + 8;
        BufferedImage img = new BufferedImage(n * scale, n * scale, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < n * scale; y++) {
            for (int x = 0; x < n * scale; x++) {
                int my = y / scale - 4, mx = x / scale - 4;
                boolean on = my >= 0 && mx >= 0 && my < m.length && mx < m.length && m[my][mx];
                img.setRGB(x, y, on ? 0x000000 : 0xFFFFFF);
            }
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The modules (row, column; true = dark) of the data's QR code. */
    static boolean[][] encode(byte[] data) {
        int version = 1;
        while (version <= 5 && TOTAL[version] - EC[version] < data.length + 2) version++;
        if (version > 5) throw new IllegalArgumentException("text too long for a version 1-5 QR code");
        int capacity = TOTAL[version] - EC[version];
        // mode 0100 (bytes), 8-bit count, the bytes, up to 4 terminator bits, pad bytes EC 11 ...
        byte[] codewords = new byte[capacity];
        int[] bit = {0};
        put(codewords, bit, 4, 4);
        put(codewords, bit, data.length, 8);
        for (byte b : data) put(codewords, bit, b & 0xFF, 8);
        put(codewords, bit, 0, Math.min(4, capacity * 8 - bit[0]));
        int used = (bit[0] + 7) / 8;
        for (int i = used, pad = 0xEC; i < capacity; i++, pad ^= 0xEC ^ 0x11) codewords[i] = (byte) pad;
        byte[] ec = reedSolomon(codewords, EC[version]);
        byte[] all = new byte[TOTAL[version]];
        System.arraycopy(codewords, 0, all, 0, capacity);
        System.arraycopy(ec, 0, all, capacity, ec.length);

        QrImage q = new QrImage(version);
        q.drawFunctionPatterns(version);
        q.placeData(all);
        return q.dark;
    }

    private static void put(byte[] buf, int[] bit, int value, int count) {
        for (int i = count - 1; i >= 0; i--, bit[0]++) {
            if (((value >>> i) & 1) != 0) buf[bit[0] >>> 3] |= (byte) (0x80 >>> (bit[0] & 7));
        }
    }

    private void set(int x, int y, boolean on) {
        dark[y][x] = on;
        function[y][x] = true;
    }

    private void drawFunctionPatterns(int version) {
        for (int i = 0; i < size; i++) {
            set(6, i, i % 2 == 0);
            set(i, 6, i % 2 == 0);
        }
        finder(3, 3);
        finder(size - 4, 3);
        finder(3, size - 4);
        if (version >= 2) {
            int c = size - 7;
            for (int dy = -2; dy <= 2; dy++) {
                for (int dx = -2; dx <= 2; dx++) set(c + dx, c + dy, Math.max(Math.abs(dx), Math.abs(dy)) != 1);
            }
        }
        // format information: level L (01), mask 0 (000), BCH(15,5), XOR 101010000010010
        int info = 1 << 3;
        int rem = info;
        for (int i = 0; i < 10; i++) rem = (rem << 1) ^ ((rem >>> 9) * 0x537);
        int bits = (info << 10 | rem) ^ 0x5412;
        for (int i = 0; i <= 5; i++) set(8, i, bit(bits, i));
        set(8, 7, bit(bits, 6));
        set(8, 8, bit(bits, 7));
        set(7, 8, bit(bits, 8));
        for (int i = 9; i < 15; i++) set(14 - i, 8, bit(bits, i));
        for (int i = 0; i < 8; i++) set(size - 1 - i, 8, bit(bits, i));
        for (int i = 8; i < 15; i++) set(8, size - 15 + i, bit(bits, i));
        set(8, size - 8, true);
    }

    private void finder(int cx, int cy) {
        for (int dy = -4; dy <= 4; dy++) {
            for (int dx = -4; dx <= 4; dx++) {
                int x = cx + dx, y = cy + dy;
                int dist = Math.max(Math.abs(dx), Math.abs(dy));
                if (x >= 0 && x < size && y >= 0 && y < size) set(x, y, dist != 2 && dist != 4);
            }
        }
    }

    /** Zigzag placement in column pairs from the right, then mask 0 ((x + y) even flips) on the data modules. */
    private void placeData(byte[] all) {
        int i = 0;
        for (int right = size - 1; right >= 1; right -= 2) {
            if (right == 6) right = 5;
            for (int vert = 0; vert < size; vert++) {
                for (int j = 0; j < 2; j++) {
                    int x = right - j;
                    boolean upward = ((right + 1) & 2) == 0;
                    int y = upward ? size - 1 - vert : vert;
                    if (!function[y][x] && i < all.length * 8) {
                        dark[y][x] = bit(all[i >>> 3], 7 - (i & 7));
                        i++;
                    }
                }
            }
        }
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                if (!function[y][x] && (x + y) % 2 == 0) dark[y][x] = !dark[y][x];
            }
        }
    }

    private static boolean bit(int value, int i) {
        return ((value >>> i) & 1) != 0;
    }

    /** The error-correction codewords: the remainder of the data by the generator of the given degree over GF(256). */
    private static byte[] reedSolomon(byte[] data, int degree) {
        int[] divisor = new int[degree];
        divisor[degree - 1] = 1;
        int root = 1;
        for (int i = 0; i < degree; i++) {
            for (int j = 0; j < degree; j++) {
                divisor[j] = multiply(divisor[j], root);
                if (j + 1 < degree) divisor[j] ^= divisor[j + 1];
            }
            root = multiply(root, 0x02);
        }
        int[] result = new int[degree];
        for (byte b : data) {
            int factor = (b & 0xFF) ^ result[0];
            System.arraycopy(result, 1, result, 0, degree - 1);
            result[degree - 1] = 0;
            for (int i = 0; i < degree; i++) result[i] ^= multiply(divisor[i], factor);
        }
        byte[] out = new byte[degree];
        for (int i = 0; i < degree; i++) out[i] = (byte) result[i];
        return out;
    }

    private static int multiply(int x, int y) {
        int z = 0;
        for (int i = 7; i >= 0; i--) {
            z = (z << 1) ^ ((z >>> 7) * 0x11D);
            z ^= ((y >>> i) & 1) * x;
        }
        return z & 0xFF;
    }
}
