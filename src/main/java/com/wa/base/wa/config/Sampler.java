/*
 * Decides, day by day, whether a user falls into a sample and exposes that decision as a tier.
 * Sampler builds one DailySampler from the user string and the rate, deriving a modulus from the
 * rate. DailySampler hashes the SeedProvider value, the user and a day number into a Random, and
 * it samples the day when the first int drawn is divisible by the modulus. It keeps the decisions
 * for the current and the next day, and on each Rate.tier call updateWindow measures with
 * System.nanoTime whether the day window has elapsed and rolls the decisions forward. The
 * formatted current day is static and shared by all instances.
 */
package com.wa.base.wa.config;

import com.wa.base.wa.core.DebugReporter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

public class Sampler {
    private static final boolean DEBUG = false;
    private DailySampler sampler;

    {
        sampler = null;
    }

    /**
     * A rate below 1 is reported through DebugReporter before the sampler is built. The modulus is
     * 1 for rates up to 1, so every day is sampled; above that it is the truncated 1 + rate, so a
     * rate of 2.5 gives 3 and samples about one day in three.
     */
    public Sampler(String user, double rate) {
        if (rate < 1) {
            DebugReporter.getInstance().report("");
        }

        synchronized (this) {
            sampler = new DailySampler(user, rate, (int)(rate <= 1.0 ? 1.0 : 1.0 + rate));
        }
    }

    public DailySampler.Rate getRate() {
        return sampler == null ? null : sampler.rate;
    }

    /**
     * Gives 0 (TIER_OFF) when there is no sampler, otherwise the tier, and computing the tier also
     * advances the day window.
     */
    public int getLevel() {
        DailySampler.Rate rate = getRate();
        return rate == null ? 0 : rate.tier();
    }

    public static class DailySampler {
        public static final long MILLIS_PER_SECOND = 1000L;
        public static final long NANOS_PER_SECOND = MILLIS_PER_SECOND * MILLIS_PER_SECOND * MILLIS_PER_SECOND;
        public static final long NANOS_PER_MILLI = MILLIS_PER_SECOND * MILLIS_PER_SECOND;
        public static final long MILLIS_PER_DAY = MILLIS_PER_SECOND * 60 * 60 * 24;
        public static final long NANOS_PER_DAY = NANOS_PER_SECOND * 60 * 60 * 24;
        public static final long MILLIS_8_HOURS = MILLIS_PER_SECOND * 60 * 60 * 8;
        public static final long NANOS_8_HOURS = NANOS_PER_SECOND * 60 * 60 * 8;
        public static final long MILLIS_30_MIN = MILLIS_PER_SECOND * 30 * 60;
        public static final long NANOS_30_MIN = NANOS_PER_SECOND * 30 * 60;
        public static final long MILLIS_15_MIN = MILLIS_PER_SECOND * 15 * 60;
        public static final long NANOS_15_MIN = NANOS_PER_SECOND * 15 * 60;
        /**
         * Shifts device time toward UTC+8: a device at UTC+8 gets 0 and one at UTC gets 28,800,000
         * ms. It reads only ZONE_OFFSET, so daylight saving is not included, and it is fixed when
         * the class loads.
         */
        private static long tzShift = Sampler.DailySampler.MILLIS_8_HOURS - Calendar.getInstance().get(Calendar.ZONE_OFFSET) + 0;
        /**
         * Shared across all instances and stays null until a sampled instance runs updateWindow.
         */
        private static String currentDay;

        static {
            currentDay = null;
        }

        private boolean sampledToday;
        private boolean sampledTomorrow;
        private String seed;
        /**
         * lastNanos is the nanoTime at which the current window began and windowNanos is its
         * length, so the window ends once nanoTime minus lastNanos passes windowNanos; nanoTime is
         * unaffected by wall-clock changes.
         */
        private long lastNanos;
        private long windowNanos;
        private Rate rate;
        private int modulus;

        {
            sampledToday = false;
            sampledTomorrow = false;
            lastNanos = 0;
        }

        public DailySampler(String seed, double ratio, int modulusIn) {
            this.seed = seed;
            rate = new Rate(ratio);
            modulus = modulusIn;

            // Counts days from the epoch after adding MILLIS_8_HOURS and tzShift; on a UTC+8
            // device that gives whole days in UTC+8.
            final long day = (System.currentTimeMillis() + DailySampler.MILLIS_8_HOURS + tzShift) / DailySampler.MILLIS_PER_DAY;
            sampledToday = sampleForDay(day);
            sampledTomorrow = sampleForDay(day + 1);
            lastNanos = System.nanoTime();
            final long nowNanos = (System.currentTimeMillis() + Sampler.DailySampler.MILLIS_8_HOURS + tzShift) * DailySampler.NANOS_PER_MILLI;
            // The first window is the time left until the next day boundary; six hours into the
            // day, that is 18 hours in nanoseconds.
            windowNanos = DailySampler.NANOS_PER_DAY - nowNanos % DailySampler.NANOS_PER_DAY;
        }

        public static String getCurrentDay() {
            return currentDay;
        }

        /**
         * Returns whether the current moment falls inside a sampled day, branching on the four
         * combinations of sampledToday and sampledTomorrow and rolling the window forward when it
         * has elapsed.
         */
        private synchronized boolean updateWindow() {
            final long nowNanos = System.nanoTime();
            final long nowMillis = System.currentTimeMillis() + tzShift;
            boolean ret = true;

            if (sampledToday) {
                if (currentDay == null) {
                    final SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
                    currentDay = fmt.format(new Date(nowMillis));
                }
                // Sampled today and tomorrow: at the boundary the date string is refreshed,
                // tomorrow becomes today and the following day is drawn, and the result stays
                // true.
                if (sampledTomorrow) {
                    if (nowNanos - lastNanos > windowNanos) {
                        final SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
                        currentDay = fmt.format(new Date(nowMillis));
                        sampledToday = true;
                        sampledTomorrow = resetWindow(nowNanos, 0);
                    }
                } else {
                    // Sampled today only: once the window ends both flags clear and false is
                    // returned without a reset, so the next call takes the last branch, finds the
                    // window elapsed and resets it there.
                    if (nowNanos - lastNanos > windowNanos) {
                        sampledToday = false;
                        sampledTomorrow = false;
                        ret = false;
                    }
                }
            } else {
                if (sampledTomorrow) {
                    // Sampled tomorrow only: switches in 15 minutes before the boundary, labels
                    // the date 15 minutes ahead and resets with that advance; before then the
                    // result is false.
                    if (nowNanos - lastNanos > windowNanos - DailySampler.NANOS_15_MIN) {
                        final SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
                        currentDay = fmt.format(new Date(nowMillis + DailySampler.MILLIS_15_MIN));
                        sampledToday = true;
                        sampledTomorrow = resetWindow(nowNanos, DailySampler.NANOS_15_MIN);
                    } else {
                        ret = false;
                    }
                } else {
                    // Neither day sampled: the result is always false, and when the window ends it
                    // only draws the next day.
                    if (nowNanos - lastNanos >= windowNanos) {
                        sampledToday = false;
                        sampledTomorrow = resetWindow(nowNanos, 0);
                    }
                    ret = false;
                }
            }

            return ret;
        }

        /**
         * Starts a new window at nowNanos and returns the draw for the day after the one being
         * entered. For example, called with a 15-minute advance at 15 minutes before boundary B,
         * the modulo term is about 0. windowNanos is then one day plus 15 minutes and ends at B
         * plus one day, and day is B's day number plus one.
         */
        private boolean resetWindow(long nowNanos, long advance) {
            lastNanos = nowNanos;
            final long nowMillis = System.currentTimeMillis() + DailySampler.MILLIS_8_HOURS + tzShift;
            windowNanos = DailySampler.NANOS_PER_DAY + advance - (nowMillis * DailySampler.NANOS_PER_MILLI + advance) % DailySampler.NANOS_PER_DAY;
            final long day = (nowMillis + advance / DailySampler.NANOS_PER_MILLI) / DailySampler.MILLIS_PER_DAY + 1;
            return sampleForDay(day);
        }

        /**
         * For a given modulus, the same SeedProvider value, user and day always give the same
         * decision, because the string's hashCode seeds Random.
         */
        private boolean sampleForDay(long day) {
            final String val = String.valueOf(SeedProvider.getSeed()) + seed + day;
            final Random random = new Random(val.hashCode());
            return random.nextInt() % modulus == 0;
        }

        /**
         * An inner, non-static class, so each Rate belongs to its DailySampler and tier calls that
         * sampler's updateWindow.
         */
        public class Rate {
            public static final int TIER_OFF = 0;
            public static final int TIER_IN = 1;
            public static final int TIER_OUT = 2;

            public double ratio;

            {
                ratio = 1.0;
            }

            public Rate(double ratioIn) {
                ratio = ratioIn;
            }

            public boolean hit() {
                // For a ratio above 1 this hits with probability 1/ratio, for example one call in
                // four for ratio 4; a ratio of 1 or less always hits.
                return Math.random() * ratio < 1.0;
            }

            public int tier() {
                // A ratio below 1 gives TIER_OFF without touching the window. Otherwise the result
                // is TIER_IN inside a sampled day and TIER_OUT outside it.
                return ratio < 1.0 ? TIER_OFF
                        : updateWindow() ? TIER_IN : TIER_OUT;
            }

            public double getRatio() {
                return ratio;
            }
        }
    }
}
