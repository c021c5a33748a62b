package qosi.fr.usingqosiframework.util;

import android.content.Context;
import android.util.TypedValue;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * Small changes to the look of a screen.
 */
public final class UiUtil {

    private UiUtil() {
    }

    public static void hideActionBar(AppCompatActivity activity) {
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    /**
     * Sets the icons of every item of the bar to sizeDp.
     */
    public static void increaseIconSize(Context context, BottomNavigationView navigation, int sizeDp) {
        navigation.setItemIconSize((int) TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, sizeDp, context.getResources().getDisplayMetrics()));
    }
}
