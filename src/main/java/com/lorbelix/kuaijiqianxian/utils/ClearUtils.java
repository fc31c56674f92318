/*
 * Measures and empties a cache directory, and shows the size in a TextView. getCacheSize adds up
 * file sizes on an AsyncTask and saves the result in size. clear reads size to decide whether
 * there is anything to clear, deletes on a worker thread, and then posts to handler, which resets
 * the label or shows a toast. Call getCacheSize before clear with is_show true; otherwise size is
 * still 0 and clear only reports that nothing can be cleared.
 */
package com.lorbelix.kuaijiqianxian.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.lorbelix.kuaijiqianxian.R;

import java.io.File;

/**
 * The constructor is public, so getInstance's shared object is not the only possible instance;
 * each instance has its own size, task and handler.
 */
public class ClearUtils {

	private static ClearUtils clearUtils;

	public ClearUtils() {

	}

	/**
	 * Creates the shared instance on the first call and returns that same object on every later
	 * call.
	 */
	public static ClearUtils getInstance() {
		if (clearUtils == null) {
			clearUtils = new ClearUtils();
			return clearUtils;
		}
		return clearUtils;
	}

	/**
	 * Last displayed cache size: KB, or MB once it reaches 1024 KB. clear only checks whether it
	 * is zero, and handler resets it after a clear.
	 */
	private float size = 0;

	private AsyncTask<Void, Void, Long> clearTask;

	/**
	 *
	 * @param path
	 *            获取文件路径
	 */
	public void getCacheSize(final String path, final TextView view, final Context context) {
		Log.i("cyb", "缓存getCacheSize==");
		clearTask = new AsyncTask<Void, Void, Long>() {
			@Override
			protected Long doInBackground(Void... params) {
				// Bytes are divided by 1024 with integer division, so the result is whole KB,
				// rounded down.
				return getSize(path)/1024;
			}

			@Override
			protected void onPostExecute(Long result) {
				super.onPostExecute(result);
				if(isCancelled()) return;
				size = result;
				String showSize = "";
				// Example: 3,145,728 bytes → 3072 KB → 3072 ≥ 1024 → 3.00 plus the MB label;
				// 512,000 bytes → 500 KB → shown as 500.00 plus the KB label.
				if (size >= 1024) {
					size = size / 1024;
					showSize = String.format("%.2f", size) + context.getString(R.string.Mb);
				}else {
					showSize = String.format("%.2f", size) + context.getString(R.string.kb);
				}
				Log.i("cyb", "缓存大小 showSize==" + showSize);
				view.setText(showSize);
			}
		};
		clearTask.execute();
	}



	/**
	 * Cancels the task only if it exists and has not finished, so calling this after completion,
	 * or before any measurement, does nothing.
	 */
	public void clearTask(){
		if(clearTask !=null && clearTask.getStatus() != AsyncTask.Status.FINISHED){
			clearTask.cancel(true);
		}
	}

	/**
	 * 清空缓存，同时记录大小
	 *
	 */
	public void clear(final String path,final TextView view,final Context context,final boolean is_show) {
		// The early return uses the size stored by the last getCacheSize. With is_show false the
		// check is skipped and deletion always runs.
		if (size == 0 && is_show == true) {
			// 当前没有可清理的缓存
			HHSoftTipUtils.getInstance().showToast(context, R.string.no_clear);
			return;
		}
		HHSoftTipUtils.getInstance().showProgressDialog(context,R.string.clearing);
		new Thread(new Runnable() {
			@Override
			public void run() {
				deleteFile(path);
				view.setTag(context);
				// The message object picks the reply: a TextView gets its label reset, and a
				// Context gets a success toast.
				Message message = handler.obtainMessage();
				message.what = 0;
				if (is_show == true) {
					message.obj = view;
				}else {
					message.obj = context;
				}
				handler.sendMessage(message);
			}
		}).start();
	}

	private static final int CLEAR = 0;
	/**
	 * The no-arg Handler is bound to the Looper of the thread that builds this ClearUtils, so
	 * handleMessage runs there and not on the deleting thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
            HHSoftTipUtils.getInstance().dismissProgressDialog();
			super.handleMessage(msg);
			if(dialog!=null){
				dialog.dismiss();
			}
			switch (msg.what) {
			case CLEAR:
				try {
						// When msg.obj is a Context and not a TextView, this cast throws and
						// control goes to the catch branch, which shows the success toast. That is
						// how the two is_show modes are told apart.
						TextView view = (TextView) msg.obj;
						view.setText(R.string.size_zero);
						size = 0;
				} catch (Exception e) {
					Context context=(Context)msg.obj;
					HHSoftTipUtils.getInstance().showToast(context, R.string.clear_success);
				}

				break;
			}
		}
	};


	/**
	 * 得到文件夹下的文件大小 递归
	 *
	 * @param path
	 *            文件路径
	 * @return 返回单位：字节
	 */
	private long getSize(String path) {
		// Recursive sum in bytes. A path that does not exist adds 0, and a directory whose
		// listFiles returns null or empty adds nothing.
		long totalSize = 0;
		File file = new File(path);
		if(file.exists() == true){
			if (file.isDirectory()) {
				File[] files = file.listFiles();
				if (files != null && files.length > 0) {
					for (int i = 0; i < files.length; i++) {
						totalSize += getSize(files[i].getAbsolutePath());
					}
				}
			} else {
				totalSize += file.length();
			}

		}
		return totalSize;
	}

	private Dialog dialog;

	/**
	 * 删除缓存文件 递归
	 *
	 * @param path
	 */
	private void deleteFile(String path) {
		File file = new File(path);
		if(file.exists() == true){
			// A directory is removed only after the recursion has deleted its children, because
			// File.delete does not remove a directory that still has entries.
			if (file.isFile()) {
				file.delete();
			} else if (file.isDirectory()) {
				File[] files = file.listFiles();
				for (File file2 : files) {

					deleteFile(file2.getAbsolutePath());
				}

				file.delete();
			}
		}

	}

}
