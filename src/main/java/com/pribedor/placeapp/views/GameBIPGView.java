/*
 * Shows a game page that asks nothing and offers only a Next button, which hands control back to
 * the activity to move to the next question. The page's layout comes from getChildLayoutId, and
 * init wires the button after whatever the base class sets up.
 */
package com.pribedor.placeapp.views;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;

import com.pribedor.placeapp.activities.crm.GameQuestionActivity;
import com.pribedor.placeapp.objects.crm.Game;
import com.pribedor.placeapp.objects.crm.GameQuestion;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.stopebolawhoofficial.R;

/**
 * Page of a two-choice (BI) game that asks nothing: it shows the page's title, text and picture
 * and a Next button that moves the activity on.
 */
public class GameBIPGView extends GameBaseQuestionLayout {

    Button mBtnNext;

    public GameBIPGView(@NonNull GameQuestionActivity context, Game game, GameQuestion question) {
        super(context, game, question);
    }

    @Override
    int getChildLayoutId() {
        // Must contain btn_next, which init looks up.
        return R.layout.item_game_question_bi_pg;
    }

    protected void init() {
        super.init();
        mBtnNext = (Button) findViewById(R.id.btn_next);
        // The label is taken from the translations under game_next.
        mBtnNext.setText(TranslationsDataHelper.getInstance(mActivity).getTranslation("game_next", "Next").getValue());
        initButton(mBtnNext);
        mBtnNext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.nextQuestion();
            }
        });
    }
}
