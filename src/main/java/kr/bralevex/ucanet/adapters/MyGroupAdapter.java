/*
 * Fills rows of a group list from GroupBean items, reusing recycled row views, loading each group
 * icon with Picasso and showing an admin or manager badge from the item's level code. The mode
 * number passed to the constructor decides whether a delete button appears and which Message its
 * click posts to the supplied Handler. That Message always carries the group index in arg1.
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

import java.util.ArrayList;

import kr.bralevex.ucanet.R;
import kr.bralevex.ucanet.beans.GroupBean;

public class MyGroupAdapter extends ArrayAdapter<GroupBean> {
    private static final int VIEW_RESOURCE_ID = R.layout.list_row_mygroup;

    private Context mContext;
    private Handler mHandler;
    private LayoutInflater mInflater;
    /**
     * Mode number fixed at construction: values of 2 or more show the delete button, and exactly 3
     * selects the what=200 message on click.
     */
    private int mPosition;

    public MyGroupAdapter(Context context, ArrayList<GroupBean> mMeetingList, Handler mHandler, int pPosition) {
        super(context, VIEW_RESOURCE_ID, mMeetingList);
        mContext = context;
        this.mHandler = mHandler;
        mPosition = pPosition;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View cv = convertView;
        // Inflates a new row only when the list has no view to recycle; otherwise the old row is
        // refilled, so every visible state below must be set in both branches.
        if ( cv == null ) {
            cv = mInflater.inflate(R.layout.list_row_mygroup, null);
        }

        // Reads an item only for positions inside the data; an out-of-range position gets the view
        // back unfilled.
        if(getCount()>position){
            final GroupBean item = getItem(position);
            if ( item != null ) {

                ImageView img = (ImageView)cv.findViewById(R.id.img);
                ImageView admin_img = (ImageView)cv.findViewById(R.id.admin_img);
                ImageView manager_img = (ImageView)cv.findViewById(R.id.manager_img);
                TextView title = (TextView)cv.findViewById(R.id.title);
                TextView name = (TextView)cv.findViewById(R.id.name);
                TextView people = (TextView)cv.findViewById(R.id.people);
                ImageView delete = (ImageView) cv.findViewById(R.id.delete);

                // A null or empty icon URL falls back to the no-image drawable; calling into() in
                // both branches also makes Picasso drop any earlier request aimed at this recycled
                // ImageView.
                if(item.getIcon_img() != null && !item.getIcon_img().equals("")){
                    Picasso.with(mContext).load(item.getIcon_img()).fit().centerCrop().placeholder(R.drawable.bg_noimg).error(R.drawable.bg_noimg).into(img);
                }else {
                    Picasso.with(mContext).load(R.drawable.bg_noimg).fit().centerCrop().into(img);
                }

                title.setText(item.getTitle());
                name.setText(item.getName());
                people.setText(item.getMember_count()+mContext.getString(R.string.count_people));

                if(mPosition >= 2){
                	delete.setVisibility(View.VISIBLE);
                }else{
                	delete.setVisibility(View.GONE);
                }
                
                // The level code is trimmed before comparing, so " 0" counts as "0"; "0" shows
                // only the admin badge, "1" only the manager badge, and anything else hides both.
                if(item.getGroup_level_code().trim().equals("0")){
                	admin_img.setVisibility(View.VISIBLE);
                	manager_img.setVisibility(View.GONE);
                }else if(item.getGroup_level_code().trim().equals("1")){
                	admin_img.setVisibility(View.GONE);
                	manager_img.setVisibility(View.VISIBLE);
                }else{
                	admin_img.setVisibility(View.GONE);
                	manager_img.setVisibility(View.GONE);
                }
                
                // A new listener is set on each bind, so a click always refers to the item
                // currently shown in this row, not one from an earlier use of the view.
                delete.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Example: mode 3 sends what=200 with the group index; mode 2 sends
						// what=100 with the same index plus a Bundle holding bookmark=true.
						if(mPosition == 3){
							Message msg = new Message();
                            msg.what = 200;
                            msg.arg1 = item.getG_idx();
                            mHandler.sendMessage(msg);
						}else{
							Message msg = new Message();
                            msg.what = 100;
                            msg.arg1 = item.getG_idx();
                            Bundle mBundle = new Bundle();
                            mBundle.putBoolean("bookmark", true);
                            msg.setData(mBundle);
                            mHandler.sendMessage(msg);
						}
						
					}
				});
            }
        }
        return cv;
    }
}
