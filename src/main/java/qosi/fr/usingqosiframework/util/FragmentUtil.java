package qosi.fr.usingqosiframework.util;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import qosi.fr.usingqosiframework.R;

/**
 * Swaps the fragment shown above the home screen's bottom navigation.
 */
public final class FragmentUtil {

    private FragmentUtil() {
    }

    /**
     * The replaced fragment goes on the back stack, so it stays attached to the activity: the
     * monitoring tab's observers, bound to the activity, still reach it and its fragment manager.
     */
    public static void replaceNavFragment(FragmentManager fragmentManager, Fragment fragment, String tag) {
        fragmentManager.beginTransaction()
            .replace(R.id.nav_fragment_container, fragment, tag)
            .addToBackStack(tag)
            .commit();
    }
}
