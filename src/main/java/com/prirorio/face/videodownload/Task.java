package com.prirorio.face.videodownload;

/**
 * 表示一个下载任务的抽象类。
 */
public abstract class Task implements Runnable {

    // running task's status
    public static final int STATUS_RUNNING = 1;
    // wait to run task's status
    public static final int STATUS_WAITING = 2;
    // paused task's status
    public static final int STATUS_PAUSE = 3;
    // finished task's status
    public static final int STATUS_FINISHED = 4;
    // failed task's status
    public static final int STATUS_FAIL = 5;
    // deleted
    public static final int STATUS_DELETED = 6;

    /**
     * Starts false for every task. It is public, so any holder of the task can set it.
     */
    public boolean isCancel = false;

    /**
     * The thread of the latest run. A queue that restarts a paused task clears isCancel and starts
     * a new thread, so a run the pause left blocked in a read is no longer the latest one.
     */
    private volatile Thread runThread;

    /**
     * Makes the calling thread the task's latest run. Called first in run().
     */
    protected void beginRun() {
        runThread = Thread.currentThread();
    }

    /**
     * Whether the calling run should stop: the task is cancelled, or a later run has taken over.
     * Such a run stops at its next chunk and does not finish, so only the latest run writes the
     * task's files.
     */
    protected boolean isStopped() {
        return isCancel || runThread != Thread.currentThread();
    }

    /**
     * 获取任务的ID标识
     *
     * @return 返回当前任务的ID标识
     */
    public abstract String getTaskId();

    /**
     * 取消一个任务。在waiting任务的阻塞队列中，或者在等待列表中，如果任务在running列表中，应交给thread pool执行器继续执行。
     */
    public abstract void cancelTask();

    /**
     * 删除所有任务数据。
     */
    public abstract void deleteTask();

    /**
     * 获取任务状态：running, pause or wait
     *
     * @return 获取任务状态：running, pause or wait
     */
    public abstract int getStatus();

    /**
     * 分别恢复、暂停、取消状态为：running状态的外部接口。
     */
    public abstract void setStatus(int status);

    /**
     * 设置队列中的任务（状态为waiting）进入running阻塞队列
     */
    public abstract void setUpStatus(int status);
}
