/*
 * Binds PictureBean thumbnails through Picasso with a lock overlay for non-public pictures, and
 * also shows a check mark for items whose check flag is set. The adapter only reads that flag and
 * never changes it, so a selection change appears once the bean is updated and the list redraws
 * its rows.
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
import kr.bralevex.ucanet.beans.PictureBean;

public class PictureSelectAdapter extends ArrayAdapter<PictureBean> {
    private static final int VIEW_RESOURCE_ID = R.layout.list_row_picture_select;

    private Context mContext;
    private LayoutInflater mInflater;

    public PictureSelectAdapter(Context context, ArrayList<PictureBean> mPictureList) {
        super(context, VIEW_RESOURCE_ID, mPictureList);
        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View cv = convertView;
        if ( cv == null ) {
            cv = mInflater.inflate(R.layout.list_row_picture_select, null);
        }

        // Rows are filled only for positions below getCount(); other positions get the view back
        // unfilled.
        if(getCount()>position){
            PictureBean item = getItem(position);
            if ( item != null ) {

                ImageView img = (ImageView)cv.findViewById(R.id.img);
                ImageView lock = (ImageView)cv.findViewById(R.id.lock);
                ImageView check = (ImageView)cv.findViewById(R.id.check);

                // A null or empty thumbnail URL goes straight to the no-image drawable; a real URL
                // uses it as placeholder and error image.
                if(item.getImg_thumb() != null && !item.getImg_thumb().equals("")){
                    Picasso.with(mContext).load(item.getImg_thumb()).fit().centerCrop().placeholder(R.drawable.bg_noimg).error(R.drawable.bg_noimg).into(img);
                }else {
                    Picasso.with(mContext).load(R.drawable.bg_noimg).fit().centerCrop().into(img);
                }

                if(item.isPublic_yon()){
                    lock.setVisibility(View.GONE);
                }else{
                    lock.setVisibility(View.VISIBLE);
                }

                // Both lock and check visibilities are reset on every bind because the row view
                // may be recycled from another picture.
                if(item.isCheck()){
                    check.setVisibility(View.VISIBLE);
                }else{
                    check.setVisibility(View.GONE);
                }

            }
        }
        return cv;
    }
}
