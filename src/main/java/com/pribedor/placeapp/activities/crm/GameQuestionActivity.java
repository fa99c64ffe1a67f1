/*
 * Runs a quiz game with one question per page. It reads the Game from the "data" extra, reloads
 * its questions from the question table and shows them in a pager that can't be swiped, opening
 * just after the last answered question. startAnimationRight and startAnimationWrong show an
 * optional icon overlay for ANIMATION_TIME ms and then call nextQuestion. nextQuestion stores the
 * current "QT" answer and advances; on the last page it records the finished run, resets the
 * stored answers and opens GameResultActivity. onDestroy cancels the pending icon load and
 * mAnimationTimer so nothing advances after the screen closes.
 */
package com.pribedor.placeapp.activities.crm;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.adapters.crm.CRMGameQuestionPagerAdapter;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.db.crm.game.GameQuestionSaveTableAdapter;
import com.pribedor.placeapp.controls.db.crm.game.GameQuestionTableAdapter;
import com.pribedor.placeapp.controls.db.crm.game.GameSaveTableAdapter;
import com.pribedor.placeapp.controls.db.crm.game.GameTableAdapter;
import com.pribedor.placeapp.objects.crm.Game;
import com.pribedor.placeapp.objects.crm.GameQuestion;
import com.pribedor.placeapp.views.GameBaseQuestionLayout;
import com.pribedor.placeapp.views.IStateListDrawable;
import com.pribedor.placeapp.views.SlowViewPager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.stopebolawhoofficial.R;

public class GameQuestionActivity extends BaseActivity{

	/**
	 * Serves as both the total and the interval of the countdown, so the timer is just a one-shot
	 * 5000 ms delay before the next question.
	 */
	private final int ANIMATION_TIME = 5000;
	
	private Game				mData;
	private SlowViewPager		mViewPager;
	private ImageView			mImvBackground;

	private CRMGameQuestionPagerAdapter 	mAdapter;

	private ImageView		mImvAnimation;
	private View			mLayoutAnimation;
	/**
	 * Holds the timer from the latest successful icon load so that onDestroy can cancel it; each
	 * new load replaces it.
	 */
	private CountDownTimer	mAnimationTimer;

	@Override
	protected int initLayout() {
		return R.layout.activity_crm_game_question;
	}

	@Override
	protected void initComponents() {
		// The rest of setup dereferences mData without a null check, so the starting intent must
		// carry a Game under "data".
		mData = (Game)getIntent().getSerializableExtra("data");
		
		String logoUrl = mTAConfigs.getConfig("PlaceBackLogo");
		showNavBtnLeft(logoUrl, R.drawable.ic_back, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		ImageView imvLog = (ImageView)findViewById(R.id.btn_back);
		// The logo URL falls back to ic_back while loading, on failure and when empty, so the back
		// button always shows an image.
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheOnDisc(true).cacheInMemory(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.ARGB_8888)
				.showImageOnLoading(R.drawable.ic_back).showImageOnFail(R.drawable.ic_back)
				.showImageForEmptyUri(R.drawable.ic_back).displayer(new SimpleBitmapDisplayer()).build();
		ImageLoader.getInstance().displayImage(logoUrl, imvLog, options);
		imvLog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping this image finishes the screen directly, while the nav button's listener
                // goes through onBackPressed.
                finish();
            }
        });

		mImvBackground = (ImageView)findViewById(R.id.imv_background);
		// Only "BI" games load a picture into the background; for other types the view keeps
		// whatever the layout gives it.
		if(mData.getType().equals("BI")) {

			Picasso.with(this).load(mData.getPicture()).into(mImvBackground);

		}

		setNavTitle(mData.getTitle());
	
		mViewPager = (SlowViewPager)findViewById(R.id.viewpager);
		// Swiping is disabled, so pages change only through setCurrentItem, which nextQuestion
		// animates over 500 ms.
		mViewPager.setPagerEnabled(false);
		mViewPager.setDurationScroll(500);

		// The list is cleared and refilled from the database before the adapter is built, so the
		// pages and the resume loop below both see the stored last responses.
		mData.getQuestions().clear();
		mData.getQuestions().addAll(GameQuestionTableAdapter.getInstance(getApplicationContext()).getByGameId(mData.getId()));

		mAdapter = new CRMGameQuestionPagerAdapter(this, mData, mData.getQuestions());
		mViewPager.setAdapter(mAdapter);

		mLayoutAnimation = (View)findViewById(R.id.layout_animation);
		mImvAnimation = (ImageView)findViewById(R.id.imv_animation);

		// Swallow clicks while the animation overlay is shown
		mLayoutAnimation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

			}
		});

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int mPosition) {

                // Notify the question layouts
                for (int i = 0; i < mViewPager.getChildCount(); i++) {

                    View view = mViewPager.getChildAt(i);
                    if(view instanceof GameBaseQuestionLayout) {
                        GameBaseQuestionLayout gameBaseQuestionLayout = (GameBaseQuestionLayout)view;
                        gameBaseQuestionLayout.onPageSelected();
                    }
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        // Resume after the last answered question
        int initPage = 0;
		// "PG" pages are skipped, and initPage ends one past the last other question with a
		// response above 0. For example, [PG, QT answered, QT unanswered] gives initPage 2.
		for(int i=0 ; i < mData.getQuestions().size() ; i++) {
            GameQuestion question = mData.getQuestions().get(i);
            if(!question.getType().equals("PG")) {
                if(question.getLastResponse() > 0)
                    initPage = i + 1 ;
            }
        }

        // The clamp runs only when initPage > 0, so an empty list stays at 0 instead of becoming
        // -1. A fully answered game, where initPage equals size, is moved back to its last page.
        if(initPage > 0){

            if(initPage >= mData.getQuestions().size())
                initPage = mData.getQuestions().size() - 1;

        }
        mViewPager.setCurrentItem(initPage, false);

	}

	@Override
	protected void addListener() {

	}

	@Override
	public Drawable getButtonBackground() {
		// The button background is built from the game's own normal and highlight colours.
		IStateListDrawable mBackground = new IStateListDrawable(mData.getButtonColor(), mData.getButtonHightlightColor(),true);
		return mBackground;
	}

	public void nextQuestion(){

        int iCurrentPage = mViewPager.getCurrentItem();
		// Every page except the last one stores its answer and moves on; the last page takes the
		// else branch and closes the game.
		if(iCurrentPage < mAdapter.getCount() - 1) {

            GameQuestion question = mData.getQuestions().get(iCurrentPage);
            // Only "QT" answers are written back; initComponents relies on these values to resume.
            if (question.getType().equals("QT")) {
                GameQuestionTableAdapter.getInstance(IApplication.getInstance()).updateLastResponse(question.getId(), question.getLastResponse());

            }

			mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);

		} else {

            // The returned id links each saved question copy to this completed run.
            long gameSaveId = GameSaveTableAdapter.getInstance(IApplication.getInstance()).add(mData.getId());
            // For isOne games, the game row is removed once it has been completed.
            if(mData.isOne())
                GameTableAdapter.getInstance(IApplication.getInstance()).remove(mData.getId());

            for(GameQuestion question: mData.getQuestions()){
                if(question.getType().equals("QT")){

                    // Resetting to 0 makes the next start open at the first page, because the
                    // resume loop only counts responses above 0.
                    GameQuestionTableAdapter.getInstance(IApplication.getInstance()).updateLastResponse(question.getId(), 0);

                    GameQuestionSaveTableAdapter.getInstance(IApplication.getInstance()).add(question, gameSaveId);
                }
            }

			Intent intent = new Intent(this, GameResultActivity.class);
			// The results screen scores from this in-memory copy, which still holds the answers
			// given in this run.
			intent.putExtra("data", mData);
			startActivity(intent);
			// Finishing here means Back on the results screen doesn't return to the completed
			// quiz.
			finish();
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}

	}
	
	@Override
	protected void onDestroy() {
		// An answer animation still loading or running must not move on a closed screen.
		Picasso.with(this).cancelRequest(mImvAnimation);
		if(mAnimationTimer != null)
			mAnimationTimer.cancel();
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		
		super.onConfigurationChanged(newConfig);
		// Checks the orientation of the screen
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
	    	
			for (int i = 0; i < mViewPager.getChildCount(); i++) {

				View view = mViewPager.getChildAt(i);
				if(view instanceof GameBaseQuestionLayout) {
					GameBaseQuestionLayout gameBaseQuestionLayout = (GameBaseQuestionLayout)view;
					gameBaseQuestionLayout.onOrientationChanged(Configuration.ORIENTATION_PORTRAIT);
				}
		    }
			
		} else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
	    	
			for (int i = 0; i < mViewPager.getChildCount(); i++) {

				View view = mViewPager.getChildAt(i);
				if(view instanceof GameBaseQuestionLayout) {
					GameBaseQuestionLayout gameBaseQuestionLayout = (GameBaseQuestionLayout)view;
					gameBaseQuestionLayout.onOrientationChanged(Configuration.ORIENTATION_LANDSCAPE);
				}
		    }
		}
	}
	
	public void startAnimationRight() {
		
		// Clears the previous icon so that a stale image doesn't show while the new one loads.
		mImvAnimation.setImageDrawable(null);
		
		// With no good icon, the overlay is skipped and the game advances at once.
		if(!TextUtils.isEmpty(mData.getGoodIcon())) {
			
			// The overlay is shown before loading starts, so its empty click listener blocks taps
			// on the question while the icon loads.
			mLayoutAnimation.setVisibility(View.VISIBLE);
			
			Picasso.with(this).load(mData.getGoodIcon()).into(mImvAnimation, new Callback() {
				
				@Override
				public void onSuccess() {
					
					Animation animation = AnimationUtils.loadAnimation(GameQuestionActivity.this, R.anim.zoom_out);
			    	// The zoom_out animation and the 5000 ms timer start together; when the timer
			    	// finishes, the overlay is hidden before advancing.
			    	mAnimationTimer = new CountDownTimer(ANIMATION_TIME,ANIMATION_TIME){

						@Override
		    	        public void onFinish() {
							
							mLayoutAnimation.setVisibility(View.GONE);
		    	     		nextQuestion();
		    	        }

		    	        @Override
		    	        public void onTick(long millisUntilFinished) {
		    	        }
		    	     }.start();
			    	
			    	mImvAnimation.startAnimation(animation);
					
				}
				
				@Override
				public void onError() {
					
					// A failed load still advances, but immediately and without animation.
					mLayoutAnimation.setVisibility(View.GONE);
				
		     		nextQuestion();
				}
			});
			
		} else {
			
			nextQuestion();
		}
		
	}
	
	public void startAnimationWrong() {
		
		// Works like startAnimationRight, but uses the shake animation and vibrates for 200 ms on
		// every branch.
		mImvAnimation.setImageDrawable(null);
		
    	if(!TextUtils.isEmpty(mData.getWrongIcon())) {
			
			mLayoutAnimation.setVisibility(View.VISIBLE);
			
			Picasso.with(this).load(mData.getWrongIcon()).into(mImvAnimation, new Callback() {
				
				@Override
				public void onSuccess() {
					
					Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		        	// Vibrate for 200 milliseconds
		        	v.vibrate(200);
		        	
					Animation animation = AnimationUtils.loadAnimation(GameQuestionActivity.this, R.anim.shake);
			    	mAnimationTimer = new CountDownTimer(ANIMATION_TIME,ANIMATION_TIME){
	
						@Override
		    	        public void onFinish() {
							
							mLayoutAnimation.setVisibility(View.GONE);
		    	     		nextQuestion();
		    	        }
	
		    	        @Override
		    	        public void onTick(long millisUntilFinished) {
		    	        }
		    	     }.start();
			    	
			    	mImvAnimation.startAnimation(animation);
				}
				
				@Override
				public void onError() {
					
					mLayoutAnimation.setVisibility(View.GONE);
					
					Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		        	// Vibrate for 200 milliseconds
		        	v.vibrate(200);
					
					nextQuestion();
				}
			});
			
		} else {
			
			Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        	// Vibrate for 200 milliseconds
        	v.vibrate(200);
        	
			nextQuestion();
		}
	}
}
