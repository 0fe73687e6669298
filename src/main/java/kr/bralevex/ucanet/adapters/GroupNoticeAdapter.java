/*
 * Fills one list_row_group_notice row per NoticeBean with the author, date and read count, the
 * parsed post body, like, comment and share counters, a photo or video preview grid, and the name
 * of the first attached file. A tap on the row opens GroupNoticeDetailActivity when gg_idx is 0
 * and GroupAlbumActivity otherwise. The like button and tagged names in the body send Messages to
 * the caller's Handler. Every tap handler first calls isMemberCheck, which reads membership from
 * ApplicationData and shows at most one dialog at a time, and then checks the static
 * Group3Fragment.isTouchFlag, which this adapter only ever sets to true.
 */
package kr.bralevex.ucanet.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.text.NumberFormat;
import java.util.ArrayList;

import kr.bralevex.lib.ApplicationData;
import kr.bralevex.lib.StaticValue;
import kr.bralevex.ucanet.GroupAlbumActivity;
import kr.bralevex.ucanet.GroupNoticeDetailActivity;
import kr.bralevex.ucanet.R;
import kr.bralevex.ucanet.beans.NoticeBean;
import kr.bralevex.ucanet.fragments.Group3Fragment;

public class GroupNoticeAdapter extends ArrayAdapter<NoticeBean> {

    float xAtDown, xAtUp;
    private LayoutInflater mInflater;
    private static final int VIEW_RESOURCE_ID = R.layout.list_row_group_notice;
    /**
     * Group index that is copied into every Intent this adapter starts, under the extra "g_idx".
     */
    private int g_idx;
    private Context mContext;
    private ApplicationData appData;
    /**
     * Receives what=20 with arg1 set to a tag index when a tagged name is tapped, and what=401
     * with arg1 as the like state (1 or 0) and arg2 as gb_idx when the like button is tapped.
     */
    private Handler mHandler;
    /**
     * Overwritten on every getView call, so it holds the row that was returned most recently;
     * isMemberCheck passes it on to CheckPopupWidow.
     */
    private View view;
    /**
     * True while a membership dialog is showing, so repeated taps do not stack dialogs; the
     * dialog's dismiss listener clears it.
     */
    private boolean isPopupFlag = false;

    /**
     * The list passed in becomes the ArrayAdapter's backing list, and the inflater is fetched once
     * here and reused for every row.
     */
    public GroupNoticeAdapter(Context context, Handler mHandler, ArrayList<NoticeBean> notice_list, int g_idx, ApplicationData appData) {
        super(context, VIEW_RESOURCE_ID, notice_list);
        this.mContext = context;
        this.mInflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.g_idx = g_idx;
        this.appData = appData;
        this.mHandler = mHandler;
    }

    /**
     * Reuses convertView when given. Every view whose visibility depends on the item is set in
     * both branches or reset first, so a recycled row keeps nothing from the item it showed
     * before.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {

        view = convertView;
        if (view == null) {
            view = mInflater.inflate(R.layout.list_row_group_notice, null);
        }

        // When the position is out of range or the item is null, the row is returned as it was,
        // unbound.
        if (getCount() > position) {
            final NoticeBean item = getItem(position);
            if (item != null) {

                LinearLayout layout = view.findViewById(R.id.layout);
                final ImageView profile_img = view.findViewById(R.id.profile_img);
                TextView name = view.findViewById(R.id.name);
                TextView m_comment = view.findViewById(R.id.m_comment);
                TextView date_title = view.findViewById(R.id.date_title);
                final TextView comment = view.findViewById(R.id.comment);
                final TextView over_txt = view.findViewById(R.id.over_txt);
                TextView notice = view.findViewById(R.id.notice);
                final ImageView good_img = view.findViewById(R.id.good_img);
                final LinearLayout add_good = view.findViewById(R.id.add_good);
                LinearLayout add_comment = view.findViewById(R.id.add_comment);
                LinearLayout add_share = view.findViewById(R.id.add_share);
                final TextView good_count = view.findViewById(R.id.good_count);
                final TextView comment_count = view.findViewById(R.id.comment_count);
                TextView share_count = view.findViewById(R.id.share_count);
                LinearLayout picture_layout = view.findViewById(R.id.picture_layout);
                TextView picture_num = view.findViewById(R.id.picture_num);
                LinearLayout file_layout = view.findViewById(R.id.file_layout);
                TextView filename = view.findViewById(R.id.filename);
                View album_layout = view.findViewById(R.id.album_layout);
                TextView album_title = view.findViewById(R.id.album_title);
                View good_comment_layout = view.findViewById(R.id.good_comment_layout);

                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The && short-circuits, so isMemberCheck runs first and can show its
                        // dialog even while isTouchFlag is set; nothing opens unless both checks
                        // pass.
                        if (isMemberCheck() && !Group3Fragment.isTouchFlag) {
                            // Only plain posts store their list position in ApplicationData and
                            // set isTouchFlag; album posts store gg_idx instead.
                            if(item.getGg_idx() == 0) {
                                appData.setNoticeIndex(position);
                                Group3Fragment.isTouchFlag = true;
                                final Intent mIntent = new Intent(mContext, GroupNoticeDetailActivity.class);
                                mIntent.putExtra("title", item.getGroup_title());
                                mIntent.putExtra("g_idx", g_idx);
                                mIntent.putExtra("gb_idx", item.getGb_idx());
                                mContext.startActivity(mIntent);
                            } else {
                                appData.setGroupAlbumIndex(item.getGg_idx());

                                final Intent mIntent = new Intent(mContext, GroupAlbumActivity.class);
                                mIntent.putExtra("g_idx", g_idx);
                                mIntent.putExtra("gg_idx", item.getGg_idx());
                                // When gg_idx is nonzero, getAlbum() must be non-null, because
                                // type, count, title and regdate are all read from it.
                                mIntent.putExtra("type", item.getAlbum().getType());
                                mIntent.putExtra("count", item.getAlbum().getCount());
                                mIntent.putExtra("title", item.getAlbum().getTitle());
                                mIntent.putExtra("regdate", item.getAlbum().getRegdate());
                                mContext.startActivity(mIntent);
                            }
                        }
                    }
                });

                // A null or empty thumbnail URL loads the placeholder drawable directly instead of
                // a URL.
                if (item.getProfile_img_thumb() != null && !item.getProfile_img_thumb().equals("")) {
                    Picasso.with(mContext).load(item.getProfile_img_thumb()).fit().centerCrop().placeholder(R.drawable.noimg_profile).error(R.drawable.noimg_profile).into(profile_img);
                } else {
                    Picasso.with(mContext).load(R.drawable.noimg_profile).fit().centerCrop().into(profile_img);
                }

                name.setText(item.getName());
                m_comment.setText("  " + item.getComment());

                // The read count is grouped by the default locale; for example, regdate R with
                // 12345 hits shows as "R · 12,345 <read_txt>" in an English locale.
                date_title.setText(item.getRegdate() + " · " + NumberFormat.getInstance().format(item.getHit()) + " " + mContext.getString(R.string.read_txt));

                // The body uses marker strings. Text before the first "|!@#|" is plain. Each later
                // segment is split on "|@#$|". A piece with no "|#$%|" is parsed as a tag index. A
                // piece "label|#$%|rest" becomes a clickable label followed by plain rest.
                // Example: "Hi |!@#|7|@#$|Kim|#$%| thanks" gives "Hi " + clickable "Kim" (index 7)
                // + " thanks". Segments without "|@#$|" are dropped.
                SpannableStringBuilder contents_str = new SpannableStringBuilder();
                if (item.getContents().contains("|!@#|")) {
                    final String[] contents_split_1 = item.getContents().split("\\|!@#\\|");
                    if(!contents_split_1[0].equals("")) {
                        contents_str.append(contents_split_1[0]);
                    }

                    // The index carries across pieces and segments and starts at 0, so a label
                    // that appears before any number is sent with index 0.
                    int m_idx = 0;
                    if (contents_split_1.length > 1) {
                        for (int i = 1; i < contents_split_1.length; i++) {
                            if (contents_split_1[i].contains("|@#$|")) {
                                String[] contents_split_2 = contents_split_1[i].split("\\|@#\\$\\|");

                                for (int j = 0; j < contents_split_2.length; j++) {

                                    if (contents_split_2[j].contains("|#$%|")) {
                                        String[] contents_split_3 = contents_split_2[j].split("\\|#\\$%\\|");

                                        // Holds a copy of the current index, because m_idx keeps
                                        // changing as later pieces are parsed and the click
                                        // handler needs the value that applied to this label.
                                        final int temp_m_idx = m_idx;
                                        SpannableString span = new SpannableString(contents_split_3[0]);
                                        span.setSpan(new ClickableSpan() {
                                            @Override
                                            public void updateDrawState(TextPaint ds) {

                                                // Draws the link black and without the default
                                                // underline.
                                                ds.setColor(Color.BLACK);
                                                ds.setUnderlineText(false);
                                            }

                                            @Override
                                            public void onClick(View widget) {

                                                Log.d(StaticValue.TAG, "temp_m_idx: " + temp_m_idx);

                                                // Sends code 20 with the tag index, so the handler
                                                // can act on the tapped name.
                                                Message msg = new Message();
                                                msg.what = 20;
                                                msg.arg1 = temp_m_idx;
                                                mHandler.sendMessage(msg);
                                            }
                                        }, 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                                        span.setSpan(new ForegroundColorSpan(Color.BLACK), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        span.setSpan(new BackgroundColorSpan(mContext.getResources().getColor(R.color.header_bg2)), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                                        contents_str.append(span);

                                        if(contents_split_3.length > 1) {
                                            contents_str.append(contents_split_3[1]);
                                        }
                                    } else {
                                        // A piece that is not numeric throws NumberFormatException
                                        // out of getView.
                                        m_idx = Integer.valueOf(contents_split_2[j]);
                                    }
                                }
                            }
                        }
                    }
                } else {
                    contents_str.append(item.getContents());
                }

                comment.setText(contents_str);
                // Without a LinkMovementMethod, the ClickableSpans would draw but would not
                // receive taps.
                comment.setMovementMethod(new LinkMovementMethod());

                // Posted because getLineCount is only valid after layout. The "more" label shows
                // when the body wraps past 5 lines.
                comment.post(new Runnable() {
                    @Override
                    public void run() {
                        if (comment.getLineCount() > 5) {
                            over_txt.setVisibility(View.VISIBLE);
                        } else {
                            over_txt.setVisibility(View.GONE);
                        }
                    }
                });

                // A body that is empty or only whitespace hides the text view completely.
                if (comment.getText().toString().trim().equals("")) {
                    comment.setVisibility(View.GONE);
                } else {
                    comment.setVisibility(View.VISIBLE);
                }

                // Only board_code "0" shows the notice label.
                if (item.getBoard_code().equals("0")) {
                    notice.setVisibility(View.VISIBLE);
                } else {
                    notice.setVisibility(View.GONE);
                }

                if (item.isGood_flag()) {
                    good_img.setImageResource(R.drawable.list_ico_recommend_on);
                } else {
                    good_img.setImageResource(R.drawable.list_ico_recommend);
                }

                // The album strip shows only for a nonzero gg_idx with a non-blank title, and in
                // that case it replaces the like and comment bar.
                if(item.getGg_idx() == 0 || item.getGg_title().trim().equals("")) {
                    album_layout.setVisibility(View.GONE);
                    album_title.setText("");
                    good_comment_layout.setVisibility(View.VISIBLE);
                } else {
                    album_layout.setVisibility(View.VISIBLE);
                    album_title.setText(item.getGg_title());
                    good_comment_layout.setVisibility(View.GONE);
                }

                // The like button updates the row before any server work: it flips the flag, moves
                // the count by one and redraws. For example, count 4 and not liked becomes liked
                // with count 5, and the handler receives arg1=1. Unliking sends arg1=0.
                add_good.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (isMemberCheck() && !Group3Fragment.isTouchFlag) {

                            Group3Fragment.isTouchFlag = true;

                            int flag = 0;
                            item.setGood_flag(item.isGood_flag()?false:true);

                            if (item.isGood_flag()) {
                                good_img.setImageResource(R.drawable.list_ico_recommend_on);
                                item.setGood_count(item.getGood_count() + 1);
                                flag = 1;
                            } else {
                                good_img.setImageResource(R.drawable.list_ico_recommend);
                                item.setGood_count(item.getGood_count() - 1);
                            }
                            // Written as a raw integer here, while the bind below formats it; 1234
                            // shows as "1234" until the row is bound again as "1,234".
                            good_count.setText(item.getGood_count()+"");

                            Message msg = new Message();
                            msg.what = 401;
                            msg.arg1 = flag;
                            msg.arg2 = item.getGb_idx();
                            mHandler.sendMessage(msg);
                        }
                    }
                });

                // Opens the same detail screen as a row tap, with isComment=true added.
                add_comment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (isMemberCheck() && !Group3Fragment.isTouchFlag) {
                            Group3Fragment.isTouchFlag = true;
                            final Intent mIntent = new Intent(mContext, GroupNoticeDetailActivity.class);
                            mIntent.putExtra("title", item.getGroup_title());
                            mIntent.putExtra("g_idx", g_idx);
                            mIntent.putExtra("gb_idx", item.getGb_idx());
                            mIntent.putExtra("isComment", true);
                            mContext.startActivity(mIntent);
                        }
                    }
                });

                // All three counters are grouped by the default locale, for example 1500 shows as
                // "1,500".
                good_count.setText(NumberFormat.getInstance().format(item.getGood_count()));
                comment_count.setText(NumberFormat.getInstance().format(item.getComment_count()));
                share_count.setText(NumberFormat.getInstance().format(item.getShare_count()));

                // 사진 처리
                // 사진 1개일 경우
                View img_solo_frame = view.findViewById(R.id.img_solo_frame);
                View img_solo_video = view.findViewById(R.id.img_solo_video);
                ImageView img_solo = view.findViewById(R.id.img_solo);
                // Every preview view is hidden first; the branches below then reveal only the ones
                // the current item needs.
                img_solo_frame.setVisibility(View.GONE);
                img_solo_video.setVisibility(View.GONE);

                // 사진 2, 3개일 경우
                RelativeLayout img1_frame = view.findViewById(R.id.img1_frame);
                ImageView img1_video = view.findViewById(R.id.img1_video);
                ImageView img[] = new ImageView[3];
                img[0] = view.findViewById(R.id.img1);
                img[1] = view.findViewById(R.id.img2);
                img[2] = view.findViewById(R.id.img3);
                TextView img3_text = view.findViewById(R.id.img3_text);
                img1_frame.setVisibility(View.GONE);
                img1_video.setVisibility(View.GONE);
                img3_text.setVisibility(View.GONE);

                for(int i = 0; i < img.length; i++) {
                    img[i].setVisibility(View.GONE);
                }

                // There are four layouts. With no images and a video, the video thumbnail shows
                // alone with its overlay. With exactly one image and no video, the medium image
                // shows alone. With a video and images, the video takes slot 0 and at most 2
                // images follow. With 2 or more images and no video, at most 3 show. With neither,
                // all stay hidden.
                if(item.getImg().isEmpty() && !item.getVideo_id().equals("")) {
                    img_solo_frame.setVisibility(View.VISIBLE);
                    img_solo_video.setVisibility(View.VISIBLE);
                    img_solo.setVisibility(View.VISIBLE);
                    // The thumbnail URL is built from the video id; a failed load shows bg_noimg.
                    Picasso.with(mContext).load("http://img.youtube.com/vi/" + item.getVideo_id() + "/mqdefault.jpg").placeholder(R.drawable.bg_noimg).error(R.drawable.bg_noimg).into(img_solo);
                } else {
                    if(item.getImg().size() == 1 && item.getVideo_id().equals("")) {
                        img_solo_frame.setVisibility(View.VISIBLE);
                        img_solo.setVisibility(View.VISIBLE);
                        if (item.getImg().get(0).getImg_middle() != null && !item.getImg().get(0).getImg_middle().equals("")) {
                            Picasso.with(mContext).load(item.getImg().get(0).getImg_middle()).placeholder(R.drawable.alpha0).error(R.drawable.alpha0).into(img_solo);
                        } else {
                            Picasso.with(mContext).load(R.drawable.alpha0).into(img_solo);
                        }
                    } else {
                        if(!item.getVideo_id().equals("")) {
                            img1_frame.setVisibility(View.VISIBLE);
                            img1_video.setVisibility(View.VISIBLE);
                            img[0].setVisibility(View.VISIBLE);
                            // INVISIBLE rather than GONE keeps the three slots at equal width
                            // while the images load into them.
                            img[1].setVisibility(View.INVISIBLE);
                            img[2].setVisibility(View.INVISIBLE);
                            Picasso.with(mContext).load("http://img.youtube.com/vi/" + item.getVideo_id() + "/mqdefault.jpg").placeholder(R.drawable.bg_noimg).error(R.drawable.bg_noimg).into(img[0]);
                            if (item.getImg().size() > 0) {
                                // For example, 5 images with a video give t_img_count 2: img[1]
                                // and img[2] are filled and the over_two_pictures label shows.
                                int t_img_count = item.getImg().size();

                                if (item.getImg().size() > 2) {
                                    t_img_count = 2;
                                    img3_text.setText(mContext.getString(R.string.over_two_pictures));
                                    img3_text.setVisibility(View.VISIBLE);
                                }

                                for (int i = 0; i < t_img_count; i++) {
                                    img[i+1].setVisibility(View.VISIBLE);
                                    if (item.getImg().get(i).getImg_thumb() != null && !item.getImg().get(i).getImg_thumb().equals("")) {
                                        Picasso.with(mContext).load(item.getImg().get(i).getImg_thumb()).fit().centerCrop().placeholder(R.drawable.alpha0).error(R.drawable.alpha0).into(img[i+1]);
                                    } else {
                                        Picasso.with(mContext).load(R.drawable.alpha0).fit().centerCrop().into(img[i+1]);
                                    }
                                }
                            }
                        } else {
                            if (item.getImg().size() > 0) {
                                img1_frame.setVisibility(View.VISIBLE);
                                int t_img_count = item.getImg().size();

                                // For example, 4 images give t_img_count 3, and the
                                // over_three_pictures label shows.
                                if (item.getImg().size() > 3) {
                                    t_img_count = 3;
                                    img3_text.setText(mContext.getString(R.string.over_three_pictures));
                                    img3_text.setVisibility(View.VISIBLE);
                                }

                                for (int i = 0; i < t_img_count; i++) {
                                    img[i].setVisibility(View.VISIBLE);
                                    if (item.getImg().get(i).getImg_thumb() != null && !item.getImg().get(i).getImg_thumb().equals("")) {
                                        Picasso.with(mContext).load(item.getImg().get(i).getImg_thumb()).fit().centerCrop().placeholder(R.drawable.alpha0).error(R.drawable.alpha0).into(img[i]);
                                    } else {
                                        Picasso.with(mContext).load(R.drawable.alpha0).fit().centerCrop().into(img[i]);
                                    }
                                }

                                // Slots left over stay INVISIBLE to keep the grid's widths; with 2
                                // images, img[2] is blanked.
                                for (int i = t_img_count; i < 3; i++) {
                                    img[i].setVisibility(View.INVISIBLE);
                                }
                            }
                        }
                    }
                }

                if (item.getFile().size() <= 0) {
                    file_layout.setVisibility(View.GONE);
                } else {
                    file_layout.setVisibility(View.VISIBLE);

                    // Takes the part of the first file's getImg() path after its last '/'.
                    String filename_str = item.getFile().get(0).getImg().substring((item.getFile().get(0).getImg().lastIndexOf("/") + 1));

                    // Removes the last 33 characters of the base name and keeps any extension. For
                    // example, "report" plus 33 more characters plus ".pdf" shows as "report.pdf".
                    // A base name shorter than 33 characters throws
                    // StringIndexOutOfBoundsException.
                    if (filename_str.lastIndexOf(".") == -1) {
                        filename_str = filename_str.substring(0, filename_str.length() - 33);
                    } else {
                        String filename_ext = filename_str.substring(filename_str.lastIndexOf("."));
                        filename_str = filename_str.substring(0, filename_str.lastIndexOf("."));
                        Log.d("filename_str", filename_str);
                        filename_str = filename_str.substring(0, filename_str.length() - 33) + filename_ext;
                    }

                    if (item.getFile().size() > 1) {
                        // Every "0" in other_files_txt is replaced with the number of extra files;
                        // with 3 files, each "0" becomes "2".
                        filename_str += " " + mContext.getString(R.string.other_files_txt).replace("0", String.valueOf(item.getFile().size() - 1));
                    }

                    filename.setText(filename_str);
                }
            }
            Log.d(StaticValue.TAG, "개별 소식 로딩");
        }
        return view;
    }

    /**
     * An empty group level code shows group_join_error5, and a member who is not accepted shows
     * group_join_error6. Either case returns false, and the dialog is skipped while one is already
     * open.
     */
    private boolean isMemberCheck() {

        if (appData.getGroup_level_code().equals("")) {
            if (!isPopupFlag)
                CheckPopupWidow(view, mContext.getResources().getText(R.string.group_join_error5).toString());
            return false;
        } else if (!appData.isAccept()) {
            if (!isPopupFlag)
                CheckPopupWidow(view, mContext.getResources().getText(R.string.group_join_error6).toString());
            return false;
        }

        return true;
    }

    /**
     * The view parameter is not read. The flag is set before the dialog is built, so a second tap
     * during setup cannot open another dialog.
     */
    public void CheckPopupWidow(View view, String title) {

        isPopupFlag = true;

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.popup_ok, null);

        TextView txt = layout.findViewById(R.id.txt);
        txt.setText(title);

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setView(layout);

        builder.setPositiveButton(mContext.getResources().getString(R.string.ok_btn), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        // The dismiss listener runs for every way the dialog closes (OK, back, or a touch
        // outside), so isPopupFlag is always cleared when it closes.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                isPopupFlag = false;
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
