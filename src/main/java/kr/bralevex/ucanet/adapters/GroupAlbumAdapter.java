/*
 * Builds the rows of a group album list from GroupAlbumBean items and picks one of two row layouts
 * from each bean's type. Each row gets a title, a count, a date and picture thumbnails loaded
 * through Picasso. The list passed in is held by reference, so add and any outside change to it
 * both feed getCount, getItem and getView. getView reuses a recycled row when one is given and
 * rewrites every slot's image and visibility, so nothing from the row's earlier item shows
 * through. A tap on the add-picture icon of a type 2 row is not handled here but passed to the
 * owner's Handler as a message.
 */
package kr.bralevex.ucanet.adapters;

import android.content.Context;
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

import kr.bralevex.ucanet.R;
import kr.bralevex.ucanet.beans.GroupAlbumBean;
import kr.bralevex.ucanet.beans.PictureBean;

public class GroupAlbumAdapter extends BaseAdapter {
	private LayoutInflater m_inflater = null;
	private ArrayList<GroupAlbumBean> m_data_list = null;
	private Context mContext;
	/**
	 * Receives the what=10 messages sent when the add-picture icon of a type 2 row is tapped.
	 */
	private Handler mHandler;
	public GroupAlbumAdapter(Context context, ArrayList<GroupAlbumBean> items, Handler mHandler) {
		mContext = context;
		this.mHandler = mHandler;
		m_data_list = items;
		m_inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	// m_data_list에 데이터 추가한 후 adapter 갱신해주는 함수
	public void add(GroupAlbumBean parm_data) {
		// Appends to the caller's own list and redraws at once; duplicates are not checked, so the
		// same bean added twice shows as two rows.
		m_data_list.add(parm_data);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return m_data_list.size();
	}

	@Override
	public GroupAlbumBean getItem(int position) {
		return m_data_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getItemViewType(int position) {
		// The bean's type is used directly as the view type; ListView requires it to lie between 0
		// and getViewTypeCount()-1, and only 1 and 2 get a layout in getView.
		return m_data_list.get(position).getType();
	}

    @Override
    public int getViewTypeCount() {
        // Three types keep the values 1 and 2 in range, and ListView hands a recycled row back
        // only for a position of the same type.
        return 3;
    }
    
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final View view;
		// Positions at or past the end of the list return null instead of throwing.
		if (getCount() > position){
			
			int type = getItemViewType(position);
			if (convertView == null) {
	            // Only a fresh row is inflated; a recycled convertView already has this position's
	            // layout because recycling is done per view type.
	            switch (type) {
	            case 1:
	            	view = m_inflater.inflate(R.layout.list_row_album1, null);	
	                break;
	            case 2:
	            	view = m_inflater.inflate(R.layout.list_row_album2, null);	
	                break;
	            default:
	                view = null;
	            }
	         } else {
	        	 view = convertView;
	         }
			final GroupAlbumBean item = m_data_list.get(position);
			if (item != null){
				if (type == 1){
					TextView title = (TextView) view.findViewById(R.id.title);
					TextView count = (TextView) view.findViewById(R.id.count);
					TextView date = (TextView) view.findViewById(R.id.date);
					title.setText(item.getTitle());
					count.setText(""+item.getCount());
					date.setText(item.getRegdate());
					// The six slots are looked up on every bind, so the type 1 layout must contain
					// img1 to img6 as well as title, count, date and add_picture.
					final ImageView[] img = {
							(ImageView)view.findViewById(R.id.img1), (ImageView)view.findViewById(R.id.img2), (ImageView)view.findViewById(R.id.img3),
							(ImageView)view.findViewById(R.id.img4), (ImageView)view.findViewById(R.id.img5), (ImageView)view.findViewById(R.id.img6)
					};

					// Visibility is reset because a recycled row may come from an item that had
					// its slots hidden.
					img[0].setVisibility(View.VISIBLE);
					img[1].setVisibility(View.VISIBLE);
					img[2].setVisibility(View.VISIBLE);
					// With four or more pictures all six slots are shown; slots past the picture
					// count are cleared.
					if (item.getImg().size() >= 4){
						img[3].setVisibility(View.VISIBLE);
						img[4].setVisibility(View.VISIBLE);
						img[5].setVisibility(View.VISIBLE);
						for (int i = 0; i < img.length; i++){
							if (i < item.getImg().size()){
								
								// The first slot loads the middle-size picture and the others load
								// thumbnails; a null or empty URL loads the alpha0 drawable
								// instead, which also replaces a picture left in a reused
								// ImageView.
								if (i == 0){
										if (((PictureBean) item.getImg().get(i)).getImg_middle() != null && ! ((PictureBean) item.getImg().get(i)).getImg_middle().equals("")){
											Picasso.with(mContext).load(((PictureBean) item.getImg().get(i)).getImg_middle())
											.fit().centerCrop().placeholder(R.drawable.alpha0).error(R.drawable.alpha0).into(img[i]);
										}
										else{
											Picasso.with(mContext).load(R.drawable.alpha0)
											.fit().centerCrop().into(img[i]);
											
										}
								}
								else{
									if (((PictureBean) item.getImg().get(i)).getImg_thumb() != null && ! ((PictureBean) item.getImg().get(i)).getImg_thumb().equals("")){
										Picasso.with(mContext).load(((PictureBean) item.getImg().get(i)).getImg_thumb())
										.fit().centerCrop().placeholder(R.drawable.alpha0).error(R.drawable.alpha0).into(img[i]);
									}
									else{
										Picasso.with(mContext).load(R.drawable.alpha0)
										.fit().centerCrop().into(img[i]);
										
									}
								}
							}
							else{
								// Slots past the picture count get alpha0; for example five
								// pictures fill slots 0 to 4 and clear slot 5.
								Picasso.with(mContext).load(R.drawable.alpha0)
								.fit().centerCrop().into(img[i]);
							}
						}
					}
					else{
						// With three or fewer pictures only the first three slots are filled, and
						// slots 4 to 6 are hidden.
						img[3].setVisibility(View.GONE);
						img[4].setVisibility(View.GONE);
						img[5].setVisibility(View.GONE);
						// img.length-3 limits the loop to the three visible slots; with two
						// pictures slots 0 and 1 load and slot 2 is cleared.
						for (int i = 0; i < img.length-3; i++){
							if (i < item.getImg().size()){
								
								if (i == 0){
									if (((PictureBean) item.getImg().get(i)).getImg_middle() != null && ! ((PictureBean) item.getImg().get(i)).getImg_middle().equals("")){
										Picasso.with(mContext).load(((PictureBean) item.getImg().get(i)).getImg_middle())
										.fit().centerCrop().placeholder(R.drawable.alpha0).error(R.drawable.alpha0).into(img[i]);
									}
									else{
										Picasso.with(mContext).load(R.drawable.alpha0)
										.fit().centerCrop().into(img[i]);
										
									}
								}
								else{
									if (((PictureBean) item.getImg().get(i)).getImg_thumb() != null && ! ((PictureBean) item.getImg().get(i)).getImg_thumb().equals("")){
										Picasso.with(mContext).load(((PictureBean) item.getImg().get(i)).getImg_thumb())
										.fit().centerCrop().placeholder(R.drawable.alpha0).error(R.drawable.alpha0).into(img[i]);
									}
									else{
										Picasso.with(mContext).load(R.drawable.alpha0)
										.fit().centerCrop().into(img[i]);
										
									}
								}
							}
							else{
								Picasso.with(mContext).load(R.drawable.alpha0)
								.fit().centerCrop().into(img[i]);
							}
						}
					}	
					
					// Type 1 rows never show the add-picture icon.
					ImageView add_picture = (ImageView) view.findViewById(R.id.add_picture);
					add_picture.setVisibility(View.GONE);
				}
				else if (type == 2){
					TextView title = (TextView) view.findViewById(R.id.title);
					TextView count = (TextView) view.findViewById(R.id.count);
					TextView date = (TextView) view.findViewById(R.id.date);
					title.setText(item.getTitle());
					count.setText(""+item.getCount());
					date.setText(item.getRegdate());
					final ImageView[] img = {
							(ImageView)view.findViewById(R.id.img1), (ImageView)view.findViewById(R.id.img2), (ImageView)view.findViewById(R.id.img3)
					};

					// All three are reset because the branch below hides every slot for an album
					// with no pictures.
					img[0].setVisibility(View.VISIBLE);
					img[1].setVisibility(View.VISIBLE);
					img[2].setVisibility(View.VISIBLE);
					// Unlike type 1, every slot here uses the thumbnail URL.
					for (int i = 0; i < img.length; i++){
						if (i < item.getImg().size()){
							
								if (((PictureBean) item.getImg().get(i)).getImg_thumb() != null && ! ((PictureBean) item.getImg().get(i)).getImg_thumb().equals("")){
									Picasso.with(mContext).load(((PictureBean) item.getImg().get(i)).getImg_thumb())
									.fit().centerCrop().placeholder(R.drawable.alpha0).error(R.drawable.alpha0).into(img[i]);
								}else{
									Picasso.with(mContext).load(R.drawable.alpha0)
									.fit().centerCrop().into(img[i]);
								}
							
						}
						else{
							// no pictures: hide the whole row of thumbnails
							if (i == 0){
								img[0].setVisibility(View.GONE);
								img[1].setVisibility(View.GONE);
								img[2].setVisibility(View.GONE);
								break;
							}
							// A slot past the first with no picture is INVISIBLE rather than GONE,
							// so the row keeps its spacing; with one picture slot 0 loads and
							// slots 1 and 2 stay invisible.
							img[i].setVisibility(View.INVISIBLE);
						}
					}	
					
					ImageView add_picture = (ImageView) view.findViewById(R.id.add_picture);
					// A new listener is set on every bind and replaces the one from the row's
					// earlier item; it sends what=10 with the album's gg_idx in arg1 and the list
					// position in arg2, both captured as final values.
					add_picture.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Message msg = new Message();
			                msg.what = 10;
			                msg.arg1 = item.getGg_idx();
			                msg.arg2 = position;
			                mHandler.sendMessage(msg);
						}
					});					
				}
			}
		} 
		else{
			view = null;
		}
		return view;
	}	
}
