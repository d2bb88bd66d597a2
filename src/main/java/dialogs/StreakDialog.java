/*
 * Builds a title-less dialog from values fixed at construction: the title, the streak count
 * formatted through streak_days, and a badge bitmap decoded from an asset file.
 */
package dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.InputStream;

import learn.swimming.lessons.app.learning.R;

/**
 * Streak milestone dialog: the milestone's title, its badge picture (the asset imageName, e.g.
 * "3.png") and the streak count. OK closes it.
 */
public class StreakDialog extends Dialog {
    private final Activity activity;
    private final String title;
    private final int streak;
    private final String imageName;

    /**
     * context owns the dialog window, while activity supplies the strings and assets.
     */
    public StreakDialog(Activity context, Activity activity, String title, int streak, String imageName) {
        super(context);
        this.activity = activity;
        this.title = title;
        this.streak = streak;
        this.imageName = imageName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, which fixes the window's features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_streak);
        ((TextView) findViewById(R.id.streakTitle)).setText(title);
        ((TextView) findViewById(R.id.streakCount)).setText(activity.getString(R.string.streak_days, streak));
        // A missing or unreadable asset only logs the exception and leaves the image as the layout
        // defines it; try-with-resources closes the stream either way.
        try (InputStream image = activity.getAssets().open(imageName)) {
            ((ImageView) findViewById(R.id.streakImage)).setImageBitmap(BitmapFactory.decodeStream(image));
        } catch (Exception e) {
            e.printStackTrace();
        }
        findViewById(R.id.streakOk).setOnClickListener(v -> dismiss());
    }
}
