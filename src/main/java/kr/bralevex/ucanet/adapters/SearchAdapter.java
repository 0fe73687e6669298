/*
 * Builds each row of a search-result list from a GroupBean, one list_row_search layout per row.
 * getView reuses the recycled row Android passes in, or inflates a new one. It then finds the
 * row's child views and loads the icon through Picasso. Next it fills in the count, title,
 * location, badges, hashtags and a summed number from the bean. Category codes become display
 * names by matching them against a lookup list from CodeUtil, using the Korean name or the
 * "other1" name depending on the device's first locale.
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

public class SearchAdapter extends ArrayAdapter<GroupBean> {

    /**
     * The one layout id used both by the superclass and by every inflate below.
     */
    private static final int VIEW_RESOURCE_ID = R.layout.list_row_search;

    private Context mContext;
    private LayoutInflater mInflater;

    public SearchAdapter(Context context, Handler mHandler, ArrayList<GroupBean> arr) {
        super(context,VIEW_RESOURCE_ID,arr);
        mContext = context;
        // The inflater is fetched once here and reused for every new row.
        mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        // Android hands back a row that scrolled off screen as convertView, so a new row is
        // inflated only when there is none to reuse.
        if(v == null) {
            v = mInflater.inflate(VIEW_RESOURCE_ID, null);
        }
        // Guards against a position past the current item count; in that case the row is returned
        // unchanged.
        if (getCount() > position) {
            final GroupBean dto = getItem(position);

            if (dto != null) {
                final ImageView img, ico_premium;
                final TextView people, title, ico_brand, ico_typical, ico_new, location, tag, referrals,support;

                // The row keeps no cached view references, so each child view is looked up again
                // on every call.
                img = (ImageView) v.findViewById(R.id.img);
                ico_premium = (ImageView) v.findViewById(R.id.ico_premium);
                people = (TextView) v.findViewById(R.id.people);
                title = (TextView) v.findViewById(R.id.title);
                ico_brand = (TextView) v.findViewById(R.id.ico_brand);
                ico_typical = (TextView) v.findViewById(R.id.ico_typical);
                ico_new = (TextView) v.findViewById(R.id.ico_new);
                location = (TextView) v.findViewById(R.id.location);
                tag = (TextView) v.findViewById(R.id.tag);
                referrals = (TextView) v.findViewById(R.id.referrals);
                support = (TextView) v.findViewById(R.id.support);

                // A null or empty icon URL falls back to the bg_noimg drawable; the same drawable
                // also shows while a real URL loads or if it fails.
                if (dto.getIcon_img() != null && !dto.getIcon_img().equals("")) {
                    Picasso.with(mContext).load(dto.getIcon_img()).fit().centerCrop().placeholder(R.drawable.bg_noimg).error(R.drawable.bg_noimg).into(img);
                } else {
                    Picasso.with(mContext).load(R.drawable.bg_noimg).fit().centerCrop().into(img);
                }
                people.setText(dto.getMember_count() + mContext.getString(R.string.count_people));
                title.setText(dto.getTitle());
                if (dto.getLocation().equals("")) {
                    location.setText(mContext.getString(R.string.all_location));
                } else {
                    location.setText(dto.getLocation());
                }

                // Every branch sets both badges, so a reused row never keeps the badge state of
                // the group it showed before. "0" shows ico_typical, "1" shows ico_brand, and any
                // other code hides both.
                if (dto.getGroup_code().equals("0")) {
                    ico_typical.setVisibility(View.VISIBLE);
                    ico_brand.setVisibility(View.GONE);
                } else if (dto.getGroup_code().equals("1")) {
                    ico_typical.setVisibility(View.GONE);
                    ico_brand.setVisibility(View.VISIBLE);
                } else {
                    ico_typical.setVisibility(View.GONE);
                    ico_brand.setVisibility(View.GONE);
                }
                // Both cases are set explicitly for the same reason as the badges above.
                if (dto.isNew_flag()) {
                    ico_new.setVisibility(View.VISIBLE);
                } else {
                    ico_new.setVisibility(View.GONE);
                }

                if (dto.getGroup_code().equals("2")) {
                    ico_premium.setVisibility(View.VISIBLE);
                }else{
                    ico_premium.setVisibility(View.GONE);
                }
                // The category string is split on commas, e.g. "3,7" becomes ["3", "7"]; each
                // piece is then replaced in place by its display name when a match is found.
                String temp[] = dto.getCategory().split(",");
                String temp2 = "";
                Configuration config = mContext.getResources().getConfiguration();
                Locale locale;
                // Configuration.getLocales() exists only from API 24 (N); older devices read the
                // deprecated single locale field.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    locale = config.getLocales().get(0);
                } else {
                    //noinspection deprecation
                    locale = config.locale;
                }
                // The lookup list is fetched again on every getView call; each entry is read for
                // its "code", "code_name" and "other1" keys.
                JSONArray obj = CodeUtil.getInstance(mContext).getQuery("\uce74\ud14c\uace0\ub9ac");
                for(int i =0;i < temp.length;i++){
                    // Each category code is compared with every lookup entry, so a code that
                    // matches no entry adds nothing to the hashtag string.
                    for(int j=0;j<obj.length();j++){
                        try {
                            if (temp[i].equals(obj.getJSONObject(j).getString("code"))) {
                                // A Korean-language locale uses code_name; any other language uses
                                // other1.
                                if(locale.getLanguage().equals(Locale.KOREAN.getLanguage())) {
                                    temp[i] = obj.getJSONObject(j).getString("code_name");
                                }else{
                                    temp[i] = obj.getJSONObject(j).getString("other1");
                                }
                                // The first match starts the hashtag string; later ones append
                                // with a leading space, e.g. codes "3,7" become "#A #B".
                                if(temp2.equals("")) {
                                    temp2 = "#" + temp[i];
                                }else{
                                    temp2 = temp2 + " #" + temp[i];
                                }
                            }
                        } catch (JSONException e) {
                            // A JSON error on one entry is only printed, and the loop moves on to
                            // the next entry.
                            e.printStackTrace();
                        }
                    }
                }
                // Category hashtags and the bean's three tags are combined into one string by
                // CommonUtil.getMergeTags.
                tag.setText(CommonUtil.getMergeTags(temp2,dto.getTag1(), dto.getTag2(), dto.getTag3()));
                // Three counts are summed and shown as text, e.g. 4 + 2 + 9 shows "15". The
                // leading "" turns the sum into a String, because setText(int) would treat the
                // number as a resource id.
                referrals.setText(""+(dto.getReferrals()+dto.getMeeting_cnt()+dto.getMeeting_mem_cnt()));
            }
        }
        // The row is returned even when the item is null or out of range; it then keeps whatever
        // content it had before.
        return v;
    }

}
