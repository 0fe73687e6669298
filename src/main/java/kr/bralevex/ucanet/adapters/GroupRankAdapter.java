/*
 * Fills one list_row_group_rank row per GroupBean with a 1-based rank, the group icon, member
 * count, title, location, group-code badges, hashtags and a combined referral figure. Category
 * codes in the bean are matched against the code table from CodeUtil. Each match is replaced with
 * either the Korean name or the "other1" column, depending on the current language. The resulting
 * hashtags are merged with the bean's three tags through CommonUtil.getMergeTags.
 */
package kr.bralevex.ucanet.adapters;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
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

public class GroupRankAdapter extends ArrayAdapter<GroupBean> {

    private LayoutInflater mInflater;
    private static final int VIEW_RESOURCE_ID = R.layout.list_row_group_rank;
    private Context mContext;

    public GroupRankAdapter(Context context, ArrayList<GroupBean> group_list) {
        super(context, VIEW_RESOURCE_ID, group_list);
        this.mContext = context;
        this.mInflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Reuses convertView when given; every view whose visibility depends on the item is set in
     * both branches.
     */
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;
        if (view == null) {
            view = mInflater.inflate(R.layout.list_row_group_rank, null);
        }

        if (getCount() > position) {
            final GroupBean item = getItem(position);
            if (item != null) {

                TextView rank = view.findViewById(R.id.rank);
                ImageView img = view.findViewById(R.id.img);
                ImageView ico_premium = view.findViewById(R.id.ico_premium);
                TextView people = view.findViewById(R.id.people);
                TextView title = view.findViewById(R.id.title);
                TextView ico_brand = view.findViewById(R.id.ico_brand);
                TextView ico_typical = view.findViewById(R.id.ico_typical);
                TextView ico_new = view.findViewById(R.id.ico_new);
                TextView location = view.findViewById(R.id.location);
                TextView tag = view.findViewById(R.id.tag);
                TextView referrals = view.findViewById(R.id.referrals);
                TextView support = view.findViewById(R.id.support);

                // A clickable or focusable child in a list row can take clicks meant for the row,
                // so the rank view is made passive.
                rank.setClickable(false);
                rank.setFocusable(false);

                // The rank comes from list position, so the list must already be in rank order;
                // position 0 shows "1".
                rank.setText(String.valueOf(position + 1));

                if (item.getIcon_img() != null && !item.getIcon_img().equals("")) {
                    Picasso.with(mContext).load(item.getIcon_img()).fit().centerCrop().placeholder(R.drawable.bg_noimg).error(R.drawable.bg_noimg).into(img);
                } else {
                    Picasso.with(mContext).load(R.drawable.bg_noimg).fit().centerCrop().into(img);
                }

                // The " members" suffix is fixed English text and is not taken from a string
                // resource.
                people.setText(item.getMember_count() + " members");
                title.setText(item.getTitle());

                if (item.getLocation().equals("")) {
                    location.setText(mContext.getString(R.string.all_location));
                } else {
                    location.setText(item.getLocation());
                }

                // Group code "0" shows the typical badge and "1" shows the brand badge. Any other
                // code shows neither, and "2" also shows the premium icon below.
                if (item.getGroup_code().equals("0")) {
                    ico_typical.setVisibility(View.VISIBLE);
                    ico_brand.setVisibility(View.GONE);
                } else if (item.getGroup_code().equals("1")) {
                    ico_typical.setVisibility(View.GONE);
                    ico_brand.setVisibility(View.VISIBLE);
                } else {
                    ico_typical.setVisibility(View.GONE);
                    ico_brand.setVisibility(View.GONE);
                }

                if (item.isNew_flag()) {
                    ico_new.setVisibility(View.VISIBLE);
                } else {
                    ico_new.setVisibility(View.GONE);
                }

                if (item.getGroup_code().equals("2")) {
                    ico_premium.setVisibility(View.VISIBLE);
                } else {
                    ico_premium.setVisibility(View.GONE);
                }

                // The comma-separated category codes are split, for example "A,B" into ["A", "B"];
                // each entry is overwritten with its display name once a table entry matches.
                String temp[] = item.getCategory().split(",");
                String temp2 = "";

                Configuration config = mContext.getResources().getConfiguration();
                Locale locale;
                // API 24 and later take the first locale in the list; older versions fall back to
                // the single configuration locale.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    locale = config.getLocales().get(0);
                } else {
                    locale = config.locale;
                }

                // Fetched on every bind; each entry is read for "code", "code_name" and "other1".
                JSONArray obj = CodeUtil.getInstance(mContext).getQuery("카테고리");

                // Each category is compared with every table entry. Codes with no match are left
                // out of temp2, so they produce no hashtag.
                for (int i = 0; i < temp.length; i++) {
                    for (int j = 0; j < obj.length(); j++) {
                        try {
                            if (temp[i].equals(obj.getJSONObject(j).getString("code"))) {
                                if (locale.getLanguage().equals(Locale.KOREAN.getLanguage())) {
                                    temp[i] = obj.getJSONObject(j).getString("code_name");
                                } else {
                                    temp[i] = obj.getJSONObject(j).getString("other1");
                                }

                                // Only codes found in the table become hashtags; the first match
                                // starts temp2 and later ones append with a leading space.
                                if (temp2.equals("")) {
                                    temp2 = "#" + temp[i];
                                } else {
                                    temp2 += " #" + temp[i];
                                }
                            }
                        } catch (JSONException e) {
                            // A malformed table entry is logged and skipped, and matching goes on
                            // with the next entry.
                            e.printStackTrace();
                        }
                    }
                }

                tag.setText(CommonUtil.getMergeTags(temp2, item.getTag1(), item.getTag2(), item.getTag3()));


                // The figure shown is the sum of three counts; for example, 2 referrals, 3
                // meetings and 10 meeting members show as "15".
                final int temp_referrals = item.getReferrals() + item.getMeeting_cnt() + item.getMeeting_mem_cnt();

                referrals.setText(""+temp_referrals);

            }
        }

        return view;
    }
}
