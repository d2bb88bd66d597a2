/*
 * Starts MainActivity and selects every item of whichever bottom bar it shows. Each item must land
 * on the navigation destination with the same id, and the tab fragment shown must be of the class
 * the graph names for that destination.
 */
package com.ixnonor.crafts.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Menu;

import androidx.navigation.fragment.FragmentNavigator;

import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;

import learn.swimming.lessons.app.learning.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest extends HomeTestBase {

    @Test
    public void selectingEachBottomBarItemShowsItsDestination() {
        MainActivity main = start(MainActivity.class);
        Menu tabs = bar(main).getMenu();
        assertTrue(tabs.size() > 1);
        // Items are walked from last to first, and each selection is idled before its checks.
        for (int i = tabs.size() - 1; i >= 0; i--) {
            int id = tabs.getItem(i).getItemId();
            bar(main).setSelectedItemId(id);
            shadowOf(Looper.getMainLooper()).idle();
            // The onboarding item starts OnBoardingMainActivity instead of navigating, so it is
            // checked through the started intent. The destination checks are skipped for it.
            if (id == R.id.onBoardingMainActivity) {
                // the premium bar's onboarding item opens its screen, as a card does
                assertEquals(OnBoardingMainActivity.class.getName(),
                        shadowOf(main).getNextStartedActivity().getComponent().getClassName());
                continue;
            }
            assertEquals(id, main.navigator.getCurrentDestination().getId());
            // A fragment destination in the graph holds its class name. That name is compared with
            // the class of the last child fragment of the nav host.
            assertEquals(((FragmentNavigator.Destination) main.navigator.getGraph().findNode(id)).getClassName(),
                    shown(main).getClass().getName());
        }
    }
}
