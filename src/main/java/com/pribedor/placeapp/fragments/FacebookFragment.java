/*
 * Shows a Facebook page's feed as a list of posts that keeps loading as the user scrolls. Setup
 * either reuses the current access token or starts a login, and both paths end in getPosts.
 * getPosts first looks up the page's id and name, then starts the first feed request. Each feed
 * page comes back to onCompleted, which appends the posts and stores the SDK's next-page request
 * in nextRequest. The scroll listener calls executeRequest again at the end of the list, using
 * isLoading and nextRequest as the state it shares with the network callbacks.
 */
package com.pribedor.placeapp.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pribedor.placeapp.activities.DashboardFragmentActivity;
import com.pribedor.placeapp.adapters.FacebookPostAdapter;
import com.pribedor.placeapp.objects.FacebookPost;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.stopebolawhoofficial.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class FacebookFragment extends BaseFragment implements GraphRequest.Callback,
        OnItemClickListener {

    private ProgressBar mProgressbar;
    private ListView mListView;
    private FacebookPostAdapter mAdapter;
    /**
     * Request for the next feed page. It becomes null once the feed reports no further page or a
     * request fails, and executeRequest then does nothing.
     */
    private GraphRequest nextRequest;
    /**
     * True from the moment a feed request is sent until its response arrives, so an idle scroll at
     * the bottom cannot send the same page twice.
     */
    private boolean isLoading = false;
    private TextView mTvError;
    private String mFBPage;
    private ConfigsDataHelper mTAConfigs;
    /**
     * Page id and name from the lookup in getPosts, copied into every FacebookPost. On the first
     * load they stay null if that lookup's response lacks them.
     */
    private String mPageId;
    private String mPageName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_facebook, container,
                false);
    }

    @Override
    protected void initComponents() {
        mTAConfigs = ConfigsDataHelper.getInstance(getActivity());
        mProgressbar = (ProgressBar) getView().findViewById(R.id.prg_loading);
        mTvError = (TextView) getView().findViewById(R.id.tv_unauthorized);
        mListView = (ListView) getView().findViewById(R.id.listview);
        mAdapter = new FacebookPostAdapter(getActivity(), new ArrayList<FacebookPost>(),
                this);
        mListView.setAdapter(mAdapter);

        mFBPage = mTAConfigs.getConfig(
                "PlaceFBCode");

        // Initialises the SDK before LoginManager and AccessToken are used below.
        FacebookSdk.sdkInitialize(getActivity());

        // Login results reach these handlers through the host activity's callbackManager. Success
        // goes straight to getPosts, while cancel or error hides the spinner and shows the reason
        // in the error text.
        LoginManager.getInstance().registerCallback(
                ((DashboardFragmentActivity) getActivity()).callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        Log.d("Success", "Login");
                        getPosts();
                    }

                    @Override
                    public void onCancel() {
                        mProgressbar.setVisibility(View.GONE);
                        mTvError.setText("Login Cancel");
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        mProgressbar.setVisibility(View.GONE);
                        mTvError.setText(exception.getMessage());
                    }
                });

        // An existing token skips login; otherwise the posts load only after onSuccess above.
        if (AccessToken.getCurrentAccessToken() != null) {
            getPosts();
        } else {
            List<String> permissionNeeds = Arrays.asList("public_profile");
            LoginManager.getInstance().logInWithReadPermissions(getActivity(), permissionNeeds);
        }

    }

    private void getPosts() {
        new GraphRequest(AccessToken.getCurrentAccessToken(), "/" + mFBPage, null,
                HttpMethod.GET, new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                try {
                    // Any failure reading id or name is ignored. The feed is still requested, and
                    // its posts carry whatever id and name these fields already held.
                    mPageId = response.getJSONObject().getString("id");
                    mPageName = response.getJSONObject().getString("name");
                } catch (Exception e) {
                }

                if (!TextUtils.isEmpty(mFBPage)) {
                    nextRequest = new GraphRequest(AccessToken.getCurrentAccessToken(),
                            "/" + mFBPage + "/feed", null, HttpMethod.GET, this);

                    executeRequest();
                }
            }
        }).executeAsync();
    }

    private void executeRequest() {
        if (nextRequest != null) {
            isLoading = true;
            // The feed request was built with the lookup callback from getPosts. Swapping in the
            // fragment here sends each feed response to the fragment's onCompleted, which parses
            // posts, instead of running the page lookup again.
            nextRequest.setCallback(this);
            nextRequest.executeAsync();
        }
    }

    @Override
    public void onCompleted(GraphResponse response) {
        // The spinner hides after the first page and stays hidden. isLoading clears even on error,
        // so scrolling is never left blocked.
        mProgressbar.setVisibility(View.GONE);
        isLoading = false;

        // On a missing response or a Graph error, nextRequest is cleared and no further page is
        // requested.
        if (response != null && response.getError() == null) {

            JSONArray array;
            try {
                array = response.getJSONObject().getJSONArray("data");
                for (int i = 0; i < array.length(); i++) {
                    mAdapter.add(new FacebookPost(array.getJSONObject(i), mPageName, mPageId));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The SDK returns null here when the response carries no next-page link, which ends
            // paging. This runs even if parsing stopped midway, and posts already added stay in
            // the adapter.
            nextRequest = response.getRequestForPagedResults(GraphResponse.PagingDirection.NEXT);
            mAdapter.notifyDataSetChanged();
        } else {
            nextRequest = null;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        FacebookPost post = mAdapter.getItem(position);

        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("fb://post/" + post.getId())));
        } catch (Exception e) {
            e.printStackTrace();
            if (post.getLink() != null) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(post.getAction())));
            }
        }
    }

    @Override
    protected void addListener() {
        mListView.setOnItemClickListener(this);
        mListView.setOnScrollListener(new OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
                    // Loads more when the last visible row, minus header and footer counts,
                    // reaches the adapter's last index. With 25 posts and no headers or footers,
                    // last visible position 24 gives 24 >= 24 and triggers the load.
                    if (mListView.getLastVisiblePosition()
                            - mListView.getHeaderViewsCount()
                            - mListView.getFooterViewsCount() >= (mAdapter
                            .getCount() - 1) && !isLoading) {
                        // start loading more items
                        executeRequest();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });
    }
}
