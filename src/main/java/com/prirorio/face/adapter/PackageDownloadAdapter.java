/*
 * Shows a list of downloadable theme packages and runs their downloads, unpacking and removal.
 * getView binds each row from the package data, remembers every ViewHolder it creates, and wires
 * the row's buttons to a single static download queue held in GlobleData. Each queued
 * DownloadPacTask saves the archive into the package folder and, if the byte count matches the
 * server's content length, starts an UnzipFileTask. That task extracts the archive, writes the
 * package's JSON data to the database and then advances the queue. Row updates search all stored
 * holders by packageId, because recycled views may show a different package than when the task
 * began.
 */
package com.prirorio.face.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.tools.socialshare.JSonHelper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.prirorio.face.R;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.common.PkgDownloadState;
import com.prirorio.face.database.DBManager;
import com.prirorio.face.model.FHAllTypes;
import com.prirorio.face.model.FHGetPackageDataResult;
import com.prirorio.face.utils.SDCardUtil;
import com.prirorio.face.view.PkgDownloadBtnView;
import com.prirorio.face.view.RoundProgressBar;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Binds package rows and turns button taps into queue or database operations; all row updates go
 * through the holders kept in vhList.
 */
public class PackageDownloadAdapter extends BaseAdapter {

	FHGetPackageDataResult mPackageDatas;
	Context mContext;
	AlertDialog dialog;
	/**
	 * Created with the adapter, so it posts to the constructing thread's Looper; the adapter must
	 * be built on the main thread for the removal results to reach the UI there.
	 */
	Handler handler = new Handler();

	/**
	 * Every holder ever inflated is appended here and never removed; tasks reach rows only through
	 * this list, matching on packageId.
	 */
	ArrayList<ViewHolder> vhList;

	public PackageDownloadAdapter(Context context,
			FHGetPackageDataResult packageDatas, AlertDialog alertDialog) {
		super();
		this.mContext = context;
		this.mPackageDatas = packageDatas;
		this.dialog = alertDialog;
		if (this.vhList == null) {
			vhList = new ArrayList<ViewHolder>();
		}
	}

	static class ViewHolder {

		ImageView icon;
		TextView pacInfo;
		TextView pacName;
		PkgDownloadBtnView btnview;
		ImageView pacCancel;
		LinearLayout pbAndCancel;
		ProgressBar progressBar;
		RoundProgressBar rpb_pkgdownload;
		/**
		 * Rebound on each getView call, so it always names the package the recycled row shows now;
		 * every row update compares against it.
		 */
		String packageId;

		private ViewHolder() {
		}

	}

	public void setmPackageDatas(FHGetPackageDataResult mPackageDatas) {
		this.mPackageDatas = mPackageDatas;
	}

	@Override
	public int getCount() {

		// Returns zero when either the result or its item list is null, so an adapter built before
		// the data arrives shows an empty list.
		return (mPackageDatas == null || mPackageDatas.getItempackages() == null) ? 0
				: mPackageDatas.getItempackages().size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Reuses the holder stored in the view's tag when a view is recycled, then rebinds text, icon,
	 * progress state and listeners from the package at this position.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;

		View view = convertView;

		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.package_download_item_layout, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) view.findViewById(R.id.package_item_icon);
			holder.pacName = (TextView) view
					.findViewById(R.id.package_item_pacname);
			holder.pacInfo = (TextView) view
					.findViewById(R.id.package_item_pacinfo);
			holder.btnview = (PkgDownloadBtnView) view
					.findViewById(R.id.pkg_btnview);
			holder.pbAndCancel = (LinearLayout) view
					.findViewById(R.id.package_item_progressbar);
			holder.pbAndCancel.setVisibility(View.GONE);
			holder.progressBar = (ProgressBar) view
					.findViewById(R.id.package_item_pb);
			holder.pacCancel = (ImageView) view
					.findViewById(R.id.package_item_cancel);
			holder.rpb_pkgdownload = (RoundProgressBar) view
					.findViewById(R.id.rpb_pkgdownload);
			// Registering the holder lets background tasks find this row later by packageId.
			vhList.add(holder);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();

		}

		final FHGetPackageDataResult.FHPackageData data = mPackageDatas
				.getItempackages().get(position);
		if (data != null) {
			holder.packageId = data.getId();
			if (data.getIcon() != null && data.getIcon().startsWith("http")) {
				ImageLoader.getInstance().displayImage(data.getIcon(),
						holder.icon);
			}

			// Ids "1" and "2" get bundled drawables in place of the remote icon;
			// removeClickListener refuses to delete these same two ids.
			if (data.getId().equals("1")) {
				Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.manxiicon);
				holder.icon.setImageBitmap(bm);
			} else if (data.getId().equals("2")) {
				Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.mengxiicon);
				holder.icon.setImageBitmap(bm);
			}

			String name = "";
			if (data.getName() != null) {
				name += data.getName();
			}
			// Appends the size in megabytes rounded to two decimals; a size string that is not an
			// integer is logged and skipped, leaving just the name.
			if (!TextUtils.isEmpty(data.getFilesize())) {
				try {
					int size = Integer.valueOf(data.getFilesize());
					// Example: "1572864" gives 1.5 and the title "name (1.5M)"; "1000000" gives
					// 0.9537, times 100 rounds to 95, so "(0.95M)".
					float sizeForM = size * 1.0f / 1024f / 1024f;
					float sizeForM2 = Math.round(sizeForM * 100f) / 100f;
					name += " (";
					name += sizeForM2;
					name += "M)";
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			holder.pacName.setText(name);

			if (data.getIntro() != null) {
				holder.pacInfo.setText(data.getIntro());
			}

			// Waiting and downloading rows both show the round progress bar, restored from the
			// saved progress and real size so a row scrolled back into view keeps its place.
			if (data.getState()
					.equals(PkgDownloadState.STATE_DOWNLOADING) ||
			data.getState().equals(PkgDownloadState.STATE_WAITING)) {
				//--- 正在下载的界面
				holder.pbAndCancel.setVisibility(View.GONE);

				holder.pacCancel.setVisibility(View.VISIBLE);
				holder.progressBar.setVisibility(View.GONE);
				holder.btnview.setVisibility(View.GONE);
				
				holder.rpb_pkgdownload.setVisibility(View.VISIBLE);
				holder.rpb_pkgdownload.setProgress(data.getLoadprogress());
				holder.rpb_pkgdownload.setMax(data.getRealfilesize());
			} else {
				//---移除，重新下载的界面
				
				holder.pbAndCancel.setVisibility(View.GONE);
				// INVISIBLE rather than GONE keeps the round bar's space in the layout while the
				// button shows.
				holder.btnview.setVisibility(View.VISIBLE);
				holder.rpb_pkgdownload.setVisibility(View.INVISIBLE);
			}

			holder.btnview.setState(data.getState());

			// A new listener is attached on every bind, closing over this position's data, so a
			// recycled button always acts on the package it currently shows.
			PkgDownloadBtnView.PkgDownloadBtnClickListener listener = new PkgDownloadBtnView.PkgDownloadBtnClickListener() {

				@Override
				public void removeClickListener() {
					// Removal is refused while any queued download is running.
					if (GlobleData.pkgDownloadTasks != null
							&& GlobleData.pkgDownloadTasks.isRunning()) {
						Toast.makeText(mContext, "有正在下载的主题包，不能进行移除操作",
								Toast.LENGTH_LONG).show();
						return;
					}

					if (data.getId().equals("2") || data.getId().equals("1")) {
						Toast.makeText(mContext, "基础包不能移除", Toast.LENGTH_LONG).show();
						return;
					}
					
					dialog.setCancelable(false);
					dialog.show();

					// The database delete runs off the main thread; its result is posted back
					// through the adapter's handler, where the state is reset and the dialog
					// closed.
					new Thread(new Runnable() {

						@Override
						public void run() {

							boolean isDeleteSucceed = DBManager.deletePackageById(data.getId());

							if (isDeleteSucceed) {
								handler.post(new Runnable() {
									public void run() {
										Toast.makeText(mContext, "卸载成功",
												Toast.LENGTH_LONG).show();
										data.setState(PkgDownloadState.STATE_DOWNLOAD);


										// Updates every holder showing this package, not just the
										// one tapped, since recycling can leave it on another row.
										if (vhList != null) {

											for (ViewHolder vh:vhList) {

												if (vh != null && vh.packageId.equals(data.getId())) {
													vh.btnview.setState(PkgDownloadState.STATE_DOWNLOAD);

												}
											}
										}


										if (dialog != null && dialog.isShowing()) {
											dialog.dismiss();
										}
									}
								});
							} else {
								handler.post(new Runnable() {
									public void run() {
										Toast.makeText(mContext, "卸载失败",
												Toast.LENGTH_LONG).show();
										if (dialog != null && dialog.isShowing()) {
											dialog.dismiss();
										}
									}
								});
							}
						}
					}).start();
				}

				// Creates the shared queue on first use, puts matching rows in the waiting look
				// and enqueues a task; beginRun does nothing while another download runs, so the
				// new task waits its turn.
				@Override
				public void downloadClickListener() {
					if (GlobleData.pkgDownloadTasks == null) {
						GlobleData.pkgDownloadTasks = new PkgDownloadTasks();
					}
					if (vhList != null) {

						for (ViewHolder vh:vhList) {

							if (vh != null && vh.packageId.equals(data.getId())) {
								vh.btnview.setState(PkgDownloadState.STATE_WAITING);
								vh.pbAndCancel.setVisibility(View.GONE);
								vh.progressBar.setVisibility(View.GONE);
								vh.pacCancel.setVisibility(View.VISIBLE);
								vh.rpb_pkgdownload.setVisibility(View.VISIBLE);

								vh.rpb_pkgdownload.setProgress(0);

								vh.btnview.setVisibility(View.GONE);
							}
						}
					}


					data.setState(PkgDownloadState.STATE_WAITING);
					// The application context is passed so the task's weak reference does not
					// point at an activity.
					DownloadPacTask task = new DownloadPacTask(data, mContext.getApplicationContext(), vhList);
					PkgDownloadTask pkgDlTask = new PkgDownloadTask();
					// The package's filename is what doInBackground receives as params[0] and
					// opens as the download URL.
					pkgDlTask.fileName = data.getFilename();
					pkgDlTask.task = task;
					GlobleData.pkgDownloadTasks.addTask(pkgDlTask);
					GlobleData.pkgDownloadTasks.beginRun();

				}
			};
			holder.btnview.setListener(listener);

			// The id must be a decimal integer string, because Integer.valueOf throws
			// NumberFormatException otherwise.
			holder.pacCancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					GlobleData.pkgDownloadTasks.cancelTask(Integer.valueOf(data
							.getId()));
				}
			});
		}
		return view;
	}

	/**
	 * A first-in, first-out queue in which index 0 is the running task; isRunning stays true from
	 * beginRun until runNextTask or cancelAllTask empties the list.
	 */
	public static class PkgDownloadTasks {

		private ArrayList<PkgDownloadTask> tasks = new ArrayList<PkgDownloadTask>();
		private boolean isRunning = false;

		public void addTask(PkgDownloadTask task) {
			tasks.add(task);
		}

		/**
		 * Starts the head task only when nothing is running; an empty list leaves isRunning false.
		 */
		public void beginRun() {
			if (isRunning) {
				return;
			}
			isRunning = true;
			if (tasks.isEmpty()) {
				isRunning = false;
			} else {
				PkgDownloadTask task = tasks.get(0);
				task.task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
						task.fileName);
			}
		}

		/**
		 * Drops the finished head and starts the next one; called after a failed download, after
		 * unpacking finishes, and when the head is cancelled.
		 */
		public void runNextTask() {
			if (tasks.isEmpty()) {
				return;
			}
			PkgDownloadTask task = tasks.get(0);
			com.tencent.mm.sdk.platformtools.Log.v("PkgDownloadTasks:runNextTask", "PkgDownloadTasks:"
					+ task.fileName);
			tasks.remove(0);
			if (tasks.isEmpty()) {
				isRunning = false;
			} else {
				task = tasks.get(0);
				task.task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
						task.fileName);
			}
		}

		public boolean isRunning() {
			return isRunning;
		}

		/**
		 * Finds the first task with this package id; a running head is cancelled and the queue
		 * advanced, a waiting task is just removed, and in both cases the rows return to the
		 * download state.
		 */
		public void cancelTask(int id) {
			for (int i = 0; i < tasks.size(); i++) {
				PkgDownloadTask task = tasks.get(i);
				if (id == task.task.getPackageId()) {

					if (i == 0) {
						if (task.task.getStatus().equals(
								AsyncTask.Status.RUNNING)) {
							// Only a RUNNING task is cancelled, with interruption allowed; a head
							// still pending is just dropped by runNextTask.
							task.task.cancel(true);
						}
						runNextTask();
					} else {
						tasks.remove(task);
					}
					task.task.setState(PkgDownloadState.STATE_DOWNLOAD, String.valueOf(id));
					break;
				}
			}
		}

		/**
		 * Cancels every task, empties the list and clears isRunning, so the next beginRun starts
		 * fresh.
		 */
		public void cancelAllTask() {
			for (int i = 0; i < tasks.size(); i++) {
				PkgDownloadTask t = tasks.get(i);
				t.task.cancel(true);
			}
			tasks.clear();
			isRunning = false;
		}

	}

	/**
	 * Pairs a task with the string passed to it when executed.
	 */
	public static class PkgDownloadTask {
		public String fileName;
		public DownloadPacTask task;
	}

	/**
	 * Downloads one package archive on the thread-pool executor and reports byte progress to the
	 * matching rows; its Integer result is the number of bytes written.
	 */
	private static class DownloadPacTask extends
			AsyncTask<String, Integer, Integer> {
		WeakReference<Context> context;
		String fileUrl;
		/**
		 * Content length from the server, compared against the result to decide whether the
		 * download completed.
		 */
		int totalSize = 0;

		WeakReference<ArrayList<ViewHolder>> mVhList;

		/**
		 * Set in doInBackground and handed to the unzip task on success.
		 */
		String zipFilePath;
		FHGetPackageDataResult.FHPackageData mData;

		public DownloadPacTask(FHGetPackageDataResult.FHPackageData data,
				Context context, ArrayList<ViewHolder> vhList) {
			this.context = new WeakReference<Context>(context);
			this.mVhList = new WeakReference<ArrayList<ViewHolder>>(vhList);
			this.mData = data;
		}

		public int getPackageId() {
			return Integer.valueOf(mData.getId());
		}

		/**
		 * Applies a state to rows with the given id and to the package data; downloading shows the
		 * progress and cancel controls, any other state restores the button and hides cancel.
		 */
		public void setState(PkgDownloadState state, String id) {
			if (mVhList.get() != null) {
				for (ViewHolder vh:mVhList.get()) {

						if (vh != null && vh.packageId.equals(id)) {
							vh.btnview.setState(state);
							if (state.equals(PkgDownloadState.STATE_DOWNLOADING)) {
								vh.pbAndCancel.setVisibility(View.VISIBLE);
								vh.pacCancel.setVisibility(View.VISIBLE);
								vh.progressBar.setVisibility(View.GONE);
								vh.rpb_pkgdownload.setVisibility(View.VISIBLE);
							}else {
								vh.rpb_pkgdownload.setVisibility(View.INVISIBLE);

								vh.btnview.setVisibility(View.VISIBLE);
								vh.pacCancel.setVisibility(View.INVISIBLE);
							}

						}
				}
			}
			mData.setState(state);
		}

		/**
		 * Runs on the main thread when the task starts, before doInBackground, resetting the round
		 * bar to zero.
		 */
		@Override
		protected void onPreExecute() {
			mData.setState(PkgDownloadState.STATE_DOWNLOADING);
			if (mVhList.get() != null) {
				for (ViewHolder vh:mVhList.get()) {
					if (vh != null && vh.packageId.equals(mData.getId())) {
						vh.btnview.setState(PkgDownloadState.STATE_DOWNLOADING);
						vh.rpb_pkgdownload.setVisibility(View.VISIBLE);
						vh.rpb_pkgdownload.setProgress(0);

						vh.btnview.setVisibility(View.GONE);
					}
				}
			}
			super.onPreExecute();
		}

		/**
		 * Example: a content length of 5000 and a return of 3072 toasts a failure, resets the rows
		 * and advances the queue; 5000 of 5000 starts unzipping instead.
		 */
		@Override
		protected void onPostExecute(Integer result) {
			// A result of -1, meaning no content length, adds a hint about checking the network to
			// the toast.
			if (result == -1 || totalSize != result) {
				String str = "下载失败";
				if (result == -1) {
					str = str + "，请检查您的网络！";
				}
				Toast.makeText(context.get(), str, Toast.LENGTH_LONG).show();
				mData.setState(PkgDownloadState.STATE_DOWNLOAD);

				if (mVhList.get() != null) {
					for (ViewHolder vh:mVhList.get()) {

						if (vh != null && vh.packageId.equals(mData.getId())) {
							vh.btnview.setState(PkgDownloadState.STATE_DOWNLOAD);
						}
					}
				}

				GlobleData.pkgDownloadTasks.runNextTask();

			} else if (totalSize == result) {
				// The queue is not advanced on this branch; UnzipFileTask calls runNextTask when
				// it finishes.
				UnzipFileTask task = new UnzipFileTask(mData, context, mVhList);
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
						zipFilePath);
			}

			// executeOnExecutor ran the unzip task's onPreExecute on this thread already, so the
			// button shown here already has the unpacking state.
			if (mVhList.get() != null) {
				for (ViewHolder vh:mVhList.get()) {

					if (vh != null && vh.packageId.equals(mData.getId())) {
						vh.pbAndCancel.setVisibility(View.GONE);
						vh.rpb_pkgdownload.setVisibility(View.INVISIBLE);
						vh.btnview.setVisibility(View.VISIBLE);
					}
				}
			}

			super.onPostExecute(result);
		}

		/**
		 * Sets the maximum on every update because totalSize is only known once doInBackground has
		 * connected.
		 */
		@Override
		protected void onProgressUpdate(Integer... values) {

			if (mVhList.get() != null) {
				for (ViewHolder vh:mVhList.get()) {

					if (vh != null && vh.packageId.equals(mData.getId())) {
						vh.rpb_pkgdownload.setMax(totalSize);
						vh.rpb_pkgdownload.setProgress(values[0]);
						Log.d("tag", "===============valuse[0]" + values[0]);
					}
				}
			}
			super.onProgressUpdate(values);
		}

		/**
		 * Connects, rejects an unknown length with -1, then streams to the package folder in
		 * 3072-byte chunks until end of stream or cancellation, returning the bytes written.
		 */
		@Override
		protected Integer doInBackground(String... params) {

			fileUrl = params[0];
			FileOutputStream fos = null;
			InputStream fis = null;
			int total = 0;
			try {
				URL url = new URL(fileUrl);
				// The local file takes the last path segment of the URL.
				String fileName = new File(url.getFile()).getName();
				HttpURLConnection urlconn = (HttpURLConnection) url
						.openConnection();
				totalSize = urlconn.getContentLength();
				if (totalSize == -1) {
					return -1;
				}
				// Stored on the package so getView can set the round bar's maximum when it
				// rebinds.
				mData.setRealfilesize(totalSize);
				Log.d("TAG", "============TOTLESIZE:" + totalSize);
				
				fis = urlconn.getInputStream();

				File pfile = new File(SDCardUtil.getPackageFolder());
				if (!pfile.exists()) {
					pfile.mkdirs();
				}
				zipFilePath = SDCardUtil.getPackageFolder() + "/" + fileName;
				File file = new File(zipFilePath);
				// An existing file is deleted and recreated so a leftover archive is never
				// appended to.
				if (!file.exists()) {
					file.createNewFile();
				} else {
					file.delete();
					file.createNewFile();
				}

				fos = new FileOutputStream(file);
				byte[] buffer = new byte[3072];
				int len = 0;
				// Cancellation is checked after each read, so a cancel stops the loop within one
				// chunk.
				while ((len = fis.read(buffer)) != -1 && (!isCancelled())) {
					total += len;
					fos.write(buffer, 0, len);
					fos.flush();
					// Saving progress on the package lets a rebound row show the current count.
					mData.setLoadprogress(total);
					publishProgress(total);
				}

				// After an exception the catch blocks fall through to the final return with the
				// bytes counted so far.
				return total;

			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (fos != null) {
						fos.close();
					}
					if (fis != null) {
						fis.close();
					}

				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			return total;
		}

	}

	/**
	 * Extracts a downloaded archive into the package folder, deletes the archive, then loads the
	 * archive's JSON into the database and updates the rows.
	 */
	static class UnzipFileTask extends AsyncTask<String, Void, Boolean> {
		WeakReference<Context> context;
		WeakReference<ArrayList<ViewHolder>> mVhList;
		String zipFilePath;
		FHGetPackageDataResult.FHPackageData mData;

		public UnzipFileTask(FHGetPackageDataResult.FHPackageData data,
				WeakReference<Context> context, WeakReference<ArrayList<ViewHolder>> vhList) {
			super();
			this.context = context;
			this.mVhList = vhList;
			this.mData = data;
		}

		/**
		 * Runs on the main thread; reads the JSON text here, parses and stores it on a new thread,
		 * and posts the outcome through a Handler created on this thread.
		 */
		@Override
		protected void onPostExecute(Boolean result) {
			FileInputStream fis = null;
			InputStreamReader isr = null;
			BufferedReader br = null;
			final Handler handler = new Handler();
			if (result && jsonName != null) {
				try {
					// 读取json文件
					fis = new FileInputStream(SDCardUtil.getPackageFolder()
							+ "/" + jsonName);
					isr = new InputStreamReader(fis, "utf-8");
					br = new BufferedReader(isr);
					final StringBuilder sb = new StringBuilder();
					String text = null;
					while ((text = br.readLine()) != "" && text != null) {
						sb.append(text);
					}

					// Parsing and the database write stay off the main thread; any parse or read
					// exception posts installFailed.
					Thread t = new Thread(new Runnable() {

						@Override
						public void run() {
							try {
								FHAllTypes faceDatas = JSonHelper
										.DeserializeJsonToObject(
												FHAllTypes.class, sb.toString());
								// The JSON entry's name up to ".json" is passed to the database as
								// the package's root name, e.g. "pack/data.json" gives
								// "pack/data".
								int index = jsonName.indexOf(".json");
								String rootFileName = jsonName
										.substring(0, index);

								final boolean saved = DBManager
										.WritePackageDatasToDB(faceDatas,
												mData, rootFileName, false);

								handler.post(new Runnable() {

									@Override
									public void run() {
										// On success the package becomes removable and the toast
										// names the package.
										if (saved) {
											mData.setState(PkgDownloadState.STATE_REMOVE);


											if (mVhList.get() != null) {
												for (ViewHolder vh:mVhList.get()) {

													if (vh != null && vh.packageId.equals(mData.getId())) {
														vh.btnview.setState(PkgDownloadState.STATE_REMOVE);
													}
												}
											}

											String str = "";
											if (!TextUtils.isEmpty(mData
													.getName())) {
												str += mData.getName();
											}
											str += "主题包安装成功";
											Toast.makeText(context.get(), str,
													Toast.LENGTH_LONG).show();
										} else {
											installFailed();
										}
									}
								});
							} catch (JsonParseException e) {
								e.printStackTrace();
								postInstallFailed(handler);
							} catch (JsonMappingException e) {
								e.printStackTrace();
								postInstallFailed(handler);
							} catch (IOException e) {
								e.printStackTrace();
								postInstallFailed(handler);
							}
						}
					});
					t.start();

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (fis != null)
						try {
							fis.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					if (isr != null)
						try {
							isr.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					if (br != null)
						try {
							br.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
				}

			} else {
				Toast.makeText(context.get(), "解压失败", Toast.LENGTH_LONG).show();
				mData.setState(PkgDownloadState.STATE_DOWNLOAD);

				if (mVhList.get() != null) {
					for (ViewHolder vh:mVhList.get()) {

						if (vh != null && vh.packageId.equals(mData.getId())) {
							vh.btnview.setState(PkgDownloadState.STATE_DOWNLOAD);
						}
					}
				}

			}
			// Advances the queue right after starting the database thread, without waiting for it.
			GlobleData.pkgDownloadTasks.runNextTask();
			super.onPostExecute(result);
		}

		/**
		 * Sends installFailed to the handler's thread, since the caller runs on the worker thread.
		 */
		private void postInstallFailed(Handler handler) {
			handler.post(new Runnable() {

				@Override
				public void run() {
					installFailed();
				}
			});
		}

		/** On the main thread: says the install failed and offers the download again. */
		private void installFailed() {
			Toast.makeText(context.get(), "添加数据到数据库失败",
					Toast.LENGTH_LONG).show();
			mData.setState(PkgDownloadState.STATE_DOWNLOAD);
			if (mVhList.get() != null) {
				for (ViewHolder vh:mVhList.get()) {
					if (vh != null && vh.packageId.equals(mData.getId())) {
						vh.btnview.setState(PkgDownloadState.STATE_DOWNLOAD);
					}
				}
			}
		}

		/**
		 * Marks the package and its rows as unpacking on the main thread before extraction starts.
		 */
		@Override
		protected void onPreExecute() {
			mData.setState(PkgDownloadState.STATE_UNPACKING);
			if (mVhList.get() != null) {
				for (ViewHolder vh:mVhList.get()) {

					if (vh != null && vh.packageId.equals(mData.getId())) {
						vh.btnview.setState(PkgDownloadState.STATE_UNPACKING);
					}
				}
			}
			super.onPreExecute();
		}

		/**
		 * Name of the last entry ending in ".json"; onPostExecute skips installing when it is
		 * still null.
		 */
		String jsonName = null;

		/**
		 * Creates folder entries and copies file entries into the package folder; any exception
		 * makes the result false, and the archive is deleted in either case.
		 */
		@Override
		protected Boolean doInBackground(String... params) {
			boolean flag = true;
			ZipFile zf = null;
			try {
				zipFilePath = params[0];
				zf = new ZipFile(zipFilePath);

				// 遍历所有zip文件里面的文件
				Enumeration<?> entries = zf.entries();
				while (entries.hasMoreElements()) {
					ZipEntry entry = (ZipEntry) entries.nextElement();

					if (entry.isDirectory()) {
						// 这是一个目录
						File folder = entryFile(SDCardUtil.getPackageFolder(),
								entry.getName());
						if (!folder.exists()) {
							folder.mkdirs();
						}
					} else {
						File file = entryFile(SDCardUtil.getPackageFolder(),
								entry.getName());
						if (!file.exists()) {
							file.createNewFile();
						}
						// When several entries end in ".json", the last one in archive order is
						// kept.
						if (entry.getName().endsWith(".json")) {
							jsonName = entry.getName();
						}

						InputStream input = zf.getInputStream(entry);
						try {
							FileOutputStream out = new FileOutputStream(file);
							try {
								byte[] buffer = new byte[1024];
								int len = 0;
								while ((len = input.read(buffer)) != -1) {
									out.write(buffer, 0, len);
								}
							} finally {
								out.close();
							}
						} finally {
							input.close();
						}
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
				flag = false;
			} catch (Exception e) {
				e.printStackTrace();
				flag = false;
			} finally {
				if (zf != null) {
					try {
						zf.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				File file = new File(zipFilePath);
				if (file.exists()) {
					file.delete();
				}
			}
			return flag;
		}

		/**
		 * Builds the target path and throws unless its canonical form is the base folder or lies
		 * inside it.
		 */
		private static File entryFile(String baseFolder, String entryName)
				throws IOException {
			File file = new File(baseFolder + "/" + entryName);
			String basePath = new File(baseFolder).getCanonicalPath();
			String filePath = file.getCanonicalPath();
			// Example with base "/p": entry "a/b.json" resolves to "/p/a/b.json" and passes;
			// "../x" resolves to "/x" and throws, which fails the whole extraction.
			if (!filePath.equals(basePath)
					&& !filePath.startsWith(basePath + File.separator)) {
				throw new IOException("Zip entry outside of target folder: "
						+ entryName);
			}
			return file;
		}
	}
}
