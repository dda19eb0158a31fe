/*
 * Writes a string to the given path, replacing any existing content, and returns true on success
 * or false on any exception. The stream is closed in the finally block on both paths.
 */
package com.prirorio.face.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileHelper {

    public static boolean saveDataToFile(String filePath,String data){
        File f=new File(filePath);
        FileOutputStream fos=null;
        try {
          fos=new FileOutputStream(f);
          // getBytes() with no argument encodes the text in the platform default charset.
          fos.write(data.getBytes());
            fos.flush();

         // The finally block still runs after this return, so the stream is closed before the
         // caller sees true.
         return true;

        }catch(Exception e){
            e.printStackTrace();
            return false;
        }finally{
           if(fos!=null){
               try {
                   fos.close();
               } catch (IOException e) {
                   e.printStackTrace();
               }
           }
        }
    }
}
