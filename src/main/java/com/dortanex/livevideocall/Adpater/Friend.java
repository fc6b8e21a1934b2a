/*
 * Lists the user's friends with picture, nickname, age and location, and lets the user unfriend
 * one. The delete button posts the pair of profile ids with status -1 to the VerifyFriendRequest
 * endpoint. When the server's reply parses with success true, that friend is removed from the
 * backing list and every row is redrawn. All rows share one AsyncHttpClient field, so a new delete
 * cancels the request still running from an earlier one. filterList replaces the backing list that
 * binding, deleting and counting all read.
 */
package com.dortanex.livevideocall.Adpater;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dortanex.livevideocall.Helper.CommonClass;
import com.dortanex.livevideocall.Helper.PreferenceClass;
import com.dortanex.livevideocall.Modal.FriendModal;
import com.dortanex.livevideocall.R;
import com.dortanex.livevideocall.WebResponse.AcceptRequestResponse;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Friend extends RecyclerView.Adapter<Friend.Myview> {

    Context context;
    ArrayList<FriendModal> data;
    String gender;
    /**
     * Shared by every row and replaced on each delete click, after cancelling the requests the
     * previous client still has running for this context.
     */
    AsyncHttpClient asyncHttpClient;

    public Friend(Context context,  ArrayList<FriendModal> data) {
        this.context = context;
        this.data = data;
    }

    @NonNull
    @Override
    public Myview onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.friend_adp_layout,parent,false);
        return new Myview(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Myview holder, int position) {
        // Concatenating with "" turns a null nickname into the text "null" instead of throwing.
        holder.nickName.setText(""+ data.get(position).getNickname());
        holder.location.setText(data.get(position).getAge()+", "+data.get(position).getLocation());

        // Short values are file names on the media server, longer ones are full URLs
        if (data.get(position).getProfilepic().length()<10) {
            holder.profileImage.setImageResource(R.drawable.demo_profile);
        }else if (data.get(position).getProfilepic().length()<=20) {
            String imgPath = "https://api.apphost.example/media/profile/"+ data.get(position).getProfilepic();

            Glide.with(context).load(imgPath).into(holder.profileImage);
        }else{
            Glide.with(context).load(data.get(position).getProfilepic()).into(holder.profileImage);
        }

        holder.deleteFrnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loader is shown before the request starts; the response callbacks below
                // dismiss it.
                CommonClass.showLoader(context);
                if (asyncHttpClient != null) {
                    asyncHttpClient.cancelRequests(context, true);
                }
                asyncHttpClient = new AsyncHttpClient();
                JSONObject jsonParams = new JSONObject();
                // The friend is taken now, so the row dropped on success is this one even if the
                // list changes while the request runs.
                final FriendModal friend = data.get(position);
                try {
                    // The sender is the logged-in profile id stored in preferences, and the
                    // receiver is this row's friend. Status -1 is what this request sends;
                    // History's friend request sends 0.
                    jsonParams.put("sprofileid", PreferenceClass.getInt(context, "ProfileId"));
                    jsonParams.put("rprofileid",   data.get(position).getProfileid());
                    jsonParams.put("status",-1);

                    try {
                        StringEntity entity = new StringEntity(jsonParams.toString());
                        asyncHttpClient.post(context, "https://api.apphost.example:9101/follower/VerifyFriendRequest", entity, "application/json", new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                String response = new String(responseBody);
                                try {
                                    AcceptRequestResponse acceptRequestResponse = new Gson().fromJson(response, AcceptRequestResponse.class);

                                    // The row is removed from the local list only when the server
                                    // reports success; the loader is dismissed either way.
                                    if (acceptRequestResponse.success) {
                                        data.remove(friend);
                                         notifyDataSetChanged();
                                    }
                                    CommonClass.dismissLoader();

                                } catch (NullPointerException e) {
                                    CommonClass.dismissLoader();
                                } catch (JsonSyntaxException ex) {
                                    ex.printStackTrace();
                                    CommonClass.dismissLoader();
                                } catch (Exception e) {
                                    CommonClass.dismissLoader();
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                                try {
                                    // The body can be null on a failure, and then new String
                                    // throws; the catch makes sure the loader is dismissed anyway.
                                    Log.e("Error", new String(responseBody));
                                    CommonClass.dismissLoader();
                                } catch (Exception ex) {
                                    CommonClass.dismissLoader();
                                }
                            }
                        });
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Takes the given list itself as the backing list and redraws every row, so later deletes
     * remove entries from this new list.
     */
    public void filterList( ArrayList<FriendModal> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class Myview extends RecyclerView.ViewHolder {

        CircleImageView profileImage;
        TextView nickName;
        TextView location;
        LinearLayout deleteFrnd;

        public Myview(@NonNull View itemView) {
            super(itemView);
            profileImage=itemView.findViewById(R.id.profileImage);
            location=itemView.findViewById(R.id.location);
            nickName=itemView.findViewById(R.id.nickName);
            deleteFrnd=itemView.findViewById(R.id.deleteFrnd);
        }
    }
}
