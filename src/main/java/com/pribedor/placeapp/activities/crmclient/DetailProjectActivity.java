/*
 * Shows the project passed in the "PROJECT" extra under up to four tabs: messages, documents,
 * tickets and bills. Each tab is visible only when the project enables it. setupTabs hides
 * disabled tabs, marks the first enabled one as selected, and finishes the activity when none is
 * enabled. addListener then clicks that tab, so onClick loads its fragment through setNewPage.
 * Clicks on the message, document and bill tabs also call refreshNavigation, which gives the
 * ticket page a lock filter toggle and an add-ticket button, and gives any other page a home
 * button that goes back. A layout listener hides the tab bar while the keyboard is open on the
 * message or ticket page.
 */
package com.pribedor.placeapp.activities.crmclient;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;
import android.widget.Toast;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.BaseTask;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.fragments.crmclient.AddTicketFragment;
import com.pribedor.placeapp.fragments.crmclient.DocumentFragment;
import com.pribedor.placeapp.fragments.crmclient.FactureFragment;
import com.pribedor.placeapp.fragments.crmclient.MessageFragment;
import com.pribedor.placeapp.fragments.crmclient.TicketFragment;
import com.pribedor.placeapp.objects.crmclient.Project;
import com.stopebolawhoofficial.R;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("NewApi")
public class DetailProjectActivity extends BaseActivity implements View.OnClickListener, ApiListener{

	private View mCurrentGroup;
	private LoadingDialog mDialog;
	private TextView mTvMessages;
	private TextView mTvFactures;
	private TextView mTvDocuments;
	private TextView mTvTickets;
	private View mGroupDocument;
	private View mGroupMessage;
	private View mGroupFacture;
	private View mGroupTicket;
	/**
	 * Maps each visible tab view to its position among the enabled tabs.
	 */
	private HashMap<View, Integer> mHashMapViews;
	private Project mCurrentProject;
	/**
	 * Used here only to count enabled tabs and to test the first one. Tab clicks build fresh
	 * fragment instances.
	 */
	private ArrayList<BaseFragment> mFragments;
	private View mTabGroup;
	private Toast toast;
	private View mContainer;
	/**
	 * Current ticket filter. It is reset to UNLOCK each time refreshNavigation runs on the ticket
	 * page.
	 */
	private TicketFragment.DATA_TYPE mTicketDataType = TicketFragment.DATA_TYPE.UNLOCK;
	
	 
	@Override
	protected int initLayout() {
		return R.layout.fragment_crm_client_project_detail;
	}
	
	@Override
	protected void initComponents() {
		// May be null. The title then falls back to "CRM", and setupTabs finishes the activity
		// because no tab is added.
		mCurrentProject = (Project) getIntent().getSerializableExtra("PROJECT");
		findViewById(R.id.rl_title_bar).setBackgroundColor(getResources().getColor(R.color.crm_main_color));
		setNavTitle(mCurrentProject != null ? mCurrentProject.getName() : "CRM");
		
		mDialog = new LoadingDialog(this);
		mDialog.setCancelable(false);
		
		mTvMessages = (TextView) findViewById(R.id.tv_messages);
		mTvDocuments = (TextView) findViewById(R.id.tv_documents);
		mTvTickets = (TextView) findViewById(R.id.tv_tickets);
		mTvFactures = (TextView) findViewById(R.id.tv_factures);
		mGroupMessage = findViewById(R.id.group_message);
		mGroupDocument = findViewById(R.id.group_document);
		mGroupTicket = findViewById(R.id.group_ticket);
		mGroupFacture = findViewById(R.id.group_facture);
		mTabGroup = findViewById(R.id.tab_group);
		detectKeyboard();
		setupTabs();
		// Any exception while setting this background is caught and ignored.
		try {
			findViewById(R.id.frame_main).setBackgroundColor(Color.parseColor("#FFFFFF"));
		}catch (Exception e){}
	}
	 
	/**
	 * Passing null restores the default title: the project name, or "CRM" when there is no
	 * project.
	 */
	public void setTitle(String title){
		if(title == null){
			setNavTitle(mCurrentProject != null ? mCurrentProject.getName() : "CRM");
		}else{
			setNavTitle(title);
		}
	}
	
	public void setupTabs(){
		mTvMessages.setText(mTATranslations.getTranslation("crm_messagerie", "Messagerie").getValue());
		mTvDocuments.setText(mTATranslations.getTranslation("crm_doc", "Documents").getValue());
		mTvTickets.setText(mTATranslations.getTranslation("crm_ticket", "Tickets").getValue());
		mTvFactures.setText(mTATranslations.getTranslation("crm_bill", "Factures").getValue());
		
		mFragments = new ArrayList<BaseFragment>();
		mHashMapViews = new HashMap<View, Integer>();
		if(mCurrentProject != null){
			// i counts the enabled tabs seen so far. After an increment, i == 1 means this is the
			// first enabled tab, so it becomes the initial selection. Example: with messages off
			// and documents and tickets on, documents gets 0 and is selected, and tickets gets 1.
			int i = 0;
			if(mCurrentProject.isMessage()){
				mFragments.add(MessageFragment.newInstance(mCurrentProject));
				mGroupMessage.setVisibility(View.VISIBLE);
				mHashMapViews.put(mGroupMessage, i++);
				mCurrentGroup = mGroupMessage;
				mCurrentGroup.setSelected(true);
			}else{
				mGroupMessage.setVisibility(View.GONE);
			}
			if(mCurrentProject.isDoc()){
				mFragments.add(DocumentFragment.newInstance(mCurrentProject));
				mGroupDocument.setVisibility(View.VISIBLE);
				mHashMapViews.put(mGroupDocument, i++);
				if(i == 1){
					mCurrentGroup = mGroupDocument;
					mCurrentGroup.setSelected(true);
				}
			}else{
				mGroupDocument.setVisibility(View.GONE);
			}
			if(mCurrentProject.isTicket()){
				mFragments.add(TicketFragment.newInstance(mCurrentProject));
				mGroupTicket.setVisibility(View.VISIBLE);
				mHashMapViews.put(mGroupTicket, i++);
				if(i == 1){
					mCurrentGroup = mGroupTicket;
					mCurrentGroup.setSelected(true);
				}
			}else{
				mGroupTicket.setVisibility(View.GONE);
			}
			
			if(mCurrentProject.isBill()){
				mFragments.add(FactureFragment.newInstance(mCurrentProject));
				mGroupFacture.setVisibility(View.VISIBLE);
				mHashMapViews.put(mGroupFacture, i++);
				if(i == 1){
					mCurrentGroup = mGroupFacture;
					mCurrentGroup.setSelected(true);
				}
			}else{
				mGroupFacture.setVisibility(View.GONE);
			}
		}
		
		// No enabled tab, or no project, closes the screen. The return skips refreshNavigation.
		if(mFragments.size() == 0){
			finish();
			return;
		}
		
		// When tickets is the first tab, this call is skipped. The ticket case in onClick, reached
		// through addListener, does not call refreshNavigation either.
		if(!(mFragments.get(0) instanceof TicketFragment))
			refreshNavigation();
	}
	
	@SuppressWarnings("deprecation")
	public void detectKeyboard(){
		mContainer = findViewById(R.id.container);
		mContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			// Container height from the previous layout pass. A value of 0 means there was no
			// earlier pass, so the first pass only records the height.
			private int mPreviousHeight;

			@Override
			public void onGlobalLayout() {
				int newSpace = mContainer.getHeight();
				
				if (mPreviousHeight != 0) {

					if (mPreviousHeight > newSpace) { // Height has shrunk, hence Keypad is open
						if (mFragment instanceof MessageFragment
								|| mFragment instanceof TicketFragment) {
							mTabGroup.setVisibility(View.GONE);
						}

					} else if (mPreviousHeight < newSpace) { // Height has grown, hence Keypad is closed
						// show again
						if (mFragment instanceof MessageFragment
								|| mFragment instanceof TicketFragment) {
							// The tab bar reappears 500 ms after the container grows. The delay
							// runs through a Handler created on the UI thread that delivers layout
							// callbacks.
							new Handler().postDelayed(new Runnable() {
								
								@Override
								public void run() {
									mTabGroup.setVisibility(View.VISIBLE);	
								}
							}, 500);
						}
					}

				}

				// Recorded on every pass so that each comparison is against the last layout. For
				// example, 1200 to 700 hides the tabs, and 700 to 1200 shows them again.
				mPreviousHeight = newSpace;

			}
		});
	}

	@Override
	protected void addListener() {
		mGroupMessage.setOnClickListener(this);
		mGroupDocument.setOnClickListener(this);
		mGroupTicket.setOnClickListener(this);
		mGroupFacture.setOnClickListener(this);
		// Simulates a tap on the initially selected tab so that onClick loads its fragment.
		if(mCurrentGroup != null)
			mCurrentGroup.performClick();
	}
	
	/**
	 * Reuses the existing toast by changing its text. On first use the field is null, so the call
	 * throws, and the catch builds a new centered short toast.
	 */
	public void showToast(String message){
		
		try{
			 toast.getView().isShown();
			 toast.setText(message);
		}catch (Exception e) {
			toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
		}
		
		toast.show();
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.group_document:
			// Each case deselects the previous tab, selects the clicked one, and shows a new
			// fragment instance for it.
			if(mCurrentGroup != null)
				mCurrentGroup.setSelected(false);
			
			mCurrentGroup = mGroupDocument;
			mCurrentGroup.setSelected(true);
			
			setNewPage(DocumentFragment.newInstance(mCurrentProject));
			refreshNavigation();
			break;
		case R.id.group_facture:
			if(mCurrentGroup != null)
				mCurrentGroup.setSelected(false);
			
			mCurrentGroup = mGroupFacture;
			mCurrentGroup.setSelected(true);
			
			setNewPage(FactureFragment.newInstance(mCurrentProject));
			refreshNavigation();
			break;
		case R.id.group_message:
			if(mCurrentGroup != null)
				mCurrentGroup.setSelected(false);
			
			mCurrentGroup = mGroupMessage;
			mCurrentGroup.setSelected(true);
			
			setNewPage(MessageFragment.newInstance(mCurrentProject));
			refreshNavigation();
			break;
		case R.id.group_ticket:
			if(mCurrentGroup != null)
				mCurrentGroup.setSelected(false);
			
			mCurrentGroup = mGroupTicket;
			mCurrentGroup.setSelected(true);
			
			// Unlike the other cases, this one does not call refreshNavigation.
			setNewPage(TicketFragment.newInstance(mCurrentProject));
			break;
		default:
			break;
		}
		
	}

	public void refreshNavigation() {
		// Entering the ticket page resets the filter to UNLOCK and reloads the tickets with it
		// before the buttons are wired.
		if(mFragment != null && mFragment instanceof TicketFragment){
			mTicketDataType = TicketFragment.DATA_TYPE.UNLOCK;
			if(mFragment instanceof TicketFragment){
				((TicketFragment) mFragment).reloadData(mTicketDataType);
			}
			showNavBtnLeft(null, R.drawable.ic_unlock, new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Toggles the filter between UNLOCK and LOCK, switches the icon to match, and
					// reloads the tickets with the new value.
					if(mFragment instanceof TicketFragment){
						if(mTicketDataType == TicketFragment.DATA_TYPE.UNLOCK){
							mTicketDataType = TicketFragment.DATA_TYPE.LOCK;
							getNavBtnLeft().setImageResource(R.drawable.ic_lock);
							((TicketFragment) mFragment).reloadData(mTicketDataType);
						}else{
							mTicketDataType = TicketFragment.DATA_TYPE.UNLOCK;
							getNavBtnLeft().setImageResource(R.drawable.ic_unlock);
							((TicketFragment) mFragment).reloadData(mTicketDataType);
						}
					}
				}
			});
			showNavBtnRight(null, R.drawable.ic_edit_ticket, new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Adds the new-ticket form over frame_main, using the four slide animations
					// for entering and returning.
					addFragment(AddTicketFragment.newInstance(mCurrentProject), 
							R.id.frame_main, 
							R.anim.trans_right_to_left_in, 
							R.anim.trans_right_to_left_out, 
							R.anim.trans_left_to_right_in, 
							R.anim.trans_left_to_right_out);
				}
			});
		}else{
			showNavBtnLeft(null, R.drawable.ic_home, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});
			// Removes the add-ticket button that the ticket page may have shown.
			hideNavBtnRight();
		}
	}
	
	@Override
	public void onConnectionOpen(BaseTask task) {
		// The non-cancelable loading dialog covers every running task. It is dismissed on success
		// or error, and errors also show the network error message.
		mDialog.show();
	}

	@Override
	public void onConnectionSuccess(BaseTask task, Object result) {
		mDialog.dismiss();
	}

	@Override
	public void onConnectionError(BaseTask task, Exception e) {
		mDialog.dismiss();
		showNetworkError();
	}
}
