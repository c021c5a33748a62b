package qosi.fr.usingqosiframework.data.model.test;

/**
 * Posted on the EventBus by the test tab to start a test. choice is extra_full_test,
 * extra_speed_test or extra_drive_test; a drive test also carries the test type it repeats
 * (extra_full_test or extra_speed_test) and its options, which are null otherwise.
 */
public class LaunchTestActivityEvent {
    private final String choice;
    private final String type;
    private final DriveTestOptions drive;

    public LaunchTestActivityEvent(String choice, String type, DriveTestOptions drive) {
        this.choice = choice;
        this.type = type;
        this.drive = drive;
    }

    public LaunchTestActivityEvent(String choice, DriveTestOptions drive) {
        this(choice, null, drive);
    }

    public String getChoice() {
        return choice;
    }

    public String getType() {
        return type;
    }

    public DriveTestOptions getDrive() {
        return drive;
    }
}
