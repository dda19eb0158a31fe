/*
 * Schedules SpecialDownloadTask-style Task objects, each on its own thread, with at most
 * FaceApplication.num_download running at once. Every start or queue decision is also written to
 * the database through FaceApplication.specialDownModel. Finishing, pausing or deleting a task
 * calls startNext, which starts the first waiting task in list order. init must be called before
 * any method except size, because the others iterate the list.
 */
package com.prirorio.face.specialdownload;

import android.app.Notification;
import android.util.Log;

import com.prirorio.face.FaceApplication;
import com.prirorio.face.videodownload.Task;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 下载任务队列，任务状态同步写入数据库
 */

public class SpecialDownloadQueue {
	/**
	 * Holds the list reference given to init, not a copy, so the caller sees every add and removal
	 * made here.
	 */
	private List<Task> tasks_download;
	public Map<Integer, Notification> map_notification = new HashMap<Integer, Notification>();

	public void init(List<Task> tasks_download) {
		this.tasks_download = tasks_download;
	}

	// 正在运行的下载任务数
	public int countRunning() {
		int count = 0;
		for (Task task : tasks_download) {
			if (task.getStatus() == Task.STATUS_RUNNING) {
				count++;
			}
		}
		return count;
	}

	public Task getFirstWaiting() {
		for (Task task : tasks_download) {
			if (task.getStatus() == Task.STATUS_WAITING) {
				return task;
			}
		}
		return null;
	}

	/**
	 * Starts only one task per call, even if several slots are free.
	 */
	public void startNext() {
		Task next = getFirstWaiting();
		if (next != null) {
			Log.i("test", "自动开启下一个：" + next.getTaskId());
			startTask(next);
		}
	}

	public void onTaskFinished(Task finishedTask) {
		if (finishedTask != null) {
			tasks_download.remove(finishedTask);
			startNext();
		}
	}

	// 任务列表是否已经存在某个下载
	public boolean isTaskExisted(Task t) {
		return getTaskById(t.getTaskId()) != null;
	}

	public Task getTaskById(String id) {
		for (Task task : tasks_download) {
			if (task.getTaskId().equals(id)) {
				return task;
			}
		}
		return null;
	}

	/**
	 * A task whose id is already listed is not added again, but the object passed in is still
	 * started.
	 */
	public void addTask(Task t) {
		if (t != null) {
			if (!isTaskExisted(t)) {
				tasks_download.add(t);
			}
			startTask(t);
		}
	}

	public void addTasks(List<Task> ts) {
		for (Task t : ts) {
			addTask(t);
		}
	}

	/**
	 * Clears the cancel flag and then either starts a thread or queues the task. For example, with
	 * num_download = 2 and two tasks running, a third task gets STATUS_WAITING and database status
	 * 3. A task that is already running is left alone.
	 */
	public void startTask(Task t) {
		if (t != null) {
			t.isCancel=false;
			if (t.getStatus() != Task.STATUS_RUNNING) {
				if (countRunning() < FaceApplication.num_download) {
					Log.w("test", "开启任务：" + t.getTaskId());
					t.setStatus(Task.STATUS_RUNNING);
					FaceApplication.specialDownModel.updateStatus(t.getTaskId(), 1);
					new Thread(t).start();
				} else {
					Log.w("test", "排队任务：" + t.getTaskId());
					t.setStatus(Task.STATUS_WAITING);
					FaceApplication.specialDownModel.updateStatus(t.getTaskId(), 3);
				}
			}
		}
	}

	/**
	 * Pausing frees a running slot, so the next waiting task is started right away.
	 */
	public void pauseTask(Task t) {
		if (t != null) {
			t.cancelTask();
			t.setStatus(Task.STATUS_PAUSE);
			startNext();
		}
	}

	public void deleteTask(Task t) {
		if (t != null) {
			t.deleteTask();
			tasks_download.remove(t);
			startNext();
		}
	}

	public void startAll() {
		for (Task t : tasks_download) {
			startTask(t);
		}
	}

	/**
	 * Unlike pauseTask, this does not call startNext, so waiting tasks stay queued. Finished tasks
	 * are skipped.
	 */
	public void pauseAll() {
		for (Task t : tasks_download) {
			if (t.getStatus() != Task.STATUS_FINISHED) {
				t.cancelTask();
				t.setStatus(Task.STATUS_PAUSE);
			}
		}
	}

	public int size() {
		return (tasks_download == null ? 0 : tasks_download.size());
	}

	/**
	 * Pauses first so running threads see the cancel flag before the list is emptied.
	 */
	public void clear() {
		pauseAll();
		tasks_download.clear();
	}

}
