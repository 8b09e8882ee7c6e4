/*
 * Keeps a local copy of subscribed public-account records (GetPubAccRspModel) behind the
 * ContentResolver at Constants.SUBSCRIPTION_URI, using pubaccount as the key for replacement.
 * getInstance must be called before any instance method because it fills the static context those
 * methods use, and each call overwrites that context for the one shared instance. add and addBatch
 * delete rows with the same pubaccount before inserting, so writing an existing record again
 * replaces it. queryAll maps every stored column back into a model as strings, and deleteAll
 * empties the table.
 */
package com.chinamobile.mcloudtv.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.chinamobile.mcloudtv.constants.Constants;
import com.chinamobile.mcloudtv.model.GetPubAccRspModel;

import java.util.ArrayList;
import java.util.List;

/**
 *  申明：订阅公众号管理数据库
 * */
public class SubscriptionDao {
    private static final String TAG = "SubscriptionDao";

    private static SubscriptionDao sInstance;
    /**
     * Shared by every method below; it stays null until getInstance is first called and is
     * replaced on each later call.
     */
    private static Context context;

    private SubscriptionDao(){}

    /**
     * Creates the instance on the first call and returns that same object afterwards. It sets the
     * context on every call, so later resolver calls use the most recent caller's Context.
     */
    public static SubscriptionDao getInstance(Context context) {
        SubscriptionDao.context = context;
        if(sInstance == null) {
            sInstance = new SubscriptionDao();
        }
        return sInstance;
    }

    /**
     * 添加记录
     * @param model
     */
    public void add(GetPubAccRspModel model) {
        // 先删除
        delete(model);

        // The literal column names here must stay in step with those in addBatch and queryAll; a
        // column change has to be made in all three places together.
        ContentValues values = new ContentValues();
        values.put("pubaccount", model.getPubaccount());
        values.put("name",model.getName());
        values.put("desc", model.getDesc());
        values.put("sharelevel", model.getSharelevel());
        values.put("status", model.getStatus());
        values.put("subflag", model.getSubflag());
        values.put("recommflag", model.getRecommflag());
        values.put("cntlabel", model.getCntlabel());
        values.put("logo_b", model.getLogo_b());
        values.put("logo_s", model.getLogo_s());
        values.put("agreeflag", model.getAgreeflag());
        values.put("fansnum", model.getFansnum());
        values.put("chargeType", model.getChargeType());
        values.put("fee", model.getFee());
        values.put("suffix_url", model.getSuffix_url());
        values.put("catalogID", model.getCatalogID());
        values.put("path", model.getPath());
        values.put("hide", model.getHide());
        values.put("readStatus", model.getReadStatus());
        values.put("showSeq", model.getShowSeq());
        values.put("seqEffBegin", model.getSeqEffBegin());
        values.put("seqEffEnd", model.getSeqEffEnd());
        values.put("latestFolder",model.getLatestFolder());
        values.put("twoDimCode",model.getTwoDimCode());
        values.put("provCode",model.getProvCode());
        values.put("productId",model.getProductId());
        values.put("originalPrice",model.getOriginalPrice());
        values.put("arrear",model.getArrear());
        values.put("gift",model.getGift());

        context.getContentResolver().insert(Constants.SUBSCRIPTION_URI, values);
    }

    /**
     * 插入记录
     * @param list
     */
    public void addBatch(List<GetPubAccRspModel> list) {

        // A null list is treated as size 0, so both null and empty input return without touching
        // the provider.
        int size = list != null ? list.size() : 0;

        if(list != null && size > 0) {
            ContentValues[] valuesArr = new ContentValues[size];
            // Each slot of valuesArr is filled in list order, so the bulk insert keeps that order.
            for (int i = 0; i < size; i++) {
                GetPubAccRspModel model = list.get(i);
                ContentValues values = new ContentValues();
                values.put("pubaccount", model.getPubaccount());
                values.put("name",model.getName());
                values.put("desc", model.getDesc());
                values.put("sharelevel", model.getSharelevel());
                values.put("status", model.getStatus());
                values.put("subflag", model.getSubflag());
                values.put("recommflag", model.getRecommflag());
                values.put("cntlabel", model.getCntlabel());
                values.put("logo_b", model.getLogo_b());
                values.put("logo_s", model.getLogo_s());
                values.put("agreeflag", model.getAgreeflag());
                values.put("fansnum", model.getFansnum());
                values.put("chargeType", model.getChargeType());
                values.put("fee", model.getFee());
                values.put("suffix_url", model.getSuffix_url());
                values.put("catalogID", model.getCatalogID());
                values.put("path", model.getPath());
                values.put("hide", model.getHide());
                values.put("readStatus", model.getReadStatus());
                values.put("showSeq", model.getShowSeq());
                values.put("seqEffBegin", model.getSeqEffBegin());
                values.put("seqEffEnd", model.getSeqEffEnd());
                values.put("latestFolder",model.getLatestFolder());
                values.put("twoDimCode",model.getTwoDimCode());
                values.put("provCode",model.getProvCode());
                values.put("productId",model.getProductId());
                values.put("originalPrice",model.getOriginalPrice());
                values.put("arrear",model.getArrear());
                values.put("gift",model.getGift());

                valuesArr[i] = values;

                // 先删除，再插入
                delete(model);
            }

            // One call for the whole batch, made only after every model's old rows have been
            // removed.
            context.getContentResolver().bulkInsert(Constants.SUBSCRIPTION_URI, valuesArr);
        }
    }


    /**
     * 查询所有数据
     * @return
     */
    public List<GetPubAccRspModel> queryAll(){
        Cursor cursor = null;
        // No projection, selection or sort order is given, so every column of every row comes back
        // in the provider's default order.
        cursor = context.getContentResolver().query(Constants.SUBSCRIPTION_URI, null, null, null, null);
        // A null cursor yields null, while a cursor with no rows yields an empty list.
        if(cursor != null) {
            List<GetPubAccRspModel> list = new ArrayList<>();
            while (cursor.moveToNext()) {
                GetPubAccRspModel model = new GetPubAccRspModel();
                // Every field is read with getString, so numeric-looking fields such as fee and
                // fansnum come back as text.
                model.setPubaccount(cursor.getString(cursor.getColumnIndex("pubaccount")));
                model.setName(cursor.getString(cursor.getColumnIndex("name")));
                model.setDesc(cursor.getString(cursor.getColumnIndex("desc")));
                model.setSharelevel(cursor.getString(cursor.getColumnIndex("sharelevel")));
                model.setStatus(cursor.getString(cursor.getColumnIndex("status")));
                model.setSubflag(cursor.getString(cursor.getColumnIndex("subflag")));
                model.setRecommflag(cursor.getString(cursor.getColumnIndex("recommflag")));
                model.setCntlabel(cursor.getString(cursor.getColumnIndex("cntlabel")));
                model.setLogo_b(cursor.getString(cursor.getColumnIndex("logo_b")));
                model.setLogo_s(cursor.getString(cursor.getColumnIndex("logo_s")));
                model.setAgreeflag(cursor.getString(cursor.getColumnIndex("agreeflag")));
                model.setFansnum(cursor.getString(cursor.getColumnIndex("fansnum")));
                model.setChargeType(cursor.getString(cursor.getColumnIndex("chargeType")));
                model.setFee(cursor.getString(cursor.getColumnIndex("fee")));
                model.setSuffix_url(cursor.getString(cursor.getColumnIndex("suffix_url")));
                model.setCatalogID(cursor.getString(cursor.getColumnIndex("catalogID")));
                model.setPath(cursor.getString(cursor.getColumnIndex("path")));
                model.setHide(cursor.getString(cursor.getColumnIndex("hide")));
                model.setReadStatus(cursor.getString(cursor.getColumnIndex("readStatus")));
                model.setShowSeq(cursor.getString(cursor.getColumnIndex("showSeq")));
                model.setSeqEffEnd(cursor.getString(cursor.getColumnIndex("seqEffEnd")));
                model.setSeqEffBegin(cursor.getString(cursor.getColumnIndex("seqEffBegin")));
                model.setLatestFolder((cursor.getString(cursor.getColumnIndex("latestFolder"))));
                model.setTwoDimCode(cursor.getString(cursor.getColumnIndex("twoDimCode")));
                model.setProvCode(cursor.getString(cursor.getColumnIndex("provCode")));
                model.setProductId(cursor.getString(cursor.getColumnIndex("productId")));
                model.setOriginalPrice(cursor.getString(cursor.getColumnIndex("originalPrice")));
                model.setArrear(cursor.getString(cursor.getColumnIndex("arrear")));
                model.setGift(cursor.getString(cursor.getColumnIndex("gift")));

                list.add(model);
            }
            cursor.close();
            return list;
        }
        return null;
    }

    /**
     * 删除
     */
    public void delete(GetPubAccRspModel model) {
        // Removes every row whose pubaccount equals the model's; add and addBatch call this first
        // to turn inserts into replacements.
        context.getContentResolver().delete(Constants.SUBSCRIPTION_URI, " pubaccount = ? ", new String[]{model.getPubaccount()});
    }

    /**
     * 删除所有记录
     */
    public void deleteAll() {
        // A null selection matches all rows, so this clears the whole subscription table.
        context.getContentResolver().delete(Constants.SUBSCRIPTION_URI, null, null);
    }


}
