package qosi.fr.usingqosiframework.splashscreen;

import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import androidx.preference.PreferenceManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import qosi.fr.usingqosiframework.home.Navigator;

import qosiframework.QOSI;
import qosiframework.TestModule.Model.QSTestType;

/**
 * Start of the app: asks for the permissions it lacks, then signs in whatever the answers. Once
 * signed in it keeps the SDK's scenarios and the history's size, then goes home.
 */
public abstract class BaseSplashscreenActivity extends AppCompatActivity {

    private static final int REQUEST_CODE_PERMISSIONS = 100;

    protected abstract void doAuthentication();

    protected void askAllPermissions(String[] permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            doAuthentication();
        } else {
            ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), REQUEST_CODE_PERMISSIONS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_PERMISSIONS) {
            doAuthentication();
        }
    }

    /**
     * The scenarios the test tab can run: the SDK's test types.
     */
    protected void initScenarioViewModel() {
        Set<String> scenarios = new HashSet<>();
        for (QSTestType type : QSTestType.values()) {
            scenarios.add(type.name());
        }
        preferences().edit().putStringSet("sprefs_scenarios", scenarios).apply();
    }

    /**
     * Keeps the number of results in the history, the last step once signed in, then goes home.
     */
    protected void saveHistoryDatabaseSize() {
        preferences().edit().putInt("sprefs_history_size", QOSI.testResults.size()).apply();
        Navigator.startSplashToHome(this);
        finish();
    }

    private SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(this);
    }
}
