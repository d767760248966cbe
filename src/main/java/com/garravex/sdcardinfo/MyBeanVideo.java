/*
 * Holds one video file's name, path, thumbnail path, start and end time strings, size and an
 * integer flag.
 */
package com.garravex.sdcardinfo;

/**  视频信息
 */
class MyBeanVideo {
    /**
     * 文件名字
     */
    public String name;
    /**
     * 文件存放路径
     */
    public String path;

    /**
     * 缩略图路径
     */
    public String preview_path;

    public String start_time;
    public String end_time;
    /**
     * 视频大小
     */
    public long size;

    public int  flag;
}
