/*
 * Supplies cells for a list of AlbumImageBean entries, each showing a local image file and a check
 * mark. The caller passes in the list and a shared ImageLoader. getView loads each image
 * asynchronously from the entry's path and sets the check mark from the entry's checked state, so
 * changing that state and refreshing the adapter updates the marks.
 */
package kr.bralevex.ucanet.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import kr.bralevex.ucanet.R;
import kr.bralevex.ucanet.beans.AlbumImageBean;

public class AlbumGalleryAdapter extends BaseAdapter {
	private ArrayList<AlbumImageBean> mList;
	private LayoutInflater mInflater;
	private Context mContext;
	private ImageLoader imageLoader;
	/**
	 * Built once and reused for every cell: the line color fills the cell while loading, for an
	 * empty path and on failure, and results are cached in memory and on disk with EXIF
	 * orientation applied.
	 */
	private DisplayImageOptions options;
	public AlbumGalleryAdapter(Context c, ArrayList<AlbumImageBean> list, ImageLoader loader) {
	    mContext = c;
	    mInflater = LayoutInflater.from(mContext);
	    mList = new  ArrayList<AlbumImageBean>();
	    mList = list;
	    imageLoader = loader;
	    options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.color.line)
			.showImageForEmptyUri(R.color.line)
			.showImageOnFail(R.color.line)
			.cacheInMemory(true).cacheOnDisk(true)
			.considerExifParams(true).build();
	    
	}

	public int getCount() {
	    return mList.size();
	}

	public Object getItem(int position) {
		return null;
	}
	
	public long getItemId(int position) {
	    return position;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null)
			convertView=mInflater.inflate(R.layout.list_row_album_select, parent, false);
		final ImageView img = (ImageView) convertView.findViewById(R.id.img);
		ImageView check = (ImageView) convertView.findViewById(R.id.check);
		if(getCount()>position){
			imageLoader.displayImage("file://"+mList.get(position).getData(), img, options);
			// Both branches set visibility, so a recycled cell never keeps the mark of the item it
			// showed before.
			if(mList.get(position).getCheckedState())
				check.setVisibility(View.VISIBLE);
			else
				check.setVisibility(View.GONE);
		}
	        
		
		return convertView;
	}
	
}
