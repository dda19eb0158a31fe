/*
 * Holds one video's split list (paths, durations, byte sizes) together with playback state: the
 * current split, the offset inside it and the saved position. It is filled either by its two
 * constructors or by direct field assignments from M3u8Factory_local. The query methods turn a
 * split index into the time or bytes before it. switchSplitIndexByPostion goes the other way, from
 * a playback time to a split index. getCurrentUrl can swap the current split's path for an already
 * downloaded local file.
 */
package com.prirorio.face.videodownload;

import android.util.Log;

import com.prirorio.face.common.Conf;
import com.prirorio.face.utils.FileUtil;

import java.io.Serializable;

/**
 * 表示一个m3u8文件的切片信息
 *
 */
public class M3u8Info implements Serializable {
	
	private static final long serialVersionUID = 1L;
	public String id; // 视频id
    /**
     * A count stored as a float, incremented once per segment found on disk.
     */
    public float split_num_downloaded; // 已经下载好的视频片段数
    public float total_seconds_downloaded; // 已经下载好的视频时长

    public int split_num; // 切片数
    public float total_seconds; // 视频时长
    public float total_lengths; // 视频长度

    public String[] urls; // 对应切片文件url
    public float[] seconds; // 对应视频切片的时长
    public float[] split_bytes; // 对应视频切片的字节大小

    /**
     * Kept as text exactly as read from the index file, defaulting to "0".
     */
    public String position = "0"; // 上次播放页面时记录的进度
    public String[] from_ids; // 在线m3u8文件时，各质量切片对应的网站编号
    public String[] from_websites; // 在线m3u8文件时，各质量切片对应的网站名称
    public String current_from; // 当前播放切片的来源
    public int[] clears; // 视频质量

    public int current_clear; // 当前视频质量
    public String video_name;
    public boolean is_current_split_local; // 当前片段是否是本地
    /**
     * Milliseconds into the current split, set by switchSplitIndexByPostion.
     */
    public long split_offset; // 片段切换后的位置（时间）
    public int current_index; // 当前播放切片的索引
    public boolean[] split_cached; // 每个切片是否已经被缓存了
    public String str_m3u8;
    public String resource_url; // 在线资源的path（或本地path）
    public String html5Url;

    public M3u8Info() {}

    /**
     * 本地multi切片播放资源的初始化
     * @param resource_url
     * @param split_num
     * @param urls
     * @param seconds
     */
    public M3u8Info(String resource_url, int split_num, String[] urls, float[] seconds) {
        // total_seconds is summed from seconds, e.g. {10, 9.5} gives 19.5, so seconds must not be
        // null.
        this.resource_url = resource_url;
        this.split_num = split_num;
        this.urls = urls;
        this.seconds = seconds;

        for (float second : seconds) {
            total_seconds += second;
        }

        current_index = 0;
        split_cached = new boolean[split_num];
    }

    /**
     * 本地single视频播放资源的初始化
     * @param resource_url
     * @param video_url
     */
    public M3u8Info(String resource_url, String video_url) {
        // The single split gets a duration of 0 and total_seconds stays 0 until someone sets them.
        this.resource_url = resource_url;
        this.split_num = 1;
        this.urls = new String[]{video_url};
        seconds = new float[split_num];
        split_cached = new boolean[split_num];
    }
    // getter...
    public String getPosition() {
        return position;
    }

    public float[] getSplit_bytes() {
        return split_bytes;
    }

    public void setSplit_bytes(float[] split_bytes) {
        this.split_bytes = split_bytes;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String[] getUrls() {
        return urls;
    }

    public float[] getSeconds() {
        return seconds;
    }

    public void setSeconds(float[] seconds) {
        this.seconds = seconds;
    }

    public void setUrls(String[] urls) {
        this.urls = urls;
    }
    
    // 根据切片索引获取当段切片前所有切片的总时长（毫秒单位）
    public int getSplitPosition(int index) {
        // The seconds are rounded before the multiplication, so the result is a whole second in
        // milliseconds: 20.2 s gives 20000.
        return getSplit_seconds(index) * 1000;
    }

    // 根据切片索引获取当段切片前所有切片的总时长（秒单位）
    public int getSplit_seconds(int index) {
        // With seconds {10.4, 9.8, 5}, index 2 sums to 20.2 and returns 20, and any index at or
        // above split_num returns total_seconds truncated.
        int spl_se = 0;
        if (index <= 0) {
            spl_se = 0;
        } else if (index >= split_num) {
            spl_se = (int) total_seconds;
        } else {
            float sec = 0;
            for (int i = 0; i < index; i++) {
                sec += seconds[i];
            }
            spl_se = Math.round(sec);
        }
        return spl_se;
    }
    // 根据切片索引获取当段切片前所有切片的总长度（字节单位）
    public int getSplit_lengths(int index) {
        int spl_len = 0;
        if (index <= 0) {
            spl_len = 0;
        } else if (index >= split_num) {
            // Relies on split_bytes and total_lengths, which neither constructor sets.
            spl_len = (int) total_lengths;
        } else {
            float len = 0;
            for (int i = 0; i < index; i++) {
                len += split_bytes[i];
            }
            spl_len = Math.round(len);
        }
        return spl_len;
    }


    /**
     * 获取当前切片的url
     * @param isFindAtLocal 是否在本地查找，代表优先在播放页面时查找
     */
    public String getCurrentUrl(boolean isFindAtLocal) {
        String current_url = urls[current_index];
            // When the lookup is skipped, is_current_split_local keeps its previous value.
            if (isFindAtLocal) {
                // 在线播放时
                // 查看是否已经下载片段了
                String localName = current_index + Conf.video_extension;
                String local_url = FileUtil.getVideoFromLocal(id, localName);
                if (local_url != null) {
                    //已下载，替换成本地地址
                    Log.i("test", "在线分片："+current_url+",在本地文件找到对应地址："+local_url);
                    current_url = local_url;
                    is_current_split_local = true;
                } else {
                    is_current_split_local = false;
                }
            }
        return current_url;
    }

    /**
     * 获取当前切片的时长（毫秒）
     */
    public int getCurrentMilliSecond() {
        return Math.round(seconds[current_index] * 1000);
    }

    /**
     * 获取当前切片起始位置（毫秒）
     */
    public int getCurrentSplitPosition() {
        return getSplitPosition(current_index);
    }

    /**
     * 根据播放时长位置切换切片索引
     *
     * @param position 播放位置（毫秒）
     * @return 索引是否发生变化
     */
    public boolean switchSplitIndexByPostion(long position) {
        boolean change = false;
        // Whole seconds are used for the comparison, while split_offset is computed from the exact
        // milliseconds.
        int p = (int) (position / 1000);
        float se = 0;
        int spl_index = 0;

        for (int i = 0; i < split_num; i++) {
            se += seconds[i];
            // A split with zero duration ends the search, and the index falls back to the split
            // before it.
            if (seconds[i] == 0) {
                // 切片时长为0
                spl_index = i > 0 ? i - 1 : 0;
                split_offset = (long) (position - se);
                break;
            }

            // With seconds {10, 10, 10} and position 15500, p is 15. The split at i=1 is picked
            // because its running total reaches 20, and split_offset becomes 15500 - 10000 = 5500.
            if (se >= p) {
                spl_index = i;

                float se_bef = se - seconds[i]; // 之前所有切片的总时长
                split_offset = (long) (position - se_bef * 1000); // 当前切片的偏移量

                break;
            }

        }

        if (spl_index != current_index) {
            current_index = spl_index;
            change = true;
        }
        return change;
    }

    public boolean isLastSplit() {
        // True on the final split and on any index past it.
        return current_index >= split_num - 1;
    }


}
