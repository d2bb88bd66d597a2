/*
 * Binds rows driven by viewTypes: a "coursesSelect" row becomes a strip of course chips, and every
 * other row becomes a plan card. A card's item index is read from positions at the same row. Both
 * kinds of click end in openCourse, which saves the chosen course to shared preferences, shows any
 * interstitial, then calls the navigator. Subclasses change only the card layout through
 * cardLayout.
 */
package diet;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import java.util.ArrayList;

import api.ApiClient;
import learn.swimming.lessons.app.learning.R;

/**
 * The course list as a vertical list. Row 0 ("coursesSelect") lists the courses to pick from; every
 * other row ("newDietData") is the card of the plan at positions.get(row). Choosing a course or a
 * card makes that course the current one (prefs currentCourseId, currentCourseIdPos,
 * currentCourseName), shows the interstitial when one was loaded, and asks the navigator to open
 * the list again.
 */
public class DietListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Any viewTypes entry other than "coursesSelect" maps to TYPE_PLAN.
     */
    private static final int TYPE_COURSES = 0;
    private static final int TYPE_PLAN = 1;

    final Context context;
    final Activity activity;
    final ArrayList<DietPlanItem> items;
    /**
     * Not final so setInterstitialAd can swap in an ad loaded after construction; with null,
     * openCourse shows no ad.
     */
    InterstitialAd interstitialAd;
    final ArrayList<String> courseNames;
    final ArrayList<String> coursePackageNames;
    /**
     * viewTypes and positions are read by the same row index: viewTypes sets the count and kind of
     * rows, and positions maps a card row to its items index. For example, viewTypes
     * [coursesSelect, newDietData] with positions [0, 3] shows items[3] in row 1.
     */
    final ArrayList<String> viewTypes;
    final ArrayList<Integer> positions;
    final DietListNavigator navigator;

    public DietListAdapter(Context context, Activity activity, ArrayList<DietPlanItem> items, InterstitialAd interstitialAd,
                           ApiClient apiClient, ArrayList<String> courseNames, ArrayList<String> coursePackageNames,
                           Fragment fragment, ArrayList<String> viewTypes, ArrayList<Integer> positions,
                           DietListNavigator navigator) {
        this.context = context;
        this.activity = activity;
        this.items = items;
        this.interstitialAd = interstitialAd;
        this.courseNames = courseNames;
        this.coursePackageNames = coursePackageNames;
        this.viewTypes = viewTypes;
        this.positions = positions;
        this.navigator = navigator;
    }

    public void setInterstitialAd(InterstitialAd interstitialAd) {
        this.interstitialAd = interstitialAd;
    }

    /** The layout of a plan card. */
    int cardLayout() {
        return R.layout.item_diet_plan;
    }

    @Override
    public int getItemCount() {
        return viewTypes.size();
    }

    @Override
    public int getItemViewType(int position) {
        return viewTypes.get(position).equals("coursesSelect") ? TYPE_COURSES : TYPE_PLAN;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_COURSES ? R.layout.item_diet_courses : cardLayout();
        // An anonymous ViewHolder is enough because binding finds every view by id on itemView.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false)) { };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        View view = holder.itemView;
        if (getItemViewType(position) == TYPE_COURSES) {
            bindCourses(view);
            return;
        }
        // For a card, the items index, not the row, is what openCourse later saves as
        // currentCourseIdPos.
        int index = positions.get(position);
        DietPlanItem item = items.get(index);
        ((TextView) view.findViewById(R.id.dietPlanLabel)).setText(item.getFeaturedLabel());
        ((TextView) view.findViewById(R.id.dietPlanName)).setText(item.getName());
        ((TextView) view.findViewById(R.id.dietPlanDescription)).setText(item.getDescription());
        ((TextView) view.findViewById(R.id.dietPlanCourse)).setText(item.getCourseDescription());
        ((TextView) view.findViewById(R.id.dietPlanGoals)).setText(TextUtils.join("\n", item.getGoals()));
        Glide.with(context).load(item.getCourseIcon()).placeholder(R.drawable.tile_default_diet)
                .into((ImageView) view.findViewById(R.id.dietPlanImage));
        view.setOnClickListener(v -> openCourse(item.getCourseId(), item.getName(), index));
    }

    private void bindCourses(View view) {
        LinearLayout row = view.findViewById(R.id.dietCourses);
        // Clears chips from an earlier bind, because a recycled holder keeps its children.
        row.removeAllViews();
        // Set to GONE when either name list is null, so the strip takes no space.
        view.setVisibility(courseNames == null || coursePackageNames == null ? View.GONE : View.VISIBLE);
        if (courseNames == null || coursePackageNames == null) {
            return;
        }
        String current = prefs().getString("currentCourseId", "");
        // Stops at the shorter list, pairing names and package names by index.
        for (int i = 0; i < courseNames.size() && i < coursePackageNames.size(); i++) {
            TextView course = (TextView) LayoutInflater.from(view.getContext()).inflate(R.layout.item_diet_course, row, false);
            String packageName = coursePackageNames.get(i);
            String name = courseNames.get(i);
            // Copy of i for the lambda; a chip saves this index in the course lists, not a plan
            // index.
            int pos = i;
            course.setText(name);
            course.setSelected(packageName.equals(current));
            course.setOnClickListener(v -> openCourse(packageName, name, pos));
            row.addView(course);
        }
    }

    void openCourse(String courseId, String courseName, int pos) {
        // Written before the ad and navigation run; apply updates the in-memory values at once, so
        // the reopened list already reads the new course.
        prefs().edit().putString("currentCourseId", courseId).putInt("currentCourseIdPos", pos)
                .putString("currentCourseName", courseName).apply();
        if (interstitialAd != null) {
            // navigate is called right after show returns, not from an ad-dismissed callback.
            interstitialAd.show(activity);
        }
        navigator.navigate();
    }

    private SharedPreferences prefs() {
        // The file is named after the package and is private to the app.
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }
}
