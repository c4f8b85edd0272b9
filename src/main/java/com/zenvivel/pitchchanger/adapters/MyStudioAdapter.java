/*
 * Lists songs as item_my_studio rows that switch between a play mode and a selection mode. When a
 * row is bound, three separate flags on its SongModel set its state: isClickSelect swaps the more
 * button and play area for a check area, isCheck chooses the checked or unchecked icon, and isPlay
 * chooses the equalizer animation and orange text. Taps are reported by index to an
 * OnItemCLickListener. The list can be replaced with updateData or shortened with removeAt and
 * removeItem, and both remove methods rebind the rows after the removed one.
 */
package com.zenvivel.pitchchanger.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenvivel.pitchchanger.R;
import com.zenvivel.pitchchanger.activities.EditSoundActivity;
import com.zenvivel.pitchchanger.customview.AnimImageView;
import com.zenvivel.pitchchanger.models.SongModel;

import java.util.ArrayList;

public class MyStudioAdapter extends RecyclerView.Adapter<MyStudioAdapter.MyViewHolder> {
    public interface OnItemCLickListener {
        void onClickPlay(int pos);

        void onClickItem(int pos);

        void onClickMore(int pos, View view);
    }

    /**
     * The list is public and held by reference, so outside code may edit it but must then call a
     * notify method for the rows to follow.
     */
    public ArrayList<SongModel> songModels;
    private Context context;
    private OnItemCLickListener onItemCLickListener;

    public MyStudioAdapter(Context context, ArrayList<SongModel> songModels, OnItemCLickListener onItemCLickListener) {
        this.context = context;
        this.songModels = songModels;
        this.onItemCLickListener = onItemCLickListener;
    }

    /**
     * Replaces the list reference and rebinds every row; the old list is no longer read.
     */
    public void updateData(ArrayList<SongModel> songModel) {
        this.songModels = songModel;
        notifyDataSetChanged();
    }
    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int po) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_my_studio, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, int position) {
        SongModel songModel = songModels.get(position);

        // In selection mode the more button and play area are hidden and the check area is shown.
        // Both branches set all three views because holders are recycled.
        if (songModel.isClickSelect()) {
            myViewHolder.imgMore.setVisibility(View.GONE);
            myViewHolder.relayShowPlay.setVisibility(View.GONE);
            myViewHolder.relayShowCheck.setVisibility(View.VISIBLE);
        } else {
            myViewHolder.imgMore.setVisibility(View.VISIBLE);
            myViewHolder.relayShowPlay.setVisibility(View.VISIBLE);
            myViewHolder.relayShowCheck.setVisibility(View.GONE);
        }


        myViewHolder.tvName.setText(songModel.getmSongsName());
        // The duration is parsed from an integer string of milliseconds and cut to whole seconds;
        // for example, "61999" becomes 61. A non-numeric string throws NumberFormatException.
        myViewHolder.tvTime.setText(EditSoundActivity.timeConversion(Integer.parseInt(songModel.getmDuration()) / 1000));
        // The check icons are set even when their container is hidden, so they already show the
        // right state when selection mode turns on.
        if (songModel.isCheck()) {
            myViewHolder.imgUnCheck.setVisibility(View.GONE);
            myViewHolder.imgCheck.setVisibility(View.VISIBLE);
        } else {
            myViewHolder.imgUnCheck.setVisibility(View.VISIBLE);
            myViewHolder.imgCheck.setVisibility(View.GONE);
        }
        if (songModel.isPlay()) {
            myViewHolder.imgEqualizer.setVisibility(View.VISIBLE);
            myViewHolder.imgPlay.setVisibility(View.GONE);
            myViewHolder.imgEqualizer.startAnimation();
            myViewHolder.tvName.setTextColor(ContextCompat.getColor(context, R.color.text_orange));
            myViewHolder.tvTime.setTextColor(ContextCompat.getColor(context, R.color.text_orange));
        } else {
            myViewHolder.imgEqualizer.stopAnimation();
            myViewHolder.imgEqualizer.setVisibility(View.GONE);
            myViewHolder.imgPlay.setVisibility(View.VISIBLE);
            myViewHolder.tvName.setTextColor(ContextCompat.getColor(context, R.color.black));
            myViewHolder.tvTime.setTextColor(ContextCompat.getColor(context, R.color.text_gray));
        }
        // relayLeft and the whole row both report onClickPlay, and imgMore reports onClickMore
        // with the tapped view. All three listeners keep the position from bind time.
        myViewHolder.relayLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemCLickListener.onClickPlay(position);
            }
        });
        myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemCLickListener.onClickPlay(position);
            }
        });
        myViewHolder.imgMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemCLickListener.onClickMore(position, v);
            }
        });
    }

    /**
     * position must be within 0 to size-1, or ArrayList.remove throws. notifyItemRangeChanged then
     * rebinds the rows that moved up, so their listeners get the new indices. For example, with 5
     * songs, removeAt(1) leaves 4 songs and rebinds positions 1 to 3.
     */
    public void removeAt(int position) {
        songModels.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, songModels.size() - position);

    }

    /**
     * songModel must be in the list, matched by equals. Otherwise indexOf returns -1 and remove
     * throws. Later rows are rebound as in removeAt.
     */
    public void removeItem(SongModel songModel) {
        // indexOf uses equals and returns the first match, so if there are duplicates only the
        // first equal entry is removed.
        int position = songModels.indexOf(songModel);
        songModels.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, songModels.size() - position);
    }
    @Override
    public int getItemCount() {
        return songModels.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.img_play)
        ImageView imgPlay;
        @BindView(R.id.img_equalizer)
        AnimImageView imgEqualizer;
        @BindView(R.id.linear_right)
        LinearLayout linearRight;
        @BindView(R.id.relay_left)
        RelativeLayout relayLeft;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.img_more)
        ImageView imgMore;
        @BindView(R.id.img_uncheck)
        ImageView imgUnCheck;
        @BindView(R.id.img_check)
        ImageView imgCheck;
        @BindView(R.id.relay_show_play)
        RelativeLayout relayShowPlay;
        @BindView(R.id.relay_show_check)
        RelativeLayout relayShowCheck;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
