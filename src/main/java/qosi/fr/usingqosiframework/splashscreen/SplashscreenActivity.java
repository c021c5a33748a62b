/*
 * Shows the splash screen, asks for a set of permissions and, when doAuthentication runs, logs the
 * app into the QOSI framework before moving on. doAuthentication first stores the settings unit on
 * the shared session manager, then sets the API base URL, then authenticates with fixed
 * credentials. A successful login continues setup through two inherited methods. A login error or
 * a QSGenericException sends the user to the home screen instead.
 */
package qosi.fr.usingqosiframework.splashscreen;

import android.os.Bundle;

import butterknife.ButterKnife;

import qosi.fr.usingqosiframework.R;
import qosi.fr.usingqosiframework.base.QosiApp;
import qosi.fr.usingqosiframework.home.Navigator;
import qosi.fr.usingqosiframework.settings.SettingsViewModel;
import qosi.fr.usingqosiframework.util.PermissionUtil;
import qosi.fr.usingqosiframework.util.UiUtil;

import qosiframework.QOSI;
import qosiframework.TestModule.Model.Exceptions.QSGenericException;
import qosiframework.Webservices.APIServices.IApiCompletionHandler;
import qosiframework.Webservices.QSApiError;

import timber.log.Timber;

public class SplashscreenActivity extends BaseSplashscreenActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiUtil.hideActionBar(this);
        setContentView(R.layout.activity_splashscreen);
        ButterKnife.bind(this);
        Timber.tag("BaseSplashActivity");
        // Passes the permission list from PermissionUtil to the base class helper that requests
        // it.
        askAllPermissions(PermissionUtil.mArcepBurkinaFasoPermissions);
    }

    @Override
    protected void doAuthentication() {
        try {
            // The session manager holds the unit before any framework call, so later requests can
            // use it.
            QosiApp.sessionManager.setUnit(SettingsViewModel.Companion.getUnit(this));

            // Point the framework at the custom API server before authenticating
            {
                QOSI.setCustomApiBaseUrl("https://api.example/");
            }

            // Either onSuccess or onError on this handler receives the result.
            QOSI.authenticate(getApplicationContext(), "YOUR_API_LOGIN", "YOUR_API_PASSWORD", new IApiCompletionHandler<String>() {
                @Override
                public void onSuccess(String value) {
                    Timber.d("authentication successful ! ");

                    // Inherited setup runs only after a successful login: the scenario view model
                    // first, then the saved history size.
                    initScenarioViewModel();
                    saveHistoryDatabaseSize();

                }

                @Override
                public void onError(QSApiError error, String message, Object data) {
                    Timber.d("authentication error :" + error.name() + " => " + message);
                    // Inside the anonymous handler, "this" is the handler itself, so the activity
                    // must be named as SplashscreenActivity.this.
                    Navigator.startSplashToHome(SplashscreenActivity.this);
                }
            });

        } catch (QSGenericException e) {
            // A QSGenericException here goes to the home screen too, as an authentication error does.
            e.printStackTrace();
            Navigator.startSplashToHome(this);
        }
    }
}
