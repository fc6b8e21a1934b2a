/*
 * Lists past video call partners with picture, nickname, age, gender and location, and gives each
 * row two actions. One sends a friend request with status 0 to SendFriendRequest and toasts the
 * server's message. The other opens a dialog of four report reasons; on submit, reportUserApi
 * posts the chosen reason to SendReport. Both actions use the one asyncHttpClient field, so
 * starting either cancels whatever the other left running. The dialog and reasonNo are adapter
 * fields, set when a dialog opens and read later by the submit handler and the report callbacks.
 */
package com.dortanex.livevideocall.Adpater;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dortanex.livevideocall.Helper.CommonClass;
import com.dortanex.livevideocall.Helper.PreferenceClass;
import com.dortanex.livevideocall.R;
import com.dortanex.livevideocall.WebResponse.SendReportResponse;
import com.dortanex.livevideocall.WebResponse.SendRequestResponse;
import com.dortanex.livevideocall.WebResponse.VideoCallHistory;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class History extends RecyclerView.Adapter<History.Myview> {
    Context context;
    List<VideoCallHistory.Datum> data;

    /**
     * Replaced on every friend request and report, after cancelling the requests the previous
     * client still has running for this context.
     */
    AsyncHttpClient asyncHttpClient;
    /**
     * The report dialog opened most recently. reportUserApi's callbacks dismiss whichever dialog
     * this field holds when the reply arrives.
     */
    Dialog dialog;
    /**
     * Chosen report reason, 1 to 4, of the dialog open now; 0 means none picked yet. Each new
     * dialog starts with none.
     */
    int reasonNo=0;

    public History(Context context, List<VideoCallHistory.Datum> data) {
        this.context = context;
        this.data = data;
    }

    @NonNull
    @Override
    public Myview onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.history_adp_layout,parent,false);
        return new Myview(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull Myview holder, @SuppressLint("RecyclerView") final int position) {
        // Any exception while filling the row is printed, and the button listeners below are still
        // attached.
        try {

            // Short values are file names on the media server, longer ones are full URLs
            if (data.get(position).profilepic != null && data.get(position).profilepic.length() > 0) {
                if (data.get(position).profilepic.length()<=20) {
                    String imgPath = "https://api.apphost.example/media/profile/"+ data.get(position).profilepic;

                    Glide.with(context).load(imgPath).into(holder.profileImage);
                }else{
                    Glide.with(context).load(data.get(position).profilepic).into(holder.profileImage);
                }
            } else {
                holder.profileImage.setImageResource(R.drawable.demo_girl);
            }
            // A null nickname is shown as the text "null" because of the "" concatenation.
            holder.nickName.setText(""+data.get(position).nickname);
            // Age 24, gender "Female" and location "Paris" give "24 Female, Paris".
            holder.location.setText(data.get(position).age+" "+data.get(position).gender+", "+data.get(position).location);

        } catch (Exception e) {
            e.printStackTrace();
        }


        holder.btnSendRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shown before the request and dismissed in every response callback below.
                CommonClass.showLoader(context);
                if (asyncHttpClient != null) {
                    asyncHttpClient.cancelRequests(context, true);
                }
                asyncHttpClient = new AsyncHttpClient();
                JSONObject jsonParams = new JSONObject();
                try {
                    jsonParams.put("sprofileid", PreferenceClass.getInt(context, "ProfileId"));
                    jsonParams.put("rprofileid", data.get(position).profileid);
                    // Status 0 marks a new request, where unfriending in the friends list sends
                    // -1.
                    jsonParams.put("status", 0);

                    try {
                        StringEntity entity = new StringEntity(jsonParams.toString());
                        asyncHttpClient.post(context, "https://api.apphost.example:9101/follower/SendFriendRequest", entity, "application/json", new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                String response = new String(responseBody);
                                try {
                                    SendRequestResponse sendRequestResponse = new Gson().fromJson(response, SendRequestResponse.class);

                                    // Both branches show the server's message, so the user sees it
                                    // whether or not the request succeeded; a missing message
                                    // appears as "null".
                                    if (sendRequestResponse.success) {
                                        Toast.makeText(context,""+sendRequestResponse.message,Toast.LENGTH_SHORT).show();
                                    }else {
                                        Toast.makeText(context,""+sendRequestResponse.message,Toast.LENGTH_SHORT).show();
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
                                    // A null failure body makes new String throw; the catch still
                                    // dismisses the loader.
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

        holder.btnReportUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog = new Dialog(context);
                reasonNo = 0;
                // A window feature has to be requested before setContentView; Android throws if it
                // comes after.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCancelable(true);
                // The transparent window background lets the dialog layout's own shape show
                // instead of the default dialog frame.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.dialog_report_user);

                ImageView btnClose = dialog.findViewById(R.id.btnClose);
                LinearLayout reason1 = dialog.findViewById(R.id.reason1);
                LinearLayout reason2 = dialog.findViewById(R.id.reason2);
                LinearLayout reason3 = dialog.findViewById(R.id.reason3);
                LinearLayout reason4 = dialog.findViewById(R.id.reason4);
                ImageView reasonSelect1 = dialog.findViewById(R.id.reasonSelect1);
                ImageView reasonSelect2 = dialog.findViewById(R.id.reasonSelect2);
                ImageView reasonSelect3 = dialog.findViewById(R.id.reasonSelect3);
                ImageView reasonSelect4 = dialog.findViewById(R.id.reasonSelect4);

                TextView btnSubmit = dialog.findViewById(R.id.btnSubmit);

                // Each reason row sets reasonNo and shows only its own check mark, so the four
                // rows act like radio buttons.
                reason1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        reasonNo=1;
                        reasonSelect1.setVisibility(View.VISIBLE);
                        reasonSelect2.setVisibility(View.GONE);
                        reasonSelect3.setVisibility(View.GONE);
                        reasonSelect4.setVisibility(View.GONE);
                    }
                });
                reason2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        reasonNo=2;
                        reasonSelect1.setVisibility(View.GONE);
                        reasonSelect2.setVisibility(View.VISIBLE);
                        reasonSelect3.setVisibility(View.GONE);
                        reasonSelect4.setVisibility(View.GONE);
                    }
                });
                reason3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        reasonNo=3;
                        reasonSelect1.setVisibility(View.GONE);
                        reasonSelect2.setVisibility(View.GONE);
                        reasonSelect3.setVisibility(View.VISIBLE);
                        reasonSelect4.setVisibility(View.GONE);
                    }
                });
                reason4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        reasonNo=4;
                        reasonSelect1.setVisibility(View.GONE);
                        reasonSelect2.setVisibility(View.GONE);
                        reasonSelect3.setVisibility(View.GONE);
                        reasonSelect4.setVisibility(View.VISIBLE);
                    }
                });

                btnSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reasons 1 to 4 map to the labels sent to the server. With reasonNo still
                        // 0, submit does nothing: no loader, no request, and the dialog stays
                        // open.
                        if (reasonNo == 1) {
                            // The loader started here is dismissed by reportUserApi's callbacks
                            // along with the dialog.
                            CommonClass.showLoader(context);
                            reportUserApi("Fake Gender",""+data.get(position).profileid);

                        }else if (reasonNo == 2) {
                            CommonClass.showLoader(context);
                            reportUserApi("Pornography",""+data.get(position).profileid);

                        }else if (reasonNo == 3) {
                            CommonClass.showLoader(context);
                            reportUserApi("Cheat",""+data.get(position).profileid);

                        }else if (reasonNo == 4) {
                            CommonClass.showLoader(context);
                            reportUserApi("Others",""+data.get(position).profileid);

                        }

                    }
                });

                btnClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Closing only dismisses the dialog; a report already sent keeps running,
                        // and its callback dismisses the dialog field again.
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
        });

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class Myview extends RecyclerView.ViewHolder {

        ImageView profileImage, btnSendRequest, btnReportUser ;
        TextView nickName, location ;

        public Myview(@NonNull View itemView) {
            super(itemView);

            profileImage = itemView.findViewById(R.id.profileImage);
            nickName = itemView.findViewById(R.id.nickName);
            location = itemView.findViewById(R.id.location);

            btnSendRequest = itemView.findViewById(R.id.btnSendRequest);
            btnReportUser = itemView.findViewById(R.id.btnReportUser);
        }
    }

    /**
     * Builds a report of this user's stored profile id, the target's id, the reason label and
     * today's date, then posts it as JSON. Each callback path closes the current dialog and the
     * loader, and on a parsed reply it toasts the server's message.
     */
    private void reportUserApi(String reason,String towhomId) {
        // The date is formatted as year-month-day with Latin digits whatever the device's
        // language, e.g. 2-digit month and day as in "yyyy-MM-dd".
        SimpleDateFormat simpleFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Date date = new Date();
        String reasondate=simpleFormat.format(date);

        // Cancelling here also cancels a friend request still running, since both actions share
        // this client.
        if (asyncHttpClient != null) {
            asyncHttpClient.cancelRequests(context, true);
        }
        asyncHttpClient = new AsyncHttpClient();
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("whoreporter", PreferenceClass.getInt(context, "ProfileId"));
            // The target id arrives already turned into text by the caller, so it is sent as a
            // JSON string.
            jsonParams.put("towhomreporter", towhomId);
            jsonParams.put("reason", reason);
            jsonParams.put("reasondate", reasondate);

            try {
                StringEntity entity = new StringEntity(jsonParams.toString());
                asyncHttpClient.post(context, "https://api.apphost.example:9101/user/SendReport", entity, "application/json", new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        String response = new String(responseBody);
                        try {
                            SendReportResponse sendReportResponse = new Gson().fromJson(response, SendReportResponse.class);

                            // The success and failure branches do the same thing: show the
                            // server's message, close the dialog and dismiss the loader.
                            if (sendReportResponse.success) {
                                Toast.makeText(context,""+sendReportResponse.message,Toast.LENGTH_SHORT).show();
                                dialog.dismiss();
                                CommonClass.dismissLoader();
                            }else {
                                Toast.makeText(context,""+sendReportResponse.message,Toast.LENGTH_SHORT).show();
                                dialog.dismiss();
                                CommonClass.dismissLoader();
                            }

                        } catch (NullPointerException e) {
                            dialog.dismiss();
                            CommonClass.dismissLoader();
                        } catch (JsonSyntaxException ex) {
                            ex.printStackTrace();
                            dialog.dismiss();
                            CommonClass.dismissLoader();
                        } catch (Exception e) {
                            dialog.dismiss();
                            CommonClass.dismissLoader();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        try {
                            // A null failure body makes new String throw; the catch still closes
                            // the dialog and loader.
                            Log.e("Error", new String(responseBody));
                            dialog.dismiss();
                            CommonClass.dismissLoader();
                        } catch (Exception ex) {
                            dialog.dismiss();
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

}
