/*
 * Base fragment for a test tab. It turns the user's choices into a LaunchTestActivityEvent posted
 * on the default EventBus. The fragment holds a choice string plus index fields that select
 * entries from resource arrays: count, interval, duration, traffic and test type. Subclasses fill
 * these through the initDatas hook. onCreateView builds or reuses the view and binds it with
 * ButterKnife, which fills the arrays, titles and button. Only after that does it call initDatas.
 * A click on the launch button reaches onLaunchTestClick, which chooses the event's content from
 * mChoice.
 */
package qosi.fr.usingqosiframework.test.before;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;

import butterknife.BindArray;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import org.greenrobot.eventbus.EventBus;

import qosi.fr.usingqosiframework.R;
import qosi.fr.usingqosiframework.data.manager.DataManager;
import qosi.fr.usingqosiframework.data.model.test.DriveTestOptions;
import qosi.fr.usingqosiframework.data.model.test.LaunchTestActivityEvent;

public class BaseHomeTabTestFragment extends Fragment {
    /**
     * Compared case-insensitively against "extra_drive_test" and "extra_full_test"; any other
     * value still posts an event.
     */
    protected String mChoice = "extra_full_test";
    /**
     * Index into mCountTestArr; the default of 1 picks the array's second entry, not its first.
     */
    protected int mCurrentCount = 1;
    protected int mCurrentInterval = 1;
    protected int mCurrentDuration = 0;
    protected int mCurrentTraffic = 0;
    /**
     * 0 selects the full test and any other value the speed test, matching the order of
     * mTestTypeArray.
     */
    protected int mCurrentTestType = 0;
    @BindArray(R.array.test_count)
    public String[] mCountTestArr;
    @BindArray(R.array.test_interval)
    public String[] mIntervalTestArr;
    @BindArray(R.array.max_duration_str)
    public String[] mDurationArray;
    @BindArray(R.array.max_traffic_str)
    public String[] mTrafficArray;
    /**
     * Not bound from resources; onCreateView builds it from the two titles after binding.
     */
    public String[] mTestTypeArray;
    protected Context mContext;
    @BindString(R.string.button_test_full)
    public String fullTestTitle;
    @BindString(R.string.button_test_speed)
    public String speedTestTitle;
    @BindView(R.id.id_launch_test_btn)
    public ImageButton mLaunchTestBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance keeps the selected indices across configuration changes.
        this.setRetainInstance(true);
        mContext = getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A retained fragment outlives its activity, so the context is taken again with each view.
        mContext = getContext();
        PreTestViewHandler base = new PreTestViewHandlerImpl();
        // An existing view is reused; only when none exists does the handler inflate a new one.
        View view = getView() != null ? getView() : base.createView(getContext(), container);
        ButterKnife.bind(this, view);
        // This must follow bind, because the titles are null until binding fills them.
        mTestTypeArray = new String[]{fullTestTitle, speedTestTitle};
        // Runs after binding, so a subclass override can read the bound arrays.
        initDatas();
        return view;
    }

    @OnClick(R.id.id_launch_test_btn)
    public void onLaunchTestBtnClick(){
        onLaunchTestClick();
    }

    protected void initDatas() {
    }

    protected void onLaunchTestClick() {
        if (mChoice.equalsIgnoreCase("extra_drive_test")) {
            // For a drive test, if any of the four arrays is null or empty, nothing is posted.
            if (mCountTestArr != null && mCountTestArr.length > 0 && mIntervalTestArr != null && mIntervalTestArr.length > 0 && mDurationArray != null && mDurationArray.length > 0 && mTrafficArray != null && mTrafficArray.length > 0) {
                // "\u221e" (infinity) means an unlimited number of tests
                int count = Integer.parseInt((mCountTestArr[mCurrentCount].equals("\u221e")) ? String.valueOf(Integer.MAX_VALUE) : mCountTestArr[mCurrentCount]);
                int interval = DataManager.getInstance().getValueInSec(mIntervalTestArr[mCurrentInterval]);
                int duration = DataManager.getInstance().getTimeFromValue(mDurationArray[mCurrentDuration]);
                int traffic = DataManager.getInstance().getMoFromValue(mTrafficArray[mCurrentTraffic]);
                DriveTestOptions drive = new DriveTestOptions(count, interval, duration, traffic);
                // For example, mCurrentTestType 0 gives "extra_full_test", and 1 or any other
                // value gives "extra_speed_test".
                String type = mCurrentTestType == 0 ? "extra_full_test" : "extra_speed_test";
                EventBus.getDefault().post(new LaunchTestActivityEvent(mChoice, type, drive));
            }
        } else if (mChoice.equalsIgnoreCase("extra_full_test")) {
            Log.d("base", "SEND_SMS permission already granted");
            EventBus.getDefault().post(new LaunchTestActivityEvent(mChoice, null));
        } else {
            // Every choice except a drive test posts an event carrying only the choice and null.
            EventBus.getDefault().post(new LaunchTestActivityEvent(mChoice, null));
        }
    }
}
