/*
 * Groups int codes for scene kind, camera behaviour, control mode and dialogue text box position,
 * each in its own nested interface, so values start at 1 in every group and repeat across groups.
 */
package com.prirorio.face3d;

public class TypeDefine_ {

    public interface SceneType_{
       public static final int SceneType3D=1;//3D的场景
       public static final int SceneType2D=2;//2D的场景
    }

    public interface CameraType_{
        public static final int CameraTypeFix=1;//戴头盔模式摄像机的位置不在移动
        public static final int CameraTypeFollow=2;//根据陀螺仪或者触摸来移动摄像机的位置，但不做上下左右位置的移动
        public static final int CameraTypePro=3;//在摄像机有上下左右的移动，比较自由但是有缺陷
    }

    public interface ControlType_{
        /**
         * Interface fields are implicitly final, so these are constants even without the keyword.
         */
        public static int ControlTypeNomalMode=1;//普通模式角色摄像机都不动
        public static int ControlTypeCameraMode=2;//可以移动摄像机的位置，角色不能移动
        public static int ControlTypeRotateMode=3;//可以移动人物的旋转角度
        public static int ControlTypeMovePathMode=4;//可以移动人物的旋转角度，以及行走
    }

    public interface WordsTextPos_{
        public static int WordsTextPosBottom=1;//文字框在底部
        public static int WordsTextPosMiddle=2;//文字框在中间
    }
}
