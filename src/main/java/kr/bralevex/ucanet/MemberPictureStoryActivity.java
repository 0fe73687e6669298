/*
 * Shows one member photo with its author, its like count and likers, and a paged comment list, and
 * lets the viewer like, comment, delete, or change who can see the photo. Every server call builds
 * the same JSON envelope, {"url": code, "params": {"data": {...}}}, and passes it to
 * CommonAsyncTask together with mHandler and the lists to fill. Each reply comes back as a Message
 * whose what code picks the screen update in mHandler. isTouchFlag is shared by all of these
 * paths: it is set before each request and cleared by the reply, and while it is set, clicks, menu
 * picks and paging are ignored. mTimer makes a spinner appear one second after a request starts if
 * no reply has arrived yet. setHeader reads the menu items, so the options menu must exist before
 * the first photo reply (code 1) is handled.
 */
package kr.bralevex.ucanet;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import kr.bralevex.lib.ApplicationData;
import kr.bralevex.lib.CommonAsyncTask;
import kr.bralevex.lib.RbPreference;
import kr.bralevex.lib.StaticValue;
import kr.bralevex.ucanet.adapters.Comment2Adapter;
import kr.bralevex.ucanet.beans.CommentBean;
import kr.bralevex.ucanet.beans.MeetMemberBean;
import kr.bralevex.ucanet.beans.PictureBean;

import org.json.JSONException;
import org.json.JSONObject;

/*******************************************************************************
 * FR_34207 회원상세(사진)
 * FR_34209 회원사진덧글(리스트)
 * FR_34211 회원사진덧글(작성)
 * FR_34213 회원전체 좋아요 / 좋아요 취소
 * FR_34215 회원사진(삭제)
 * FR_34217 회원사진(게시여부)
 * FR_34219 회원사진코멘트(수정)
 * FR_34221 회원사진코멘트(삭제)
 ******************************************************************************/
public class MemberPictureStoryActivity extends AppCompatActivity
{
    private ActionBar actionBar;
    private ApplicationData appData;

    /**
     * True while a request is in flight; taps, menu picks and scroll paging check it and do
     * nothing while it is set, and most handler cases clear it.
     */
    private boolean isTouchFlag = false;
    /**
     * True while one of the confirm or edit dialogs is open, so the delete menu item and handler
     * codes 501 to 503 cannot stack a second dialog; each dialog's dismiss listener clears it.
     */
    private boolean isPopupFlag = false;
    /**
     * Written by onScroll on every scroll frame and read only when scrolling goes idle, to decide
     * whether to fetch the next comment page.
     */
    private boolean isLastFlag = false;
    /**
     * Set by handler code 500 after a comment is posted, so that the photo reload that follows
     * only refreshes the comment count and scrolls to the end instead of rebuilding the whole
     * header; code 1 clears it.
     */
    private boolean isSend = false;

    /**
     * 1-based comment page number; code 100 overwrites it from msg.arg2, and the scroll listener
     * steps it forward.
     */
    private int page = 1;
    /**
     * Page count reported in msg.arg1 of code 100; the scroll listener never requests a page
     * beyond it.
     */
    private int totalpage = 0;
    /**
     * Non-null only while a delayed spinner task is scheduled; each request schedules one only
     * when it is null, and the handler cancels it and sets it back to null, so at most one is
     * pending at a time.
     */
    private Timer mTimer;

    /**
     * Id of the photo being shown, read from the "ma_idx" intent extra (0 if absent) and sent with
     * every photo, like, comment and visibility request.
     */
    private int ma_idx;

    //view
    private ListView mList;
    private RelativeLayout mProgressLayout;
    private ProgressBar mProgressBar;
    private TextView loading_txt;

    //header
    private View mHeaderView;
    private LinearLayout like_profile_layout;
    private TextView like_img_num;
    private ImageView like_btn;
    private EditText comment_edit;

    //adapter
    private ArrayList<CommentBean> mListData;
    /**
     * Receives mHandler along with the shared comment list; handler codes 502 and 503 expect a
     * comment id in arg1 and a list position in arg2.
     */
    private Comment2Adapter mAdapter;

    //side_menu
    private MenuItem p_public;
    private MenuItem p_private;
    /**
     * Extra menu entry that setItemColor shows only when the signed-in member owns the photo.
     */
    private MenuItem menuitem;

    // Bean
    private PictureBean mData;
    /**
     * Members who liked the photo. loadPictureStory replaces it with a new list, and handler code
     * 400 adds or removes the viewer's own entry.
     */
    private ArrayList<MeetMemberBean> mGoodList;

    // Like
    private int like_profile_width;
    /**
     * Width of the liker strip, measured once its layout pass has run; thumbnails that would push
     * the running total past it are removed.
     */
    private int like_profile_layout_width;

    /**
     * init must run first: both loads touch mProgressLayout and mProgressBar, and the comment load
     * fills the list that init attached to the adapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_story);

        appData = (ApplicationData) getApplicationContext();

        init();

        // The photo and comment requests are sent together and share one mTimer, so whichever
        // reply arrives first cancels the pending spinner for both.
        loadPictureStory();
        loadComments();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // Unbind Drawables
        unbindDrawables(findViewById(R.id.layout));

        // Class Dispose
        actionBar = null;
        mList = null;
        mProgressLayout = null;
        mProgressBar = null;
        mHeaderView = null;
        like_profile_layout = null;
        like_img_num = null;
        like_btn = null;
        comment_edit = null;
        loading_txt = null;

        // Timer
        if (mTimer != null) mTimer.cancel();
    }

    // Unbind Drawables
    private void unbindDrawables(View view)
    {
        if (view.getBackground() != null) view.getBackground().setCallback(null);

        if (view instanceof ViewGroup && !(view instanceof AdapterView))
        {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }
    }

    /***
     * Method : 초기화
     ***/
    private void init()
    {
        ma_idx = getIntent().getIntExtra("ma_idx", 0);

        actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayUseLogoEnabled(true);
        // The logo and icon are set to transparent drawables, so the action bar keeps a logo slot
        // but shows only the title.
        actionBar.setLogo(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        actionBar.setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        actionBar.setTitle(getResources().getText(R.string.home_profile_tab_2));

        mList = (ListView) findViewById(R.id.listView);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        mProgressLayout = (RelativeLayout) findViewById(R.id.progressLayout);
        loading_txt = (TextView) findViewById(R.id.loading_txt);
        mList.setHorizontalFadingEdgeEnabled(false);
        mList.setVerticalFadingEdgeEnabled(false);
        // Paging is driven by scrollListener below: reaching the last row and letting go loads the
        // next comment page.
        mList.setOnScrollListener(scrollListener);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
            {
            }
        });
        // The photo header is the list's row 0 and is not selectable. Every comment therefore sits
        // one position lower than its index in mListData; for example, the comment at index 2 is
        // list position 3.
        mHeaderView = getLayoutInflater().inflate(R.layout.list_header_picture_story, null);
        mList.addHeaderView(mHeaderView, null, false);
        ColorDrawable sage = new ColorDrawable(getResources().getColor(R.color.line));
        mList.setDivider(sage);
        mList.setDividerHeight(1);

        // like_btn and send_btn are looked up in the activity's content view, not in mHeaderView,
        // so they stay fixed outside the scrolling list.
        like_btn = (ImageView) findViewById(R.id.like_btn);
        ImageButton send_btn = (ImageButton) findViewById(R.id.send_btn);
        comment_edit = (EditText) findViewById(R.id.comment_edit);

        like_btn.setOnClickListener(clickListener);
        send_btn.setOnClickListener(clickListener);

        mListData = new ArrayList<>();
        // The adapter holds the same ArrayList the comment requests fill, so calling
        // notifyDataSetChanged is enough to show new rows.
        mAdapter = new Comment2Adapter(this, mHandler, mListData);
        mList.setAdapter(mAdapter);
        // The list stays hidden until the first code 100 reply makes it visible, so an empty list
        // is never shown before data arrives.
        mList.setVisibility(View.GONE);
    }

    /***
     * Method : 상단 부분 설정
     ***/
    private void setHeader()
    {
        final ImageView img, content;
        TextView name, date, like_num, comment_num;

        img = (ImageView) mHeaderView.findViewById(R.id.img);
        name = (TextView) mHeaderView.findViewById(R.id.name);
        date = (TextView) mHeaderView.findViewById(R.id.date);
        content = (ImageView) mHeaderView.findViewById(R.id.content);
        like_num = (TextView) mHeaderView.findViewById(R.id.like_num);
        comment_num = (TextView) mHeaderView.findViewById(R.id.comment_num);

        // 회원프로필 이미지
        if (!mData.getProfile_img_thumb().equals("") && mData.getProfile_img_thumb() != null)
        {
            Picasso.with(this).load(mData.getProfile_img_thumb()).fit().centerCrop().placeholder(R.drawable.noimg_profile).error(R.drawable.noimg_profile).into(img);
        }
        else
        {
            Picasso.with(this).load(R.drawable.noimg_profile).fit().centerCrop().into(img);
        }

        // The author's m_idx is stored as a string tag; clickListener's R.id.img case parses it
        // back to an int and sends it as message 20.
        img.setTag("" + mData.getM_idx());
        img.setOnClickListener(clickListener);

        // 회원이름
        name.setText(mData.getName());

        // 등록일시
        date.setText(mData.getRegdate());

        // 사진
        if (!mData.getImg_middle().equals("") && mData.getImg_middle() != null)
        {
            Picasso.with(this).load(mData.getImg_middle()).placeholder(R.drawable.bg_noimg).error(R.drawable.bg_noimg).into(content);
        }
        else
        {
            Picasso.with(this).load(R.drawable.bg_noimg).into(content);
        }

        // The tag holds the full-size path from getImg, while the view itself shows the
        // getImg_middle version. A tap opens PictureDetailActivity with that path, and an empty
        // tag does nothing.
        content.setTag(mData.getImg());
        content.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (!v.getTag().toString().equals(""))
                {
                    Intent mIntent = new Intent(MemberPictureStoryActivity.this, PictureDetailActivity.class);
                    mIntent.putExtra("path", v.getTag().toString());
                    startActivity(mIntent);
                }
            }
        });

        // 좋아요
        like_num.setText("" + mData.getGood_count());

        // 덧글
        comment_num.setText("" + mData.getComment_count());

        // 좋아요 버튼
        if (mData.isGood_flag())
        {
            like_btn.setImageResource(R.drawable.list_ico_recommend5_on);
        }
        else
        {
            like_btn.setImageResource(R.drawable.list_ico_recommend5);
        }

        RbPreference pref = new RbPreference(this);
        // The owner check compares the photo's m_idx with the "idx" preference (default 0); on a
        // match the owner-only menu item is shown.
        if (mData.getM_idx() == pref.getValue("idx", 0))
        {
            setItemColor(true);
        }
        else
        {
            setItemColor(false);
        }

        // Only one of the two items is checked here; the menu XML is not shown, so whether
        // checking one unchecks the other depends on its group setting.
        if (mData.isPublic_yon())
        {
            p_public.setChecked(true);
        }
        else
        {
            p_private.setChecked(true);
        }

        // mAdapter is created in init, so in practice it is always set by the time a reply calls
        // this.
        if (mAdapter != null)
        {
            mAdapter.notifyDataSetChanged();
        }
    }

    /***
     * Method : 덧글수 갱신
     ***/
    private void setComment()
    {
        TextView comment_num = (TextView) mHeaderView.findViewById(R.id.comment_num);
        comment_num.setText("" + mData.getComment_count());
    }

    /***
     * Method : 좋아요 버튼 변경
     ***/
    private void setLikeButton()
    {
        if (mData.isGood_flag())
        {
            like_btn.setImageResource(R.drawable.list_ico_recommend5_on);
        }
        else
        {
            like_btn.setImageResource(R.drawable.list_ico_recommend5);
        }
    }

    /***
     * Method : 좋아요 프로필 설정
     ***/
    private void setLikeProflie()
    {
        like_profile_width = 0;
        ViewTreeObserver viewTreeObserver;
        LinearLayout like_img_num_layout = (LinearLayout) mHeaderView.findViewById(R.id.like_img_num_layout);
        like_img_num_layout.setOnClickListener(clickListener);
        like_img_num = (TextView) mHeaderView.findViewById(R.id.like_img_num);
        like_img_num.setText("");
        like_profile_layout = (LinearLayout) mHeaderView.findViewById(R.id.like_profile_layout);
        // Clearing first keeps repeated calls, such as after every like toggle, from appending a
        // second set of thumbnails.
        like_profile_layout.removeAllViews();
        viewTreeObserver = like_profile_layout.getViewTreeObserver();

        if (viewTreeObserver.isAlive())
        {
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
            {
                @Override
                public void onGlobalLayout()
                {
                    // removeGlobalOnLayoutListener is the only name available below API 16. The
                    // listener removes itself on its first call, so the width is read once per
                    // call to this method.
                    if (Build.VERSION.SDK_INT < 16)
                    {
                        like_profile_layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                    else
                    {
                        like_profile_layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                    like_profile_layout_width = like_profile_layout.getWidth();
                }
            });
        }

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // Thumbnails are added in mGoodList order, so the likers removed for lack of space are
        // always the ones at the end of the list.
        for (int i = 0; i < mGoodList.size(); i++)
        {
            final View child = inflater.inflate(R.layout.addview_like_profile, null);
            final ImageView img;
            img = (ImageView) child.findViewById(R.id.img);

            if (!mGoodList.get(i).getProfile_img_thumb().equals("") && mGoodList.get(i).getProfile_img_thumb() != null)
            {
                Picasso.with(this).load(mGoodList.get(i).getProfile_img_thumb()).fit().centerCrop().placeholder(R.drawable.noimg_profile).error(R.drawable.noimg_profile).into(img);
            }
            else
            {
                Picasso.with(this).load(R.drawable.noimg_profile).fit().centerCrop().into(img);
            }
            // Each thumbnail carries its liker's m_idx as a string tag. A tap sends message 20,
            // which opens that member unless it is the viewer, but only while no request is in
            // flight.
            img.setTag("" + mGoodList.get(i).getM_idx());
            img.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (!isTouchFlag)
                    {
                        Message msg = new Message();
                        msg.what = 20;
                        msg.arg1 = Integer.valueOf(v.getTag().toString());
                        mHandler.sendMessage(msg);
                    }
                }
            });

            like_profile_layout.addView(child);
            viewTreeObserver = child.getViewTreeObserver();
            if (viewTreeObserver.isAlive())
            {
                viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
                {
                    @Override
                    public void onGlobalLayout()
                    {
                        if (Build.VERSION.SDK_INT < 16)
                        {
                            child.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                        else
                        {
                            child.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }

                        like_profile_width += child.getWidth();
                        if (like_profile_width >= like_profile_layout_width)
                        {
                            like_profile_layout.removeView(child);
                            Message msg = new Message();
                            msg.what = 10;
                            // arg1 counts the likers not currently shown: the list size minus the
                            // children left after this removal. Each later overflow sends a larger
                            // number, and the last message decides the label.
                            msg.arg1 = mGoodList.size() - like_profile_layout.getChildCount();
                            mHandler.sendMessage(msg);
                        }
                    }
                });
            }
        }
    }

    /***
     * Method : 체크하기
     ***/
    private boolean isCheck()
    {
        boolean flagstate = false;
        isTouchFlag = true;

        if (comment_edit.getText().toString().trim().equals(""))
        {
            Toast.makeText(MemberPictureStoryActivity.this, getResources().getText(R.string.comment_error), Toast.LENGTH_SHORT).show();
            comment_edit.requestFocus();
            isTouchFlag = false;
        }
        else
        {
            flagstate = true;
        }
        return flagstate;
    }

    /***
     * Method : 옵션 메뉴
     ***/
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.member_album_delete, menu);
        p_public = menu.findItem(R.id.p_public);
        p_private = menu.findItem(R.id.p_private);
        menuitem = menu.findItem(R.id.menuitem);
        setItemColor(false);
        p_public.setChecked(true);
        p_private.setChecked(false);
        return super.onCreateOptionsMenu(menu);
    }

    /***
     * Method : 옵션 메뉴 선택
     ***/
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean flagstate = false;
        if (!isTouchFlag)
        {
            switch (item.getItemId())
            {
                case android.R.id.home:
                    finish();
                    flagstate = true;
                    break;
                case R.id.delete:
                    if (mData.isMain_yon())
                    {
                        Toast.makeText(MemberPictureStoryActivity.this, getResources().getText(R.string.album_main_delete), Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        // break here leaves the switch before flagstate is set, so a tap on delete
                        // while its dialog is already open returns false.
                        if (isPopupFlag) break;
                        DeletePopupWidow(mProgressBar);
                    }
                    flagstate = true;
                    break;
                case R.id.p_private:
                    if (mData.isMain_yon())
                    {
                        Toast.makeText(MemberPictureStoryActivity.this, getResources().getText(R.string.album_main_private), Toast.LENGTH_SHORT).show();
                        break;
                    }
                    changeVisibility(false);
                    break;
                case R.id.p_public:
                    changeVisibility(true);
                    flagstate = true;
                    break;
                default:
                    flagstate = super.onOptionsItemSelected(item);
                    break;
            }
        }
        return flagstate;
    }

    /***
     * Method : 메뉴 아이템 표시 여부
     ***/
    private void setItemColor(boolean flags)
    {
        if (flags)
        {
            menuitem.setEnabled(true);
            menuitem.setVisible(true);
        }
        else
        {
            menuitem.setEnabled(false);
            menuitem.setVisible(false);
        }
    }

    /***
     * Method : 사진 삭제 팝업
     ***/
    public void DeletePopupWidow(View view)
    {
        isPopupFlag = true;

        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = layoutInflater.inflate(R.layout.popup_cno, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(layout);

        builder.setPositiveButton(getResources().getString(R.string.ok_btn),
                new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        if (!isTouchFlag)
                        {
                            deletePicture();
                            dialog.dismiss();
                        }
                    }
                });
        builder.setNegativeButton(getResources().getString(R.string.cancel_btn),
                new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                });

        AlertDialog dialog = builder.create();

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                //dismiss 될때 호출
                isTouchFlag = false;
                isPopupFlag = false;
                dialog.dismiss();
            }
        });

        dialog.show();

        TextView txt = (TextView) layout.findViewById(R.id.txt);
        // The message text is set after show, on the layout that was inflated above and given to
        // the dialog, so it still appears in the open dialog.
        txt.setText(getResources().getText(R.string.album_delete2));
    }

    /***
     * Call Back Method : 클립보드에 복사
     *
     * @param view
     */
    public void CommentClipComfirmPopupWidow(View view)
    {
        isPopupFlag = true;

        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = layoutInflater.inflate(R.layout.popup_ok, null);

        TextView txt = (TextView) layout.findViewById(R.id.txt);
        txt.setText(getResources().getText(R.string.group_notice_clip));

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(layout);

        builder.setPositiveButton(getResources().getString(R.string.ok_btn),
                new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                });

        AlertDialog dialog = builder.create();

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                //dismiss 될때 호출
                isTouchFlag = false;
                isPopupFlag = false;
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /***
     * Call Back Method : 덧글 수정
     *
     * @param view
     * @param c_idx
     * @param c_pos
     */
    public void CommentEditPopupWidow(View view, final int c_idx, final int c_pos)
    {
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = layoutInflater.inflate(R.layout.popup_comment_multi_line, null);

        String prevComment = "";
        for (int i = 0; i < mListData.size(); i++)
        {
            if (mListData.get(i).getC_idx() == c_idx)
            {
                prevComment = mListData.get(i).getComment();
            }
        }

        TextView comment_txt = (TextView) layout.findViewById(R.id.comment_txt);
        comment_txt.setText(getResources().getString(R.string.comment_edit));

        final EditText comment = (EditText) layout.findViewById(R.id.comment);
        comment.setText(prevComment);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(layout);

        builder.setPositiveButton(getResources().getString(R.string.ok_btn),
                new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        if (!isTouchFlag)
                        {
                            editComment(c_idx, comment.getText().toString(), c_pos);
                            dialog.dismiss();
                        }
                    }
                });

        builder.setNegativeButton(getResources().getString(R.string.cancel_btn),
                new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        isTouchFlag = false;
                        dialog.dismiss();
                    }
                });

        AlertDialog dialog = builder.create();

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                //dismiss 될때 호출
                isTouchFlag = false;
                isPopupFlag = false;
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /***
     * Call Back Method : 덧글 삭제
     *
     * @param view
     * @param c_idx
     * @param c_pos
     */
    public void CommentDeletePopupWidow(View view, final int c_idx, final int c_pos)
    {
        isPopupFlag = true;

        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = layoutInflater.inflate(R.layout.popup_cno, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(layout);

        builder.setPositiveButton(getResources().getString(R.string.ok_btn),
                new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        if (!isTouchFlag)
                        {
                            deleteComment(c_idx, c_pos);
                            dialog.dismiss();
                        }
                    }
                });
        builder.setNegativeButton(getResources().getString(R.string.cancel_btn),
                new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                });

        AlertDialog dialog = builder.create();

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                //dismiss 될때 호출
                isTouchFlag = false;
                isPopupFlag = false;
                dialog.dismiss();
            }
        });

        dialog.show();

        TextView txt = (TextView) layout.findViewById(R.id.txt);
        txt.setText(getResources().getText(R.string.comment_delete_txt));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 6 is handled, which is the PeopleActivity launch from handler case 20.
        // Its code_type, code and tab values (tab defaults to 1) are passed on as this activity's
        // own result, and this screen closes so the caller can act on them.
        if (resultCode != RESULT_CANCELED)
        {
            switch (requestCode)
            {
                case 6:
                    Intent mIntent = new Intent();
                    mIntent.putExtra("code_type", data.getIntExtra("code_type", 0));
                    mIntent.putExtra("code", data.getStringExtra("code"));
                    mIntent.putExtra("tab", data.getIntExtra("tab", 1));
                    setResult(RESULT_OK, mIntent);
                    finish();
                    break;
            }
        }
    }

    /************************************************************
     // 서비스 연결 : 회원사진 상세
     ************************************************************/
    private void loadPictureStory()
    {
        isTouchFlag = true;
        mProgressLayout.setVisibility(View.VISIBLE);
        if (mTimer == null)
        {
            mTimer = new Timer();
            mTimer.schedule(new TimerTask()
            {
                @Override
                public void run()
                {
                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if (mProgressBar != null) mProgressBar.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }, 1000);
        }

        mData = new PictureBean();
        mGoodList = new ArrayList<>();

        RbPreference pref = new RbPreference(this);
        //서비스 설정
        JSONObject json = new JSONObject();
        try
        {
            json.put("url", StaticValue.FR_34207);
            JSONObject data = new JSONObject();
            data.put("ma_idx", ma_idx);
            // m_idx is the signed-in member's id from preferences, or 0 if none is stored, and is
            // sent alongside the photo id.
            data.put("m_idx", pref.getValue("idx", 0));
            JSONObject jsonO = new JSONObject();
            jsonO.put("data", data);
            json.put("params", jsonO);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        CommonAsyncTask.getInstance(this, mHandler).FR_34207(json, mData, mGoodList);
    }

    /************************************************************
     // 서비스 연결 : 회원사진 덧글 리스트
     ************************************************************/
    private void loadComments()
    {
        isTouchFlag = true;
        if (page <= 1)
        {
            if (mTimer == null)
            {
                mTimer = new Timer();
                mTimer.schedule(new TimerTask()
                {
                    @Override
                    public void run()
                    {
                        MemberPictureStoryActivity.this.runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                if (mProgressBar != null) mProgressBar.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                }, 1000);
            }
        }
        else
        {
            // loading
            Animation anim = AnimationUtils.loadAnimation(MemberPictureStoryActivity.this, R.anim.slide_in_bottom);
            loading_txt.startAnimation(anim);
            loading_txt.setVisibility(View.VISIBLE);
        }

        //서비스 설정
        JSONObject json = new JSONObject();
        try
        {
            json.put("url", StaticValue.FR_34209);
            JSONObject data = new JSONObject();
            data.put("ma_idx", ma_idx);
            data.put("page", page);
            JSONObject jsonO = new JSONObject();
            jsonO.put("data", data);
            json.put("params", jsonO);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        CommonAsyncTask.getInstance(this, mHandler).FR_34209(json, mListData);
    }

    /************************************************************
     // 서비스 연결 : 회원사진 덧글 등록
     ************************************************************/
    private void postComment(String comment)
    {
        isTouchFlag = true;

        RbPreference pref = new RbPreference(this);
        //서비스 설정
        JSONObject json = new JSONObject();
        try
        {
            json.put("url", StaticValue.FR_34211);
            JSONObject data = new JSONObject();
            data.put("ma_idx", ma_idx);
            data.put("m_idx", pref.getValue("idx", 0));
            data.put("comment", comment);
            JSONObject jsonO = new JSONObject();
            jsonO.put("data", data);
            json.put("params", jsonO);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        CommonAsyncTask.getInstance(this, mHandler).FR_34211(json, mListData);
    }

    /************************************************************
     // 서비스 연결 : 회원사진 좋아요 등록/해제
     ************************************************************/
    private void requestLikeChange(int f)
    {
        isTouchFlag = true;

        RbPreference pref = new RbPreference(this);
        //서비스 설정
        JSONObject json = new JSONObject();
        try
        {
            json.put("url", StaticValue.FR_34213);
            JSONObject data = new JSONObject();
            data.put("ma_idx", ma_idx);
            data.put("m_idx", pref.getValue("idx", 0));
            data.put("flag", f);
            JSONObject jsonO = new JSONObject();
            jsonO.put("data", data);
            json.put("params", jsonO);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        CommonAsyncTask.getInstance(this, mHandler).FR_34213(json);
    }

    /************************************************************
     // 서비스 연결 : 회원사진 삭제
     ************************************************************/
    private void deletePicture()
    {
        isTouchFlag = true;
        if (mTimer == null)
        {
            mTimer = new Timer();
            mTimer.schedule(new TimerTask()
            {
                @Override
                public void run()
                {
                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if (mProgressBar != null) mProgressBar.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }, 1000);
        }

        RbPreference pref = new RbPreference(this);
        //서비스 설정
        JSONObject json = new JSONObject();
        try
        {
            json.put("url", StaticValue.FR_34215);
            JSONObject data = new JSONObject();
            data.put("ma_idx", ma_idx);
            data.put("m_idx", pref.getValue("idx", 0));
            JSONObject jsonO = new JSONObject();
            jsonO.put("data", data);
            json.put("params", jsonO);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        CommonAsyncTask.getInstance(this, mHandler).FR_34215(json);
    }

    /************************************************************
     // 서비스 연결 : 회원사진 게시 범위
     ************************************************************/
    private void changeVisibility(boolean yon)
    {
        isTouchFlag = true;
        if (mTimer == null)
        {
            mTimer = new Timer();
            mTimer.schedule(new TimerTask()
            {
                @Override
                public void run()
                {
                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if (mProgressBar != null) mProgressBar.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }, 1000);
        }

        //서비스 설정
        JSONObject json = new JSONObject();
        try
        {
            json.put("url", StaticValue.FR_34217);
            JSONObject data = new JSONObject();
            data.put("ma_idx", ma_idx);
            data.put("flag", yon);
            JSONObject jsonO = new JSONObject();
            jsonO.put("data", data);
            json.put("params", jsonO);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        CommonAsyncTask.getInstance(this, mHandler).FR_34217(json);
    }

    /************************************************************
     // 서비스 연결 : 회원사진 덧글 수정
     ************************************************************/
    private void editComment(int c_idx, String comment, int c_pos)
    {
        isTouchFlag = true;
        if (mTimer == null)
        {
            mTimer = new Timer();
            mTimer.schedule(new TimerTask()
            {
                @Override
                public void run()
                {
                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if (mProgressBar != null) mProgressBar.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }, 1000);
        }

        //서비스 설정
        JSONObject json = new JSONObject();
        try
        {
            json.put("url", StaticValue.FR_34219);
            JSONObject data = new JSONObject();
            data.put("c_idx", c_idx);
            data.put("comment", comment);
            JSONObject jsonO = new JSONObject();
            jsonO.put("data", data);
            json.put("params", jsonO);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        CommonAsyncTask.getInstance(this, mHandler).FR_34219(json, mListData, comment, c_pos);
    }

    /************************************************************
     // 서비스 연결 : 회원사진 덧글 삭제
     ************************************************************/
    private void deleteComment(int c_idx, int c_pos)
    {
        isTouchFlag = true;
        if (mTimer == null)
        {
            mTimer = new Timer();
            mTimer.schedule(new TimerTask()
            {
                @Override
                public void run()
                {
                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if (mProgressBar != null) mProgressBar.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }, 1000);
        }

        //서비스 설정
        JSONObject json = new JSONObject();
        try
        {
            json.put("url", StaticValue.FR_34221);
            JSONObject data = new JSONObject();
            data.put("c_idx", c_idx);
            JSONObject jsonO = new JSONObject();
            jsonO.put("data", data);
            json.put("params", jsonO);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        CommonAsyncTask.getInstance(this, mHandler).FR_34221(json, mListData, c_pos);
    }

    //스크롤리스너
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener()
    {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState)
        {
            switch (scrollState)
            {
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    if (!isTouchFlag)
                    {
                        if (isLastFlag)
                        {
                            page++;
                            Log.d(StaticValue.TAG, "page: " + page + ", totalpage: " + totalpage);
                            if (page > totalpage)
                            {
                                page--;
                            }
                            else
                            {
                                loadComments();
                            }
                        }
                    }
                    // StaticValue.SCROLLFLAG is a static field: it is true while a finger drags
                    // any list using this listener and false once the list rests.
                    StaticValue.SCROLLFLAG = false;
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    StaticValue.SCROLLFLAG = true;
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
        {
            // The header counts in totalItemCount, so with 5 comments the total is 6 and the flag
            // turns true once the visible rows reach position 5.
            isLastFlag = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
        }
    };

    /***
     * Call Back Method : 클릭리스너
     ***/
    private View.OnClickListener clickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if (!isTouchFlag)
            {
                InputMethodManager imm = (InputMethodManager) MemberPictureStoryActivity.this.getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                switch (v.getId())
                {
                    case R.id.like_btn:
                        if (mData.isGood_flag())
                        {
                            requestLikeChange(0);
                        }
                        else
                        {
                            requestLikeChange(1);
                        }
                        break;
                    case R.id.send_btn:
                        // isCheck sets the busy flag itself when the text is valid, so a second
                        // tap cannot post the same comment twice before the reply arrives.
                        if (isCheck())
                        {
                            postComment(comment_edit.getText().toString());
                        }
                        break;
                    case R.id.img:
                        if (!isTouchFlag)
                        {
                            Message msg = new Message();
                            msg.what = 20;
                            msg.arg1 = Integer.valueOf(v.getTag().toString());
                            mHandler.sendMessage(msg);
                        }
                        break;
                }
            }
        }
    };

    /***
     * Handler : 화면처리용 핸들러
     ***/
    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            if (mProgressLayout != null)
            {
                mProgressLayout.setVisibility(View.GONE);
            }

            Intent mIntent;
            RbPreference pref;
            switch (msg.what)
            {
                // 회원정보
                case 20:
                    pref = new RbPreference(MemberPictureStoryActivity.this);
                    // Tapping the viewer's own image does nothing; the break skips both the
                    // profile launch and the code 100 steps below it.
                    if (msg.arg1 == pref.getValue("idx", 0))
                    {
                        break;
                    }
                    mIntent = new Intent(MemberPictureStoryActivity.this, PeopleActivity.class);
                    mIntent.putExtra("m_idx", msg.arg1);
                    // Request code 6 is matched in onActivityResult, which forwards that screen's
                    // result to this activity's caller.
                    startActivityForResult(mIntent, 6);
                    break;
                // 리스트 갱신
                case 100:
                    // Clears the busy state and the spinner, records totalpage from arg1 and page
                    // from arg2, and makes the list visible the first time a reply arrives.
                    isTouchFlag = false;
                    if (mTimer != null)
                    {
                        mTimer.cancel();
                        mTimer = null;
                    }

                    if (mProgressBar != null)
                    {
                        mProgressBar.setVisibility(View.GONE);
                    }

                    totalpage = msg.arg1;
                    page = msg.arg2;

                    mAdapter.notifyDataSetChanged();

                    if (mList != null)
                    {
                        mList.setVisibility(View.VISIBLE);
                    }

                    // Only pages after the first showed the bottom loading label, so only they
                    // slide it out.
                    if (page > 1 && loading_txt != null)
                    {
                        final Animation anim = AnimationUtils.loadAnimation(MemberPictureStoryActivity.this, R.anim.slide_out_bottom);
                        loading_txt.startAnimation(anim);
                        loading_txt.setVisibility(View.GONE);
                    }
                    break;
                // 사진 상세 정보
                case 1:
                    // Clears the busy state and spinner, then stores mData in ApplicationData so
                    // other screens can read the photo being shown.
                    isTouchFlag = false;
                    if (mTimer != null)
                    {
                        mTimer.cancel();
                        mTimer = null;
                    }

                    if (mProgressBar != null)
                    {
                        mProgressBar.setVisibility(View.GONE);
                    }

                    // 상세 데이터
                    appData.setPictureBean(mData);

                    if (mHeaderView == null) break;

                    if (isSend)
                    {
                        // 덧글수를 갱신하고 리스트를 갱신한다.
                        setComment();

                        mAdapter.notifyDataSetChanged();
                        if (mList != null)
                        {
                            mList.post(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    // This runs after the list has laid out the new rows. Because
                                    // the header is position 0, position mListData.size() is the
                                    // last comment; with 4 comments it is position 4.
                                    mList.setSelection(mListData.size());
                                }
                            });
                        }

                        isSend = false;
                    }
                    else
                    {
                        // 화면 세팅
                        setHeader();

                        // 좋아요 프로필 셋팅
                        setLikeProflie();
                    }

                    mAdapter.notifyDataSetChanged();
                    break;
                // 표시되지 않은 좋아요 프로필 수
                case 10:
                    // like_img_num shows how many likers were left out of the thumbnail strip, as
                    // counted by setLikeProflie.
                    like_img_num.setText("" + msg.arg1);
                    break;
                // These two codes undo the busy state and stop the spinner; they show no message
                // and change no data, but step a failed later comment page back.
                case 9000:
                case 9999:
                    isTouchFlag = false;
                    if (loading_txt != null && loading_txt.getVisibility() == View.VISIBLE)
                    {
                        page--;
                        loading_txt.setVisibility(View.GONE);
                    }
                    if (mTimer != null)
                    {
                        mTimer.cancel();
                        mTimer = null;
                    }

                    if (mProgressBar != null)
                    {
                        mProgressBar.setVisibility(View.GONE);
                    }
                    break;
                // error message
                case 1000:
                    // Shows the message text from the reply bundle under the key "message", then
                    // closes the screen.
                    Toast.makeText(MemberPictureStoryActivity.this, msg.getData().getString("message"), Toast.LENGTH_SHORT).show();

                    finish();
                    break;
                // 회원사진 삭제
                case 900:
                    isTouchFlag = false;
                    if (mTimer != null)
                    {
                        mTimer.cancel();
                        mTimer = null;
                    }

                    if (mProgressBar != null)
                    {
                        mProgressBar.setVisibility(View.GONE);
                    }

                    // Clears the shared photo in ApplicationData before closing, so no other
                    // screen keeps a bean for the deleted photo.
                    appData.setPictureBean(null);
                    finish();
                    break;
                // 좋아요 / 좋아요 취소
                case 400:
                    isTouchFlag = false;
                    Log.d(StaticValue.TAG, "좋아요: " + mData.isGood_flag());

                    pref = new RbPreference(MemberPictureStoryActivity.this);
                    if (mData.isGood_flag())
                    {
                        int l = mGoodList.size();
                        for (int i = 0; i < l; i++)
                        {
                            if (mGoodList.get(i).getM_idx() == pref.getValue("idx", 0))
                            {
                                // Stopping after the first match keeps the loop from reading an
                                // index past the shortened list.
                                mGoodList.remove(i);
                                break;
                            }
                        }

                        mData.setGood_count(mData.getGood_count() - 1);
                    }
                    else
                    {
                        MeetMemberBean mBean = new MeetMemberBean();
                        mBean.setM_idx(pref.getValue("idx", 0));
                        mBean.setProfile_img(pref.getValue("profile_img", ""));
                        mBean.setProfile_img_thumb(pref.getValue("profile_img_thumb", ""));
                        mGoodList.add(mBean);
                        mData.setGood_count(mData.getGood_count() + 1);
                    }

                    mData.setGood_flag(!mData.isGood_flag());

                    if (mHeaderView == null) break;

                    TextView like_num;
                    like_num = (TextView) mHeaderView.findViewById(R.id.like_num);

                    like_num.setText("" + mData.getGood_count());
                    setLikeButton();
                    // The strip is rebuilt from scratch, so the viewer's thumbnail appears at the
                    // end or disappears, and the hidden count is worked out again.
                    setLikeProflie();
                    break;
                // 회원사진 덧글 등록
                case 500:
                    // isTouchFlag stays set until the photo reply (code 1) arrives. That reply
                    // sees isSend and only updates the count and scrolls to the newest comment.
                    if (comment_edit == null) break;
                    comment_edit.setText("");
                    isSend = true;
                    // 사진 상세 정보
                    loadPictureStory();

                    break;
                // Codes 501 to 503 clear the busy flag and open the matching dialog, but only if
                // no dialog is already open.
                case 501:
                    isTouchFlag = false;
                    if (!isPopupFlag)
                    {
                        CommentClipComfirmPopupWidow(mProgressBar);
                    }
                    break;
                case 502:
                    isTouchFlag = false;
                    if (!isPopupFlag)
                    {
                        // arg1 and arg2 are passed through unchanged as the comment id and list
                        // position that editComment and deleteComment send.
                        CommentEditPopupWidow(mProgressBar, msg.arg1, msg.arg2);
                    }
                    break;
                case 503:
                    isTouchFlag = false;
                    if (!isPopupFlag)
                    {
                        CommentDeletePopupWidow(mProgressBar, msg.arg1, msg.arg2);
                    }
                    break;
                case 504:
                    // Stops the spinner and redraws the list after a comment edit or delete. The
                    // edit or delete itself was already applied to mListData, which was passed
                    // with the request.
                    if (mTimer != null)
                    {
                        mTimer.cancel();
                        mTimer = null;
                    }

                    if (mProgressBar != null)
                    {
                        mProgressBar.setVisibility(View.GONE);
                    }

                    mAdapter.notifyDataSetChanged();
                    break;
                case 800:
                    // 사진 상세 정보
                    loadPictureStory();
                    break;
                default:
                    break;
            }
        }
    };
}
