/*
 * Shows notice rows whose body opens and closes when the title or date is tapped. Open rows are
 * kept in a set of items, not positions, so a recycled row shows the state of the notice it now
 * holds. The body shows an image through Picasso or plain text, chosen by the item's type. Tapping
 * the body opens the item's link through ACTION_VIEW when CommonUtil.isValidUrl accepts it.
 */
package kr.bralevex.ucanet.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashSet;

import kr.bralevex.lib.CommonUtil;
import kr.bralevex.ucanet.R;
import kr.bralevex.ucanet.beans.MainNoticeBean;

/**
 * 어댑터
 */
public class MainNoticeAdapter extends ArrayAdapter<MainNoticeBean> {

	/* 변수 */
	private static final int VIEW_RESOURCE_ID = R.layout.list_row_main_notice; // 리스트
																			// 뷰리소스ID
	private LayoutInflater mInflater; // 레이아웃 인플레이터
	private Context mContext; // 컨텍스트
	private Handler mHandler;
	/**
	 * Holds the items whose body is open. HashSet lookups use MainNoticeBean's equals and
	 * hashCode, so equal beans share one open state.
	 */
	private final HashSet<MainNoticeBean> mOpenItems = new HashSet<MainNoticeBean>();
	/**
	 * Holds the row bound by the latest getView call.
	 */
	private View view;

	/**
	 * @param context
	 *            컨텍스트
	 * @param list
	 *            리스트
	 */
	public MainNoticeAdapter(Context context, Handler handler, ArrayList<MainNoticeBean> list) {
		super(context, VIEW_RESOURCE_ID, list);
		mContext = context;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mHandler = handler;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {

		view = convertView;

		// The row is inflated before the bounds check, so even an out-of-range position returns a
		// usable row.
		if (view == null) {
			view = mInflater.inflate(R.layout.list_row_main_notice, null);
		}

		/* 리스트 개수보다 클때 빠져나옴 */
		if (getCount() <= pos) {
			return view;
		}

		final MainNoticeBean item = getItem(pos);

		if (item != null) {

			final LinearLayout content = (LinearLayout) view
					.findViewById(R.id.content);
			TextView title = (TextView) view.findViewById(R.id.title);
			TextView regdate = (TextView) view.findViewById(R.id.regdate);
			ImageView img = (ImageView) view.findViewById(R.id.img);
			TextView description = (TextView) view
					.findViewById(R.id.description);

			// Tapping the title or the date toggles the body open or shut; the open state is
			// stored per item, so a recycled row shows the state of the item it now holds.
			content.setVisibility(mOpenItems.contains(item) ? View.VISIBLE : View.GONE);
			// Listeners are set again on every bind, replacing those of the row's previous item,
			// and each one captures this item and its content view.
			title.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (content.getVisibility() == View.GONE) {
						content.setVisibility(View.VISIBLE);
						mOpenItems.add(item);
					} else {
						content.setVisibility(View.GONE);
						mOpenItems.remove(item);
					}
				}
			});

			regdate.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (content.getVisibility() == View.GONE) {
						content.setVisibility(View.VISIBLE);
						mOpenItems.add(item);
					} else {
						content.setVisibility(View.GONE);
						mOpenItems.remove(item);
					}
				}
			});
			
			content.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {    
					
					if(CommonUtil.isValidUrl(item.getLink())) {
						Intent mIntent = new Intent(Intent.ACTION_VIEW);              
						 
			            mIntent.setData(Uri.parse("http://"+item.getLink().replace("http://", "").replace("https://", "")));
			            
			            mContext.startActivity(mIntent);  
					}
				}
			});

			title.setText(item.getTitle());
			regdate.setText(item.getRegdate());
			
			// Type img shows the image and hides the text, and txt does the reverse; any other
			// type leaves both views as the recycled row had them.
			if (item.getType().equals("img")) {
				// 이미지 세팅
				img.setVisibility(View.VISIBLE);
				description.setVisibility(View.GONE);
				
				// alpha0 is shown both while the image loads and if it fails.
				Picasso.with(mContext)
				.load(item.getImg()).placeholder(R.drawable.alpha0)
				.error(R.drawable.alpha0).into(img);
			} else if (item.getType().equals("txt")) {
				img.setVisibility(View.GONE);
				// 메세지 세팅
				description.setVisibility(View.VISIBLE);
				description.setText(item.getDescription());			
			}
		}

		return view;
	}
}
