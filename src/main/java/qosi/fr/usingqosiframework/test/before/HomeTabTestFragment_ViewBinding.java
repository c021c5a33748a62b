/*
 * Binds views from a fragment's layout into fields of HomeTabTestFragment, routes their clicks to
 * the fragment's handler methods, and undoes all of it in unbind. The constructor lets the base
 * binding run first, then looks up each view by id. Most lookups are optional, so a layout without
 * a given id leaves that field null and attaches no listener to it. Every view that gets a
 * listener is also kept in a private field here, so unbind detaches exactly those views. unbind
 * clears this class's bindings before delegating to the superclass, and it throws if it is called
 * a second time.
 */
package qosi.fr.usingqosiframework.test.before;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import qosi.fr.usingqosiframework.R;

public class HomeTabTestFragment_ViewBinding extends BaseHomeTabTestFragment_ViewBinding {
  /**
   * Holds the fragment until unbind; unbind sets it to null, which marks the bindings as cleared.
   */
  private HomeTabTestFragment target;

  /**
   * Each View field below holds a view that received a click listener. It stays null when the id
   * was absent from the layout, which tells unbind whether there is a listener to remove.
   */
  private View testScenarioFull;

  private View testScenarioSpeed;

  private View testScenarioDrive;

  private View testScenarioFullWithoutReminder;

  private View testScenarioSpeedWithoutReminder;

  private View testScenarioDriveWithoutReminder;

  private View durationResultTv;

  private View trafficResultTv;

  private View launchTestBg;

  private View testTypeTv;

  private View countAddBtn;

  private View countRemoveBtn;

  private View intervalAddBtn;

  private View intervalRemoveBtn;

  private View testReminder;

  public HomeTabTestFragment_ViewBinding(final HomeTabTestFragment target, View source) {
    // The base binding runs first, so the fields bound by the superclass already exist when the
    // subclass fields are set.
    super(target, source);

    this.target = target;

    // findOptionalViewAsType returns null when the id is missing rather than throwing. A view of
    // the wrong type still throws, and the quoted description names the field in the error.
    target.mDriveOptionsGroup = Utils.findOptionalViewAsType(source, R.id.id_drive_options_group, "field 'mDriveOptionsGroup'", Group.class);
    target.mContainerRadioGroup = Utils.findOptionalViewAsType(source, R.id.container_radio_group, "field 'mContainerRadioGroup'", RelativeLayout.class);
    target.mRadioBtnContainer = Utils.findOptionalViewAsType(source, R.id.id_test_buttons_container, "field 'mRadioBtnContainer'", RadioGroup.class);
    // One scratch variable is reused for every lookup that also attaches a listener.
    View view;
    // findViewById may return null. castView then leaves the field null and the following if skips
    // the listener. The clicked view is passed to onTestBtnClick, so one handler can tell the
    // scenario buttons apart.
    view = source.findViewById(R.id.id_test_scenario_full);
    target.mFullScenar = Utils.castView(view, R.id.id_test_scenario_full, "field 'mFullScenar'", RadioButton.class);
    if (view != null) {
      testScenarioFull = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onTestBtnClick(p0);
        }
      });
    }
    view = source.findViewById(R.id.id_test_scenario_speed);
    target.mSpeedScenar = Utils.castView(view, R.id.id_test_scenario_speed, "field 'mSpeedScenar'", RadioButton.class);
    if (view != null) {
      testScenarioSpeed = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onTestBtnClick(p0);
        }
      });
    }
    view = source.findViewById(R.id.id_test_scenario_drive);
    target.mDriveScenar = Utils.castView(view, R.id.id_test_scenario_drive, "field 'mDriveScenar'", RadioButton.class);
    if (view != null) {
      testScenarioDrive = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onTestBtnClick(p0);
        }
      });
    }
    // The three "without reminder" radio buttons use the same pattern and the same handler as the
    // three above.
    view = source.findViewById(R.id.id_test_scenario_full_without_reminder);
    target.mFullScenarWithoutReminder = Utils.castView(view, R.id.id_test_scenario_full_without_reminder, "field 'mFullScenarWithoutReminder'", RadioButton.class);
    if (view != null) {
      testScenarioFullWithoutReminder = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onTestBtnClick(p0);
        }
      });
    }
    view = source.findViewById(R.id.id_test_scenario_speed_without_reminder);
    target.mSpeedScenarWithoutReminder = Utils.castView(view, R.id.id_test_scenario_speed_without_reminder, "field 'mSpeedScenarWithoutReminder'", RadioButton.class);
    if (view != null) {
      testScenarioSpeedWithoutReminder = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onTestBtnClick(p0);
        }
      });
    }
    view = source.findViewById(R.id.id_test_scenario_drive_without_reminder);
    target.mDriveScenarWithoutReminder = Utils.castView(view, R.id.id_test_scenario_drive_without_reminder, "field 'mDriveScenarWithoutReminder'", RadioButton.class);
    if (view != null) {
      testScenarioDriveWithoutReminder = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onTestBtnClick(p0);
        }
      });
    }
    // These are assigned straight from findViewById with no type check and no listener, so each is
    // null when its id is absent.
    target.testButtonsLayoutWithReminder = source.findViewById(R.id.test_buttons_layout_with_reminder);
    target.testButtonsLayoutWithoutReminder = source.findViewById(R.id.test_buttons_layout_without_reminder);
    target.mCountNb = Utils.findOptionalViewAsType(source, R.id.id_rel_count_number, "field 'mCountNb'", TextView.class);
    target.mIntervalBtwTest = Utils.findOptionalViewAsType(source, R.id.id_rel_interval_number, "field 'mIntervalBtwTest'", TextView.class);
    // The duration, traffic and test-type text views all call onPickerClick with the clicked view,
    // so that handler decides which picker to show.
    view = source.findViewById(R.id.id_test_max_duraction_result_tv);
    target.mDurationResultTv = Utils.castView(view, R.id.id_test_max_duraction_result_tv, "field 'mDurationResultTv'", TextView.class);
    if (view != null) {
      durationResultTv = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onPickerClick(p0);
        }
      });
    }
    view = source.findViewById(R.id.id_test_max_traffic_result_tv);
    target.mTrafficResultTv = Utils.castView(view, R.id.id_test_max_traffic_result_tv, "field 'mTrafficResultTv'", TextView.class);
    if (view != null) {
      trafficResultTv = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onPickerClick(p0);
        }
      });
    }
    // This is the only required lookup: findRequiredView throws if the id is missing, and its
    // message names both the field and the handler. That is why no null check follows, and why
    // unbind detaches it without one.
    view = Utils.findRequiredView(source, R.id.id_launch_test_bg, "field 'mLaunchTestBg' and method 'onLaunchTestBgClick'");
    target.mLaunchTestBg = Utils.castView(view, R.id.id_launch_test_bg, "field 'mLaunchTestBg'", ImageView.class);
    launchTestBg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Unlike the scenario and picker handlers, this one takes no view argument.
        target.onLaunchTestBgClick();
      }
    });
    view = source.findViewById(R.id.id_test_type_tv);
    target.mTestTypeTv = Utils.castView(view, R.id.id_test_type_tv, "field 'mTestTypeTv'", TextView.class);
    if (view != null) {
      testTypeTv = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onPickerClick(p0);
        }
      });
    }
    // The count and interval add/remove buttons are not stored on the fragment. Only a no-argument
    // handler is attached to each one, when the button exists.
    view = source.findViewById(R.id.id_test_count_btn_add);
    if (view != null) {
      countAddBtn = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onCountAddClick();
        }
      });
    }
    view = source.findViewById(R.id.id_test_count_btn_remove);
    if (view != null) {
      countRemoveBtn = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onCountRemoveClick();
        }
      });
    }
    view = source.findViewById(R.id.id_test_interval_btn_add);
    if (view != null) {
      intervalAddBtn = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onIntervalAddClick();
        }
      });
    }
    view = source.findViewById(R.id.id_test_interval_btn_remove);
    if (view != null) {
      intervalRemoveBtn = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onIntervalRemoveClick();
        }
      });
    }
    // The reminder view sends its clicks to onTestBtnClick, the same handler as the scenario radio
    // buttons, passing itself as the argument.
    view = source.findViewById(R.id.id_test_reminder);
    if (view != null) {
      testReminder = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onTestBtnClick(p0);
        }
      });
    }
    // Both drawables are resolved once, at bind time, from the context of the bound view.
    Context context = source.getContext();
    target.buttonCircleBg= ContextCompat.getDrawable(context,R.drawable.button_circle_bg);
    target.buttonDriveBg= ContextCompat.getDrawable(context,R.drawable.button_drive_bg);
  }

  @Override
  public void unbind() {
    // The target is read into a local before the field is cleared. A second call finds null and
    // throws IllegalStateException instead of running the cleanup twice.
    HomeTabTestFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fragment's view fields are nulled first, so the fragment stops referencing the views
    // once the binding is released.
    target.mDriveOptionsGroup = null;
    target.mContainerRadioGroup = null;
    target.mRadioBtnContainer = null;
    target.mFullScenar = null;
    target.mSpeedScenar = null;
    target.mDriveScenar = null;
    target.mFullScenarWithoutReminder = null;
    target.mSpeedScenarWithoutReminder = null;
    target.mDriveScenarWithoutReminder = null;
    target.testButtonsLayoutWithReminder = null;
    target.testButtonsLayoutWithoutReminder = null;
    target.mCountNb = null;
    target.mIntervalBtwTest = null;
    target.mDurationResultTv = null;
    target.mTrafficResultTv = null;
    target.mLaunchTestBg = null;
    target.mTestTypeTv = null;

    // Each null check mirrors an optional lookup in the constructor: a listener is removed only
    // from views that were actually found and given one.
    if (testScenarioFull != null) {
      testScenarioFull.setOnClickListener(null);
      testScenarioFull = null;
    }
    if (testScenarioSpeed != null) {
      testScenarioSpeed.setOnClickListener(null);
      testScenarioSpeed = null;
    }
    if (testScenarioDrive != null) {
      testScenarioDrive.setOnClickListener(null);
      testScenarioDrive = null;
    }
    if (testScenarioFullWithoutReminder != null) {
      testScenarioFullWithoutReminder.setOnClickListener(null);
      testScenarioFullWithoutReminder = null;
    }
    if (testScenarioSpeedWithoutReminder != null) {
      testScenarioSpeedWithoutReminder.setOnClickListener(null);
      testScenarioSpeedWithoutReminder = null;
    }
    if (testScenarioDriveWithoutReminder != null) {
      testScenarioDriveWithoutReminder.setOnClickListener(null);
      testScenarioDriveWithoutReminder = null;
    }
    if (durationResultTv != null) {
      durationResultTv.setOnClickListener(null);
      durationResultTv = null;
    }
    if (trafficResultTv != null) {
      trafficResultTv.setOnClickListener(null);
      trafficResultTv = null;
    }
    // No null check is needed here, because the required lookup in the constructor always sets
    // launchTestBg or throws.
    launchTestBg.setOnClickListener(null);
    launchTestBg = null;
    if (testTypeTv != null) {
      testTypeTv.setOnClickListener(null);
      testTypeTv = null;
    }
    if (countAddBtn != null) {
      countAddBtn.setOnClickListener(null);
      countAddBtn = null;
    }
    if (countRemoveBtn != null) {
      countRemoveBtn.setOnClickListener(null);
      countRemoveBtn = null;
    }
    if (intervalAddBtn != null) {
      intervalAddBtn.setOnClickListener(null);
      intervalAddBtn = null;
    }
    if (intervalRemoveBtn != null) {
      intervalRemoveBtn.setOnClickListener(null);
      intervalRemoveBtn = null;
    }
    if (testReminder != null) {
      testReminder.setOnClickListener(null);
      testReminder = null;
    }

    // The superclass is unbound last, clearing the bindings it set before this class's constructor
    // ran.
    super.unbind();
  }
}
