/*
 * Shows Google Drive file entries in a RecyclerView, one dashboard row per entry.
 * onCreateViewHolder inflates the row and reads the saved item_background preference into a field.
 * onBindViewHolder then fills each row with the name, a thumbnail or type-based image, and the
 * Drive icon. It routes taps on the option icon and the card to the same MyClickListener with the
 * row position. Null entries are counted, typed as loading and bound as blank rows.
 */
package com.valrebex.travel365.ui.textFileActivities.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.valrebex.travel365.R;
import com.valrebex.travel365.helpers.Shared;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;

import java.util.List;

public class FileListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Drive mDriveService;
    private Context mContext;
    private List<File> filesList, filesListFiltered;
    private MyClickListener myClickListener;
    private SharedPreferences app_preferences;
    /**
     * Drawable resource id read from preferences; 0 means none is saved, and binding then leaves
     * the row background untouched.
     */
    private int item_background;
    /**
     * Length in milliseconds of the grow-in scale animation each bound row plays.
     */
    private static final int FADE_DURATION = 600;
    /**
     * getItemViewType returns these, but onCreateViewHolder ignores viewType and inflates the same
     * row layout for both.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;

    public interface MyClickListener {
        void onItemClicked(View view, int position);
    }

    /**
     * filesList and filesListFiltered receive the same list reference, so changes the caller makes
     * to that list show up once the adapter is notified.
     */
    public FileListAdapter(Context context, List<File> filesListFiltered, Drive mDriveService, MyClickListener myClickListener) {
        this.mContext = context;
        this.filesList = filesListFiltered;
        this.myClickListener = myClickListener;
        this.filesListFiltered = filesListFiltered;
        this.mDriveService = mDriveService;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dashboard_row, parent, false);

        // Re-reading on each row creation lets a background changed in settings apply to every
        // bind that follows.
        app_preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        item_background = app_preferences.getInt("item_background", 0);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        // A null entry is a loading row and has nothing to bind.
        if (filesList.get(position) == null)
            return;
        // Each bind replays the animation, so rows also grow in again when scrolled back into
        // view.
        setScaleAnimation(holder.itemView);
        Shared.Log("fileNameAdapter", "==>" + filesList.get(position).getName());
        viewHolder.tv_fileName.setText(filesList.get(position).getName());

        //Item thumbnail
        if (filesList.get(position).getThumbnailLink() != null) {
            // The size suffix is cut off and "=s1020" appended, so "abc=s220" becomes "abc=s1020".
            String photoLink = getThumbnailLink(filesList.get(position).getThumbnailLink());
            RequestBuilder<Drawable> thumb = Glide.with(mContext).load(photoLink + "=s1020").placeholder(R.drawable.progress_animation);
            thumb.into(viewHolder.iv_itemThumb);
        } else {
            if (filesList.get(position).getMimeType().contains("folder")) {
                Glide.with(mContext).load(R.drawable.folder_icon).into(viewHolder.iv_itemThumb);
            } else if (filesList.get(position).getMimeType().contains("audio")) {
                Glide.with(mContext).load(R.drawable.ic_song).into(viewHolder.iv_itemThumb);
            } else if (filesList.get(position).getThumbnailLink() != null) {
                String photoLink = getThumbnailLink(filesList.get(position).getThumbnailLink());
                RequestBuilder<Drawable> thumb = Glide.with(mContext).load(photoLink + "=s1020").placeholder(R.drawable.progress_animation);
                thumb.into(viewHolder.iv_itemThumb);
            } else {
                // Any other file has no thumbnail, so a recycled row drops the previous one.
                Glide.with(mContext).clear(viewHolder.iv_itemThumb);
                viewHolder.iv_itemThumb.setImageDrawable(null);
            }
        }

        // The Drive icon link is loaded into the small icon independently of the thumbnail branch
        // above.
        Glide.with(mContext).load(filesList.get(position).getIconLink()).into(viewHolder.iv_fileIcon);
        // The lambda captures the position at bind time; the listener can tell option and card
        // taps apart by the view it receives.
        viewHolder.iv_option.setOnClickListener(view -> {
            myClickListener.onItemClicked(view, position);
        });

        // With 0, nothing is set, so a recycled row keeps whatever background it already had.
        if (item_background != 0)
            viewHolder.rl_item_bg.setBackgroundResource(item_background);

        viewHolder.cv_item.setOnClickListener(view -> {
            myClickListener.onItemClicked(view, position);

        });
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty; null entries inside the list are counted as rows.
        return filesList == null ? 0 : filesList.size();
    }

    /**
     * Returns the text before the first "=s", for example "abc" from "abc=s220"; a link without
     * "=s" is returned whole.
     */
    private String getThumbnailLink(String thumbnailLink) {
        String stringArray[] = thumbnailLink.split("=s");
        return stringArray[0];
    }

    private void setScaleAnimation(View view) {
        // Scales both axes from 0 to full size around the view's centre (pivot 0.5 of its own
        // width and height).
        ScaleAnimation anim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(FADE_DURATION);
        view.startAnimation(anim);
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry is shown as loading
        if (filesList.get(position) == null)
            return VIEW_TYPE_LOADING;
        return VIEW_TYPE_ITEM;
    }

    /**
     * Looks up the row's child views once per inflated row, so rebinding a recycled row skips
     * findViewById.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        AppCompatImageView iv_fileIcon, iv_itemThumb, iv_option;
        AppCompatTextView tv_fileName;
        CardView cv_item;
        RelativeLayout rl_item_bg;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            iv_fileIcon = itemView.findViewById(R.id.iv_fileIcon);
            iv_itemThumb = itemView.findViewById(R.id.iv_itemThumb);
            iv_option = itemView.findViewById(R.id.iv_option);
            tv_fileName = itemView.findViewById(R.id.tv_fileName);
            cv_item = itemView.findViewById(R.id.cv_item);
            rl_item_bg = itemView.findViewById(R.id.rl_item_bg);
        }
    }
}
