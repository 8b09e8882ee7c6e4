package com.huawei.mcs.cloud.msg.base.mms.pdu;

import java.util.ArrayList;
import java.util.List;

/**
 * The parts of a multimedia message, in their order in the PDU.
 */
public class PduBody {
    private final List<PduPart> mParts = new ArrayList<PduPart>();

    public void addPart(PduPart part) {
        mParts.add(part);
    }

    public PduPart getPart(int index) {
        return mParts.get(index);
    }

    public int getPartsNum() {
        return mParts.size();
    }
}
