/*
 * Renders MyContact rows with a title, name and address, plus up to six action buttons, each shown
 * only when its backing field is non-empty. The buttons open the dialer, an email chooser, a
 * map-choice dialog, or BrowserActivity for the website, Facebook and Twitter links. Click
 * handlers look the item up again by position at click time instead of holding the bound item. The
 * constructor resolves the text color from config, calls Utils.getCurrentLocation and clears the
 * image loader's memory cache.
 */
package com.pribedor.placeapp.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pribedor.placeapp.activities.BrowserActivity;
import com.pribedor.placeapp.activities.MapDirectionFragmentActivity;
import com.pribedor.placeapp.controls.MessageManager;
import com.pribedor.placeapp.objects.MyContact;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.stopebolawhoofficial.R;

import java.util.List;

public class MyContactAdapter extends ArrayAdapter<MyContact> {

    /**
     * Starts true. The map button appears only while this is true and the contact has a non-empty
     * address.
     */
    private boolean isShowMap = true;
    /**
     * Applied once to the three text views of each newly inflated row.
     */
    private int mTextColor;

    public MyContactAdapter(Context context, List<MyContact> data, boolean isShowMap) {
        super(context, R.layout.item_my_contact, data);

        //config color text
        String color = ConfigsDataHelper.getInstance(context).getConfig("color_text");

        // The config value is hex without '#'. A null value falls back to the color_blue resource.
        if (color != null){
            mTextColor = Color.parseColor("#" + color);
        }else{
            mTextColor = context.getResources().getColor(R.color.color_blue);
        }

        Utils.getCurrentLocation(getContext());

        // Empties the shared ImageLoader's in-memory bitmap cache each time an adapter is created;
        // its disk cache is not cleared.
        ImageLoader.getInstance().clearMemoryCache();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The view lookups and text colors are done only for a fresh row; recycled rows reuse the
        // holder from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(
                    R.layout.item_my_contact, parent, false);

            holder = new ViewHolder();
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tvAddress = (TextView) convertView.findViewById(R.id.tv_address);

            // The buttons are held as plain Views, since only visibility and click listeners are
            // set on them.
            holder.btnCall = convertView.findViewById(R.id.btn_call);
            holder.btnEmail  = convertView.findViewById(R.id.btn_email);
            holder.btnMaps  = convertView.findViewById(R.id.btn_map);
            holder.btnWebsite = convertView.findViewById(R.id.btn_website);
            holder.btnFacebook  = convertView.findViewById(R.id.btn_facebook);
            holder.btnTwitter  = convertView.findViewById(R.id.btn_twitter);

            holder.tvTitle.setTextColor(mTextColor);
            holder.tvName.setTextColor(mTextColor);
            holder.tvAddress.setTextColor(mTextColor);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Used for binding and the visibility checks. The click handlers read the current item
        // through getItem(position) instead.
        final MyContact item = getItem(position);

        holder.tvTitle.setText(item.getTitle());

        holder.tvName.setText(item.getName());
        holder.tvAddress.setText(item.getAddress());

        //show call button
        if ((item.getTel() != null) && (item.getTel().length() > 0)) {
            holder.btnCall.setVisibility(View.VISIBLE);
            // A visible button gets a fresh listener that replaces the one from the row's previous
            // item. A hidden button keeps its old listener, but a GONE view receives no clicks.
            holder.btnCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_DIAL opens the dialer with the number filled in but places no call.
                    // The number is put into the tel: URI as stored.
                    Intent intent = new Intent(
                            Intent.ACTION_DIAL, Uri.parse("tel:" + getItem(position).getTel()));

                    // Any exception from startActivity, such as no app handling the intent, is
                    // caught and ignored, so the tap then does nothing visible.
                    try {
                        getContext().startActivity(intent);
                    } catch (Exception e){
                    }
                }
            });
        } else {
            holder.btnCall.setVisibility(View.GONE);
        }

        //show email button
        if ((item.getEmail() != null) && (item.getEmail().length() > 0)) {
            holder.btnEmail.setVisibility(View.VISIBLE);
            holder.btnEmail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_SENDTO with a mailto: URI limits handlers to email apps, and the
                    // chooser lets the user pick one, titled "Send email".
                    Intent intent = new Intent(
                            Intent.ACTION_SENDTO, Uri.parse("mailto:" + getItem(position).getEmail()));

                    try {
                        getContext().startActivity(Intent.createChooser(intent,
                                "Send email"));
                    } catch (Exception e) {
                    }
                }
            });
        } else {
            holder.btnEmail.setVisibility(View.GONE);
        }

        //show maps button
        if (isShowMap){
            // For example, with the flag true and an empty address the button is hidden, because
            // the dialog's actions both need an address.
            if ((item.getAddress() != null) && (item.getAddress().length() > 0)) {
                holder.btnMaps.setVisibility(View.VISIBLE);
                holder.btnMaps.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showMap(position);
                    }
                });
            } else {
                holder.btnMaps.setVisibility(View.GONE);
            }
        } else {
            holder.btnMaps.setVisibility(View.GONE);
        }

        //show website button
        if ((item.getWebsite() != null) && (item.getWebsite().length() > 0)) {
            holder.btnWebsite.setVisibility(View.VISIBLE);
            holder.btnWebsite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This local item shadows the outer one, so the title and URL come from the
                    // list at click time.
                    MyContact item = getItem(position);
                    openBrowser(item.getTitle(), item.getWebsite());
                }
            });
        } else {
            holder.btnWebsite.setVisibility(View.GONE);
        }

        //show facebook button
        if ((item.getFacebook() != null) && (item.getFacebook().length() > 0)) {
            holder.btnFacebook.setVisibility(View.VISIBLE);
            holder.btnFacebook.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyContact item = getItem(position);

                    openBrowser(item.getTitle(), item.getFacebook());
                }
            });
        } else {
            holder.btnFacebook.setVisibility(View.GONE);
        }


        //show twitter button
        if ((item.getTwitter() != null) && (item.getTwitter().length() > 0)) {
            holder.btnTwitter.setVisibility(View.VISIBLE);
            holder.btnTwitter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyContact item = getItem(position);

                    openBrowser(item.getTitle(), item.getTwitter());
                }
            });
        } else {
            holder.btnTwitter.setVisibility(View.GONE);
        }

        return convertView;
    }

    //open map dialog
    private void showMap(final int position){
        // The dialog message is fixed text. Both button labels come from translations ("road_1",
        // "road_2") with French fallbacks. The positive button opens the in-app map and the
        // negative one starts a google.navigation intent.
        final TranslationsDataHelper dataHelper = TranslationsDataHelper.getInstance(getContext());
        new AlertDialog.Builder(getContext())
                .setMessage("Choisissez")
                .setPositiveButton(
                        dataHelper.getTranslation("road_1", "Afficher la carte").getValue(),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                MyContact item = getItem(position);
                                // Passes the contact's address and title as extras under the keys
                                // "address" and "title".
                                Intent it = new Intent(getContext(),
                                        MapDirectionFragmentActivity.class);
                                it.putExtra("address", item.getAddress());
                                it.putExtra("title", item.getTitle());
                                getContext().startActivity(it);
                            }
                        })
                .setNegativeButton(
                        dataHelper.getTranslation("road_2", "Navigateur GPS").getValue(),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // The address is appended to the google.navigation:q= URI as
                                // stored. If no app can open it, a toast appears instead of the
                                // exception escaping.
                                try {
                                    Intent navigation = new Intent(
                                            android.content.Intent.ACTION_VIEW,
                                            Uri.parse("google.navigation:q="
                                                    + getItem(position).getAddress()));
                                    getContext().startActivity(navigation);
                                } catch (Exception ex) {
                                    MessageManager.showToast(getContext(),
                                            "Can't open navigation app!");
                                }
                            }
                        }).show();
    }

    //open website, facebook, etc..
    private void openBrowser(final String title, final String url){
        // One path serves the website, Facebook and Twitter buttons, passing the link and the
        // contact title under the "_url" and "_title" extras.
        Intent browser = new Intent(getContext(),BrowserActivity.class);
        browser.putExtra("_url", url);
        browser.putExtra("_title", title);

        getContext().startActivity(browser);
    }

    /**
     * Cached view references for one row, stored in the row's tag so recycled rows skip
     * findViewById.
     */
    public class ViewHolder {
        TextView tvTitle;
        TextView tvName;
        TextView tvAddress;

        View btnCall;
        View btnEmail;
        View btnMaps;
        View btnWebsite;
        View btnFacebook;
        View btnTwitter;
    }
}
