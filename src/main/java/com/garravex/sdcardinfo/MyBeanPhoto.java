/*
 * Holds one photo file's name, storage path, start and end time strings, and size.
 */
package com.garravex.sdcardinfo;

/**  图片信息
 */
class MyBeanPhoto {
    /**
     * 文件名字
     */
    public String name;
    /**
     * 文件存放路径
     */
    public String path;
    public String start_time;
    public String end_time;
    /**
     * 文件大小
     */
    public long size;
}
