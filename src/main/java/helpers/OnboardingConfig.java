package helpers;

import android.app.Activity;
import android.content.Context;
import android.view.Menu;
import android.view.View;

import com.google.android.material.navigation.NavigationBarView;
import com.google.android.material.navigation.NavigationView;

import learn.swimming.lessons.app.learning.R;

/**
 * Tells whether the navigation an activity shows offers the onboarding (premium) entry, whose
 * click then opens OnBoardingMainActivity as a card does: as an item of the shown bottom bar, or
 * as an entry of the shown side menu.
 */
public final class OnboardingConfig {
    private static final int[] BOTTOM_BARS = {R.id.nav_view, R.id.nav_view_premium, R.id.nav_view_keto,
            R.id.nav_view_athul, R.id.nav_view_baby, R.id.nav_view_sparkle};
    private static final int[] SIDE_MENUS = {R.id.navigation_view, R.id.navigation_view_premium,
            R.id.navigation_view_keto, R.id.navigation_view_athul, R.id.navigation_view_baby,
            R.id.navigation_view_sparkle};

    private OnboardingConfig() {
    }

    public static boolean hasOnboardingItem(Context context) {
        return shows(context, BOTTOM_BARS);
    }

    public static boolean hasOnboardingCard(Context context) {
        return shows(context, SIDE_MENUS);
    }

    private static boolean shows(Context context, int[] viewIds) {
        if (!(context instanceof Activity)) {
            return false;
        }
        for (int id : viewIds) {
            View view = ((Activity) context).findViewById(id);
            Menu menu = view instanceof NavigationBarView ? ((NavigationBarView) view).getMenu()
                    : view instanceof NavigationView ? ((NavigationView) view).getMenu() : null;
            if (menu != null && view.getVisibility() == View.VISIBLE
                    && menu.findItem(R.id.onBoardingMainActivity) != null) {
                return true;
            }
        }
        return false;
    }
}
