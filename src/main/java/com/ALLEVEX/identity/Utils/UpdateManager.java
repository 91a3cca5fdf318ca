/*
 * Checks a remote version descriptor against the installed version code and, when the server is
 * newer, prompts the user, downloads the new APK and starts the system installer. checkVersion
 * must run first, because it fills updateInfo, which handleVersionCheck, the prompt, the download
 * and the install all read. The download runs on a pool thread and reports back through the
 * Handler with message codes, so the progress dialog and the status-bar notification are only
 * touched on the Handler's thread. The worker thread and the UI share downloadProgress and
 * downloadCanceled. skipPrompt is static, so every instance sees the same value.
 */
package com.ALLEVEX.identity.Utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.ALLEVEX.identity.R;
import com.ALLEVEX.identity.activity.HomeActivity;
import com.ALLEVEX.identity.fragment.HomeFragment;
import com.ALLEVEX.identity.widget.CustomProgressDialog;
import com.ALLEVEX.identity.widget.ScaleToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

public class UpdateManager {
	/* 下载中 */
	private static final int MSG_PROGRESS = 1;
	/* 下载结束 */
	private static final int MSG_FINISHED = 2;
	/* 下载失败 */
	private static final int MSG_ERROR = 3;
	/* 取消下载 */
	private static final int MSG_CANCELED = 4;

	/**
	 * When the download fails or is cancelled in forced mode, this is cast to Activity and
	 * finished, so it must be an Activity in that case.
	 */
	Context context;
	private CustomProgressDialog loadingDialog;
	int downloadProgress;   //下载进度		
	/**
	 * Written by the cancel button and read by the download loop after each chunk, so cancelling
	 * stops the transfer at the next 1024-byte read.
	 */
	public boolean downloadCanceled = false;  // 取消下载	
	/**
	 * Set only by handleVersionCheck; in forced mode the prompt cannot be dismissed, and
	 * cancelling or failing closes the activity.
	 */
	boolean forceUpdate = false;   //是否强制更新	
	private AlertDialog.Builder progressDialogBuilder;
	Dialog progressDialog, promptDialog;   //下载对话框和更新提示框
	ProgressBar progressBar;   // 下载进度条	
	TextView percentText;   // 显示百分比文本	
	String downloadDir;   // 保存文件的路径	
	HashMap<String, String> updateInfo;  // 版本信息	
	static boolean skipPrompt = false;   //是否忽略更新
	private boolean guideShown;

	// 构造函数,传入当前上下文对象
	public UpdateManager(Context context) {
		this.context = context;
	}

	// 下载进程句柄
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 正在下载
			case MSG_PROGRESS:
				// 设置进度条位置
				progressBar.setProgress(downloadProgress);
				percentText.setText(downloadProgress + "%");
				if(notificationActive){
				showNotificationProgress(downloadProgress);
				}
				break;
			case MSG_FINISHED:
				// 下载完毕，关闭进度条，进入安装程序
				if (progressDialog !=null) {
					progressDialog.dismiss();
					
				}
				if( notificationActive){
				cancelNotification();
				}
				installApk();
				break;
			case MSG_ERROR:
				// 下载失败，关闭进度条
				dismissProgress();
				// No break follows, so this case falls into default, which does nothing.
				showDownloadFailed();
			default:
				break;
			}
		}
	};
	protected void showDownloadFailed() {
		// 构建对话框
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("下载失败,请稍后再试");
		// 为确认按钮添加事件
		builder.setNegativeButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						downloading = false;
						dialogDismissed = true;
						cancelNotification();
						// In forced mode a failed download resets the home screen state and clears
						// the skip flag before closing the activity, so the prompt appears again
						// on the next check.
						if (forceUpdate) {
							HomeFragment.viewCreated = false;
							setSkipPrompt(false);
							HomeActivity.currentTab = 0;
							((Activity) context).finish();
						}
					}
				});
		builder.show();
	}


	// 处理版本更新
	public void handleVersionCheck( boolean serviceCode,
			boolean manualCheck) {
		if (serviceCode) {
			// Only "0" or "1" change forceUpdate; any other number keeps the previous value, and a
			// non-numeric value throws NumberFormatException.
			if (updateInfo.containsKey("force")) {
				int force = Integer.valueOf(updateInfo.get("force"));
				if (force == 0) {
					forceUpdate = false;
				} else if (force == 1) {
					forceUpdate = true;
				}
			}
			// 显示下载提示框
			showUpdatePrompt(forceUpdate);
		} else if (manualCheck) {
			// Reached only when no newer version exists and the user asked for the check, so
			// automatic checks stay silent.
			Toast toast = ScaleToast.makeText(context, "已经是最新版本",
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.TOP, 0, 0);
			toast.show();
		}
	}

	
	// 检查版本信息

	public boolean checkVersion(String pathUrl) {
		// 获取版本信息
		int localCode = getVersionCode(context);
		int serviceCode = 0;
		ParseXMLUtil parseXmlService = new ParseXMLUtil();
		try {
			// If parsing throws, updateInfo keeps its earlier value (null on the first call), and
			// the method returns false.
			updateInfo = parseXmlService.parseXml(pathUrl);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (null != updateInfo ) {
			 // A missing "version" key makes Integer.valueOf throw NumberFormatException. Example:
			 // local 12, server 13 gives true; server 12 gives false.
			 serviceCode = Integer.valueOf(updateInfo.get("version"));
			 LogUtil.e("serviceCode", serviceCode+",");
			if (serviceCode > localCode) {
				return true;
			}

		}
		return false;
	}

	// 获取当前版本号

	private int getVersionCode(Context context) {
		// Stays 0 when the package is not found, so any positive server version then counts as
		// newer.
		int versionCode = 0;
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo("com.ALLEVEX.identity", 0);
			versionCode = packageInfo.versionCode;
			LogUtil.e("versionCode", versionCode+",");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	// 显示更新版本的提示框
	private void showUpdatePrompt(boolean forceUpdate) {
		// 构造对话框
		guideShown = SharedPrefsUtils.getValue(context,Config.getInstance().getConfigValue("update_guide"), false);
			// The prompt is shown once per stored flag: the flag is written true below, so later
			// calls return without any dialog.
			if (!guideShown) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				View view = LayoutInflater.from(context).inflate(
						R.layout.soft_update_prompt, null);
				TextView version_info = (TextView) view
						.findViewById(R.id.newVersionInfo);
				TextView ok_button = (TextView) view.findViewById(R.id.updateOK);
				ImageView cancel_button = (ImageView) view
						.findViewById(R.id.updateCancle);
				version_info.setMovementMethod(ScrollingMovementMethod
						.getInstance());
				// The regex matches a literal backslash followed by n, so a stored "line1\nline2"
				// is shown as two lines through the br tag.
				version_info.setText(Html.fromHtml(String.valueOf(updateInfo
						.get("name")).replaceAll("\\\\n", "<br>")));
				builder.setView(view);
				promptDialog = builder.create();
				promptDialog.setCancelable(false);
				promptDialog.show();
				// 更新
				ok_button.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						downloading = true;
						promptDialog.dismiss();
						showDownloadProgress();
					}
				});
				// 稍后更新
				if (!forceUpdate) {
					cancel_button.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							skipPrompt = true;
							promptDialog.dismiss();
						}
					});
				} else {
					// In forced mode only the update button is left, and the dialog is not
					// cancelable, so the user can only proceed.
					cancel_button.setVisibility(View.INVISIBLE);
				}
				SharedPrefsUtils.putValue(context,Config.getInstance().getConfigValue("update_guide"), true);
			}
		}

	
	// 显示正在下载进度的对话框
	
	final void showDownloadProgress() {
		progressDialogBuilder = new AlertDialog.Builder(context);
		View view = LayoutInflater.from(context).inflate(
				R.layout.soft_update_progress, null);
		progressBar = (ProgressBar) view.findViewById(R.id.update_progress);
		percentText = (TextView) view.findViewById(R.id.tv_update_percent);
		progressDialogBuilder.setView(view);
		progressDialogBuilder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						downloading = false;
						// 取消下载
						downloadCanceled = true;
						dialogDismissed = true;
						cancelNotification();
						if (forceUpdate) {
							HomeFragment.viewCreated = false;
							setSkipPrompt(false);
							HomeActivity.currentTab = 0;
							((Activity) context).finish();
						}
					}
				});
		progressDialog = progressDialogBuilder.create();
		progressDialog.setCancelable(false);
		progressDialog.show();
		// The dialog is shown before the download starts, so progressBar and percentText are set
		// before the first MSG_PROGRESS reaches the Handler.
		startDownload();
	}

	// 关闭正在下载进度的对话框

	final void dismissProgress() {
		// Assumes showDownloadProgress has already created progressDialog.
		progressDialog.dismiss();
		if (notification != null && notificationManager != null) {
			cancelNotification();
		}
	}

	// 开启下载线程
	private void startDownload() {
		// 在线程池中下载软件
		ThreadPoolUtils.execute(new Runnable() {
			@Override
			public void run() {
				// When external storage is not mounted, nothing is downloaded and no message is
				// posted, so the progress dialog stays open.
				try {
					// 判断SD卡是否存在，并且是否具有读写
					if (Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {
						// 获得存储卡的路径
						String path = Environment.getExternalStorageDirectory()
								+ "/";
						downloadDir = path + "download";

						URL url = new URL(updateInfo.get("url"));
						HttpURLConnection conn = (HttpURLConnection) url
								.openConnection();
						conn.connect();
						// 获取文件大小
						int length = conn.getContentLength();
						// 创建输入流
						InputStream is = conn.getInputStream();
						FileOutputStream fos = null;
						try {
						File file = new File(downloadDir);
						// 判断文件目录是否存在
						if (!file.exists()) {
							file.mkdir();
						}
						File apkFile = new File(downloadDir,
								updateInfo.get("name"));
						// Compares canonical paths, so a name such as "../x.apk" resolves outside
						// the download folder and is rejected as an IOException, which posts
						// MSG_ERROR.
						if (!isInsideDir(file, apkFile)) {
							throw new IOException("Invalid file name");
						}
						fos = new FileOutputStream(apkFile);
						int count = 0;
						// 缓存
						byte buf[] = new byte[1024];
						// 写入到文件中
						do {
							int numread = is.read(buf);
							// Example: after 512 of 2048 bytes the progress is 0.25 * 100 + 0.5 =
							// 25.5, truncated to 25; adding 0.5 before the cast rounds to the
							// nearest percent.
							count += numread;
							// 计算进度条位置
							downloadProgress = (int) (((float) count / length) * 100 + 0.5);
							// 更新进度
							handler.sendEmptyMessage(MSG_PROGRESS);
							// A read of -1 marks end of stream; progress is posted first, then
							// MSG_FINISHED. A cancel instead leaves the loop without posting any
							// message.
							if (numread <= 0) {
								// 下载完成
								handler.sendEmptyMessage(MSG_FINISHED);
								break;
							}
							// 写入文件
							fos.write(buf, 0, numread);
						} while (!downloadCanceled);// 点击取消就停止下载.
						} finally {
							// Both streams are closed even when the write or the path check
							// throws; the exception then reaches the outer catch.
							if (fos != null) {
								fos.close();
							}
							is.close();
						}
					}
				} catch (MalformedURLException e) {
					handler.sendEmptyMessage(MSG_ERROR);
					e.printStackTrace();
				} catch (IOException e) {
					handler.sendEmptyMessage(MSG_ERROR);
					e.printStackTrace();
				}
			}
		});
	}

	// 显示安装进度
	private void showInstallingDialog() {
		String version_name = updateInfo.get("name");
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("安装进度");
		builder.setMessage(Html
				.fromHtml("<font color=\"#28ACEC\">" + version_name
						+ "版本</font>安装中，请稍后。<br>"));
		Dialog installingDialog = builder.create();
		installingDialog.setCancelable(false);
		installingDialog.show();
	}

	// 安装下载好的apk
	final void installApk() {
		if (forceUpdate) {
			showInstallingDialog();
		}
		// The path is rebuilt from the same directory and name used by the download and checked
		// again before being handed to the installer.
		File apkFile = new File(downloadDir, updateInfo.get("name"));
		try {
			if (!isInsideDir(new File(downloadDir), apkFile)) {
				return;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		if (!apkFile.exists()) {
			return;
		}
		// 通过Intent安装APK文件
		Intent i = new Intent(Intent.ACTION_VIEW);
		// Needed when context is not an Activity, since starting an activity from another context
		// requires a new task.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setDataAndType(Uri.parse("file://" + apkFile.toString()),
				"application/vnd.android.package-archive");
		context.startActivity(i);
		// The app process ends right after the installer intent is sent, so nothing after this
		// call runs.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	// 判断文件是否位于指定目录内
	private static boolean isInsideDir(File dir, File file) throws IOException {
		// The trailing separator stops a sibling such as ".../downloadX/a.apk" from matching the
		// base ".../download/".
		String base = dir.getCanonicalPath() + File.separator;
		return file.getCanonicalPath().startsWith(base);
	}

	public boolean isSkipPrompt() {
		return skipPrompt;
	}

	/**
	 * Writes the static field, so the change applies to every UpdateManager instance.
	 */
	public void setSkipPrompt(boolean skipPrompt) {
		UpdateManager.skipPrompt = skipPrompt;
		
	}

	private long lastNotifyTime;
	/**
	 * A fixed id, so each notify call replaces the same status-bar entry instead of adding a new
	 * one.
	 */
	private int NOTIFY_ID = 100;
	boolean dialogDismissed = false;
	private Notification notification;
	private NotificationManager notificationManager;
	private RemoteViews notificationView;
	boolean downloading = false; // 是否正在下载
	boolean notificationActive = false;

	@SuppressLint("NewApi")
	public void showNotificationProgress(int contentIntent) {
		// No notification is posted after the dialog was dismissed or when no download was started
		// from the prompt.
		if (dialogDismissed || !downloading) {
			return;
		}
		boolean notify = false;
		// 系统刚建立通知时，无论进度变化的大小，立即发送一次通知
		if (!notificationActive) {
			notify = true;
			lastNotifyTime = System.currentTimeMillis();
			notificationActive = true;
			// The parameter carries the percent to display; on the first post it is taken from
			// downloadProgress directly.
			contentIntent = downloadProgress;
		}
		// 距上次通知超过1秒时再次通知进度
		if (!notify && System.currentTimeMillis() - lastNotifyTime >= 1000) {
			notify = true;
			lastNotifyTime = System.currentTimeMillis();
		}
		if (notify) {
			Intent notificationIntent = new Intent();
			// Reopens the class of the current context as a launcher entry, and SINGLE_TOP reuses
			// that activity when it is already on top.
			notificationIntent.setClass(this.context, this.context.getClass());
			notificationIntent.setAction(Intent.ACTION_MAIN);
			notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			PendingIntent pendingIntent = PendingIntent.getActivity(
					this.context, 0, notificationIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			Bitmap largeIcon = BitmapFactory.decodeResource(
					this.context.getResources(),
					R.drawable.notify_large_transparent);
				notification = new Notification.Builder(this.context)
						.setSmallIcon(R.drawable.notify_transparent)
						.setLargeIcon(largeIcon).setContentTitle("正在下载")
						.setProgress(100, contentIntent, false)
						.setContentText(contentIntent + "%")
						.setWhen(System.currentTimeMillis())
						.setContentIntent(pendingIntent).build();
			// 设定通知的执行行为：ONGOING_EVENT
			notification.flags = Notification.FLAG_ONGOING_EVENT;
			// Assigning replaces the ongoing flag, so at 100% the user can swipe the notification
			// away or dismiss it by tapping.
			if (contentIntent == 100) {
				// 下载进度达到100%时自动取消
				notification.flags = Notification.FLAG_AUTO_CANCEL;
			}
			notificationManager = (NotificationManager) this.context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.notify(NOTIFY_ID, notification);
		}
	}

	/**
	 * 取消通知
	 */
	public void cancelNotification() {
		// Clearing this flag makes the next progress update post at once instead of waiting out
		// the one-second throttle.
		notificationActive = false;
		if (notificationManager != null && notification != null) {
			notificationManager.cancel(NOTIFY_ID);
		}
	}
}
