/*
 * Handles JPush broadcast intents, branching on the intent action. A registration result is
 * ignored, and custom messages and arriving notifications are only printed. When a notification is
 * opened, the open is reported to JPush and the app is brought forward: the first running task
 * whose top activity belongs to package com.prirorio.face has that activity class relaunched, and
 * FlashActivity is started instead if no such task is found or the lookup throws. Any other action
 * is logged.
 */
package com.prirorio.face.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.prirorio.face.FlashActivity;

import java.util.List;

public class PushReciever extends BroadcastReceiver {
    public static final String TAG = "PushReciever";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            // 注册成功无需处理
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            System.out.println("收到了自定义消息。消息内容是：" + bundle.getString(JPushInterface.EXTRA_MESSAGE));
            // 自定义消息不会展示在通知栏，完全要开发者写代码去处理
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            System.out.println("收到了通知");
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            System.out.println("用户点击打开了通知");
            // Passes the message id from the extras so JPush can count the open of this
            // notification.
            JPushInterface.reportNotificationOpened(context, bundle.getString(JPushInterface.EXTRA_MSG_ID));

            //获取到当前在运行的任务
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Asks for up to 9999 tasks; the loop below walks them in the order returned and stops
            // at the first match.
            List<ActivityManager.RunningTaskInfo> taskLists = activityManager.getRunningTasks(9999);
            boolean openedTopActivity=false;
            if (taskLists != null) {
               // Class.forName throws if the top activity's class cannot be loaded. The catch
               // leaves openedTopActivity false, so the FlashActivity launch below runs instead.
               try {
                   for (ActivityManager.RunningTaskInfo rti : taskLists) {
                       //如果正在运行的任务中，顶部是自己应用
                       if (rti.topActivity.getPackageName().equals("com.prirorio.face")) {


                           //跳转到
                           Intent in=new Intent(context,Class.forName(rti.topActivity.getClassName()));

                           in.addCategory(Intent.CATEGORY_LAUNCHER);
                           // NEW_TASK is needed because a receiver's context is not an activity.
                           // SINGLE_TOP reuses the activity if it is already on top instead of
                           // stacking a second copy.
                           in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_SINGLE_TOP);
                           //打开指定的activity
                           context.startActivity(in);
                           // Marks success so the FlashActivity fallback below is skipped; break
                           // keeps only the first matching task.
                           openedTopActivity=true;
                           break;
                       }
                   }
               }catch (Exception e){
                 e.printStackTrace();
               }
            }
            // Reached when no task had this app on top, when the task list was null, or when the
            // loop threw.
            if(!openedTopActivity){
                Intent in=new Intent(context,FlashActivity.class);
                in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(in);
            }


        } else {
            Log.d(TAG, "Unhandled intent - " + intent.getAction());
        }
    }
}
