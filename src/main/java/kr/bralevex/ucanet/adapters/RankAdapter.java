/*
 * Binds MemberBean items to a ranking list: each row shows a one-based rank from its position, a
 * profile thumbnail through Picasso, the name, a location with an all-locations fallback, a total
 * score and three counts with their unit strings. The score is the sum of those three counts, so
 * each row shows the parts and their total side by side.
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

public class RankAdapter extends ArrayAdapter<MemberBean> {
    private static final int VIEW_RESOURCE_ID = R.layout.list_row_rank;

    float xAtDown;
    float xAtUp;
    private Context mContext;
    private LayoutInflater mInflater;

    public RankAdapter(Context context, ArrayList<MemberBean> mRankList) {
        super(context, VIEW_RESOURCE_ID, mRankList);
        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View cv = convertView;
        if ( cv == null ) {
            cv = mInflater.inflate(R.layout.list_row_rank, null);
        }

        if(getCount()>position){
            MemberBean item = getItem(position);
            if(item != null){

                TextView rank = cv.findViewById(R.id.rank);
                ImageView img = cv.findViewById(R.id.img);
                TextView name = cv.findViewById(R.id.name);
                TextView addr_local = cv.findViewById(R.id.addr_local);
                TextView score = cv.findViewById(R.id.score);
                TextView pan_num = cv.findViewById(R.id.pan_num);
                TextView meet_create_num = cv.findViewById(R.id.meet_create_num);
                TextView meet_join_num = cv.findViewById(R.id.meet_join_num);

                // The rank text view is made non-clickable and non-focusable so taps go to the
                // list row.
                rank.setClickable(false);
                rank.setFocusable(false);

                // Rank comes from position only, so it follows the list's order rather than any
                // bean field; position 0 shows "1". Unlike the score it is not locale-formatted.
                rank.setText(String.valueOf(position+1));

                if(item.getProfile_img_thumb() != null && !item.getProfile_img_thumb().equals("")){
                    Picasso.with(mContext).load(item.getProfile_img_thumb()).fit().centerCrop().placeholder(R.drawable.noimg_profile).error(R.drawable.noimg_profile).into(img);
                }else {
                    Picasso.with(mContext).load(R.drawable.noimg_profile).fit().centerCrop().into(img);
                }

                name.setText(item.getName());

                if(item.getLocation().equals("")){
                addr_local.setText(mContext.getString(R.string.all_location));
                }else{
                    addr_local.setText(item.getLocation());
                }

                // The score sums three counts before formatting with the default locale, e.g.
                // 1200, 3 and 5 give 1208, shown as "1,208" where commas group thousands.
                score.setText(NumberFormat.getInstance().format(item.getPan_num()+item.getMeeting_cnt()+item.getMeeting_mem_cnt()));
                // Only this count is locale-formatted; the two meeting counts are appended as
                // plain numbers, each followed by its own unit string.
                pan_num.setText(NumberFormat.getInstance().format(item.getPan_num())+mContext.getString(R.string.count_people));
                meet_create_num.setText(item.getMeeting_cnt()+mContext.getString(R.string.count_group));
                meet_join_num.setText(item.getMeeting_mem_cnt()+mContext.getString(R.string.count_repeat));

            }
        }
        return cv;
    }

}
