/*
 * Shows a list of videos in a RecyclerView, one row per entry of the list given to the
 * constructor. Each row is inflated from the item layout, and the holder constructor binds its
 * views through ButterKnife. Binding then fills the name, the formatted duration and the thumbnail
 * for that position. Row taps and play taps go to the listener as positions, and the caller maps
 * them back to its own list. The adapter stores the list reference it was given, so the row count
 * follows that list.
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
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.zenvivel.pitchchanger.R;
import com.zenvivel.pitchchanger.models.VideoModel;
import com.zenvivel.pitchchanger.utils.Util;

import java.util.ArrayList;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.MyViewHolder> {

    private OnItemCLickListener onItemCLickListener;
    private ArrayList<VideoModel> videoModels;
    private Context context;


    public VideoAdapter(Context context,OnItemCLickListener onItemCLickListener, ArrayList<VideoModel> videoModels) {
        this.context = context;
        this.onItemCLickListener = onItemCLickListener;
        this.videoModels = videoModels;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Passing false for attach lets RecyclerView add the row itself, while the parent still
        // supplies the layout params.
        View v = LayoutInflater.from(context).inflate(R.layout.item_video, viewGroup, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, int i) {
        VideoModel videoModel = videoModels.get(i);
        myViewHolder.tvName.setText(videoModel.getName());
        // The time string is parsed and divided by 1000 with integer division, so "125999" becomes
        // 125 before formatting. A non-numeric string throws NumberFormatException.
        myViewHolder.tvTime.setText(Util.makeShortTimeString(context , Integer.parseInt(videoModel.getTime())/1000));
        Glide.with(context).load("file://"+videoModel.getThum()).into(myViewHolder.imgThumnail);
        // Taps on the left area report onClickPlay, and taps elsewhere on the row report
        // onClickItem. Both pass the position captured when the row was bound.
        myViewHolder.relayLeft.setOnClickListener(v -> {
            onItemCLickListener.onClickPlay(i);
        });
        myViewHolder.itemView.setOnClickListener(v -> {
            onItemCLickListener.onClickItem(i);
        });
    }

    @Override
    public int getItemCount() {
        return videoModels.size();
    }

    public interface OnItemCLickListener {
        void onClickItem(int position);
        void onClickPlay(int position);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.img_thumnail)
        ImageView imgThumnail;
        @BindView(R.id.img_play)
        ImageView imgPlay;
        @BindView(R.id.relay_left)
        RelativeLayout relayLeft;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.linear_right)
        LinearLayout linearRight;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            // Fills the @BindView fields through the generated binding class before
            // onBindViewHolder reads them.
            ButterKnife.bind(this,itemView);
        }
    }
}
