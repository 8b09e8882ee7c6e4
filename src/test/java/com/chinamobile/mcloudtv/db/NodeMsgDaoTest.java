package com.chinamobile.mcloudtv.db;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;

import com.chinamobile.mcloudtv.constants.Constants;
import com.chinamobile.mcloudtv.model.NodeMsgModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NodeMsgDaoTest {

    @Test
    public void batchRowsReachTheProviderTable() {
        Context context = RuntimeEnvironment.getApplication();
        NodeMsgModel a = new NodeMsgModel(3, "n1", "c1", "妈妈");
        NodeMsgModel b = new NodeMsgModel(3, "n2", "c1", "爸爸");
        NodeMsgDao.getInstance(context).addBatch(Arrays.asList(a, b));
        NodeMsgDao.getInstance(context).addBatch(new ArrayList<NodeMsgModel>());

        Cursor c = context.getContentResolver().query(Constants.NODE_MSG_URI, null, "catalogId=?", new String[]{"c1"}, "nodeId");
        assertEquals(2, c.getCount());
        c.moveToFirst();
        assertEquals("妈妈", c.getString(c.getColumnIndex("nickName")));
        c.close();
    }
}
