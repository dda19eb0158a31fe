package com.prirorio.face.videodownload;

import android.app.Notification;
import android.util.Log;

import com.prirorio.face.FaceApplication;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the download tasks and caps how many run at once. Status 1 is running, 2 is waiting and 3
 * is paused; pauseAll leaves status 4 untouched. The download threads and the main thread share
 * it, so its methods take turns.
 */
public class DownloadQueue {

    private List<Task> tasks_download;
	public Map<Integer, Notification> map_notification=new HashMap<Integer, Notification>();

	public void init(List<Task> list){
		tasks_download = list;
	}

	public synchronized int countRunning() {
		int running_num = 0;
		for(Task task: tasks_download){
			if(task.getStatus()==Task.STATUS_RUNNING){
				running_num++;
			}
		}
		return running_num;
	}

	public synchronized Task getFirstWaiting() {
		for(Task task: tasks_download){
			if(task.getStatus()==Task.STATUS_WAITING){
				return task;
			}
		}
		return null;
	}

	public synchronized void  startNext(){
		Task task = getFirstWaiting();
		if(task!=null){
			Log.i("test", "自动开启下一个："+task.getTaskId());
			startTask(task);
		}
	}

	/**
	 * Removing the task first frees its slot, so startNext can then start the first waiting task.
	 */
	public synchronized void onTaskFinished(Task task) {
		if(task != null){
			tasks_download.remove(task);
			startNext();
		}
	}

	public synchronized boolean isTaskExisted(Task t) {

		return getTaskById(t.getTaskId()) != null;
	}

	public synchronized Task getTaskById(String id) {
		for(Task task: tasks_download){
			if(task.getTaskId().equals(id)){
				return task;
			}
		}
		return null;
	}

	public synchronized void addTask(Task task) {
		if(task != null){
			// An id already in the list is not added twice, but startTask is still called on the
			// passed task.
			if(!isTaskExisted(task)){
				tasks_download.add(task);
			}
			startTask(task);
		}
	}

	public synchronized void addTasks(List<Task> tasks) {
		for(Task task: tasks){
			addTask(task);
		}
	}

	public synchronized void startTask(Task task){
		if(task == null){
			return;
		}
		// Clears the cancel flag so a task that was paused can run again.
		task.isCancel = false;
		// A running task is left alone. Otherwise it starts if fewer than
		// FaceApplication.num_download are running, or it waits. It counts as running before its
		// thread starts, so it is not started twice.
		if(task.getStatus()!=Task.STATUS_RUNNING){
			if(countRunning() < FaceApplication.num_download){

				Log.w("test", "开启任务："+task.getTaskId());
				task.setStatus(Task.STATUS_RUNNING);
				FaceApplication.db_download.updateStatus(task.getTaskId(), 1);
				new Thread(task).start();
			}else{
				Log.w("test", "排队任务："+task.getTaskId());
				task.setStatus(Task.STATUS_WAITING);
				FaceApplication.db_download.updateStatus(task.getTaskId(), 3);
			}
		}
	}
	public synchronized void pauseTask(Task task){
		if(task == null){
			return;
		}
		task.cancelTask();
		task.setStatus(Task.STATUS_PAUSE);
		// Pausing frees a slot, which the first waiting task takes.
		startNext();
	}
	public synchronized void deleteTask(Task task) {
		if(task == null){
			return;
		}
		task.deleteTask();
		tasks_download.remove(task);
		startNext();
	}
	public synchronized void startAll() {
		for(Task task: tasks_download){
			startTask(task);
		}
	}
	public synchronized void pauseAll() {
		for(Task task: tasks_download){
			if(task.getStatus() != Task.STATUS_FINISHED){
				task.cancelTask();
				task.setStatus(Task.STATUS_PAUSE);
			}
		}
	}

	public synchronized int size() {
		// Returns 0 before init has supplied a list.
		return tasks_download == null?0: tasks_download.size();
	}

	public synchronized void clear() {
		// Cancels the tasks before dropping them, so no thread keeps running for a task that is no
		// longer listed.
		pauseAll();
		tasks_download.clear();
	}
}
