/*
 * Fills selectable rows for a list of CategoryBean entries. Each row has a category image that
 * Picasso loads from StaticValue.CATEGORY_URL plus main_img, and a count with its icon and suffix
 * chosen by the type flag. The title text sits over a background that marks selection. The entry's
 * check flag decides whether the check mark shows and whether the title is darkened, so toggling
 * that flag and refreshing the adapter redraws the selection.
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

import java.util.ArrayList;

import kr.bralevex.lib.StaticValue;
import kr.bralevex.ucanet.R;
import kr.bralevex.ucanet.beans.CategoryBean;

public class CategorySelectAdapter extends ArrayAdapter<CategoryBean> {
	private static final int VIEW_RESOURCE_ID = R.layout.list_row_category_select;
	private LayoutInflater mInflater;
	private Context mContext;
	float xAtDown;
	float xAtUp;
	private boolean type; //그룹
	
	/**
	 * The type flag is fixed for the adapter's lifetime, so every row uses the same icon and count
	 * suffix.
	 */
	public CategorySelectAdapter(Context context, ArrayList<CategoryBean> list, boolean type) {
		super(context, VIEW_RESOURCE_ID, list);
		this.mContext = context;
		this.mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.type = type;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		View vw;
		if (convertView == null) {
			vw =  mInflater.inflate(VIEW_RESOURCE_ID, null);
		} else {
			vw = convertView;
		}
		
		if (getCount() > position) {
			final CategoryBean item = getItem(position);
			
			if (item != null) {
				final ImageView img = (ImageView) vw.findViewById(R.id.img);
				final ImageView check = (ImageView) vw.findViewById(R.id.check);
				final ImageView people_ico = (ImageView) vw.findViewById(R.id.people_ico);
				final TextView people = (TextView) vw.findViewById(R.id.people);
				final TextView title = (TextView) vw.findViewById(R.id.title);
				
				// A missing or empty file name loads bg_noimg directly; otherwise the same
				// drawable stands in while loading and on error.
				if(item.getMain_img()==null||item.getMain_img().equals("")){
					Picasso.with(mContext).load(R.drawable.bg_noimg).fit().centerCrop().into(img);
				}else{
					Picasso.with(mContext).load(StaticValue.CATEGORY_URL+item.getMain_img()).fit().centerCrop()
						.placeholder(R.drawable.bg_noimg)
						.error(R.drawable.bg_noimg)
						.into(img);
				}
				// Checked rows show the mark over a transparent title background; unchecked rows
				// hide it and put black_alpha behind the title. Both branches set both views, so a
				// recycled row never carries another item's selection.
				if(item.isCheck()){
					check.setVisibility(View.VISIBLE);
					title.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
				}else{
					check.setVisibility(View.GONE);
					title.setBackgroundColor(mContext.getResources().getColor(R.color.black_alpha));
				}
				// true selects the group icon and the count_group suffix, false the people icon
				// and count_people; for a count of 12 the text is "12" followed by the chosen
				// string.
				if(type){
					people_ico.setBackgroundResource(R.drawable.list_ico_group);
					people.setText(item.getCnt() + mContext.getString(R.string.count_group));
				}else{
					people_ico.setBackgroundResource(R.drawable.list_ico_people);
					people.setText(item.getCnt() + mContext.getString(R.string.count_people));
				}
				title.setText(item.getTxt());
			}
		}
		return vw;
	}
}
