/*
 * Fills the test tab's views from the inherited option arrays and their current indexes, and keeps
 * both in step as the user changes them. mChoice holds extra_full_test, extra_speed_test or
 * extra_drive_test; showChoice mirrors it on two rows of scenario buttons and shows the drive
 * options only for a drive test. Count and interval move one array step at a time, clamped at both
 * ends, while duration, traffic and test type are picked from a list dialog. The launch background
 * forwards to onLaunchTestClick.
 */
package qosi.fr.usingqosiframework.test.before;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.Group;

import qosi.fr.usingqosiframework.R;

/**
 * The home Test tab: the full, speed or drive test, the drive options (count, interval, maximum
 * duration and traffic, test type) and the launch button.
 */
public class HomeTabTestFragment extends BaseHomeTabTestFragment {
    Group mDriveOptionsGroup;
    RelativeLayout mContainerRadioGroup;
    RadioGroup mRadioBtnContainer;
    RadioButton mFullScenar;
    RadioButton mSpeedScenar;
    RadioButton mDriveScenar;
    RadioButton mFullScenarWithoutReminder;
    RadioButton mSpeedScenarWithoutReminder;
    RadioButton mDriveScenarWithoutReminder;
    /**
     * Two rows hold the same three scenario buttons; the reminder button shows one row and hides
     * the other.
     */
    View testButtonsLayoutWithReminder;
    View testButtonsLayoutWithoutReminder;
    TextView mCountNb;
    TextView mIntervalBtwTest;
    TextView mDurationResultTv;
    TextView mTrafficResultTv;
    ImageView mLaunchTestBg;
    TextView mTestTypeTv;
    /**
     * Launch background for full and speed tests; buttonDriveBg replaces it for a drive test.
     */
    Drawable buttonCircleBg;
    Drawable buttonDriveBg;

    @Override
    protected void initDatas() {
        // Each text shows the array entry at its current index, so the indexes must be valid for
        // these arrays before this runs.
        mCountNb.setText(mCountTestArr[mCurrentCount]);
        mIntervalBtwTest.setText(mIntervalTestArr[mCurrentInterval]);
        mDurationResultTv.setText(mDurationArray[mCurrentDuration]);
        mTrafficResultTv.setText(mTrafficArray[mCurrentTraffic]);
        mTestTypeTv.setText(mTestTypeArray[mCurrentTestType]);
        showChoice();
    }

    /**
     * A scenario button (either row) chooses its test; the reminder button swaps the two rows.
     */
    void onTestBtnClick(View view) {
        switch (view.getId()) {
            case R.id.id_test_reminder:
                boolean withReminder = testButtonsLayoutWithReminder.getVisibility() == View.VISIBLE;
                testButtonsLayoutWithReminder.setVisibility(withReminder ? View.GONE : View.VISIBLE);
                testButtonsLayoutWithoutReminder.setVisibility(withReminder ? View.VISIBLE : View.GONE);
                // Returns before showChoice, since the reminder button changes no test.
                return;
            case R.id.id_test_scenario_drive:
            case R.id.id_test_scenario_drive_without_reminder:
                mChoice = "extra_drive_test";
                break;
            case R.id.id_test_scenario_speed:
            case R.id.id_test_scenario_speed_without_reminder:
                mChoice = "extra_speed_test";
                break;
            // Any other id, the full buttons included, chooses the full test.
            default:
                mChoice = "extra_full_test";
        }
        showChoice();
    }

    /** Checks the chosen test in both rows; the drive options and background show a drive test. */
    private void showChoice() {
        // Exactly one flag is true for the three known choices; any other value checks no button
        // and hides the drive options.
        boolean full = mChoice.equals("extra_full_test");
        boolean speed = mChoice.equals("extra_speed_test");
        boolean drive = mChoice.equals("extra_drive_test");
        mFullScenar.setChecked(full);
        mFullScenarWithoutReminder.setChecked(full);
        mSpeedScenar.setChecked(speed);
        mSpeedScenarWithoutReminder.setChecked(speed);
        mDriveScenar.setChecked(drive);
        mDriveScenarWithoutReminder.setChecked(drive);
        mDriveOptionsGroup.setVisibility(drive ? View.VISIBLE : View.GONE);
        mLaunchTestBg.setImageDrawable(drive ? buttonDriveBg : buttonCircleBg);
    }

    void onCountAddClick() {
        // With 4 entries, index 3 + 1 = 4 is clamped back to 3, so add at the last entry stays
        // there.
        mCurrentCount = step(mCountTestArr, mCurrentCount + 1, mCountNb);
    }

    void onCountRemoveClick() {
        mCurrentCount = step(mCountTestArr, mCurrentCount - 1, mCountNb);
    }

    void onIntervalAddClick() {
        mCurrentInterval = step(mIntervalTestArr, mCurrentInterval + 1, mIntervalBtwTest);
    }

    void onIntervalRemoveClick() {
        mCurrentInterval = step(mIntervalTestArr, mCurrentInterval - 1, mIntervalBtwTest);
    }

    /** Keeps the index within the array, shows its value and returns it. */
    private int step(String[] values, int index, TextView valueView) {
        // For 5 values, index -1 gives 0 and index 5 gives 4; the text is set again even when the
        // index does not change.
        int kept = Math.max(0, Math.min(values.length - 1, index));
        valueView.setText(values[kept]);
        return kept;
    }

    /** Opens the list of the duration, traffic or test-type view and shows the value picked. */
    void onPickerClick(final View view) {
        final int id = view.getId();
        // The tapped view's id picks the array: duration, traffic, else the test-type list for any
        // other id.
        final String[] values = id == R.id.id_test_max_duraction_result_tv ? mDurationArray
                : id == R.id.id_test_max_traffic_result_tv ? mTrafficArray : mTestTypeArray;
        new AlertDialog.Builder(mContext)
                .setItems(values, (dialog, which) -> {
                    if (id == R.id.id_test_max_duraction_result_tv) {
                        mCurrentDuration = which;
                    } else if (id == R.id.id_test_max_traffic_result_tv) {
                        mCurrentTraffic = which;
                    } else {
                        mCurrentTestType = which;
                    }
                    ((TextView) view).setText(values[which]);
                })
                .show();
    }

    void onLaunchTestBgClick() {
        onLaunchTestClick();
    }
}
