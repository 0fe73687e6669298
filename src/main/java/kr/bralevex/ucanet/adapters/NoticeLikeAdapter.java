/*
 * Binds MemberBean items to numbered member rows: a one-based, locale-formatted row number, a
 * profile thumbnail through Picasso, the name, a location with a fallback label, a comment line
 * and a count followed by the people unit string. Row views handed back by the list are refilled
 * rather than inflated again.
 */
package kr.bralevex.ucanet.adapters;

import android.content.Context;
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

public class NoticeLikeAdapter extends ArrayAdapter<MemberBean> {
    private static final int VIEW_RESOURCE_ID = R.layout.list_row_pan;

    private Context mContext;
    private LayoutInflater mInflater;

    public NoticeLikeAdapter(Context context, ArrayList<MemberBean> mPanList) {
        super(context, VIEW_RESOURCE_ID, mPanList);
        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View cv = convertView;
        if ( cv == null ) {
            cv = mInflater.inflate(R.layout.list_row_pan, null);
        }

        // The row is only filled when position is below getCount(); otherwise the view is returned
        // as it was.
        if(getCount()>position){
            MemberBean item = getItem(position);
            if(item != null){

                TextView number = (TextView)cv.findViewById(R.id.number);
                ImageView img = (ImageView)cv.findViewById(R.id.img);
                TextView name = (TextView)cv.findViewById(R.id.name);
                TextView addr_local = (TextView)cv.findViewById(R.id.addr_local);
                TextView title = (TextView)cv.findViewById(R.id.title);
                TextView pan_num = (TextView)cv.findViewById(R.id.pan_num);

                // The number is position plus one, formatted with the default locale, so position
                // 999 shows as 1,000 where that locale groups thousands with commas.
                number.setText(NumberFormat.getInstance().format(position+1));

                // A null or empty thumbnail URL loads the default profile drawable directly; for a
                // real URL the same drawable serves as placeholder and error image.
                if(item.getProfile_img_thumb() != null && !item.getProfile_img_thumb().equals("")){
                    Picasso.with(mContext).load(item.getProfile_img_thumb()).fit().centerCrop().placeholder(R.drawable.noimg_profile).error(R.drawable.noimg_profile).into(img);
                }else {
                    Picasso.with(mContext).load(R.drawable.noimg_profile).fit().centerCrop().into(img);
                }
                name.setText(item.getName());
                // An empty location shows the all-locations label instead of blank text.
                if(item.getLocation().equals("")){
                  addr_local.setText(mContext.getString(R.string.all_location));
                }else{
                  addr_local.setText(item.getLocation());
                }
                title.setText(item.getComment());
                pan_num.setText(item.getPan_num()+mContext.getString(R.string.count_people));

            }
        }
        return cv;
    }


}
