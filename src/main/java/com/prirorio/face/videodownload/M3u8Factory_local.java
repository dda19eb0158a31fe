/*
 * Reads and updates the per-video "v_download" index file inside the directory that
 * FileUtil.getVideoDir returns for an id. getVideoM3u8 hands off to getM3u8FromLocal, which turns
 * the file into an M3u8Info. It reads the tab-separated header line, one line per segment, and
 * short lines that hold a saved playback position. upDataM3u8Local rewrites the "#finished#" line
 * with a new position, in a form the reader's short-line branch later passes to setPosition. Both
 * methods touch the file only when FileUtil.isExitFile and File.exists both report it present.
 */
package com.prirorio.face.videodownload;

import android.text.TextUtils;
import android.util.Log;

import com.prirorio.face.utils.FileUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class M3u8Factory_local {

    public M3u8Info getVideoM3u8(String id) {
        return getM3u8FromLocal(id);
    }

    /**
     * 更新本地m3u8文件中的播放进度
     *
     * @param id       视频id
     * @param position 当前播放位置
     */
    public static void upDataM3u8Local(String id, long position) {
        // Nothing happens when the video has no directory or no index file, and exceptions are
        // only printed, so callers get no sign of failure.
        String path_dir = FileUtil.getVideoDir(id);
        if (path_dir != null) {
            String path_log = path_dir + "/v_download";
            if (FileUtil.isExitFile(path_log)) {
                File file_log = new File(path_log);
                if (!file_log.exists()) return;
                BufferedReader reader = null;
                BufferedWriter writer = null;
                try {
                    reader = new BufferedReader(new FileReader(file_log));

                    // The whole file is rebuilt in memory, each line ending in "\n", before
                    // anything is written back.
                    String fileContent = "";
                    String line = reader.readLine();
                    while (line != null) {
                        // A matching line loses the text after its last '#' and gets the position
                        // appended: "#finished#1200" with position 5000 becomes "#finished#5000",
                        // and "#finished#" alone becomes "#finished#5000".
                        if (line.contains("#finished#")) {
                            if (line.lastIndexOf("#") < (line.length() - 1)) {
                                line = line.replace(line.substring(line.lastIndexOf("#") + 1), "");
                            }
                            line += position;

                        }
                        fileContent += line + "\n";
                        line = reader.readLine();
                    }

                    // FileWriter truncates the file, so it is opened only after the reader has
                    // consumed every line; opening it earlier would lose the content being copied.
                    writer = new BufferedWriter(new FileWriter(file_log));
                    writer.write(fileContent);
                    writer.flush();

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (writer != null)
                            writer.close();
                        if (reader != null) {
                            reader.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }

    /**
     * Returns null when the directory, the index file or its header is missing, or when a listed
     * segment file is absent. Otherwise it returns an M3u8Info whose urls, seconds and
     * split_cached arrays are indexed by segment number.
     */
    public M3u8Info getM3u8FromLocal(String id) {
        M3u8Info m3u8Info = null;

        String dir = FileUtil.getVideoDir(id);
        if (dir == null) return m3u8Info;

        String path_log = dir + "/" + "v_download";
        if (!FileUtil.isExitFile(path_log)) return m3u8Info;
        m3u8Info = new M3u8Info();
        int index;
        BufferedReader reader = null;
        try {
            File file_log = new File(path_log);
            if (!file_log.exists()) return null;

            reader = new BufferedReader(new FileReader(file_log));

            String tempString_head = reader.readLine();
            if (tempString_head == null || tempString_head.equals("")) {
                Log.i("test", "m3u8文件内容为空：" + path_log);
                return null;
            }
            // Header fields are tab-separated: 1 is total seconds, 2 the split count, 4 the name,
            // 5 the source and 6 the quality, while fields 0 and 3 are not read. A header with
            // fewer than seven fields throws into the catch below.
            String[] head_fields = tempString_head.split("\t");
            m3u8Info.id = id;
            m3u8Info.total_seconds = Float.parseFloat(head_fields[1]);
            m3u8Info.split_num = Integer.parseInt(head_fields[2]);
            m3u8Info.video_name = head_fields[4];
            m3u8Info.current_clear = Integer.parseInt(head_fields[6]);
            m3u8Info.current_from = head_fields[5];

            // resource_url points at the index file itself, not at a segment.
            m3u8Info.resource_url = path_log;

            // The arrays are sized by the header's split count, so every segment index read below
            // must lie in 0..split_num-1.
            m3u8Info.split_cached = new boolean[m3u8Info.split_num];

            String dir_path = FileUtil.getVideoDir(id);


            String[] urls = new String[m3u8Info.split_num];
            float[] seconds = new float[m3u8Info.split_num];


            m3u8Info.split_num_downloaded = 0;
            m3u8Info.total_seconds_downloaded = 0;

            String line = reader.readLine();
            while (line != null) {
                // A line with fewer than three tab fields carries the saved position after its
                // last '#'; an empty tail is read as "0".
                String[] fields = line.split("\t");
                if (fields.length < 3) {
                    String position = line.substring(line.lastIndexOf("#") + 1);
                    if(TextUtils.isEmpty(position)){
                        position = "0";
                    }
                    m3u8Info.setPosition(position);
                } else {

                    // A segment line is index, seconds and file name, and each entry is stored at
                    // its own index, so the line order does not matter.
                    index = Integer.parseInt(fields[0]);
                    float sec = Float.parseFloat(fields[1]);
                    String file_name = fields[2];
                    String url = dir_path + "/" + file_name; // 拼接本地m3u8文件中每个片段的文件名

                    File f = new File(url);


                    if (f.exists()) {
                        urls[index] = url;
                        seconds[index] = sec;
                        m3u8Info.split_num_downloaded++;
                        m3u8Info.total_seconds_downloaded += sec;
                        m3u8Info.split_cached[index] = true;
                    } else {
                        // 本地没有视频片段，再检查一次，不为片段的缓存。
                        if (m3u8Info.split_num == 1) {
                            String path_cache = dir_path + "/" + "cache_" + file_name;
                            File file_cache = new File(path_cache);
                            if (file_cache.exists()) {
                                urls[index] = path_cache;
                                seconds[index] = sec;
                                m3u8Info.split_num_downloaded++;
                                m3u8Info.total_seconds_downloaded += sec;
                                m3u8Info.split_cached[index] = true;
                            } else {
                                return null;
                            }
                        } else {
                            return null;
                        }


                    }


                }
                line = reader.readLine();

            }


            // The arrays are attached only after every line has passed the existence checks.
            m3u8Info.setUrls(urls);
            m3u8Info.setSeconds(seconds);

            return m3u8Info;
        } catch (Exception e) {
            e.printStackTrace();
            return m3u8Info;
        } finally {
            try {
                if (reader != null)
                    reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


}
