/*
 * Builds rows for a list of AlbumGroupBean entries, each showing a title, an item count and a
 * thumbnail. Rows are recycled through a view holder kept in each view's tag. The thumbnail is the
 * media store's stored micro thumbnail for the entry's id, and only when none exists is the
 * entry's file decoded directly. Either bitmap is passed through ImageUtil.Rotate with the file
 * path before display.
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

import kr.bralevex.lib.ImageUtil;
import kr.bralevex.ucanet.R;
import kr.bralevex.ucanet.beans.AlbumGroupBean;

public class AlbumGroupAdapter extends BaseAdapter {
	private ArrayList<AlbumGroupBean> mThumbImageInfoList;
	private LayoutInflater mLiInflater;
	private Context mContext;
	public AlbumGroupAdapter(Context c, ArrayList<AlbumGroupBean> thumbImageInfoList) {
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
			v = mLiInflater.inflate(R.layout.list_row_album_group, parent, false);
			viewHolder = new ImageViewHolder();
			viewHolder.img = (ImageView) v.findViewById(R.id.img);
			viewHolder.title = (TextView) v.findViewById(R.id.title);
			viewHolder.count = (TextView) v.findViewById(R.id.count);
			// The holder stored in the tag lets later calls with a recycled view skip the
			// findViewById lookups.
			v.setTag(viewHolder);
		} else
			viewHolder = (ImageViewHolder) v.getTag();

		Bitmap bitmap = null;
		
		if (getCount() > position) {
			final AlbumGroupBean item = mThumbImageInfoList.get(position);
			viewHolder.title.setText(item.getGroup());
			// Concatenating with "" yields a String whatever the count's type, so setText treats
			// it as text.
			viewHolder.count.setText(item.getCount()+"");
			try {
				String path = item.getData();
				
				BitmapFactory.Options bitOpt = new BitmapFactory.Options();
				bitOpt.inDither = true;
				bitOpt.inSampleSize = 1;
				final ContentResolver cr = mContext.getContentResolver();
				// The id must be numeric text; if parsing fails, the NumberFormatException is
				// printed by the catch below and the row's image is left as it was.
				final int id = Integer.parseInt(item.getId());
				bitmap = MediaStore.Images.Thumbnails.getThumbnail(cr, id, MediaStore.Images.Thumbnails.MICRO_KIND, bitOpt);
				if (bitmap != null)
					viewHolder.img.setImageBitmap(ImageUtil.Rotate(bitmap, path));
				else {
					// no stored thumbnail: decode the file itself at reduced size
					bitOpt.inSampleSize = 4;
					// With inSampleSize 4 the decoder keeps every fourth pixel in each direction,
					// so a 4000x3000 photo decodes to 1000x750, a sixteenth of the pixels.
					bitmap = BitmapFactory.decodeFile(path, bitOpt);
					viewHolder.img.setImageBitmap(ImageUtil.Rotate(bitmap, path));
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return v;
	}
	
	/**
	 * Holds the three child views of one inflated row so they are looked up once per view.
	 */
	class ImageViewHolder{
		ImageView img;
		TextView count;
		TextView title;
	}
}
