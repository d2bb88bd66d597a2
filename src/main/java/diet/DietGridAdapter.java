package diet;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.interstitial.InterstitialAd;

import java.util.ArrayList;

import api.ApiClient;
import learn.swimming.lessons.app.learning.R;

/**
 * The course list as a two-column grid (tablets): the same rows as {@link DietListAdapter}, with
 * the plan cards laid out as grid tiles. The layout manager lets row 0 span both columns.
 */
public class DietGridAdapter extends DietListAdapter {

    public DietGridAdapter(Context context, Activity activity, ArrayList<DietPlanItem> items, InterstitialAd interstitialAd,
                           ApiClient apiClient, ArrayList<String> courseNames, ArrayList<String> coursePackageNames,
                           Fragment fragment, ArrayList<String> viewTypes, ArrayList<Integer> positions,
                           DietListNavigator navigator) {
        super(context, activity, items, interstitialAd, apiClient, courseNames, coursePackageNames, fragment, viewTypes,
                positions, navigator);
    }

    @Override
    int cardLayout() {
        return R.layout.item_diet_plan_grid;
    }
}
