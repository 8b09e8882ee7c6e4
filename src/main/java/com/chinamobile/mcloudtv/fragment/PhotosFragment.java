/*
 * Shows cloud photos in a grid fragment, first from rows stored through FileDao and then from a
 * cloud directory listing. onActivityCreated fills the adapter from the database and, when a root
 * id is configured and the network is up, calls listDir. The listDir listener posts the returned
 * nodes to MyHandler, which turns photo nodes into FilesModel entries in fileList, stores them
 * with FileDao, descends into the folder named 手机图片 and pushes fileList to PhotosAdapter. The
 * selection listener and getView share the selected and last fields to decide which cell shows its
 * name and which cell opens PhotoDetailActivity. refreshDataByMonth filters fileList by a
 * year-month key, and getThumb downloads small thumbnails into the sdkThumb folder of external
 * storage.
 */
package com.chinamobile.mcloudtv.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.chinamobile.mcloud.api.McloudSdk;
import com.chinamobile.mcloud.api.base.McloudEvent;
import com.chinamobile.mcloud.api.base.McloudOperation;
import com.chinamobile.mcloud.api.base.McloudParam;
import com.chinamobile.mcloud.api.file.McloudFileApi;
import com.chinamobile.mcloud.api.file.McloudFileListener;
import com.chinamobile.mcloud.api.file.McloudFileNode;
import com.chinamobile.mcloud.api.trans.McloudTransApi;
import com.chinamobile.mcloud.api.trans.McloudTransListener;
import com.chinamobile.mcloud.api.trans.McloudTransNode;
import com.chinamobile.mcloudtv.R;
import com.chinamobile.mcloudtv.common.MyUtils;
import com.chinamobile.mcloudtv.db.FileDao;
import com.chinamobile.mcloudtv.model.FilesModel;
import com.chinamobile.mcloudtv.ui.BaseActivity;
import com.chinamobile.mcloudtv.ui.PhotoDetailActivity;
import com.huawei.mcs.base.config.McsConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PhotosFragment extends Fragment {

    private final static String TAG = PhotosFragment.class.getSimpleName();
    private GridView gv_photos;
    private TextView tv_photo_name;
    /**
     * Position of the focused grid cell; getView shows its name label and brings it to the front.
     */
    int selected = 0;
    /**
     * Position that had focus before the current one, -1 until the first move; getView hides its
     * label and gives it the click listener that opens PhotoDetailActivity.
     */
    int last = -1;
    private PhotosAdapter adapter;
    /**
     * Filled by MyHandler and getThumb; after adapter.update(fileList) the adapter holds this same
     * list object, so addDatas appends into it.
     */
    private ArrayList<FilesModel> fileList;// 当前数据
    private Activity context;
    private ImageView iv_more_arrow;
    /**
     * Copied from fileList on each month refresh, so items added to fileList later do not change
     * that filter's source.
     */
    private ArrayList<FilesModel> srcFileList; // 查询到的所有数据
    /**
     * Raised by the selection listener each time the last cell gets focus; refreshDataByMonth
     * always asks getPhotosByPage for page 0.
     */
    private int currentPage =0;// 当前页
    private String keyword = "";// 查询关键词
    private int pageSize =20;// 每页显示条数
    /**
     * SDK listeners send their results here instead of updating views themselves.
     */
    private Handler myHandler;

    private DisplayImageOptions options;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Rows for the SimpleAdapter built in setAdapter; getThumb adds one map per downloaded
     * thumbnail.
     */
    public ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_photos, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Views are looked up through the activity, so setup waits until the activity exists; this
        // also runs on the main thread, whose looper the handler below uses.
        super.onActivityCreated(savedInstanceState);
        context = getActivity();
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_stub) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.defalut_thumbnail) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.defalut_thumbnail) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                .build();
        gv_photos = (GridView)getActivity().findViewById(R.id.gv_photos);
        fileList = new ArrayList<>();
        ArrayList<FilesModel> datas2 = new ArrayList<>();
        // The adapter starts on an empty list; update later swaps in other lists by reference
        // rather than copying them.
        adapter = new PhotosAdapter(context, datas2);
        gv_photos.setAdapter(adapter);
        iv_more_arrow = (ImageView)context.findViewById(R.id.iv_more_arrow);
        // 监听Item切换
        gv_photos.setOnItemSelectedListener(new GridView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // 每次按上下键时重绘Adapter
                try {
                    // 保留上次点击
                    last = selected;
                    // Redrawing after the position change lets getView move the name label from
                    // the old cell to the new one.
                    selected = position;
                    adapter.notifyDataSetChanged();
                    gv_photos.smoothScrollToPositionFromTop(position, 300);
                    // 选中最后一条，展现更多
                    if (selected == (adapter.getCount() - 1)){
                        ArrayList<FilesModel> moreDatas = new ArrayList<>();
                        adapter.addDatas(moreDatas);
                        if(adapter.getCount()>=20){
                            iv_more_arrow.setVisibility(View.INVISIBLE);
                        }
                        currentPage ++;
                    }
                }catch (Exception e){
                    // Any failure while moving focus is only logged, so selection keeps working.
                    Log.d("hhd","photolist:"+ e.toString());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        /** 确保首次加载第一个Item可以被选中代码 */
        gv_photos.setClickable(true);
        gv_photos.setFocusable(true);

        // Must exist before listDir runs, because the listing listener posts to it.
        myHandler = new MyHandler(getActivity());

        // Cloud root folder id from the SDK config; when it is empty no listing is started.
        String currentPath =  McsConfig.get("hiCloud_userroot_id");
        Log.d("hhd","currentPath:" + currentPath );

        // Cached rows from FileDao (arguments 20 and 0) fill the grid first, so photos show even
        // when the listing below is skipped.
        List<FilesModel> list = FileDao.getInstance(context).query(20,0);
        adapter.update(list);

        if (!TextUtils.isEmpty(currentPath) && MyUtils.isNetworkAvailable(context))
        {

            listDir(currentPath);

        }

    }

    /**
     *  查询某月内容
     * @param date
     */
    public void refreshDataByMonth(String date){

        if(TextUtils.isEmpty(date)){
            return;
        }
        // The date must contain 年 followed later by 月; for "2017年03月" the key becomes "201703",
        // which getPhotosByPage compares with the first six characters of createTime. Without 年,
        // indexOf returns -1 and substring throws.
        int index = date.indexOf("年");
        String year = date.substring(0,index);
        String month = date.substring(index +1,date.indexOf("月"));
        // Snapshot of everything loaded so far, taken before filtering.
        srcFileList = new ArrayList<>(fileList);
        keyword = year+month;
        // Only page 0 is requested, so at most pageSize items are shown.
        adapter.update(getPhotosByPage(keyword,pageSize,0,srcFileList));
    }

    /**
     * 分页查询
     * @param keyword
     * @param pageSize
     * @param currentPage
     * @return
     */
    private ArrayList<FilesModel> getPhotosByPage(String keyword,int pageSize,int currentPage,ArrayList<FilesModel> srcFileList){
        // Slices first, then filters: page n covers indices n*pageSize to n*pageSize+pageSize-1,
        // for example 0 to 19 for page 0 with size 20, and keeps only entries whose type is 1 or 2
        // and whose createTime starts with the keyword. A page can therefore hold fewer than
        // pageSize items even when later entries would match.
        ArrayList<FilesModel> targetFileList = new ArrayList<>();
        // 分页显示
        for(int i = currentPage*pageSize;i<((currentPage+1)*pageSize);i++){
            // Indices past the end of the source list are skipped, so the last page may be short
            // or empty.
            if(i < srcFileList.size()){
                FilesModel fileModel = srcFileList.get(i);
                // type holds the enum ordinal written by MyHandler; createTime needs at least six
                // characters for the substring call.
                if((fileModel.type == 1 || fileModel.type == 2) && fileModel.createTime.substring(0,6).equals(keyword)){
                    targetFileList.add(fileModel);
                }
            }
        }
        return targetFileList;
    }

    //列出云盘文件(夹)
    private void listDir(String path)
    {
        // Lists the folder's contents in reverse creation-date order with a forced sync; the path
        // gets a trailing slash before the call.
        McloudFileApi fileApi = McloudSdk.getInstance().mCloudFileApi();
        McloudFileListener listener = new McloudFileListener()
        {
            @Override
            public int onMcloudFileEvent(Object invoker, McloudOperation operation, McloudEvent event, McloudParam param, McloudFileNode[] nodes)
            {
                Log.d(TAG, "event " + event);
                // Nodes go to myHandler with what set to 2, the only code handleMessage parses; a
                // null node array sends nothing.
                if(nodes != null){
                    Message message = new Message();
                    message.what = 2;
                    message.obj = nodes;
                    myHandler.sendMessage(message);
                }
                return 0;
            }
        };
        McloudOperation oper = fileApi.listDir(this, listener, path+ "/", 1, 20, McloudFileNode.Order.createdate_revers, McloudFileNode.SyncType.forceSync);
        oper.exec();
    }

    /**
     * Replaces the PhotosAdapter on the grid with a SimpleAdapter that binds each listItem map's
     * ItemImage and ItemTitle values to the image and name views of photo_item.
     */
    private void setAdapter(){
        Log.d(TAG, "Start create view");
        SimpleAdapter adapter = new SimpleAdapter(
                getActivity(),
                listItem,
                R.layout.photo_item,
                new String[]{"ItemImage","ItemTitle"},
                new int[]{R.id.iv_photo, R.id.tv_photo_name});
        gv_photos.setAdapter(adapter);
    }

    /**
     *  查询某月内容
     * @param date
     */
    public void refreshDataByMonth(String date,List<FilesModel> list){
        // The date is only checked for emptiness; the list is shown as given, with no month
        // filter.
        if(TextUtils.isEmpty(date)){
            return;
        }
        // Builds a new adapter when none exists yet; otherwise the existing one takes the list by
        // reference.
        if(adapter ==  null){
            adapter = new PhotosAdapter(context, list);
            adapter.notifyDataSetChanged();
            gv_photos.setAdapter(adapter);
        }else{
            adapter.update(list);
        }

    }

    /**
     * 适配器
     */
    class PhotosAdapter extends BaseAdapter {

        private Context context;
        /**
         * Held by reference; update swaps it and addDatas appends into whichever list it currently
         * is.
         */
        private List<FilesModel> datas;

        public PhotosAdapter(Context context,List<FilesModel> datas) {
            this.context = context;
            this.datas = datas;
        }

        public void update(List<FilesModel> mDatas){
            this.datas = mDatas;
            notifyDataSetChanged();
        }

        public void addDatas(List<FilesModel> moreDatas){
            datas.addAll(moreDatas);
            notifyDataSetChanged();
        }
        @Override
        public int getCount() {
            // A null list counts as empty, so the grid shows no cells.
            return datas != null ? datas.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return datas != null ? datas.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // 缓存View
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.photo_item, parent,
                        false);
                holder = new ViewHolder();
                holder.iv_photo = (ImageView) convertView.findViewById(R.id.iv_photo);
                holder.tv_photo_name = (TextView) convertView.findViewById(R.id.tv_photo_name);
                // Alpha 100 of 255 makes the name background partly transparent; it is set once
                // per inflated view, which is then reused through the holder.
                holder.tv_photo_name.getBackground().setAlpha(100);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // 选中
            if (selected == position) {

                // Lets the focused cell draw above its neighbours in the grid.
                convertView.bringToFront();
                holder.tv_photo_name.setVisibility(View.VISIBLE);
            } else {
                holder.tv_photo_name.setVisibility(View.GONE);
            }

            // 取消选中
            if (last == position) {
                // The cell that just lost focus hides its label and gets the click listener; the
                // listener opens PhotoDetailActivity with no extras.
                holder.tv_photo_name.setVisibility(View.GONE);

                // 取消选中，设置单击事件
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((BaseActivity) getActivity()).nextIntent(PhotoDetailActivity.class,null);
                    }
                });

            }

            // 绑定数据
            if (datas != null) {
                // datas is indexed by position directly, so it must be the same list whose size
                // getCount reported.
                FilesModel fmodel = datas.get(position);
                // 为ImageView设置图片

                try {
                    // Image loading errors are only logged, so one bad URI does not stop the name
                    // from being bound.
                    imageLoader.displayImage(fmodel.filesPicUri, holder.iv_photo, options, null);
                }catch (Exception e){
                    Log.d(TAG,"error:"+e.toString());
                }
                holder.tv_photo_name.setText(fmodel.getFilesName());

            }

            // 设置可获得焦点
            convertView.setClickable(true);
            // Every cell is made clickable and focusable so the remote's arrow keys can move
            // between cells.
            convertView.setFocusable(true);
            return convertView;
        }

        class ViewHolder {
            ImageView iv_photo;
            TextView tv_photo_name;
        }
    }

    //创建并执行trans任务, 执行后以listener形式返回结果
    public void getThumb(final String id, String name){//mcloudFileNode.id, mcloudFileNode.name
        // Downloads the small thumbnail of file id into sdkThumb/name on external storage,
        // overwriting any earlier copy; results arrive through the listener below.
        Log.d("hhd","name:"+name);
        McloudTransApi api = McloudSdk.getInstance().mCloudTransApi();
        McloudTransListener listener = new McloudTransListener()
        {
            @Override
            public int onMcloudTransEvent(Object invoker, McloudOperation operation, McloudEvent event, McloudParam param, McloudTransNode[] ParamNode)
            {
                // Only success changes any data; the other events are logged.
                switch(event)
                {
                    case  canceled:
                        Log.d(TAG, "getThumbListener" + ", canceled");
                        break;
                    case  error:
                        Log.d(TAG, "getThumbListener" + ", error");
                        Log.d(TAG, "errorCode<" +
                                operation.result().httpCode + ", " + operation.result().mcloudError + ", " + operation.result().mcloudDesc + ">");
                        break;
                    case  progress:
                        Log.d(TAG, "getThumbListener" + ", progress");
                        // Progress values are logged only when exactly two longs are supplied.
                        if(param != null && param.paramLong != null && param.paramLong.length == 2){
                            Log.d(TAG, "paramLong[0] = " + param.paramLong[0] + ", mcsParam.paramLong[1] = " + param.paramLong[1]);
                        }
                        break;
                    case  resumed:
                        Log.d(TAG, "getThumbListener" + ", resumed");
                        break;
                    case  success:
                        Log.d(TAG, "getThumbListener" + ", success");
                        HashMap<String,Object> map=new HashMap<String,Object>();
                        // The first transfer node's file supplies the name, id, type and URLs; the
                        // ItemImage and ItemTitle keys are the ones setAdapter binds to views.
                        McloudFileNode node = ParamNode[0].file;
                        // Same local path as the download target built below from the same name.
                        String img = Environment.getExternalStorageDirectory() + "/sdkThumb/" + node.name;
                        map.put("ItemImage",  img);
                        map.put("ItemTitle", node.name);
                        map.put("ItemID", node.id);
                        map.put("ItemType", node.type);
                        map.put("ItemIsFile", node.isFile);
                        map.put("ItemTime", node.createTime);

                        String bigThumbURL = node.bigThumbURL;
                        map.put("bigThumbURL",node.bigThumbURL);

                        listItem.add(map);

                        FilesModel fm =new FilesModel();
                        fm.setFilesName(node.name);
                        fm.filesPicUri = node.bigThumbURL;
                        // Only name and picture URI are set, and nothing is written to FileDao,
                        // unlike the entries built in MyHandler.
                        fileList.add(fm);

                        Log.d("hhd","ItemTime"+node.createTime + "node.name:"+node.name);

                        // A new message has what 0, so handleMessage skips node parsing and only
                        // pushes fileList to the adapter.
                        Message message = new Message();
                        myHandler.sendMessage(message);
                        break;
                }
                return 0;
            }
        };
        //进行文件下载及下载路径等参数的设定
        String path = null;
        //算出内置SD卡的路径
        String sdkThumb = Environment.getExternalStorageDirectory() + "/sdkThumb";

        File f = new File(sdkThumb);
        if(!f.exists()) {
            // Creates the thumbnail folder when absent so the download has a target directory.
            f.mkdir();
        }
        //下载后的文件名
        path = sdkThumb + "/" + name;//mcloudFileNode.name
        //获取文件缩略图
        McloudOperation operation = api.getThumb(TAG, listener, id, path, McloudTransNode.Oper.OVER_WRITE, McloudFileNode.ThumbType.smallThumb);//mcloudFileNode.id
        // The operation runs asynchronously from here; results come back through the listener
        // above.
        operation.exec();
    }

    /**
     * Handles messages on the thread that created it, so adapter updates triggered by SDK
     * callbacks happen there; the activity is held weakly.
     */
    class MyHandler extends Handler {

        WeakReference<Activity> mActivity;

        MyHandler(Activity activity) {
            mActivity = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg)
        {
            Activity activity = mActivity.get();
            // what 2 carries the node array sent by the listDir listener.
            if(msg.what == 2 ){

                McloudFileNode[] nodes = (McloudFileNode[])msg.obj;
                for (McloudFileNode node : nodes)
                {
                    Log.d(TAG, node.toString());
                    if (McloudFileNode.Type.photo == node.type)
                    {
                        Log.d("hhd","time"+(node.createTime+"path:"+node.bigThumbURL+"remotePath:" + node.remotePath));

                        FilesModel fm =new FilesModel();
                        fm.setFilesName(node.name);
                        fm.filesPicUri = node.bigThumbURL;
                        fm.createTime = node.createTime;
                        // Stores the enum ordinal, which getPhotosByPage compares against 1 or 2.
                        fm.type = node.type.ordinal();
                        fileList.add(fm);
                        // Each photo is also persisted, so the next start can show it from FileDao
                        // before any listing answers.
                        FileDao.getInstance(context).add(fm);

                    }
                    else
                    {
                        HashMap<String,Object> map=new HashMap<String,Object>();
                        if (!node.isFile)
                        {
                            // Only a folder named 手机图片 is descended into; its listing comes back
                            // as another what 2 message and appends to the same fileList.
                            if(node.name.equals("手机图片")){
                                listDir(node.id);
                            }
                        }
                        else
                        {
                            if (McloudFileNode.Type.video == node.type)
                            {
                            }

                        }
                    }
                }


            }

            // Runs for every message, including the empty one sent by getThumb.
            adapter.update(fileList);

            /*============== 验证插入数据库===================*/
            List<FilesModel>  list = FileDao.getInstance(getActivity()).query(24,0);
            // Reads back the first rows (arguments 24 and 0) only to log them.
            for (int i=0;i<list.size();i++){
                FilesModel fm = list.get(i);
                Log.d("hhd","|"+fm.getFilesName() +"|"+fm.filesPicUri +"|"+fm.type + "|" + fm.createTime);
            }
        }
    }

}
