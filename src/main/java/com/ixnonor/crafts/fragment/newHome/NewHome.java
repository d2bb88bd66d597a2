/*
 * Builds the home screen fragment. It picks and wires a floating assistant image and a search
 * button from the app's package name and stored preferences, then loads a local HTML page into a
 * WebView whose URL carries query flags. onViewCreated runs the steps in order: prefs is read
 * first because the click and scroll handlers depend on it, and loadHomeContent runs last so its
 * scroll listener finds voiceFab and assistantImage already bound. When the device is offline, a
 * dialog that cannot be dismissed by back press or outside touch lets the user retry or leave.
 * After the page load starts, a network request picks one random category from the server's JSON
 * array and saves it in private preferences under randomCategory.
 */
package com.ixnonor.crafts.fragment.newHome;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.activity.SecondMainActivity;
import com.ixnonor.crafts.camera.GeminiWebActivity;
import com.ixnonor.crafts.fragment.newAI.NewAIActivity;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;
import com.ixnonor.crafts.sparkles.SparklesActivity;

import cz.msebera.android.httpclient.Header;

import learn.swimming.lessons.app.learning.R;

import api.ApiClient;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

import web.HomeWebViewClient;

public class NewHome extends Fragment {
    /**
     * Default page. loadWebContent resets url to this value on every call before appending
     * parameters.
     */
    String url = "file:///android_asset/onboarding/newhome.html";
    WebView webView;
    HomeWebViewClient webClient;
    /**
     * Private preferences file named after the package. It stays null until onViewCreated assigns
     * it, and the click and scroll handlers read it, so they depend on that assignment.
     */
    SharedPreferences prefs=null;
    /**
     * Set in loadWebContent, either from the host activity or newly created. fetchRandomCategory
     * relies on it being set before it runs.
     */
    ApiClient apiHelper;
    /**
     * Stays null until onViewCreated binds it, which is why the scroll handler checks it for null.
     */
    public FloatingActionButton voiceFab;
    /**
     * Chosen per package in onViewCreated. It is hidden on downward scroll and may be shown again
     * on upward scroll.
     */
    ImageView assistantImage;

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    /**
     * Requests a JSON array and stores the category field of one randomly chosen element under
     * randomCategory. If the random pick fails, the inner catch falls back to element 0. If that
     * also fails, the outer catch only logs it and any earlier value is kept.
     */
    void fetchRandomCategory(String requestUrl) {
        try {
            AsyncHttpClient client = apiHelper.getHttpClient();
            client.get(getContext(), requestUrl, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        // This runs when the response arrives. If the fragment has been detached
                        // by then, getActivity() returns null, the exception is caught below and
                        // nothing is saved.
                        SharedPreferences prefs = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
                        String json = new String(responseBody);

                        // Pick a random category from the response and save it
                        JSONArray jsonArray = new JSONArray(json);
                        try {

                            int length = jsonArray.length();
                            Random rand = new Random();
                            // nextInt yields 0 to length-1, so a 5-element array gives an index
                            // from 0 to 4. An empty array makes nextInt throw, which sends control
                            // to the fallback.
                            int randomIndex = rand.nextInt(length);
                            JSONObject jsonObject = jsonArray.getJSONObject(randomIndex);
                            String category = jsonObject.getString("category");
                            prefs.edit()
                                    .putString("randomCategory", category)
                                    .apply();
                        } catch (Exception e) {
                            // Fallback saves the first element's category. On an empty array
                            // getJSONObject(0) throws as well, and only the outer catch logs it.
                            SharedPreferences.Editor editor = prefs.edit();
                                editor.putString("randomCategory", jsonArray.getJSONObject(0).getString("category")).apply();
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Failures are ignored, so randomCategory keeps whatever value it had before.
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public NewHome() {
        // Required empty public constructor
    }

    /**
     * Order matters here: prefs is assigned before the listeners that read it, and loadHomeContent
     * runs last because its scroll listener uses voiceFab and assistantImage.
     */
    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set status bar color using Window API
        Window window = getActivity().getWindow();
        // Without this flag setStatusBarColor has no effect, because the window would not draw the
        // system bar backgrounds.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.BLUE);

        // Uses the same file name (the package name) as fetchRandomCategory and the search click
        // handler, so all of them share one store.
        prefs=getContext().getSharedPreferences(
                getContext().getPackageName(), Context.MODE_PRIVATE);



        // Chooses which image view in the layout serves as the assistant. There is a hair set of
        // five packages, a beauty set of seven, and two single drawing packages. Every other
        // package, the two book-summary ones included, gets the default view.
        if(getActivity().getPackageName().equals("com.ixnonor.hairstyles")||getActivity().getPackageName().equals("men.hairstyle.haircut")
                ||getActivity().getPackageName().equals("short.hairstyles.steps")||getActivity().getPackageName().equals("african.braids.hairstyle")||getActivity().getPackageName().equals("com.ixnonor.haircare")){
            assistantImage=view.findViewById(R.id.assistantImageViewHair);
        }
        else if(getActivity().getPackageName().equals("beauty.skin.care.app")||getActivity().getPackageName().equals("makeup.app.artist.tips.tutorial")||getActivity().getPackageName().equals("com.ixnonor.beautyvideos")||getActivity().getPackageName().equals("com.ixnonor.beautycare")
                ||getActivity().getPackageName().equals("men.grooming.tips.skincare")||getActivity().getPackageName().equals("face.yoga.glowing.skin")||getActivity().getPackageName().equals("korean.skin.care.face.routine")){
            assistantImage=view.findViewById(R.id.assistantImageViewBeauty);
        }else if(getActivity().getPackageName().equals("learn.all.anime.drawing")){
            assistantImage=view.findViewById(R.id.assistantImageViewAnime);
        }else if(getActivity().getPackageName().equals("com.ixnonor.learndrawing")){
            assistantImage=view.findViewById(R.id.assistantImageViewDrawing);
        }else if(getActivity().getPackageName().equals("book.summaries.read.novel")||getActivity().getPackageName().equals("summaries.self.help.books")){
            assistantImage=view.findViewById(R.id.assistantImageView);
        }else {
            assistantImage=view.findViewById(R.id.assistantImageView);
        }
        try{
            // Shown when either assistant flag is true or the package is one of the fourteen hair,
            // beauty and book-summary packages. All other packages, the two drawing ones included,
            // show it only through a flag, and both flags default to false.
            if(prefs.getBoolean("showAssistant",false)||prefs.getBoolean("showSOTAAssistant",false)||getActivity().getPackageName().equals("com.ixnonor.hairstyles")||getActivity().getPackageName().equals("beauty.skin.care.app")
                    ||getActivity().getPackageName().equals("men.hairstyle.haircut")||getActivity().getPackageName().equals("makeup.app.artist.tips.tutorial")||getActivity().getPackageName().equals("korean.skin.care.face.routine")||
                    getActivity().getPackageName().equals("com.ixnonor.beautyvideos")
                    ||getActivity().getPackageName().equals("com.ixnonor.beautycare")||getActivity().getPackageName().equals("men.grooming.tips.skincare")||getActivity().getPackageName().equals("face.yoga.glowing.skin")||getActivity().getPackageName().equals("short.hairstyles.steps")||getActivity().getPackageName().equals("african.braids.hairstyle")||getActivity().getPackageName().equals("com.ixnonor.haircare")||getActivity().getPackageName().equals("book.summaries.read.novel")||getActivity().getPackageName().equals("summaries.self.help.books")){
                assistantImage.setVisibility(View.VISIBLE);
            }else {
                assistantImage.setVisibility(View.GONE);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
          assistantImage.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                  // The anime-drawing package opens SparklesActivity whatever the preferences say.
                  if(getActivity().getPackageName().equals("learn.all.anime.drawing")){
                      try {
                     Intent i = new Intent(getActivity(), SparklesActivity.class);
                      getActivity().startActivity(i);  } catch (Exception e) {
                          e.printStackTrace();
                      }
                  }else if(getActivity().getPackageName().equals("com.ixnonor.learndrawing")){
                      // For the drawing package, nine language codes open the activity tagged
                      // fromDrawingAIAssistant, and an unset language counts as en. Any other
                      // code, for example ja, goes to the onboarding screen only when online.
                      if(prefs.getString("languageset", "en").equals("en")||prefs.getString("languageset", "en").equals("de")||prefs.getString("languageset", "en").equals("it")||prefs.getString("languageset", "en").equals("fr")||prefs.getString("languageset", "en").equals("ru")||prefs.getString("languageset", "en").equals("nl")||prefs.getString("languageset", "en").equals("es")||prefs.getString("languageset", "en").equals("da")||prefs.getString("languageset", "en").equals("ar")) {
                      try {
                          Bundle bundle = new Bundle();
                          bundle.putString("language", prefs.getString("languageset", "en"));
                          FirebaseAnalytics.getInstance(requireContext()).logEvent("DrawingAIPageOpened", bundle);
                      } catch (Exception e) {
                          e.printStackTrace();
                      }
                      try {
                          Intent intent = new Intent(requireContext(), GeminiWebActivity.class);
                          intent.putExtra("fromCardView", "fromDrawingAIAssistant");
                          startActivity(intent);
                      } catch (Exception e) {
                          e.printStackTrace();
                      }
                  }else {
                          try {
                              openOnboardingIfOnline(getActivity());
                          } catch (Exception e) {
                              e.printStackTrace();
                          }
                      }
                  }else {
                      // For every remaining package showSOTAAssistant takes priority over the
                      // package list. With it set, even a hair package opens NewAIActivity at
                      // NewAssistant instead of the openAIPage route.
                      if (prefs.getBoolean("showSOTAAssistant",false)) {
                          try {
                              Intent intent = new Intent(requireContext(), NewAIActivity.class);
                              intent.putExtra("openTo", "NewAssistant");
                              startActivity(intent);
                          } catch (Exception e) {
                              e.printStackTrace();
                          }
                      } else {
                          // Same fourteen packages as the visibility check. They log an event and
                          // open NewAIActivity with openAIPage; the rest fall through to the
                          // online-gated onboarding screen.
                          if (getActivity().getPackageName().equals("com.ixnonor.hairstyles") || getActivity().getPackageName().equals("beauty.skin.care.app") || getActivity().getPackageName().equals("men.hairstyle.haircut") || getActivity().getPackageName().equals("makeup.app.artist.tips.tutorial") || getActivity().getPackageName().equals("korean.skin.care.face.routine") ||
                                  getActivity().getPackageName().equals("com.ixnonor.beautyvideos")
                                  || getActivity().getPackageName().equals("com.ixnonor.beautycare") || getActivity().getPackageName().equals("men.grooming.tips.skincare") || getActivity().getPackageName().equals("face.yoga.glowing.skin") || getActivity().getPackageName().equals("short.hairstyles.steps") || getActivity().getPackageName().equals("african.braids.hairstyle") || getActivity().getPackageName().equals("com.ixnonor.haircare") || getActivity().getPackageName().equals("book.summaries.read.novel") || getActivity().getPackageName().equals("summaries.self.help.books")) {
                              try {
                                  Bundle bundle = new Bundle();
                                  bundle.putString("language", prefs.getString("languageset", "en"));
                                  FirebaseAnalytics.getInstance(requireContext()).logEvent("SparkleAssistantOpened", bundle);
                              } catch (Exception e) {
                                  e.printStackTrace();
                              }
                              try {
                                  Intent intent = new Intent(requireContext(), NewAIActivity.class);
                                  intent.putExtra("openAIPage", true);
                                  startActivity(intent);
                              } catch (Exception e) {
                                  e.printStackTrace();
                              }
                          } else {
                              try {
                                  openOnboardingIfOnline(getActivity());
                              } catch (Exception e) {
                                  e.printStackTrace();
                              }
                          }
                      }
                  }
              }
          });

        try {
            voiceFab=view.findViewById(R.id.main_fab_voice);
            // This is a substring match: any package name containing kids hides the search button,
            // and all others show it.
            if(getActivity().getPackageName().contains("kids")){
                voiceFab.hide();
            }else {
                voiceFab.show();
            }
            // Each tap logs searchButtonClickHome, then opens SecondMainActivity with
            // searchFragment set to true. The log has its own try, so a failed log does not block
            // the launch.
            voiceFab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        try {
                            Bundle bundle = new Bundle();
                            // The event carries the stored language (en when unset) and the
                            // package name as app_id.
                            SharedPreferences prefsMain = getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE);
                            bundle.putString("language", prefsMain.getString("languageset", "en"));
                            bundle.putString("app_id",getContext().getPackageName());
                            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
                            firebaseAnalytics.logEvent("searchButtonClickHome", bundle);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Intent i = new Intent(getActivity(), SecondMainActivity.class);
                        i.putExtra("searchFragment",true);
                        getActivity().startActivity(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
   // Runs last so the scroll handler set up inside finds voiceFab and assistantImage already
   // bound.
   loadHomeContent(getContext(),view);
    }
    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_new_home, container, false);
    }

    /**
     * Opens the onboarding activity if the device is online.
     * @param context The current context.
     */
    public void openOnboardingIfOnline(Context context) {
    try{
        // Online launches onboarding with fromCardView set to fromRemyAssistant, the same extra
        // the dialog's Retry path sends. isNetworkAvailable also reports true when it cannot tell.
        if (isNetworkAvailable(context)) {

            try {
                Intent intent = new Intent(getActivity(), OnBoardingMainActivity.class);
                intent.putExtra("fromCardView", "fromRemyAssistant");

                startActivity(intent);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // buildNoConnectionDialog returns null if building fails. show() then throws and the
            // outer catch only logs it, so no dialog appears.
            AlertDialog dialog = buildNoConnectionDialog(context);
            dialog.show();
        }
    }catch (Exception e){
        e.printStackTrace();
    }
    }

    /**
     * Checks if the network is available.
     * @param context The current context.
     * @return true if the device is connected to the internet, false otherwise.
     */
    public boolean isNetworkAvailable(Context context) {
        // Reports false only when the connectivity service has no active network or one that is
        // not connected. Any exception leads to the true at the end, so a failed lookup counts as
        // online and the caller proceeds.
        try{
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, and the null check
        // turns that into false.
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
        }catch (Exception e){
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Builds the no-connection dialog with Retry and Cancel buttons.
     * @param context The current context.
     * @return The AlertDialog configured for no connection.
     */
    private AlertDialog buildNoConnectionDialog(Context context) {
        try {
            // With cancelable set to false, back press and outside touches cannot close the
            // dialog, so the user must choose Retry or Cancel.
            return new AlertDialog.Builder(context)
                    .setCancelable(false)
                    .setTitle(getString(R.string.no_connection))
                    .setMessage(getString(R.string.no_internet))
                    .setPositiveButton(getString(R.string.retry), (dialog, which) -> {
                        // When the user taps Retry, check connection again.
                        try {
                            if (isNetworkAvailable(context)) {
                                try {
                                    Intent intent = new Intent(getActivity(), OnBoardingMainActivity.class);
                                    intent.putExtra("fromCardView", "fromRemyAssistant");

                                    startActivity(intent);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // Still offline: the tapped dialog closes on click and a brand-new
                                // one is built and shown. Retries repeat this way until a check
                                // succeeds or Cancel is tapped.
                                buildNoConnectionDialog(context).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    })
                    .setNegativeButton(getString(R.string.cancel), (dialog, which) -> {
                        // Simply dismiss the dialog.
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    })
                    .create();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Works like buildNoConnectionDialog, but Retry reloads the web page into the given view and
     * Cancel sends the user to the home tab. It returns null if building fails.
     */
    private AlertDialog buildNoConnectionDialogWithReload(Context context, View view) {
        try {
            return new AlertDialog.Builder(context)
                    .setCancelable(false)
                    .setTitle(getString(R.string.no_connection))
                    .setMessage(getString(R.string.no_internet))
                    .setPositiveButton(getString(R.string.retry), (dialog, which) -> {
                        try {
                            if (isNetworkAvailable(context)) {
                                // Calls loadWebContent directly rather than loadHomeContent,
                                // because the network check was just made here.
                                loadWebContent(view);
                            } else {
                                buildNoConnectionDialogWithReload(context, view).show();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    })


                                  .setNegativeButton(getString(R.string.cancel), (dialog, which) -> {
                            // Dismiss the dialog and go back to the home tab.
                            try{
                            dialog.dismiss();
                            try {
                        ((MainActivity) getActivity()).navigator.navigate(R.id.newTrackHomeFragment, null);
                        // Keeps the bottom bar selection in step with the navigation just made.
                        BottomNavigationView nav_view = getActivity().findViewById(R.id.nav_view_keto);
                        nav_view.setSelectedItemId(R.id.newTrackHomeFragment);
                                } catch (Exception e) {
                        e.printStackTrace();
                            }} catch (Exception e) {
                                e.printStackTrace();
                            }
                        })
                    .create();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Loads home content based on network availability.
     * @param context The current context.
     */
    public void loadHomeContent(Context context,View view) {
        try {
            // Online goes straight to loadWebContent. Offline shows the reload dialog, whose Retry
            // repeats this check.
            if (isNetworkAvailable(context)) {
                loadWebContent(view);
            } else {
                AlertDialog dialog = buildNoConnectionDialogWithReload(context, view);
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Everything here runs inside one try, so a failure at any step skips the rest. The
     * newHomeopened event at the end is still logged in any case.
     */
    private void loadWebContent(View view) {
        try {

    webView = view.findViewById(R.id.newHome_webView);
            try{

                // Hides the search button and assistant while content scrolls down and restores
                // them while it scrolls up. Equal positions change nothing.
                webView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                        // scrollY greater than oldScrollY means the content moved further down the
                        // page, for example from 100 to 140.
                        if (scrollY > oldScrollY) {

                            try {
                                if (voiceFab!=null){
                                    voiceFab.hide();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try{
                                if(assistantImage.getVisibility()==View.VISIBLE){
                                    // The push-down animation starts just before the view is set
                                    // to GONE. The visibility check keeps it from replaying on
                                    // later scroll steps once the image is hidden.
                                    Animation animation= AnimationUtils.loadAnimation(getContext(), R.anim.push_down_out);
                                    assistantImage.startAnimation(animation);
                                    try{
                                        assistantImage.setVisibility(View.GONE);
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        } else if (scrollY < oldScrollY) {
                            try {
                                if (voiceFab!=null)
                                    voiceFab.show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try{
                                // Re-shows the image only under the same rule as onViewCreated, so
                                // a package that never had the assistant does not gain it by
                                // scrolling.
                                if(prefs.getBoolean("showAssistant",false)||prefs.getBoolean("showSOTAAssistant",false)||getActivity().getPackageName().equals("com.ixnonor.hairstyles")||getActivity().getPackageName().equals("beauty.skin.care.app")
                                        ||getActivity().getPackageName().equals("men.hairstyle.haircut")||getActivity().getPackageName().equals("makeup.app.artist.tips.tutorial")||getActivity().getPackageName().equals("korean.skin.care.face.routine")||
                                        getActivity().getPackageName().equals("com.ixnonor.beautyvideos")
                                        ||getActivity().getPackageName().equals("com.ixnonor.beautycare")||getActivity().getPackageName().equals("men.grooming.tips.skincare")||getActivity().getPackageName().equals("face.yoga.glowing.skin")||getActivity().getPackageName().equals("short.hairstyles.steps")||getActivity().getPackageName().equals("african.braids.hairstyle")||getActivity().getPackageName().equals("com.ixnonor.haircare")||getActivity().getPackageName().equals("book.summaries.read.novel")||getActivity().getPackageName().equals("summaries.self.help.books")){
                                    assistantImage.setVisibility(View.VISIBLE);
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }

                    }
                });

            }catch (Exception e){
                e.printStackTrace();
            }
            try {
                // Prefers the host's shared client. A null client, or a host that is not
                // MainActivity, falls back to a new ApiClient with null extra arguments.
                apiHelper = ((MainActivity) getActivity()).apiClient;
                if(apiHelper==null){
                    apiHelper = new ApiClient(getActivity(), null, null);
                }
            } catch (Exception e) {
                apiHelper = new ApiClient(getActivity(), null, null);
            }

            // Reset before appending, so a retry from the reload dialog starts from the bare page
            // instead of stacking parameters a second time.
            url = "file:///android_asset/onboarding/newhome.html";


            url= url+apiHelper.getUrlParameters(getActivity());

            try {
                // The night bits of uiMode are masked out and compared with UI_MODE_NIGHT_YES.
                // Other bits, such as the UI type, are ignored.
                if ((getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                        == Configuration.UI_MODE_NIGHT_YES) {
                    // Night mode is active, we're using dark theme

                    url =url + "&"+"dark";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Created fresh on each call and attached to the WebView only after loadUrl below.
            webClient = new HomeWebViewClient(getActivity(),getActivity(),prefs);

            // The cache mode set here is replaced by the block below. Universal access from file
            // URLs lets scripts in this file page reach content from any origin.
            final WebSettings settings = webView.getSettings();
            try{
                settings.setDomStorageEnabled(true);
                settings.setJavaScriptEnabled(true);
                settings.setLoadsImagesAutomatically(true);
                settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                settings.setAllowUniversalAccessFromFileURLs(true);
            }catch (Exception e){e.printStackTrace();}

            try{
                // A true notificationsEnabled on the host forces one LOAD_DEFAULT load, then the
                // flag is cleared so later loads go back to cache-first. Any failure here, such as
                // a non-MainActivity host, keeps cache-first.
                if(((MainActivity)getActivity()).notificationsEnabled){
                    settings.setCacheMode(WebSettings.LOAD_DEFAULT);
                    ((MainActivity)getActivity()).notificationsEnabled=false;
                }else{
                    settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                }
            }catch (Exception e){
                settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                e.printStackTrace();
            }

            // Worked example with night mode on, animation on and a stored plan p1: the base page
            // plus the getUrlParameters result, then &dark, then &showanimation, then &prefs=p1.
            if(prefs.getBoolean("showHomeCardAnimation",false)){
                url= url+"&"+"showanimation";
            }

            Log.d("newhomeopens","url: "+url);
            // A blank or whitespace-only plan is skipped. Otherwise the value is appended as
            // stored, untrimmed.
            if(!prefs.getString("prefsPlan","").trim().equals("")) {
                url = url + "&prefs=" + prefs.getString("prefsPlan", "");
            }
            Log.d("prefsplan","url: "+prefs.getString("prefsPlan",""));
            Log.d("newhomeopens","url: "+url);

            settings.setAllowContentAccess(true);

            try {
                // When this switch holds for the three listed packages, the URL is replaced
                // outright, dropping every parameter built above except appname. The event log has
                // its own try, so its failure does not undo the swap.
                if (ApiClient.shouldUseRussianPlayer()) {
                    if(getActivity().getPackageName().equals("learn.all.anime.drawing")||getActivity().getPackageName().equals("com.ixnonor.learndrawing")||getActivity().getPackageName().equals("learn.dance.move.step")) {
                        url = "file:///android_asset/russianPlayer/newhome.html?appname=" + getActivity().getPackageName();
                        try {
                            Bundle bundle = new Bundle();
                            bundle.putString("language", getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("languageset","en"));
                            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
                            firebaseAnalytics.logEvent("newHomeopenedRussian", bundle);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {e.printStackTrace();
            }
            webView.loadUrl(url);

            webView.setWebViewClient(webClient);
            // The server request URL is the homeurl resource plus versionCode and the request
            // parameters from apiHelper. apiHelper was set above, which fetchRandomCategory needs.
            String requestUrl = getString(R.string.homeurl) + "?versionCode=" + ApiClient.versionCode + apiHelper.getRequestParameters(getActivity());

            fetchRandomCategory(requestUrl);

        }catch (Exception e){e.printStackTrace();}

    // This sits outside the main try, so newHomeopened is logged even when loading failed. The
    // language sent is en when none is stored.
    try {
        Bundle bundle = new Bundle();
        SharedPreferences prefsMain = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
        bundle.putString("language", prefsMain.getString("languageset", "en"));
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        firebaseAnalytics.logEvent("newHomeopened", bundle);
    } catch (Exception e) {
        e.printStackTrace();
    }
    }

}
