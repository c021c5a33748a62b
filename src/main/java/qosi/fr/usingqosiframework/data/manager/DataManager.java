package qosi.fr.usingqosiframework.data.manager;

/**
 * Reads the labels of the test tab's option arrays, a number and its unit ("30 s", "1 min", "2 h",
 * "10 Mo", "1 Go"): times in seconds, traffic in megabytes.
 */
public class DataManager {
    private static final DataManager INSTANCE = new DataManager();

    public static DataManager getInstance() {
        return INSTANCE;
    }

    /** An interval label ("s", "min" or "h") in seconds. */
    public int getValueInSec(String value) {
        String[] parts = value.split(" ");
        int factor = parts[1].equals("h") ? 3600 : parts[1].equals("min") ? 60 : 1;
        return Integer.parseInt(parts[0]) * factor;
    }

    /** A maximum duration label, in the same units as the intervals, in seconds. */
    public int getTimeFromValue(String value) {
        return getValueInSec(value);
    }

    /** A maximum traffic label ("Mo" or "Go") in megabytes. */
    public int getMoFromValue(String value) {
        String[] parts = value.split(" ");
        return Integer.parseInt(parts[0]) * (parts[1].equals("Go") ? 1024 : 1);
    }
}
