/*
 * Declares a monitor that publishes values as Observables. start begins monitoring, optionally
 * tuned by Options, and stop and pause control it. values and events expose its streams. Options
 * holds the period in milliseconds and a forceChange flag.
 */
package com.gartaria.android.device.device.api.monitor;

import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

public interface MonitorEngine<DataType>
{
    public Observable<DataType> start();
    public Observable<DataType> start(Options options);
    public void stop();
    public void pause();
    public Observable<DataType> values();
    public Observable<Object> events();

    public static class Options
    {
        long period;
        boolean forceChange;

        public Options(long period, boolean forceChange)
        {
            this.period = period;
            this.forceChange = forceChange;
        }

        /**
         * Set monitor period, stored in milliseconds
         * @param duration monitor period
         * @param unit unit of duration
         */
        public void setPeriod(long duration, TimeUnit unit){
            // Converts to milliseconds, so 2 SECONDS stores 2000. The constructor stores its
            // period argument as given, with no conversion.
            period = unit.toMillis(duration);
        }

        public void setForceChange(boolean forceChange){
            this.forceChange = forceChange;
        }

        /**
         * Monitor period, in milliseconds
         * @return monitor period
         */
        public long getPeriod()
        {
            return period;
        }

        public boolean isForceChange()
        {
            return forceChange;
        }
    }

}
