/*
 * Keeps a running market clock in memory. setTime seeds hour, minute and second from the server
 * and starts a one-second fixed-rate Timer the first time it runs. Each timer tick advances the
 * fields and posts an HH:mm:ss string to a LiveData that observers read through getTime. A static
 * TimeListener registered through getInstance(TimeListener) gets callTime when seconds roll over
 * within the hour, and busy limits this to one call until the next setTime clears it. Ticks and
 * both setTime methods lock the instance, so seeding and ticking don't interleave.
 */
package ir.alvevia.app.utils;

import android.os.Build;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import ir.alvevia.app.ui.interfaces.TimeListener;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Timer;
import java.util.TimerTask;

public class MarketTime {
    private static MarketTime INSTANCE = null;
    private Timer t = null;
    private boolean busy = false;
    private int hour = 0, minute = 0, second = 0;
    private final MutableLiveData<String> timeLiveData = new MutableLiveData<>();
    public static TimeListener timeInterface;


    // private constructor so that it cannot be instantiated
    private MarketTime() {
    }

    // registers the listener and returns the existing instance, if any
    public static MarketTime getInstance(TimeListener timeInterface) {
        // Only stores the listener; the returned INSTANCE is null until getInstance() has created
        // it.
        MarketTime.timeInterface = timeInterface;
        return INSTANCE;
    }

    // create a singleton
    public static MarketTime getInstance() {
        if (INSTANCE == null)
            INSTANCE = new MarketTime();
        return INSTANCE;
    }


    /**
     * initalDelay is the wait in milliseconds before the first tick, and ticks then follow every
     * 1000 ms.
     */
    private void calculateTime(double initalDelay) {
        t = new Timer();
        t.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                synchronized (MarketTime.this) {
                // Carries seconds into minutes and minutes into hours, so 10:59:59 becomes
                // 11:00:00 and 23:59:59 wraps to 00:00:00.
                if (second < 59) {
                    second++;

                } else if (minute < 59) {

                    if (timeInterface != null) {

                        Log.d("time", "Market");
                        if (!busy) {
                            Log.d("time", "Market1");
                            timeInterface.callTime();
                            busy = true;
                        }
                    }

                    second = 0;
                    minute++;
                } else {
                    second = 0;
                    minute = 0;
                    hour = (hour + 1) % 24;
                }

                // Pads single digits with a leading zero so each field has two characters.
                String strSecond = String.valueOf(second).length() == 1 ? "0" + second : String.valueOf(second);
                String strMinute = String.valueOf(minute).length() == 1 ? "0" + minute : String.valueOf(minute);
                String strHour = String.valueOf(hour).length() == 1 ? "0" + hour : String.valueOf(hour);
                timeLiveData.postValue(strHour + ":" + strMinute + ":" + strSecond);
                }
            }
        }, (int) initalDelay, 1000);
    }

    public synchronized void setTime(int hour, int minute, int second, int nanoSecond) {
        this.hour = hour;
        this.minute = minute;
        this.second = second;
        Log.d("nano", String.valueOf(nanoSecond));
        // The timer is only created once; later calls just reseed the fields the running task
        // reads.
        if (t == null) {
            // The value is used as milliseconds; from setTime(String) it holds the first three
            // fraction digits, so .250 gives a first tick after 750 ms, aligning ticks to whole
            // server seconds.
            double delay = 1000 - nanoSecond;
            if (delay < 0) {
                delay = 0;
            }
            Log.d("nano", String.valueOf(delay));
            calculateTime(delay);
        }


        // Clearing busy lets the next minute rollover call callTime again.
        busy = false;
    }

    public MutableLiveData<String> getTime() {
        return timeLiveData;
    }

    public synchronized void setTime(String time) {
        // Expects a '+' offset and at least three digits after '.'. Otherwise substring throws. The
        // first three fraction digits (milliseconds) become nanoSecond.
        String formattedDate = time.substring(0, time.indexOf("+"));
        LocalDateTime localDateTime;
        // The part before '.' is parsed for the clock fields, so ...T14:35:07.250+... gives 14,
        // 35, 7 and 250.
        String temp = formattedDate.substring(0, formattedDate.indexOf("."));
        String nanoSecond = formattedDate.substring(formattedDate.indexOf(".") + 1, formattedDate.indexOf(".") + 4);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
            localDateTime = LocalDateTime.parse(temp, formatter);
            setTime(localDateTime.getHour(), localDateTime.getMinute(), localDateTime.getSecond(), Integer.parseInt(nanoSecond));
        } else {
            // java.time needs API 26, so older devices read the fields from the package's
            // DateFormat instead.
            DateFormat dateFormat = new DateFormat();
            dateFormat.format(temp);
            setTime(dateFormat.getHour(), dateFormat.getMinute(), dateFormat.getSecond(), Integer.parseInt(nanoSecond));
        }
        busy = false;
    }
}
