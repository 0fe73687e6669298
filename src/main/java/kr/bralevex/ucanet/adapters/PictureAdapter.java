/*
 * Shows picture thumbnails from PictureBean items, loading each through Picasso with a no-image
 * fallback, and overlays a lock icon on pictures not marked public. Row views handed back by the
 * list are reused and refilled.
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

public class PictureAdapter extends ArrayAdapter<PictureBean> {
    private static final int VIEW_RESOURCE_ID = R.layout.list_row_picture;

    private Context mContext;
    private LayoutInflater mInflater;

    public PictureAdapter(Context context, ArrayList<PictureBean> mPictureList) {
        super(context, VIEW_RESOURCE_ID, mPictureList);
        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View cv = convertView;
        if ( cv == null ) {
            cv = mInflater.inflate(R.layout.list_row_picture, null);
        }

        if(getCount()>position){
            PictureBean item = getItem(position);
            if ( item != null ) {

                ImageView img = cv.findViewById(R.id.img);
                ImageView lock = cv.findViewById(R.id.lock);

                // A null or empty thumbnail URL loads the no-image drawable directly; a real URL
                // shows the same drawable while loading and on failure.
                if(item.getImg_thumb() != null && !item.getImg_thumb().equals("")){
                    Picasso.with(mContext).load(item.getImg_thumb()).fit().centerCrop().placeholder(R.drawable.bg_noimg).error(R.drawable.bg_noimg).into(img);
                }else {
                    Picasso.with(mContext).load(R.drawable.bg_noimg).fit().centerCrop().into(img);
                }

                // Visibility is set in both branches so a recycled view that showed a lock for a
                // private picture hides it for a public one.
                if(item.isPublic_yon()){
                    lock.setVisibility(View.GONE);
                }else{
                    lock.setVisibility(View.VISIBLE);
                }

            }
        }
        return cv;
    }

}
