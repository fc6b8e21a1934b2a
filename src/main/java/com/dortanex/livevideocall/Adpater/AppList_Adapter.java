/*
 * Shows a list of apps with a name and an icon fetched by Glide. Tapping an icon opens that app's
 * store page. The constructor's count decides how many rows getItemCount reports. Each row binds
 * by position, reading that entry's name, icon file and store package id.
 */
package com.dortanex.livevideocall.Adpater;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dortanex.livevideocall.Modal.splashmodelclass;
import com.dortanex.livevideocall.R;

import java.util.ArrayList;
import java.util.List;

public class AppList_Adapter extends RecyclerView.Adapter<AppList_Adapter.ViewHolder> {
    private static LayoutInflater inflater = null;
    SparseBooleanArray mSparseBooleanArray;
    List<splashmodelclass.AppdetailDatum> exitList = new ArrayList<>();
    int count;
    private Activity activity;

    /**
     * A nonzero i caps the number of rows shown at i; zero shows the whole list. With i = 4 and
     * ten entries, four rows appear; with two entries, two.
     */
    public AppList_Adapter(Activity act, List<splashmodelclass.AppdetailDatum> exitList, int i) {
        this.activity = act;
        this.exitList = exitList;
        this.count = i;
        inflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mSparseBooleanArray = new SparseBooleanArray(exitList.size());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(activity).inflate(R.layout.list_appstore,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.txtname.setText(exitList.get(position).appname);
        holder.txtname.setSelected(true);
        // Only spaces are escaped, so an icon file named "my icon.png" is requested as
        // "my%20icon.png". Any other character reaches the URL unchanged.
        String iconpath = "https://apphost.example/admin/" + exitList.get(position).appicon.replace(" ", "%20");
        Log.e("msg", "" + iconpath);
        Glide.with(activity).load(iconpath).into(holder.imgIcon);

        holder.imgIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The market scheme opens the store app. If no activity can handle it,
                    // ActivityNotFoundException sends the user to the same page over https in a
                    // browser. The listener reads the position captured when the row was bound.
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                            .parse("market://details?id=" + exitList.get(position).applink)));
                } catch (ActivityNotFoundException anfe) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                            .parse("https://play.google.com/store/apps/details?id="
                                    + exitList.get(position).applink)));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A count of zero means no cap. Otherwise the smaller of count and the list size is used,
        // so the adapter never asks for a row past the end of the list.
        if (count == 0) {
            return exitList.size();
        } else {
            return Math.min(count, exitList.size());
        }
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row index, so an entry's id changes if rows before it are removed.
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imgIcon;
        TextView txtname;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            imgIcon = itemView.findViewById(R.id.imglogo);
            txtname = itemView.findViewById(R.id.txtname);
        }
    }

}
