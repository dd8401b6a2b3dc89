/*
 * Shows a grid of picked media followed by an "add" cell, which appears only while fewer than
 * maxCount items are held. Media cells load a thumbnail with Glide, or an audio placeholder, and
 * show a duration label for video and audio. They also offer a delete button, which removes the
 * item from the adapter's own list and refreshes the grid. Taps on the add cell and on media cells
 * go to the OnItemActionListener set with setListener.
 */
package ui.gallery;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.utils.DateUtils;
import com.cydavio.wit.R;

import java.util.ArrayList;
import java.util.List;

public class PhotoGridAdapter extends RecyclerView.Adapter<PhotoGridAdapter.GridViewHolder> {

    /**
     * Defaults to 9. Once items reach this count, the add cell disappears.
     */
    private int maxCount = 9;

    private final LayoutInflater inflater;
    /**
     * The constructor copies the caller's list into this one, so later changes to the caller's
     * list do not reach the grid.
     */
    private final ArrayList<LocalMedia> items = new ArrayList<>();
    private OnItemActionListener listener;

    public PhotoGridAdapter(Context context, List<LocalMedia> images) {
        inflater = LayoutInflater.from(context);
        items.addAll(images);
    }

    /**
     * The add cell sits just past the last item. With 3 items, position 3 is the add cell.
     */
    private boolean isAddItem(int position) {
        return position == items.size();
    }

    private void onDeleteClicked(GridViewHolder holder, View view) {
        int position = holder.getAbsoluteAdapterPosition();
        // Guards against NO_POSITION and against a stale position beyond the current list, for
        // example after a fast double tap.
        if (position != RecyclerView.NO_POSITION && items.size() > position) {
            items.remove(position);
            notifyItemRemoved(position);
            // Rebinds everything from the removed index onward so shifted cells refresh. With 4
            // items, deleting index 1 leaves 3, and the range 1..3 includes the add cell.
            notifyItemRangeChanged(position, items.size());
        }
    }

    private void onItemClicked(GridViewHolder holder, View view) {
        int position = holder.getAbsoluteAdapterPosition();
        // No null check here, because this handler is attached only when a listener was set at
        // bind time.
        listener.onItemClick(view, position);
    }

    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    /**
     * Does not refresh the grid by itself. The new limit takes effect when the adapter is next
     * notified or rebound.
     */
    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public int getMaxCount() {
        return maxCount;
    }

    /**
     * Returns the live list. Edits made through it bypass the adapter's notifications.
     */
    public ArrayList<LocalMedia> getData() {
        return items;
    }

    @Override
    public int getItemCount() {
        // one extra cell for the "add" button while below the limit
        if (items.size() < maxCount) {
            // For example, 3 items with a limit of 9 give 4 cells, while 9 items give 9 cells and
            // no add cell.
            return items.size() + 1;
        } else {
            return items.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 is the add cell and type 2 is a media cell. Both use the same layout in
        // onCreateViewHolder.
        if (isAddItem(position)) {
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    public void onBindViewHolder(GridViewHolder holder, int position) {
        int viewType = this.getItemViewType(position);
        if (viewType == 1) {
            holder.imageView.setImageResource(R.mipmap.ic_add_image);
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAddClicked();
                    }
                }
            });
            // INVISIBLE rather than GONE, so the cell keeps the delete button's space and lines up
            // with media cells.
            holder.deleteButton.setVisibility(View.INVISIBLE);
        } else {
            holder.deleteButton.setVisibility(View.VISIBLE);
            holder.deleteButton.setOnClickListener(view -> onDeleteClicked(holder, view));

            LocalMedia media = items.get(position);
            int chooseModel = media.getChooseModel();
            String path = media.getAvailablePath();
            long duration = media.getDuration();
            // The duration label shows for video MIME types. An audio item forces it visible
            // below, with the audio icon.
            holder.durationView.setVisibility(PictureMimeType.isHasVideo(media.getMimeType()) ? View.VISIBLE : View.GONE);
            if (chooseModel == SelectMimeType.ofAudio()) {
                holder.durationView.setVisibility(View.VISIBLE);
                holder.durationView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ps_ic_audio, 0, 0, 0);
            } else {
                holder.durationView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ps_ic_video, 0, 0, 0);
            }
            holder.durationView.setText(DateUtils.formatDurationTime(duration));
            if (chooseModel == SelectMimeType.ofAudio()) {
                holder.imageView.setImageResource(R.drawable.ps_audio_placeholder);
            } else {
                // Content URIs that are neither cut nor compressed are loaded as Uri. Anything
                // else is loaded as the plain path string, such as a file path produced by
                // cropping or compression.
                Glide.with(holder.itemView.getContext())
                        .load(PictureMimeType.isContent(path) && !media.isCut() && !media.isCompressed()
                                ? Uri.parse(path) : path)
                        .centerCrop()
                        .placeholder(R.color.app_color_f6)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(holder.imageView);
            }

            // Attached only when a listener exists at bind time. If setListener is called later,
            // cells already bound get no click handler until they are rebound.
            if (listener != null) {
                holder.itemView.setOnClickListener(view -> onItemClicked(holder, view));
            }

        }
    }

    @Override
    public GridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.gv_filter_image, parent, false);
        return new GridViewHolder(view);
    }

    public static class GridViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        ImageView deleteButton;
        TextView durationView;

        public GridViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.fiv);
            deleteButton = itemView.findViewById(R.id.iv_del);
            durationView = itemView.findViewById(R.id.tv_duration);
        }
    }

    public interface OnItemActionListener {
        void onAddClicked();

        void onItemClick(View view, int position);
    }

}
