/*
 * Refreshes the local game data for one user. The game list, every game's questions and the user's
 * game responses each replace their table, and each game's image URLs are queued in Picasso to
 * warm its cache. Progress is published as a percentage after the list, after each game and after
 * the responses, and reaches listeners through onProgressUpdate.
 */
package com.pribedor.placeapp.controls.ws.crm;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.ExtendedApiListener;
import com.pribedor.placeapp.controls.db.crm.game.GameQuestionTableAdapter;
import com.pribedor.placeapp.controls.db.crm.game.GameResponseTableAdapter;
import com.pribedor.placeapp.controls.db.crm.game.GameTableAdapter;
import com.pribedor.placeapp.objects.crm.Game;
import com.pribedor.placeapp.objects.crm.GameQuestion;
import com.pribedor.placeapp.objects.crm.GameResponse;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.concurrent.Executor;

public class LoadGameDataTask extends BaseCRMTask<Void> {

    String userId;
    Exception error;
    Executor executor;
    int progress = 0;
    int maxProgress = 3;

    public LoadGameDataTask(Context context, @Nullable ApiListener<Void> listener, String userId, Executor executor){
        super(context, listener);
        this.userId = userId;
        this.executor = executor;
    }

    @Override
    protected Void callApiMethod() throws Exception {
        //Load data
        ArrayList<Game> games = mApi.getCRMGameList(userId);
        GameTableAdapter.getInstance(mContext).clear();
        GameTableAdapter.getInstance(mContext).add(games);

        // One step for the list, one per game and one for the responses. With 3 games maxProgress
        // is 5 and the published values run 20, 40, 60, 80, 100; with no games they are 50 then
        // 100.
        maxProgress = games.size()+2;
        ++progress;
        publishProgress(Math.round(100f*progress/maxProgress));

        ArrayList<GameQuestion> gameQuestions;
        // Cleared once before the loop and then appended to per game, so the table ends up holding
        // the questions of all games. If a question call throws, only the games already fetched
        // have questions stored.
        GameQuestionTableAdapter.getInstance(mContext).clear();
        for(Game g : games){
            if(!TextUtils.isEmpty(g.getPicture())) {
                // fetch() queues the download without waiting for it, and NO_CACHE skips Picasso's
                // memory cache lookup; empty or null URLs are skipped.
                Picasso.with(mContext).load(g.getPicture()).memoryPolicy(MemoryPolicy.NO_CACHE).fetch();
            }
            if(!TextUtils.isEmpty(g.getIcon())) {
                Picasso.with(mContext).load(g.getIcon()).memoryPolicy(MemoryPolicy.NO_CACHE).fetch();
            }
            if(!TextUtils.isEmpty(g.getGoodIcon())) {
                Picasso.with(mContext).load(g.getGoodIcon()).memoryPolicy(MemoryPolicy.NO_CACHE).fetch();
            }
            if(!TextUtils.isEmpty(g.getWrongIcon())) {
                Picasso.with(mContext).load(g.getWrongIcon()).memoryPolicy(MemoryPolicy.NO_CACHE).fetch();
            }
            if(!TextUtils.isEmpty(g.getGameBackground())) {
                Picasso.with(mContext).load(g.getGameBackground()).memoryPolicy(MemoryPolicy.NO_CACHE).fetch();
            }
            if(!TextUtils.isEmpty(g.getIconBtGood())) {
                Picasso.with(mContext).load(g.getIconBtGood()).memoryPolicy(MemoryPolicy.NO_CACHE).fetch();
            }
            if(!TextUtils.isEmpty(g.getIconBtWrong())) {
                Picasso.with(mContext).load(g.getIconBtWrong()).memoryPolicy(MemoryPolicy.NO_CACHE).fetch();
            }
            gameQuestions = mApi.getCRMGameQuestionList(g.getId());
            GameQuestionTableAdapter.getInstance(mContext).add(gameQuestions);

            ++progress;
            publishProgress(Math.round(100f*progress/maxProgress));
        }

        ArrayList<GameResponse> gameResponses = mApi.getCRMGameResponseList(userId);
        GameResponseTableAdapter.getInstance(mContext).clear();
        GameResponseTableAdapter.getInstance(mContext).add(gameResponses);

        ++progress;
        publishProgress(Math.round(100f*progress/maxProgress));

        return null;
    }

    @Override
    protected void onProgressUpdate(Object... obj) {
        super.onProgressUpdate(obj);
        // Math.round on a float yields an int that publishProgress boxes into an Integer, so
        // obj[0] passes the check; listeners that are not ExtendedApiListener get no progress
        // callbacks.
        if(mListener instanceof ExtendedApiListener && obj[0] instanceof Integer) {
            ((ExtendedApiListener) mListener).onUpdate(LoadGameDataTask.this, (int) obj[0]);
        }
    }
}
