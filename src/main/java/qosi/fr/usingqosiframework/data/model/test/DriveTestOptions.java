package qosi.fr.usingqosiframework.data.model.test;

import java.io.Serializable;

/**
 * The options of a drive test: how many tests (Integer.MAX_VALUE for no limit), the interval
 * between them and the maximum duration in seconds, and the maximum traffic in megabytes.
 */
public class DriveTestOptions implements Serializable {
    private final int count;
    private final int interval;
    private final int duration;
    private final int traffic;

    public DriveTestOptions(int count, int interval, int duration, int traffic) {
        this.count = count;
        this.interval = interval;
        this.duration = duration;
        this.traffic = traffic;
    }

    public int getCount() {
        return count;
    }

    public int getInterval() {
        return interval;
    }

    public int getDuration() {
        return duration;
    }

    public int getTraffic() {
        return traffic;
    }
}
