/*
 * Shows a list of SongModel entries as item_audio rows. Each row has the song's name, its
 * duration, and either a play icon or an animated equalizer, depending on whether the song is
 * playing. The adapter reads the caller's list directly and reports taps to an OnItemCLickListener
 * by row index. It never changes playback state, so the owner must update isPlay on the models and
 * notify the adapter before the rows change.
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

public class AudioAdapter extends RecyclerView.Adapter<AudioAdapter.MyViewHolder> {
    /**
     * Both callbacks receive the adapter position the row had when it was last bound.
     */
    public interface OnItemCLickListener {
        void onClickPlay(int pos);

        void onClickItem(int pos);
    }
    private ArrayList<SongModel> songModels;
    private Context context;
    private OnItemCLickListener onItemCLickListener;
    /**
     * The list is stored as given, not copied, so changes the caller makes to it appear once the
     * caller issues a notify call.
     */
    public AudioAdapter(Context context, ArrayList<SongModel> songModels, OnItemCLickListener onItemCLickListener) {
        this.context = context;
        this.songModels = songModels;
        this.onItemCLickListener = onItemCLickListener;
    }
    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_audio, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, int position) {
        SongModel songModel = songModels.get(position);
        myViewHolder.tvName.setText(songModel.getmSongsName());
        // getmDuration must hold an integer string of milliseconds, or parseInt throws
        // NumberFormatException. The value is cut to whole seconds before formatting; for example,
        // "125900" becomes 125.
        myViewHolder.tvTime.setText(EditSoundActivity.timeConversion(Integer.parseInt(songModel.getmDuration()) / 1000));
        // Both branches set every visibility, colour and animation state, because a recycled
        // holder keeps whatever the previous row left on it.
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
        // Taps on relayLeft go to onClickPlay; taps elsewhere on the row reach itemView and go to
        // onClickItem. Each lambda keeps the position from bind time, so after inserts or removals
        // the rows must be rebound before the index they report matches the list again.
        myViewHolder.relayLeft.setOnClickListener(view ->
                onItemCLickListener.onClickPlay(position));
        myViewHolder.itemView.setOnClickListener(view ->
                onItemCLickListener.onClickItem(position));
    }

    @Override
    public int getItemCount() {
        return songModels.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.img_play)
        ImageView imgPlay;
        @BindView(R.id.linear_right)
        LinearLayout linearRight;
        @BindView(R.id.relay_left)
        RelativeLayout relayLeft;
        @BindView(R.id.img_equalizer)
        AnimImageView imgEqualizer;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_time)
        TextView tvTime;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
