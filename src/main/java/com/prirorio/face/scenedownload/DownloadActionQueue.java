/*
 * Schedules Task objects from a list supplied through init, keeping at most
 * FaceApplication.num_download of them running. startTask starts a task on its own thread when a
 * slot is free and otherwise marks it waiting. startNext, called when a task finishes, fails,
 * pauses or is deleted, starts the first waiting task in list order. Status codes 1 (started) and
 * 3 (waiting) are written as action status. init must be called before any method that walks the
 * list.
 */
package com.prirorio.face.scenedownload;

import android.app.Notification;
import android.util.Log;

import com.prirorio.face.FaceApplication;
import com.prirorio.face.videodownload.Task;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DownloadActionQueue {

    private List<Task> tasks_download;
    public Map<Integer, Notification> map_notification = new HashMap<Integer, Notification>();

    public void init(List<Task> list) {
        // Stores the caller's list itself, so changes made here are seen by whoever else holds it.
        tasks_download = list;
    }

    public int countRunning() {
        int count = 0;
        Iterator<Task> iter = tasks_download.iterator();
        while (iter.hasNext()) {
            Task t = iter.next();
            if (t.getStatus() == Task.STATUS_RUNNING) {
                count++;
            }
        }
        return count;
    }

    /**
     * Returns the waiting task in list order, so tasks start in the order they were added.
     */
    public Task getFirstWaiting() {
        Iterator<Task> iter = tasks_download.iterator();
        while (iter.hasNext()) {
            Task t = iter.next();
            if (t.getStatus() == Task.STATUS_WAITING) {
                return t;
            }
        }
        return null;
    }

    public void startNext() {
        Task t = getFirstWaiting();
        if (t != null) {
            Log.i("test", "自动开启下一个：" + t.getTaskId());
            startTask(t);
        }
    }

    public void onTaskFinished(Task task) {
        if (task != null) {
            // Removal frees a running slot before startNext counts the running tasks.
            tasks_download.remove(task);
            startNext();
        }
    }

    public boolean isTaskExisted(Task task) {
        return (getTaskById(task.getTaskId()) != null);
    }

    public Task getTaskById(String id) {
        Iterator<Task> iter = tasks_download.iterator();
        while (iter.hasNext()) {
            Task task = iter.next();
            if (task.getTaskId().equals(id)) {
                return task;
            }
        }
        return null;
    }

    /**
     * 将task加入到下载队列，并尝试开始下载此任务
     *
     * @param task
     */
    public void addTask(Task task) {
        if (task != null) {
            // A task whose id is already queued is not added again, but it is still started.
            if (!isTaskExisted(task)) {
                tasks_download.add(task);
            }
            startTask(task);
        }
    }

    public void addTasks(List<Task> tasks) {
        for (Task task : tasks) {
            addTask(task);
        }
    }

    public void startTask(Task task) {
        if (task != null) {
            // Clearing the flag lets a paused or cancelled task run again.
            task.isCancel = false;
            if (task.getStatus() != Task.STATUS_RUNNING) {
                int countRunning = countRunning();
                // With num_download 2 and two tasks running, a third is marked waiting with status
                // code 3 and starts later through startNext.
                if (countRunning < FaceApplication.num_download) {
                    Log.w("test", "开启任务：" + task.getTaskId());
                    task.setStatus(Task.STATUS_RUNNING);
                    FaceApplication.sceneDownModel.updateActionStatus(task.getTaskId(), 1);
                    // Each start gets a new thread, which runs the task's run method.
                    new Thread(task).start();
                } else {
                    Log.w("test", "排队任务：" + task.getTaskId());
                    task.setStatus(Task.STATUS_WAITING);
                    FaceApplication.sceneDownModel.updateActionStatus(task.getTaskId(), 3);
                }
            }
        }
    }

    public void pauseTask(Task task) {
        if (task != null) {
            task.cancelTask();
            task.setStatus(Task.STATUS_PAUSE);
            // Pausing frees a slot, so the next waiting task starts.
            startNext();
        }
    }

    public void deleteTask(Task task) {
        if (task != null) {
            task.deleteTask();
            tasks_download.remove(task);
            startNext();
        }
    }

    public void startAll() {
        // Tasks earlier in the list fill the free slots; the rest become waiting.
        Iterator<Task> iter = tasks_download.iterator();
        while (iter.hasNext()) {
            Task t = iter.next();
            startTask(t);
        }
    }

    /**
     * Unlike pauseTask, this starts no waiting task, since every unfinished task is paused.
     */
    public void pauseAll() {
        Iterator<Task> iter = tasks_download.iterator();
        while (iter.hasNext()) {
            Task t = iter.next();
            if (t.getStatus() != Task.STATUS_FINISHED) {    //不是结束状态
                t.cancelTask();
                t.setStatus(Task.STATUS_PAUSE);
            }
        }
    }

    public int size() {
        return tasks_download == null ? 0 : tasks_download.size();
    }

    public void clear() {
        // Pausing first sets each task's cancel flag, so running threads stop even after the list
        // is emptied.
        pauseAll();
        tasks_download.clear();
    }
}
