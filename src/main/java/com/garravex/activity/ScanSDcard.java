/*
 * Shows files taken from the SD card behind the LogicWiFi link in a grid, with Photo and Video
 * tabs, a select mode and per-item download dialogs. onCreate asks the library for the card's file
 * list. CallbackSdCarFileInFo collects the nodes into SdFileList and, once the list is complete,
 * fetches the head node. Each Even 3 or 4 report in CallbackSdCarDlState moves that node into
 * mLcoalList, reloads the grid from the local download folders through one of the two AsyncTasks,
 * and starts the next node, so the queue drains one file at a time. Downloads started from the
 * dialog report progress through the same callback and are tracked on loadingfile.
 */
package com.garravex.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvevan.lgwifilib.LogicWiFi;
import com.zenvevan.lgwifilib.LogicWiFi.lgBroadcastInFo;
import com.zenvevan.lgwifilib.LogicWiFi.lgFrameInFo;
import com.zenvevan.lgwifilib.LogicWiFi.lgH264StreamInFo;
import com.zenvevan.lgwifilib.LogicWiFi.lgRecvInFo;
import com.zenvevan.lgwifilib.LogicWiFi.lgSdCarBasicInFo;
import com.zenvevan.lgwifilib.LogicWiFi.lgSdCarDlState;
import com.zenvevan.lgwifilib.LogicWiFi.lgSdCarFileInFo;
import com.zenvevan.lgwifilib.LogicWiFi.lgSdCarFileNode;
import com.zenvevan.lgwifilib.LogicWiFi.lgSdCarStatusInFo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garravex.R;
import com.garravex.adapter.ScanAdapter;
import com.garravex.bean.ScanImage;
import com.zhy.autolayout.AutoLayoutActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * 扫描Sd卡
 *
 */
public class ScanSDcard extends AutoLayoutActivity implements
        LogicWiFi.LogicWiFiInterface, AdapterView.OnItemClickListener {
    /**
     * One ImageLoader singleton shared by every instance of this activity; onDestroy clears both
     * its memory and disc caches.
     */
    public static ImageLoader imageLoader;

    static {
        imageLoader = ImageLoader.getInstance();
    }

    public Button selectbtn, deletebtn;
    public ImageView scanback;
    public GridView scangrid;
    // 根据是否扫描照片来更换照片视频
    private boolean scanphotois = false;
    /**
     * Items toggled on in select mode; whether it is empty decides whether the delete button is
     * enabled, and cancelSelect empties it.
     */
    private List<ScanImage> selectfilesList = new ArrayList<ScanImage>();
    /**
     * True while select mode is on; onItemClick opens no dialog or viewer while it is set.
     */
    public boolean isSelect = false;
    /**
     * Library singleton; its callbacks reach this activity only after onResume stores it as the
     * receiver.
     */
    private LogicWiFi mLogicWiFi = LogicWiFi.getInstance();
    /**
     * 表示sd卡里的文件是否下载完成
     */
    private boolean isdownloaded = false;

    /**
     * sd文件列表 由已有列表和未下载的列表组成
     */
    private ArrayList<lgSdCarFileNode> SdFileList = new ArrayList<lgSdCarFileNode>();
    /**
     * sd本地列表
     */

    private ArrayList<lgSdCarFileNode> mLcoalList = new ArrayList<lgSdCarFileNode>();
    /**
     * Last computed download percentage, kept so that cancelling can leave the bar where it
     * stopped. For example RecvSize 512 of FileSize 2048 gives 25.0.
     */
    float precent = 0;

    /**
     * Handles the back arrow and the two tab labels by view id. The tabs do nothing until
     * isdownloaded is true, which happens only after at least one queued node has finished. Each
     * tab empties the shared picList and notifies the adapter so the grid clears at once, then its
     * AsyncTask adds entries one by one as it publishes them.
     */
    public void sdCardClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                // Called after finish so the screen leaves with the slide animation instead of the
                // default one.
                overridePendingTransition(R.anim.slide_in_up,R.anim.slide_out_down);
                break;
            case R.id.sdCardPhoto:
                if (isdownloaded) {
                    scanphotois = true;
                    // 清除掉list
                    ScanAdapter.picList.clear();
                    // 加载图片
                    new AsyncLoadedPhotoImage().execute();
                    scanadapter.notifyDataSetChanged();
                    // 设置一次点中状态
                    sdCardVideo.setTextColor(getResources().getColor(R.color.textColor));
                    sdCardPhoto.setTextColor(getResources().getColor(R.color.red));
                }
                break;
            case R.id.sdCardVideo:
                if (isdownloaded) {
                    scanphotois = false;
                    ScanAdapter.picList.clear();
                    new AsyncLoadedVideoTumbImage().execute();
                    scanadapter.notifyDataSetChanged();
                    // 设置一次点中状态
                    sdCardVideo.setTextColor(getResources().getColor(R.color.red));
                    sdCardPhoto.setTextColor(getResources().getColor(R.color.textColor));
                }
                break;
        }
    }

    /**
     * Replaced by whatever adapter selectItemClick receives, so later calls act on that instance.
     */
    private ScanAdapter scanadapter;

    private TextView sdCardPhoto, sdCardVideo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while the queue of card files is being fetched.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.filesphoto);
        ((MyApplication) this.getApplication()).setScanSDcard(this);
        selectbtn = (Button) findViewById(R.id.select);
        deletebtn = (Button) findViewById(R.id.delete);
        scanback = (ImageView) findViewById(R.id.back);
        scangrid = (GridView) findViewById(R.id.photo_files_grid_view);
        sdCardPhoto = (TextView) findViewById(R.id.sdCardPhoto);
        sdCardVideo = (TextView) findViewById(R.id.sdCardVideo);
        // The list is requested only when IsConnect returns 1 and this client holds control
        // privilege. Otherwise no file info arrives, isdownloaded stays false and both tabs stay
        // inactive.
        if (mLogicWiFi.IsConnect() == 1 && mLogicWiFi.IsCtrlPrivilege()) {
            mLogicWiFi.GetSdCarPathInfo(2);
        }
        scanadapter = new ScanAdapter(this);
        selectbtn.setOnClickListener(new SelectListener());
        scangrid.setAdapter(scanadapter);
        scangrid.setOnItemClickListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set on every resume, because Interface is a single field and only the activity stored
        // last receives the callbacks.
        mLogicWiFi.Interface = this;
    }

    /**
     * Toggles one item in or out of selectfilesList, shows or hides its tick, and passes the
     * position as a string to the adapter's add or remove call. The delete button keeps the same
     * background in both cases; only its enabled state follows whether the list is empty.
     */
    public void selectItemClick(ScanAdapter.ScanHolder holder, ScanAdapter adapter, int position) {
        scanadapter = adapter;
        ScanImage currentfile = scanadapter.getItem(position);
        if (selectfilesList.contains(currentfile)) {
            holder.selecticon.setVisibility(View.GONE);
            adapter.delNumber(position + "");
            selectfilesList.remove(currentfile);
        } else {
            holder.selecticon.setVisibility(View.VISIBLE);
            adapter.addNumber(position + "");
            selectfilesList.add(currentfile);
        }
        if (selectfilesList.size() != 0) {
            deletebtn.setBackgroundResource(R.mipmap.delete_nor);
            deletebtn.setEnabled(true);
        } else {
            deletebtn.setBackgroundResource(R.mipmap.delete_nor);
            deletebtn.setEnabled(false);
        }
    }

    /**
     * The first tap turns select mode on. A second tap clears the adapter's selection and then
     * resets everything through cancelSelect.
     */
    private class SelectListener implements View.OnClickListener {

        @Override
        public void onClick(View arg0) {
            if (!isSelect) {
                isSelect = true;
                selectbtn.setBackgroundResource(R.mipmap.selected_sel);
                deletebtn.setBackgroundResource(R.mipmap.delete_nor);
            } else {
                scanadapter.clear();
                cancelSelect();
            }

        }

    }

    /**
     * Leaves select mode, restores both button images, disables delete and forgets every selected
     * item.
     */
    public void cancelSelect() {
        isSelect = false;
        selectbtn.setBackgroundResource(R.mipmap.selected_nor);
        deletebtn.setBackgroundResource(R.mipmap.delete_nor);
        deletebtn.setEnabled(false);
        selectfilesList.clear();
    }

    /**
     * Lists SdPhotoDlPath and adds one grid entry for each .jpg found. It returns false when the
     * folder is missing or empty: listFiles returns null for a path that is not a readable
     * directory.
     */
    class AsyncLoadedPhotoImage extends AsyncTask<Object, ScanImage, Boolean> {

        @Override
        protected Boolean doInBackground(Object... params) {
            boolean result = false;

            File sdphotofolder = new File(mLogicWiFi.SdPhotoDlPath);

            // 需要根据时间来排序
            File photofilesname[] = sdphotofolder.listFiles();// 得到所有照片文件
            if (photofilesname == null || photofilesname.length == 0) {
                return false;
            }
            // 对照片文件名称从新动态排序（System.currentTimeMillis），由大到小
            Arrays.sort(photofilesname, new Comparator<File>() {

                // Sorts newest first and returns only the sign, since the long difference between
                // two millisecond timestamps can exceed int range. If f2 is 5000 ms newer than f1,
                // diff is 5000 and the result is 1, so f2 sorts ahead.
                public int compare(File f1, File f2) {
                    long diff = f2.lastModified() - f1.lastModified();
                    if (diff > 0)
                        return 1;
                    else if (diff == 0)
                        return 0;
                    else
                        return -1;
                }

            });
            for (int i = 0; i < photofilesname.length; i++) {
                Log.e("异步加载", "异步加载sd图片 index " + i + " photofilesname " + photofilesname.length
                        + " mLcoalList.size()" + mLcoalList.size());
                if (photofilesname[i].isFile()) {
                    File fileElement = photofilesname[i];
                    String photoname = fileElement.getName();
                    // Photos are created already local, with loadmode 3, progress 100 and a null
                    // video path. The null path is what sends a tap to the image pager instead of
                    // the player.
                    if (photoname.endsWith(".jpg")) {
                        String originalPath = fileElement.getAbsolutePath();
                        ScanImage loadImage = new ScanImage(originalPath, null, photoname, 3, 100);

                        // Each entry is handed to onProgressUpdate, which runs on the UI thread
                        // and adds it to the adapter, so the grid fills in while the loop runs.
                        publishProgress(loadImage);
                        result = true;
                    }
                }
            }
            return result;

        }

        @Override
        public void onProgressUpdate(ScanImage... value) {
            for (ScanImage loadImage : value) {
                scanadapter.addFiles(loadImage);
            }
        }

        /**
         * An empty result disables both buttons. Otherwise select is enabled again with its normal
         * image.
         */
        protected void onPostExecute(Boolean result) {
            if (result == false) {
                deletebtn.setEnabled(false);
                selectbtn.setEnabled(false);
            } else {
                selectbtn.setBackgroundResource(R.mipmap.selected_nor);
                selectbtn.setEnabled(true);
            }
        }
    }

    // 进入大图浏览界面
    private void imageBrower(int position) {
        // Opens the pager at the given position as an SD-card photo view. Unlike the tap path in
        // onItemClick, it sets no SCAN_LIST extra.
        Intent intent = new Intent(this, ImagePagerActivity.class);
        // 传入图片位置
        intent.putExtra(ImagePagerActivity.EXTRA_IMAGE_INDEX, position);
        // 从sd进入的图片浏览界面
        intent.putExtra(ImagePagerActivity.VIDEO_OR_PHOTO, false);
        startActivity(intent);
    }

    private boolean isDownLoading = false;

    // 适配器视图中item的点击
    private int currentposition = 0;
    /**
     * Each tapped item is added here once; the contains check skips items tapped before.
     */
    private ArrayList<ScanImage> currentfileList = new ArrayList<ScanImage>();

    @Override
    public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
        // The dialog listeners receive only the chosen index, so the tapped position and item are
        // stored in fields for them to act on.
        currentposition = position;
        currentfile = scanadapter.getItem(position);
        if (!currentfileList.contains(scanadapter.getItem(position))) {
            currentfileList.add(scanadapter.getItem(position));
            Log.e("position", "position:" + position);
        }
        if (!isSelect) {
            // Modes as this class sets them: 1 is a video thumbnail whose video is not local, 2 is
            // downloading, 3 is present locally.
            if (currentfile.getLoadmode() == 1) {
                if (isSelect) {
                    ScanAdapter.ScanHolder holder = (ScanAdapter.ScanHolder) view.getTag();
                    selectItemClick(holder, scanadapter, position);
                } else {
                    AlertDialog.Builder builder1 = new AlertDialog.Builder(this).setTitle("Options");
                    // The Download entry is index 1 of clickvloaded, and the downloaded listener
                    // acts on that index only.
                    builder1.setItems(clickvloaded, downloaded);
                    builder1.create().show();
                }
            } else if (currentfile.getLoadmode() == 2) {
                AlertDialog.Builder adb = new AlertDialog.Builder(ScanSDcard.this);
                adb.setTitle("Options");
                adb.setItems(clickfunc, downloading);
                adb.show();
            }
            // Entries from the video task always carry a non-null video path, so a local video
            // plays; photo entries carry null and open the pager at the tapped position.
            if (currentfile.getLoadmode() == 3) {
                if (isSelect) {
                    ScanAdapter.ScanHolder holder = (ScanAdapter.ScanHolder) view.getTag();
                    selectItemClick(holder, scanadapter, position);
                } else {
                    if (currentfile.getVideoPath() != null) {
                        // 这才是播放视频的位置
                        String videopath = mLogicWiFi.SdRecordDlPath + currentfile.getFileName();
                        Intent intent = new Intent(ScanSDcard.this, MyVideoPlayer.class);
                        intent.putExtra(MyVideoPlayer.VIDEO_PATH, videopath);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(ScanSDcard.this, ImagePagerActivity.class);
                        intent.putExtra(ImagePagerActivity.EXTRA_IMAGE_INDEX, currentposition);
                        intent.putExtra(ImagePagerActivity.VIDEO_OR_PHOTO, false);
                        intent.putExtra(ImagePagerActivity.SCAN_LIST, true);
                        startActivity(intent);
                    }

                }
            }

        }

    }

    /**
     * Lists SdRecordDlPath newest first and uses its .jpg files as video thumbnails. The video
     * name is the thumbnail name without its last extension. If that file exists the entry is
     * local, with mode 3 and progress 100; otherwise it is mode 1 with progress 0.
     */
    class AsyncLoadedVideoTumbImage extends AsyncTask<Object, ScanImage, Boolean> {

        @Override
        protected Boolean doInBackground(Object... params) {
            boolean result = false;
            File sdphotofolder = new File(mLogicWiFi.SdRecordDlPath);
            File videoFilesname[] = sdphotofolder.listFiles();
            if (videoFilesname == null || videoFilesname.length == 0) {
                return false;
            }
            // 对照片文件名称从新动态排序（System.currentTimeMillis），由大到小
            Arrays.sort(videoFilesname, new Comparator<File>() {

                public int compare(File f1, File f2) {
                    long diff = f2.lastModified() - f1.lastModified();
                    if (diff > 0)
                        return 1;
                    else if (diff == 0)
                        return 0;
                    else
                        return -1;
                }

            });
            for (int i = 0; i < videoFilesname.length; i++) {
                if (videoFilesname[i].isFile()) {
                    File fileElement = videoFilesname[i];
                    String videoname = fileElement.getName();
                    if (videoname.endsWith(".jpg")) {
                        String originalPath = fileElement.getAbsolutePath();
                        ScanImage loadImage;
                        // Safe because the name is known to end with ".jpg". For "rec1.jpg" this
                        // gives "rec1".
                        String newfilename = videoname.substring(0, videoname.lastIndexOf("."));
                        if (new File(mLogicWiFi.SdRecordDlPath + newfilename).exists()) {// 表示视频已经下载完成了
                            loadImage = new ScanImage(originalPath,
                                    mLogicWiFi.SdRecordDlPath + newfilename,
                                    newfilename, 3, 100);
                        } else {
                            loadImage = new ScanImage(originalPath,
                                    mLogicWiFi.SdRecordDlPath + newfilename,
                                    newfilename, 1, 0);
                        }

                        publishProgress(loadImage);
                        result = true;
                    }
                }
            }
            return result;
        }

        @Override
        public void onProgressUpdate(ScanImage... value) {
            for (ScanImage loadImage : value) {
                scanadapter.addFiles(loadImage);
            }
        }

        protected void onPostExecute(Boolean result) {
            if (result == false) {
                deletebtn.setEnabled(false);
                selectbtn.setEnabled(false);
            } else {
                selectbtn.setBackgroundResource(R.mipmap.selected_nor);
                selectbtn.setEnabled(true);
            }
        }
    }

    // dialog 对话框点击事件

    final String[] clickfunc = {"Cancel Download", "Return"};
    /**
     * The listeners depend on these positions: downloading acts on index 0 of clickfunc, and
     * downloaded on index 1 of clickvloaded.
     */
    final String[] clickvloaded = {"Demand", "Download", "Return"};
    private DialogInterface.OnClickListener downloading = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Item 0 is "Cancel Download". It applies only while the item is still in loadmode 2,
            // drops the reports still to come, and keeps the last percentage on the bar.
            if (which == 0 && currentfile.getLoadmode() == 2) {
                // 如果用户选择取消的话，要将download状态改成 notDownload
                loadingfile = null;
                // Returning to mode 1 makes a later tap offer the Download option again.
                currentfile.setLoadmode(1);
                currentfile.setLoadProgress(((int) precent));
                scanadapter.refreshadapter();
            }
        }
    };
    /**
     * currentfile is the last tapped item. loadingfile is the one item that receives FileType 3
     * progress, or null; starting another download replaces it.
     */
    private ScanImage currentfile, loadingfile;
    /**
     * Acts only on Download and only on the Video tab. It marks the item as mode 2 at 0 percent
     * before asking the library for the file by name.
     */
    private DialogInterface.OnClickListener downloaded = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which == 1 && !scanphotois) {
                currentfile.setLoadmode(2);
                currentfile.setLoadProgress(0);
                scanadapter.refreshadapter();
                loadingfile = currentfile;
                mLogicWiFi.SdCarFileDownloadStart(currentfile.getFileName());
            }
        }
    };

    /**
     * Card status reports are not used by this screen.
     */
    @Override
    public void CallbackSdCarState(lgSdCarStatusInFo SCSInFo) {

    }

    @Override
    public void CallbackSdCarFileInFo(lgSdCarFileInFo FileNodeArray) {
        // A null report or an empty chunk is ignored.
        if (FileNodeArray != null && FileNodeArray.NodeList.length > 0) {

            // Every access to SdFileList in this class is made while holding its lock, including
            // in CallbackSdCarDlState.
            synchronized (SdFileList) {
                // Even 0 or 1 begins a new listing, so both lists are emptied before the chunk is
                // appended; other chunks are added after the nodes already held.
                if (FileNodeArray.Even == 1 || FileNodeArray.Even == 0) {
                    synchronized (mLcoalList) {
                        mLcoalList.clear();
                    }
                    SdFileList.clear();

                }

                for (int i = 0; i < FileNodeArray.NodeList.length; i++) {
                    SdFileList.add(FileNodeArray.NodeList[i]);
                }
            }

            // The head node is fetched when Even is 3 or 4, or when a single chunk holds AllCount
            // nodes. For example, AllCount 10 arriving as one chunk of 10 with Even 0 clears the
            // lists, adds all 10 and starts the first.
            if (FileNodeArray.Even == 4 || FileNodeArray.Even == 3
                    || FileNodeArray.NodeList.length == FileNodeArray.AllCount) {
                synchronized (SdFileList) {
                    if (SdFileList.size() > 0) {
                        // Stays false while a node is being fetched, which keeps the tabs
                        // inactive.
                        isdownloaded = false;
                        lgSdCarFileNode node = SdFileList.get(0);
                        // FileType 1 is downloaded in full and FileType 2 only as a record
                        // thumbnail; any other type starts nothing.
                        if (node.FileType == 1) {
                            mLogicWiFi.SdCarFileDownloadStart(node.FileName);

                        } else if (node.FileType == 2) {
                            mLogicWiFi.SdCarRecordThumbnail(node.FileName);

                        }

                    }

                }

            }
        }

    }

    @Override
    public void CallbackSdCarDlState(lgSdCarDlState ScdlStatus) {
        // FileType 3 reports progress for loadingfile, the item whose download was started here
        // and not cancelled. A negative Even resets its bar to 0.
        if (ScdlStatus.FileType == 3 && loadingfile != null) {
            if (ScdlStatus.Even < 0) {
                loadingfile.setLoadProgress(0);
            } else {
                // The float cast comes before the division so that integer division cannot
                // truncate the result. RecvSize 300 of FileSize 1200 gives 25.0 and a bar of 25.
                precent = (float) ScdlStatus.RecvSize / ScdlStatus.FileSize * 100;
                loadingfile.setLoadProgress(((int) precent));
                // Reaching 100 percent marks the item as local, so its next tap plays it.
                if (precent >= 100) {
                    loadingfile.setLoadProgress(((int) precent));
                    loadingfile.setLoadmode(3);
                    isDownLoading = false;
                }
                scanadapter.notifyDataSetChanged();// 刷新适配器UI;
            }
        }

        // Handled for every report whatever its FileType, so one report can both update a bar and
        // advance the queue.
        switch (ScdlStatus.Even) {
            // 当前文件处理结束，移入本地列表并开始下一个文件
            case 3:
            case 4:
                // The finished head node is taken from the queue under the lock, then recorded in
                // mLcoalList. Setting isdownloaded enables the tabs, and the grid is reloaded for
                // whichever tab is current.
                lgSdCarFileNode node = null;
                synchronized (SdFileList) {
                    if (SdFileList.size() > 0) {
                        node = SdFileList.get(0);
                        SdFileList.remove(0);
                    }
                }
                if (node != null) {
                    synchronized (SdFileList) {
                        mLcoalList.add(node);
                        isdownloaded = true;
                        if (scanphotois) {
                            new AsyncLoadedPhotoImage().execute();
                        } else {
                            new AsyncLoadedVideoTumbImage().execute();
                        }
                    }
                }
                // The next head node is started with the same dispatch by FileType as in
                // CallbackSdCarFileInFo, until the queue is empty.
                synchronized (SdFileList) {
                    if (SdFileList.size() > 0) {
                        isdownloaded = false;
                        lgSdCarFileNode downnode = SdFileList.get(0);
                        if (downnode.FileType == 1) {
                            mLogicWiFi.SdCarFileDownloadStart(downnode.FileName);

                        } else if (downnode.FileType == 2) {
                            mLogicWiFi.SdCarRecordThumbnail(downnode.FileName);

                        }
                    }
                }

        }

    }

    /**
     * 用来移除加载缓存中的内容
     */
    @Override
    protected void onDestroy() {
        // Empties the adapter's static list and both ImageLoader caches when the activity goes
        // away.
        super.onDestroy();
        ScanAdapter.picList.clear();// 移除掉所有数据
        imageLoader.clearMemoryCache();
        imageLoader.clearDiscCache();
    }

    /**
     * 按到了back键
     */
    @Override
    public void onBackPressed() {
        // Uses the default back behaviour, which finishes the activity, and only logs the press.
        super.onBackPressed();
        System.out.println("按下了back键   onBackPressed()");
    }

    /**
     * The remaining LogicWiFi callbacks are not used by this screen and have empty bodies.
     */
    @Override
    public void CallbackStream(lgFrameInFo InFo, byte[] FrameBuf) {

    }

    @Override
    public void CallbackH264Stream(lgH264StreamInFo InFo, byte[] Data) {

    }

    @Override
    public void CallbackBroadcastInFo(lgBroadcastInFo bInFo) {

    }

    @Override
    public void CallbackConnectState(int status) {

    }

    @Override
    public void CallbackParameters(lgRecvInFo[] RecvInFoArray) {

    }

    @Override
    public void CallbackUpgrade(int Percent, int statie) {

    }

    @Override
    public void CallbackCapturePhoto(String path) {

    }

    @Override
    public void CallbackRecYuv(byte[] Data, int w, int h) {

    }

    @Override
    public void CallbackSdCarBasicInFo(lgSdCarBasicInFo InFo) {

    }
}
