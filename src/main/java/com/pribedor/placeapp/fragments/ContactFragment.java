/*
 * Builds a contact screen from configuration values: an address block, an optional logo, and
 * buttons to dial, open map directions or send an email. initComponents finds the views, and
 * addListener loads the config helper, fills the address, logo and text colour, and attaches the
 * click handler. reload reads mTAConfigs and the email and call buttons, so it only works once
 * both of those steps have run. The base class is left to call them before onActivityCreated.
 * onClick then sends each button to the dialer, the map activity or sendEpost.
 */
package com.pribedor.placeapp.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribedor.placeapp.activities.MapDirectionFragmentActivity;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.codesgood.views.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

/**
 * Vue de contact
 *
 * @note Vous pourrez y trouver la localisation de la ville/entreprise,
 * appelé la ville/entreprise et aussi envoyer un email.
 *
 */
@SuppressLint({"NewApi","DefaultLocale"})
public class ContactFragment extends BaseFragment implements View.OnClickListener{

    private ImageButton mBtnMap,mBtnCall,mBtnEmail;
    private TextView mTvAddress;
    private ConfigsDataHelper mTAConfigs;
    private ImageView mImgLogo;

    private String mStringPhone,mStringEmail;
    private String mStringEmailSubject;

    // Caches the logo on disc and in memory and decodes it scaled down by a power of two. The
    // launcher icon is shown while loading, on failure and when the URI is empty.
    private DisplayImageOptions options=new DisplayImageOptions.Builder()
    		.cacheOnDisc(true)
    		.cacheInMemory(true)
	    	.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
	        .bitmapConfig(Bitmap.Config.ARGB_8888)
	        .showImageOnLoading(R.drawable.ic_launcher) 
            .showImageOnFail(R.drawable.ic_launcher)
            .showImageForEmptyUri(R.drawable.ic_launcher)
            .displayer(new SimpleBitmapDisplayer())
            .build();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v=inflater.inflate(com.stopebolawhoofficial.R.layout.fragment_contact, container,false);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        reload();
    }
    
    // Hides the email and call buttons when their config value is null or empty. A missing
    // recipient or phone number therefore can never reach onClick. The subject is not checked and
    // may be passed on as null.
    public void reload(){    	
    	mStringEmail= mTAConfigs.getConfig("annuaire_mail", null);
    	mStringEmailSubject= mTAConfigs.getConfig("answer_subject", null);        
        if(mStringEmail==null||mStringEmail.length()<1){
        	mBtnEmail.setVisibility(View.GONE);
        }else{
        	mBtnEmail.setVisibility(View.VISIBLE);
        }
        
        mStringPhone= mTAConfigs.getConfig("article_tel", null);
        if(mStringPhone==null||mStringPhone.length()<1){
        	mBtnCall.setVisibility(View.GONE);
        }else{
        	mBtnCall.setVisibility(View.VISIBLE);
        }      
    }

    // Finds activities that accept an ACTION_SEND of type message/rfc822 and picks the first one
    // whose package or class name contains "mail", ignoring case. The intent is pinned to that
    // package, with the recipient and subject added. If no handler matches, the method returns
    // without showing anything.
    private void sendEpost(String subject,String email){
    	Intent emailIntent = new Intent(Intent.ACTION_SEND);
    	emailIntent.setType("message/rfc822");    	
    	PackageManager pm = getActivity().getPackageManager();
    	List<ResolveInfo> matches = pm.queryIntentActivities(emailIntent, 0);
    	boolean findApp=false;
    	if (matches.isEmpty())
    	    findApp=false;
    	else {
            for (ResolveInfo info : matches)
                if (info.activityInfo.packageName.toLowerCase().contains("mail") || info.activityInfo.name.toLowerCase().contains("mail")) {
                	emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
                	emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                	emailIntent.setPackage(info.activityInfo.packageName);
                	findApp=true;
                	break;
                }	    	    
    	    
    	}
    	if(findApp){
    		String title="Email";
    		// The chooser wraps an intent already limited to one package, so at most that app is
    		// offered.
    		startActivity(Intent.createChooser(emailIntent, title));
    	}
    }

	@Override
	public void onClick(View v) {
		if(v==mBtnCall){
			Intent itCall=new Intent(Intent.ACTION_DIAL);
			// ACTION_DIAL only opens the dialer with the number filled in; the user still has to
			// place the call.
			itCall.setData(Uri.parse("tel:"+mStringPhone));
			startActivity(itCall);
		}else if(v==mBtnMap){
			Intent it=new Intent(getActivity(), MapDirectionFragmentActivity.class);
    		// A missing coordinate falls back to "0", giving 0.0. A value that is present but not
    		// numeric makes parseDouble throw NumberFormatException.
    		it.putExtra("lat", Double.parseDouble(mTAConfigs.getConfig("article_latitude", "0")));
    		it.putExtra("lon", Double.parseDouble(mTAConfigs.getConfig("article_longitude", "0")));
    		it.putExtra("title", mTAConfigs.getConfig("ville_nom"));
    		getActivity().startActivity(it);
		}else if(v==mBtnEmail){
			sendEpost(mStringEmailSubject,mStringEmail);
		}
	}

	@Override
	protected void initComponents() {
		mTvAddress=(TextView) getView().findViewById(com.stopebolawhoofficial.R.id.tv_address);
		mBtnMap=(ImageButton)getView().findViewById(com.stopebolawhoofficial.R.id.btn_map);
		mBtnEmail=(ImageButton)getView().findViewById(com.stopebolawhoofficial.R.id.btn_email);
		mBtnCall=(ImageButton)getView().findViewById(com.stopebolawhoofficial.R.id.btn_call);
		mImgLogo=(ImageView)getView().findViewById(com.stopebolawhoofficial.R.id.image_logo);		
	}
	
	@Override
	protected void addListener() {		
		// The config helper is first assigned here, which is why this must run before reload.
		mTAConfigs= ConfigsDataHelper.getInstance(getActivity());
		String scheme=mTAConfigs.getConfig("ArticleLogo");
		if(scheme!=null&&scheme.length()>0){
			ImageLoader.getInstance().displayImage(scheme,mImgLogo,options);
		}else{
			mImgLogo.setVisibility(View.GONE);
		}
		// Joins whichever parts are present. For example, title "Town hall", address "1 Main St",
		// city "Springfield" and postcode "12345" give "Town hall\n1 Main St\nSpringfield 12345".
		// Null parts are skipped without leaving a gap.
		String adress="";
		String text=mTAConfigs.getConfig("article_titre", null);
    	if(text!=null){
    		adress+=text+"\n";
    	}

    	text=mTAConfigs.getConfig("article_adresse", null);
    	if(text!=null){
    		adress+=text+"\n";
    	}

    	text= mTAConfigs.getConfig("ville_nom", null);
    	if(text!=null){
    		adress+=text+" ";
    	}

    	text= mTAConfigs.getConfig("ville_cp", null);
    	if(text!=null){
    		adress+=text;
    	}
		mTvAddress.setText(adress);
		
		String color=mTAConfigs.getConfig("color_text");
		if(color!=null){
			// The config stores the colour without '#', e.g. "FF0000" becomes "#FF0000". An
			// invalid value makes parseColor throw IllegalArgumentException.
			int colorId=Color.parseColor("#"+color);
			mTvAddress.setTextColor(colorId);
		}
		
		mBtnCall.setOnClickListener(this);
		mBtnMap.setOnClickListener(this);
		mBtnEmail.setOnClickListener(this);
	}

}
