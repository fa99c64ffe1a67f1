package com.pribedor.placeapp.activities.base;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.pribedor.placeapp.controls.ApiException;
import com.pribedor.placeapp.controls.SessionManager;
import com.pribedor.placeapp.fragments.ProgressBarFragment;
import com.pribedor.placeapp.objects.ShareKitMessage;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.views.IStateListDrawable;
import com.pribedor.placeapp.views.TwitterShareKitDialog;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.places.Places;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.stopebolawhoofficial.R;

import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Base for every screen. It wraps the subclass layout in a frame so a downward drag on the nav bar
 * can tilt the page off the screen. It also owns the Google API client, the Facebook share
 * callback and the theme colours read from config.
 */
public abstract class BaseActivity extends FragmentActivity implements TwitterShareKitDialog.TwitterShareDialogDelegate{
	protected View navBar;
	protected ImageView navBtnLeft, navBtnRight, navBtnRight2;
	protected TextView navTitle;
    protected int mColorNav, mColorNavText, mColorActive, mTextColor;
	protected ProgressBar navProgressBar;
	public String mShareUrl;
	


	protected Fragment mFragment;
	protected SessionManager mSessionManager;
	

    View backgroundView, contentView;
    GestureDetector mGestureDetector;
    int mOutAnimation;
    
    GoogleApiClient mGoogleApiClient;
    
    LocationRequest mLocationRequest;
    
	protected ConfigsDataHelper mTAConfigs;

	protected TranslationsDataHelper mTATranslations;
    
    public Drawable getButtonBackground(){
        return new IStateListDrawable(mColorNav,mColorActive);
    }

    public void setBtnBackground(View v)
    {
        if(android.os.Build.VERSION.SDK_INT >= 16) {
            v.setBackground(getButtonBackground());
        } else {
            v.setBackgroundDrawable(getButtonBackground());
        }
    }


    public int getTextColor() {
        return mTextColor;
    }



    public int getColorNav() {
        return mColorNav;
    }



    public int getColorNavText() {
        return mColorNavText;
    }



    private GestureDetector.OnGestureListener mGestureListener = new GestureDetector.SimpleOnGestureListener()
    {

        float mDownY;


        @Override
        public boolean onDown(MotionEvent e)
        {
            mDownY = e.getRawY();
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
        {

            //only when scrolling down
            float val = 90 * (e2.getRawY()- e1.getRawY()) / (contentView.getHeight() * 6);
            if(val>0) {
                // A pivot at the top edge makes the page hinge from its top while it slides down.
                contentView.setPivotY(0);
                contentView.setTranslationY(e2.getRawY()-e1.getRawY());
                backgroundView.setTranslationY(e2.getRawY()-e1.getRawY());
                contentView.setRotationX(-val);
            }
            else {
                contentView.setRotationX(0);
                contentView.setTranslationY(0);
                backgroundView.setTranslationY(0);
            }

            return true;

        }
    };



	protected abstract void initComponents();
	
	protected abstract void addListener();
	
	protected abstract int initLayout();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This has to run before setContentView, otherwise requesting the window feature throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		mSessionManager = new SessionManager(this);
		mTAConfigs = ConfigsDataHelper.getInstance(this);
		mTATranslations = TranslationsDataHelper.getInstance(this);
		
    	// The return value is discarded.
    	mTAConfigs.getConfig("PlaceAppOrientation");
    	int init = initLayout();
    	// A subclass returns 0 to set up its own content view. In that case backgroundView and
    	// contentView stay null, and the nav-bar gesture code would fail on them.
    	if (init != 0){
	        //gesture
	        FrameLayout layout = new FrameLayout(this);
	        backgroundView = new View(this);
	        // A grey backdrop shows behind the page as it is dragged and tilted away.
	        backgroundView.setBackgroundColor(0xff777777);
	        contentView = LayoutInflater.from(this).inflate(init, layout, false);
	        layout.addView(backgroundView,new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
	        layout.addView(contentView,new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
	
	        setContentView(layout);
    	}

        // The SDK must be initialized before the CallbackManager and ShareDialog are created.
        FacebookSdk.sdkInitialize(this.getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(this);
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                Toast.makeText(getApplicationContext(), "Posted to Facebook" , Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException error) {
                Toast.makeText(getApplicationContext(), error.getMessage() , Toast.LENGTH_LONG).show();
            }
        });
		// The order matters. Colours must be read before initNavigation applies them, and the nav
		// views must be bound before the subclass initComponents and addListener use them.
		initConfigs();
		initGoogleApiClient();
		initNavigation();
		initComponents();
		addListener();
	}


	/**
	 * Config colours are stored as hex without the leading '#'. A malformed value makes
	 * Color.parseColor throw. The nav and active colours stay 0, which is transparent, when their
	 * keys are missing.
	 */
	protected void initConfigs() {
		String color = mTAConfigs.getConfig("color_text");
		if (color != null)
			mTextColor = Color.parseColor("#"+color);
		else
			mTextColor = Color.BLACK;
		
		color = mTAConfigs.getConfig("color_nav");
		if (color != null)
			mColorNav = Color.parseColor("#"+color);
	
		color = mTAConfigs.getConfig("color_nav_text");
		if (color != null)
			mColorNavText = Color.parseColor("#"+color);
		else
			mColorNavText = Color.BLACK;
	
		color = mTAConfigs.getConfig("color_active",null);
		if (color != null)
			mColorActive = Color.parseColor("#"+color);
		
		// If no share URL is configured, it falls back to the store page for this package.
		mShareUrl = mTAConfigs.getConfig("urlshare", "https://play.google.com/store/apps/details?id="+getPackageName());
		
	}

	private void initGoogleApiClient() {
		mGoogleApiClient = new GoogleApiClient.Builder(this)
				.addApi(LocationServices.API)
				.addApi(Places.GEO_DATA_API)
				.addApi(Places.PLACE_DETECTION_API)
				.build();
		
	}


    @Override
    public void finish() {
        // The keyboard is hidden before closing so it does not linger over the previous screen.
        hideKeyBoard();
        super.finish();
        // This runs after super.finish() so the reverse slide replaces the default exit animation.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right );
    }
    
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left );
    }
    
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left );
    }
    
    /**
     * The client connects only while the activity is visible and is released in onStop.
     */
    protected void onStart(){
		mGoogleApiClient.connect();
    	super.onStart();
    }
    
    protected void onStop(){
    	mGoogleApiClient.disconnect();
    	super.onStop();
    }


	/**
	 * Layouts without nav views make the casts or calls throw. The outer catch swallows that, so
	 * any step after the failure, including the drag gesture, is silently skipped.
	 */
	public void initNavigation(){
		try{
			navBtnLeft = (ImageView)findViewById(R.id.nav_btn_left);
			navBtnRight = (ImageView)findViewById(R.id.nav_btn_right);
			navBtnRight2 = (ImageView)findViewById(R.id.nav_btn_right2);
			navTitle = (TextView)findViewById(R.id.nav_title);
			navProgressBar = (ProgressBar)findViewById(R.id.nav_progress_bar);
			navTitle.setSelected(true);
			navBar = findViewById(R.id.rl_title_bar);
			
			String color = mTAConfigs.getConfig("color_bg");
			
			if (color != null){
				try{
					findViewById(R.id.frame_main).setBackgroundColor(Color.parseColor("#"+color));
				}catch(Exception e){}
			}
			
			// The title colour is applied only when color_bg is set.
			if (color != null){
				setNavTitleTextColor(mColorNavText);
			}
			navBar.setBackgroundColor(mColorNav);
			
			
			
	        // This check cannot help here: a null navBar would already have thrown on the previous
	        // line.
	        if(navBar!=null){
	        	mGestureDetector = new GestureDetector(this,mGestureListener);
	            navBar.setOnTouchListener(new View.OnTouchListener(){

	                float downY;

	                @Override
	                public boolean onTouch(View v, MotionEvent event) {

	                    if(event.getAction()==MotionEvent.ACTION_DOWN){
	                        downY = event.getRawY();
	                    }else if(event.getAction()==MotionEvent.ACTION_UP){
	                        //exit
	                        if(event.getRawY()< contentView.getHeight()/3){
	                            contentView.setPivotY(0);
	                            contentView.setRotationX(0);
	                            contentView.setTranslationY(0);
	                            backgroundView.setTranslationY(0);
	                        }

	                        else
	                            animationOutExit(event.getRawY()-downY, contentView.getHeight());
	                    }
	                    // Every event is also fed to the gesture detector, whose onScroll drives
	                    // the live tilt. Returning its result keeps the nav bar receiving the rest
	                    // of the gesture.
	                    return mGestureDetector.onTouchEvent(event);
	                }
	            });
	        }
		}catch (Exception e) {
			
		}
		
	}

    /**
     * Finishes the drag-out by animating from the current offset y to maxValue and then closing
     * the activity. The time scales with the offset: y 300 over a height of 1200 gives
     * 300*500/1200, about 125 ms. A negative y gives a negative duration, which ValueAnimator
     * rejects.
     */
    private void animationOutExit(float y, final float maxValue){

        ValueAnimator va = ValueAnimator.ofFloat(y, maxValue);
        final long mDuration = (long) (y * 500 / maxValue);
        va.setDuration(mDuration);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = ((Float) (animation.getAnimatedValue())).floatValue();

                // This is the same tilt formula as onScroll, so the animation continues from the
                // angle the drag left.
                float val = 90 * value / (maxValue * 6);

                contentView.setPivotY(0);
                contentView.setTranslationY(value);
                backgroundView.setTranslationY(value);
                contentView.setRotationX(-val);
            }
        });
        va.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) { }

            @Override
            public void onAnimationEnd(Animator animation) {
                onAnimationOutDone();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                contentView.setTranslationY(0);
                backgroundView.setTranslationY(0);
                contentView.setRotationX(0);
            }

            @Override
            public void onAnimationRepeat(Animator animation) { }
        });
        va.start();
    }

    /**
     * Subclasses can override this to do something other than close. The zero transition replaces
     * the slide that finish() just set, since the page has already left the screen.
     */
    protected void onAnimationOutDone(){
        finish();
        overridePendingTransition(0,0);
    }

    protected void clearNavAnimation(){
        contentView.setTranslationY(0);
        backgroundView.setTranslationY(0);
        contentView.setRotationX(0);
    }
    

    
    public void showNavBar() {
        if(navBar !=null)
            navBar.setVisibility(View.VISIBLE);
    }

    public void hideNavBar() {
        if(navBar !=null)
            navBar.setVisibility(View.GONE);
    }
    
    protected void showNavBtn(ImageView btn, String icon, int iconResId, OnClickListener onClick) {
        if(btn!=null){

            if(icon!=null){
	        	// Both disk and memory caching are on. The resource icon is shown while loading,
	        	// on failure and for an empty URI.
	        	DisplayImageOptions options = new DisplayImageOptions.Builder()
	        	.cacheOnDisc(true)
	            .cacheInMemory(true)
	        	.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
	        	.bitmapConfig(Bitmap.Config.ARGB_8888)
	        	.showImageOnLoading(iconResId)
	        	.showImageOnFail(iconResId)
	        	.showImageForEmptyUri(iconResId)
	        	.displayer(new SimpleBitmapDisplayer()) // default
	        	.build();
	
	        	ImageLoader.getInstance().displayImage(icon, btn, options);
            }else{
            	btn.setImageResource(iconResId);
            }
            if (onClick!=null){
                btn.setOnClickListener(onClick);
            }else{
                // A no-op listener replaces any listener left by an earlier call, so a reused
                // button does nothing.
                btn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    	
                    }
                });
            }
            btn.setVisibility(View.VISIBLE);
        }
    }
    
    public void showNavBtnLeft(String icon, int iconResId, OnClickListener onClick) {
    	showNavBtn(navBtnLeft, icon, iconResId, onClick);
    }
    
    public ImageView getNavBtnLeft() {
        return navBtnLeft;
    }

    public void hideNavBtnLeft() {
        if(navBtnLeft !=null)
            navBtnLeft.setVisibility(View.GONE);
    }
    
    public void showNavBtnRight(String icon, int iconResId, OnClickListener onClick) {
    	showNavBtn(navBtnRight, icon, iconResId, onClick);
    }

    public void hideNavBtnRight() {
        if(navBtnRight !=null)
            navBtnRight.setVisibility(View.GONE);
    }
    
    public void showNavBtnRight2(String icon, int iconResId, OnClickListener onClick) {
    	showNavBtn(navBtnRight2, icon, iconResId, onClick);
    }

    public void hideNavRight2() {
        if(navBtnRight2 !=null)
            navBtnRight2.setVisibility(View.GONE);
    }

    public void setNavBackgroundColor(int color) {
        if(navBar !=null)
            navBar.setBackgroundColor(color);
    }
    
	@SuppressLint("NewApi")
	public void setNavBackgroundDrawable(Drawable d) {
        if(navBar !=null)
        	if(android.os.Build.VERSION.SDK_INT >= 16)
        		navBar.setBackground(d);
        	else
        		navBar.setBackgroundDrawable(d);
    }

    public void setNavTitle(String title) {
        if(navTitle !=null)
            navTitle.setText(title);
    }
    
    public void setNavTitleTextColor(int color) {
        if(navTitle !=null)
            navTitle.setTextColor(color);
    }
    
    /**
     * Clears the whole back stack and then shows the fragment in frame_main under the tag
     * "currentFragment". Exceptions are logged and swallowed.
     */
    public void setNewPage(Fragment i) {
        try {
            if(getSupportFragmentManager().getBackStackEntryCount()>0){
                int count = getSupportFragmentManager().getBackStackEntryCount();
                for (int i1 = 0; i1 < count; i1++) {

                    getSupportFragmentManager().popBackStackImmediate();
                }
            }
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.frame_main, i, "currentFragment");
            ft.commitAllowingStateLoss();
            // This adds to a transaction that has already been committed.
            if (mFragment != null) {
                ft.remove(mFragment);
            }
            mFragment = i;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Add a fragment to back stack
     */
    public void addFragment(Fragment f, int container, int animIn, int animOut, int animIn2, int animOut2){
        getSupportFragmentManager().beginTransaction()
        .setCustomAnimations(animIn, animOut, animIn2, animOut2)

                .replace(container, f)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    /**
     * Clear the back stack and replace the fragment in the container
     */
    public void replaceFragment(Fragment fragment,int container){
        try{
            // The stack is popped one entry at a time until it is empty. Popping while state is
            // saved throws IllegalStateException, which is only logged here, and the replace still
            // goes ahead.
            while (getSupportFragmentManager().getBackStackEntryCount()!=0){
                getSupportFragmentManager().popBackStackImmediate();
            }
        }catch(IllegalStateException e){
            e.printStackTrace();
        }

        getSupportFragmentManager().beginTransaction()
        .replace(container, fragment)
        .commitAllowingStateLoss();
    }
    
    public void openProgressBar(String text) {
		// If the progress fragment is already showing, only its text is updated. This avoids
		// clearing the back stack again.
		Fragment fr = getSupportFragmentManager().findFragmentById(R.id.frame_main);
		if (fr instanceof ProgressBarFragment){
			ProgressBarFragment pbf = (ProgressBarFragment)fr;
			pbf.setText(text);
			return;
		}else{
			ProgressBarFragment pbf = new ProgressBarFragment();
			pbf.setText(text);
			if (pbf != null) {
				setNewPage(pbf);
			}
		}

		
	}

    public String getNavTitle() {
        String text=null;
        if(navTitle !=null)
            text = navTitle.getText().toString();
        return text;
    }

    public void setNavTitle(int text) {
        if(navTitle !=null)
            navTitle.setText(text);

    }
    
    protected void hideKeyBoard(){
        try{
	        // This can be called from any thread and is posted to the UI thread. It throws if
	        // nothing has focus, and that exception is swallowed.
	        runOnUiThread(new Runnable() {
	                @Override
	                public void run() {
	                    try{
	                        InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	                        inputManager.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	                    }catch (Exception e){}
	                }
	            });
        }catch (Exception e){}
    }
    
    protected void hideKeyBoard(final View v){
        try{
	        runOnUiThread(new Runnable() {
	            @Override
	            public void run() {
	                try{
	                    InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	                    inputManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	                }catch (Exception e){}
	            }
	        });
        }catch (Exception e){}
    }
    
    public void showNavProgressBar(boolean isVisible) {
        if(navProgressBar !=null){
            if(isVisible){
            	navProgressBar.setVisibility(View.VISIBLE);
            }else{
            	navProgressBar.setVisibility(View.GONE);
            }
        }

    }



    @Override
    protected void onResume() {
        super.onResume();

    }

    private CallbackManager callbackManager;
    private ShareDialog shareDialog;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the Facebook SDK so the share dialog's success and error callbacks
        // fire.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

	@SuppressLint("NewApi")
	public void share(String message) {

        // The Facebook dialog may drop a plain description. The message is therefore also copied
        // to the clipboard so the user can paste it.
        ShareLinkContent shareContent = new ShareLinkContent.Builder()
                .setContentDescription(message)
                .build();


        ShareDialog.show(this, shareContent);

        // Before API 11 only the text clipboard exists, and it has no ClipData.
        if (android.os.Build.VERSION.SDK_INT < 11) {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(message);
        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            android.content.ClipData clip = android.content.ClipData.newPlainText("Facebook Share Message", message);
            clipboard.setPrimaryClip(clip);
        }
        Toast.makeText(BaseActivity.this, "Copied Message to Clipboard", Toast.LENGTH_LONG).show();
		
	}

    public void shareFB(ShareKitMessage skMessage) {

        ShareLinkContent.Builder builder = new ShareLinkContent.Builder()
                .setContentDescription(skMessage.getDescription())
                .setContentUrl(Uri.parse(skMessage.getLink()))
                .setContentTitle(skMessage.getName())
                ;
        if (!TextUtils.isEmpty(skMessage.getPicture()))
            builder.setImageUrl(Uri.parse(skMessage.getPicture()));
        ShareLinkContent shareContent = builder.build();

        ShareDialog.show(this, shareContent);


        if (android.os.Build.VERSION.SDK_INT < 11) {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(skMessage.getMessage());
        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            android.content.ClipData clip = android.content.ClipData.newPlainText("Facebook Share Message", skMessage.getMessage());
            clipboard.setPrimaryClip(clip);
        }
        Toast.makeText(BaseActivity.this, "Copied Message to Clipboard", Toast.LENGTH_LONG).show();
    }
    
    public void shareTwitter(ShareKitMessage skMessage) {
		TwitterShareKitDialog.share(this,this, skMessage);
	}

    @Override
    public void onSuccess() {
        Toast.makeText(BaseActivity.this, "Posted to Twitter", Toast.LENGTH_LONG).show();
    }

	@Override
	public void onFail(String cause) {
		Toast.makeText(BaseActivity.this, cause, Toast.LENGTH_LONG).show();
		
	}
    
    public void hideKeyboard(){
        if(getCurrentFocus()!=null){
            ((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
	
	public void showAlert(String message){
		AlertDialog.Builder b = new AlertDialog.Builder(BaseActivity.this).setMessage(message)
			      .setPositiveButton(mTATranslations.getTranslation("ok", "OK").getValue(), null);
			    b.create().show();
	}
	
	public void showNetworkError(){
		showAlert(TranslationsDataHelper.getInstance(BaseActivity.this).getTranslation("error_network", "Connection error").getValue());
	}
	
	public void showAlert(Throwable throwable){
		// The error text depends on the kind of failure: API errors, XML parse errors, and
		// everything else, which is treated as a network problem.
		if(throwable instanceof ApiException) {
            showAlert(TranslationsDataHelper.getInstance(BaseActivity.this).getTranslation("max_error_return", "max_error_return").getValue());
        }else if(throwable instanceof ParserConfigurationException || throwable instanceof SAXException){
            showAlert(TranslationsDataHelper.getInstance(BaseActivity.this).getTranslation("max_error_datas", "max_error_datas").getValue());
        }else {
            showAlert(TranslationsDataHelper.getInstance(BaseActivity.this).getTranslation("max_network_error", "Connection error").getValue());
        }
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Permission results are passed to every attached fragment, so a fragment that made the
		// request through the activity still receives them. The list may be null or hold null
		// entries.
		List<Fragment> lst= getSupportFragmentManager().getFragments();
		if (lst != null)
			for (Fragment fr : lst)
				if (fr != null)
					fr.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
	
	public GoogleApiClient getGoogleApiClient() {
		return mGoogleApiClient;
	}


}
