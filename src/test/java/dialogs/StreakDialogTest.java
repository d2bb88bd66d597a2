/*
 * Builds a StreakDialog on a plain activity with a title, a day count and a badge file name. It
 * then checks the shown dialog's title, its count text and its badge bitmap, and expects the OK
 * button to dismiss it.
 */
package dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import learn.swimming.lessons.app.learning.R;

@RunWith(RobolectricTestRunner.class)
public class StreakDialogTest {

    @Test
    public void showsMilestoneTitleCountAndBadgeFromAssets() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // As MainActivity.onResume shows it for a 3-day streak (the third milestone).
        Dialog dialog = new StreakDialog(activity, activity, "Triumphant Harmony", 3, "3.png");
        dialog.create();
        dialog.show();

        // getLatestDialog returns the last dialog Robolectric saw shown, here the one shown just
        // above.
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        assertEquals("Triumphant Harmony", ((TextView) shown.findViewById(R.id.streakTitle)).getText().toString());
        assertEquals("3-day streak", ((TextView) shown.findViewById(R.id.streakCount)).getText().toString());
        BitmapDrawable badge = (BitmapDrawable) ((ImageView) shown.findViewById(R.id.streakImage)).getDrawable();
        assertNotNull(badge);
        // A width of 16 pixels proves that the named image was decoded, not merely that some
        // drawable was set.
        assertEquals(16, badge.getBitmap().getWidth());

        shown.findViewById(R.id.streakOk).performClick();
        assertTrue(!shown.isShowing());
    }
}
