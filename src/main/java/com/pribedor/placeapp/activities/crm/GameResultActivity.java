/*
 * Shows the score for a finished game passed as "data". Each "QT" question adds one to max and,
 * when its lastResponse equals its goodResponse, one to score. The result is shown as "score/max",
 * and the text colour and icon depend on whether all, none or some answers were right. The
 * background follows the game type, and the return button closes the screen with a reverse slide.
 */
package com.pribedor.placeapp.activities.crm;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.objects.crm.Game;
import com.pribedor.placeapp.objects.crm.GameQuestion;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.views.IStateListDrawable;
import com.squareup.picasso.Picasso;
import com.stopebolawhoofficial.R;

public class GameResultActivity extends BaseActivity{

	private Game				mData;
	TextView			mTvScoreHeader;
	TextView			mTvScore;
	private ImageView			mImageView;
	private ImageView			mImvBackground;
	private Button				mBtnReturn;

	@Override
	protected void initComponents() {


		mData = (Game)getIntent().getSerializableExtra("data");

		
		showNavBtnLeft(mTAConfigs.getConfig("PlaceBackLogo"), R.drawable.ic_back, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		setNavTitle(mData.getTitle());
		// The result panel takes the game's background colour regardless of type; only
		// imv_background depends on "BI".
		findViewById(R.id.layout_question_result).setBackgroundColor(mData.getBackgroundColor());
		
		mBtnReturn = (Button)findViewById(R.id.btn_return);
		mBtnReturn.setTextColor(mData.getButtonTextColor());
		mBtnReturn.setText(TranslationsDataHelper.getInstance(this).getTranslation("game_return", "Return").getValue());
		setBtnBackground(mBtnReturn);



		// The image view is located through the R class of the com.digits.sdk.android package
		// rather than the app's own.
		mImageView = (ImageView)findViewById(com.digits.sdk.android.R.id.imageView);
		
		mTvScoreHeader = (TextView)findViewById(R.id.tv_score_header);
		mTvScoreHeader.setTextColor(mData.getTextColor());
		mTvScoreHeader.setText(TranslationsDataHelper.getInstance(this).getTranslation("game_score", "Your Score").getValue());

		mTvScore = (TextView)findViewById(R.id.tv_score);
		// Example: three "QT" questions with two right answers give "2/3" and take the
		// mixed-result branch with the game's general icon.
		int score = 0;
		int max = 0;

		for(GameQuestion question: mData.getQuestions()){
			if(question.getType().equals("QT")){
				max ++;
				if(question.getLastResponse() == question.getGoodResponse()){
					score ++;
				}
			}
		}
		// All-correct is checked first, so a game with no "QT" questions (0 == 0) shows "0/0" with
		// the good icon rather than the wrong one.
		if(max == score) {

			mTvScore.setTextColor(-10823674);

			Picasso.with(this).load(mData.getGoodIcon()).into(mImageView);
		}
		else if(score == 0) {

			mTvScore.setTextColor(-1955029);

			Picasso.with(this).load(mData.getWrongIcon()).into(mImageView);

		}else {

			mTvScore.setTextColor(-747984);

			Picasso.with(this).load(mData.getIcon()).into(mImageView);
		}
		mTvScore.setText(score + "/" + max);

		mImvBackground = (ImageView)findViewById(R.id.imv_background);
		// "BI" games show their picture over white; other types only fill the view with the game's
		// background colour.
		if(mData.getType().equals("BI")) {

			Picasso.with(this).load(mData.getPicture()).into(mImvBackground);
			mImvBackground.setBackgroundColor(Color.WHITE);

		}else {

			mImvBackground.setBackgroundColor(mData.getBackgroundColor());

		}
	}

	@Override
	protected void addListener() {

		mBtnReturn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The slide animation mirrors the one used when the quiz opened this screen.
				finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			}
		});
	}
	
	@Override
	public Drawable getButtonBackground() {
		IStateListDrawable mBackground = new IStateListDrawable(mData.getButtonColor(), mData.getButtonHightlightColor(),true);
		return mBackground;
	}

	@Override
	protected int initLayout() {
		return R.layout.activity_crm_game_result;
	}

}
