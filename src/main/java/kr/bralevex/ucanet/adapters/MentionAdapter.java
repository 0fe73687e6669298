package kr.bralevex.ucanet.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.linkedin.android.spyglass.suggestions.interfaces.Suggestible;
import com.linkedin.android.spyglass.ui.MentionsEditText;

import java.util.List;

import kr.bralevex.lib.MentionTarget;
import kr.bralevex.ucanet.R;

/**
 * Mention suggestion list. A tapped row inserts its member into the edit text in place of the
 * typed query and sends message 51 to the handler, with arg1 = flag (0 for the main input, 1 for
 * the edit-dialog input), so the screen can close the list.
 */
public class MentionAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private List<? extends Suggestible> mListData;
	private Handler mHandler;
	private MentionsEditText mEditText;
	private int flag;

	public MentionAdapter(Context context, List<? extends Suggestible> items, Handler mHandler, MentionsEditText editText, int flag) {
		mContext = context;
		mListData = items;
		this.mHandler = mHandler;
		mEditText = editText;
		this.flag = flag;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mListData.size();
	}

	@Override
	public Suggestible getItem(int position) {
		return mListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			v = mInflater.inflate(R.layout.list_row_mention, null);
		}

		if (getCount() > position) {
			final MentionTarget item = (MentionTarget) getItem(position);
			if (item != null) {
				TextView name = (TextView) v.findViewById(R.id.name);
				name.setText(item.getName());

				v.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mEditText.insertMention(item);

						Message msg = new Message();
						msg.what = 51;
						msg.arg1 = flag;
						mHandler.sendMessage(msg);
					}
				});
			}
		}
		return v;
	}
}
