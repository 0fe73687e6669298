/*
 * Binds meet entries into list rows: a thumbnail, the title, a date range text, the place, a fee
 * label, and an overlay badge that tells whether the current user can join. The badge is chosen by
 * comparing the meet's end and deadline times with now, and by checking status, capacity, age
 * range and per-sex limits against the user's stored birth, sex and idx preferences. Tapping a
 * row's info area first checks group membership through the shared application data. Members get
 * the meet index stored and a message 2 carrying the meet's gm_idx; non-members see an OK popup,
 * shown one at a time.
 */
package kr.bralevex.ucanet.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import kr.bralevex.lib.ApplicationData;
import kr.bralevex.lib.CommonUtil;
import kr.bralevex.lib.RbPreference;
import kr.bralevex.ucanet.R;
import kr.bralevex.ucanet.beans.MeetBean;
import kr.bralevex.ucanet.fragments.Group2Fragment;

public class GroupMeetAdapter extends ArrayAdapter<MeetBean> {
    private static final int VIEW_RESOURCE_ID = R.layout.list_row_meet_all;
    private LayoutInflater mInflater;
    private Context mContext;
    private ApplicationData appData;
    private int g_idx;
    /**
     * True while the membership popup is showing, so repeated taps don't stack dialogs. The
     * dialog's dismiss listener clears it.
     */
    private boolean isPopupFlag = false;
    /**
     * Holds the most recently bound row view and is reassigned on every getView call.
     * isMemberCheck passes it to the popup.
     */
    private View view;

    private Handler mHandler;

    /**
     * Both this field and toast_str are rewritten on each row bind, so after binding they describe
     * the last row bound.
     */
    private boolean disable_flag = false;
    private String toast_str = "";

    public GroupMeetAdapter(Context context, Handler handler, ArrayList<MeetBean> listData, int g_idx, ApplicationData appData) {
        super(context, VIEW_RESOURCE_ID, listData);
        this.mContext = context;

        mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.g_idx = g_idx;
        this.appData = appData;
        mHandler = handler;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        view = convertView;

        if (view == null) {
            view = mInflater.inflate(R.layout.list_row_meet_all, null);
        }

        if (getCount() <= position) {
            return view;
        }

        final MeetBean item = getItem(position);

        if (item != null) {

            ImageView img = (ImageView) view.findViewById(R.id.img);
            TextView end = (TextView) view.findViewById(R.id.end);
            TextView title = (TextView) view.findViewById(R.id.title);
            TextView meet_date = (TextView) view.findViewById(R.id.meet_date);
            TextView meet_location = (TextView) view.findViewById(R.id.meet_location);
            TextView meet_money = (TextView) view.findViewById(R.id.meet_money);
            View group_title_layout = view.findViewById(R.id.group_title_layout);
            View money_layout = view.findViewById(R.id.money_layout);

            // The title header is hidden and the fee row shown on every bind, so a recycled row
            // always starts in the same state.
            group_title_layout.setVisibility(View.GONE);
            money_layout.setVisibility(View.VISIBLE);

            // A missing or empty thumbnail URL loads the fallback drawable directly. With a URL,
            // bg_noimg shows while loading and intro_bg4 shows if loading fails.
            if (item.getMain_img_thumb() != null && !item.getMain_img_thumb().equals("")) {
                Picasso.with(mContext).load(item.getMain_img_thumb()).fit().centerCrop().placeholder(R.drawable.bg_noimg).error(R.drawable.intro_bg4).into(img);
            } else {
                Picasso.with(mContext).load(R.drawable.intro_bg4).fit().centerCrop().into(img);
            }

            title.setText(item.getTitle());

            // The meet and end strings must both follow this pattern: the AM/PM marker in the
            // default locale's form, then a 12-hour hh. A mismatch goes to the catch, which blanks
            // the date text.
            SimpleDateFormat dtd = new SimpleDateFormat("yyyy-MM-dd a hh:mm:ss");

            try {
                Date temp_meet = dtd.parse(item.getMeet_date());
                Date temp_end = dtd.parse(item.getEnd_date());

                // Truncate both dates to midnight so only the day is compared
                Calendar cal1 = Calendar.getInstance();
                cal1.setTime(temp_meet);
                // HOUR_OF_DAY is set after HOUR and AM_PM. Being the most recent hour field, it
                // decides the hour, giving midnight. Seconds and milliseconds are cleared too.
                cal1.set(Calendar.AM_PM, Calendar.AM);
                cal1.set(Calendar.HOUR, 0);
                cal1.set(Calendar.HOUR_OF_DAY, 0);
                cal1.set(Calendar.MINUTE, 0);
                cal1.set(Calendar.SECOND, 0);
                cal1.set(Calendar.MILLISECOND, 0);

                Calendar cal2 = Calendar.getInstance();
                cal2.setTime(temp_end);
                cal2.set(Calendar.AM_PM, Calendar.AM);
                cal2.set(Calendar.HOUR, 0);
                cal2.set(Calendar.HOUR_OF_DAY, 0);
                cal2.set(Calendar.MINUTE, 0);
                cal2.set(Calendar.SECOND, 0);
                cal2.set(Calendar.MILLISECOND, 0);

                // Same day: "MM/dd(dow) ampm h:mm". Otherwise the start and end days are joined
                // with "~" and followed by the meet's start time. HOUR is 12-hour with 0 shown as 12,
                // so 12:05 PM prints as "12:05".
                if (cal1.getTimeInMillis() == cal2.getTimeInMillis()) {
                    String msg = "";
                    // cal1 was truncated to midnight, so a fresh calendar holds the full meet time
                    // for the weekday and clock parts.
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(temp_meet);
                    msg = String.format("%s/%s(%s) %s %s:%s",
                            CommonUtil.addZero(cal.get(Calendar.MONTH) + 1),
                            CommonUtil.addZero(cal.get(Calendar.DATE)),
                            CommonUtil.getDayOfWeek(cal.get(Calendar.DAY_OF_WEEK), mContext),
                            CommonUtil.getAmOfPm(cal.get(Calendar.AM_PM), mContext),
                            "" + CommonUtil.getHour12(cal.get(Calendar.HOUR)),
                            CommonUtil.addZero(cal.get(Calendar.MINUTE)));
                    meet_date.setText(msg);
                } else {
                    String msg = "";
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(temp_meet);
                    msg = String.format("%s/%s(%s)~%s/%s(%s) %s %s:%s",
                            CommonUtil.addZero(cal1.get(Calendar.MONTH) + 1),
                            CommonUtil.addZero(cal1.get(Calendar.DATE)),
                            CommonUtil.getDayOfWeek(cal1.get(Calendar.DAY_OF_WEEK), mContext),
                            CommonUtil.addZero(cal2.get(Calendar.MONTH) + 1),
                            CommonUtil.addZero(cal2.get(Calendar.DATE)),
                            CommonUtil.getDayOfWeek(cal2.get(Calendar.DAY_OF_WEEK), mContext),
                            CommonUtil.getAmOfPm(cal.get(Calendar.AM_PM), mContext),
                            "" + CommonUtil.getHour12(cal.get(Calendar.HOUR)),
                            CommonUtil.addZero(cal.get(Calendar.MINUTE)));
                    meet_date.setText(msg);
                }
            } catch (ParseException e) {
                meet_date.setText("");
                e.printStackTrace();
            }

            meet_location.setText(item.getMeet_place());

            // Fee codes: 0 shows the free label; 1 shows the meet_money amount, formatted,
            // followed by the won suffix; 2 and 3 show fixed labels. Any other code sets no text.
            if (item.getMoney_code() == 0) {
                meet_money.setText(mContext.getString(R.string.free_txt));
            } else if (item.getMoney_code() == 1) {
                meet_money.setText(CommonUtil.getNumFormat(item.getMeet_money()) + mContext.getString(R.string.won_txt));
            } else if (item.getMoney_code() == 2) {
                meet_money.setText(mContext.getString(R.string.money_select_txt3));
            } else if (item.getMoney_code() == 3) {
                meet_money.setText(mContext.getString(R.string.money_select_txt4));
            }

            View info_layout = view.findViewById(R.id.info_layout);
            info_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Proceeds only for accepted members, and only while the fragment's static
                    // touch flag is false. Setting the flag first means further taps send nothing
                    // while it stays true. For a non-member the check returns false after possibly
                    // showing the popup.
                    if (isMemberCheck()&& !Group2Fragment.isTouchFlag) {
                        Group2Fragment.isTouchFlag = true;

                        // The row position is stored in the shared app data before sending, so it
                        // is already set by the time the queued message is handled.
                        appData.setMeetIndex(position);

                        Message msg = new Message();
                        msg.what = 2;
                        msg.arg1 = item.getGm_idx();
                        msg.arg2 = 0;
                        mHandler.sendMessage(msg);
                    }
                }
            });

            RbPreference pref = new RbPreference(mContext);
            SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd a hh:mm:ss");
            // Age is counted as current year minus birth year plus one, from the "YYYY-..." birth
            // preference. Example: birth 1990 in 2024 gives 35. An empty preference gives age 0.
            String[] temp = pref.getValue("birth", "").split("-");
            // cal is left at the current time and serves as "now" for every end and deadline
            // comparison below.
            Calendar cal =  Calendar.getInstance();
            int age = CommonUtil.getAge(temp[0], cal.get(Calendar.YEAR));

            // Badge cases are tried in order, and the first match wins: meet end passed (thumb4);
            // stat 1 (thumb1); stat 2 or headcount full (thumb2); age allowed (deadline and
            // per-sex checks); otherwise age not allowed (thumb3). Each badge case sets
            // disable_flag and its error text, and each clear case hides the badge and clears
            // disable_flag.
            try {
                Date tempDate = sdFormat.parse(item.getEnd_date());

                // Only a time strictly later than the end counts as ended; at exactly the end
                // millisecond the meet is still open.
                if (cal.getTimeInMillis() > tempDate.getTime()) {
                    end.setVisibility(View.VISIBLE);
                    end.setText(R.string.group_meet_end_thumb4);
                    disable_flag = true;
                    toast_str = mContext.getString(R.string.meet_join_error1);
                } else if (item.getStat() == 1) {
                    end.setVisibility(View.VISIBLE);
                    end.setText(R.string.group_meet_end_thumb1);
                    disable_flag = true;
                    toast_str = mContext.getString(R.string.meet_join_error2);
                } else if (item.getStat() == 2) {
                    end.setVisibility(View.VISIBLE);
                    end.setText(R.string.group_meet_end_thumb2);
                    disable_flag = true;
                    toast_str = mContext.getString(R.string.meet_join_error3);
                } else if (item.getMeet_people() <= item.getMan_num() + item.getWoman_num()){
                    end.setVisibility(View.VISIBLE);
                    end.setText(R.string.group_meet_end_thumb2);
                    disable_flag = true;
                    toast_str = mContext.getString(R.string.meet_join_error3);
                } else if (item.isAge_yon() || (!item.isAge_yon() && item.getAge_str() <= age && item.getAge_end() >= age)) {

                    // With join_sex_code set, only the deadline matters. Otherwise the per-sex
                    // limits are applied before the deadline.
                    if (item.isJoin_sex_code()) {
                        tempDate = sdFormat.parse(item.getDeadline_date());
                        if (cal.getTimeInMillis() > tempDate.getTime()) {
                            end.setVisibility(View.VISIBLE);
                            end.setText(R.string.group_meet_end_thumb2);
                            disable_flag = true;
                            toast_str = mContext.getString(R.string.meet_join_error3);
                        } else {
                            end.setVisibility(View.GONE);
                            disable_flag = false;
                        }
                    } else {
                        tempDate = sdFormat.parse(item.getDeadline_date());
                        // A stored sex of 0 checks the men's limit and 1 checks the women's. The
                        // default of 2, used when nothing is stored, or any other value skips both
                        // checks and shows no badge.
                        if (pref.getValue("sex", 2) == 0) {
                            // When this sex's limit is reached, a user whose stored idx equals the
                            // meet's m_idx, or who has already joined, still sees no badge. The
                            // deadline is not checked on that path.
                            if (item.getMax_man_num() <= item.getMan_num()) {
                                if (item.getM_idx() != pref.getValue("idx", 0) && !item.isJoin_flag()) {
                                    end.setVisibility(View.VISIBLE);
                                    end.setText(R.string.group_meet_end_thumb2);
                                    disable_flag = true;
                                    toast_str = mContext.getString(R.string.meet_join_error3);
                                } else {
                                    end.setVisibility(View.GONE);
                                    disable_flag = false;
                                }
                            } else {
                                if (cal.getTimeInMillis() > tempDate.getTime()) {
                                    end.setVisibility(View.VISIBLE);
                                    end.setText(R.string.group_meet_end_thumb2);
                                    disable_flag = true;
                                    toast_str = mContext.getString(R.string.meet_join_error3);
                                } else {
                                    end.setVisibility(View.GONE);
                                    disable_flag = false;
                                }
                            }
                        } else if (pref.getValue("sex", 2) == 1) {
                            if ( item.getMax_woman_num() <= item.getWoman_num()) {
                                if (item.getM_idx() != pref.getValue("idx", 0) && !item.isJoin_flag()) {
                                    end.setVisibility(View.VISIBLE);
                                    end.setText(R.string.group_meet_end_thumb2);
                                    disable_flag = true;
                                    toast_str = mContext.getString(R.string.meet_join_error3);
                                } else {
                                    end.setVisibility(View.GONE);
                                    disable_flag = false;
                                }
                            } else {
                                if (cal.getTimeInMillis() > tempDate.getTime()) {
                                    end.setVisibility(View.VISIBLE);
                                    end.setText(R.string.group_meet_end_thumb2);
                                    disable_flag = true;
                                    toast_str = mContext.getString(R.string.meet_join_error3);
                                } else {
                                    end.setVisibility(View.GONE);
                                    disable_flag = false;
                                }
                            }
                        } else {
                            end.setVisibility(View.GONE);
                            disable_flag = false;
                        }
                    }
                } else {
                    // Age is outside the range here. As in the full-capacity case, the badge is
                    // skipped for a user whose stored idx equals m_idx or who has already joined.
                    if (item.getM_idx() != pref.getValue("idx", 0) && !item.isJoin_flag()) {
                        end.setVisibility(View.VISIBLE);
                        end.setText(R.string.group_meet_end_thumb3);
                        disable_flag = true;
                        toast_str = mContext.getString(R.string.meet_join_error4);
                    } else {
                        end.setVisibility(View.GONE);
                        disable_flag = false;
                    }
                }
            } catch (ParseException e) {
                // An unparsable end or deadline date leaves the row enabled with no badge.
                end.setVisibility(View.GONE);
                disable_flag = false;
                e.printStackTrace();
            }
        }

        return view;
    }

    /**
     * Membership needs a non-empty group level code and an accepted flag in the shared app data.
     * Failing either check returns false and shows the matching error popup, unless one is already
     * open.
     */
    private boolean isMemberCheck() {
        boolean result = false;

        if (appData.getGroup_level_code().equals("")) {
            if (!isPopupFlag) {
                CheckPopupWidow(view, mContext.getResources().getText(R.string.group_join_error5).toString());
            }
        } else if (!appData.isAccept()) {
            if (!isPopupFlag) {
                CheckPopupWidow(view, mContext.getResources().getText(R.string.group_join_error6).toString());
            }
        } else {
            result = true;
        }

        return result;
    }

    /**
     * Builds an OK dialog from popup_ok with the given text. The flag is set before the dialog
     * shows and reset in the dismiss listener. That listener runs on any dismissal, including the
     * OK button, so a later failed check can show a popup again.
     */
    public void CheckPopupWidow(View view, String title) {
        isPopupFlag = true;
        View layout;
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layout = inflater.inflate(R.layout.popup_ok, null);

        TextView txt = (TextView) layout.findViewById(R.id.txt);
        txt.setText(title);

        AlertDialog.Builder ad;
        ad = new AlertDialog.Builder(mContext);
        ad.setView(layout);

        ad.setPositiveButton(mContext.getResources().getString(R.string.ok_btn), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog b = ad.create();
        b.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                isPopupFlag = false;
                dialog.dismiss();
            }
        });
        b.show();
    }
}
