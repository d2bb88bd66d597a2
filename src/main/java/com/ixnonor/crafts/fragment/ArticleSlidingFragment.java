/*
 * Shows a swipeable series of articles fetched as JSON and can read each one aloud, paragraph by
 * paragraph. onCreateView builds the view once, creates the shared TextToSpeech engine and the
 * pager adapter, then calls loadArticles. A successful response fills the articles list, which the
 * adapter reads directly, and ArticleLoadTask then hides the progress view, refreshes the pager
 * and schedules the swipe hint. Each page's listen, play/pause, skip and stop controls share the
 * fragment-wide sentenceIndex and currentPosition with the engine's completion listener, which
 * chains the paragraphs of the page being read. Share links are requested asynchronously as pages
 * are selected, and the stored "scrolled" flag chooses between the tutorial overlay and an
 * occasional toast.
 */
package com.ixnonor.crafts.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ixnonor.crafts.CustomViewPager;
import com.ixnonor.crafts.activity.SecondMainActivity;
import com.ixnonor.crafts.others.Article;

import cz.msebera.android.httpclient.Header;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.Random;

import api.ApiClient;

import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;

import learn.swimming.lessons.app.learning.R;

import org.json.JSONArray;

import androidx.core.content.res.ResourcesCompat;

public class ArticleSlidingFragment extends Fragment {
    View rootView;
    ApiClient apiHelper;
    /**
     * Shared by the loader, the adapter, share-link fetching and the speech controls. It is
     * created empty in onCreateView and filled only by a successful response, in reversed response
     * order.
     */
    private ArrayList< Article > articles;
    ArticlePagerAdapter pagerAdapter;
    /**
     * Fragment-wide rather than per page, so the bottom-of-article snackbar appears at most once
     * for each fragment instance, whichever page reaches its end first.
     */
    boolean snackbarShown = false;
    boolean loading =false;
    boolean ready = false;
    /**
     * Static, so it belongs to the class and not to one instance; onCreateView sets it to true
     * each time the view is requested.
     */
    public static boolean isShowing;
    /**
     * Mirrors the stored "scrolled" preference. It becomes true once a page at index 2 or later is
     * selected. The load task reads it to choose between the tutorial overlay and the random
     * toast.
     */
    boolean scrolled = false;
    private View progressView;
    View tutorialOverlay;
    /**
     * Filled from the "id" fragment argument. When it is non-empty, loadArticles asks for that id;
     * otherwise the default query is sent.
     */
    String articleId = "";
    public CustomViewPager viewPager;
    /**
     * One engine serves every page. It is created in onCreateView before the adapter exists, so
     * pages built later find it non-null and can attach the completion listener.
     */
    public TextToSpeech tts = null;
    /**
     * QUEUE_FLUSH drops whatever is queued or speaking, so each call replaces the paragraph in
     * progress. Every paragraph uses the same utterance id, so progress is tracked through
     * sentenceIndex rather than through the id. A null tts, or a null or empty message, only logs.
     */
    private void speak(String msg) {
        try {
            Log.e("tts callback text",msg);
            if (tts != null && msg != null && !msg.isEmpty()) {
                tts.speak(msg, TextToSpeech.QUEUE_FLUSH, null, "article_speak");
            }else{
                Log.e("tts","tts is null");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Returning true marks this item as handled, so it is not passed on to the superclass.
        if (item.getItemId() == R.id.twitter) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // Speech stops on pause, but the engine is kept; only onDestroy shuts it down, so the same
        // instance serves the page again after resume.
        try {
            if (tts != null) {
                tts.stop();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        super.onPause();


    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Builds a long dynamic link around the article URL, then asks for a short form of it. The
     * short link arrives asynchronously, so the article's share link stays unset until the task
     * succeeds. An index past the end of articles throws in the first line, and callers catch
     * that.
     */
    void fetchShareLink(final int index, Activity activity) {
        final String articleUrl = getString(R.string.article_share_url)+articles.get(index).getId();

        // The long link wraps the base share URL plus the article id and requires app version 13
        // or higher on Android. It is built locally, with no request.
        Uri dynamicLink = FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLink(Uri.parse(articleUrl))
                .setDomainUriPrefix("links.example")
                .setAndroidParameters(new DynamicLink.AndroidParameters.Builder().setMinimumVersion(13).build())
                .buildDynamicLink()
                .getUri();


        // The second builder uses the long link as its target and sends the request. The listener
        // is bound to the activity, which Play services uses to scope the callback to that
        // activity's lifecycle.
        FirebaseDynamicLinks.getInstance().createDynamicLink().setLink(dynamicLink).setDomainUriPrefix("links.example").buildShortDynamicLink().addOnCompleteListener(activity, new OnCompleteListener<ShortDynamicLink>() {
            @Override
            public void onComplete(Task<ShortDynamicLink> task) {
                try {
                    if (task.isSuccessful()) {
                        // Short link created
                        Uri shortLink = task.getResult().getShortLink();
                        // When the task fails, nothing is stored. The empty share link lets
                        // onPageSelected request it again the next time that page or the page
                        // before it is selected.
                        articles.get(index).setShareLink(shortLink+"");
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });

    }
    public void loadArticles() {
        try {
            // The URL is the base article URL plus either "?id=<encoded id>" and the helper's
            // query, or the helper's default query. Some package names also get an "&appname="
            // suffix.
            String url = null;
            if (articleId != null && !articleId.isEmpty()) {
                try {
                    // If reading the package name throws, the catch builds the same URL without
                    // the appname part, so a URL is still produced.
                    if (getActivity().getPackageName().equals("example.diy.papercrafts"))
                        url = getString(R.string.article_json_url) + "?id=" + URLEncoder.encode(articleId) + apiHelper.buildQuery(getActivity()) + "&appname=com.example.crafts";
                    else
                        url = getString(R.string.article_json_url) + "?id=" + URLEncoder.encode(articleId) + apiHelper.buildQuery(getActivity());
                } catch (Exception e) {
                    url = getString(R.string.article_json_url) + "?id=" + URLEncoder.encode(articleId) + apiHelper.buildQuery(getActivity());
                    e.printStackTrace();
                }
            } else {
                try {
                    if (getActivity().getPackageName().equals("example.diy.papercrafts"))
                        url = getString(R.string.article_json_url) +
                                apiHelper.buildDefaultQuery(getActivity())+"&appname=com.example.crafts";
                    else
                        url = getString(R.string.article_json_url) +
                            apiHelper.buildDefaultQuery(getActivity());
                } catch (Exception e) {
                    url = getString(R.string.article_json_url) +
                            apiHelper.buildDefaultQuery(getActivity());
                    e.printStackTrace();
                }
            }
            // For these two packages, the stored "languageset" code picks an appname suffix. Codes
            // not listed, including the default "en", add nothing. For example, "fr" in the first
            // package appends "_fr" to its appname.
            if (getActivity().getPackageName().equals("com.example.ketorecipes")) {
                if (getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en").equals("ar"))
                    url = url + "&appname=com.example.ketorecipes_ar";
                else if (getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en").equals("ru"))
                    url = url + "&appname=com.example.ketorecipes_ru";
                else if (getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en").equals("fr"))
                    url = url + "&appname=com.example.ketorecipes_fr";
                else if (getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en").equals("es"))
                    url = url + "&appname=com.example.ketorecipes_es";
                else if (getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en").equals("pl"))
                    url = url + "&appname=com.example.ketorecipes_pl";
            }
            else if(getContext().getPackageName().equals("learn.all.anime.drawing")) {
                if (getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en").equals("ar"))
                    url = url + "&appname=learn.all.anime.drawing_ar";
                else if (getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en").equals("fr"))
                    url = url + "&appname=learn.all.anime.drawing_fr";
                else if (getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en").equals("th"))
                    url = url + "&appname=learn.all.anime.drawing_th";
            }


            // A failed request says so, as an offline start does; Retry asks again.
            apiHelper.getClient().get(getActivity(), url, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    try {
                        // The body must be a JSON array of article objects. A non-array body makes
                        // the constructor throw, and the outer catch then ends the handling of
                        // this response.
                        String result = new String(response);
                        JSONArray jsonArray = new JSONArray(result);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            Article article = new Article();
                            // Title, Author, id, a non-empty img array and hastags are required.
                            // If any one of them is missing, the exception ends the loop at the
                            // outer catch, and later articles are not read.
                            article.setTitle(jsonArray.getJSONObject(i).getString("Title"));
                            article.setAuthor(jsonArray.getJSONObject(i).getString("Author"));
                            article.setId(jsonArray.getJSONObject(i).getString("id"));
                            // The first img entry is the header image; the remaining entries
                            // belong to the paragraphs (see below).
                            article.setImage(jsonArray.getJSONObject(i).getJSONArray("img").getString(0));
                            // The hashtags are kept as the array's JSON text, not as a list.
                            article.setHashtags(jsonArray.getJSONObject(i).getJSONArray("hastags").toString());
                            ArrayList< String > paragraphs = null;
                            ArrayList< String > imagesList = null;
                            // The description is optional. If "decsription" is missing or not an
                            // array, the exception is only printed and the article keeps a null
                            // paragraph list.
                            try {
                                JSONArray descriptionArray = jsonArray.getJSONObject(i).getJSONArray("decsription");
                                paragraphs = new ArrayList<>();
                                for (int j = 0; j < descriptionArray.length(); j++) {
                                    paragraphs.add(descriptionArray.getString(j));
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            try {
                                JSONArray imageArray = jsonArray.getJSONObject(i).getJSONArray("img");
                                imagesList = new ArrayList<>();
                                // Starting at 1 skips the header image, so imagesList[i] is
                                // img[i+1]. With img = [h, a, b], paragraph 0 gets a, paragraph 1
                                // gets b, and any later paragraph gets no image.
                                for (int j = 1; j < imageArray.length(); j++) {
                                    imagesList.add(imageArray.getString(j));
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            article.setDescription(paragraphs);
                            article.setImages(imagesList);
                            articles.add(article);
                        }
                        // Reverses the whole list in place, so the last entry of the response
                        // becomes page 0. For example, a response of [x, y, z] becomes pages z, y,
                        // x.
                        Collections.reverse(articles);
                        // The pager must hear of the new pages in this same UI-thread step: a layout
                        // pass before the load task's notify would find its count changed and throw.
                        pagerAdapter.notifyDataSetChanged();
                        // Runs on the thread pool so it does not wait behind other AsyncTasks; its
                        // onPostExecute finishes the setup on the UI thread.
                        new ArticleLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                    try {
                        // The snackbar stays until Retry is pressed. Retry runs loadArticles again
                        // with the same URL rules. A failure adds nothing to articles, so the
                        // retried response is not appended to earlier entries.
                        Snackbar.make(rootView, R.string.no_internet, Snackbar.LENGTH_INDEFINITE).setAction(R.string.retry, v -> loadArticles()).show();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Holds the index of the next paragraph to speak, not of the one being spoken, because each
     * speak call passes get(sentenceIndex++). With 3 paragraphs it is 1 while the first is read,
     * and onDone ends the chain when it reaches 3. All pages share it, and any pager scroll resets
     * it to 0.
     */
    int sentenceIndex = 0;
    /**
     * The page whose paragraphs the completion listener reads and whose controls it resets. It is
     * set by page selection and again when listen is tapped on a page.
     */
    int currentPosition = 0;
    /**
     * The constructor returns at once and binds to the engine asynchronously. tts is assigned
     * immediately, but the language is applied only when onInit reports the result.
     */
    public void initTextToSpeech() {
        try {
            tts = new TextToSpeech(getActivity(), new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    if (status == TextToSpeech.SUCCESS) {
                        // If the language lookup throws, result stays 0, which equals
                        // TextToSpeech.LANG_AVAILABLE, so the check below takes the success
                        // branch.
                        int result = 0;
                        try {
                            // "en" means the device's default locale, not forced English. Other
                            // stored codes are read as language tags, e.g. "FR" becomes "fr" and
                            // "zh-CN" Chinese in China.
                            if (getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en").equals("en"))
                                result = tts.setLanguage(Locale.getDefault());
                            else
                                result = tts.setLanguage(Locale.forLanguageTag(getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en").toLowerCase()));
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        try {
                            // An unsupported or missing language is only logged; the engine is
                            // kept and speak calls still go to it.
                            if (result == TextToSpeech.LANG_MISSING_DATA
                                    || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                                Log.e("TTS", "This Language is not supported");
                            } else {
                                Log.e("TTS", "Initilization Success!");
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            Log.e("TTS", "Initilization Failed!");
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                }
            });
        }catch (Exception e){
            try{
                e.printStackTrace();
            }catch (Exception e1){
                e1.printStackTrace();
            }

        }
    }

    @Override
    public void onDestroy() {
        try {
            if (tts != null) {
                tts.stop();
                // Releases the engine and its service connection with this fragment.
                tts.shutdown();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            this.setHasOptionsMenu(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        isShowing = true;
        // The view is inflated and set up only once per fragment instance. If the fragment's view
        // is requested again, the cached rootView is returned and nothing below runs again,
        // including loading.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.onboarding_viewpager, container, false);
            try {
                // Uses the host activity's client when the host is SecondMainActivity and the
                // client is set. A different host makes the cast throw, and the catch creates a
                // new client.
                apiHelper = ((SecondMainActivity) getActivity()).apiClient;
                if (apiHelper == null)
                    apiHelper = new ApiClient(getActivity(), null, null);
            } catch (Exception e) {
                apiHelper = new ApiClient(getActivity(), null, null);
            }
            try {

                progressView = rootView.findViewById(R.id.progressView);
                progressView.setVisibility(View.VISIBLE);
                // An empty click listener makes the progress view clickable, so it consumes
                // touches instead of passing them to the views beneath it while loading.
                progressView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Must run before the adapter is created and any page is built, because each page
                // attaches the completion listener only when tts is non-null.
                initTextToSpeech();
            }catch (Exception e){
                e.printStackTrace();
            }
            try{
                Bundle bundle = new Bundle();
                bundle.putString("language",getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));

                FirebaseAnalytics.getInstance(getActivity()).logEvent("articlePageLoaded",bundle);
            }catch (Exception e){
                e.printStackTrace();
            }
            try {
                // Missing arguments make getArguments() null; the exception is caught and
                // articleId stays "", which selects the default query.
                articleId = getArguments().getString("id");
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                articles = new ArrayList<Article>();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                pagerAdapter = new ArticlePagerAdapter(getContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                ApiClient.logEvent("Articles page", "Loaded", ApiClient.EVENT_CATEGORY,true);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Loaded before the first page is built, so the load task's choice between overlay
                // and toast reflects earlier visits.
                scrolled = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getBoolean("scrolled", false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            viewPager = rootView.findViewById(R.id.viewpager);
            try {
                tutorialOverlay = rootView.findViewById(R.id.tutorialOverlay);
                // Stays hidden until the load task's timer decides whether to show it.
                tutorialOverlay.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }

            viewPager.setAdapter(pagerAdapter);
            viewPager.addOnPageChangeListener(new androidx.viewpager.widget.ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // Runs for every movement of the pager. A swipe always cuts off speech and
                    // restarts the paragraph count, so reading on a new page starts from paragraph
                    // 0.
                    try{sentenceIndex = 0;}catch (Exception e){e.printStackTrace();}
                    try{
                        if (tts!=null) {
                            if (tts.isSpeaking()) {
                                tts.stop();
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

                @Override
                public void onPageScrollStateChanged(int position) {

                }

                @Override
                public void onPageSelected(int position) {
                    try {
                        // Selection moves the reading target, so a completion callback still
                        // pending from the old page reads from the newly selected page.
                        currentPosition = position;
                    } catch (Exception e) {
                        try {
                            e.printStackTrace();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }

                    }
                    try {
                        try {
                            // Requests the links of the selected page and of the next one, so the
                            // next page usually has its link before it is shown.
                            if (articles.get(position).getShareLink() == null || articles.get(position).getShareLink().isEmpty()) {
                                fetchShareLink(position, getActivity());
                            }
                            // On the last page, position + 1 is past the end; get throws, and the
                            // inner catch ends this step without affecting the code below.
                            if (articles.get(position + 1).getShareLink() == null || articles.get(position + 1).getShareLink().isEmpty()) {
                                fetchShareLink(position + 1, getActivity());

                            }
                        } catch (Exception e) {
                            try {
                                e.printStackTrace();
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }

                        }
                        // Index 2 means the user has swiped at least twice from the start. The
                        // flag is saved so later visits show the toast instead of the overlay.
                        if (position > 1) {
                            scrolled = true;
                            getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("scrolled", true).apply();
                            try {
                                Bundle bundle = new Bundle();
                                bundle.putString("language",getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));

                                FirebaseAnalytics.getInstance(getActivity()).logEvent("articlePageSwipedforNext",bundle);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                        // Any swipe away from the first page removes the tutorial overlay,
                        // including one shown by the load task's timer.
                        if (position > 0) {
                            try {
                                tutorialOverlay.setVisibility(View.GONE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Loading starts only when a connection is reported. Otherwise the view is returned
            // with the progress view still shown.
            if (ApiClient.checkConnection(getContext(), true)) {
                loadArticles();
            }
        }

        return rootView;
    }

    /**
     * The background step returns immediately; the work is in onPostExecute, which runs on the UI
     * thread after the response handler's step has finished.
     */
    public class ArticleLoadTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... inparams) {
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                // Hides the loading cover whether or not any articles were parsed.
                progressView.setVisibility(View.GONE);

            } catch (Exception e) {
                e.printStackTrace();
            }
            try {

                // Refreshes the pager a second time. Since getItemPosition returns POSITION_NONE,
                // existing pages are rebuilt with the full list.
                pagerAdapter.notifyDataSetChanged();
                // onFinish fires 1500 ms after start; the 1000 ms tick interval has no effect
                // because onTick is empty.
                new CountDownTimer(1500, 1000) {
                    public void onTick(long millisUntilFinished) {
                    }

                    public void onFinish() {
                        try {
                            Random random = new Random();
                            if (!scrolled) {
                                // A user who has never swiped gets the swipe tutorial overlay.
                                tutorialOverlay.setVisibility(View.VISIBLE);
                            }
                            else{
                                // nextInt(5) returns 0 to 4, so the toast appears on about one
                                // load in five for users who have already swiped.
                                if(random.nextInt(5)==1)
                                    Toast.makeText(getActivity(),"Swipe to read more articles",Toast.LENGTH_SHORT).show();

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
            } catch (Exception e) {
                e.printStackTrace();
                // If the pager refresh or the timer setup throws, the first page's share link is
                // not requested.
                return;
            }
            try {
                // The first page is reached without a swipe, so its link is requested here instead
                // of waiting for onPageSelected. With an empty list, get(0) throws and the catch
                // prints it.
                fetchShareLink(0, getActivity());
            } catch (Exception e) {
                try {
                    e.printStackTrace();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

            }
        }
    }

    /**
     * Pages are plain inflated views keyed by themselves, built from the fragment's articles list
     * on demand and removed in destroyItem.
     */
    private class ArticlePagerAdapter extends androidx.viewpager.widget.PagerAdapter {
        private Context context;

        public ArticlePagerAdapter(Context context) {
            this.context = context;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The object returned by instantiateItem is the page view itself, so a view matches only its own
            // page.
            return view == object;
        }

        @Override
        public int getCount() {
            // Reads the fragment's list directly and keeps no copy. Any change to articles must be
            // followed by notifyDataSetChanged before the pager lays out again.
            return articles.size();
        }
        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE, so every page is rebuilt when the data set changes
            return POSITION_NONE;
        }
        /**
         * Inflates and attaches one article page. The page view is returned as the key for isViewFromObject and
         * destroyItem.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            try {
                // These events are logged each time a page is built, which is not the same as each
                // time it is selected. A page rebuilt after a data change is logged again.
                ApiClient.logEvent("Article loaded", articles.get(position).getId(), ApiClient.EVENT_CATEGORY, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                ApiClient.logEvent("Article loaded name", articles.get(position).getTitle(), ApiClient.EVENT_CATEGORY, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Every page except the first counts as swiped, judged only by its index.
            if (position > 0) {
                try {
                    ApiClient.logEvent("Article swiped", articles.get(position).getId(), ApiClient.EVENT_CATEGORY, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            ViewGroup pageView = null;
            try {


                // The layout is inflated with attachToRoot false and then added explicitly,
                // because the pager expects instantiateItem to add the page itself.
                pageView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.article_layout_new, container, false);
                container.addView(pageView);
                // The position tag lets the completion listener find this page with
                // findViewWithTag(currentPosition) to reset its controls.
                pageView.setTag(position);
                final TextView authorText = pageView.findViewById(R.id.authorText);
                final TextView dateText = pageView.findViewById(R.id.dateText);
                final TextView descriptionText = pageView.findViewById(R.id.main_title);
                final ImageView imageView = pageView.findViewById(R.id.main_image);
                final LinearLayout listen_btn = pageView.findViewById(R.id.listen_button);
                final LinearLayout listen_btn_on = pageView.findViewById(R.id.listen_button_on);
                final CardView ttsControlView = pageView.findViewById(R.id.ttsControlView);
                final ImageView skipPreviousBtn = pageView.findViewById(R.id.skipPrevious);
                final ImageView playAndPauseBtn = pageView.findViewById(R.id.playAndPause);
                final ImageView stopTtsBtn = pageView.findViewById(R.id.stopTtsBtn);
                final ImageView skipNextBtn = pageView.findViewById(R.id.skipNext);
                try {

                    // The engine is shared, so every page built replaces this listener. Completion
                    // updates the buttons of the page at currentPosition (pages are tagged with it).
                    if (tts != null) {
                        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {

                            @Override
                            public void onStart(String utteranceId) {

                            }

                            @Override
                            public void onDone(String utteranceId) {
                                try {
                                    try {

                                        if (tts != null) {
                                            // Each finished utterance starts the next paragraph of
                                            // the page at currentPosition, so a page is read
                                            // through without further taps. With 2 paragraphs,
                                            // after the second starts, sentenceIndex is 2, and the
                                            // next onDone takes the else branch.
                                            if (sentenceIndex < articles.get(currentPosition).getDescription().size()) {
                                                speak(articles.get(currentPosition).getDescription().get(sentenceIndex++));
                                            }else{
                                                // onDone comes on a TTS thread: the controls of the page
                                                // being read are reset on the UI thread.
                                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                                    public void run() {
                                                // Returns null if the page being read has since been
                                                // destroyed; the null then throws in each try block
                                                // below, and nothing is reset.
                                                View readPage = viewPager.findViewWithTag(currentPosition);
                                                try {
                                                    LinearLayout listen_btn = readPage.findViewById(R.id.listen_button);
                                                    LinearLayout listen_btn_on = readPage.findViewById(R.id.listen_button_on);
                                                    if (tts != null) {
                                                        if (tts.isSpeaking()) {
                                                            tts.stop();
                                                        }
                                                    }
                                                    listen_btn.setVisibility(View.VISIBLE); listen_btn_on.setVisibility(View.INVISIBLE);

                                                    Animation animSlide = AnimationUtils.loadAnimation(ArticleSlidingFragment.this.getContext(),
                                                            R.anim.slide_in_left);
                                                    listen_btn.startAnimation(animSlide);
                                                    Log.d("articleTtsPos","1 bottom: ");
                                                }catch (Exception e){
                                                    Log.d("articleTtsPos","error one: "+e.getMessage());
                                                    e.printStackTrace();
                                                }
                                                try {
                                                    CardView ttsControlView = readPage.findViewById(R.id.ttsControlView);
                                                    Animation pushDown = AnimationUtils.loadAnimation(ArticleSlidingFragment.this.getContext(),
                                                            R.anim.push_down_out);
                                                    ttsControlView.startAnimation(pushDown);
                                                    ttsControlView.setVisibility(View.GONE);
                                                }catch (Exception e){
                                                    e.printStackTrace();
                                                }
                                                    }
                                                });
                                                // Runs on the TTS thread right after posting, before
                                                // the posted UI reset runs, so a following listen
                                                // tap starts again from paragraph 0.
                                                sentenceIndex = 0;
                                            }

                                        }
                                    } catch (Exception e) {
                                        Log.d("articleTtsPos","main error: "+e.getMessage());
                                        e.printStackTrace();
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                                Log.d("articleTtsPos","tts ended");
                            }

                            @Override
                            public void onError(String utteranceId) {
                            }
                        });
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                // The header image loads asynchronously into the page, with the default tile shown
                // until it arrives.
                com.bumptech.glide.Glide.with(context).load(articles.get(position).getImage())
                        .placeholder(ResourcesCompat.getDrawable(ArticleSlidingFragment.this.getResources(),
                                R.drawable.tile_default_diet,null)).into(imageView);
                skipPreviousBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {

                            // Because sentenceIndex is one ahead of the paragraph being read,
                            // subtracting 2 reaches the previous paragraph. For example, with
                            // paragraph 2 playing, 3 becomes 1, paragraph 1 is spoken and the
                            // index becomes 2.
                            if(sentenceIndex > 1){
                                sentenceIndex -= 2;
                                if (tts != null) {
                                    if (sentenceIndex < articles.get(position).getDescription().size()) {
                                        speak(articles.get(position).getDescription().get(sentenceIndex++));
                                        com.bumptech.glide.Glide.with(context).load(ResourcesCompat.getDrawable(ArticleSlidingFragment.this.getResources(),
                                                R.drawable.ic_baseline_pause_24, null))
                                                .placeholder(ResourcesCompat.getDrawable(ArticleSlidingFragment.this.getResources(),
                                                        R.drawable.ic_baseline_pause_24, null)).into(playAndPauseBtn);
                                    }
                                }
                            }else if(sentenceIndex == 1){
                                // While the first paragraph is playing, "previous" restarts it. At
                                // 0, before anything has been spoken, the tap does nothing.
                                sentenceIndex = 0;
                                if (tts != null) {
                                    if (articles.get(position).getDescription().size() > 0) {
                                        speak(articles.get(position).getDescription().get(sentenceIndex++));
                                        com.bumptech.glide.Glide.with(context).load(ResourcesCompat.getDrawable(ArticleSlidingFragment.this.getResources(),
                                                R.drawable.ic_baseline_pause_24, null))
                                                .placeholder(ResourcesCompat.getDrawable(ArticleSlidingFragment.this.getResources(),
                                                        R.drawable.ic_baseline_pause_24, null)).into(playAndPauseBtn);
                                    }
                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
                // sentenceIndex is left as it is, so a later listen tap continues with the
                // paragraph after the one that was cut off, unless a swipe resets it first.
                stopTtsBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {

                            try {
                                if (tts != null) {
                                    if (tts.isSpeaking()) {
                                        tts.stop();
                                    }
                                }
                                listen_btn.setVisibility(View.VISIBLE);
                                listen_btn_on.setVisibility(View.INVISIBLE);

                                Animation animSlide = AnimationUtils.loadAnimation(ArticleSlidingFragment.this.getContext(),
                                        R.anim.slide_in_left);
                                listen_btn.startAnimation(animSlide);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                ttsControlView.setVisibility(View.GONE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
                // Speaks the paragraph after the current one, replacing it through QUEUE_FLUSH.
                // Once all paragraphs have been started, the tap does nothing.
                skipNextBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {

                            if (tts != null) {
                                if (sentenceIndex < articles.get(position).getDescription().size()) {
                                    speak(articles.get(position).getDescription().get(sentenceIndex++));
                                    com.bumptech.glide.Glide.with(context).load(ResourcesCompat.getDrawable(ArticleSlidingFragment.this.getResources(),
                                            R.drawable.ic_baseline_pause_24, null))
                                            .placeholder(ResourcesCompat.getDrawable(ArticleSlidingFragment.this.getResources(),
                                                    R.drawable.ic_baseline_pause_24, null)).into(playAndPauseBtn);
                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
                try {
                    playAndPauseBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {

                                // Pausing stops the engine and shows the play icon. Resuming steps
                                // back one index to replay the interrupted paragraph from its
                                // start. For example, pausing during paragraph 2 leaves the index
                                // at 3; resume sets it to 2, speaks paragraph 2, and the index
                                // returns to 3.
                                if (tts != null) {
                                    if (tts.isSpeaking()) {

                                        tts.stop();
                                        com.bumptech.glide.Glide.with(context).load(ResourcesCompat.getDrawable(ArticleSlidingFragment.this.getResources(),
                                                R.drawable.ic_baseline_play_arrow_black, null))
                                                .placeholder(ResourcesCompat.getDrawable(ArticleSlidingFragment.this.getResources(),
                                                        R.drawable.ic_baseline_play_arrow_black, null)).into(playAndPauseBtn);
                                    } else {
                                        com.bumptech.glide.Glide.with(context).load(ResourcesCompat.getDrawable(ArticleSlidingFragment.this.getResources(),
                                                R.drawable.ic_baseline_pause_24, null))
                                                .placeholder(ResourcesCompat.getDrawable(ArticleSlidingFragment.this.getResources(),
                                                        R.drawable.ic_baseline_pause_24, null)).into(playAndPauseBtn);
                                        if (sentenceIndex > 0) {
                                            sentenceIndex--;
                                            if (tts != null) {
                                                if (sentenceIndex < articles.get(position).getDescription().size()) {
                                                    speak(articles.get(position).getDescription().get(sentenceIndex++));
                                                }
                                            }
                                        } else if (sentenceIndex == 0) {
                                            if (tts != null) {
                                                if (sentenceIndex < articles.get(position).getDescription().size()) {
                                                    speak(articles.get(position).getDescription().get(sentenceIndex++));
                                                }
                                            }
                                        }
                                    }
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    });
                }catch (Exception e){
                    e.printStackTrace();
                }
                try{
                    listen_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {


                                // Starts reading this page at sentenceIndex, which is 0 unless
                                // speech was stopped on this page without a swipe. A page with no
                                // paragraphs skips speaking and the button swap, but still shows
                                // the controls.
                                if (tts != null) {
                                    if (sentenceIndex < articles.get(position).getDescription().size()) {
                                        speak(articles.get(position).getDescription().get(sentenceIndex++));
                                        Animation animSlide = AnimationUtils.loadAnimation(ArticleSlidingFragment.this.getContext(),
                                                R.anim.slide_out_right);
                                        listen_btn.startAnimation(animSlide);

                                        // The 470 ms delay lets the slide-out animation run on the
                                        // visible button before the buttons are swapped.
                                        new Handler().postDelayed(new Runnable() {
                                            public void run() {
                                                listen_btn.setVisibility(View.INVISIBLE);
                                                listen_btn_on.setVisibility(View.VISIBLE);
                                            }
                                        }, 470);
                                    }
                                }
                                // Points the completion listener at this page, so the chained
                                // paragraphs come from the page where listen was tapped.
                                try{currentPosition = position;}catch (Exception e){e.printStackTrace();}
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                            try {
                                // Only a missing animation resource is caught here; other
                                // exceptions from this block propagate out of onClick.
                                ttsControlView.setVisibility(View.VISIBLE);
                                Animation pushUp = AnimationUtils.loadAnimation(ArticleSlidingFragment.this.getContext(),
                                        R.anim.push_up_in);
                                ttsControlView.startAnimation(pushUp);

                            } catch (android.content.res.Resources.NotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }catch (Exception e){
                    e.printStackTrace();
                }
                try {
                    // Stops speech and restores the listen button at once, but hides the control
                    // card only after 470 ms so the push-down animation is visible first.
                    listen_btn_on.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {

                                try {
                                    if (tts != null) {
                                        if (tts.isSpeaking()) {
                                            tts.stop();
                                        }
                                    }
                                    listen_btn.setVisibility(View.VISIBLE);
                                    listen_btn_on.setVisibility(View.INVISIBLE);

                                    Animation animSlide = AnimationUtils.loadAnimation(ArticleSlidingFragment.this.getContext(),
                                            R.anim.slide_in_left);
                                    listen_btn.startAnimation(animSlide);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            try{
                                Animation pushDown = AnimationUtils.loadAnimation(ArticleSlidingFragment.this.getContext(),
                                        R.anim.push_down_out);
                                ttsControlView.startAnimation(pushDown);
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        ttsControlView.setVisibility(View.GONE);
                                    }
                                }, 470L);
                            }catch (android.content.res.Resources.NotFoundException e){
                                e.printStackTrace();
                            }
                        }
                    });
                }catch (Exception e){
                    e.printStackTrace();
                }
                // The paragraph list is required below: a null description makes size() throw, the
                // outer catch ends the build, and the page is returned with its controls but no
                // text.
                authorText.setText(articles.get(position).getAuthor());
                descriptionText.setText(articles.get(position).getTitle());

                descriptionText.setLineSpacing(0.1f, 1);

                authorText.setTypeface(Typeface.createFromAsset(context.getAssets(), "Roboto-Light.ttf"));
                dateText.setTypeface(Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf"));
                // The author is set and then hidden, so it is not shown on the page.
                authorText.setVisibility(View.GONE);
                LinearLayout layout = pageView.findViewById(R.id.recyclerView);
                // One row is built for each paragraph, each with an optional image taken from the
                // same index of the images list.
                for (int i = 0; i < articles.get(position).getDescription().size(); i++){
                    LinearLayout row = (LinearLayout) View.inflate(ArticleSlidingFragment.this.getContext(),R.layout.para_article_layout, null);
                    try {
                        TextView txt = ((TextView) row.findViewById(R.id.main_title1));
                        txt.setTypeface(Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf"));
                        if (i == 0) {
                            // Enlarge the first letter of the first paragraph
                            String content = articles.get(position).getDescription().get(i).substring(0, 1).toUpperCase() +
                                    articles.get(position).getDescription().get(i).substring(1);
                            SpannableString text = new SpannableString(content);
                            // The span covers only index 0, so the capitalized first letter is
                            // drawn at 2.5 times the text size.
                            text.setSpan(new RelativeSizeSpan(2.5f), 0, 1, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                            txt.setText(text, TextView.BufferType.SPANNABLE);
                        } else
                            txt.setText(articles.get(position).getDescription().get(i));
                        Log.d("articledata",articles.get(position).getDescription().get(i));
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    try {
                        // A null images list makes size() throw, which the catch absorbs; the row
                        // then has no image but is still added.
                        if (articles.get(position).getImages().size() > i) {
                            com.bumptech.glide.Glide.with(context).load(articles.get(position).getImages().get(i))
                                    .placeholder(ResourcesCompat.getDrawable(ArticleSlidingFragment.this.getResources(),
                                            R.drawable.tile_default_diet, null)).into((ImageView) row.findViewById(R.id.main_image1));
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    // The row is added before its layout params are read, because a row inflated
                    // with no parent has none until addView gives it LinearLayout params, which
                    // the cast below relies on.
                    layout.addView(row);
                    if (i == articles.get(position).getDescription().size()-1){
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) row.getLayoutParams();
                        // Converts 50 dp to pixels for space below the last paragraph. For
                        // example, a density of 2.0 gives 100 px.
                        params.bottomMargin = (int)(50 * ArticleSlidingFragment.this.getResources().getDisplayMetrics().density);
                        row.setLayoutParams(params);
                    }

                }

                ScrollView mainScroll = pageView.findViewById((R.id.mainscroll));
                BottomNavigationView nav = pageView.findViewById(R.id.BottomNavigation);
                ViewTreeObserver.OnScrollChangedListener scrollListener = new ViewTreeObserver.OnScrollChangedListener() {

                    @Override
                    public void onScrollChanged() {
                        try {

                            // The page is at its bottom when the content's bottom edge is no lower
                            // than the visible bottom. For example, content 2000 px tall, a view
                            // 800 px high and scrollY 1200 give 2000 <= 2000.
                            if (mainScroll != null && (mainScroll.getChildAt(0).getBottom() <= (mainScroll.getHeight() + mainScroll.getScrollY()))) {
                                //scroll view is at bottom
                                if(!snackbarShown){
                                    Snackbar.make(nav, "Swipe to read more articles", Snackbar.LENGTH_SHORT).show();
                                    snackbarShown =true;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                // The listener is registered on the view tree observer, not on the ScrollView
                // itself, so it also receives scroll changes from other views in the same tree.
                mainScroll.getViewTreeObserver().addOnScrollChangedListener(scrollListener);
                // Kept on the page so destroyItem can remove it from the window's observer.
                pageView.setTag(R.id.mainscroll, scrollListener);
            }catch (Exception e){
                e.printStackTrace();
            }
            return pageView;
        }

        /**
         * Removes the scroll listener stored under the mainscroll tag before detaching, so the
         * observer does not keep calling into pages that are gone.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Detaches the page added in instantiateItem. The object is always that page's view.
            ((View) object).getViewTreeObserver().removeOnScrollChangedListener((ViewTreeObserver.OnScrollChangedListener) ((View) object).getTag(R.id.mainscroll));
            container.removeView((View) object);
        }


    }

}
