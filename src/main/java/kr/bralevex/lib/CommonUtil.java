/*
 * Static helpers for an Android app: unit and text formatting, input checks, date and
 * relative-time strings, and background image, video and attachment uploads. Each upload method
 * starts its own thread and stages files on disk through fileSave and resizeBitmap. It hands them
 * to MyFtpConnector, records per-item results on the beans it was given, and removes the staging
 * directory with DeleteDir. It then reports through the Handler with a message code: 4000 on
 * completion, 9000 when a source file is missing, plus some method-specific codes. The date
 * helpers parse strings in fixed patterns and feed the parsed Date to calculateTime or
 * calculateTime3, which share the TIME_MAXIMUM unit sizes; no state is kept between calls.
 */
package kr.bralevex.lib;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.View;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kr.bralevex.ucanet.R;
import kr.bralevex.ucanet.beans.AlbumImageBean;
import kr.bralevex.ucanet.beans.FileBean;
import kr.bralevex.ucanet.beans.VideoBean;

public class CommonUtil {
	/**
	 * True only on an exact class-name match against kr.bralevex.ucanet.GroupChatService; passing
	 * Integer.MAX_VALUE asks for every running service rather than a capped number.
	 */
	public static boolean isServiceRunningCheck(Context mContext) {
		ActivityManager manager = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager
				.getRunningServices(Integer.MAX_VALUE)) {
			if ("kr.bralevex.ucanet.GroupChatService".equals(service.service
					.getClassName()))
				return true;
		}

		return false;
	}

	/**
	 * Converts dp to pixels with the display density and truncates with the int cast: 10 dp at
	 * density 1.5 gives 15, while 3 dp gives 4.5 and so returns 4.
	 */
	public static int getDip(int num, Context mContext) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				num, mContext.getResources().getDisplayMetrics());
	}

	/**
	 * Measures how far the view's top sits above the bottom of the visible window frame, in
	 * pixels. Room over 210 gives 0; otherwise the shortfall comes back as a negative number or
	 * zero: frame bottom 1000 and view top 850 leave 150, so it returns -60, and exactly 210
	 * returns 0 through the else branch.
	 */
	public static int getPopupPadding(View view) {
		int paddingSize = 210;

		Rect r = new Rect();
		view.getGlobalVisibleRect(r);

		Rect r2 = new Rect();
		view.getWindowVisibleDisplayFrame(r2);

		if ((r2.bottom - r.top) > paddingSize) {
			return 0;
		} else {
			return (r2.bottom - r.top) - paddingSize;
		}
	}

	/**
	 * A BitmapDrawable's existing bitmap is returned as is. Any other drawable is drawn into a new
	 * ARGB_8888 bitmap of its intrinsic size, and createBitmap fails when that size is not
	 * positive, as with drawables that report -1.
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		Bitmap bitmap;

		if (drawable instanceof BitmapDrawable) {
			bitmap = ((BitmapDrawable) drawable).getBitmap();
		} else {
			bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			// setBounds changes the drawable's own bounds, which stay set after this call; without
			// it the drawable would draw into whatever bounds it had before.
			drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
			drawable.draw(canvas);
		}
		return bitmap;
	}

	/**
	 * A random UUID as 32 uppercase hexadecimal characters with the dashes removed; the upload
	 * methods use it to keep remote file names distinct.
	 */
	public static String getUuid() {
		return UUID.randomUUID().toString().replace("-", "").toUpperCase();
	}

	/**
	 * Formats a byte count as a grouped whole number and a unit, truncating the fraction rather
	 * than rounding. 500 gives "500 B", 1536 is 1.5 KB and gives "1 KB", and 2,621,440,000 is
	 * 2500.0 MB and gives "2,500 MB". Values below 1024, negatives included, take the byte branch.
	 */
	public static String getFileSize(long filesize) {
		String size = "";
		if (filesize < 1024) {
			size = getNumFormat(Integer.valueOf(Long.toString(filesize))) + " B";
		} else if (filesize >= 1024 && filesize < (1024 * 1024)) {
			double longtemp = (filesize / 1024.0);
			// The integer part is taken by cutting the Double.toString text at its decimal point
			// instead of casting the double.
			int len = Double.toString(longtemp).indexOf(".");
			size = getNumFormat(Integer.valueOf(Double.toString(longtemp)
					.substring(0, len)))
					+ " KB";
		} else if (filesize >= (1024 * 1024)) {
			double longtemp = (filesize / (1024.0 * 1024.0));
			int len = Double.toString(longtemp).indexOf(".");
			size = getNumFormat(Integer.valueOf(Double.toString(longtemp)
					.substring(0, len)))
					+ " MB";
		}
		return size;
	}

	/**
	 * Maps a Calendar day constant, SUNDAY through SATURDAY, to its localized name from string
	 * resources; any other value returns an empty string.
	 */
	public static String getDayOfWeek(int day, Context mContext) {
		String dayOfWeek = "";
		switch (day) {
		case Calendar.SUNDAY:
			dayOfWeek = mContext.getResources().getString(R.string.sunday_txt);
			break;
		case Calendar.MONDAY:
			dayOfWeek = mContext.getResources().getString(R.string.monday_txt);
			break;
		case Calendar.TUESDAY:
			dayOfWeek = mContext.getResources().getString(R.string.tuesday_txt);
			break;
		case Calendar.WEDNESDAY:
			dayOfWeek = mContext.getResources().getString(
					R.string.wednesday_txt);
			break;
		case Calendar.THURSDAY:
			dayOfWeek = mContext.getResources()
					.getString(R.string.thursday_txt);
			break;
		case Calendar.FRIDAY:
			dayOfWeek = mContext.getResources().getString(R.string.friday_txt);
			break;
		case Calendar.SATURDAY:
			dayOfWeek = mContext.getResources().getString(
					R.string.saturday_txt);
			break;
		}
		return dayOfWeek;
	}

	/**
	 * The age from the year part of a birth date, counting the birth year as 1: born 1990, in 2024
	 * it is 35. An empty year gives 0; any other must be numeric, or Integer.valueOf throws.
	 */
	public static int getAge(String birthYear, int thisYear) {
		return birthYear.equals("") ? 0 : thisYear - Integer.valueOf(birthYear) + 1;
	}

	/** The 12-hour clock's hour for Calendar.HOUR (0 to 11): 0 is shown as 12. */
	public static int getHour12(int hour) {
		return hour == 0 ? 12 : hour;
	}

	/**
	 * Calendar.AM gets the AM resource string; every other value, Calendar.PM included, gets the
	 * PM string.
	 */
	public static String getAmOfPm(int amOfpm, Context mContext) {
		String temp;
		if (amOfpm == Calendar.AM) {
			temp = mContext.getResources().getString(R.string.am_txt);
		} else {
			temp = mContext.getResources().getString(R.string.pm_txt);
		}
		return temp;
	}

	/**
	 * Pads single-digit values to two characters for clock display: 7 becomes "07", while 12 stays
	 * "12".
	 */
	public static String addZero(int num) {
		return (num < 10 ? "0" + num : "" + num);
	}

	/**
	 * Uses matches, so the whole string must fit the pattern, not just a part of it. The variable
	 * err ends up true on a match, so true means the address passed.
	 */
	public static boolean isValidEmail(String email) {
		boolean err = false;
		String regex = "^[_a-zA-Z0-9-]+(.[_a-zA-Z0-9-]+)*@(?:\\w+\\.)+\\w+$";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(email);
		if (m.matches()) {
			err = true;
		}
		return err;
	}

	/**
	 * Groups thousands with the default locale's separator, e.g. 1234567 gives "1,234,567" where
	 * that separator is a comma.
	 */
	public static String getNumFormat(int num) {
		DecimalFormat df = new DecimalFormat("#,###");
		return df.format(num);
	}

	/**
	 * Deletes every run of an optional sign followed by digits and checks that nothing remains.
	 * "12" and "-5" give true and "1a" gives false. "1+2" is also true, because "1" and "+2" are
	 * each removed.
	 */
	public static boolean isNumeric(String s) {
		return s.replaceAll("[+-]?\\d+", "").equals("");
	}

	/**
	 * Uses Android's Patterns.WEB_URL and requires the whole string to match; returns true only on
	 * a match.
	 */
	public static boolean isValidUrl(String url) {
		boolean err = false;
		Pattern p = Patterns.WEB_URL;
		Matcher m = p.matcher(url);
		if (m.matches())
			err = true;
		return err;
	}

	/**
	 * Reads the file-system path stored in the MediaStore DATA column for a content Uri, taking
	 * the first row of the query. The finally block closes the cursor even when reading throws.
	 */
	public static String getPath(Context mContext, Uri uri) {
		String[] projection = { MediaStore.MediaColumns.DATA };
		Cursor cursor = mContext.getContentResolver().query(uri, projection,
				null, null, null);
		try {
			int columnIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
			cursor.moveToFirst();
			return cursor.getString(columnIndex);
		} finally {
			cursor.close();
		}
	}

	/**
	 * Runs on a new thread. It decodes the file at path, passes it through ImageUtil.Rotate and
	 * writes it as JPEG into the app's private upload directory as "img_" plus filename. It then
	 * shrinks it so the longer side is at most 2560 pixels and uploads it to the remote "img"
	 * directory. The handler gets 4000 on success, 5000 on failure.
	 */
	public static void FtpPathUpload(final Context mContext,
			final Handler mHandler, final String path, final String filename) {
		new Thread(new Runnable() {
			public void run() {

				// 파일 업로드
				String imgPath = mContext.getFilesDir().getAbsolutePath()
						+ "/upload" + "/" + "img_" + filename;
				StringBuffer destfilePath1 = new StringBuffer();
				destfilePath1.append("img");

				// ImageUtil.Rotate is given both the decoded bitmap and the path it came from; its
				// result is what gets saved.
				Bitmap roteBit = ImageUtil.Rotate(BitmapFactory.decodeFile(path), path);

				// fileSave must run before resizeBitmap, which re-reads the staged file from disk
				// rather than taking the bitmap.
				fileSave(roteBit, imgPath);
				resizeBitmap(imgPath, 2560);

				int sendWhat = 5000;
				MyFtpConnector ftp = new MyFtpConnector(mContext);
				if (ftp.uploadFile2(imgPath, destfilePath1.toString(),
						"img_" + filename.toString())) {
					Log.d("TEST", "성공");
					sendWhat = 4000;
				} else {
					Log.d("TEST", "실패");
				}

				// The staging directory is removed whatever the upload outcome, so the staged file
				// is gone by the time the message is sent.
				DeleteDir(mContext.getFilesDir().getAbsolutePath() + "/upload");

				Log.d("TEST", "FtpFileUpload");
				// sendEmptyMessage only queues the code; handleMessage runs later on the handler's
				// own thread, so UI work belongs there and not in this worker.
				mHandler.sendEmptyMessage(sendWhat);
			}
		}).start();
	}

	/**
	 * Stages the file under "teampl" on external storage instead of private storage. The handler
	 * gets 4000 when the upload succeeds, 9999 when it fails.
	 */
	public static void FtpUriUpload(final Context mContext, final Handler mHandler, final Uri uri, final String filename) {
		new Thread(new Runnable() {
			public void run() {
				// 파일 업로드
				String imgPath = Environment.getExternalStorageDirectory()
						+ "/teampl" + "/" + filename;
				StringBuffer destfilePath1 = new StringBuffer();
				destfilePath1.append("img");

				// The source is read from uri.getPath(), so the Uri must carry a direct
				// file-system path. The staged copy keeps filename as is, while the remote name
				// gets the img_ prefix.
				Bitmap roteBit = ImageUtil.Rotate(BitmapFactory.decodeFile(uri.getPath()), uri.getPath());

				fileSave(roteBit, imgPath);
				resizeBitmap(imgPath, 2560);

				int sendWhat = 9999;
				MyFtpConnector ftp = new MyFtpConnector(mContext);
				if (ftp.uploadFile2(imgPath, destfilePath1.toString(),
						"img_" + filename.toString())) {
					Log.d("TEST", "성공");
					sendWhat = 4000;
				} else {
					Log.d("TEST", "실패");
				}

				// Removes the whole teampl directory on external storage, not just this file.
				DeleteDir(Environment.getExternalStorageDirectory() + "/teampl");

				Log.d("TEST", "FtpFileUpload");
				mHandler.sendEmptyMessage(sendWhat);

			}
		}).start();
	}

	/**
	 * Same flow as FtpUriUpload but for a thumbnail. The staged image is shrunk to at most 320
	 * pixels on its longer side and uploaded to "img" as "thumb_" plus filename. The handler gets
	 * 4000 on success, 9999 on failure.
	 */
	public static void FtpUriUpload2(final Context mContext,
			final Handler mHandler, final Uri uri, final String filename) {
		new Thread(new Runnable() {
			public void run() {
				// 파일 업로드
				String imgPath = Environment.getExternalStorageDirectory()
						+ "/teampl" + "/" + filename;
				StringBuffer destfilePath1 = new StringBuffer();
				destfilePath1.append("img");

				Bitmap roteBit = ImageUtil.Rotate(BitmapFactory.decodeFile(uri.getPath()), uri.getPath());

				fileSave(roteBit, imgPath);
				// With the 320 limit, a 4000×3000 photo becomes 320×240.
				resizeBitmap(imgPath, 320);

				int sendWhat = 9999;
				MyFtpConnector ftp = new MyFtpConnector(mContext);
				if (ftp.uploadFile2(imgPath, destfilePath1.toString(),
						"thumb_" + filename.toString())) {
					Log.d("TEST", "성공");
					sendWhat = 4000;
				} else {
					Log.d("TEST", "실패");
				}

				DeleteDir(Environment.getExternalStorageDirectory() + "/teampl");

				Log.d("TEST", "FtpFileUpload");
				mHandler.sendEmptyMessage(sendWhat);

			}
		}).start();
	}

	/**
	 * Uploads each AlbumImageBean whose isMod() is false on a new thread; beans with isMod() true
	 * are left untouched. Each gets a fresh "img_<uuid>.jpg" name and a rotated, re-encoded copy
	 * capped at 2560 pixels, which is then uploaded to "img".
	 */
	public static void FtpFileUpload(final Context mContext,
			final Handler mHandler, final ArrayList<AlbumImageBean> data) {
		new Thread(new Runnable() {
			public void run() {
				for (int i = 0; i < data.size(); i++) {
					if (!data.get(i).isMod()) {
						// 파일 존재 체크
						File mFile = new File(data.get(i).getData());
						// A missing source ends the whole thread with 9000 at once: later beans
						// are not processed and the upload directory is not removed.
						if (!mFile.exists()) {
							Log.d("TEST", "파일이 존재하지 않습니다.");
							mHandler.sendEmptyMessage(9000);
							return;
						}

						// 업로드 파일명
						String filename = "img_" + getUuid() + ".jpg";

						// 파일 업로드
						String imgPath = mContext.getFilesDir()
								.getAbsolutePath()
								+ "/upload"
								+ "/"
								+ filename;

						// The name is stored on the bean before uploading, so a bean carries its
						// remote name even when setUploadFlag(false) follows; check the flag, not
						// the name.
						data.get(i).setUpload_filename(filename);

						StringBuffer destfilePath1 = new StringBuffer();
						destfilePath1.append("img");

						Bitmap roteBit = ImageUtil.Rotate(BitmapFactory.decodeFile(data.get(i)
								.getData().toString()), data.get(i).getData().toString());
						fileSave(roteBit, imgPath);
						resizeBitmap(imgPath, 2560);

						MyFtpConnector ftp = new MyFtpConnector(mContext);
						if (ftp.uploadFile2(imgPath, destfilePath1.toString(),
								filename.toString())) {
							data.get(i).setUploadFlag(true);
						} else {
							data.get(i).setUploadFlag(false);
						}

					}
				}

				DeleteDir(mContext.getFilesDir().getAbsolutePath() + "/upload");

				Log.d("TEST", "FtpFileUpload");
				// 4000 is sent after the loop whatever the individual results, and per-bean
				// success is only in each upload flag. The beans are changed from this worker
				// thread, so read them after the message arrives.
				mHandler.sendEmptyMessage(4000);
			}
		}).start();
	}

	/**
	 * Thumbnail variant of FtpFileUpload. Every bean is processed, with no isMod() filter, as a
	 * "thumb_<uuid>.jpg" copy capped at 320 pixels and uploaded to "img".
	 */
	public static void FtpFileUpload2(final Context mContext,
			final Handler mHandler, final ArrayList<AlbumImageBean> data) {
		new Thread(new Runnable() {
			public void run() {
				for (int i = 0; i < data.size(); i++) {
					// 파일 존재 체크
					File mFile = new File(data.get(i).getData());
					if (!mFile.exists()) {
						Log.d("TEST", "파일이 존재하지 않습니다.");
						mHandler.sendEmptyMessage(9000);
						return;
					}

					// 업로드 파일명
					String filename = "thumb_" + getUuid() + ".jpg";

					// 파일 업로드
					String imgPath = mContext.getFilesDir().getAbsolutePath()
							+ "/upload" + "/" + filename;

					// Running this on beans already passed to FtpFileUpload replaces the upload
					// filename stored there.
					data.get(i).setUpload_filename(filename);

					StringBuffer destfilePath1 = new StringBuffer();
					destfilePath1.append("img");

					Bitmap roteBit = ImageUtil.Rotate(BitmapFactory.decodeFile(data.get(i)
							.getData().toString()), data.get(i).getData().toString());

					fileSave(roteBit, imgPath);
					resizeBitmap(imgPath, 320);

					MyFtpConnector ftp = new MyFtpConnector(mContext);
					if (ftp.uploadFile2(imgPath, destfilePath1.toString(),
							filename.toString())) {
						data.get(i).setUploadFlag(true);
					} else {
						data.get(i).setUploadFlag(false);
					}
				}

				DeleteDir(mContext.getFilesDir().getAbsolutePath() + "/upload");

				mHandler.sendEmptyMessage(4000);
			}
		}).start();
	}

	/**
	 * Touches neither the context nor the list: it only posts 4100 from a new thread.
	 */
	public static void FtpImgUpload(final Context mContext,
			final Handler mHandler, final ArrayList<AlbumImageBean> data) {
		new Thread(new Runnable() {
			public void run() {
				Log.d("TEST", "FtpImgUpload");

				mHandler.sendEmptyMessage(4100);
			}
		}).start();
	}

	/**
	 * Uploads a meeting's media in three fixed phases on one new thread: videos, then main images,
	 * then sub images, each skipping items whose isMod() is true. A missing file in any phase
	 * sends 9000 and stops the thread, so later phases do not run and the private upload directory
	 * stays. Otherwise 4000 is sent after all phases, with each item's result in its upload flag.
	 */
	public static void FtpMeetUpload(final Context mContext,
			final Handler mHandler, final ArrayList<VideoBean> video,
			final ArrayList<AlbumImageBean> main,
			final ArrayList<AlbumImageBean> sub) {
		new Thread(new Runnable() {
			public void run() {

				Log.d("TEST", "FtpVideoUpload");

				for (int i = 0; i < video.size(); i++) {
					if (!video.get(i).isMod()) {
						// 파일 존재 체크
						File mFile = new File(video.get(i).getVideoFilePath());
						if (!mFile.exists()) {
							Log.d("TEST", "파일이 존재하지 않습니다.");
							mHandler.sendEmptyMessage(9000);
							return;
						}

						// The extension is everything after the last dot of the original name:
						// "clip.mp4" becomes "mov_<uuid>.mp4". With no dot, lastIndexOf gives -1
						// and the whole name becomes the extension, as in "mov_<uuid>.clip".
						String fn = mFile.getName();
						int pos = fn.lastIndexOf(".");
						String filename_temp = getUuid();
						String filename = "mov_" + filename_temp + "."
								+ fn.substring(pos + 1);
						// Video and thumbnail share one UUID, so the two remote names can be
						// paired by it.
						String filename_thumb = "thumb_" + filename_temp
								+ ".jpg";

						String thumbPath = mContext.getFilesDir()
								.getAbsolutePath()
								+ "/upload"
								+ "/"
								+ filename_thumb;

						video.get(i).setUpload_filename(filename);
						video.get(i).setUpload_filename_thumb(filename_thumb);

						StringBuffer destfilePath = new StringBuffer();
						destfilePath.append("video");

						// inSampleSize 1 asks for the thumbnail at its full decoded size, with no
						// downsampling.
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inDither = true;
						options.inSampleSize = 1;

						ContentResolver cr = mContext.getContentResolver();
						// The MICRO_KIND thumbnail is looked up by the video's MediaStore id. If
						// none comes back, fileSave still creates an empty file at thumbPath.
						fileSave(MediaStore.Video.Thumbnails.getThumbnail(cr, video.get(i)
								.getVideoId(), MediaStore.Video.Thumbnails.MICRO_KIND, options),
								thumbPath);

						MyFtpConnector ftp = new MyFtpConnector(mContext);
						// The video is passed from its own path, not staged or re-encoded; only
						// the thumbnail goes through the upload directory.
						if (ftp.uploadVideo(
								video.get(i).getVideoFilePath(),
								thumbPath,
								destfilePath.toString(),
								filename.toString(),
								filename_thumb)) {
							video.get(i).setUploadFlag(true);
						} else {
							video.get(i).setUploadFlag(false);
						}
					}
				}

				Log.d("TEST", "FtpMainUpload");

				for (int i = 0; i < main.size(); i++) {
					if (!main.get(i).isMod()) {
						// 파일 존재 체크
						File mFile = new File(main.get(i).getData());
						if (!mFile.exists()) {
							Log.d("TEST", "파일이 존재하지 않습니다.");
							mHandler.sendEmptyMessage(9000);
							return;
						}

						// 업로드 파일명
						String filename = "img_" + getUuid() + ".jpg";

						// 파일 업로드
						String imgPath = mContext.getFilesDir()
								.getAbsolutePath()
								+ "/upload"
								+ "/"
								+ filename;

						main.get(i).setUpload_filename(filename);

						StringBuffer destfilePath1 = new StringBuffer();
						destfilePath1.append("img");

						Bitmap roteBit = ImageUtil.Rotate(BitmapFactory.decodeFile(main.get(i)
								.getData().toString()), main.get(i).getData()
								.toString());

						fileSave(roteBit, imgPath);
						resizeBitmap(imgPath, 2560);

						MyFtpConnector ftp = new MyFtpConnector(mContext);
						if (ftp.uploadFile2(imgPath, destfilePath1.toString(),
								filename.toString())) {
							main.get(i).setUploadFlag(true);
						} else {
							main.get(i).setUploadFlag(false);
						}
					}
				}

				Log.d("TEST", "FtpSubUpload");

				for (int i = 0; i < sub.size(); i++) {
					if (!sub.get(i).isMod()) {
						// 파일 존재 체크
						File mFile = new File(sub.get(i).getData());
						if (!mFile.exists()) {
							Log.d("TEST", "파일이 존재하지 않습니다.");
							mHandler.sendEmptyMessage(9000);
							return;
						}

						// 업로드 파일명
						String filename = "img_" + getUuid() + ".jpg";

						// 파일 업로드
						String imgPath = mContext.getFilesDir()
								.getAbsolutePath()
								+ "/upload"
								+ "/"
								+ filename;

						sub.get(i).setUpload_filename(filename);
						StringBuffer destfilePath1 = new StringBuffer();
						destfilePath1.append("img");

						Bitmap roteBit = ImageUtil.Rotate(BitmapFactory.decodeFile(sub.get(i)
								.getData().toString()), sub.get(i).getData()
								.toString());

						fileSave(roteBit, imgPath);
						resizeBitmap(imgPath, 2560);

						MyFtpConnector ftp = new MyFtpConnector(mContext);
						if (ftp.uploadFile2(imgPath, destfilePath1.toString(),
								filename.toString())) {
							sub.get(i).setUploadFlag(true);
						} else {
							sub.get(i).setUploadFlag(false);
						}
					}
				}

				DeleteDir(mContext.getFilesDir().getAbsolutePath() + "/upload");

				mHandler.sendEmptyMessage(4000);
			}
		}).start();
	}

	/**
	 * Like FtpMeetUpload, but the main image comes from a single Uri instead of a list. It is
	 * staged in the external teampl directory as mFilename and uploaded to "img" as "img_" plus
	 * mFilename. Videos and sub images follow the same rules as in FtpMeetUpload.
	 */
	public static void FtpMeetUpload2(final Context mContext,
			final Handler mHandler, final ArrayList<VideoBean> video,
			final Uri uri, final String mFilename,
			final ArrayList<AlbumImageBean> sub) {
		new Thread(new Runnable() {
			public void run() {

				Log.d("TEST", "FtpVideoUpload");

				for (int i = 0; i < video.size(); i++) {
					if (!video.get(i).isMod()) {
						// 파일 존재 체크
						File mFile = new File(video.get(i).getVideoFilePath());
						if (!mFile.exists()) {
							Log.d("TEST", "파일이 존재하지 않습니다.");
							mHandler.sendEmptyMessage(9000);
							return;
						}

						String fn = mFile.getName();
						int pos = fn.lastIndexOf(".");
						String filename_temp = getUuid();
						String filename = "mov_" + filename_temp + "."
								+ fn.substring(pos + 1);
						String filename_thumb = "thumb_" + filename_temp
								+ ".jpg";

						String thumbPath = mContext.getFilesDir()
								.getAbsolutePath()
								+ "/upload"
								+ "/"
								+ filename_thumb;

						video.get(i).setUpload_filename(filename);
						video.get(i).setUpload_filename_thumb(filename_thumb);

						StringBuffer destfilePath = new StringBuffer();
						destfilePath.append("video");

						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inDither = true;
						options.inSampleSize = 1;

						ContentResolver cr = mContext.getContentResolver();
						fileSave(MediaStore.Video.Thumbnails.getThumbnail(cr, video.get(i)
								.getVideoId(), MediaStore.Video.Thumbnails.MICRO_KIND, options),
								thumbPath);

						MyFtpConnector ftp = new MyFtpConnector(mContext);
						if (ftp.uploadVideo(
								video.get(i).getVideoFilePath(),
								thumbPath,
								destfilePath.toString(),
								filename.toString(),
								filename_thumb)) {
							video.get(i).setUploadFlag(true);
						} else {
							video.get(i).setUploadFlag(false);
						}
					}
				}

				Log.d("TEST", "FtpMainUpload");

				String mainImgPath = Environment.getExternalStorageDirectory()
						+ "/teampl" + "/" + mFilename;
				StringBuffer mainDestPath = new StringBuffer();
				mainDestPath.append("img");

				Bitmap roteBit = ImageUtil.Rotate(BitmapFactory.decodeFile(uri.getPath()), uri.getPath());

				fileSave(roteBit, mainImgPath);
				resizeBitmap(mainImgPath, 2560);

				MyFtpConnector ftpMain = new MyFtpConnector(mContext);
				// The main image's outcome is only logged: it sets no flag and does not change the
				// 4000 sent at the end.
				if (ftpMain.uploadFile2(mainImgPath, mainDestPath.toString(),
						"img_" + mFilename.toString())) {
					Log.d("TEST", "성공");
				} else {
					Log.d("TEST", "실패");
				}

				Log.d("TEST", "FtpSubUpload");

				for (int i = 0; i < sub.size(); i++) {
					if (!sub.get(i).isMod()) {
						// 파일 존재 체크
						File mFile = new File(sub.get(i).getData());
						if (!mFile.exists()) {
							Log.d("TEST", "파일이 존재하지 않습니다.");
							mHandler.sendEmptyMessage(9000);
							return;
						}

						// 업로드 파일명
						String filename = "img_" + getUuid() + ".jpg";

						// 파일 업로드
						String imgPath = mContext.getFilesDir()
								.getAbsolutePath()
								+ "/upload"
								+ "/"
								+ filename;

						sub.get(i).setUpload_filename(filename);
						StringBuffer destfilePath1 = new StringBuffer();
						destfilePath1.append("img");

						Bitmap roteBit1 = ImageUtil.Rotate(BitmapFactory.decodeFile(sub.get(i)
								.getData().toString()), sub.get(i).getData()
								.toString());

						fileSave(roteBit1, imgPath);
						resizeBitmap(imgPath, 2560);

						MyFtpConnector ftp = new MyFtpConnector(mContext);
						if (ftp.uploadFile2(imgPath, destfilePath1.toString(),
								filename.toString())) {
							sub.get(i).setUploadFlag(true);
						} else {
							sub.get(i).setUploadFlag(false);
						}
					}
				}

				// Both staging directories, external teampl and the private upload directory, are
				// removed before 4000; an earlier 9000 return skips both.
				DeleteDir(Environment.getExternalStorageDirectory() + "/teampl");
				DeleteDir(mContext.getFilesDir().getAbsolutePath() + "/upload");

				mHandler.sendEmptyMessage(4000);
			}
		}).start();
	}

	/**
	 * Uploads notice content on a new thread. Images whose isMod() is false are rotated, capped at
	 * 2560 pixels and sent to "img"; then attachments whose isMod() is false are sent to "attach".
	 * A missing file in either list sends 9000 and stops; otherwise 4000 follows, with results in
	 * each bean's upload flag.
	 */
	public static void FtpNoticeUpload(final Context mContext,
			final Handler mHandler, final ArrayList<AlbumImageBean> data,
			final ArrayList<FileBean> attach) {
		new Thread(new Runnable() {
			public void run() {

				Log.d("TEST", "FtpImageUpload");

				for (int i = 0; i < data.size(); i++) {
					if (!data.get(i).isMod()) {
						Log.d("TEST", data.get(i).getData());
						// 파일 존재 체크
						File mFile = new File(data.get(i).getData());
						if (!mFile.exists()) {
							Log.d("TEST", "파일이 존재하지 않습니다.");
							mHandler.sendEmptyMessage(9000);
							return;
						}

						// 업로드 파일명
						String filename = "img_" + CommonUtil.getUuid()
								+ ".jpg";

						// 파일 업로드
						String imgPath = mContext.getFilesDir()
								.getAbsolutePath()
								+ "/upload"
								+ "/"
								+ filename;

						data.get(i).setUpload_filename(filename);
						StringBuffer destfilePath = new StringBuffer();
						destfilePath.append("img");

						Bitmap roteBit = ImageUtil.Rotate(BitmapFactory.decodeFile(data.get(i)
								.getData().toString()), data.get(i).getData()
								.toString());

						fileSave(roteBit, imgPath);
						resizeBitmap(imgPath, 2560);

						MyFtpConnector ftp = new MyFtpConnector(mContext);
						if (ftp.uploadFile2(imgPath, destfilePath.toString(),
								filename.toString())) {
							data.get(i).setUploadFlag(true);
						} else {
							data.get(i).setUploadFlag(false);
						}
					}
				}

				Log.d("TEST", "FtpAttachUpload");

				for (int i = 0; i < attach.size(); i++) {
					if (!attach.get(i).isMod()) {
						Log.d("TEST", attach.get(i).getFilePath());
						// 파일 존재 체크
						File mFile = new File(attach.get(i).getFilePath());
						if (!mFile.exists()) {
							Log.d("TEST", "파일이 존재하지 않습니다.");
							mHandler.sendEmptyMessage(9000);
							return;
						}
						String tempName = attach.get(i).getName();

						String filename;
						// The UUID goes before the last extension, so names stay distinct and keep
						// their type: "report.pdf" becomes "report_<uuid>.pdf", and "README"
						// becomes "README_<uuid>".
						if (tempName.lastIndexOf(".") == -1) {
							filename = tempName + "_" + getUuid();
						} else {
							filename = tempName.substring(0,
									tempName.lastIndexOf(".")) + "_"
									+ getUuid()
									+ tempName.substring(tempName
											.lastIndexOf("."));
						}
						attach.get(i).setUpload_filename(filename);

						StringBuffer destfilePath1 = new StringBuffer();
						destfilePath1.append("attach");

						MyFtpConnector ftp = new MyFtpConnector(mContext);
						// Attachments are uploaded straight from their own path with no staging or
						// re-encoding, so the cleanup below only concerns the staged images.
						if (ftp.uploadFile2(attach.get(i).getFilePath(),
								destfilePath1.toString(), filename.toString())) {
							attach.get(i).setUploadFlag(true);
						} else {
							attach.get(i).setUploadFlag(false);
						}
					}
				}

				DeleteDir(mContext.getFilesDir().getAbsolutePath() + "/upload");

				Log.d("TEST", "FtpFileUpload");
				mHandler.sendEmptyMessage(4000);
			}
		}).start();
	}

	/**
	 * Rewrites the JPEG at path so its longer side is at most max_size, keeping the aspect ratio.
	 * With 2560, a 4000×3000 image becomes 2560×1920 and a 3000×4000 one becomes 1920×2560. A file
	 * that does not decode is left unchanged; one already within the limit is still re-encoded at
	 * the same size.
	 */
	private static void resizeBitmap(String path, int max_size) {
		int IMAGE_MAX_SIZE = max_size;
		Bitmap original = BitmapFactory.decodeFile(path);

		if (original != null) {
			float oWidth = original.getWidth();
			float oHeight = original.getHeight();

			Log.d(StaticValue.TAG, "oWidth: " + oWidth);
			Log.d(StaticValue.TAG, "oHeight: " + oHeight);

			float rWidth = oWidth;
			float rHeight = oHeight;

			if (oWidth > IMAGE_MAX_SIZE || oHeight > IMAGE_MAX_SIZE) {
				// 둘중 가로세로가 큰것부터 해상도 줄임
				if (oWidth >= oHeight) {
					rWidth = IMAGE_MAX_SIZE;
					// The ratio is computed in float and truncated by the int casts below:
					// 3000×1000 with limit 2560 gives a height of 853.33, stored as 853.
					rHeight = (rWidth * (oHeight / oWidth));
				} else {
					rHeight = IMAGE_MAX_SIZE;
					rWidth = (rHeight * (oWidth / oHeight));
				}
			}

			Log.d(StaticValue.TAG, "rWidth: " + rWidth);
			Log.d(StaticValue.TAG, "rHeight: " + rHeight);
			
			int newWidth = (int) rWidth;
			int newHeight = (int) rHeight;

			try {
				// 이미지 리사이징
				Bitmap scaled = Bitmap.createScaledBitmap(original, newWidth,
						newHeight, true);

				// The scaled image overwrites the file at quality 100. Any exception is printed,
				// not thrown, so the caller goes on to upload whatever is on disk.
				FileOutputStream fos = new FileOutputStream(path);
				scaled.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
				fos.close();

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	// 캡쳐된 이미지를 파일로 저장한다.
	private static void fileSave(Bitmap CaptureImg, String path) {
		// Creates missing parent directories first so that FileOutputStream can open the file. A
		// null bitmap leaves an empty file at path. I/O errors are printed, not thrown.
		try {
			File mFile = new File(path);
			// 디렉토리 생성
			if (!mFile.getParentFile().exists())
				mFile.getParentFile().mkdirs();
			if (!mFile.exists()) {
				mFile.createNewFile();
			}

			FileOutputStream out = new FileOutputStream(mFile);

			if (CaptureImg != null) {
				CaptureImg.compress(Bitmap.CompressFormat.JPEG, 100, out);
			}

			out.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Deletes a directory tree depth-first, files before their directory, because File.delete
	 * removes only empty directories. A path that does not exist, or that names a plain file,
	 * gives null from listFiles, and then nothing is deleted.
	 */
	public static void DeleteDir(String path) {
		File file = new File(path);

		File[] childFileList = file.listFiles();

		if (childFileList != null) {
			for (File childFile : childFileList) {
				if (childFile.isDirectory()) {
					DeleteDir(childFile.getAbsolutePath());
				} else {
					childFile.delete();
				}
			}

			file.delete();
		}

	}

	/**
	 * Unit sizes for the relative-time helpers: seconds per minute, minutes per hour and hours per
	 * day.
	 */
	private static class TIME_MAXIMUM {
		public static final int SEC = 60;
		public static final int MIN = 60;
		public static final int HOUR = 24;
	}

	/**
	 * Joins a category with up to three hashtags, skipping empty ones: ("food", "a", "", "b")
	 * gives "food #a #b". A null in any argument gives an empty string, even when the category is
	 * set.
	 */
	public static String getMergeTags(String category, String tag1, String tag2,
			String tag3) {
		String result = "";
		if (category == null || tag1 == null || tag2 == null || tag3 == null)
			return result;

		result = category;
		if (!tag1.equals(""))
			result += (" #" + tag1);
		if (!tag2.equals(""))
			result += (" #" + tag2);
		if (!tag3.equals(""))
			result += (" #" + tag3);

		return result;
	}
	
	/**
	 * Asks the media scanner to scan the external storage root by broadcasting
	 * ACTION_MEDIA_SCANNER_SCAN_FILE with a file: Uri for that directory.
	 */
	public static void updateMediaScanMounted(Context context) {
		// 외부 저장소 미디어 스캔 요청
		context.sendBroadcast(new Intent(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
						.parse("file://" + Environment
								.getExternalStorageDirectory())));
	}

	// 몇분전 계산 Util
	public static String calculateTime(Context context, Date date) {
		// Picks the largest unit under its limit by dividing diffTime in place as each test runs.
		// 45 seconds gives the seconds string; 150 seconds becomes 2 minutes; 7200 seconds becomes
		// 120 minutes and then 2 hours. A day or more falls back to the date in the
		// resource-defined pattern. A future date makes diffTime negative, which also gives the
		// seconds string.
		String msg;
		long curTime = System.currentTimeMillis();
		long regTime = date.getTime();
		long diffTime = (curTime - regTime) / 1000;

		// The tests must stay in this order, since each later one relies on the divisions done by
		// the earlier ones.
		if (diffTime < TIME_MAXIMUM.SEC)
			msg = context.getString(R.string.calc_time_sec);
		else if ((diffTime /= TIME_MAXIMUM.SEC) < TIME_MAXIMUM.MIN)
			msg = diffTime + context.getString(R.string.calc_time_min);
		else if ((diffTime /= TIME_MAXIMUM.MIN) < TIME_MAXIMUM.HOUR)
			msg = diffTime + context.getString(R.string.calc_time_hour);
		else {
			DateFormat sdFormat = new SimpleDateFormat(
					context.getString(R.string.calc_time_format_1));
			msg = sdFormat.format(date);
		}
		return msg;
	}

	/**
	 * Parses a "yyyy-MM-dd HH:mm:ss.SSS" string in the Korea locale. When it is less than 24 hours
	 * old, it shows only the time with an am/pm marker; otherwise it shows only the date.
	 * Unparseable input is printed and returns "".
	 */
	public static String calculateTime2(String regdate) {
		String result = "";

		DateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS",
				Locale.KOREA);
		DateFormat sdFormat2 = null;
		try {
			Date tempDate = sdFormat.parse(regdate);
			long curTime = System.currentTimeMillis();
			long regTime = tempDate.getTime();
			long diffTime = (curTime - regTime) / 1000;

			// The seconds become whole hours in one step by dividing by 3600: 86,399 seconds gives
			// 23 and still shows the time, while 86,400 gives 24 and shows the date.
			if ((diffTime /= TIME_MAXIMUM.SEC * TIME_MAXIMUM.MIN) < TIME_MAXIMUM.HOUR) {
				sdFormat2 = new SimpleDateFormat("a hh:mm");
				result = sdFormat2.format(tempDate);
			}

			else {
				sdFormat2 = new SimpleDateFormat("yyyy-MM-dd");
				result = sdFormat2.format(tempDate);
			}

		} catch (ParseException e) {
			e.printStackTrace();
		}

		return result;

	}

	/**
	 * Same steps as calculateTime, but a day or more is shown as whole days instead of a date:
	 * 100,000 seconds is 1666 minutes, then 27 hours, then 27 / 24 = 1 day.
	 */
	public static String calculateTime3(Context context, Date date) {
		String msg;
		long curTime = System.currentTimeMillis();
		long regTime = date.getTime();
		long diffTime = (curTime - regTime) / 1000;

		if (diffTime < TIME_MAXIMUM.SEC)
			msg = context.getString(R.string.calc_time_sec);
		else if ((diffTime /= TIME_MAXIMUM.SEC) < TIME_MAXIMUM.MIN)
			msg = diffTime + context.getString(R.string.calc_time_min);
		else if ((diffTime /= TIME_MAXIMUM.MIN) < TIME_MAXIMUM.HOUR)
			msg = diffTime + context.getString(R.string.calc_time_hour);
		else {
			// diffTime already holds hours here, so one more division gives days.
			msg = (diffTime / TIME_MAXIMUM.HOUR)
					+ context.getString(R.string.calc_time_day);
		}
		return msg;
	}

	/**
	 * Parses a "yyyy-MM-dd a hh:mm:ss" string, with the am/pm marker in Korea-locale form, and
	 * returns calculateTime's relative text; unparseable input returns "".
	 */
	public static String DateToString(Context context, String regdate) {
		String msg = "";
		DateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd a hh:mm:ss",
				Locale.KOREA);

		try {
			Date tempDate = sdFormat.parse(regdate);
			msg = calculateTime(context, tempDate);

		} catch (ParseException e) {
			e.printStackTrace();
		}
		return msg;
	}

	// 몇분전 계산 (하루 이상은 일 단위)
	public static String DateToString3(Context context, String regdate) {
		// Same parsing and failure rule as DateToString.
		String msg = "";
		DateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd a hh:mm:ss",
				Locale.KOREA);

		try {
			Date tempDate = sdFormat.parse(regdate);
			msg = calculateTime3(context, tempDate);

		} catch (ParseException e) {
			e.printStackTrace();
		}
		return msg;
	}

	/**
	 * Parses with the device's default locale, unlike calculateTime2, and reformats to a
	 * month-and-day pattern with literal text; failure returns "".
	 */
	public static String DataToMonth(String regdate) {
		String result = "";

		DateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
		DateFormat sdFormat2 = new SimpleDateFormat("MM월 dd일");

		try {
			Date tempDate = sdFormat.parse(regdate);
			result = sdFormat2.format(tempDate);

		} catch (ParseException e) {
			e.printStackTrace();
		}

		return result;

	}

	/**
	 * Reparses a date-only string and appends the day-of-week name in the default locale, in
	 * parentheses; failure returns "".
	 */
	public static String DataAddWeek(String regdate) {
		String result = "";

		DateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd",Locale.KOREA);
		DateFormat sdFormat2 = new SimpleDateFormat("yyyy-MM-dd (E)");

		try {
			Date tempDate = sdFormat.parse(regdate);
			result = sdFormat2.format(tempDate);

		} catch (ParseException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Keeps only the time of day with an am/pm marker from a "yyyy-MM-dd HH:mm:ss.SSS" string; the
	 * output language follows the default locale.
	 */
	public static String DataToTime(String regdate) {
		String result = "";

		DateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
		DateFormat sdFormat2 = new SimpleDateFormat("a hh:mm");

		try {
			Date tempDate = sdFormat.parse(regdate);
			result = sdFormat2.format(tempDate);

		} catch (ParseException e) {
			e.printStackTrace();
		}

		return result;

	}

	/**
	 * Converts a 24-hour timestamp to the 12-hour "yyyy-MM-dd a hh:mm:ss" form, the same pattern
	 * DateToString reads. Parsing uses the Korea locale, while output uses the default one.
	 */
	public static String DataToDate(String regdate) {
		String result = "";

		DateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS",Locale.KOREA);
		DateFormat sdFormat2 = new SimpleDateFormat("yyyy-MM-dd a hh:mm:ss");

		try {
			Date tempDate = sdFormat.parse(regdate);
			result = sdFormat2.format(tempDate);

		} catch (ParseException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Reformats to a long form with literal text, the day-of-week name and an unpadded 12-hour
	 * hour and minute, h and m, so 9:05 shows 9 and 5 without leading zeros.
	 */
	public static String DataToDate2(String regdate) {
		String result = "";

		DateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS",Locale.KOREA);
		DateFormat sdFormat2 = new SimpleDateFormat("yyyy/MM/dd E요일 a h시 m분");

		try {
			Date tempDate = sdFormat.parse(regdate);
			result = sdFormat2.format(tempDate);

		} catch (ParseException e) {
			e.printStackTrace();
		}

		return result;
	}

}
