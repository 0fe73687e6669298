/*
 * Binds home-list entries to rows of two layouts: a one-line message row for entry types 0 and 2,
 * and a meeting row for every other type. A meeting row loads a thumbnail through Picasso and
 * shows the member count, titles, fee and place. It formats the meeting period from the item's
 * date strings. Last, it picks a status badge from the current time, the item's status and head
 * counts, and the user's birth year, sex and idx read from RbPreference. A date parse failure
 * blanks only the field it affects.
 */
package kr.bralevex.ucanet.adapters;

import android.content.Context;
import android.os.Handler;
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
import kr.bralevex.ucanet.beans.HomeBean;

/**
 * 어댑터
 */
public class HomeAdapter extends ArrayAdapter<HomeBean> {

	/* 변수 */
	private static final int VIEW_RESOURCE_ID = R.layout.list_row_home; // 리스트
																		// 뷰리소스ID
	private LayoutInflater mInflater; // 레이아웃 인플레이터
	private Context mContext; // 컨텍스트
	private Handler mHandler;

	/**
	 * @param context
	 *            컨텍스트
	 * @param list
	 *            리스트
	 */
	public HomeAdapter(Context context,Handler handler, ArrayList<HomeBean> list) {
		// The list goes to ArrayAdapter, which getCount and getItem read; the layout id given here
		// is not used for inflation, because getView inflates its own rows.
		super(context, VIEW_RESOURCE_ID, list);
		mContext = context;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mHandler = handler;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {

		View view = convertView;

		/* 리스트 개수보다 클때 빠져나옴 */
		if (getCount() <= pos) {
			return view;
		}

		HomeBean item = getItem(pos);
		
		// Type 0 and type 2 rows show a single message in a separate layout; any other type is a
		// meeting row. A recycled view of the other layout is replaced by a freshly inflated one,
		// and the message is set on every call.
		if(item.getType()==0) {
			if (view == null || view.findViewById(R.id.empty_txt) == null) {
				view = mInflater.inflate(R.layout.list_row_empty_txt2, null);
			}
			TextView empty_txt =(TextView)view.findViewById(R.id.empty_txt);
			empty_txt.setText(mContext.getString(R.string.not_join_group));
		}else if(item.getType()==2) {
			if (view == null || view.findViewById(R.id.empty_txt) == null) {
				view = mInflater.inflate(R.layout.list_row_empty_txt2, null);
			}
			TextView empty_txt =(TextView)view.findViewById(R.id.empty_txt);
			empty_txt.setText(mContext.getString(R.string.join_group_not_meet));
		}else {

			if (view == null || view.findViewById(R.id.img) == null) {
				view = mInflater.inflate(R.layout.list_row_home, null);
			}			

			if (item == null) {
				return view;
			}

			ImageView img = (ImageView) view.findViewById(R.id.img);
			TextView end = (TextView) view.findViewById(R.id.end);
			TextView list_people_num = (TextView) view.findViewById(R.id.home_list_people_num);
			TextView title = (TextView) view.findViewById(R.id.title);
			TextView group_title = (TextView) view
					.findViewById(R.id.group_title);
			TextView meet_money = (TextView) view
					.findViewById(R.id.meet_money);
			TextView meet_date = (TextView) view
					.findViewById(R.id.meet_date);
			TextView meet_location = (TextView) view
					.findViewById(R.id.meet_location);

			// A null or empty thumbnail path loads the bundled background. Otherwise the URL loads
			// with bg_noimg shown while loading and the same background on error; fit() makes
			// Picasso wait until the view is measured.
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
			
			// The count is followed by the Korean counter word for people.
			list_people_num.setText(item.getGroup_member_count()+"명");	
			
			title.setText(item.getTitle());
			group_title.setText(item.getGroup_title());
			// Fee text by money code: 0, 2 and 3 use fixed strings, and 1 shows meet_money
			// formatted by getNumFormat with the won suffix; any other code leaves the view's
			// previous text in place.
			if (item.getMoney_code() == 0) {
				meet_money.setText(mContext
						.getString(R.string.money_select_txt1));
			} else if (item.getMoney_code() == 1) {
				meet_money.setText(CommonUtil.getNumFormat(item
						.getMeet_money())
						+ mContext.getString(R.string.won_txt));
			} else if (item.getMoney_code() == 2) {
				meet_money.setText(mContext
						.getString(R.string.money_select_txt3));
			} else if (item.getMoney_code() == 3) {
				meet_money.setText(mContext
						.getString(R.string.money_select_txt4));
			}
			// The pattern reads a 12-hour hour and an AM/PM marker in the device's default locale,
			// so both date strings must carry that locale's marker.
			DateFormat dtd = new SimpleDateFormat(
					"yyyy-MM-dd a hh:mm:ss");
			try {
				Date temp_meet = dtd.parse(item.getMeet_date());
				Date temp_end = dtd.parse(item.getEnd_date());

				Calendar cal1 = Calendar.getInstance();
				cal1.setTime(temp_meet);

				// 시간부분은 초기화
				cal1.set(Calendar.AM_PM, Calendar.AM);
				cal1.set(Calendar.HOUR, 0);
				// HOUR_OF_DAY is set after HOUR so that the last-set field decides the hour; both
				// calendars end at midnight, and the equality test below compares calendar days
				// only.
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

				// On the same day the row shows MM/dd(weekday) and then the meeting's am/pm text,
				// hour and minute. On different days it shows start date ~ end date and then that
				// meeting time. MONTH adds 1 because Calendar months start at 0.
				if (cal1.getTimeInMillis() == cal2.getTimeInMillis()) {
					// A fresh calendar is needed because cal1 has lost its time of day; the time
					// always comes from the meeting, never from the end.
					Calendar cal = Calendar.getInstance();
					cal.setTime(temp_meet);
					String msg = String.format("%s/%s(%s) %s %s:%s",
							CommonUtil.addZero(cal.get(Calendar.MONTH) + 1),
							CommonUtil.addZero(cal
									.get(Calendar.DAY_OF_MONTH)),
							CommonUtil.getDayOfWeek(
									cal.get(Calendar.DAY_OF_WEEK), mContext),
							CommonUtil.getAmOfPm(
									cal.get(Calendar.AM_PM), mContext), ""+
									CommonUtil.getHour12(cal.get(Calendar.HOUR)),
							CommonUtil.addZero(cal.get(Calendar.MINUTE)));
					meet_date.setText(msg);
				} else {
					Calendar cal = Calendar.getInstance();
					cal.setTime(temp_meet);
					String msg = String.format("%s/%s(%s)~%s/%s(%s) %s %s:%s",
							CommonUtil.addZero(cal1.get(Calendar.MONTH) + 1),
							CommonUtil.addZero(cal1
									.get(Calendar.DAY_OF_MONTH)),
							CommonUtil.getDayOfWeek(
									cal1.get(Calendar.DAY_OF_WEEK), mContext),
							CommonUtil.addZero(cal2.get(Calendar.MONTH) + 1),
							CommonUtil.addZero(cal2
									.get(Calendar.DAY_OF_MONTH)),
							CommonUtil.getDayOfWeek(
									cal2.get(Calendar.DAY_OF_WEEK), mContext),
							CommonUtil.getAmOfPm(
									cal.get(Calendar.AM_PM), mContext),
							CommonUtil.getHour12(cal.get(Calendar.HOUR)) + "",
							CommonUtil.addZero(cal.get(Calendar.MINUTE)));
					meet_date.setText(msg);
				}
			} catch (ParseException e1) {
				e1.printStackTrace();
				// A bad date string empties only the date line; the rest of the row is still
				// filled.
				meet_date.setText("");
			}

			meet_location.setText(item.getMeet_place());			
			
			// The stored birth, sex and idx values decide the badge; they are read again for each
			// row.
			RbPreference pref = new RbPreference(mContext);
			
			DateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd a hh:mm:ss");
			Date tempDate;		
			
			// Age counts the birth year as 1, for example 2024 - 1990 + 1 = 35. An empty "birth"
			// preference gives age 0; a non-numeric one makes valueOf throw.
			String[] temp = pref.getValue("birth", "").split("-");			
			// This holds the current time, used both for the age year and for every time
			// comparison below.
			Calendar cal = Calendar.getInstance();
			int age = CommonUtil.getAge(temp[0], cal.get(Calendar.YEAR));
		
			try {
			tempDate = sdFormat.parse(item.getMeet_date());
			// Checks run in order and the first match wins. A meeting time already past gives
			// thumb4, status 1 gives thumb1, status 2 gives thumb2, a full head count gives
			// thumb2, and then the age and sex rules apply. Every path sets end's visibility, so a
			// recycled row keeps no old badge.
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
					// The combined count is tested against the limit: meet_people 10 with 6 men
					// and 4 women gives 10 <= 10, so the row is full and shows thumb2.
					if(item.getMeet_people() <= (item.getMan_num()+item.getWoman_num())) {
						end.setVisibility(View.VISIBLE);
						end.setText(R.string.group_meet_end_thumb2);					
					}else {
						
						// The age range applies only when isAge_yon() is false; when it is true
						// the code goes straight to the sex rules in the outer else.
						if(!item.isAge_yon()) {
							// Out of range, for example limits 20 to 30 with age 35: thumb3 shows
							// unless the row's m_idx equals the stored idx or the item is already
							// joined, and either of those hides the badge.
							if(item.getAge_str() > age || item.getAge_end() < age) {
								if(item.getM_idx() != pref.getValue("idx", 0) && !item.isJoin_flag()) {
									end.setVisibility(View.VISIBLE);
									end.setText(R.string.group_meet_end_thumb3);						
								}else{
									end.setVisibility(View.GONE);	
								}								
							}else {	
		
								// When isJoin_sex_code() is false, capacity is checked by the
								// stored sex. Sex 0 tests men against max_man_num and sex 1 tests
								// women against max_woman_num; any other value, including the
								// default 2, shows thumb5. When it is true, only the deadline
								// counts.
								if(!item.isJoin_sex_code()) {
									if(pref.getValue("sex", 2)==0) {
										// Example: max_man_num 4 and man_num 4 means full, so
										// thumb2 shows unless the row's m_idx is the stored idx or
										// the item is joined.
										if(item.getMax_man_num() <= item.getMan_num()) {
											if(item.getM_idx() != pref.getValue("idx", 0) && !item.isJoin_flag()) {
												end.setVisibility(View.VISIBLE);
												end.setText(R.string.group_meet_end_thumb2);					
											}else{
												end.setVisibility(View.GONE);	
											}	
										}else {					
											end.setVisibility(View.GONE);		
										}			
									}else if(pref.getValue("sex", 2)==1) {
										if(item.getMax_woman_num() <= item.getWoman_num()) {
											if(item.getM_idx() != pref.getValue("idx", 0) && !item.isJoin_flag()) {
												end.setVisibility(View.VISIBLE);
												end.setText(R.string.group_meet_end_thumb2);					
											}else{
												end.setVisibility(View.GONE);	
											}	
										}else {					
											end.setVisibility(View.GONE);		
										}
				
									}else{
										end.setVisibility(View.VISIBLE);
										end.setText(R.string.group_meet_end_thumb5);		
									}		
								}else {
									// The deadline string is parsed only on this path, so its
									// format matters only when isJoin_sex_code() is true.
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
							// These are the same sex and deadline rules as above, reached without
							// any age check.
							if(!item.isJoin_sex_code()) {
								if(pref.getValue("sex", 2)==0) {
									if(item.getMax_man_num() <= item.getMan_num()) {
										if(item.getM_idx() != pref.getValue("idx", 0) && !item.isJoin_flag()) {
											end.setVisibility(View.VISIBLE);
											end.setText(R.string.group_meet_end_thumb2);					
										}else{
											end.setVisibility(View.GONE);	
										}	
									}else {					
										end.setVisibility(View.GONE);			
									}			
								}else if(pref.getValue("sex", 2)==1) {
									if(item.getMax_woman_num() <= item.getWoman_num()) {
										if(item.getM_idx() != pref.getValue("idx", 0) && !item.isJoin_flag()) {
											end.setVisibility(View.VISIBLE);
											end.setText(R.string.group_meet_end_thumb2);					
										}else{
											end.setVisibility(View.GONE);	
										}	
									}else {					
										end.setVisibility(View.GONE);			
									}
								}else{
									end.setVisibility(View.VISIBLE);
									end.setText(R.string.group_meet_end_thumb5);					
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
				e.printStackTrace();
				// Each parse happens before any badge is set, so a bad meeting or deadline string
				// simply leaves the badge hidden.
				end.setVisibility(View.GONE);
			}
		}

		return view;
	}
}
