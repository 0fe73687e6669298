/*
 * Binds member rows with a running number, profile image, role icon, name, location and comment,
 * and shows join and refusal buttons on every row. Each button sends the caller's Handler a
 * message carrying the member's name and m_idx: what 40 for join and what 50 for refusal. The
 * adapter itself never changes the list; the receiving handler acts on the message.
 */
package kr.bralevex.ucanet.adapters;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.text.NumberFormat;
import java.util.ArrayList;

import kr.bralevex.ucanet.R;
import kr.bralevex.ucanet.beans.MemberBean;

public class GroupMemberAcceptAdapter extends ArrayAdapter<MemberBean>{
    private Context mContext;
    private LayoutInflater mInflater;
    private static final int VIEW_RESOURCE_ID = R.layout.list_row_group_member;
    private Handler mHandler;

    public GroupMemberAcceptAdapter(Context context, ArrayList<MemberBean> listData, Handler mHandler) {
        super(context, VIEW_RESOURCE_ID, listData);

        mContext = context;
        mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mHandler = mHandler;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;

        if (v == null) {
            v = mInflater.inflate(R.layout.list_row_group_member, null);
        }

        if (getCount() <= position) {
            return v;
        }

        final MemberBean item = getItem(position);
        if (item != null) {
            TextView number = (TextView) v.findViewById(R.id.number);
            ImageView img = (ImageView) v.findViewById(R.id.img);
            ImageView admin_img = (ImageView) v.findViewById(R.id.admin_img);
            ImageView manager_img = (ImageView) v.findViewById(R.id.manager_img);
            TextView name = (TextView) v.findViewById(R.id.name);
            TextView addr_local = (TextView) v.findViewById(R.id.addr_local);
            TextView score = (TextView) v.findViewById(R.id.score);
            TextView join = (TextView) v.findViewById(R.id.join);
            TextView refusal = (TextView) v.findViewById(R.id.refusal);

            // Numbers start at 1 and use the default locale's grouping, so position 999 shows as
            // "1,000" in a locale that groups with commas.
            number.setText(NumberFormat.getInstance().format(position + 1));

            // A missing or empty profile URL loads noimg_profile directly. The same image is also
            // the loading and error image when a URL is given.
            if (item.getProfile_img_thumb() != null && !item.getProfile_img_thumb().equals("")) {
                Picasso.with(mContext).load(item.getProfile_img_thumb()).fit().centerCrop().placeholder(R.drawable.noimg_profile).error(R.drawable.noimg_profile).into(img);
            } else {
                Picasso.with(mContext).load(R.drawable.noimg_profile).fit().centerCrop().into(img);
            }

            // Level codes are compared after trimming: "0" shows the admin icon, "1" shows the
            // manager icon, and anything else shows neither. Both icons are set on every bind, so
            // recycled rows don't keep a stale icon.
            if (item.getGroup_level_code().trim().equals("0")) {
                admin_img.setVisibility(View.VISIBLE);
                manager_img.setVisibility(View.GONE);
            } else if (item.getGroup_level_code().trim().equals("1")) {
                admin_img.setVisibility(View.GONE);
                manager_img.setVisibility(View.VISIBLE);
            } else {
                admin_img.setVisibility(View.GONE);
                manager_img.setVisibility(View.GONE);
            }

            name.setText(item.getName());

            // An empty location shows a fixed label instead of blank text.
            if (item.getLocation().equals("")) {
                addr_local.setText("전국");
            } else {
                addr_local.setText(item.getLocation());
            }

            score.setText(item.getComment());
            // Clears every compound drawable on the score view so only the comment text shows.
            score.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

            // Both action buttons are made visible on each bind, whatever state the recycled row
            // was in.
            join.setVisibility(View.VISIBLE);
            refusal.setVisibility(View.VISIBLE);


            join.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap builds a fresh Message. The bean captured at bind time supplies the
                    // name and m_idx, so the message reflects the item this row was bound to.
                    Message msg = new Message();
                    msg.what = 40;
                    Bundle mBundle = new Bundle();
                    mBundle.putString("name", item.getName());
                    mBundle.putInt("m_idx", item.getM_idx());
                    msg.setData(mBundle);
                    mHandler.sendMessage(msg);
                }
            });

            refusal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Message msg = new Message();
                    msg.what = 50;
                    Bundle mBundle = new Bundle();
                    mBundle.putString("name", item.getName());
                    mBundle.putInt("m_idx", item.getM_idx());
                    msg.setData(mBundle);
                    mHandler.sendMessage(msg);
                }
            });
        }

        return v;
    }
}
