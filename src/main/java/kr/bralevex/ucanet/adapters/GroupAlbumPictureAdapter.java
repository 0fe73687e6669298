/*
 * Supplies grid cells for a list of GroupAlbumDetailBean items that ArrayAdapter holds, loading
 * each item's img_thumb into the cell's ImageView with Picasso. Offered cells are reused, and an
 * item with no thumbnail text shows the bg_noimg drawable. Picasso fits and center-crops every
 * image to the cell's bounds.
 */
package kr.bralevex.ucanet.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import kr.bralevex.ucanet.R;
import kr.bralevex.ucanet.beans.GroupAlbumDetailBean;

/**
 * Grid adapter for the pictures of one group album, showing each picture's thumbnail.
 */
public class GroupAlbumPictureAdapter extends ArrayAdapter<GroupAlbumDetailBean> {
    /**
     * Handed to the ArrayAdapter constructor; getView inflates the same layout by its R name.
     */
    private static final int VIEW_RESOURCE_ID = R.layout.list_row_album_picture;

    private Context mContext;
    private LayoutInflater mInflater;

    public GroupAlbumPictureAdapter(Context context, ArrayList<GroupAlbumDetailBean> mListData) {
        super(context, VIEW_RESOURCE_ID, mListData);
        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View cv = convertView;
        if ( cv == null ) {
            cv = mInflater.inflate(R.layout.list_row_album_picture, null);
        }

        // Binds only positions inside the adapter's data; any other position gets the cell back
        // without an image set.
        if(getCount()>position){
            GroupAlbumDetailBean item = getItem(position);
            if ( item != null ) {
                ImageView img = cv.findViewById(R.id.img);

                // A null or empty thumb takes the else branch; a thumb that is set shows bg_noimg
                // while loading and keeps bg_noimg if the load fails, so both paths end on a
                // picture.
                if(item.getImg_thumb() != null && !item.getImg_thumb().equals("")){
                    Picasso.with(mContext).load(item.getImg_thumb()).fit().centerCrop().placeholder(R.drawable.bg_noimg).error(R.drawable.bg_noimg).into(img);
                }else {
                    Picasso.with(mContext).load(R.drawable.bg_noimg).fit().centerCrop().into(img);
                }
            }
        }
        return cv;
    }

}
