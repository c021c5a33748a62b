package qosi.fr.usingqosiframework.home;

import android.os.Bundle;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import qosi.fr.usingqosiframework.R;
import qosi.fr.usingqosiframework.data.model.test.LaunchTestActivityEvent;
import qosi.fr.usingqosiframework.test.running.TestScenarioActivity;

/**
 * The home screen's layout: the tabs' fragment container above the bottom navigation. While it is
 * started, it starts the test that the test tab launches. Back leaves it, whatever the tabs have put
 * on the back stack.
 */
public abstract class BaseBottomHomeActivity extends AppCompatActivity {

    protected BottomNavigationView navigation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bottom_home);
        navigation = findViewById(R.id.navigation);
        ButterKnife.bind(this);
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                finish();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Subscribe
    public void onLaunchTestActivityEvent(LaunchTestActivityEvent event) {
        Bundle bundle = new Bundle();
        bundle.putString(TestScenarioActivity.EXTRA_CHOICE, event.getChoice());
        bundle.putString(TestScenarioActivity.EXTRA_TYPE, event.getType());
        bundle.putSerializable(TestScenarioActivity.EXTRA_DRIVE, event.getDrive());
        Navigator.startTestProcess(this, bundle);
    }
}
