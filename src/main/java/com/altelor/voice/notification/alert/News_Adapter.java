/*
 * RecyclerView adapter that inflates one news_item row per DataUtils and writes its title and
 * content into two text views. It keeps the caller's list itself rather than a copy, so the row
 * count follows that list.
 */
package com.altelor.voice.notification.alert;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Shows each news item's title and content in a row.
 */
public class News_Adapter extends RecyclerView.Adapter<News_Adapter.ViewHolder> {
    private Context context;
    private ArrayList<DataUtils> dataList;

    public News_Adapter(Context context, ArrayList<DataUtils> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false leaves attaching the row to RecyclerView, which adds it itself; the parent
        // is passed only for layout params.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.news_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DataUtils dataUtils = dataList.get(position);
        holder.tvTitle.setText(dataUtils.getTitle());
        holder.tvContent.setText(dataUtils.getContent());
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTitle, tvContent;

        public ViewHolder(View itemView) {
            super(itemView);
            // Looked up once per row and reused on every bind.
            tvTitle = (TextView) itemView.findViewById(R.id.tvNewsTitle);
            tvContent = (TextView) itemView.findViewById(R.id.tvNewsContent);
        }
    }
}
