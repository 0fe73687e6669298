package kr.bralevex.lib;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Uploads files to the file server by FTP (passive mode, binary). The server settings below are
 * defaults; the system properties ftp.host, ftp.port, ftp.user and ftp.password override them.
 */
public class MyFtpConnector {
	public static String FTP_HOST = Uri.parse(StaticValue.SERVER_URL).getHost();
	public static int FTP_PORT = 21;
	public static String FTP_USER = "anonymous";
	public static String FTP_PASSWORD = "";

	private Context mContext;
	private FTPClient mFtp;

	public MyFtpConnector(Context context) {
		mContext = context;
	}

	/**
	 * Stores localPath as remoteDir/remoteFileName, creating remoteDir when missing. Returns true
	 * only when the file was stored.
	 */
	public boolean uploadFile2(String localPath, String remoteDir, String remoteFileName) {
		boolean result = false;
		try {
			if (connect(remoteDir)) {
				result = store(localPath, remoteFileName);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			disconnect();
		}
		Log.d(StaticValue.TAG, "ftp " + remoteDir + "/" + remoteFileName + " : " + result);
		return result;
	}

	/**
	 * Stores the video and its thumbnail side by side in remoteDir. Returns true only when both
	 * were stored.
	 */
	public boolean uploadVideo(String localVideoPath, String localThumbPath, String remoteDir,
			String remoteFileName, String remoteThumbName) {
		boolean result = false;
		try {
			if (connect(remoteDir)) {
				result = store(localVideoPath, remoteFileName) && store(localThumbPath, remoteThumbName);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			disconnect();
		}
		Log.d(StaticValue.TAG, "ftp " + remoteDir + "/" + remoteFileName + " : " + result);
		return result;
	}

	private boolean connect(String remoteDir) throws IOException {
		mFtp = new FTPClient();
		mFtp.setControlEncoding("UTF-8");
		mFtp.connect(System.getProperty("ftp.host", FTP_HOST),
				Integer.parseInt(System.getProperty("ftp.port", String.valueOf(FTP_PORT))));
		if (!FTPReply.isPositiveCompletion(mFtp.getReplyCode())) {
			return false;
		}
		if (!mFtp.login(System.getProperty("ftp.user", FTP_USER), System.getProperty("ftp.password", FTP_PASSWORD))) {
			return false;
		}
		mFtp.enterLocalPassiveMode();
		mFtp.setFileType(FTP.BINARY_FILE_TYPE);

		// Walks into remoteDir one folder at a time, making each folder that doesn't exist yet.
		for (String dir : remoteDir.split("/")) {
			if (dir.equals("")) {
				continue;
			}
			if (!mFtp.changeWorkingDirectory(dir)) {
				if (!mFtp.makeDirectory(dir) || !mFtp.changeWorkingDirectory(dir)) {
					return false;
				}
			}
		}
		return true;
	}

	private boolean store(String localPath, String remoteFileName) throws IOException {
		InputStream in = new FileInputStream(localPath);
		try {
			return mFtp.storeFile(remoteFileName, in);
		} finally {
			in.close();
		}
	}

	private void disconnect() {
		if (mFtp != null && mFtp.isConnected()) {
			try {
				mFtp.logout();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				mFtp.disconnect();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
