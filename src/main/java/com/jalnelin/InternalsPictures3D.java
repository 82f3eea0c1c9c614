/*
 * A fragment shows a WebView that loads one of six bundled HTML pages, and six image buttons pick
 * the page, swap a top-view map image and set the activity title. onCreateView sets the title and
 * the shared back-press value, inflates the layout, wires the buttons and marks the first one as
 * selected; onViewCreated then sets up the WebView, passes its pixel size to the page's script
 * after each load, and sends touches through a gesture detector. The gesture listener and the
 * touch listener share two atomic fields: a double tap stores a timestamp, and touches that arrive
 * within the double-tap timeout after it are consumed before the WebView sees them. A hand image
 * fades out three seconds after the view is created.
 */
package com.jalnelin;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.jalnelin.util.ConstantsHelpers;
import com.jalnelin.util.HelpTitlesAndBackButton;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Silences the lint warning raised by setJavaScriptEnabled(true) in onViewCreated.
 */
@SuppressLint("SetJavaScriptEnabled")
public class InternalsPictures3D extends Fragment implements HelpTitlesAndBackButton {

    boolean doubletab = false;
    /**
     * Assigned in onViewCreated and read by every click listener, so a click is only safe to
     * handle once onViewCreated has run for the current view.
     */
    public static WebView webView;
    private Handler mHandler;

    private ImageButton mPub, mPista, mPalco, mVipOne, mVipTwo, mPubTwo;
    private ImageView mTopViewMap, mHand;
    /**
     * Starts as a new View that matches no button, so the first click on any button runs its full
     * switch. That includes the preselected one: clicking it reloads index.html.
     */
    private View mLastClickedButton;
    private GestureDetector gestureDetector;
    /**
     * Set by GestureListener on a double tap and cleared by the touch listener once the timeout
     * has passed.
     */
    private AtomicBoolean mPreventAction = new AtomicBoolean(false);
    /**
     * Wall-clock milliseconds of the latest double-tap callback, compared against
     * ViewConfiguration.getDoubleTapTimeout().
     */
    private AtomicLong mPreventActionTime = new AtomicLong(0);

    /**
     * Filled in onPageFinished from the WebView's pixel size and put straight into the callByJava
     * script call.
     */
    private String mWidhtOnWebView;
    private String mHeightOnWebView;

    public InternalsPictures3D() {
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, final Bundle saveInstancerState) {
        setHasOptionsMenu(true);
        setTitle();
        setNumberControlBackButton();
        final View view = inflater.inflate(R.layout.internals_pictures_pano, null);
        mLastClickedButton = new View(getActivity());
        mHandler = new Handler();
        // The detector must exist before onViewCreated installs the touch listener that feeds it.
        gestureDetector = new GestureDetector(getActivity(), new GestureListener());
        mHand = (ImageView) view.findViewById(R.id.hand);
        // initializeButtons must run first, because onClick and buttonDefaultSelected dereference
        // the fields it sets.
        initializeButtons(view);
        onClick();
        buttonDefaultSelected();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        webView = (WebView) view.findViewById(R.id.webview);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowFileAccess(true);
            settings.setAllowFileAccessFromFileURLs(true);
            settings.setAllowUniversalAccessFromFileURLs(true);
        }
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setBuiltInZoomControls(false);
        settings.setSupportZoom(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        webView.loadUrl("file:///android_asset/html/index.html");
        webView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                // Runs after every page load, including those started by the buttons, so each page
                // receives the current size. For example, a 1080 by 1500 view sends
                // javascript:callByJava(1080,1500).
                mWidhtOnWebView = String.valueOf(webView.getWidth());
                mHeightOnWebView = String.valueOf(webView.getHeight());
                view.loadUrl("javascript:callByJava(" + mWidhtOnWebView + "," + mHeightOnWebView + ")");
            }
        });
        webView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                boolean result;
                // Reads the pointer index from the action's index bits. For example, action 0x105
                // (a pointer-down for the second finger) gives (0x105 & 0xff00) >> 8 = 1.
                int index = (event.getAction() & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
                int pointId = event.getPointerId(index);

                // Only events whose indexed pointer has id 0 go on. All others return true, which
                // keeps them from the WebView's own touch handling.
                if (pointId == 0) {
                    // The detector is fed before the flag check, so it still tracks taps even for
                    // events that are then consumed.
                    result = gestureDetector.onTouchEvent(event);

                    // Consume touches that follow a double tap within the double-tap timeout
                    if (mPreventAction.get()) {
                        // With a 300 ms timeout and a double tap stored at t=1000, an event at
                        // t=1250 is consumed, while one at t=1400 clears the flag and passes on
                        // the detector's result.
                        if (System.currentTimeMillis() - mPreventActionTime.get() <= ViewConfiguration.getDoubleTapTimeout()) {
                            return true;
                        } else {
                            mPreventAction.set(false);
                        }
                    }
                } else {
                    return true;
                }
                // Returning false lets the WebView handle the event normally.
                return result;
            }
        });
        // Posted on mHand, so the fade starts on the UI thread 3000 ms after the view is created.
        mHand.postDelayed(new Runnable() {
            @Override
            public void run() {
                fadeOutAndHideImage(mHand);
            }
        }, 3000);
    }

    /**
     * Fades the image from full to zero alpha over 1000 ms with an accelerating curve. When the
     * animation ends, the image is set to GONE; otherwise it would return to full alpha, because
     * no fill-after is set.
     */
    private void fadeOutAndHideImage(final ImageView img) {
        Animation fadeOut = new AlphaAnimation(1, 0);
        fadeOut.setInterpolator(new AccelerateInterpolator());
        fadeOut.setDuration(1000);

        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                img.setVisibility(View.GONE);
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }
        });

        img.startAnimation(fadeOut);
    }

    private void initializeButtons(View view) {
        mPub = (ImageButton) view.findViewById(R.id.image_pub);
        mPista = (ImageButton) view.findViewById(R.id.image_pista);
        mPalco = (ImageButton) view.findViewById(R.id.image_palco);
        mVipOne = (ImageButton) view.findViewById(R.id.image_vip_one);
        mVipTwo = (ImageButton) view.findViewById(R.id.image_vip_two);
        mPubTwo = (ImageButton) view.findViewById(R.id.image_pub_two);
        mTopViewMap = (ImageView) view.findViewById(R.id.topwViewMap);
    }

    /**
     * Resets all six buttons to their unselected drawables. Each click calls it before marking one
     * button, so exactly one appears selected.
     */
    public void setNormalImage() {
        mPub.setBackgroundResource(R.drawable.pub_image);
        mPista.setBackgroundResource(R.drawable.pista_image);
        mPalco.setBackgroundResource(R.drawable.palco_image);
        mVipOne.setBackgroundResource(R.drawable.vip_image);
        mVipTwo.setBackgroundResource(R.drawable.vip_two_image);
        mPubTwo.setBackgroundResource(R.drawable.pub_two_image);
    }

    /**
     * Matches the first button and its top view to the index.html that onViewCreated loads. It
     * leaves mLastClickedButton unchanged.
     */
    public void buttonDefaultSelected() {
        mPub.setBackgroundResource(R.drawable.pub_image_selected);
        mTopViewMap.setImageResource(R.drawable.topview_pub);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_remove_internalpictures_d, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Pops MainActivity's shared back stack down to and including the entry named
     * "RemoveInternalPictures3D".
     */
    public static void onBackPressed() {
        MainActivity.mFragmentManager.popBackStack("RemoveInternalPictures3D", FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    @Override
    public void setNumberControlBackButton() {
        // Writes this screen's value, 13, into the shared static
        // ConstantsHelpers.NUM_BAKC_PRESSED. This runs on every onCreateView.
        ConstantsHelpers.NUM_BAKC_PRESSED = 13;
    }

    @Override
    public void setTitle() {
        MainActivity.setTitles(getActivity(), getResources().getString(R.string.pub));
    }

    /**
     * Every button follows the same steps: reset all drawables, mark itself, change the top view,
     * clear the WebView, load its page and set the title. A repeated click on the button in
     * mLastClickedButton does nothing.
     */
    public void onClick() {
        mPub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (mLastClickedButton != v) {
                    setNormalImage();
                    mPub.setBackgroundResource(R.drawable.pub_image_selected);
                    mTopViewMap.setImageResource(R.drawable.topview_pub);
                    // clearCache(true) also deletes disk-cached files. clearHistory empties the
                    // back/forward list before the new page is added.
                    webView.clearCache(true);
                    webView.clearHistory();
                    webView.loadUrl("file:///android_asset/html/index.html");
                    MainActivity.setTitles(getActivity(), getResources().getString(R.string.pub));
                }
                // Recorded even when nothing changed, so the field always holds the latest clicked
                // button.
                mLastClickedButton = v;
            }
        });

        mPista.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (mLastClickedButton != v) {
                    setNormalImage();
                    mPista.setBackgroundResource(R.drawable.pista_image_selected);
                    mTopViewMap.setImageResource(R.drawable.topview_pista);
                    webView.clearCache(true);
                    webView.clearHistory();
                    webView.loadUrl("file:///android_asset/html/pista.html");
                    MainActivity.setTitles(getActivity(), getResources().getString(R.string.pista));
                }
                mLastClickedButton = v;
            }
        });

        mPalco.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (mLastClickedButton != v) {
                    setNormalImage();
                    mPalco.setBackgroundResource(R.drawable.palco_image_selected);
                    mTopViewMap.setImageResource(R.drawable.topview_palco);
                    webView.clearCache(true);
                    webView.clearHistory();
                    webView.loadUrl("file:///android_asset/html/palco.html");
                    MainActivity.setTitles(getActivity(), getResources().getString(R.string.palco));
                }
                mLastClickedButton = v;
            }
        });

        mVipOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (mLastClickedButton != v) {
                    setNormalImage();
                    mVipOne.setBackgroundResource(R.drawable.vip_image_selected);
                    mTopViewMap.setImageResource(R.drawable.topview_vip1);
                    webView.clearCache(true);
                    webView.clearHistory();
                    webView.loadUrl("file:///android_asset/html/vip1.html");
                    MainActivity.setTitles(getActivity(), getResources().getString(R.string.vip1));
                }
                mLastClickedButton = v;
            }
        });

        mVipTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (mLastClickedButton != v) {
                    setNormalImage();
                    mVipTwo.setBackgroundResource(R.drawable.vip_two_image_selected);
                    mTopViewMap.setImageResource(R.drawable.topview_vip2);
                    webView.clearCache(true);
                    webView.clearHistory();
                    webView.loadUrl("file:///android_asset/html/vip2.html");
                    MainActivity.setTitles(getActivity(), getResources().getString(R.string.vip2));
                }
                mLastClickedButton = v;
            }
        });

        mPubTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (mLastClickedButton != v) {
                    setNormalImage();
                    mPubTwo.setBackgroundResource(R.drawable.pub_two_image_selected);
                    mTopViewMap.setImageResource(R.drawable.topview_pub2);
                    webView.clearCache(true);
                    webView.clearHistory();
                    webView.loadUrl("file:///android_asset/html/pub2.html");
                    MainActivity.setTitles(getActivity(), getResources().getString(R.string.pub2));
                }
                mLastClickedButton = v;
            }
        });
    }

    /**
     * Only the double-tap callbacks act: they set the shared flag and timestamp. Every callback
     * returns false, so the detector claims none of the events for itself. onDoubleTapEvent fires
     * for the down, move and up events of the second tap, so the timeout window is measured from
     * the last of them.
     */
    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            return false;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            return false;
        }

        @Override
        public boolean onDoubleTap(MotionEvent event) {
            mPreventAction.set(true);
            mPreventActionTime.set(System.currentTimeMillis());
            return false;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent event) {
            mPreventAction.set(true);
            mPreventActionTime.set(System.currentTimeMillis());
            return false;
        }
    }
}
