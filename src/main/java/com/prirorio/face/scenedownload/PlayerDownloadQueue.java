/*
 * Keeps the shared list of player download tasks and lets at most FaceApplication.num_download of
 * them run at once. startTask launches a task on a new thread when fewer than that many are
 * RUNNING, and otherwise marks it WAITING. Pause, delete and finish then call startNext, which
 * launches the first WAITING task in list order. Each start or queue decision is persisted through
 * sceneDownModel.updatePlayerLoadStatus. init must be given the list before any method that
 * iterates it, and that list object is shared with the worker threads, which call onTaskFinished
 * and startNext.
 */
package com.prirorio.face.scenedownload;

import android.app.Notification;
import android.util.Log;

import com.prirorio.face.FaceApplication;
import com.prirorio.face.videodownload.Task;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlayerDownloadQueue {
    private List<Task> tasks_download;
    public Map<Integer, Notification> map_notification = new HashMap<Integer, Notification>();

    public void init(List<Task> tasks_download) {
        this.tasks_download = tasks_download;
    }

    /**
     * The number of occupied slots, compared with FaceApplication.num_download in startTask.
     */
    public int countRunning() {
        int count = 0;
        for (Task task : tasks_download) {
            if (task.getStatus() == Task.STATUS_RUNNING) {
                count++;
            }
        }
        return count;
    }

    /**
     * List order decides which waiting task starts next.
     */
    public Task getFirstWaiting() {
        for (Task task : tasks_download) {
            if (task.getStatus() == Task.STATUS_WAITING) {
                return task;
            }
        }
        return null;
    }

    public void startNext() {
        Task task = getFirstWaiting();
        if (task != null) {
            Log.i("test", "自动开启下一个：" + task.getTaskId());
            startTask(task);
        }
    }

    /**
     * Removing the task first frees its slot before startNext counts running tasks.
     */
    public void onTaskFinished(Task task) {
        if (task != null) {
            tasks_download.remove(task);
            startNext();
        }
    }

    /**
     * Matches by getTaskId, so two Task objects with the same id count as one.
     */
    public boolean isTaskExisted(Task t) {
        Task finded = getTaskById(t.getTaskId());
        if (finded == null) {
            return false;
        }
        return true;
    }

    public Task getTaskById(String id) {
        Task task_find = null;
        for (Task task : tasks_download) {
            if (task.getTaskId().equals(id)) {
                task_find = task;
                break;
            }
        }
        return task_find;
    }

    /**
     * Adds the task only if its id is new, but passes it to startTask either way. startTask leaves
     * RUNNING tasks alone.
     */
    public void addTask(Task task) {
        if (task != null) {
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
            // Clears a previous cancel so that a paused task can run again.
            task.isCancel = false;
            if (task.getStatus() != Task.STATUS_RUNNING) {
                // For example, with num_download 2 and two tasks RUNNING, a third task becomes
                // WAITING and its status 3 is stored.
                if (countRunning() < FaceApplication.num_download) {
                    Log.w("test", "开启任务：" + task.getTaskId());
                    task.setStatus(Task.STATUS_RUNNING);
                    FaceApplication.sceneDownModel.updatePlayerLoadStatus(task.getTaskId(),
                            1);
                    new Thread(task).start();
                } else {
                    Log.w("test", "排队任务：" + task.getTaskId());
                    task.setStatus(Task.STATUS_WAITING);
                    FaceApplication.sceneDownModel.updatePlayerLoadStatus(task.getTaskId(),
                            3);
                }
            }
        }
    }

    /**
     * Cancelling frees a slot, so a waiting task may start in its place.
     */
    public void pauseTask(Task task) {
        if (task != null) {
            task.cancelTask();
            task.setStatus(Task.STATUS_PAUSE);
            startNext();
        }
    }

    /**
     * Once removed, the task is never picked by startNext again.
     */
    public void deleteTask(Task task) {
        if (task != null) {
            task.deleteTask();
            tasks_download.remove(task);
            startNext();
        }
    }

    public void startAll() {
        for (Task task : tasks_download) {
            startTask(task);
        }
    }

    /**
     * Leaves finished tasks untouched and does not call startNext, so no waiting task starts.
     */
    public void pauseAll() {
        for (Task task : tasks_download) {
            if (task.getStatus() != Task.STATUS_FINISHED) {
                task.cancelTask();
                task.setStatus(Task.STATUS_PAUSE);
            }
        }
    }

    public int size() {
        return tasks_download == null ? 0 : tasks_download.size();
    }

    /**
     * Empties the list object given to init, which is also the caller's list.
     */
    public void clear() {
        pauseAll();
        tasks_download.clear();
    }
}
