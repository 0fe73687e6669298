/*
 * Binds a list of FileBean entries to file-browser rows, all of which use a single layout. getView
 * shows a parent-folder row, a folder row or a file row according to the bean's type. It sets the
 * visibility of each icon and text on every bind, because a recycled row keeps whatever state its
 * previous item left.
 */
package kr.bralevex.ucanet.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import kr.bralevex.lib.CommonUtil;
import kr.bralevex.ucanet.R;
import kr.bralevex.ucanet.beans.FileBean;

public class FileAdapter extends BaseAdapter {

	private ArrayList<FileBean> mList;
	private LayoutInflater mInflater;
	private Context mContext;

	public FileAdapter(Context context, ArrayList<FileBean> mList) {
		this.mContext = context;
		this.mList = mList;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are simply positions; no stable id is taken from the bean.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_row_file, parent, false);
		}

		if (getCount() > position) {
			FileBean item = mList.get(position);

			ImageView parent_dir = (ImageView)convertView.findViewById(R.id.parent_dir);
			ImageView folder = (ImageView)convertView.findViewById(R.id.folder);
			TextView name = (TextView)convertView.findViewById(R.id.name);
			TextView info = (TextView)convertView.findViewById(R.id.info);
			ImageView check = (ImageView)convertView.findViewById(R.id.check);

			name.setText(item.getName());

			if (item.getType() == 0) {		// 상위폴더
				parent_dir.setVisibility(View.VISIBLE);
				folder.setVisibility(View.GONE);
				name.setTextColor(mContext.getResources().getColor(R.color.txt));
				info.setVisibility(View.GONE);
				check.setVisibility(View.GONE);
			} else {
				parent_dir.setVisibility(View.GONE);
				name.setTextColor(mContext.getResources().getColor(R.color.black));

				if (item.getType() == 1) {	// 폴더
					folder.setVisibility(View.VISIBLE);

					info.setVisibility(View.GONE);
					check.setVisibility(View.GONE);
				} else {	// 파일
					// The extension is the text after the last dot: "report.pdf" gives "pdf". With
					// no dot, lastIndexOf returns -1 and substring(0) returns the whole name,
					// which is then replaced by "etc".
					String ext = item.getName().substring(item.getName().lastIndexOf(".")+1);
					if (ext.equals(item.getName())) {
						ext = "etc";
					}

					SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					// The info line joins the modification time, the formatted size and the
					// extension with " / ".
					info.setText(df.format(item.getLastModified()) + " / " + CommonUtil.getFileSize(item.getLength()) + " / " + ext);

					folder.setVisibility(View.GONE);

					info.setVisibility(View.VISIBLE);
					check.setVisibility(View.VISIBLE);

					// The check icon shows the bean's checked state; parent-folder and folder rows
					// hide it.
					if (item.getCheckedState()) {
						check.setBackgroundResource(R.drawable.setting_ico_check_on);
					} else {
						check.setBackgroundResource(R.drawable.setting_ico_check);
					}
				}
			}
		}

		return convertView; 
	}

}
