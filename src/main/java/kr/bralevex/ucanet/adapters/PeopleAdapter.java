/*
 * Builds a ranked group list that mixes two row kinds: items of type 0 show a single text line,
 * and every other type shows a full group row with icon, counts, badges and hashtags. For full
 * rows, the comma-separated category codes are looked up in a code table from CodeUtil. Matches
 * become "#name" hashtags, in Korean or in the table's alternate column depending on the device
 * language, and CommonUtil merges them with the item's own tags.
 */
package kr.bralevex.ucanet.adapters;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Locale;

import kr.bralevex.lib.CodeUtil;
import kr.bralevex.lib.CommonUtil;
import kr.bralevex.ucanet.R;
import kr.bralevex.ucanet.beans.GroupBean;

import org.json.JSONArray;
import org.json.JSONException;

public class PeopleAdapter extends ArrayAdapter<GroupBean> {

    private static final int VIEW_RESOURCE_ID = R.layout.list_row_people;

    private Context mContext;
    private LayoutInflater mInflater;

    public PeopleAdapter(Context context, Handler mHandler, ArrayList<GroupBean> mList) {
        super(context, VIEW_RESOURCE_ID, mList);
        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Kept as the candidate for recycling; each case below replaces it when it was built from
        // the other layout.
        View cv = convertView;

        if(getCount()>position){
            GroupBean item = getItem(position);

            // The row type chooses the layout, so a recycled view may come from either layout and
            // is checked before reuse.
            switch (item.getType()){
                case 0:
                {
                    // A recycled full row lacks empty_txt, so the lookup returns null and a fresh
                    // text-only row is inflated instead.
                    if ( cv == null || cv.findViewById(R.id.empty_txt) == null ) {
                        cv = mInflater.inflate(R.layout.list_row_empty_txt2, null);
                    }
                    TextView empty_txt = cv.findViewById(R.id.empty_txt);
                    empty_txt.setText(item.getTitle());
                }
                break;

                default:
                {
                    // Likewise a recycled text-only row has no img view, which forces a fresh
                    // full-row inflation.
                    if ( cv == null || cv.findViewById(R.id.img) == null ) {
                        cv = mInflater.inflate(R.layout.list_row_people, null);
                    }

                    if ( item != null ) {
                        ImageView img = cv.findViewById(R.id.img);
                        ImageView ico_premium = (ImageView)cv.findViewById(R.id.ico_premium);
                        TextView people = cv.findViewById(R.id.people);
                        TextView title = cv.findViewById(R.id.title);
                        TextView ico_brand = cv.findViewById(R.id.ico_brand);
                        TextView ico_typical = cv.findViewById(R.id.ico_typical);
                        TextView ico_new = cv.findViewById(R.id.ico_new);
                        TextView location = cv.findViewById(R.id.location);
                        TextView tag = cv.findViewById(R.id.tag);
                        TextView referrals = cv.findViewById(R.id.referrals);
                        TextView view = cv.findViewById(R.id.support);

                        if(item.getIcon_img() != null && !item.getIcon_img().equals("")){
                            Picasso.with(mContext).load(item.getIcon_img()).fit().centerCrop().placeholder(R.drawable.bg_noimg).error(R.drawable.bg_noimg).into(img);
                        }else {
                            Picasso.with(mContext).load(R.drawable.bg_noimg).fit().centerCrop().into(img);
                        }
                        people.setText(item.getMember_count()+mContext.getString(R.string.count_people));

                        // The title is prefixed with the rank, e.g. rank 3 and title "Hiking" give
                        // "3. Hiking".
                        title.setText(item.getRank() + ". " + item.getTitle());
                        if(item.getLocation().equals("")){
                            location.setText(mContext.getString(R.string.all_location));
                        }else{
                            location.setText(item.getLocation());
                        }

                        // Group code "0" shows the typical badge and "1" the brand badge; any
                        // other code, "2" included, hides both.
                        if(item.getGroup_code().equals("0")){
                            ico_typical.setVisibility(View.VISIBLE);
                            ico_brand.setVisibility(View.GONE);
                        }else if(item.getGroup_code().equals("1")){
                            ico_typical.setVisibility(View.GONE);
                            ico_brand.setVisibility(View.VISIBLE);
                        }else{
                            ico_typical.setVisibility(View.GONE);
                            ico_brand.setVisibility(View.GONE);
                        }

                        if(item.isNew_flag()){
                            ico_new.setVisibility(View.VISIBLE);
                        }else{
                            ico_new.setVisibility(View.GONE);
                        }

                        // Only group code "2" shows the premium icon; both branches set visibility
                        // so a recycled row loses a stale icon.
                        if(item.getGroup_code().equals("2")){
                            ico_premium.setVisibility(View.VISIBLE);
                        }else{
                            ico_premium.setVisibility(View.GONE);
                        }

                        // Category codes are split on commas, e.g. "3,7" gives two entries that
                        // are matched against the code table one by one.
                        String temp[] = item.getCategory().split(",");
                        String temp2 = "";

                        // The first configured locale is read through getLocales() on API 24 and
                        // newer and through the older locale field before that; only its language
                        // is used below.
                        Configuration config = mContext.getResources().getConfiguration();
                        Locale locale;
                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            locale = config.getLocales().get(0);
                        } else {
                            locale = config.locale;
                        }

                        // Translate category codes into localized hashtag names
                        JSONArray obj = CodeUtil.getInstance(mContext).getQuery("카테고리");
                        // Each category entry is compared with every table row; on a matching code
                        // the entry becomes code_name for Korean or other1 otherwise, and is
                        // appended to the hashtag string, the first tag without a leading space.
                        // Codes with no matching row add nothing. Example: names A and B give "#A
                        // #B".
                        for (int i=0;i<temp.length;i++){
                            for(int j=0;j<obj.length();j++){
                                try {
                                    if(temp[i].equals(obj.getJSONObject(j).getString("code"))){

                                        if(locale.getLanguage().equals(Locale.KOREAN.getLanguage())){
                                            temp[i] = obj.getJSONObject(j).getString("code_name");
                                        }else{
                                            temp[i] = obj.getJSONObject(j).getString("other1");
                                        }

                                        if(temp2.equals("")){
                                            temp2 = "#"+temp[i];
                                        }else{
                                            temp2 = temp2 + " #"+temp[i];
                                        }
                                    }
                                } catch (JSONException e) {
                                    // A malformed table row is logged and skipped, and the loops
                                    // carry on with the next row.
                                    e.printStackTrace();
                                }
                            }
                        }

                        tag.setText(CommonUtil.getMergeTags(temp2, item.getTag1(), item.getTag2(), item.getTag3()));
                        // Java evaluates this left to right, so numeric getter values are added
                        // together first and the trailing empty string only turns the total into
                        // text.
                        referrals.setText(item.getReferrals()+item.getMeeting_cnt()+item.getMeeting_mem_cnt()+"");
                    }
                }

            }
        }


        return cv;
    }


}
