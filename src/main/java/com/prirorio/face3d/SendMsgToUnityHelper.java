/*
 * Forwards a method call to the Unity side through UnityPlayer.UnitySendMessage, always targeting
 * the object named androidListener; the one-argument form sends an empty parameter string.
 */
package com.prirorio.face3d;

import com.unity3d.player.UnityPlayer;

public class SendMsgToUnityHelper {
    private static final String UnityReceiverName= "androidListener";

    public static void sendMsg(String unityMethodName){
        sendMsg(unityMethodName,"");
    }

    public static void sendMsg(String unityMethodName, String param){
        //unity监听的对象，
        UnityPlayer.UnitySendMessage(UnityReceiverName,
                unityMethodName, param);
    }
}
