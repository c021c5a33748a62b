/*
 * Binds a BaseHomeTabTestFragment to its view. The constructor looks up the launch button and
 * stores it on the target. It wires that button's clicks to onLaunchTestBtnClick, then copies four
 * string arrays and two strings from resources into the target. unbind clears the button field and
 * its listener; calling it twice throws.
 */
package qosi.fr.usingqosiframework.test.before;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import qosi.fr.usingqosiframework.R;

public class BaseHomeTabTestFragment_ViewBinding implements Unbinder {
    private BaseHomeTabTestFragment target;

    private View launchTestBtn;

    public BaseHomeTabTestFragment_ViewBinding(final BaseHomeTabTestFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when the id is absent; the description names the field and
        // method in that error.
        view = Utils.findRequiredView(source, R.id.id_launch_test_btn, "field 'mLaunchTestBtn' and method 'onLaunchTestBtnClick'");
        target.mLaunchTestBtn = Utils.castView(view, R.id.id_launch_test_btn, "field 'mLaunchTestBtn'", ImageButton.class);
        launchTestBtn = view;
        // The debouncing listener drops repeat clicks that arrive too soon, so one tap launches
        // once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onLaunchTestBtnClick();
            }
        });

        // Resources come from the bound view's own context.
        Context context = source.getContext();
        Resources res = context.getResources();
        target.mCountTestArr = res.getStringArray(R.array.test_count);
        target.mIntervalTestArr = res.getStringArray(R.array.test_interval);
        target.mDurationArray = res.getStringArray(R.array.max_duration_str);
        target.mTrafficArray = res.getStringArray(R.array.max_traffic_str);
        target.fullTestTitle = res.getString(R.string.button_test_full);
        target.speedTestTitle = res.getString(R.string.button_test_speed);
    }

    @Override
    public void unbind() {
        BaseHomeTabTestFragment target = this.target;
        if (target == null) {
            // The cleared target marks a finished unbind, so a second call fails here.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mLaunchTestBtn = null;

        // Removing the listener drops the anonymous class's reference to the fragment.
        launchTestBtn.setOnClickListener(null);
        launchTestBtn = null;
    }
}
