/*
 * Edits an existing group notice: the screen is seeded from appData's notice bean and lets the
 * user change the text with @-mentions, the board type, a video link, images and attached files,
 * then uploads and saves. init copies the notice's existing images and files into appData's two
 * shared upload lists, marked as modified. addGallery and addAttach redraw their strips from those
 * lists after every change. loadMentionMembers requests the group's members, and message 50 on
 * mHandler then installs the mention tokenizer and rebuilds the old text with live mention spans.
 * Saving runs isCheck, setFileUpload, message 4000, sendNotice and the FR_42316 request, and
 * message 1 opens the detail screen whose result ends this one.
 */
package kr.bralevex.ucanet;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.linkedin.android.spyglass.mentions.Mentionable;
import com.linkedin.android.spyglass.suggestions.SuggestionsResult;
import com.linkedin.android.spyglass.suggestions.interfaces.Suggestible;
import com.linkedin.android.spyglass.suggestions.interfaces.SuggestionsResultListener;
import com.linkedin.android.spyglass.suggestions.interfaces.SuggestionsVisibilityManager;
import com.linkedin.android.spyglass.tokenization.QueryToken;
import com.linkedin.android.spyglass.tokenization.impl.WordTokenizer;
import com.linkedin.android.spyglass.tokenization.impl.WordTokenizerConfig;
import com.linkedin.android.spyglass.tokenization.interfaces.QueryTokenReceiver;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kr.bralevex.lib.ApplicationData;
import kr.bralevex.lib.CommonAsyncTask;
import kr.bralevex.lib.CommonUtil;
import kr.bralevex.lib.ImageUtil;
import kr.bralevex.lib.MentionTarget;
import kr.bralevex.lib.StaticValue;
import kr.bralevex.ucanet.adapters.MentionAdapter;
import kr.bralevex.ucanet.beans.AlbumImageBean;
import kr.bralevex.ucanet.beans.FileBean;
import kr.bralevex.ucanet.beans.MemberBean;
import kr.bralevex.ucanet.view.BackPressEditText;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupNoticeModActivity extends AppCompatActivity implements SuggestionsResultListener, SuggestionsVisibilityManager {

	/**
	 * Application-wide state; the notice being edited and both upload lists live here, so anything
	 * left in them outlives this screen unless initUploadData and initUploadData3 are called.
	 */
	private ApplicationData appData;
	
	private ActionBar actionBar;
	
	private ProgressDialog mProgressDialog;
	
	/**
	 * Four radio icons indexed directly by board_code, so board_code must stay within 0 to 3.
	 */
	private ImageView[] radio;
	
	private BackPressEditText comment;
	
	private ListView mMentionList;
	
	private EditText video_url;
	
	private ImageView add_picture;
	
	/**
	 * Rows that pick the board type; write0_lock is shown in place of write0 for members whose
	 * group level code is not 0 or 1.
	 */
	private LinearLayout write0, write1, write2, write3, write0_lock;
	
	private MentionAdapter mMentionAdapter;
	
	/**
	 * Members returned by the FR_45102 request; this list object is handed to that request and
	 * later wrapped by mMentionTargets, and its order is used to pick suggestions by index when
	 * old mentions are restored.
	 */
	private ArrayList<MemberBean> mMentionListData;
	
	private MentionTarget.MentionTargetLoader mMentionTargets;
	
	/**
	 * board_code starts from the intent and changes through OCL; g_idx identifies the group for
	 * member lookup and the detail screen, gb_idx the notice being saved.
	 */
	private int board_code, g_idx, gb_idx;
	/**
	 * Busy lock: set when a picker, request or save starts, it makes menu items, the picture tiles
	 * and the board radios ignore taps until a handler message, a dialog dismissal or onPause
	 * clears it.
	 */
	private boolean isTouchFlag = false;
	/**
	 * True while a delete dialog is open, so tapping another thumbnail or file row cannot open a
	 * second one.
	 */
	private boolean isPopupFlag = false;
	
	/** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_notice_write);
        appData = (ApplicationData) getApplicationContext();
        
        // init must run first: addGallery and addAttach draw from the upload lists it seeds, and
        // the mention request reads the g_idx it sets.
        init();
        addGallery();
        addAttach();
        // An empty keyword asks for the group's members without a filter, which the later restore
        // of old mentions matches against.
        loadMentionMembers("");
    }

	@Override
	protected void onPause() {
		super.onPause();
		// Clearing the lock here re-enables the pickers once another screen covers this one, even
		// if no handler message arrives.
		isTouchFlag = false;
		if (mProgressDialog != null)
			mProgressDialog.dismiss();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops drawable callbacks and child views so the view tree does not keep the activity
		// reachable after it is gone.
		unbindDrawables(findViewById(R.id.layout));
		actionBar = null;
		add_picture = null;
		write0 = null;
		write1 = null;
		write2 = null;
		write3 = null;
		write0_lock = null;
		radio = null;
		comment = null;
		mMentionList = null;
		video_url = null;
	}
	
	private void unbindDrawables(View view) {
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		// AdapterView children are left alone because AdapterView.removeAllViews throws
		// UnsupportedOperationException.
		if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}
			((ViewGroup) view).removeAllViews();
		}
	}
	
	/**
	 * Reads the intent extras, wires the toolbar and every listener, and seeds appData's upload
	 * lists from the notice being edited.
	 */
	private void init()
	{
		Intent getI = getIntent();
		g_idx = getI.getIntExtra("g_idx", 0);
		gb_idx = getI.getIntExtra("gb_idx", 0);
		// board_code arrives as a numeric string and indexes radio below, so it must be 0 to 3.
		board_code = Integer.valueOf(getI.getStringExtra("board_code"));
		
		
		actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayUseLogoEnabled(true);
        // Transparent drawables fill the logo and icon slots that the calls above enable, so
        // nothing visible appears there.
        actionBar.setLogo(new ColorDrawable(getResources().getColor(android.R.color.transparent) ));
        actionBar.setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent) ));
        actionBar.setTitle(getResources().getText(R.string.add_notice));
        
        add_picture = (ImageView) findViewById(R.id.add_picture);
        add_picture.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The lock stops a quick double tap from launching two AlbumActivity instances.
				if(!isTouchFlag)
				{
					isTouchFlag = true;
					Intent mIntent = new Intent(GroupNoticeModActivity.this, AlbumActivity.class);
					// Request code 2 returns to onActivityResult, which only redraws the gallery.
					mIntent.putExtra("type", 2);
		   			startActivityForResult(mIntent, 2);
				}
			}
		});
        
        ImageView add_file = (ImageView) findViewById(R.id.add_file);
        add_file.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(GroupNoticeModActivity.this, FileActivity.class);
				mIntent.putExtra("extension", new String[] {"html", ".asp", ".aspx", ".jsp", ".php"});
	   			startActivityForResult(mIntent, 7);
			}
		});
        
        View mention_btn = (View) findViewById(R.id.mention_btn);
        mention_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The cursor goes to the end and a space is added first unless the text is empty
				// or already ends in one, so the @ starts a new word: Hello becomes Hello @, an
				// empty box becomes @, Hi followed by a space becomes Hi @.
				comment.setSelection(comment.getText().toString().length());
				if(!comment.getText().toString().equals("") && !comment.getText().toString().substring(comment.getText().toString().length() - 1).equals(" "))
	        		comment.append(" ");
				comment.append("@");
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			    imm.showSoftInput(comment, 0);
			    
			    View attach = (View) findViewById(R.id.attach);
	            View galleryLine = (View) findViewById(R.id.gallery_line);
	            View galleryLayout = (View) findViewById(R.id.gallery_layout);
	            
	            // Hiding the attachment and gallery strips leaves room for the keyboard and
	            // suggestion list; the comment's back-press listener shows them again.
	            attach.setVisibility(View.GONE);
	            galleryLine.setVisibility(View.GONE);
	            galleryLayout.setVisibility(View.GONE);
			}
		});
        View radio_layout = (View) findViewById(R.id.radio);
        // Board code 2 hides the board selector altogether, so such a notice cannot be moved to
        // another board here.
        if(board_code == 2)
        	radio_layout.setVisibility(View.GONE);
        else
        	radio_layout.setVisibility(View.VISIBLE);
        
        radio = new ImageView[4];
        write0 = (LinearLayout) findViewById(R.id.write0);
        write1 = (LinearLayout) findViewById(R.id.write1);
        write2 = (LinearLayout) findViewById(R.id.write2);
        write3 = (LinearLayout) findViewById(R.id.write3);
        radio[0] = (ImageView) findViewById(R.id.radio0);
        radio[1] = (ImageView) findViewById(R.id.radio1);
        radio[2] = (ImageView) findViewById(R.id.radio2);
        radio[3] = (ImageView) findViewById(R.id.radio3);
        write0_lock = (LinearLayout) findViewById(R.id.write0_lock);
        
        // Marks the notice's current board before any listener can change it.
        radio[board_code].setImageResource(R.drawable.ico_radio_on);
        
        write0.setOnClickListener(OCL);
        write1.setOnClickListener(OCL);
        write2.setOnClickListener(OCL);
        write3.setOnClickListener(OCL);
        
        // Only group level codes 0 and 1 may choose write0; others see the locked row instead.
        if(appData.getGroup_level_code().equals("0") || appData.getGroup_level_code().equals("1"))
        {
        	write0.setVisibility(View.VISIBLE);
        	write0_lock.setVisibility(View.GONE);
        }
        else
        {
        	write0.setVisibility(View.GONE);
        	write0_lock.setVisibility(View.VISIBLE);
        }
        
        comment = (BackPressEditText) findViewById(R.id.comment);
        comment.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				View attach = (View) findViewById(R.id.attach);
	            View galleryLine = (View) findViewById(R.id.gallery_line);
	            View galleryLayout = (View) findViewById(R.id.gallery_layout);
	            
	            attach.setVisibility(View.GONE);
	            galleryLine.setVisibility(View.GONE);
	            galleryLayout.setVisibility(View.GONE);
			}
		});
        
        comment.setOnBackPressListener(new BackPressEditText.OnBackPressListener() {

            @Override
            public void onBackPress() {
                // Restores the strips only when the mention list exists and is hidden; while
                // suggestions are showing, or before message 50 has created the list, the strips
                // stay hidden.
                if(!(mMentionList == null || mMentionList.getVisibility() == View.VISIBLE))
                {
                	View attach = (View) findViewById(R.id.attach);
                    View galleryLine = (View) findViewById(R.id.gallery_line);
                    View galleryLayout = (View) findViewById(R.id.gallery_layout);
                    
                    attach.setVisibility(View.VISIBLE);
                    galleryLine.setVisibility(View.VISIBLE);
                    galleryLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        
        video_url = (EditText) findViewById(R.id.video_url);
        video_url.setText(appData.getNoticeBean().getVideo_url());
        
        // Both shared lists are emptied before seeding so leftovers from an earlier screen are not
        // saved with this notice.
        appData.initUploadData();
        appData.initUploadData3();
        
        if(appData.getNoticeBean().getImg() != null)
        {
        	// Existing images are added as modified and not deleted, keeping their server idx;
        	// deleting one later only flips its delete flag so sendNotice can report it.
        	for(int i=0;i<appData.getNoticeBean().getImg().size();i++)
        	{
        		AlbumImageBean mBean = new AlbumImageBean();
        		mBean.setIdx(appData.getNoticeBean().getImg().get(i).getIdx());
        		mBean.setUpload_filename(appData.getNoticeBean().getImg().get(i).getImg());
				mBean.setUpload_filename_thumb(appData.getNoticeBean().getImg().get(i).getImg_thumb());
				mBean.setMod(true);
				mBean.setDelete(false);
				appData.addUploadData(mBean);
        	}
        }
        if(appData.getNoticeBean().getFile() != null)
        {
        	for(int i=0;i<appData.getNoticeBean().getFile().size();i++)
        	{
        		// Files take the same path as images; each file's stored path comes from getImg on
        		// the notice's file entries.
        		FileBean mBean = new FileBean();
        		mBean.setIdx(appData.getNoticeBean().getFile().get(i).getIdx());
        		mBean.setUpload_filename(appData.getNoticeBean().getFile().get(i).getImg());
				mBean.setMod(true);
				mBean.setDelete(false);
				appData.addUploadData3(mBean);
        	}
        }
	}
	
	private void addGallery()
	{
		LinearLayout gallery = (LinearLayout) findViewById(R.id.gallery);
		// Rebuilt from scratch on every call, so it can run after any add or delete without
		// duplicating rows.
		gallery.removeAllViews();
		
		LayoutInflater inflater = (LayoutInflater) GroupNoticeModActivity.this.getSystemService(LAYOUT_INFLATER_SERVICE);
		View child;
		if(appData.getUploadData() != null)
		{
			for(int i=0;i<appData.getUploadData().size();i++)
			{
				// Entries flagged for deletion stay in the list for sendNotice but are not drawn.
				if(!appData.getUploadData().get(i).isDelete())
				{
					// Existing server images load their thumbnail URL through Picasso, with
					// bg_noimg shown while loading and on failure.
					if(appData.getUploadData().get(i).isMod())
					{
						child = inflater.inflate(R.layout.list_row_album_delete2, null);
						
						ImageView img = (ImageView) child.findViewById(R.id.img);
						// The tag carries the bean so the click handler knows which entry to
						// delete.
						child.setTag(appData.getUploadData().get(i));
						
						Picasso.with(GroupNoticeModActivity.this).load(appData.getUploadData().get(i).getUpload_filename_thumb()).fit().centerCrop().placeholder(R.drawable.bg_noimg).error(R.drawable.bg_noimg).into(img);
						
						child.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								if(!isPopupFlag)
									DeletePopupWidow(v, (AlbumImageBean) v.getTag());
							}
				   		});
				    	
						gallery.addView(child);
					}
					else
					{
						child = inflater.inflate(R.layout.list_row_album_delete, null);
						
						ImageView img = (ImageView) child.findViewById(R.id.img);
						child.setTag(appData.getUploadData().get(i));
						
						// New local images: a MediaStore micro thumbnail is fetched by the bean's
						// numeric id and rotated by ImageUtil.Rotate using the file path.
						String path = appData.getUploadData().get(i).getData();
						BitmapFactory.Options options = new BitmapFactory.Options();
					    options.inDither = true;                  
					    options.inSampleSize = 1; 
					    
					    ContentResolver cr = getContentResolver();
					    int id = Integer.parseInt(appData.getUploadData().get(i).getId());
					    
					    Bitmap bitmap = MediaStore.Images.Thumbnails.getThumbnail(cr, id, MediaStore.Images.Thumbnails.MICRO_KIND, options);
					    if(bitmap != null)
					    	img.setImageBitmap(ImageUtil.Rotate(bitmap, path));
						else
						{
							// Without a thumbnail the file itself is decoded at inSampleSize 4, a
							// quarter of each side, so 4000x3000 becomes 1000x750; this branch is
							// not rotated.
							options.inSampleSize = 4;
						    img.setImageBitmap(BitmapFactory.decodeFile(path, options));
						}
						
						child.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								if(!isPopupFlag)
									DeletePopupWidow(v, (AlbumImageBean) v.getTag());
							}
				   		});
				    	
						gallery.addView(child);
					}
				}
			}
			// The add tile appears only while getUploadSize is below 10, so at ten pictures no
			// more can be picked from the strip.
			if(appData.getUploadSize() < 10)
			{
				child = inflater.inflate(R.layout.list_row_album_delete, null);
				ImageView img = (ImageView) child.findViewById(R.id.img);
				ImageView delete = (ImageView) child.findViewById(R.id.delete);
				delete.setVisibility(View.GONE);
				img.setImageResource(R.drawable.photo_ico_more);
				child.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(!isTouchFlag)
						{
							isTouchFlag = true;
							Intent mIntent = new Intent(GroupNoticeModActivity.this, AlbumActivity.class);
							mIntent.putExtra("type", 2);
				   			startActivityForResult(mIntent, 2);
						}
					}
				});
				gallery.addView(child);
			}
		}
		else
		{
			// With no list at all, only the add tile is shown.
			child = inflater.inflate(R.layout.list_row_album_delete, null);
			ImageView img = (ImageView) child.findViewById(R.id.img);
			ImageView delete = (ImageView) child.findViewById(R.id.delete);
			delete.setVisibility(View.GONE);
			img.setImageResource(R.drawable.photo_ico_more);    	
			child.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(!isTouchFlag)
					{
						isTouchFlag = true;
						Intent mIntent = new Intent(GroupNoticeModActivity.this, AlbumActivity.class);
						mIntent.putExtra("type", 2);
			   			startActivityForResult(mIntent, 2);
					}
				}
			});
			gallery.addView(child);
		}
	}
	
	/**
	 * Same rebuild as addGallery for attached files, but without an add tile; files are added
	 * through add_file.
	 */
	private void addAttach()
	{
		LinearLayout attach = (LinearLayout) findViewById(R.id.attach);
		attach.removeAllViews();
		
		LayoutInflater inflater = (LayoutInflater) GroupNoticeModActivity.this.getSystemService(LAYOUT_INFLATER_SERVICE);
		View child;
		if(appData.getUploadData3() != null)
		{
			for(int i=0;i<appData.getUploadData3().size();i++)
			{
				if(!appData.getUploadData3().get(i).isDelete())
				{
					if(appData.getUploadData3().get(i).isMod())
					{
						child = inflater.inflate(R.layout.list_row_file_delete, null);
						
						TextView filename = (TextView) child.findViewById(R.id.filename);
						child.setTag(appData.getUploadData3().get(i));
						
						// Stored file names carry 33 extra characters before the extension, which
						// are cut for display: a path ending in /report plus 33 characters plus
						// .pdf shows report.pdf, and a name without a dot just loses its last 33
						// characters.
						String filename_str = appData.getUploadData3().get(i).getUpload_filename().substring(appData.getUploadData3().get(i).getUpload_filename().lastIndexOf("/")+1);
						if(filename_str.lastIndexOf(".") == -1)
							filename_str = filename_str.substring(0, filename_str.length()-33);
						else
						{
							String filename_ext = filename_str.substring(filename_str.lastIndexOf("."));
							filename_str = filename_str.substring(0, filename_str.lastIndexOf("."));
							Log.d("filename_str", filename_str);
							filename_str = filename_str.substring(0, filename_str.length()-33)+filename_ext;
						}
						filename.setText(filename_str);
						
						child.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								if(!isPopupFlag)
									DeletePopupWidow2(v, (FileBean) v.getTag());
							}
				   		});
				    	
						attach.addView(child);
					}
					else
					{
						child = inflater.inflate(R.layout.list_row_file_delete, null);
						
						TextView filename = (TextView) child.findViewById(R.id.filename);
						child.setTag(appData.getUploadData3().get(i));
						// Newly picked files show the name held in their bean.
						filename.setText(appData.getUploadData3().get(i).getName());
						
						child.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								if(!isPopupFlag)
									DeletePopupWidow2(v, (FileBean) v.getTag());
							}
				   		});
				    	
						attach.addView(child);
					}
				}
			}
		}
	}
	
	private void setFileUpload()
	{
		// The dialog stays until message 1, 9000 or 9999 dismisses it or onPause runs.
		mProgressDialog = ProgressDialog.show(GroupNoticeModActivity.this,"",getResources().getText(R.string.loading),true);
		// Any entry in either list, including existing or deleted ones, sends the lists through
		// FtpNoticeUpload, which reports on mHandler; with both lists empty the save continues
		// straight to message 4000.
		if((appData.getUploadData() != null && appData.getUploadData().size() > 0) || (appData.getUploadData3() != null && appData.getUploadData3().size() > 0))
			CommonUtil.FtpNoticeUpload(GroupNoticeModActivity.this, mHandler, appData.getUploadData(), appData.getUploadData3());
	    else
    		mHandler.sendEmptyMessage(4000);
	}
	
	private boolean isCheck()
	{
		// Sets the lock at once and leaves it set when the check passes, so the save cannot be
		// started twice; each failure path clears it.
		boolean isCheck = false;
		isTouchFlag = true;
		
		// A notice needs text or at least one entry in the image list; attached files alone do not
		// count, and entries flagged for deletion still count.
		if(comment.getText().toString().trim().equals("") && appData.getUploadData().isEmpty())
		{
			Toast.makeText(this, getResources().getText(R.string.group_notice_check1), android.widget.Toast.LENGTH_SHORT).show();
			comment.requestFocus();
			isTouchFlag = false;
		}
		else if(!CommonUtil.isValidUrl(video_url.getText().toString()) && !video_url.getText().toString().trim().equals(""))
		{
			video_url.requestFocus();
			Toast.makeText(this, getResources().getText(R.string.group_link_input), android.widget.Toast.LENGTH_SHORT).show();
			isTouchFlag = false;
		}
		else
			isCheck = true;
		return isCheck;	
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.group_write_menu, menu);
	    return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		// While busy every item is refused by returning false, the home item included.
		if(isTouchFlag)
		{
			result = false;
		}
		else
		{
			switch (item.getItemId()) {
			case android.R.id.home:
				// Leaving discards the working lists so the next editor starts empty.
				appData.initUploadData();
				appData.initUploadData3();
				finish();
				break;
			case R.id.upload:
				if(isCheck())
					setFileUpload();
				break;
			default:
				result = super.onOptionsItemSelected(item);
				break;
			}
		}
			
		return result;
	}
	
	@Override
	public void onBackPressed() {
		// Same cleanup as the home item before the activity closes.
		appData.initUploadData();
		appData.initUploadData3();
		super.onBackPressed();
		if(comment.hasFocus())
			comment.clearFocus();
	}
	
	/**
	 * Asks before removing an image. Existing server images are matched by idx and only flagged,
	 * so sendNotice can send del_flag for them; new local picks are removed from the list
	 * outright. Either way the gallery is redrawn.
	 */
	public void DeletePopupWidow(View view, final AlbumImageBean data)
	{
		isPopupFlag = true;
		View layout = ((LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE)).inflate( R.layout.popup_cno, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(layout);
		builder.setPositiveButton(getResources().getString(R.string.ok_btn), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if(data.isMod())
				{
					for(int i=0;i<appData.getUploadData().size();i++)
					{
						if(appData.getUploadData().get(i).getIdx() == data.getIdx())
						{
							appData.getUploadData().get(i).setDelete(true);
							break;
						}
					}
				}
				else
					appData.removeUploadData(data);
				addGallery();
				dialog.dismiss();
			}
		});
		builder.setNegativeButton(getResources().getString(R.string.cancel_btn), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog dialog = builder.create();
		// The dismiss listener fires for OK, cancel and back alike, so both flags are reset
		// whenever the dialog closes.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
        		isTouchFlag = false;
        		isPopupFlag = false;
                dialog.dismiss();
            }
        });
		dialog.show();
		// The message text is set after show, on the inflated layout the dialog already holds.
		TextView txt = (TextView) layout.findViewById(R.id.txt);
		txt.setText(getResources().getText(R.string.album_delete));
	}
	
	/**
	 * File counterpart of DeletePopupWidow, working on the attachment list and redrawing with
	 * addAttach.
	 */
	public void DeletePopupWidow2(View view, final FileBean data)
	{
		isPopupFlag = true;
		View layout = ((LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE)).inflate( R.layout.popup_cno, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(layout);		
		builder.setPositiveButton(getResources().getString(R.string.ok_btn), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if(data.isMod())
				{
					for(int i=0;i<appData.getUploadData3().size();i++)
					{
						if(appData.getUploadData3().get(i).getIdx() == data.getIdx())
						{
							appData.getUploadData3().get(i).setDelete(true);
							break;
						}
					}
				}
				else
					appData.removeUploadData3(data);
				addAttach();
				dialog.dismiss();
			}
		});
		builder.setNegativeButton(getResources().getString(R.string.cancel_btn), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
        		isTouchFlag = false;
        		isPopupFlag = false;
                dialog.dismiss();
            }
        });
		dialog.show();
		TextView txt = (TextView) layout.findViewById(R.id.txt);
		txt.setText(getResources().getText(R.string.file_delete));
	}
	
	/**
	 * Builds and sends the FR_42316 save request: the editor text is serialized with each mention
	 * span replaced by a marker, the distinct mentioned names are toasted, and both upload lists
	 * become subdata rows.
	 */
	private void sendNotice()
	{
		isTouchFlag = true;
		String comment_str = "";
		ArrayList<MentionTarget> targetList = new ArrayList<MentionTarget>();
		if(comment.getMentionsText().getMentionSpans().isEmpty())	
			comment_str = comment.getText().toString();
		else
		{
			// Example: Hi Kim thanks with one span over Kim from 3 to 6, m_idx 5, gives Hi, then
			// the marker |!@#|5|@#$|Kim|#$%|, then the trailing text thanks with its leading
			// space.
			int endPrev = 0;
			for(int i=0;i<comment.getMentionsText().getMentionSpans().size();i++)
			{
				MentionTarget mentionSpan = (MentionTarget) comment.getMentionsText().getMentionSpans().get(i).getMention();
				int start = comment.getMentionsText().getSpanStart(comment.getMentionsText().getMentionSpans().get(i));
				int end = comment.getMentionsText().getSpanEnd(comment.getMentionsText().getMentionSpans().get(i));
				// Text between the previous span's end and this span's start is copied; adjacent
				// spans add nothing in between.
				if(start > endPrev)
					comment_str += comment.getText().toString().substring(endPrev, start);
				comment_str += "|!@#|" + mentionSpan.getM_idx() + "|@#$|" + mentionSpan.getName() + "|#$%|";
				// Text after the last span is added only on the final pass.
				if(i == comment.getMentionsText().getMentionSpans().size() - 1)
					if(comment.getText().toString().length() > end)
						comment_str += comment.getText().toString().substring(end);
				
				// A member mentioned twice is encoded each time but listed once, matched on m_idx.
				boolean isAdd = true;
				if(!targetList.isEmpty())
				{
					for(int j=0;j<targetList.size();j++)
					{
						if(targetList.get(j).getM_idx() == mentionSpan.getM_idx())
							isAdd = false;
					}
				}
				if(isAdd)
					targetList.add(mentionSpan);
				
				endPrev = end;
			}
			String target = "";
			if(!targetList.isEmpty())
			{
				for(int i=0;i<targetList.size();i++)
				{
					if(i == 0)
						target += targetList.get(i).getName();
					else
						target += ", "+targetList.get(i).getName();
				}
			}
			if(!target.equals(""))
				Toast.makeText(GroupNoticeModActivity.this, getString(R.string.mention_called).replace("ABC", target), Toast.LENGTH_SHORT).show();
		}
		
        final JSONObject json = new JSONObject();
        try {
        	json.put("url", StaticValue.FR_42316);
        	JSONObject data = new JSONObject();
        	data.put("gb_idx", gb_idx);
        	data.put("contents", comment_str);
        	if(video_url.getText().toString().trim().equals(""))
        		data.put("video_url", "");
        	else
        		data.put("video_url", "http://" + video_url.getText().toString().trim().replace("http://", "").replace("https://", ""));
        	data.put("board_code", board_code);
        	JSONArray subdata = new JSONArray();
        	if(appData.getUploadData3() != null)
    		{
    			for(int i=0;i<appData.getUploadData3().size();i++)
    			{
    				// Existing files always go out with their gbp_idx and current mod and delete
    				// flags; new files go out only when isUploadFlag is true, with gbp_idx 0.
    				// file_flag false marks these rows as files.
    				if(appData.getUploadData3().get(i).isMod())
            		{
        				JSONObject jsonO = new JSONObject();
                		jsonO.put("file_flag", false);
                		jsonO.put("main_img", appData.getUploadData3().get(i).getUpload_filename());
                		jsonO.put("gbp_idx", appData.getUploadData3().get(i).getIdx());
                		jsonO.put("mod_flag", appData.getUploadData3().get(i).isMod());
                		jsonO.put("del_flag", appData.getUploadData3().get(i).isDelete());
                		subdata.put(jsonO);
            		}
        			else if(appData.getUploadData3().get(i).isUploadFlag())
        			{
        				JSONObject jsonO = new JSONObject();
                		jsonO.put("file_flag", false);
                		jsonO.put("main_img", appData.getUploadData3().get(i).getUpload_filename());
                		jsonO.put("gbp_idx", 0);
                		jsonO.put("mod_flag", false);
                		jsonO.put("del_flag", false);
                		subdata.put(jsonO);
        			}
    			}
    		}
        	
    		if(appData.getUploadData() != null)
    		{
    			for(int i=0;i<appData.getUploadData().size();i++)
    			{
    				// Images follow the same rule with file_flag true and an extra main_img_thumb.
    				if(appData.getUploadData().get(i).isMod())
            		{
        				JSONObject jsonO = new JSONObject();
                		jsonO.put("file_flag", true);
                		jsonO.put("main_img", appData.getUploadData().get(i).getUpload_filename());
                		jsonO.put("main_img_thumb", appData.getUploadData().get(i).getUpload_filename_thumb());
                		jsonO.put("gbp_idx", appData.getUploadData().get(i).getIdx());
                		jsonO.put("mod_flag", appData.getUploadData().get(i).isMod());
                		jsonO.put("del_flag", appData.getUploadData().get(i).isDelete());
                		subdata.put(jsonO);
            		}
        			else if(appData.getUploadData().get(i).isUploadFlag())
        			{
        				JSONObject jsonO = new JSONObject();
                		jsonO.put("file_flag", true);
                		jsonO.put("main_img", appData.getUploadData().get(i).getUpload_filename());
                		jsonO.put("main_img_thumb", appData.getUploadData().get(i).getUpload_filename_thumb());
                		jsonO.put("gbp_idx", 0);
                		jsonO.put("mod_flag", false);
                		jsonO.put("del_flag", false);
                		subdata.put(jsonO);
        			}
    			}
    		}
    		
    		data.put("subdata", subdata);
    		
        	JSONObject jsonO = new JSONObject();
        	jsonO.put("data", data);
        	json.put("params", jsonO);
		} catch (JSONException e) {
			// On a JSON error the partly built request is still sent below.
			e.printStackTrace();
		}
        Log.d("TEST", "send : "+json.toString());
		// The reply comes back on mHandler, where message 1 handles success.
		CommonAsyncTask.getInstance(this, mHandler).FR_42316(json);
	}
	
	/**
	 * Requests the group's members matching keyword into a fresh mMentionListData list handed to
	 * the request; case 50 of mHandler later reads that list, and the lock stays set until a
	 * message clears it.
	 */
	private void loadMentionMembers(String keyword)
	{
		Log.d(StaticValue.TAG, "keyword: "+keyword);
		mMentionListData = new ArrayList<MemberBean>();
		isTouchFlag = true;
		JSONObject json = new JSONObject();
        try {
        	json.put("url", StaticValue.FR_45102);
        	JSONObject data = new JSONObject();
        	data.put("g_idx", g_idx);
        	data.put("keyword", keyword);
        	JSONObject jsonO = new JSONObject();
        	jsonO.put("data", data);
        	json.put("params", jsonO);
		} catch (JSONException e) {
			e.printStackTrace();
		}
        
        CommonAsyncTask.getInstance(this, mHandler).FR_45102(json, mMentionListData);
	}
    
    @SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
 
    	@Override
        public void handleMessage(Message msg) {
            // Message codes: 1 save done, 50 member list ready, 51 reset suggestions, 4000
            // continue with sendNotice, 9000 and 9999 only dismiss the dialog and unlock.
            switch (msg.what) {
			case 1 : {
				if(mProgressDialog != null)			
					mProgressDialog.dismiss();
				// Request code 6: the detail screen's result ends this activity in
				// onActivityResult.
				Intent mIntent = new Intent(GroupNoticeModActivity.this, GroupNoticeDetailActivity.class);
				mIntent.putExtra("g_idx", g_idx);
				mIntent.putExtra("gb_idx", gb_idx);
				startActivityForResult(mIntent, 6);
				
				// The working lists are cleared once the save has gone through.
				appData.initUploadData();
				appData.initUploadData3();
			}
				break;
			case 50 : {
				isTouchFlag = false;
				// The views are released in onDestroy, so a reply arriving after that is ignored.
				if(comment == null)
					break;
            	LayoutInflater inflater = (LayoutInflater)GroupNoticeModActivity.this.getSystemService(LAYOUT_INFLATER_SERVICE);
            	View mentionHeader = inflater.inflate(R.layout.list_header_mention, null);
            	
            	mMentionList = (ListView) findViewById(R.id.mentionListView);
            	// The adapter starts empty; onReceiveSuggestionsResult replaces it with each
            	// query's results.
            	mMentionAdapter = new MentionAdapter(GroupNoticeModActivity.this, new ArrayList<>(), mHandler, comment, 0);
            	mMentionList.addHeaderView(mentionHeader);
            	mMentionList.setAdapter(mMentionAdapter);
            	
            	// The default WordTokenizer config decides where a query token starts; the mention
            	// button's space and @ begin one.
            	comment.setTokenizer(new WordTokenizer(new WordTokenizerConfig.Builder().build()));
        		comment.setQueryTokenReceiver(new QueryTokenReceiver() {

					@Override
					public List<String> onQueryReceived(@NonNull QueryToken queryToken) {

						// Suggestions are computed synchronously from the loaded members and
						// pushed straight to onReceiveSuggestionsResult; the returned list names
						// the single bucket used.
						List<String> buckets = Arrays.asList("mention");

						List<MentionTarget> suggestions = mMentionTargets.getSuggestions(queryToken);
						SuggestionsResult result = new SuggestionsResult(queryToken, suggestions);
						onReceiveSuggestionsResult(result, "mention");

						return buckets;
					}
				});
        		comment.setHint(getString(R.string.group_notice_hint));
        		comment.setSuggestionsVisibilityManager(GroupNoticeModActivity.this);
        		// mMentionTargets is created after the receiver is set, but the receiver reads it
        		// only when a query arrives, which needs typing to begin.
        		mMentionTargets = new MentionTarget.MentionTargetLoader(mMentionListData);
        		
            	Handler mHandler = new Handler();
            	// Restores the saved contents 500 ms later on the main thread, turning each stored
            	// marker back into a live mention span.
            	mHandler.postDelayed(new Runnable() {
				    public void run() {
				    	// The views are released in onDestroy, so a run after that is ignored.
				    	if(comment == null)
				    		return;
				    	// Stored contents encode mentions as "|!@#|m_idx|@#$|name|#$%|"
				    	String prevComment = appData.getNoticeBean().getContents();
				    	if(prevComment.contains("|!@#|"))
				    	{
					    	// Example: Hi |!@#|5|@#$|Kim|#$%| thanks splits into Hi and
					    	// 5|@#$|Kim|#$%| thanks; the second part splits into 5, inserted as
					    	// member 5's mention, and Kim|#$%| thanks, whose tail thanks is
					    	// appended.
					    	String[] comment_split_1 = prevComment.split("\\|!@#\\|");
					    	if(!comment_split_1[0].equals(""))
						    	comment.append(comment_split_1[0]);
					    	if(comment_split_1.length > 1)
					    	{
						    	for(int i=1;i<comment_split_1.length;i++)
						    	{
						    		if(comment_split_1[i].contains("|@#$|"))
						    		{
						    			String[] comment_split_2 = comment_split_1[i].split("\\|@#\\$\\|");
						    			for(int j=0;j<comment_split_2.length;j++)
						    			{
						    				if(!comment_split_2[j].contains("|#$%|"))
						    				{
						    					for(int k=0;k<mMentionListData.size();k++)
						    					{
						    						// Member k is matched on m_idx and the suggestion at
						    						// the same index k is inserted, so the loader's full
						    						// list must keep mMentionListData's order. A member
						    						// missing from the list is dropped, name included.
						    						if(mMentionListData.get(k).getM_idx() == Integer.valueOf(comment_split_2[j]))
						    						{
						    							comment.insertMentionWithoutToken((Mentionable) mMentionTargets.getSuggestions(new QueryToken("")).get(k));
						    							break;
						    						}
						    					}
						    				}
						    				else
						    				{
						    					// Index 1 is the plain text after the marker's end;
						    					// the stored name at index 0 is not appended because
						    					// the inserted span shows it.
						    					String[] comment_split_3 = comment_split_2[j].split("\\|#\\$%\\|");
						    					if(comment_split_3.length > 1)
						    						comment.append(comment_split_3[1]);
						    				}
						    			}
						    		}
								}
					    	}
				    	}
				    	else
					    	comment.setText(prevComment);
						
				    }
				}, 500);
            	
			}
				break;
			case 51 : {
				isTouchFlag = false;
            	// Replaces the adapter with an empty one, hides the list and returns focus to the
            	// editor; MentionAdapter is given mHandler and comment, so it can post this
            	// message.
            	mMentionList.setAdapter(new MentionAdapter(GroupNoticeModActivity.this, new ArrayList<>(), mHandler, comment, 0));
            	displaySuggestions(false);
            	comment.requestFocus();
			}
				break;
			case 4000 : sendNotice();
				break;
			case 9000 : {
				if(mProgressDialog != null)
					mProgressDialog.dismiss();
				isTouchFlag = false;
			}
				break;
            case 9999 : {
            	if(mProgressDialog != null)
					mProgressDialog.dismiss();
            	isTouchFlag = false;
            }
            	break;
            }
    	}
    };
    
    /**
     * Board selector: ignored while busy; it hides the keyboard, clears all four radios, then
     * marks the tapped row and stores its index in board_code, which sendNotice sends.
     */
    private View.OnClickListener OCL = new View.OnClickListener() {

        @Override
		public void onClick(View v) {
        	if(!isTouchFlag)
        	{
	        	InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	    		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	    		
	        	radio[0].setImageResource(R.drawable.ico_radio);
	        	radio[1].setImageResource(R.drawable.ico_radio);
	        	radio[2].setImageResource(R.drawable.ico_radio);
	        	radio[3].setImageResource(R.drawable.ico_radio);
	        	
	            switch(v.getId())
	            {
		            case R.id.write0 : board_code = 0;
		            	break;
		            case R.id.write1 : board_code = 1;
		            	break;
		            case R.id.write2 : board_code = 2;
		            	break;
		            case R.id.write3 : board_code = 3;
		            	break;
	            }
	            radio[board_code].setImageResource(R.drawable.ico_radio_on);
        	}
        }
    };
    
    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result code other than RESULT_CANCELED, RESULT_OK included, takes this branch.
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			// Request 0 adds one picked image by resolving its content Uri to a file path.
			case 0 : {
				if(data != null)
				{
					Uri imgUri = data.getData();
					AlbumImageBean mBean = new AlbumImageBean();
					mBean.setData(CommonUtil.getPath(this, imgUri));
					appData.addUploadData(mBean);
					addGallery();
				}
			}
				break;
			// For the album and file pickers nothing is read from the result intent; the lists in
			// appData are redrawn as they stand.
			case 2 : addGallery();
				break;
			case 6 : {
				Intent mIntent = new Intent();
				// Passes the detail screen's code_type, code and tab on to this activity's caller,
				// defaulting to 0, null and 1.
				mIntent.putExtra("code_type", data.getIntExtra("code_type", 0));
				mIntent.putExtra("code", data.getStringExtra("code"));
				mIntent.putExtra("tab", data.getIntExtra("tab", 1));
				setResult(RESULT_OK, mIntent);
				finish();
			}
				break;
			case 7 : {
				addAttach();
			}
				break;
			}
		} else {
			switch (requestCode) {
			case 6 : {
				Intent mIntent = new Intent();
				// A cancelled detail screen still finishes this one, with result code 5.
				setResult(5, mIntent);
				finish();
			}
				break;
			}
		}
	}

	@Override
	public void onReceiveSuggestionsResult(@NonNull SuggestionsResult result, @NonNull String bucket) {

		// Ignored until message 50 has assigned mMentionList.
		if (mMentionList != null)
		{
			List<? extends Suggestible> suggestions = result.getSuggestions();
			mMentionAdapter = new MentionAdapter(this, result.getSuggestions(), mHandler, comment, 0);
			mMentionList.setAdapter(mMentionAdapter);
			// The list shows only when there is at least one suggestion, and scrolls back to its
			// first row.
			displaySuggestions(suggestions != null && suggestions.size() > 0);
			mMentionList.setSelection(0);
		}

	}

	@Override
	public void displaySuggestions(boolean display) {
		// Suggestions take the place of the bottom bar, and hiding them brings the bar back.
		View mention_line = (View) findViewById(R.id.mention_line);
		View bottom_layout = (View) findViewById(R.id.bottom_layout);
		if(display)
		{
			mMentionList.setVisibility(View.VISIBLE);
			mention_line.setVisibility(View.VISIBLE);
			bottom_layout.setVisibility(View.GONE);
		}
		else
		{
			mMentionList.setVisibility(View.GONE);
			mention_line.setVisibility(View.GONE);
			bottom_layout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean isDisplayingSuggestions() {
		// Reads mMentionList directly, so it relies on message 50 having run.
		return mMentionList.getVisibility() == View.VISIBLE;
	}
}
