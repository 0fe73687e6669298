/*
 * Builds one CommentAdapter row for a comment with two mentions and checks the visible text, the
 * span over each name, and the message a tap on a name sends. The handler runs on the main looper,
 * so the tap's message is only seen after that looper is idled.
 */
package kr.bralevex.lib;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import kr.bralevex.ucanet.R;
import kr.bralevex.ucanet.adapters.CommentAdapter;
import kr.bralevex.ucanet.beans.CommentBean;

/**
 * The screens store a mention as "|!@#|" + m_idx + "|@#$|" + name + "|#$%|" inside the text
 * (GroupNoticeWriteActivity.submitNotice, Group5Fragment.isCheck, ...). CommentAdapter reads it
 * back: the markers disappear, the name stays in place and a tap on it reports the member.
 */
@RunWith(RobolectricTestRunner.class)
public class MentionMarkupTest {

	@Test
	public void commentShowsTheNameAndATapReportsTheMember() {
		Context context = RuntimeEnvironment.getApplication();
		final ArrayList<Message> sent = new ArrayList<>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// A copy is kept because the Message is recycled once handleMessage returns.
				sent.add(Message.obtain(msg));
			}
		};
		CommentBean bean = new CommentBean();
		bean.setType(1);
		bean.setM_idx(3);
		bean.setName("Lee");
		bean.setRegdate("");
		bean.setComment("hi |!@#|7|@#$|Kim|#$%| and |!@#|9|@#$|Park|#$%|!");
		ArrayList<CommentBean> list = new ArrayList<>();
		list.add(bean);

		View row = new CommentAdapter(context, handler, list, null).getView(0, null, new FrameLayout(context));
		TextView comment = (TextView) row.findViewById(R.id.comment);

		assertEquals("hi Kim and Park!", comment.getText().toString());
		Spanned text = (Spanned) comment.getText();
		ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
		assertEquals(2, spans.length);
		// Span order from getSpans is not relied on: in "hi Kim and Park!" the spans cover 3 to 6
		// for Kim and 11 to 15 for Park, so the span starting at 11 is Park's.
		ClickableSpan park = text.getSpanStart(spans[0]) == 11 ? spans[0] : spans[1];
		assertEquals(15, text.getSpanEnd(park));

		park.onClick(comment);
		// Runs the posted message now, so sent is filled before the assertions.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, sent.size());
		// what 20 marks the mention tap, and arg1 carries the tapped member's number, 9 for Park,
		// not the commenter's 3.
		assertEquals(20, sent.get(0).what);
		assertEquals(9, sent.get(0).arg1);
	}
}
