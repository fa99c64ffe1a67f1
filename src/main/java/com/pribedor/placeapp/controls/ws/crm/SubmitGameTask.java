/*
 * Sends every locally saved game. For each saved pair it opens a server game response, posts each
 * stored question's last response and closes the response. It then deletes the local save rows and
 * reloads the full game response list. After each game it publishes progress as a percentage of
 * the saved count.
 */
package com.pribedor.placeapp.controls.ws.crm;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.Pair;

import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.ExtendedApiListener;
import com.pribedor.placeapp.controls.db.crm.game.GameQuestionSaveTableAdapter;
import com.pribedor.placeapp.controls.db.crm.game.GameResponseTableAdapter;
import com.pribedor.placeapp.controls.db.crm.game.GameSaveTableAdapter;
import com.pribedor.placeapp.objects.crm.GameQuestion;
import com.pribedor.placeapp.objects.crm.GameResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class SubmitGameTask extends BaseCRMTask<Boolean> {

    private Executor executor;
    private String userId;
    int progress = 0;
    int maxProgress = 3;

    public SubmitGameTask(Context context, @Nullable ApiListener<Boolean> listener, String userId,
                          Executor executor) {
        super(context, listener);
        this.userId = userId;
        this.executor = executor;
    }

    @Override
    protected Boolean callApiMethod() throws Exception {
        // Each pair's first value keys the local save and question tables. Its second value is the
        // one passed to saveGame and saveGameEnd.
        List<Pair<Long, Long>> datas = GameSaveTableAdapter.getInstance(mContext).getAll();
        maxProgress = datas.size();
        for (Pair<Long, Long> data : datas) {
            // The stored questions are read before any server call for this game.
            List<GameQuestion> questions = GameQuestionSaveTableAdapter
                    .getInstance(mContext).getAll(data.first);

            long gameResponseId = mApi.saveGame(userId, data.second);
            for (GameQuestion question : questions) {
                mApi.saveGameQuestion(userId, data.first, gameResponseId,
                        question.getId(), question.getLastResponse());
            }
            // Local rows are removed only after saveGameEnd returns, so an exception earlier in
            // this game keeps its rows.
            mApi.saveGameEnd(userId, data.second, gameResponseId);

            GameSaveTableAdapter.getInstance(IApplication.getInstance()).remove(data.first);
            GameQuestionSaveTableAdapter.getInstance(IApplication.getInstance())
                    .remove(data.first);

            // The response table is cleared and refilled from the server after each game, not once
            // at the end.
            ArrayList<GameResponse> gameResponses = mApi.getCRMGameResponseList(userId);
            GameResponseTableAdapter.getInstance(mContext).clear();
            GameResponseTableAdapter.getInstance(mContext).add(gameResponses);


            progress ++ ;
            // With four games, progress publishes 25, 50, 75 and 100 percent. An empty list
            // publishes nothing and returns true.
            publishProgress(Math.round(progress * 100f / maxProgress));
        }

        return true;
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        super.onProgressUpdate(values);
        if (mListener instanceof ExtendedApiListener && values[0] instanceof Integer) {
            ((ExtendedApiListener) mListener).onUpdate(this, (int) values[0]);
        }
    }
}
