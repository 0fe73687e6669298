/*
 * Binds meeting entries to rows of one layout: the same card as the home list, but with the group
 * title shown and the fee and member count hidden. The meeting period is formatted from the meet
 * and end date strings. A status badge is then chosen from the current time, the item's status and
 * head counts, and the user's birth year, sex and idx read from RbPreference. Unlike the home
 * list, the past-time check uses the end date, and the per-sex checks also test the deadline with
 * different badge texts.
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

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import kr.bralevex.lib.CommonUtil;
import kr.bralevex.lib.RbPreference;
import kr.bralevex.ucanet.R;
import kr.bralevex.ucanet.beans.MeetAllBean;

/**
 * 어댑터
 */
public class MeetAllAdapter extends ArrayAdapter<MeetAllBean> {

	/* 변수 */
	private static final int VIEW_RESOURCE_ID = R.layout.list_row_meet_all; // 리스트
																		// 뷰리소스ID
	private LayoutInflater mInflater; // 레이아웃 인플레이터
	private Context mContext; // 컨텍스트

	/**
	 * @param context
	 *            컨텍스트
	 * @param list
	 *            리스트
	 */
	public MeetAllAdapter(Context context, ArrayList<MeetAllBean> list) {
		// The list goes to ArrayAdapter, which getCount and getItem read; rows are inflated in
		// getView.
		super(context, VIEW_RESOURCE_ID, list);
		mContext = context;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {

		View view = convertView;
		
		// The row is inflated before the bounds check, so an out-of-range position still returns a
		// row.
		if (view == null) {
			view = mInflater.inflate(R.layout.list_row_meet_all, null);
		}			
		
		/* 리스트 개수보다 클때 빠져나옴 */
		if (getCount()<=pos) {
			return view;
		}

		MeetAllBean item = getItem(pos);

		if (item==null) {
			return view;
		}

		ImageView img = (ImageView) view.findViewById(R.id.img);
		TextView end = (TextView) view.findViewById(R.id.end);
		TextView list_people_num = (TextView) view.findViewById(R.id.home_list_people_num);
		TextView title = (TextView) view.findViewById(R.id.title);
		TextView group_title = (TextView) view
				.findViewById(R.id.group_title);
		TextView meet_date = (TextView) view
				.findViewById(R.id.meet_date);
		TextView meet_location = (TextView) view
				.findViewById(R.id.meet_location);
		
		View group_title_layout = (View) view.findViewById(R.id.group_title_layout);
		View money_layout = (View) view.findViewById(R.id.money_layout);
		
		// Both visibilities are set on every bind, so the row never depends on the item it showed
		// before.
		group_title_layout.setVisibility(View.VISIBLE);
		money_layout.setVisibility(View.GONE);		

		// A null or empty thumbnail loads the bundled background. Otherwise the URL loads with
		// bg_noimg while loading and the same background on error.
		if (item.getMain_img_thumb()==null || item.getMain_img_thumb().equals("")) {
			Picasso.with(mContext)
					.load(R.drawable.intro_bg4).fit().centerCrop()
					.into(img);
		} else {
			Picasso.with(mContext)
					.load(item.getMain_img_thumb()).fit().centerCrop()
					.placeholder(R.drawable.bg_noimg)
					.error(R.drawable.intro_bg4).into(img);
		}
		
		list_people_num.setVisibility(View.GONE);
		
		title.setText(item.getTitle());
		group_title.setText(item.getG_title());

		// The pattern expects a 12-hour hour and an AM/PM marker in the device's default locale.
		DateFormat dtd = new SimpleDateFormat("yyyy-MM-dd a hh:mm:ss");
		try {
			Date temp_meet = dtd.parse(item.getMeet_date());
			Date temp_end = dtd.parse(item.getEnd_date());

			Calendar cal1 = Calendar.getInstance();
			cal1.setTime(temp_meet);

			// 시간부분은 초기화
			cal1.set(Calendar.AM_PM, Calendar.AM);
			cal1.set(Calendar.HOUR, 0);
			// HOUR_OF_DAY is set last, so it decides the hour; both calendars end at midnight, and
			// the test below compares days only.
			cal1.set(Calendar.HOUR_OF_DAY, 0);
			cal1.set(Calendar.MINUTE, 0);
			cal1.set(Calendar.SECOND, 0);
			cal1.set(Calendar.MILLISECOND, 0);

			Calendar cal2 = Calendar.getInstance();
			cal2.setTime(temp_end);

			// 시간부분은 초기화
			cal2.set(Calendar.AM_PM, Calendar.AM);
			cal2.set(Calendar.HOUR, 0);
			cal2.set(Calendar.HOUR_OF_DAY, 0);
			cal2.set(Calendar.MINUTE, 0);
			cal2.set(Calendar.SECOND, 0);
			cal2.set(Calendar.MILLISECOND, 0);

			// On the same day the row shows MM/dd(weekday) with the meeting's am/pm, hour and
			// minute. On different days it shows start~end dates with that meeting time. MONTH
			// adds 1 because Calendar months start at 0.
			if (cal1.getTimeInMillis() == cal2.getTimeInMillis()) {
				Calendar cal = Calendar.getInstance();
				cal.setTime(temp_meet);
				String msg = String.format("%s/%s(%s) %s %s:%s",
						CommonUtil.addZero(cal.get(Calendar.MONTH) + 1),
						CommonUtil.addZero(cal.get(Calendar.DAY_OF_MONTH)),
						CommonUtil.getDayOfWeek(
								cal.get(Calendar.DAY_OF_WEEK), mContext),
								CommonUtil.getAmOfPm(
										cal.get(Calendar.AM_PM), mContext), ""+
										CommonUtil.getHour12(cal.get(Calendar.HOUR)),
										CommonUtil.addZero(cal.get(Calendar.MINUTE)));
				meet_date.setText(msg);
			} else {
				// The time is taken from the meeting again, because cal1 has lost its time of day.
				Calendar cal = Calendar.getInstance();
				cal.setTime(temp_meet);
				String msg = String.format("%s/%s(%s)~%s/%s(%s) %s %s:%s",
						CommonUtil.addZero(cal1.get(Calendar.MONTH) + 1),
						CommonUtil.addZero(cal1.get(Calendar.DAY_OF_MONTH)),
						CommonUtil.getDayOfWeek(
								cal1.get(Calendar.DAY_OF_WEEK), mContext),
								CommonUtil.addZero(cal2.get(Calendar.MONTH) + 1),
								CommonUtil.addZero(cal2.get(Calendar.DAY_OF_MONTH)),
								CommonUtil.getDayOfWeek(
										cal2.get(Calendar.DAY_OF_WEEK), mContext),
										CommonUtil.getAmOfPm(
												cal.get(Calendar.AM_PM), mContext),
												CommonUtil.getHour12(cal.get(Calendar.HOUR)) + "",
												CommonUtil.addZero(cal.get(Calendar.MINUTE)));
				meet_date.setText(msg);
			}
		} catch (ParseException e1) {
			// A bad date string blanks only the date line.
			meet_date.setText("");
			e1.printStackTrace();
		}

		meet_location.setText(item.getMeet_place());
		
		RbPreference pref = new RbPreference(mContext);
		
		DateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd a hh:mm:ss");
		Date tempDate;		
		
		String[] temp = pref.getValue("birth", "").split("-");			
		// This holds the current time, used for the age year and for every time comparison below.
		Calendar cal = Calendar.getInstance();
		// Age counts the birth year as 1; an empty "birth" preference gives age 0.
		int age = CommonUtil.getAge(temp[0], cal.get(Calendar.YEAR));
		
		try {
		tempDate = sdFormat.parse(item.getEnd_date());
		// Checks run in order and the first match wins. An end time already past gives thumb4,
		// status 1 gives thumb1, status 2 gives thumb2, a full total gives thumb2, and then the
		// age and sex rules apply. Every path sets end's visibility, so a recycled row keeps no
		// old badge.
		if(cal.getTimeInMillis() > tempDate.getTime()) {
			end.setVisibility(View.VISIBLE);
			end.setText(R.string.group_meet_end_thumb4);					
		}else {
			if(item.getStat()==1) {
				end.setVisibility(View.VISIBLE);
				end.setText(R.string.group_meet_end_thumb1);					
			}else if(item.getStat()==2) {
				end.setVisibility(View.VISIBLE);
				end.setText(R.string.group_meet_end_thumb2);					
			}else {
				// Example: meet_people 8 with 5 men and 3 women gives 8 <= 8, so the row is full.
				if(item.getMeet_people() <= (item.getMan_num()+item.getWoman_num())) {
					end.setVisibility(View.VISIBLE);
					end.setText(R.string.group_meet_end_thumb2);					
				}else {
					
					// The age range is checked only when isAge_yon() is false.
					if(!item.isAge_yon()) {
						// Outside the range, thumb3 shows unless the row's m_idx matches the
						// stored idx or the item is joined.
						if(item.getAge_str() > age || item.getAge_end() < age) {
							if(item.getM_idx() != pref.getValue("idx", 0) && !item.isJoin_flag()) {
								end.setVisibility(View.VISIBLE);
								end.setText(R.string.group_meet_end_thumb3);						
							}else{
								end.setVisibility(View.GONE);	
							}								
						}else {	
	
							// With isJoin_sex_code() false, a full quota for the stored sex shows
							// thumb5. When there is room left, the deadline decides and thumb2
							// shows once now is past it. A stored sex other than 0 or 1, such as
							// the default 2, hides the badge.
							if(!item.isJoin_sex_code()) {
								// The deadline is parsed before the sex test, so on this path a
								// bad deadline always goes to the catch.
								tempDate = sdFormat.parse(item.getDeadline_date());
								if(pref.getValue("sex", 2)==0) {
									// Example: max_man_num 4 and man_num 4 means full, so thumb5
									// shows unless the row's m_idx is the stored idx or the item
									// is joined.
									if(item.getMax_man_num() <= item.getMan_num()) {
										if(item.getM_idx() != pref.getValue("idx", 0) && !item.isJoin_flag()) {
											end.setVisibility(View.VISIBLE);
											end.setText(R.string.group_meet_end_thumb5);					
										}else{
											end.setVisibility(View.GONE);	
										}	
									}else {					
										if(cal.getTimeInMillis() > tempDate.getTime()) {
											end.setVisibility(View.VISIBLE);
											end.setText(R.string.group_meet_end_thumb2);					
										}else {
											end.setVisibility(View.GONE);	
										}
									}			
								}else if(pref.getValue("sex", 2)==1) {
									if(item.getMax_woman_num() <= item.getWoman_num()) {
										if(item.getM_idx() != pref.getValue("idx", 0) && !item.isJoin_flag()) {
											end.setVisibility(View.VISIBLE);
											end.setText(R.string.group_meet_end_thumb5);					
										}else{
											end.setVisibility(View.GONE);	
										}	
									}else {					
										if(cal.getTimeInMillis() > tempDate.getTime()) {
											end.setVisibility(View.VISIBLE);
											end.setText(R.string.group_meet_end_thumb2);					
										}else {
											end.setVisibility(View.GONE);	
										}
									}
			
								}else{
									end.setVisibility(View.GONE);		
								}		
							}else {
								// With isJoin_sex_code() true, only the deadline counts: once now
								// is past it, thumb2 shows.
								tempDate = sdFormat.parse(item.getDeadline_date());
								if(cal.getTimeInMillis() > tempDate.getTime()) {
									end.setVisibility(View.VISIBLE);
									end.setText(R.string.group_meet_end_thumb2);					
								}else {
									end.setVisibility(View.GONE);	
								}
							}
						}
					}else {
						// These are the same sex and deadline rules as above, reached with no age
						// check.
						if(!item.isJoin_sex_code()) {
							tempDate = sdFormat.parse(item.getDeadline_date());
							if(pref.getValue("sex", 2)==0) {
								if(item.getMax_man_num() <= item.getMan_num()) {
									if(item.getM_idx() != pref.getValue("idx", 0) && !item.isJoin_flag()) {
										end.setVisibility(View.VISIBLE);
										end.setText(R.string.group_meet_end_thumb5);					
									}else{
										end.setVisibility(View.GONE);	
									}	
								}else {					
									if(cal.getTimeInMillis() > tempDate.getTime()) {
										end.setVisibility(View.VISIBLE);
										end.setText(R.string.group_meet_end_thumb2);					
									}else {
										end.setVisibility(View.GONE);	
									}
								}			
							}else if(pref.getValue("sex", 2)==1) {
								if(item.getMax_woman_num() <= item.getWoman_num()) {
									if(item.getM_idx() != pref.getValue("idx", 0) && !item.isJoin_flag()) {
										end.setVisibility(View.VISIBLE);
										end.setText(R.string.group_meet_end_thumb5);					
									}else{
										end.setVisibility(View.GONE);	
									}	
								}else {					
									if(cal.getTimeInMillis() > tempDate.getTime()) {
										end.setVisibility(View.VISIBLE);
										end.setText(R.string.group_meet_end_thumb2);					
									}else {
										end.setVisibility(View.GONE);	
									}
								}
							}else{
								end.setVisibility(View.GONE);		
							}	
						}else {
							tempDate = sdFormat.parse(item.getDeadline_date());
							if(cal.getTimeInMillis() > tempDate.getTime()) {
								end.setVisibility(View.VISIBLE);
								end.setText(R.string.group_meet_end_thumb2);					
							}else {
								end.setVisibility(View.GONE);	
							}	
						}							
					}
				}
			}			
		}						
		} catch (ParseException e) {							
			// Each parse happens before any badge is set, so a bad end or deadline string leaves
			// the badge hidden.
			end.setVisibility(View.GONE);
			e.printStackTrace();
		}		

		return view;
	}
}
