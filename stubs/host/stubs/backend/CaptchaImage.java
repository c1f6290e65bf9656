// Stand-in for the broker's backend (which routes orders and feeds market data and can't be had here):
// draws a captcha code as a small PNG (seven-segment digits, so no font is needed; headless AWT).
package stubs.backend;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Random;
import javax.imageio.ImageIO;

final class CaptchaImage {
    /** Segments a..g lit per digit 0..9 (bits: a=1 top, b=2 top right, c=4 bottom right, d=8 bottom, e=16 bottom left, f=32 top left, g=64 middle). */
    private static final int[] SEGMENTS = {63, 6, 91, 79, 102, 109, 125, 7, 127, 111};

    private CaptchaImage() {}

    static byte[] png(String code) {
        if (System.getProperty("java.awt.headless") == null) System.setProperty("java.awt.headless", "true");
        int digitW = 18, digitH = 30, gap = 8, pad = 10;
        int w = pad * 2 + code.length() * digitW + (code.length() - 1) * gap, h = digitH + pad * 2;
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        try {
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.setColor(new Color(0xF2F4F7));
            g.fillRect(0, 0, w, h);
            Random r = new Random(code.hashCode());
            g.setStroke(new BasicStroke(1f));
            for (int i = 0; i < 6; i++) {
                g.setColor(new Color(150 + r.nextInt(80), 150 + r.nextInt(80), 150 + r.nextInt(80)));
                g.drawLine(r.nextInt(w), r.nextInt(h), r.nextInt(w), r.nextInt(h));
            }
            g.setColor(new Color(0x1F2A44));
            g.setStroke(new BasicStroke(3.5f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
            for (int i = 0; i < code.length(); i++) {
                int x = pad + i * (digitW + gap), y = pad + (r.nextInt(5) - 2);
                int s = SEGMENTS[code.charAt(i) - '0'];
                int mid = y + digitH / 2, bottom = y + digitH, right = x + digitW;
                if ((s & 1) != 0) g.drawLine(x, y, right, y);
                if ((s & 2) != 0) g.drawLine(right, y, right, mid);
                if ((s & 4) != 0) g.drawLine(right, mid, right, bottom);
                if ((s & 8) != 0) g.drawLine(x, bottom, right, bottom);
                if ((s & 16) != 0) g.drawLine(x, mid, x, bottom);
                if ((s & 32) != 0) g.drawLine(x, y, x, mid);
                if ((s & 64) != 0) g.drawLine(x, mid, right, mid);
            }
        } finally {
            g.dispose();
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
