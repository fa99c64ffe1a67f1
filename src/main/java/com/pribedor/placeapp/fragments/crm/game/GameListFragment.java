/*
 * Shows two collapsible lists, one of games from the local game table and one of the user's stored
 * game responses, each under a translated header. initComponents sets the nav title, binds the
 * header and list views, gives each list its own layout manager and fills the header texts.
 * loadData needs the list fields that initComponents sets, so initComponents must run before
 * onResume calls loadData. Tapping a header runs onClick, which flips that header's selected state
 * and shows or hides its list. Tapping a game opens GameDetailActivity.
 */
package com.pribedor.placeapp.fragments.crm.game;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribedor.placeapp.activities.crm.CRMMainActivity;
import com.pribedor.placeapp.activities.crm.GameDetailActivity;
import com.pribedor.placeapp.adapters.crm.CRMGameAdapter;
import com.pribedor.placeapp.adapters.crm.CRMGameResponseAdapter;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.db.crm.game.GameResponseTableAdapter;
import com.pribedor.placeapp.controls.db.crm.game.GameTableAdapter;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.objects.crm.Game;
import com.pribedor.placeapp.objects.crm.GameResponse;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.stopebolawhoofficial.R;

public class GameListFragment extends BaseFragment implements View.OnClickListener{

    /**
     * Creates the fragment with no arguments bundle, since nothing is passed to it.
     */
    public static GameListFragment newInstance() {
        GameListFragment fragment = new GameListFragment();
        return fragment;
    }

    /**
     * Header views whose selected state records whether their list is expanded.
     */
    private View mLayoutAvailableGame;
    private View mLayoutGameResponse;

    private RecyclerView mListAvailableGame;
    private RecyclerView mListGameResponse;


    @Override
    protected void initComponents() {
        ((CRMMainActivity) getActivity()).setNavTitle(TranslationsDataHelper.getInstance(getActivity()).getTranslation("crm_game", "Game").getValue());
        ((CRMMainActivity) getActivity()).hideNavBtnLeft();
        mLayoutAvailableGame = getView().findViewById(R.id.layout_available_game);
        mLayoutGameResponse = getView().findViewById(R.id.layout_game_response);
        mListAvailableGame =(RecyclerView) getView().findViewById(R.id.list_available_game);
        mListGameResponse =(RecyclerView) getView().findViewById(R.id.list_game_response);

        // Both headers start selected, so the first tap on either header deselects it and
        // collapses its list.
        mLayoutAvailableGame.setSelected(true);
        mLayoutGameResponse.setSelected(true);

        RecyclerView.LayoutManager expendLayoutManager = new LinearLayoutManager(getActivity());
        // Auto-measure lets each RecyclerView measure its rows when it is sized to wrap its
        // content.
        expendLayoutManager.setAutoMeasureEnabled(true);
        mListAvailableGame.setLayoutManager(expendLayoutManager);

        // A second manager is created because one LayoutManager cannot be attached to two
        // RecyclerViews.
        RecyclerView.LayoutManager completedLayoutManager = new LinearLayoutManager(getActivity());
        completedLayoutManager.setAutoMeasureEnabled(true);
        mListGameResponse.setLayoutManager(completedLayoutManager);

        ((TextView)getView().findViewById(R.id.tv_available_game)).setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("crm_available_game", "Available game").getValue());
        ((TextView)getView().findViewById(R.id.tv_game_response)).setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("crm_game_my_result", "My results").getValue());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Adapters are rebuilt on every resume, so coming back from GameDetailActivity shows the
        // current table rows.
        loadData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_crm_game_list, container, false);


        return view;
    }
    @Override
    public void loadData() {

        mListAvailableGame.setAdapter(new CRMGameAdapter(getActivity(), GameTableAdapter.getInstance(IApplication.getInstance()).getAll(false), new CRMGameAdapter.IOnItemClicklistener() {
            @Override
            public void onItemClick(Game game) {
                // The tapped Game goes to the detail screen under the extra key "data", which
                // GameDetailActivity must read with that key.
                Intent intent = new Intent(getActivity(), GameDetailActivity.class);
                intent.putExtra("data", game);
                startActivity(intent);
                // The slide transition is set right after startActivity so it applies to that
                // launch.
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        }));

        // Response rows get a listener that does nothing, so tapping a result has no effect.
        mListGameResponse.setAdapter(new CRMGameResponseAdapter(getActivity(), GameResponseTableAdapter.getInstance(IApplication.getInstance()).getAll(), new CRMGameResponseAdapter.IOnItemClicklistener() {
            @Override
            public void onItemClick(GameResponse game) {
            }
        }));

    }
    @Override
    public void onDestroyView() {
        ((CRMMainActivity) getActivity()).hideKeyboard();
        super.onDestroyView();
    }

    @Override
    public void onClick(View view) {
        // For example, a tap on a selected header deselects it and sets its list to GONE, and a
        // second tap makes it VISIBLE again.
        switch (view.getId()){
            case R.id.layout_available_game:
                mLayoutAvailableGame.setSelected(!mLayoutAvailableGame.isSelected());
                mListAvailableGame.setVisibility(mLayoutAvailableGame.isSelected()? View.VISIBLE : View.GONE);
                break;
            case R.id.layout_game_response:
                mLayoutGameResponse.setSelected(!mLayoutGameResponse.isSelected());
                mListGameResponse.setVisibility(mLayoutGameResponse.isSelected()? View.VISIBLE : View.GONE);
                break;
        }
    }

    @Override
    protected void addListener() {
        // Both headers share this fragment as their listener, and onClick tells them apart by view
        // id.
        mLayoutGameResponse.setOnClickListener(this);
        mLayoutAvailableGame.setOnClickListener(this);
    }
}
