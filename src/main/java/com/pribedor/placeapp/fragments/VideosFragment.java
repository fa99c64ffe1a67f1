/*
 * Shows a list of videos and opens a tapped one in an external player. loadData picks the source:
 * a list handed in through setVideos, else the local video table, else a web-service request when
 * the table is empty and the device is online. The web-service reply arrives in onConnectionDone.
 * There it is parsed, written back to the table in order, and bound to the list. Progress and
 * error states are driven by the listener callbacks that the request control invokes on this
 * fragment.
 */
package com.pribedor.placeapp.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.pribedor.placeapp.adapters.VideosAdapter;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.db.VideosTableAdapter;
import com.pribedor.placeapp.controls.ws.BaseWSControl;
import com.pribedor.placeapp.controls.ws.GetVideosWSControl;
import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.objects.Video;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.utils.Utils;
import com.pribedor.placeapp.utils.WebServiceCommunicator;
import com.stopebolawhoofficial.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideosFragment extends BaseFragment implements AdapterView.OnItemClickListener, WebServiceCommunicatorListener {

	/**
	 * Request control that reports back through this fragment's WebServiceCommunicatorListener
	 * methods. It is created in initComponents and cancelled in onDestroyView.
	 */
	private GetVideosWSControl mWSGetVideos;
	
	private VideosAdapter mAdapter;
	/**
	 * List given through setVideos or last read from the table; while non-null it lets loadData
	 * bind directly without touching the table.
	 */
	private List<Video> mVideos;
	
	private ConfigsDataHelper mTAConfigs;
	private VideosTableAdapter mTableAdapter;
	private TranslationsDataHelper mTranslationsDataHelper;
	
	private ListView				mLvItem;
	private TextView 				mTvNodata;
	private View 					mLayoutProgressBar;
	/**
	 * Both messages are resolved once from the translations store in initComponents, with the
	 * English text as fallback.
	 */
	private String					mStringNoItem;
	private String 					mStringWebConnectFailt;
	
	public void setVideos(List<Video> videos) {
		mVideos = videos;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_list, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		loadData(false);
	}
	
	@Override
	protected void initComponents() {
		mLvItem = (ListView) getView().findViewById(R.id.lv_item);
		mLayoutProgressBar = getView().findViewById(R.id.ln_progressbar);
		mTvNodata = (TextView) getView().findViewById(R.id.tv_nodata);
		
		mWSGetVideos = new GetVideosWSControl(getActivity(), this);
		
		mTAConfigs = ConfigsDataHelper.getInstance(getActivity());
		mTableAdapter = new VideosTableAdapter(getActivity());
		
		mTranslationsDataHelper = TranslationsDataHelper.getInstance(getActivity());
		mStringNoItem = mTranslationsDataHelper.
				getTranslation("no_item", "No data available").getValue();
		mStringWebConnectFailt = mTranslationsDataHelper.
				getTranslation("web_connexion_problem", "Can't connect to server").getValue();
	}
	
	@Override
	protected void addListener() {
		mLvItem.setOnItemClickListener(this);
	}
	
	/**
	 * forceFromWS only bypasses the preset list: the table is still read first, and the network is
	 * used just when that read returns no rows.
	 */
	public void loadData(boolean forceFromWS) {
		if (mVideos != null && !forceFromWS) {
			setAdapter(mVideos);
		} else {
			mVideos = mTableAdapter.getVideos();
			// An empty table while offline falls to setAdapter with the empty list, which shows
			// the no-item text. Without an "articleid" config, no request is made and the view is
			// left unchanged.
			if (mVideos.size() == 0 && Utils.isNetworkConnected(getActivity())) {
				String metaID = mTAConfigs.getConfig("articleid");
				if (metaID != null) {
					mWSGetVideos.getVideos(metaID, "CH");
				}
			} else {
				setAdapter(mVideos);
			}
		}
	}
	
	/**
	 * Null and empty lists both show the no-item message. Otherwise a fresh adapter is built for
	 * the given list and the message is hidden.
	 */
	private void setAdapter(List<Video> listVideos) {
		if (listVideos == null || listVideos.size() == 0) {
		    mTvNodata.setVisibility(View.VISIBLE);
			mTvNodata.setText(mStringNoItem);
			
		} else {
			mTvNodata.setVisibility(View.GONE);
			mAdapter = new VideosAdapter(getActivity(), listVideos);
			mLvItem.setAdapter(mAdapter);
		}
	}
    @Override
    public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {
        
        Video video = mAdapter.getItem(position);
        if (video.getVideo() != null && video.getVideo().length() > 0) {
            try {
                // Get path video link
                String videoPath = ((ConfigsDataHelper.getInstance(IApplication.getInstance())).getConfig("urlpicture"))
                        + "/upload/videos/" + video.getArticleID() + "/" + video.getVideo();

                Uri path;
                // A downloaded copy is preferred, but only when its stored path is non-empty and
                // the file still exists on disk.
                if (video.getLocalPath() != null && video.getLocalPath().length() > 0 && new File(video.getLocalPath()).exists()) {
                    path = Uri.fromFile(new File(video.getLocalPath()));
                } else {
                    path = Uri.parse(videoPath);
                }

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(path, "video/*");
                // Any exception here, such as no app able to play the URI, is caught so the tap
                // simply does nothing.
                startActivity(intent);

            } catch (Exception e) {
            }
        }
    }
	
	@Override
	public void onDestroyView() {
		if (mWSGetVideos != null) {
			// Stops the pending request before the views go away, since its callbacks write to the
			// list, progress and message views.
			mWSGetVideos.cancel();
		}
		super.onDestroyView();
	}
	
	@Override
	public void onConnectionOpen(BaseWSControl wsControlFrom,
			WebServiceCommunicator.WebServiceFlag wsFlag) {
		
		mLayoutProgressBar.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onConnectionError(BaseWSControl wsControlFrom,
			WebServiceCommunicator.WebServiceFlag wsFlag, String message) {
		
		mLayoutProgressBar.setVisibility(View.GONE);
		// The error text reuses the no-data view and replaces whatever list message was there.
		mTvNodata.setVisibility(View.VISIBLE);
		mTvNodata.setText(mStringWebConnectFailt);
	}
	
	@Override
	public void onConnectionDone(BaseWSControl wsControlFrom,
			WebServiceCommunicator.WebServiceFlag wsFlag, String jsonDetails) {
		
		mLayoutProgressBar.setVisibility(View.GONE);
		if (wsFlag == WebServiceCommunicator.WebServiceFlag.GET_VIDEO) {
			// Only GET_VIDEO replies are handled; for any other flag only the progress bar is
			// hidden.
			ArrayList<Video> listVideos = mWSGetVideos.parseVideos(jsonDetails);

			// The table is emptied before inserting, so it mirrors exactly the latest reply, each
			// video stored with its list position.
			mTableAdapter.clearVideos();
			for (int i = 0; i < listVideos.size(); i++) {
				Video video = listVideos.get(i);
				mTableAdapter.addVideo(video, i);
			}

			setAdapter(listVideos);
		}
	}
}
