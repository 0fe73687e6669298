/*
 * Binds a list of GroupBean entries to a ListView, where each entry is either a group row (view
 * type 0) or a section header (view type 1). For a group row, getView fills in the icon, the
 * member count, the title, the location, the badges chosen by group code, tags built from the
 * item's category codes, and a closed-reason label. Category codes are turned into names through
 * CodeUtil's lookup, using the device language. The closed-reason label compares the group's
 * limits with the sex and birth stored in RbPreference. Tapping a group row sends a Message to the
 * Handler given at construction.
 */
package kr.bralevex.ucanet.adapters;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import kr.bralevex.lib.CodeUtil;
import kr.bralevex.lib.CommonUtil;
import kr.bralevex.lib.RbPreference;
import kr.bralevex.ucanet.R;
import kr.bralevex.ucanet.beans.GroupBean;

import org.json.JSONArray;
import org.json.JSONException;

public class GroupNormalAdapter extends BaseAdapter {
    private LayoutInflater mInflater;

    /**
     * Holds the caller's list by reference, so changes made to it elsewhere show on screen only
     * after notifyDataSetChanged.
     */
    private ArrayList<GroupBean> mListData;
    private Context mContext;
    /**
     * Receives the what = 20 message from group-row clicks; it must be non-null before any row is
     * tapped.
     */
    private Handler mHandler;

    public GroupNormalAdapter(Context mContext, Handler mHandler, ArrayList<GroupBean> mListData) {
        this.mContext = mContext;
        this.mHandler = mHandler;
        this.mListData = mListData;
        this.mInflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * notifyDataSetChanged makes the ListView ask again for getCount and getView, so the appended
     * item is drawn.
     */
    public void add(GroupBean object) {
        this.mListData.add(object);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mListData.size();
    }

    @Override
    public Object getItem(int position) {
        return mListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when items are inserted ahead of others.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // ListView uses this value as an index into its recycler, so it must be 0 or 1 to match
        // getViewTypeCount.
        return mListData.get(position).getView_type();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        // A position past the end of the list skips all binding, and the method returns null.
        if (this.getCount() > position) {
            final int type = this.getItemViewType(position);
            // ListView only hands back a convertView of the same view type, so a reused view
            // already has the right layout for this type.
            if (convertView == null) {
                switch (type) {
                    case 0:
                        view = mInflater.inflate(R.layout.list_row_group_normal, null);
                        break;
                    case 1:
                        view = mInflater.inflate(R.layout.list_header_group_brand, null);
                        break;
                }
            } else {
                view = convertView;
            }
            final GroupBean item = this.mListData.get(position);
            if (item != null) {

                if (type == 0) {
                    //타입 = 0
                    view.findViewById(R.id.layout);
                    ImageView img = (ImageView) view.findViewById(R.id.img);
                    TextView end = (TextView) view.findViewById(R.id.end);
                    ImageView ico_premium = (ImageView) view.findViewById(R.id.ico_premium);
                    TextView people = (TextView) view.findViewById(R.id.people);
                    TextView title = (TextView) view.findViewById(R.id.title);
                    TextView ico_brand = (TextView) view.findViewById(R.id.ico_brand);
                    TextView ico_typical = (TextView) view.findViewById(R.id.ico_typical);
                    TextView ico_new = (TextView) view.findViewById(R.id.ico_new);
                    TextView location = (TextView) view.findViewById(R.id.location);
                    TextView tag = (TextView) view.findViewById(R.id.tag);
                    TextView referrals = (TextView) view.findViewById(R.id.referrals);
                    TextView support = (TextView) view.findViewById(R.id.support);

                    // The listener is set again on every bind and captures this position's item,
                    // so a recycled row reports the group it currently shows.
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Message msg = new Message();
                            msg.what = 20;
                            msg.arg1 = item.getG_idx();
                            mHandler.sendMessage(msg);
                        }
                    });

                    // A null or empty URL loads the no-image drawable directly, and the same
                    // drawable also covers loading and failed loads.
                    if (item.getIcon_img() != null && !item.getIcon_img().equals("")) {
                        Picasso.with(mContext).load(item.getIcon_img()).fit().centerCrop().placeholder(R.drawable.bg_noimg).error(R.drawable.bg_noimg).into(img);
                    } else {
                        Picasso.with(mContext).load(R.drawable.bg_noimg).fit().centerCrop().into(img);
                    }

                    people.setText(item.getMember_count() + " members");
                    title.setText(item.getTitle());

                    // An empty location shows the all-locations string instead; getLocation must
                    // not return null.
                    if (item.getLocation().equals("")) {
                        location.setText(mContext.getString(R.string.all_location));
                    } else {
                        location.setText(item.getLocation());
                    }

                    // Group code "0" shows the typical badge, "1" the brand badge, and "2" the
                    // premium badge further down. Every branch sets visibility explicitly so a
                    // recycled row drops badges left from its previous item.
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

                    // Each comma-separated code is checked against the "code" field of every
                    // lookup entry. A matched code becomes code_name on a Korean locale and other1
                    // otherwise, and is added as "#name" with spaces between names. For example,
                    // codes "3,7" whose names are A and B give "#A #B". Codes with no match add
                    // nothing.
                    String[] temp = item.getCategory().split(",");
                    String temp2 = "";
                    Configuration config = mContext.getResources().getConfiguration();
                    Locale locale;
                    // From API 24 the first locale in the list is used; older versions only offer
                    // config.locale.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        locale = config.getLocales().get(0);
                    } else {
                        locale = config.locale;
                    }
                    JSONArray obj = CodeUtil.getInstance(mContext).getQuery("카테고리");

                    for (int i = 0; i < temp.length; i++) {
                        for (int j = 0; j < obj.length(); j++) {
                            try {
                                if (temp[i].equals(obj.getJSONObject(j).getString("code"))) {

                                    if (locale.getLanguage().equals(Locale.KOREAN.getLanguage())) {
                                        temp[i] = obj.getJSONObject(j).getString("code_name");
                                    } else {
                                        temp[i] = obj.getJSONObject(j).getString("other1");
                                    }

                                    if (temp2.equals("")) {
                                        temp2 = "#" + temp[i];
                                    } else {
                                        temp2 = temp2 + " #" + temp[i];
                                    }
                                }
                            } catch (JSONException e) {
                                // A malformed lookup entry is skipped, and the loops go on with
                                // the next one.
                                e.printStackTrace();
                            }
                        }
                    }
                    // CommonUtil.getMergeTags combines the category hashtags with the three free
                    // tags.
                    tag.setText(CommonUtil.getMergeTags(temp2, item.getTag1(), item.getTag2(), item.getTag3()));

                    // The three counts are summed. The "" prefix makes the result a String, so
                    // setText does not treat the int as a resource id.
                    referrals.setText("" + (item.getReferrals() + item.getMeeting_cnt() + item.getMeeting_mem_cnt()));

                    RbPreference pref = new RbPreference(mContext);
                    // If sex was never stored, the value defaults to 2, which fails both the "M"
                    // and the "F" limit below.
                    int gender = pref.getValue("sex", 2);        //성별 0 = 남성, 1 = 여성, 2 = 미정
                    // An empty stored birth splits into [""], so tempBirth[0] always exists.
                    String[] tempBirth = pref.getValue("birth", "").split("-");
                    Calendar cal = Calendar.getInstance();

                    // Age is counted as current year minus birth year plus one, so a user born
                    // this year counts as 1. A stored birth, when present, must start with a numeric
                    // year before the first '-', or Integer.valueOf throws.
                    int age = CommonUtil.getAge(tempBirth[0], cal.get(Calendar.YEAR));

                    //정원 초과
                    if (item.getMax_people() <= item.getMember_count()) {
                        // The checks run in order (capacity, then sex, then age), and only the
                        // first match is shown. A full group limited to "M" therefore reads as
                        // full, even for a female user.
                        end.setVisibility(View.VISIBLE);
                        end.setText(R.string.group_end_count);
                    }
                    //성별 불일치
                    else if (item.getSex_limit().equals("M") && gender != 0) {
                        // Any stored sex other than 0 closes an "M" group, including the unset
                        // value 2.
                        end.setVisibility(View.VISIBLE);
                        end.setText(R.string.group_end_gender);
                    } else if (item.getSex_limit().equals("F") && gender != 1) {
                        end.setVisibility(View.VISIBLE);
                        end.setText(R.string.group_end_gender);
                    }
                    //나이 차이
                    else if (item.isAge_yon() == false && (item.getAge_str() > age || item.getAge_end() < age)) {
                        // The age range applies only when isAge_yon is false, and both ends count
                        // as allowed. With a range of 20 to 29, an age of 29 passes and an age of
                        // 30 shows the label.
                        end.setVisibility(View.VISIBLE);
                        end.setText(R.string.group_end_age);
                    } else {
                        // The label is hidden explicitly so a recycled row does not keep the
                        // previous item's reason.
                        end.setVisibility(View.GONE);
                    }


                } else if (type == 1) {
                    //타입 = 1
                    TextView descBrand = (TextView) view.findViewById(R.id.desc_brand);
                    // Header text follows the group code: "0" gives the official texts, "1" the
                    // brand texts, and any other code the normal texts.
                    TextView descBrandTxt = (TextView) view.findViewById(R.id.desc_brand_txt);

                    if (item.getGroup_code().equals("0")) {
                        descBrand.setText(mContext.getString(R.string.group_official));
                        descBrandTxt.setText(mContext.getString(R.string.group_official_txt));
                    } else if (item.getGroup_code().equals("1")) {
                        descBrand.setText(mContext.getString(R.string.group_brand));
                        descBrandTxt.setText(mContext.getString(R.string.group_brand_txt));
                    } else {
                        descBrand.setText(mContext.getString(R.string.group_normal));
                        descBrandTxt.setText(mContext.getString(R.string.group_normal_txt));
                    }
                }
            }
        }
        // This is null when the position is past the end of the list.
        return view;
    }
}
