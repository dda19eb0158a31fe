/*
 * Schedules download tasks kept in a list supplied by the caller, running at most
 * FaceApplication.num_download of them at once, each on its own thread, and marking the rest as
 * waiting. Each start or wait is mirrored into FaceApplication.equipDownModel (1 running, 3
 * waiting). Finishing, pausing or deleting a task frees a slot, and startNext launches the first
 * waiting task in list order. init must be called before every method except size, which alone
 * accepts a missing list.
 */
package com.prirorio.face.specialdownload;

import android.app.Notification;
import android.util.Log;

import com.prirorio.face.FaceApplication;
import com.prirorio.face.videodownload.Task;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EquipDownloadQueue {
    private List<Task> tasks_download;
    /**
     * Keeps the caller's list itself, so changes made here are visible to whoever else holds that
     * list.
     */
    public void init(List<Task> tasks_download) {
        this.tasks_download=tasks_download;
    }
    /**
     * Counts from in-memory task status, not from the database.
     */
    public int countRunning(){
        int count=0;
        for(Task task:tasks_download){
            if(task.getStatus()== Task.STATUS_RUNNING){
                count++;
            }
        }
        return count;
    }
    public Task getFirstWaiting(){
        Task task=null;
        for(Task t:tasks_download){
            if(t.getStatus()==Task.STATUS_WAITING){
                task=t;
                break;
            }
        }
        return task;
    }
    public void startNext(){
        Task task=getFirstWaiting();
        if(task!=null){
            Log.i("test","自动开启下一个："+task.getTaskId());
            startTask(task);
        }
    }
    /**
     * Removing the task before startNext frees its slot. For example, with num_download 2 and two
     * tasks running, the next waiting task starts here when one of them finishes.
     */
    public void onTaskFinished(Task task){
        if(task!=null){
            tasks_download.remove(task);
            startNext();
        }
    }
    public boolean isTaskExisted(Task t){
        Task task = getTaskById(t.getTaskId());
        return task != null;
    }
    public Task getTaskById(String taskId){
        Task task=null;
        for(Task t:tasks_download){
            if(t.getTaskId().equals(taskId)){
                task=t;
                break;
            }
        }
        return task;
    }

    /**
     * A task whose id is already queued is not added twice. It is still passed to startTask, which
     * resumes it if it is paused or waiting.
     */
    public void addTask(Task t) {
        if(t!=null){
            if(!isTaskExisted(t)){
                tasks_download.add(t);
            }
            startTask(t);
        }
    }
    public void addTasks(List<Task> tasks){
        for(Task task:tasks){
            addTask(task);
        }
    }

    /**
     * Clears the cancel flag first, so a task paused earlier can run again. A running task is left
     * alone. Otherwise it gets a new thread if fewer than num_download tasks are running, and
     * becomes waiting (database status 3) if not.
     */
    public void startTask(Task task){
        if(task!=null){
            task.isCancel=false;
            if(task.getStatus()!= Task.STATUS_RUNNING){
                int count=countRunning();
                if(count< FaceApplication.num_download){
                    Log.w("test","开启任务："+task.getTaskId());
                    task.setStatus(Task.STATUS_RUNNING);
                    FaceApplication.equipDownModel.updateStatus(task.getTaskId(), 1);
                    new Thread(task).start();
                }else{
                    Log.w("test","排队任务："+task.getTaskId());
                    task.setStatus(Task.STATUS_WAITING);
                    FaceApplication.equipDownModel.updateStatus(task.getTaskId(), 3);
                }
            }
        }
    }

    public void pauseTask(Task task){
        if(task!=null){
            task.cancelTask();
            task.setStatus(Task.STATUS_PAUSE);
            startNext();
        }
    }
    public void deleteTask(Task task){
        if(task!=null){
            task.deleteTask();
            tasks_download.remove(task);
            startNext();
        }
    }
    public void startAll(){
        for(Task task:tasks_download){
            startTask(task);
        }
    }
    /**
     * Finished tasks are skipped. No next task is started, because every unfinished task is being
     * paused.
     */
    public void pauseAll(){
        for(Task task:tasks_download){
            if(task.getStatus()!=Task.STATUS_FINISHED){
                task.cancelTask();
                task.setStatus(Task.STATUS_PAUSE);
            }
        }
    }
    public int size(){
        return tasks_download==null?0:tasks_download.size();
    }
    /**
     * Pauses before clearing so that running downloads see the cancel request even after the list
     * no longer holds them.
     */
    public void clear(){
        pauseAll();
        tasks_download.clear();
    }
    public Map<Integer, Notification> map_notification=new HashMap<Integer, Notification>();
}
