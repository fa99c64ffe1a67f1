/*
 * Shows tickets as expandable rows with at most one open at a time: tapping a header opens that
 * ticket's content, with its details, exchange list, comment box, attach button and send button,
 * and closes any other. The open row is tracked by mOpenedPosition and the view
 * mGroupContentCurrent, both updated on header taps and on rebinds. Comment drafts are kept per
 * position in mHmTextOfEdittext through each holder's MyEditTextListener, so they survive
 * rebinding, while a single mCurrentFile belongs to whichever row is open and is cleared when that
 * row closes. Send, attach and scroll requests go out through IOnItemClicklistener, and photo
 * cleanup goes through TicketFragment.deleteCurrentPhoto.
 */
package com.pribedor.placeapp.adapters.crmclient;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribedor.placeapp.fragments.crmclient.TicketFragment;
import com.pribedor.placeapp.objects.crmclient.Ticket;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.stopebolawhoofficial.R;

import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class CRMClientTicketAdapter extends RecyclerView.Adapter<CRMClientTicketAdapter.ViewHolder> {
    private final SimpleDateFormat mDateFormater = new SimpleDateFormat("dd/MM/yyyy");
    private final DecimalFormat mTimeFormater = (DecimalFormat) NumberFormat.getInstance();
    private IOnItemClicklistener mOnClickListener;
    /**
     * Position of the expanded ticket, or -1 when none is open.
     */
    private int mOpenedPosition = -1;
    private List<Ticket> mData;
    private Context mContext;
    /**
     * Attachment chosen for the open ticket; only one is held at a time across all rows.
     */
    private File mCurrentFile;
    /**
     * Content view of the expanded row, used to hide the keyboard and to collapse the row on the
     * next header tap.
     */
    private View mGroupContentCurrent;
    private TicketFragment mTicketFragment;
    /**
     * Draft comment per adapter position, written by MyEditTextListener and read back on bind; a
     * missing key counts as empty text.
     */
    private HashMap<Integer, String> mHmTextOfEdittext;
    private EditText mCurrentEdittext;
    private TranslationsDataHelper mTATranslations;


    /**
     * The list is kept as given and must be non-null; the fragment is used only for photo cleanup.
     */
    public CRMClientTicketAdapter(Context context, TicketFragment fragment, List<Ticket> arrayList) {
        this.mData = arrayList;
        this.mContext = context;
        mTimeFormater.applyPattern("00");
        this.mTicketFragment = fragment;
        mTATranslations = TranslationsDataHelper.getInstance(context);
        mHmTextOfEdittext = new HashMap<>();
    }

    public void replaceData(List<Ticket> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    /**
     * Indexes the current list by the same positions that the listener callbacks report.
     */
    public Ticket getTicket(int indexOfTicket){
        return this.mData.get(indexOfTicket);
    }

    public void setItemListener(IOnItemClicklistener IClickListener) {
        this.mOnClickListener = IClickListener;
    }

    /**
     * Stores the attachment, then rebinds so the open row's attach icon switches to its selected
     * image.
     */
    public void addFile(File file){
        this.mCurrentFile = file;
        notifyDataSetChanged();
    }

    @Override
    public CRMClientTicketAdapter.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_crm_client_ticket,viewGroup, false);

        CRMClientTicketAdapter.ViewHolder holder = new CRMClientTicketAdapter.ViewHolder(view, new MyEditTextListener());
        return holder;
    }

    @Override
    public void onBindViewHolder(final CRMClientTicketAdapter.ViewHolder holder, final int position) {
        final Ticket ticket = mData.get(position);
        holder.tvTicketName.setText(ticket.getTitle());
        holder.tvTime.setText(mDateFormater.format(new Date(ticket.getDate())));
        holder.tvCategory.setText(ticket.getCategoryName());
        holder.tvDescription.setText(ticket.getDescription());

        // A new exchange adapter is built on each bind, and an empty list stands in when the
        // ticket has no exchanges, so the nested adapter never gets null.
        CRMClientTicketExchangeAdapter adapter = new CRMClientTicketExchangeAdapter(mContext, ticket.getTicketExchanges() != null?ticket.getTicketExchanges():new ArrayList<>());
        holder.recyclerView.setAdapter(adapter);

        holder.groupHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the keyboard using the window token of the row that was open before this
                // tap.
                if(mGroupContentCurrent != null) {
                    InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mGroupContentCurrent.getWindowToken(), 0);
                }

                // Collapsing the previous group discards the attachment and photo. The draft
                // cleared is the one of the ticket that was open.
                if(mGroupContentCurrent != null) {
                    mGroupContentCurrent.setVisibility(View.GONE);
                    mCurrentFile = null;
                    mTicketFragment.deleteCurrentPhoto();
                    mHmTextOfEdittext.put(mOpenedPosition, "");
                }
                // Toggle: a different header opens, and the open header closes. With row 2 open,
                // tapping row 5 clears row 2's draft and opens row 5; tapping row 5 again clears
                // its draft and leaves mOpenedPosition at -1.
                if(mOpenedPosition != position) {
                    mOpenedPosition = position;
                    mGroupContentCurrent = holder.groupContent;
                    mGroupContentCurrent.setVisibility(View.VISIBLE);
                } else {
                    mGroupContentCurrent = null;
                    mOpenedPosition = -1;
                }
                // Rebinds every row so that visibilities and attach icons follow the new open
                // position.
                notifyDataSetChanged();

                if(mOnClickListener != null){
                    // The scroll request goes out even when the tap closed the row.
                    mOnClickListener.onTicketSmoothScrollToPosition(position);
                }
            }
        });
        holder.imvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mOnClickListener != null) {
                    // Empty comments are not sent; the EditText is passed as is, along with the
                    // current attachment, which may be null.
                    if(holder.edtComment.length() > 0){
                        if(mOnClickListener != null){
                            mOnClickListener.onSendClick(position, ticket, holder.edtComment, mCurrentFile);
                        }
                    }
                }
            }
        });
        // The watcher's position must be set before setText, because setText fires onTextChanged
        // and would otherwise store the restored draft under the holder's previous position.
        holder.editTextListener.updatePosition(holder.getAdapterPosition());
        holder.edtComment.setText(mHmTextOfEdittext.get(holder.getAdapterPosition()) != null ? mHmTextOfEdittext.get(holder.getAdapterPosition()):"");

        if((mOpenedPosition != -1) && mOpenedPosition == position){
            // After recycling, the open ticket may sit in a different holder than the one recorded
            // at tap time, so the reference is refreshed here.
            mGroupContentCurrent = holder.groupContent;
            mGroupContentCurrent.setVisibility(View.VISIBLE);
            // The selected attach icon appears only in the open row, and only while a file is
            // held.
            if(mCurrentFile != null) {
                holder.imvFile.setImageResource(R.drawable.ic_attach_file_selected);
            }else {
                holder.imvFile.setImageDrawable(mContext.getResources().getDrawable(R.drawable.btn_attach_file));
            }
        } else {
            // Closed rows always show the plain attach icon.
            holder.groupContent.setVisibility(View.GONE);
            holder.imvFile.setImageDrawable(mContext.getResources().getDrawable(R.drawable.btn_attach_file));
        }

        holder.imvFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mOnClickListener != null){
                    mOnClickListener.onFileClick(position);
                }
            }
        });
        // The strip shows when the ticket is blocking or has a non-empty file link; inside it,
        // INVISIBLE keeps each part's space so the other one does not shift.
        if(ticket.isBlouquant() || (ticket.getFile() != null && ticket.getFile().length()>0)){
            holder.groupBloquant.setVisibility(View.VISIBLE);
            if(ticket.isBlouquant()){
                holder.tvBloquant.setVisibility(View.VISIBLE);
            } else {
                holder.tvBloquant.setVisibility(View.INVISIBLE);
            }
            if(ticket.getFile() != null && ticket.getFile().length() >0){
                holder.imvTicketFile.setVisibility(View.VISIBLE);
            } else {
                holder.imvTicketFile.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.groupBloquant.setVisibility(View.GONE);
        }
        holder.imvTicketFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The ticket's file string is parsed as a URI and opened with ACTION_VIEW.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(ticket.getFile()));
                mContext.startActivity(i);
            }
        });
    }

    /**
     * Closes any open ticket and deletes the photo through the fragment, then rebinds every row.
     */
    public void resetCurrentPosition(){
        mOpenedPosition = -1;
        mTicketFragment.deleteCurrentPhoto();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Callbacks receive ticket positions as they were at bind time.
     */
    public interface IOnItemClicklistener{
        void onTicketSmoothScrollToPosition(int position);
        void onSendClick(int indexOfTicket, Ticket ticket, EditText edtComment, File currentFile);
        void onFileClick(int indexOfTicket);
    }

    /**
     * Each holder owns its own text watcher, created in onCreateViewHolder.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvTicketName;
        TextView tvTime;
        View groupHeader;
        View groupContent;
        RecyclerView recyclerView;
        EditText edtComment;
        ImageView imvSend;
        ImageView imvFile;
        public MyEditTextListener editTextListener;
        View groupBloquant;
        ImageView imvTicketFile;
        TextView tvBloquant;

        TextView tvTextCategory;
        TextView tvTextBloquant;
        TextView tvTextDescription;
        TextView tvTextExchange;

        TextView tvCategory;
        TextView tvDescription;

        public ViewHolder(View itemView, MyEditTextListener editTextListener) {
            super(itemView);
            tvTicketName = (TextView) itemView.findViewById(R.id.tv_ticket_name);
            tvTicketName.setSelected(true);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            groupHeader = itemView.findViewById(R.id.group_header);
            groupContent = itemView.findViewById(R.id.group_content);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.listItem);
            // The nested exchange list scrolls vertically and uses the adapter's context.
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
            edtComment = (EditText) itemView.findViewById(R.id.edt_message);
            this.editTextListener = editTextListener;
            // The watcher is attached once for the holder's life, and only its position changes on
            // each bind.
            edtComment.addTextChangedListener(editTextListener);
            imvSend = (ImageView) itemView.findViewById(R.id.imv_send);
            imvFile = (ImageView) itemView.findViewById(R.id.imv_attach_file);
            groupBloquant = (View)itemView.findViewById(R.id.group_bloquant);
            imvTicketFile = (ImageView)itemView.findViewById(R.id.imv_ticket_file);
            tvBloquant = (TextView)itemView.findViewById(R.id.tv_text_bloquant);


            tvTextCategory = (TextView)itemView.findViewById(R.id.tv_text_category);
            tvTextBloquant = (TextView)itemView.findViewById(R.id.tv_text_bloquant);
            tvTextDescription = (TextView)itemView.findViewById(R.id.tv_text_description);
            tvTextExchange= (TextView)itemView.findViewById(R.id.tv_text_exchange);
            // Labels come from the translation helper with a default given for each key, and a
            // colon is added after three of them.
            tvTextCategory.setText(mTATranslations.getTranslation("crm_ticket_category","Catégorie").getValue() + " : ");
            tvTextBloquant.setText(mTATranslations.getTranslation("crm_ticket_block","Bloquant").getValue());
            tvTextDescription.setText(mTATranslations.getTranslation("crm_ticket_desc","Description").getValue() + " : ");
            tvTextExchange.setText(mTATranslations.getTranslation("crm_ticket_exchange","Exchange").getValue() + " : ");
            tvCategory = (TextView)itemView.findViewById(R.id.tv_text_category_content);
            tvDescription = (TextView)itemView.findViewById(R.id.tv_text_description_content);

        }
    }

    // Keeps the typed comment of each ticket position so it survives rebinding
    private class MyEditTextListener implements TextWatcher {
        /**
         * Position the drafts are stored under; it is reset on each bind.
         */
        private int position;

        public void updatePosition(int position) {
            this.position = position;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Fires for typing and also for the setText in onBindViewHolder, so each bind writes
            // the restored draft back unchanged.
            mHmTextOfEdittext.put(position, s.toString());
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
