// Stand-in for saman.zamani PersianDateFormat (not served by any registry here): formats a PersianDate by a pattern of letters.
package saman.zamani.persiandate;

/**
 * Formats the Jalali side of a PersianDate. Pattern letters:
 * Y four-digit year, y two-digit year, m two-digit month, n month, d two-digit day, j day,
 * F month name, l weekday name, H two-digit hour, i two-digit minute, s two-digit second.
 * A run of two or more of one letter reads as in java.text.SimpleDateFormat: yyyy, yy, MM, dd,
 * HH, mm, ss, and S... (fraction of a second, kept at zero).
 * Text inside single quotes is copied as is ('' gives a quote); any other character is copied.
 */
public class PersianDateFormat {

    private final String pattern;

    public PersianDateFormat(String pattern) {
        this.pattern = pattern;
    }

    public String format(PersianDate date) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            if (c == '\'') {
                int end = pattern.indexOf('\'', i + 1);
                if (end == i + 1) {
                    out.append('\'');
                } else {
                    out.append(pattern, i + 1, end < 0 ? pattern.length() : end);
                }
                i = end < 0 ? pattern.length() : end;
                continue;
            }
            int run = 1;
            while (i + run < pattern.length() && pattern.charAt(i + run) == c) run++;
            if (run >= 2 && "yMdHmsS".indexOf(c) >= 0) {
                out.append(javaStyle(date, c, run));
                i += run - 1;
                continue;
            }
            switch (c) {
                case 'Y': out.append(date.getShYear()); break;
                case 'y': out.append(pad(Math.floorMod(date.getShYear(), 100))); break;
                case 'm': out.append(pad(date.getShMonth())); break;
                case 'n': out.append(date.getShMonth()); break;
                case 'd': out.append(pad(date.getShDay())); break;
                case 'j': out.append(date.getShDay()); break;
                case 'F': out.append(date.monthName()); break;
                case 'l': out.append(date.dayName()); break;
                case 'H': out.append(pad(date.getHour())); break;
                case 'i': out.append(pad(date.getMinute())); break;
                case 's': out.append(pad(date.getSecond())); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }

    private static String javaStyle(PersianDate date, char letter, int run) {
        switch (letter) {
            case 'y': return run == 2 ? pad(Math.floorMod(date.getShYear(), 100)) : String.valueOf(date.getShYear());
            case 'M': return pad(date.getShMonth());
            case 'd': return pad(date.getShDay());
            case 'H': return pad(date.getHour());
            case 'm': return pad(date.getMinute());
            case 's': return pad(date.getSecond());
            default: return new String(new char[run]).replace('\0', '0');
        }
    }

    private static String pad(int value) {
        return value < 10 && value >= 0 ? "0" + value : String.valueOf(value);
    }
}
