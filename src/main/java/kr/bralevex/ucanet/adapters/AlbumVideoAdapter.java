/*
 * Builds rows for a list of VideoBean entries showing a title, a readable size, a check icon and a
 * media-store thumbnail. Rows reuse a view holder stored in each view's tag. The check icon is
 * hidden for files larger than 10 MB and otherwise shows the on or off image from the entry's
 * checked state. The thumbnail is fetched on the calling thread through mGetVideoThumnailImg on
 * every getView call.
 */
package kr.bralevex.ucanet.adapters;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import kr.bralevex.ucanet.R;
import kr.bralevex.ucanet.beans.VideoBean;

public class AlbumVideoAdapter extends BaseAdapter {
	private ArrayList<VideoBean> mThumbImageInfoList;
	private LayoutInflater mLiInflater;
	private Context mContext;
	public AlbumVideoAdapter(Context c, ArrayList<VideoBean> thumbImageInfoList) {
	    mContext = c;
	    mThumbImageInfoList = thumbImageInfoList;
	    mLiInflater = (LayoutInflater)this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
	    return mThumbImageInfoList.size();
	}

	public Object getItem(int position) {
	    return mThumbImageInfoList.get(position);
	}
	
	public long getItemId(int position) {
	    return position;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageViewHolder viewHolder;
		View v = convertView;
		if (v == null) {
			v = mLiInflater.inflate(R.layout.list_row_album_video, parent, false);
			viewHolder = new ImageViewHolder();
			viewHolder.img = (ImageView) v.findViewById(R.id.img);
			viewHolder.check = (ImageView) v.findViewById(R.id.check);
			viewHolder.title = (TextView) v.findViewById(R.id.title);
			viewHolder.size = (TextView) v.findViewById(R.id.size);
			v.setTag(viewHolder);
		} else
			viewHolder = (ImageViewHolder) v.getTag();

		if (getCount() > position) {
			final VideoBean item = mThumbImageInfoList.get(position);
			viewHolder.title.setText(item.getVideoTitle());
			// Integer division picks the unit: 5,242,880 bytes gives 5 and shows "5MB", while
			// 524,288 bytes gives 0 here and falls through to "512KB"; sizes under 1024 bytes show
			// "0KB".
			if(item.getVideoSize()/(1024*1024)>0)
				viewHolder.size.setText(item.getVideoSize()/(1024*1024)+"MB");
			else
				viewHolder.size.setText(item.getVideoSize()/(1024)+"KB");
			// videos over 10 MB cannot be selected
			if(item.getVideoSize()>10*1024*1024)
				viewHolder.check.setVisibility(View.GONE);
			else
				viewHolder.check.setVisibility(View.VISIBLE);
			// The test above is strictly greater, so a file of exactly 10,485,760 bytes keeps its
			// icon; both branches here set the image so a recycled row shows this item's state.
			if(item.isCheckedState()){
				viewHolder.check.setImageResource(R.drawable.setting_ico_check_on);
			}else{
				viewHolder.check.setImageResource(R.drawable.setting_ico_check);
			}
			try {
				Bitmap bitmap = mGetVideoThumnailImg(item.getVideoId());
				// With no thumbnail the image is cleared, so a recycled view shows no other item's image.
				if (bitmap != null)
					viewHolder.img.setImageBitmap(bitmap);
				else
					viewHolder.img.setImageDrawable(null);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return v;
	}
	
	
	/**
	 * Asks the media store for the micro-size thumbnail of the video with this id, at full sample
	 * size. It returns null when no thumbnail can be produced, and getView turns that into an
	 * empty image.
	 */
	public Bitmap mGetVideoThumnailImg(long id) {
		ContentResolver mCrThumb;
		BitmapFactory.Options options;
		Bitmap mVideoThumnailBm = null;
		
		mCrThumb = mContext.getContentResolver();
		options = new BitmapFactory.Options();
		options.inSampleSize = 1;

		mVideoThumnailBm = MediaStore.Video.Thumbnails.getThumbnail(mCrThumb, id,MediaStore.Video.Thumbnails.MICRO_KIND, options);
		return mVideoThumnailBm;
	}
	
	/**
	 * One row's child views, looked up once when the row is inflated.
	 */
	class ImageViewHolder{
		ImageView img;
		ImageView check;
		TextView size;
		TextView title;
	}
}
