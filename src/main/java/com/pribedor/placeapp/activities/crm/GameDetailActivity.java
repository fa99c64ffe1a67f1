/*
 * initComponents reads the Game from the intent before anything else, because the title, colours
 * and picture all come from it. The start button's click handler passes the same Game on to
 * GameQuestionActivity. The game's colour getters are used directly as colour ints for the
 * background, title and button.
 */
package com.pribedor.placeapp.activities.crm;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.objects.crm.Game;
import com.squareup.picasso.Picasso;
import com.stopebolawhoofficial.R;

/**
 * Opening screen of a game chosen in the game list ("data"): its picture and title in the game's
 * colours, and a start button that opens the questions.
 */
public class GameDetailActivity extends BaseActivity {

	private Game		mData;
	private ImageView	mImvPicture;
	private TextView	mTvTitle;
	private Button		mBtnStart;

	@Override
	protected int initLayout() {
		return R.layout.activity_crm_game_detail;
	}

	@Override
	protected void initComponents() {
		// Read first because every line below uses it.
		mData = (Game) getIntent().getSerializableExtra("data");

		showNavBtnLeft(mTAConfigs.getConfig("PlaceBackLogo"), R.drawable.ic_back, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		setNavTitle(mData.getTitle());

		mImvPicture = (ImageView) findViewById(R.id.imv_picture);
		mTvTitle = (TextView) findViewById(R.id.tv_title);
		mBtnStart = (Button) findViewById(R.id.btn_start);

		findViewById(R.id.layout_game).setBackgroundColor(mData.getBackgroundColor());
		mTvTitle.setText(mData.getTitle());
		mTvTitle.setTextColor(mData.getTextColor());
		mBtnStart.setBackgroundColor(mData.getButtonColor());
		mBtnStart.setTextColor(mData.getButtonTextColor());
		mBtnStart.setText(mTATranslations.getTranslation("crm_game_start", "Start").getValue());

		// A null or empty picture leaves the layout's image in place rather than asking Picasso to
		// load nothing.
		if (mData.getPicture() != null && mData.getPicture().length() > 0)
			Picasso.with(this).load(mData.getPicture()).into(mImvPicture);
	}

	@Override
	protected void addListener() {
		mBtnStart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GameDetailActivity.this, GameQuestionActivity.class);
				intent.putExtra("data", mData);
				startActivity(intent);
				// Slides the question screen in from the right; this screen is not finished, so it
				// stays underneath.
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});
	}
}
