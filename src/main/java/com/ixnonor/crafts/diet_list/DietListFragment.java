/*
 * Shows a list of diet plans in a RecyclerView, fetched from a plans URL and cached as JSON in the
 * app's SharedPreferences, under a key for the current course or under a shared key when no course
 * is set. onViewCreated resets the row lists, picks the API client, starts an interstitial ad load
 * and calls loadDietData. loadDietData fetches when there is no cache or the stored day string
 * differs from today, and otherwise parses the cache. loadDietPlans queues the request and at once
 * shows any cache; its reply is parsed and shown only when no cache existed, and otherwise just
 * replaces the cache for a later visit. Each parse appends to the parallel viewTypes, positions
 * and dietItems lists, hides the progress bar and builds a list or two-column grid adapter, while
 * a no-connection dialog offers a retry or a jump to another tab.
 */
package com.ixnonor.crafts.diet_list;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ixnonor.crafts.activity.MainActivity;

import cz.msebera.android.httpclient.Header;

import api.ApiClient;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import diet.DietGridAdapter;
import diet.DietListAdapter;
import diet.DietListNavigator;
import diet.DietPlanItem;

import learn.swimming.lessons.app.learning.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements DietListNavigator through navigate() below, and passes itself to either adapter in
 * two of its constructor arguments. Most state lives in fields that onViewCreated sets or resets,
 * so methods that read prefs, progressBar or recyclerView need the view to have been created
 * first.
 */
public class DietListFragment extends Fragment implements DietListNavigator {

    /**
     * Row kinds for the adapter, kept in step with positions: entry 0 is the "coursesSelect"
     * header, then one "newDietData" per parsed plan. Example: a cache of three plans gives
     * coursesSelect followed by three newDietData entries.
     */
    ArrayList<String> viewTypes;
    /**
     * Parallel to viewTypes: the header holds 0 and each plan row holds its index in the JSON
     * plans array, so three plans give 0, 0, 1, 2.
     */
    ArrayList<Integer> positions;

    /**
     * Read from the is_phone boolean resource; true selects the vertical list and false the
     * two-column grid. It starts true, so a failed lookup keeps the list layout.
     */
    boolean isPhoneLayout = true;

    /**
     * The SharedPreferences file named after the app package, assigned in onViewCreated; every
     * cache, course id and date key below is read through it.
     */
    SharedPreferences prefs;

    /**
     * Stays visible until a list is built, and onFailure uses its visibility to tell whether
     * anything is on screen.
     */
    ProgressBar progressBar;
    RecyclerView recyclerView;
    /**
     * Plan items for the adapter, one per parsed plan, in plans array order.
     */
    ArrayList<DietPlanItem> dietItems = new ArrayList<>();

    /**
     * Holds the loaded ad or null; adapters built later receive it in their constructor, while
     * onAdLoaded pushes it into adapters that already exist.
     */
    private InterstitialAd interstitialAd;

    /**
     * Taken from MainActivity when it has one, otherwise built here; supplies the HTTP client and
     * the common URL parameters.
     */
    ApiClient apiClient;

    /**
     * Each setupRecyclerView call creates only the adapter matching isPhoneLayout; the other keeps
     * its old value, possibly null.
     */
    DietListAdapter listAdapter;
    DietGridAdapter gridAdapter;

    /**
     * Written by both getCourseNames and getCoursePackageNames, so after setupRecyclerView it
     * holds the package-name list, the one built last.
     */
    ArrayList<String> courseNames = null;

    /**
     * Set when an ad loads and cleared when loading fails; while true, loadInterstitialAd returns
     * without a new request.
     */
    public boolean adLoaded = false;

    /**
     * Builds a dialog the user cannot dismiss with back or an outside tap, offering Retry and
     * Cancel, or returns null if building throws. In that case the callers' show() raises a
     * NullPointerException, which their own try blocks catch.
     */
    private AlertDialog createNoConnectionDialog(Context context) {
        try {
            return new android.app.AlertDialog.Builder(context).setCancelable(false)
                    .setTitle(context.getString(R.string.no_connection))
                    .setMessage(context.getString(R.string.no_internet))
                    .setPositiveButton(context.getString(R.string.retry), new DialogInterface.OnClickListener() {
                        // Retry repeats loadDietData's decision inline: fetch when there is no
                        // cache or the day string changed, and otherwise show the cache. If the
                        // device is still offline, a fresh dialog is shown, because this one
                        // closes on the button click.
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                if (isNetworkAvailable(context)) {

                                    // A non-empty currentCourseId selects the per-course cache
                                    // key, dietListJson_ followed by that id.
                                    if (!prefs.getString("currentCourseId", "").equals("")) {

                                        if(prefs.getString("dietListJson_" + prefs.getString("currentCourseId", ""), "").equals("")) {

                                            loadDietPlans();

                                        } else {

                                            try {
                                                // Today as a day-month-year string in the device
                                                // locale. Equality with courseDataSeed means a fetch
                                                // already ran today, and a locale change alters the
                                                // string, which causes one extra fetch.
                                                Date c = Calendar.getInstance().getTime();
                                                SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
                                                String formattedDate = df.format(c);

                                                if(!prefs.getString("courseDataSeed", "").equals(formattedDate)) {

                                                    // The date is stored before the request, so a failed
                                                    // fetch still counts for today and later opens show
                                                    // the older cache until the day changes.
                                                    prefs.edit().putString("courseDataSeed", formattedDate).apply();

                                                    loadDietPlans();

                                                } else {
                                                    showCachedDietPlans();
                                                }

                                            } catch(Exception e) {
                                                e.printStackTrace();
                                            }

                                        }

                                    } else {

                                        // With no course id the shared dietListJson key is used;
                                        // courseDataSeed is one key for both branches, so a fetch
                                        // under any course marks the day as done for all.
                                        if(prefs.getString("dietListJson", "").equals("")) {

                                            loadDietPlans();

                                        } else {

                                            try {
                                                Date c = Calendar.getInstance().getTime();
                                                SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
                                                String formattedDate = df.format(c);

                                                if(!prefs.getString("courseDataSeed", "").equals(formattedDate)) {

                                                    prefs.edit().putString("courseDataSeed", formattedDate).apply();

                                                    loadDietPlans();

                                                } else {
                                                    showCachedDietPlans();
                                                }

                                            } catch(Exception e) {
                                                e.printStackTrace();
                                            }

                                        }

                                    }

                                } else {
                                    createNoConnectionDialog(context).show();
                                }
                            } catch(Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        // Cancel leaves this screen for newTrackHomeFragment through
                        // MainActivity's navigator. A host that is not MainActivity throws on the
                        // cast, which is caught below, and the user stays here.
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                dialog.dismiss();
                                try {
                                    ((MainActivity) getActivity()).navigator.navigate(R.id.newTrackHomeFragment, null);
                                    // Selecting the item keeps the bottom bar's highlight on the
                                    // tab just navigated to.
                                    BottomNavigationView view = getActivity().findViewById(R.id.nav_view_keto);
                                    view.setSelectedItemId(R.id.newTrackHomeFragment);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } catch(Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).create();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only inflates the layout; view lookups and loading wait for onViewCreated.
        return inflater.inflate(R.layout.fragment_diet_list, container, false);
    }

    /**
     * Parses the courseVisibility pref, a JSON array of objects, into their name values in array
     * order. Returns null when the pref is empty or "[]", or when any entry lacks a readable name,
     * because the catch turns every error into null.
     */
    public ArrayList<String> getCourseNames() {

        try {

            String coursePackNames = prefs.getString("courseVisibility", "");

            if(!coursePackNames.equals("") && !coursePackNames.equals("[]")) {

                JSONArray jsonArray = new JSONArray(coursePackNames);

                courseNames = new ArrayList<>();

                for(int i = 0; i< jsonArray.length(); i++) {
                    courseNames.add(i, jsonArray.getJSONObject(i).getString("name"));
                }

                return courseNames;

            }

        } catch(Exception e) { return null; }

        return null;

    }

    /**
     * Same walk as getCourseNames over the package_name values, so the two lists line up index by
     * index when both succeed.
     */
    public ArrayList<String> getCoursePackageNames() {

        try {

            String coursePackNames = prefs.getString("courseVisibility", "");

            if(!coursePackNames.equals("") && !coursePackNames.equals("[]")) {

                JSONArray jsonArray = new JSONArray(coursePackNames);

                // Reuses the courseNames field for package names, overwriting the list
                // getCourseNames stored there.
                courseNames = new ArrayList<>();

                for(int i = 0; i< jsonArray.length(); i++) {
                    courseNames.add(i, jsonArray.getJSONObject(i).getString("package_name"));
                }

                return courseNames;

            }

        } catch(Exception e) { return null; }

        return null;

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        try {
            // Read on every view creation, so the layout choice follows the configuration current
            // at that time.
            isPhoneLayout = getResources().getBoolean(R.bool.is_phone);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Set before anything below reads prefs; loadInterstitialAd and loadDietData both depend
        // on it.
        prefs = (getActivity()).getSharedPreferences((getActivity()).getPackageName(), Context.MODE_PRIVATE);

        try {

            Bundle bundle = new Bundle();
            // Logs a CourseFragmentOpened event carrying the stored language, which defaults to
            // en, and the package name; failures are only printed.
            String lang = (getActivity()).getSharedPreferences((getActivity()).getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en");

            bundle.putString("language", lang);
            bundle.putString("app_id", (getActivity()).getPackageName());

            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
            mFirebaseAnalytics.logEvent("CourseFragmentOpened", bundle);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Fresh lists on each view creation, so rows from an earlier view are not appended to.
        viewTypes = new ArrayList<>();
        positions = new ArrayList<>();
        // A view recreated on this instance starts from an empty list too, in step with the two above.
        dietItems = new ArrayList<>();

        // The header entry goes in first, matching the grid span lookup, which gives position 0
        // both columns.
        viewTypes.add("coursesSelect");
        positions.add(0);

        progressBar = view.findViewById(R.id.dietListProgress);
        recyclerView = view.findViewById(R.id.dietListRv);

        try {

            // A host that is not MainActivity throws ClassCastException, and a null field is also
            // replaced, so either way a client built here is used.
            apiClient = ((MainActivity) getActivity()).apiClient;

            if(apiClient == null) {

                apiClient = new ApiClient(getActivity(), null, null);

            }

        } catch(Exception e) {

            apiClient = new ApiClient(getActivity(), null, null);

        }

        // The ad load starts before the data, so an ad that arrives first is already in the field
        // when the adapters are built.
        loadInterstitialAd();

        loadDietData(getActivity());

    }

    /**
     * Starts a GET for the plans and then, in the same call, shows any cached plans. Because
     * showCachedDietPlans runs synchronously before the response callback can run, a reply under
     * an existing cache only replaces the stored JSON for a later visit. A reply with no prior
     * cache is stored, parsed and shown.
     */
    public void loadDietPlans() {

        try {

            // Base URL resource followed by the client's common parameters; a current course adds
            // an appname parameter carrying its id, and the same id decides the key the reply is
            // stored under.
            String url = getString(R.string.course_plans_url) + apiClient.getCommonParams(getActivity());

            if (!prefs.getString("currentCourseId", "").equals("")) {
                url = url + "&appname="+prefs.getString("currentCourseId", "");
            }

            Log.d("newbasevalues" ,"url: " + url);

            try {

                apiClient.getHttpClient().get(url, new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int i, Header[] headers, byte[] bytes) {
                        try {

                            // Decoded with the platform default charset, which is UTF-8 on
                            // Android.
                            String response = new String(bytes);

                            // Course branch: an empty or "[]" body, or a body identical to the
                            // cache, returns and leaves both the cache and the screen unchanged.
                            if(!prefs.getString("currentCourseId", "").equals("")) {

                                if(response.equals("") || response.equals("[]")) { return; }

                                if(response.equals(prefs.getString("dietListJson_" + prefs.getString("currentCourseId", ""), ""))) { return; }

                                try {

                                    Log.d("afawefaw", "before dietListJson top");
                                    Log.d("afawefaw", "before dietListJson id: " + "dietListJson_" + prefs.getString("currentCourseId", ""));

                                    // No earlier cache for this course, so nothing was shown when
                                    // the request was queued, and this reply is stored and
                                    // displayed.
                                    if(prefs.getString("dietListJson_" + prefs.getString("currentCourseId", ""), "").equals("")) {

                                        Log.d("afawefaw", "before dietListJson_ item top: " + prefs.getString("dietListJson_" + prefs.getString("currentCourseId", ""), ""));

                                        // apply() updates the in-memory preferences at once and
                                        // writes to disk later, so the read just below already
                                        // sees the response.
                                        prefs.edit().putString("dietListJson_" + prefs.getString("currentCourseId", ""), response).apply();

                                        Log.d("afawefaw", "before dietListJson_ item bottom: " + prefs.getString("dietListJson_" + prefs.getString("currentCourseId", ""), ""));

                                        JSONObject jsonObject = new JSONObject(prefs.getString("dietListJson_" + prefs.getString("currentCourseId", ""), ""));
                                        // Expects an object whose home.plans is an array; a
                                        // missing key throws JSONException, which is caught below,
                                        // and the progress bar stays visible.
                                        JSONArray jsonArray = jsonObject.getJSONObject("home").getJSONArray("plans");

                                        for(int i1 = 0; i1< jsonArray.length(); i1++) {

                                            // A plan that fails to parse is skipped
                                            try {

                                                ArrayList<String> goalLabels = new ArrayList<>();

                                                // Each field is optional: a missing key leaves an
                                                // empty string in that argument.
                                                String name = "";

                                                if(jsonArray.getJSONObject(i1).has("name")) {
                                                    name = jsonArray.getJSONObject(i1).getString("name");
                                                }

                                                String courseId = "";

                                                if(jsonArray.getJSONObject(i1).has("package_name")) {
                                                    courseId = jsonArray.getJSONObject(i1).getString("package_name");
                                                }

                                                String courseIcon = "";

                                                if(jsonArray.getJSONObject(i1).has("coverImage")) {
                                                    courseIcon = jsonArray.getJSONObject(i1).getString("coverImage");
                                                }

                                                String courseDescription = "";

                                                if(jsonArray.getJSONObject(i1).has("description")) {
                                                    courseDescription = jsonArray.getJSONObject(i1).getString("description");
                                                }

                                                // course reads the same description key as
                                                // courseDescription, so both constructor arguments
                                                // carry the same text.
                                                String course = "";

                                                if(jsonArray.getJSONObject(i1).has("description")) {
                                                    course = jsonArray.getJSONObject(i1).getString("description");
                                                }

                                                // The quote key fills description, which is a
                                                // separate argument from the two above.
                                                String description = "";

                                                if(jsonArray.getJSONObject(i1).has("quote")) {
                                                    description = jsonArray.getJSONObject(i1).getString("quote");
                                                }

                                                // Goals are read as strings in array order; add at
                                                // index i2 is the same as appending while no earlier
                                                // entry has failed.
                                                if(jsonArray.getJSONObject(i1).has("goals")) {
                                                    JSONArray jsonArrayGoals = jsonArray.getJSONObject(i1).getJSONArray("goals");
                                                    for(int i2 = 0; i2< jsonArrayGoals.length(); i2++) {
                                                        try {
                                                            goalLabels.add(i2, jsonArrayGoals.getString(i2));
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }

                                                String featuredLabel = "";

                                                try {

                                                    // nextInt(6) yields 0 to 5. Values 1 to 4 each pick
                                                    // one label, and both 0 and 5 fall to trending, so
                                                    // trending comes up about one time in three and each
                                                    // other label one time in six. Labels are drawn
                                                    // again on every parse, so the same plan can show a
                                                    // different label on each visit.
                                                    Random random = new Random();
                                                    int randomValue = random.nextInt(6);

                                                    if (randomValue == 1) {
                                                        featuredLabel = getActivity().getResources().getString(R.string.featured);
                                                    }
                                                    else if (randomValue == 2) {
                                                        featuredLabel = getActivity().getResources().getString(R.string.our_favorites);
                                                    }
                                                    else if (randomValue == 3) {
                                                        featuredLabel = getActivity().getResources().getString(R.string.try_something_new);
                                                    }
                                                    else if (randomValue == 4) {
                                                        featuredLabel = getActivity().getResources().getString(R.string.newly_added);
                                                    }
                                                    else {
                                                        featuredLabel = getActivity().getResources().getString(R.string.trending);
                                                    }

                                                } catch (Exception e) {
                                                    // On failure, such as a detached fragment with a
                                                    // null activity, the label stays empty and the plan
                                                    // is still added.
                                                    Log.d("grher", "error: " + e.getMessage());
                                                    e.printStackTrace();
                                                }

                                                // The header stays first; each plan appends its kind
                                                // and its plan index, then the item.
                                                viewTypes.add("newDietData");
                                                positions.add(i1);
                                                // The plan's full JSON text goes with the item as
                                                // the last argument.
                                                dietItems.add(new DietPlanItem(name, courseId, courseIcon, courseDescription, featuredLabel, course, description, goalLabels, jsonArray.getJSONObject(i1).toString()));

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        // Hiding the progress bar also tells a later onFailure
                                        // that a list is on screen.
                                        progressBar.setVisibility(View.GONE);

                                        setupRecyclerView(dietItems);

                                    } else {

                                        // A cache already existed and was shown when the request
                                        // was queued, so the reply is only stored, under the key
                                        // picked from the current course id, and it appears on the
                                        // next cached display.
                                        if(!prefs.getString("currentCourseId", "").equals("")) {

                                            prefs.edit().putString("dietListJson_" + prefs.getString("currentCourseId", ""), response).apply();

                                        } else {

                                            prefs.edit().putString("dietListJson", response).apply();

                                        }

                                        return;

                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            } else {

                                // No-course branch, with the same early returns as above but
                                // checked against the shared dietListJson cache.
                                if(response.equals("") || response.equals("[]")) { return; }

                                if(response.equals(prefs.getString("dietListJson", ""))) { return; }

                                try {

                                    // A shared cache existed and was already shown, so the reply
                                    // only replaces it.
                                    if(!prefs.getString("dietListJson", "").equals("")) {

                                        if(!prefs.getString("currentCourseId", "").equals("")) {

                                            prefs.edit().putString("dietListJson_" + prefs.getString("currentCourseId", ""), response).apply();

                                        } else {

                                            prefs.edit().putString("dietListJson", response).apply();

                                        }

                                        return;

                                    } else {

                                        // The key is chosen again from prefs at this moment: the
                                        // course key is used only when a course id is set and its
                                        // cache is non-empty.
                                        if(!prefs.getString("currentCourseId", "").equals("") && !prefs.getString("dietListJson_" + prefs.getString("currentCourseId", ""), "").equals("")) {
                                            prefs.edit().putString("dietListJson_" + prefs.getString("currentCourseId", ""), response).apply();
                                        } else {
                                            prefs.edit().putString("dietListJson", response).apply();
                                        }

                                    }

                                    JSONObject jsonObject;

                                    // Reads back the stored JSON, from the course key when a
                                    // course id is set and from the shared key otherwise.
                                    if(!prefs.getString("currentCourseId", "").equals("")) {
                                        jsonObject = new JSONObject(prefs.getString("dietListJson_" + prefs.getString("currentCourseId", ""), ""));
                                    } else {
                                        jsonObject = new JSONObject(prefs.getString("dietListJson", ""));
                                    }

                                    // Same home.plans shape as above; a JSONException here is
                                    // caught below and nothing is shown.
                                    JSONArray jsonArray = jsonObject.getJSONObject("home").getJSONArray("plans");

                                    for(int i1 = 0; i1< jsonArray.length(); i1++) {

                                        ArrayList<String> goalLabels = new ArrayList<>();

                                        String name = "";

                                        if(jsonArray.getJSONObject(i1).has("name")) {
                                            name = jsonArray.getJSONObject(i1).getString("name");
                                        }

                                        String courseId = "";

                                        if(jsonArray.getJSONObject(i1).has("package_name")) {
                                            courseId = jsonArray.getJSONObject(i1).getString("package_name");
                                        }

                                        String courseIcon = "";

                                        if(jsonArray.getJSONObject(i1).has("coverImage")) {
                                            courseIcon = jsonArray.getJSONObject(i1).getString("coverImage");
                                        }

                                        String courseDescription = "";

                                        if(jsonArray.getJSONObject(i1).has("description")) {
                                            courseDescription = jsonArray.getJSONObject(i1).getString("description");
                                        }

                                        String course = "";

                                        if(jsonArray.getJSONObject(i1).has("description")) {
                                            course = jsonArray.getJSONObject(i1).getString("description");
                                        }

                                        String description = "";

                                        if(jsonArray.getJSONObject(i1).has("quote")) {
                                            description = jsonArray.getJSONObject(i1).getString("quote");
                                        }

                                        if(jsonArray.getJSONObject(i1).has("goals")) {
                                            JSONArray jsonArrayGoals = jsonArray.getJSONObject(i1).getJSONArray("goals");
                                            for(int i2 = 0; i2< jsonArrayGoals.length(); i2++) {
                                                try {
                                                    goalLabels.add(i2, jsonArrayGoals.getString(i2));
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }

                                        String featuredLabel = "";

                                        try {

                                            Random random = new Random();
                                            int randomValue = random.nextInt(6);

                                            if (randomValue == 1) {
                                                // getContext() is null once the fragment is
                                                // detached; the resulting NullPointerException is
                                                // caught here and the label stays empty.
                                                featuredLabel = getContext().getResources().getString(R.string.featured);
                                            }
                                            else if (randomValue == 2) {
                                                featuredLabel = getContext().getResources().getString(R.string.our_favorites);
                                            }
                                            else if (randomValue == 3) {
                                                featuredLabel = getContext().getResources().getString(R.string.try_something_new);
                                            }
                                            else if (randomValue == 4) {
                                                featuredLabel = getContext().getResources().getString(R.string.newly_added);
                                            }
                                            else {
                                                featuredLabel = getContext().getResources().getString(R.string.trending);
                                            }

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        viewTypes.add("newDietData");
                                        positions.add(i1);
                                        dietItems.add(new DietPlanItem(name, courseId, courseIcon, courseDescription, featuredLabel, course, description, goalLabels, jsonArray.getJSONObject(i1).toString()));
                                    }

                                    // From here on, a later onFailure sees the list as shown and
                                    // opens no dialog.
                                    progressBar.setVisibility(View.GONE);

                                    setupRecyclerView(dietItems);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }

                        } catch (Exception e) {
                            // Any other error is only logged, which can leave the progress bar
                            // visible and no adapter built.
                            Log.d("artilceitem" ,"error in async: " + e.getMessage());
                            e.printStackTrace();
                        }
                    }

                    // A failed request changes nothing when the cached list shown after the request
                    // was queued is on screen. With nothing shown, the no-connection dialog offers
                    // Retry and Cancel.
                    @Override
                    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                        try {
                            if (progressBar.getVisibility() == View.VISIBLE) {
                                createNoConnectionDialog(getActivity()).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            } catch(Exception e) {
                // Only a throw while queuing the request lands here; the cached display below
                // still runs.
                e.printStackTrace();
            }

            // Runs before any reply is handled, so a cached list appears at once; with no cache it
            // returns right away and the progress bar stays.
            showCachedDietPlans();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * True only for a connected active network. If the check itself throws, as with a null
     * context, it reports true, so loading goes ahead and a real failure ends in onFailure.
     */
    public boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager conMgr =  (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
            return activeNetwork != null && activeNetwork.isConnected();
        } catch(Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Skips loading when showAds is false, when any of the purchase or subscription flags is true,
     * or when an ad is already loaded.
     */
    public void loadInterstitialAd() {

        try {

            if (!(requireActivity()).getSharedPreferences((requireActivity()).getPackageName(), Context.MODE_PRIVATE).getBoolean("showAds", false) || (requireActivity()).getSharedPreferences((requireActivity()).getPackageName(), Context.MODE_PRIVATE).getBoolean("purchased", false) || (requireActivity()).getSharedPreferences((requireActivity()).getPackageName(), Context.MODE_PRIVATE).getBoolean("monthlySubscribed", false) || (requireActivity()).getSharedPreferences((requireActivity()).getPackageName(), Context.MODE_PRIVATE).getBoolean("sixMonthSubscribed", false) || (requireActivity()).getSharedPreferences((requireActivity()).getPackageName(), Context.MODE_PRIVATE).getBoolean("ConsumablePremiumFullApp", false) || (requireActivity()).getSharedPreferences((requireActivity()).getPackageName(), Context.MODE_PRIVATE).getBoolean("removeAdsPurchased", false) || adLoaded) {
                return;
            }

            AdRequest adRequest = new AdRequest.Builder().build();

            // The ad unit id comes from a string resource.
            String adId = getResources().getString(R.string.interstitial_ad_id);

            InterstitialAd.load(getActivity(), adId, adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd ad) {

                            interstitialAd = ad;

                            // Adapters built before the ad arrived received null, so the ad is
                            // handed to whichever adapters exist now.
                            if(listAdapter != null) {
                                listAdapter.setInterstitialAd(ad);
                            }

                            if(gridAdapter != null) {
                                gridAdapter.setInterstitialAd(ad);
                            }

                            // Setting this blocks further load requests from this fragment until a
                            // failure clears it.
                            adLoaded = true;
                            Log.i("learnads", "onAdLoaded");
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {

                            Log.d("learnads", loadAdError.toString());

                            // Clearing both fields lets the next loadInterstitialAd call try
                            // again.
                            interstitialAd = null;

                            adLoaded = false;

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Chooses between fetching and showing the cache. Example: a cached course list with
     * courseDataSeed equal to today's string is shown with no request; the first open on a new day
     * stores the new date and fetches, and loadDietPlans still shows the old cache first.
     */
    public void loadDietData(Context context) {

        try {

            if(isNetworkAvailable(context)) {

                if (!prefs.getString("currentCourseId", "").equals("")) {

                    if (prefs.getString("dietListJson_" + prefs.getString("currentCourseId", ""), "").equals("")) {

                        loadDietPlans();

                    } else {

                        // Fetch again once per day, otherwise show the cached list
                        try {

                            // The same day-string comparison as the Retry button, so both entry
                            // points count one fetch per calendar day in the device locale.
                            Date c = Calendar.getInstance().getTime();
                            SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
                            String formattedDate = df.format(c);

                            if (!prefs.getString("courseDataSeed", "").equals(formattedDate)) {

                                prefs.edit().putString("courseDataSeed", formattedDate).apply();

                                loadDietPlans();

                            } else {

                                showCachedDietPlans();

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                } else {

                    // With no course id set, the shared cache decides whether a first fetch is
                    // needed.
                    if (prefs.getString("dietListJson", "").equals("")) {

                        loadDietPlans();

                    } else {

                        try {

                            Date c = Calendar.getInstance().getTime();
                            SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
                            String formattedDate = df.format(c);

                            if (!prefs.getString("courseDataSeed", "").equals(formattedDate)) {

                                prefs.edit().putString("courseDataSeed", formattedDate).apply();

                                loadDietPlans();

                            } else {

                                showCachedDietPlans();

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                }

            } else {

                // Offline: the dialog lets the user retry the same decision or leave for the home
                // tab.
                createNoConnectionDialog(context).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Parses the cache for the current course, or the shared cache when there is no course, into
     * rows and builds the adapter.
     */
    public void showCachedDietPlans() {

        // The key is dietListJson with no course id and dietListJson_ followed by the id
        // otherwise; a missing or empty value returns before the lists are touched, so the
        // progress bar stays.
        if (prefs.getString(prefs.getString("currentCourseId", "").equals("") ? "dietListJson" : "dietListJson_" + prefs.getString("currentCourseId", ""), "").equals("")) {
            Log.d("dietitem", " empty ");
            return;
        }

        try {

            if (!prefs.getString("currentCourseId", "").equals("")) {

                if(prefs.getString("dietListJson_" + prefs.getString("currentCourseId", ""), "").equals("")) { return; }

                // A cache that is not an object with home.plans throws JSONException, which is
                // caught at the end, and nothing is shown.
                JSONObject jsonObject = new JSONObject(prefs.getString("dietListJson_" + prefs.getString("currentCourseId", ""), ""));
                JSONArray jsonArray = jsonObject.getJSONObject("home").getJSONArray("plans");

                for(int i1 = 0; i1< jsonArray.length(); i1++) {

                    ArrayList<String> goalLabels = new ArrayList<>();

                    String name = "";

                    if(jsonArray.getJSONObject(i1).has("name")) {
                        name = jsonArray.getJSONObject(i1).getString("name");
                    }

                    String courseId = "";

                    if(jsonArray.getJSONObject(i1).has("package_name")) {
                        courseId = jsonArray.getJSONObject(i1).getString("package_name");
                    }

                    String courseIcon = "";

                    if(jsonArray.getJSONObject(i1).has("coverImage")) {
                        courseIcon = jsonArray.getJSONObject(i1).getString("coverImage");
                    }

                    String courseDescription = "";

                    if(jsonArray.getJSONObject(i1).has("description")) {
                        courseDescription = jsonArray.getJSONObject(i1).getString("description");
                    }

                    String course = "";

                    if(jsonArray.getJSONObject(i1).has("description")) {
                        course = jsonArray.getJSONObject(i1).getString("description");
                    }

                    String description = "";

                    if(jsonArray.getJSONObject(i1).has("quote")) {
                        description = jsonArray.getJSONObject(i1).getString("quote");
                    }

                    if(jsonArray.getJSONObject(i1).has("goals")) {
                        JSONArray jsonArrayGoals = jsonArray.getJSONObject(i1).getJSONArray("goals");
                        for(int i2 = 0; i2< jsonArrayGoals.length(); i2++) {
                            try {
                                goalLabels.add(i2, jsonArrayGoals.getString(i2));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    String featuredLabel = "";

                    try {

                        // Only Resources.NotFoundException is caught here. A null context throws
                        // past it to the outer catch, which ends the loop with the rows added so
                        // far and builds no adapter.
                        Random random = new Random();
                        int randomValue = random.nextInt(6);

                        if (randomValue == 1) {
                            featuredLabel = getContext().getResources().getString(R.string.featured);
                        }
                        else if (randomValue == 2) {
                            featuredLabel = getContext().getResources().getString(R.string.our_favorites);
                        }
                        else if (randomValue == 3) {
                            featuredLabel = getContext().getResources().getString(R.string.try_something_new);
                        }
                        else if (randomValue == 4) {
                            featuredLabel = getContext().getResources().getString(R.string.newly_added);
                        }
                        else {
                            featuredLabel = getContext().getResources().getString(R.string.trending);
                        }

                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }

                    viewTypes.add("newDietData");
                    positions.add(i1);
                    // Inserts at index i1 rather than appending; on the list emptied in
                    // onViewCreated this equals appending in order.
                    dietItems.add(i1, new DietPlanItem(name, courseId, courseIcon, courseDescription, featuredLabel, course, description, goalLabels, jsonArray.getJSONObject(i1).toString()));
                }

                // The progress bar hides only after every plan parsed, just before the adapter is
                // built.
                progressBar.setVisibility(View.GONE);

                setupRecyclerView(dietItems);

            } else {

                // Shared cache branch, with the same parsing as the course branch above.
                JSONObject jsonObject = new JSONObject(prefs.getString("dietListJson", ""));
                JSONArray jsonArray = jsonObject.getJSONObject("home").getJSONArray("plans");

                for(int i = 0; i< jsonArray.length(); i++) {

                    ArrayList<String> goalLabels = new ArrayList<>();

                    String name = "";

                    if(jsonArray.getJSONObject(i).has("name")) {
                        name = jsonArray.getJSONObject(i).getString("name");
                    }

                    String courseId = "";

                    if(jsonArray.getJSONObject(i).has("package_name")) {
                        courseId = jsonArray.getJSONObject(i).getString("package_name");
                    }

                    String courseIcon = "";

                    if(jsonArray.getJSONObject(i).has("coverImage")) {
                        courseIcon = jsonArray.getJSONObject(i).getString("coverImage");
                    }

                    String courseDescription = "";

                    if(jsonArray.getJSONObject(i).has("description")) {
                        courseDescription = jsonArray.getJSONObject(i).getString("description");
                    }

                    String course = "";

                    if(jsonArray.getJSONObject(i).has("description")) {
                        course = jsonArray.getJSONObject(i).getString("description");
                    }

                    String description = "";

                    if(jsonArray.getJSONObject(i).has("quote")) {
                        description = jsonArray.getJSONObject(i).getString("quote");
                    }

                    if(jsonArray.getJSONObject(i).has("goals")) {
                        JSONArray jsonArrayGoals = jsonArray.getJSONObject(i).getJSONArray("goals");
                        for(int i2 = 0; i2< jsonArrayGoals.length(); i2++) {
                            try {
                                goalLabels.add(i2, jsonArrayGoals.getString(i2));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    String featuredLabel = "";

                    try {

                        Random random = new Random();
                        int randomValue = random.nextInt(6);

                        if (randomValue == 1) {
                            featuredLabel = getContext().getResources().getString(R.string.featured);
                        }
                        else if (randomValue == 2) {
                            featuredLabel = getContext().getResources().getString(R.string.our_favorites);
                        }
                        else if (randomValue == 3) {
                            featuredLabel = getContext().getResources().getString(R.string.try_something_new);
                        }
                        else if (randomValue == 4) {
                            featuredLabel = getContext().getResources().getString(R.string.newly_added);
                        }
                        else {
                            featuredLabel = getContext().getResources().getString(R.string.trending);
                        }

                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }

                    viewTypes.add("newDietData");
                    positions.add(i);
                    dietItems.add(i, new DietPlanItem(name, courseId, courseIcon, courseDescription, featuredLabel, course, description, goalLabels, jsonArray.getJSONObject(i).toString()));
                }

                progressBar.setVisibility(View.GONE);

                setupRecyclerView(dietItems);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds a new adapter each time it is called, passing the same items, viewTypes and positions
     * lists the parsers filled, plus the current ad, which may still be null.
     */
    public void setupRecyclerView(ArrayList<DietPlanItem> items) {

        // Keeps up to 20 off-screen row views for reuse and turns on the high-quality drawing
        // cache.
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        if(isPhoneLayout) {

            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(layoutManager);
            // Course names and package names may each be null when courseVisibility is empty, "[]"
            // or malformed.
            listAdapter = new DietListAdapter(getActivity(), getActivity(), items, interstitialAd, apiClient, getCourseNames(), getCoursePackageNames(), DietListFragment.this, viewTypes, positions, DietListFragment.this);
            recyclerView.setAdapter(listAdapter);

        } else {

            // Tablet layout: two columns, with the header taking a full row.
            GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
            // The first row spans both columns
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Example: position 0 returns 2 and fills its row; positions 1 and 2 return 1
                    // and share the next row.
                    return (position == 0) ? 2 : 1;
                }
            });
            recyclerView.setLayoutManager(layoutManager);
            gridAdapter = new DietGridAdapter(getActivity(), getActivity(), items, interstitialAd, apiClient, getCourseNames(), getCoursePackageNames(), DietListFragment.this, viewTypes, positions, DietListFragment.this);
            recyclerView.setAdapter(gridAdapter);

        }

    }

    /**
     * Navigates to the dietListFragment destination through this fragment's NavController; this is
     * the DietListNavigator method.
     */
    @Override
    public void navigate() {
        NavHostFragment.findNavController(this).navigate(R.id.dietListFragment);
    }

    /**
     * Only updates isPhoneLayout; the list already shown keeps its layout until setupRecyclerView
     * runs again.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        try {
            isPhoneLayout = getResources().getBoolean(R.bool.is_phone);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Adds nothing to the base class; all setup waits for onViewCreated, when the view exists.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

}
