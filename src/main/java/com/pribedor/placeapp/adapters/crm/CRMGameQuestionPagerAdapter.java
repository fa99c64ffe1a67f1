/*
 * Pages through a game's questions, building one custom view per page from the game type and the
 * question type. A game of type "Q4" uses the Q4 views and any other type uses the BI views;
 * within each, a question of type "QT" gets the QT view and every other type gets the PG view. The
 * created view is added to the container and returned as the page key, which isViewFromObject
 * compares by identity and destroyItem removes again.
 */
package com.pribedor.placeapp.adapters.crm;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.pribedor.placeapp.activities.crm.GameQuestionActivity;
import com.pribedor.placeapp.objects.crm.Game;
import com.pribedor.placeapp.objects.crm.GameQuestion;
import com.pribedor.placeapp.views.GameBIPGView;
import com.pribedor.placeapp.views.GameBIQTView;
import com.pribedor.placeapp.views.GameQ4PGView;
import com.pribedor.placeapp.views.GameQ4QTView;

import java.util.List;

public class CRMGameQuestionPagerAdapter extends PagerAdapter {

    private List<GameQuestion> mData;
    private GameQuestionActivity mActivity;
    private Game mGame;

    public CRMGameQuestionPagerAdapter(GameQuestionActivity context, Game game, List<GameQuestion> data) {
        this.mActivity = context;
        this.mGame = game;
        this.mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return object == view;
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        GameQuestion question = mData.get(position);
        View layout;
        if (mGame.getType().equals("Q4")) {
            if (question.getType().equals("QT")) {
                layout = new GameQ4QTView(mActivity, mGame, question);
            } else {
                layout = new GameQ4PGView(mActivity, mGame, question);
            }
        } else {
            if (question.getType().equals("QT")) {
                layout = new GameBIQTView(mActivity, mGame, question);
            } else {
                layout = new GameBIPGView(mActivity, mGame, question);
            }
            // Only the BI views get explicit MATCH_PARENT params here; the Q4 views are added with
            // whatever params they already carry.
            layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        container.addView(layout);
        return layout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
